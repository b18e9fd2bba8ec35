/*
 * Lazily created singleton holding one NoHttp RequestQueue; every request, whether given a raw
 * OnResponseListener or a NetCallBack, goes into that queue tagged with its what code. The
 * NetCallBack overload adapts a SimpleResponseListener, passing the body text on success and the
 * whole response on failure.
 */
package fenbevan.free.vpn.proxy.vpnunion.util.http;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

/**
 * The one NoHttp request queue of the older code. Listeners are called on the main thread.
 */
public class CallServer {
    private static CallServer instance;
    private final RequestQueue queue;

    private CallServer() {
        queue = NoHttp.newRequestQueue();
    }

    /**
     * Synchronized so two threads calling first at the same moment cannot build two queues.
     */
    public static synchronized CallServer getInstance() {
        if (instance == null) {
            instance = new CallServer();
        }
        return instance;
    }

    /**
     * what comes back to the listener, so one listener can tell several requests apart.
     */
    public <T> void request(int what, Request<T> request, OnResponseListener<T> listener) {
        queue.add(what, request, listener);
    }

    /** Hands the answer's text (or the failed response) to a NetCallBack. */
    public void request(int what, Request<String> request, NetCallBack callBack) {
        request(what, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                callBack.onSucceed(what, response.get());
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                callBack.onFailed(what, response);
            }
        });
    }
}

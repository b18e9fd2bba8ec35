/*
 * Each request() starts a new thread that runs the whole exchange and calls the callback from
 * there. run resolves the request code to a URLModel; a missing one triggers a config fetch that
 * refreshes key.urls before resolving again. post encrypts the JSON body with NetUtils, sends it
 * with the model's timeout and decrypts the answer, which then decides success or failure by its
 * code field.
 */
package fenbevan.free.vpn.proxy.vpnunion.util.http;

import fenbevan.free.vpn.proxy.vpnunion.util.common.SPUtil;
import fenbevan.free.vpn.proxy.vpnunion.util.http.up.NetUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request of the older protocol: POSTs HTTPUtils.baseParams() plus the given params,
 * encrypted by NetUtils, to the URL HTTPUtils gives for the request code, on a worker thread.
 * When the URL map (key.urls) is not stored yet, the config request fetches it first. The
 * callback runs on the worker thread.
 */
public class FLHttp {
    /** The config request's code (HTTPUtils sends every code under 1000 to the config URL). */
    private static final int CONFIG_REQUEST = 100;
    /**
     * The encrypted text is sent as the whole body under a form content type, not as key=value
     * pairs.
     */
    private static final MediaType FORM = MediaType.get("application/x-www-form-urlencoded");
    /**
     * Shared base client; post derives per-request copies from it, which share its connection
     * pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final int what;
    private final RequestCallBack callBack;
    private final URLParams[] params;

    public FLHttp(int what, RequestCallBack callBack, URLParams... params) {
        this.what = what;
        this.callBack = callBack;
        this.params = params;
    }

    public void request() {
        new Thread(this::run).start();
    }

    private void run() {
        try {
            URLModel model = HTTPUtils.getModel(what);
            if (model == null) {
                JSONObject config = new JSONObject(post(HTTPUtils.getModel(CONFIG_REQUEST), HTTPUtils.baseParams()));
                if (config.optInt("code") != 200) {
                    callBack.requestFailed(what, config.optString("message"));
                    return;
                }
                SPUtil.putString("key.urls", config.getJSONObject("data").toString());
                model = HTTPUtils.getModel(what);
                // If the fresh map still lacks this code, the request fails without a second
                // config fetch.
                if (model == null) {
                    callBack.requestFailed(what, "No URL for request " + what);
                    return;
                }
            }
            JSONObject body = HTTPUtils.baseParams();
            for (URLParams param : params) {
                // Caller params are put after the base params, so a caller key with the same name
                // replaces the base value.
                body.put(param.getKey(), param.getValue());
            }
            String text = post(model, body);
            JSONObject answer = new JSONObject(text);
            if (answer.optInt("code") == 200) {
                // The decrypted text is passed on rather than the parsed object, so callers parse
                // it again.
                callBack.requestSuccess(what, text);
            } else {
                callBack.requestFailed(what, answer.optString("message"));
            }
        } catch (IOException | JSONException e) {
            // An IO failure, a non-2xx status (thrown by post) or unparsable JSON, in either the
            // config call or the main call, ends in this same message.
            callBack.requestFailed(what, "Network error");
        }
    }

    private String post(URLModel model, JSONObject body) throws IOException {
        // The timeout applies to connect and read separately, e.g. 10000 allows up to 10 s for
        // each.
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(model.getTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(model.getTimeout(), TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder()
                .url(model.getUrl())
                .post(RequestBody.create(NetUtils.encryptParams(body.toString()), FORM))
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return NetUtils.decryptParams(response.body().string());
        }
    }
}

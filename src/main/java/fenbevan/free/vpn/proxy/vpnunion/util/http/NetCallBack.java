/*
 * Callback for a request code: success gives text, failure the raw response.
 */
package fenbevan.free.vpn.proxy.vpnunion.util.http;

import com.yanzhenjie.nohttp.rest.Response;

public interface NetCallBack {

    void onSucceed(int what, String data);

    void onFailed(int what, Response<String> response);

}

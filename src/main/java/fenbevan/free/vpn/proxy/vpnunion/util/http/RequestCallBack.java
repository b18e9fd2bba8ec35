/*
 * Callback for a request code reporting a text result or error message.
 */
package fenbevan.free.vpn.proxy.vpnunion.util.http;

public interface RequestCallBack {

    void requestSuccess(int requestCode, String result);

    void requestFailed(int requestCode, String error);
}

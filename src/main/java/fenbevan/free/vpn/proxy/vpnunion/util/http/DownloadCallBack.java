/*
 * FLHttpDownload calls exactly one of these per download, on the main thread.
 */
package fenbevan.free.vpn.proxy.vpnunion.util.http;

public interface DownloadCallBack {

    void onFinish();

    void onError(String msg);
}

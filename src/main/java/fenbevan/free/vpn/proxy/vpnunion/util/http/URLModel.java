/*
 * Plain holder for one entry of the URL map: the request code it serves, the URL to post to, and
 * the timeout FLHttp applies to both connect and read.
 */
package fenbevan.free.vpn.proxy.vpnunion.util.http;

/**
 * Where a request code goes: its URL and timeout (milliseconds).
 */
public class URLModel {
    private int timeout;
    private int whatRequest;
    private String url;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getWhatRequest() {
        return whatRequest;
    }

    public void setWhatRequest(int whatRequest) {
        this.whatRequest = whatRequest;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

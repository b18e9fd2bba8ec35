/*
 * Holds one key/value pair; setters return this so calls chain, as in new
 * URLParams().setKey(k).setValue(v).
 */
package fenbevan.free.vpn.proxy.vpnunion.util.http;

public class URLParams {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public URLParams setKey(String key) {
        this.key = key;
        return this;
    }

    public String getValue() {
        return value;
    }

    public URLParams setValue(String value) {
        this.value = value;
        return this;
    }
}

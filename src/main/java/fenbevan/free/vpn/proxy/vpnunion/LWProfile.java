package fenbevan.free.vpn.proxy.vpnunion;

/**
 * What the VPN service is asked to run: the proxy config, the routing mode ("smart" or "all") and
 * the comma-separated package names of the apps to proxy (empty for all apps).
 */
public class LWProfile {
    /**
     * No setter validates its value: the mode can be any string, and every field stays null until
     * it is set.
     */
    private String model;
    private String accelApp;
    private String config;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAccelApp() {
        return accelApp;
    }

    public void setAccelApp(String accelApp) {
        this.accelApp = accelApp;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}

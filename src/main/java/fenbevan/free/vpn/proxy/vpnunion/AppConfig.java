package fenbevan.free.vpn.proxy.vpnunion;

import fenbevan.free.vpn.proxy.vpnunion.model.ParentLineModel;

/**
 * State shared by the older screens: the region chosen to connect to.
 */
public class AppConfig {
    /**
     * Null until something assigns it, so every reader has to handle null.
     */
    public static ParentLineModel selectLine;
}

package fenbevan.free.vpn.proxy.vpnunion.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the proxy engine's config (V2Ray JSON) for one VMess server: a local SOCKS inbound, the
 * server as the "proxy" outbound and the routing of the mode. Type 2 (smart) sends private and
 * mainland-China addresses direct and the rest through the server; type 3 (all) sends everything
 * but private addresses through the server.
 */
public class V2rayConfig {
    public static final int TYPE_SMART = 2;
    public static final int TYPE_ALL = 3;

    /**
     * Returns compact JSON. uuid and alterId go into the config exactly as given, and security
     * "auto" leaves the cipher choice to the engine.
     */
    public String create(String ip, int port, String uuid, int alterId, int type) throws JSONException {
        JSONObject user = new JSONObject()
                .put("id", uuid)
                .put("alterId", alterId)
                .put("security", "auto");
        JSONObject server = new JSONObject()
                .put("address", ip)
                .put("port", port)
                .put("users", new JSONArray().put(user));
        JSONObject proxy = new JSONObject()
                .put("tag", "proxy")
                .put("protocol", "vmess")
                .put("settings", new JSONObject().put("vnext", new JSONArray().put(server)))
                .put("streamSettings", new JSONObject().put("network", "tcp"));
        JSONObject direct = new JSONObject()
                .put("tag", "direct")
                .put("protocol", "freedom")
                .put("settings", new JSONObject());
        JSONObject socks = new JSONObject()
                .put("tag", "socks")
                .put("listen", "127.0.0.1")
                .put("port", 10808)
                .put("protocol", "socks")
                .put("settings", new JSONObject().put("auth", "noauth").put("udp", true));

        // Rules match in order, and the private-address rule always comes first, so LAN traffic
        // goes direct in both modes. Traffic that matches no rule takes the first outbound, which
        // is proxy.
        JSONArray rules = new JSONArray()
                .put(rule("ip", new JSONArray().put("geoip:private")));
        // Every type other than TYPE_SMART, not only TYPE_ALL, gets just the private rule.
        if (type == TYPE_SMART) {
            rules.put(rule("domain", new JSONArray().put("geosite:cn")))
                    .put(rule("ip", new JSONArray().put("geoip:cn")));
        }
        // With IPIfNonMatch, a domain that no domain rule matches is resolved and checked again
        // against the IP rules. So in smart mode, a name that resolves to a geoip:cn address still
        // goes direct.
        return new JSONObject()
                .put("log", new JSONObject().put("loglevel", "warning"))
                .put("inbounds", new JSONArray().put(socks))
                .put("outbounds", new JSONArray().put(proxy).put(direct))
                .put("routing", new JSONObject()
                        .put("domainStrategy", "IPIfNonMatch")
                        .put("rules", rules))
                .toString();
    }

    /**
     * Every rule sends its matches to direct. Proxy is reached only as the fallback.
     */
    private static JSONObject rule(String field, JSONArray values) throws JSONException {
        return new JSONObject()
                .put("type", "field")
                .put(field, values)
                .put("outboundTag", "direct");
    }
}

package fenbevan.free.vpn.proxy.vpnunion.util.http.up;

import fenbevan.free.vpn.proxy.vpnunion.util.RC4Util;

/**
 * The older protocol's encoding of request and answer bodies: RC4 of the UTF-8 JSON text, as
 * Base64 text.
 */
public class NetUtils {
    private static final String KEY = "OLD_API_RC4_KEY";

    public static String encryptParams(String json) {
        // The true flag selects the Base64 form; decrypt must use the same key and flag.
        return RC4Util.INSTANCE.encrypt(json, KEY, true);
    }

    public static String decryptParams(String text) {
        return RC4Util.INSTANCE.decrypt(text, KEY, true);
    }
}

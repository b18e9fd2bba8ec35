/*
 * Thin static wrappers over one private SharedPreferences file, looked up through the application
 * context on every call, so callers share state only by key. Each getter falls back to a default
 * ("" for strings, 0 for ints, false for booleans) when the key is missing. Each setter writes
 * with apply, so a read right after a put in the same process already sees the new value while the
 * disk write may still be pending.
 */
package fenbevan.free.vpn.proxy.vpnunion.util.common;

import android.content.Context;
import android.content.SharedPreferences;

import fenbevan.free.vpn.proxy.vpnunion.NEJumperApplication;

/**
 * The older screens' settings store (one SharedPreferences file, keys such as "key.token").
 */
public class SPUtil {
    private static final String NAME = "vpnunion_sp";

    private static SharedPreferences sp() {
        return NEJumperApplication.appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}

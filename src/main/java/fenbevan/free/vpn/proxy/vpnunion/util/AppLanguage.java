package fenbevan.free.vpn.proxy.vpnunion.util;

import android.os.Handler;
import android.os.Looper;

import fenbevan.free.vpn.proxy.vpnunion.util.common.SPUtil;
import fenbevan.free.vpn.proxy.vpnunion.util.http.FLHttp;
import fenbevan.free.vpn.proxy.vpnunion.util.http.RequestCallBack;
import fenbevan.free.vpn.proxy.vpnunion.util.http.URLParams;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older screens' texts. The language list (request 1004) and the strings of the stored
 * language (1003) come from the server and are kept under key.lang_config / key.lang_package;
 * until they are there the last kept ones are used. When they arrive, open screens are asked to
 * re-translate (ClassEvent SWITCHLANG). setLang fetches another language's strings (1014).
 */
public class AppLanguage {

    public interface SetLangCallback {
        void callback(boolean state);
    }

    private static AppLanguage instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile JSONObject strings;
    private volatile String config;
    private boolean loading;
    private boolean loaded;

    private AppLanguage() {
        config = SPUtil.getString("key.lang_config", "[]");
        strings = parse(SPUtil.getString("key.lang_package", "{}"));
    }

    /** The instance; fetches the texts from the server while they have not come yet. */
    public static synchronized AppLanguage getInstance() {
        if (instance == null) {
            instance = new AppLanguage();
        }
        if (!instance.loaded && !instance.loading) {
            instance.load();
        }
        return instance;
    }

    /** The text of a key in the current language ("" when it has none). */
    public static String getString(String key) {
        return getInstance().strings.optString(key, "");
    }

    /** The languages: a JSON array of {langKey, langName}. */
    public String getConfig() {
        return config;
    }

    /** Switches to another language; the callback runs on the main thread. */
    public void setLang(String langKey, SetLangCallback callback) {
        fetchStrings(1014, langKey, ok -> main.post(() -> callback.callback(ok)));
    }

    private void load() {
        loading = true;
        new FLHttp(1004, new RequestCallBack() {
            @Override
            public void requestSuccess(int requestCode, String result) {
                try {
                    config = new JSONObject(result).getJSONArray("data").toString();
                    SPUtil.putString("key.lang_config", config);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String lang = SPUtil.getString("key.language", "US").toLowerCase();
                fetchStrings(1003, lang, ok -> {
                    synchronized (AppLanguage.class) {
                        loading = false;
                        loaded = ok;
                    }
                    if (ok) {
                        main.post(() -> EventBus.getDefault().post(new ClassEvent(ClassEvent.EventType.SWITCHLANG)));
                    }
                });
            }

            @Override
            public void requestFailed(int requestCode, String error) {
                synchronized (AppLanguage.class) {
                    loading = false;
                }
            }
        }).request();
    }

    private interface Done {
        void done(boolean ok);
    }

    private void fetchStrings(int what, String langKey, Done done) {
        new FLHttp(what, new RequestCallBack() {
            @Override
            public void requestSuccess(int requestCode, String result) {
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    strings = data;
                    SPUtil.putString("key.lang_package", data.toString());
                    done.done(true);
                } catch (JSONException e) {
                    done.done(false);
                }
            }

            @Override
            public void requestFailed(int requestCode, String error) {
                done.done(false);
            }
        }, new URLParams().setKey("langkey").setValue(langKey)).request();
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}

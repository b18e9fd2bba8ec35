/*
 * Builds request descriptions and shared request parameters for HTTP calls. A request code below
 * 1000 gets a fixed configuration endpoint with an 8-second timeout. Higher codes look up their
 * URL and timeout in a JSON map stored in preferences under "key.urls", found through a
 * code-to-name table, so that map must be saved before those codes are requested. baseParams
 * gathers app, device and preference values into one JSON object, with a device id from
 * getUniqueId. Two MD5 helpers produce lowercase 32-character hex digests.
 */
package fenbevan.free.vpn.proxy.vpnunion.util.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import fenbevan.free.vpn.proxy.vpnunion.NEJumperApplication;
import fenbevan.free.vpn.proxy.vpnunion.util.common.SPUtil;
import fenbevan.free.vpn.proxy.vpnunion.util.common.Utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPUtils {

    /**
     * Public entry point; it may return null for codes of 1000 or more, so callers must check the
     * result before use.
     */
    public static URLModel getModel(int what) {
        return createURLModel(what);
    }


    /**
     * Timeout is in milliseconds; this model does not depend on any stored preference.
     */
    private static URLModel createBaseModel(int what) {
        URLModel model = new URLModel();
        model.setTimeout(8000);
        model.setWhatRequest(what);
        model.setUrl("http://config-api.example/a/config/api_url_.php");
        return model;
    }


    private static URLModel createURLModel(int what) {
        if (what < 1000)
            return createBaseModel(what);
        // An empty or malformed stored string makes the JSONObject constructor throw
        // JSONException, which is caught below and leaves the result null.
        String urls = SPUtil.getString("key.urls", "");
        URLModel model = null;
        try {
            JSONObject object = new JSONObject(urls);
            String key = getKeyByWhat(what);
            if (object.has(key)) {
                JSONObject urlObject = object.getJSONObject(key);
                model = new URLModel();
                // Stored timeouts are seconds held as strings: "15" becomes 15000 ms.
                model.setTimeout(Integer.parseInt(urlObject.getString("timeout")) * 1000);
                model.setWhatRequest(what);
                model.setUrl(urlObject.getString("url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Null when the name is absent from the stored map or the JSON could not be parsed.
        return model;
    }

    /**
     * Maps request codes to names in the stored URL map; 1003 and 1014 share one entry, and
     * unlisted codes yield an empty name.
     */
    private static String getKeyByWhat(int what) {
        String key = "";
        switch (what) {
            case 1013:
                key = "ip_info";
                break;
            case 1012:
                key = "free_login";
                break;
            case 1002:
                key = "line";
                break;
            case 1005:
                key = "update_app";
                break;
            case 1003:
            case 1014:
                key = "lang_package";
                break;
            case 1004:
                key = "lang";
                break;
        }
        return key;
    }


    /**
     * Returns null if any put fails; the values mix strings and numbers.
     */
    public static JSONObject baseParams() {
        try {
            PackageInfo info = Utils.getPackageInfo();
            JSONObject params = new JSONObject();
            params.put("SYSTEMID", "2");
            params.put("BRANDID", 20);
            params.put("CHANNELID", "HMS-Global");
            params.put("TOKEN", SPUtil.getString("key.token"));
            params.put("appversion", info.versionCode);
            params.put("sysversion", Build.VERSION.RELEASE);
            // Requires NEJumperApplication.appContext to be set before this runs.
            params.put("equipmentid", getUniqueId(NEJumperApplication.appContext));
            params.put("device", Build.MODEL);
            // Language defaults to "EN" and is always lower-cased, so "EN" is sent as "en".
            params.put("LANG", SPUtil.getString("key.language", "EN").toLowerCase());
            return params;

        } catch (JSONException e) {
            return null;
        }
    }


    /**
     * 生成机器唯一ID android_id + serial 的MD5
     *
     * @return UDID
     */
    public static String getUniqueId(Context context) {
        // The id is the Android ID followed directly by Build.SERIAL, with no separator between
        // them.
        StringBuilder builder = new StringBuilder();
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        builder.append(androidId);
        String serial = Build.SERIAL;
        builder.append(serial);
        String id = builder.toString();
        // If MD5 is unavailable, the raw concatenation is returned instead of a hash, so the id is
        // then not 32 hex characters.
        try {
            return toMD5(id);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Unlike md5, this hashes the bytes of the platform default charset, so the two methods agree
     * only where that charset encodes the text the same way as UTF-8, as with plain ASCII.
     */
    private static String toMD5(String text) throws NoSuchAlgorithmException {
        //获取摘要器 MessageDigest
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        //通过摘要器对字符串的二进制字节数组进行hash计算
        byte[] digest = messageDigest.digest(text.getBytes());

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            //循环每个字符 将计算结果转化为正整数;
            int digestInt = digest[i] & 0xff;
            //将10进制转化为较短的16进制
            String hexString = Integer.toHexString(digestInt);
            //转化结果如果是个位数会出现bug，所以补0.
            if (hexString.length() < 2) {
                // Example: byte 0x0a gives "a", which is padded to "0a", keeping the digest at 32
                // characters.
                sb.append(0);
            }
            //将循环结果添加到缓冲区
            sb.append(hexString);
        }
        //返回整个结果
        return sb.toString();
    }

    /**
     * Computes the MD5 hash of the provided text.
     *
     * @param text text to hash, encoded as UTF-8
     * @return lowercase hex MD5 digest
     */
    public static String md5(String text) {
        byte[] hash;
        try {
            // A failure of either lookup is rethrown unchecked rather than falling back, unlike
            // getUniqueId.
            hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        // Two hex characters per byte; masking with 0xFF turns a negative byte such as -1 into
        // 255, which becomes "ff".
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

}

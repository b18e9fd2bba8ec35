package fenbevan.free.vpn.proxy.vpnunion.util.ad;

import android.content.Context;

import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import fenbevan.free.vpn.proxy.vpnunion.util.http.CallServer;
import fenbevan.free.vpn.proxy.vpnunion.util.http.HTTPUtils;
import fenbevan.free.vpn.proxy.vpnunion.util.http.NetCallBack;
import fenbevan.free.vpn.proxy.vpnunion.util.http.up.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The score requests, sent with the base params (and so the stored token) through NoHttp:
 * 1111 sign-in list, 1112 sign in, 1113 unlock a VIP line (param = line id), 1114 VIP lines.
 * The callback gets the whole decrypted answer on the main thread.
 */
public class NoHttpUtils {
    private static final String BASE = "http://score-api.example/api/";

    public interface OnPostCallBack {
        void onSucceed(String data);

        void onFailed(String msg);
    }

    public void init(int what, Context context, OnPostCallBack callBack) {
        init(what, null, context, callBack);
    }

    public void init(int what, String param, Context context, OnPostCallBack callBack) {
        JSONObject params = HTTPUtils.baseParams();
        try {
            if (param != null) {
                params.put("id", param);
            }
        } catch (JSONException e) {
            callBack.onFailed(e.getMessage());
            return;
        }
        NoHttp.initialize(InitializationConfig.newBuilder(context).build());
        StringRequest request = new StringRequest(BASE + path(what), RequestMethod.POST);
        request.setConnectTimeout(10000);
        request.setReadTimeout(10000);
        request.setDefineRequestBody(NetUtils.encryptParams(params.toString()), "application/x-www-form-urlencoded");
        CallServer.getInstance().request(what, request, new NetCallBack() {
            @Override
            public void onSucceed(int what, String data) {
                callBack.onSucceed(NetUtils.decryptParams(data));
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                callBack.onFailed("Network error");
            }
        });
    }

    private static String path(int what) {
        switch (what) {
            case 1111:
                return "sign_list.php";
            case 1112:
                return "sign_in.php";
            case 1113:
                return "unlock_line.php";
            default:
                return "vip_lines.php";
        }
    }
}

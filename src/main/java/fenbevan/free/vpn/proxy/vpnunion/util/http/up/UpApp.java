/*
 * Asks the server whether an app update is available and, when one is offered, shows a dialog that
 * downloads it with a progress display. Init sends the installed version code plus fixed brand and
 * channel marks as JSON passed through NetUtils.encryptParams. It initializes NoHttp with one
 * retry, then queues the POST on CallServer under postKey. The reply is decrypted with
 * NetUtils.decryptParams, and only code 200 with a methodtype other than 1 leads to
 * showUpdateDialog, which runs its view work on the given Activity's UI thread.
 */
package fenbevan.free.vpn.proxy.vpnunion.util.http.up;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import fenbevan.free.vpn.proxy.vpnunion.util.common.UpdateTools;
import fenbevan.free.vpn.proxy.vpnunion.util.http.CallServer;
import fenbevan.free.vpn.proxy.vpnunion.widget.Loading;
import fenbevan.free.vpn.proxy.vpnunion.widget.UpdateDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpApp {

    /**
     * Used as both the request id and the cancel sign, so this request can be cancelled by that
     * value.
     */
    private int postKey = 1;

    public void Init(final Activity context) {
        JSONObject object = new JSONObject();
        String url = "http://update-api.example/api/upgrade.php";
        try {
            // If the version lookup throws, the two puts after it are skipped and the request
            // still goes out without those fields.
            object.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            object.put("brandmark","lyvpn");
            object.put("channelmark", "HMS-Global");
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String json = NetUtils.encryptParams(object.toString());
        Log.e("Login encryptParams",object.toString());
        InitializationConfig config = InitializationConfig.newBuilder(context)
                .retry(1)
                .build();
        // Initialization happens on every call to Init, with a retry count of one, before the
        // request is built.
        NoHttp.initialize(config);
        StringRequest request = new StringRequest(url, RequestMethod.POST);
        request.setConnectTimeout(10000);
        request.setReadTimeout(10000);

        // The encrypted string is sent as the whole request body, with a form-urlencoded content
        // type.
        request.setDefineRequestBody(json, "application/x-www-form-urlencoded");
        request.setCancelSign(postKey);
        CallServer.getInstance().request(postKey, request, new SimpleResponseListener<String>() {
            @Override
            public void onStart(int what) {

                super.onStart(what);
            }

            @Override
            public void onSucceed(int what, Response<String> response) {

                super.onSucceed(what, response);
                // The response text is decrypted before parsing; a result that is not JSON, or one
                // without "code", ends in the JSONException handler and no dialog appears.
                String data = NetUtils.decryptParams(response.get());
                Log.d("update", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("code") == 200) {

                        Log.d("update", "code==200");
                        // The data field is itself a JSON string, so it is parsed a second time.
                        JSONObject object = new JSONObject(jsonObject.getString("data"));
                        int methodType = object.getInt("methodtype");
                        // A methodtype of 1 shows nothing; any other value shows the dialog, and 3
                        // also hides its close button.
                        if (methodType != 1) {
                            String url = object.getString("downurl");
                            String message = "";
                            // The description is optional and defaults to an empty message.
                            if (object.has("updesc")) {
                                message = object.getString("updesc");
                            }
                            showUpdateDialog(context,methodType, url, message);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Log.e("update", what + "");
                super.onFailed(what, response);
            }


            @Override
            public void onFinish(int what) {
                super.onFinish(what);
            }
        });
    }

    /**
     * All view work is posted with runOnUiThread, so it runs on the Activity's UI thread whichever
     * thread calls this method.
     */
    private void showUpdateDialog(Activity activity, int methodType, final String downUrl, String message) {
        activity.runOnUiThread(() -> {
            // The progress dialog is created up front but shown only after the user confirms the
            // update.
            Loading loading = new Loading(activity);
            loading.setCancelable(false);
            UpdateDialog dialog = new UpdateDialog(activity);
            if (methodType ==3)
                dialog.hideClose();
            dialog.setCancelable(false);
            dialog.setMessage(message);
            dialog.setClick(view1 -> {
                UpdateTools update = new UpdateTools(activity);
                update.setProgressTask(new UpdateTools.ProgressTask() {
                    @Override
                    public void setProgress(int progress) {
                        // A reported 99 is displayed as 100%; other values show as they are, so 42
                        // becomes "42%".
                        if (progress == 99) {
                            progress = 100;
                        }
                        loading.setTitle(progress + "%");
                    }

                    @Override
                    public void onFailed() {
                        loading.dismiss();
                    }
                });
                // The download starts before the progress dialog is shown and the update dialog is
                // dismissed; the callbacks above drive the progress title.
                update.updateApk(downUrl);
                loading.show();
                dialog.dismiss();
            }).setCloseClick(view1 -> dialog.dismiss());
            dialog.setTitle("");
            dialog.show();
        });
    }

}

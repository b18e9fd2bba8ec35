/*
 * Runs the main VPN screen: on create it logs in with a device id, fetches and downloads the line
 * list, restores the saved region, loads ads and fetches per-line unlock data, then reacts to taps
 * on the connect buttons and drawer items. A connect runs clickConnect, then doneAdComplete, then
 * startV2Ray (directly or after the permission result), then assignLine, which runs checkLine on
 * each line and ends in toConnect starting the bound service. DisConnect arms an 8-second timeout
 * that connected(), a failed line check and onDestroy cancel. Regions live in lineData, regions
 * with unlock data in line1Data, and the current choice in AppConfig.selectLine.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import fenbevan.free.vpn.proxy.vpnunion.AppConfig;
import fenbevan.free.vpn.proxy.vpnunion.LWProfile;
import fenbevan.free.vpn.proxy.vpnunion.R;
import fenbevan.free.vpn.proxy.vpnunion.model.ChildLineModel;
import fenbevan.free.vpn.proxy.vpnunion.model.DownloadModel;
import fenbevan.free.vpn.proxy.vpnunion.model.ParentLineModel;
import fenbevan.free.vpn.proxy.vpnunion.model.V2rayConfig;
import fenbevan.free.vpn.proxy.vpnunion.service.vpn.IVpnService;
import fenbevan.free.vpn.proxy.vpnunion.ui.adapter.BaseAdapter;
import fenbevan.free.vpn.proxy.vpnunion.util.AppLanguage;
import fenbevan.free.vpn.proxy.vpnunion.util.ad.ADUtils;
import fenbevan.free.vpn.proxy.vpnunion.util.ad.GoogleInterstitialAd;
import fenbevan.free.vpn.proxy.vpnunion.util.ad.NoHttpUtils;
import fenbevan.free.vpn.proxy.vpnunion.util.common.LineUtils;
import fenbevan.free.vpn.proxy.vpnunion.util.common.SPUtil;
import fenbevan.free.vpn.proxy.vpnunion.util.common.T;
import fenbevan.free.vpn.proxy.vpnunion.util.common.Utils;
import fenbevan.free.vpn.proxy.vpnunion.util.http.DownloadCallBack;
import fenbevan.free.vpn.proxy.vpnunion.util.http.FLHttp;
import fenbevan.free.vpn.proxy.vpnunion.util.http.FLHttpDownload;
import fenbevan.free.vpn.proxy.vpnunion.util.http.RequestCallBack;
import fenbevan.free.vpn.proxy.vpnunion.util.http.URLParams;
import fenbevan.free.vpn.proxy.vpnunion.util.http.up.UpApp;
import fenbevan.free.vpn.proxy.vpnunion.widget.Loading;
import fenbevan.free.vpn.proxy.vpnunion.widget.SystemDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on BaseConn, which supplies bgService, isConnect and the connected/disconnect hooks that
 * this class overrides to update the screen.
 */
public class HomeActivity extends BaseConn {
    /**
     * Passed to startActivityForResult in doneAdComplete and matched in onActivityResult, so both
     * places must use the same value.
     */
    public static final int REQUEST_CODE_VPN_PREPARE = 0;
    private final String TAG = "HomeActivity";
    private ImageView ivRadian;
    private FrameLayout flConn;
    private FrameLayout fl1;
    private ImageView ivGq;
    private ImageView ivState;
    private ImageView ivShare;
    private TextView tvSelect;
    private TextView tvSelects;
    private TextView tvState;
    private TextView tv_text1;
    private TextView tv_text2;
    private TextView tv_text3;
    private TextView tv_text4;
    private TextView tv_text5;
    private TextView tv_text6;
    private TextView tv_qiandao;
    private TextView tvdesc;
    private TextView tv_jifgen;
    private TextView tv_setting;
    private Switch switch_daili;
    private Loading mLoading;
    private FLHttpDownload downloadRequest;
    private FrameLayout flLine;
    private FrameLayout flAbout;
    private FrameLayout flRaoxing;
    FrameLayout flqiandao;
    private FrameLayout flAbouts;
    private FrameLayout fllang;
    private int[] mShaderColors = new int[]{0xff4FEAAC, 0xffA8DD51, 0xffE8D30F, 0xffA8DD51, 0xff4FEAAC};
    DrawerLayout drawer;
    FrameLayout llBack;
    /**
     * Created in initAD during onCreate and shown on every connect tap in clickConnect, so initAD
     * must run before any tap can reach it.
     */
    GoogleInterstitialAd googleInterstitialAd;
    @Override
    void SwitchLang() {
        tvSelects.setText(AppLanguage.getString("k205"));
        tvState.setText(AppLanguage.getString("k259"));
        tv_text1.setText(AppLanguage.getString("k205"));
        tv_text2.setText(AppLanguage.getString("k224"));
        tv_text3.setText(AppLanguage.getString("k204"));
        tv_text4.setText(AppLanguage.getString("k241"));
        tv_text5.setText(AppLanguage.getString("k239"));
        tv_text6.setText(AppLanguage.getString("k236"));
        tv_qiandao.setText(AppLanguage.getString("a1"));
        tvdesc.setText(AppLanguage.getString("a14"));
        tv_jifgen.setText(AppLanguage.getString("a1"));
        tv_setting.setText(AppLanguage.getString("a32"));
    }
    /**
     * Regions holding a child that getVipLine matched. checkLine searches only this list, so any
     * line id not found here is allowed to connect.
     */
    private List<ParentLineModel> line1Data = new ArrayList<>();

    /**
     * Holds the score of the entry getVipLine is parsing at that moment, and is copied onto each
     * matching child.
     */
    String line_group_score;

    /**
     * Created with the activity on the main thread, so the 100 ms drawer delays and the connect
     * timeout all run on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * The pending connect timeout. It is replaced in DisConnect and removed in connected, in
     * assignLine after a failed check, and in onDestroy.
     */
    private Runnable runnable;

    /**
     * For an available region it shows the name and saves id, icon and name under the keys that
     * setLine and resetParentModel read back, then makes it the current selection. An unavailable
     * region only shows a message.
     */
    private BaseAdapter.OnItemClickListener<ParentLineModel> itemClickListener = selectLine -> {
        if (selectLine.isAvailable()) {
            tvSelect.setText(selectLine.getArrName());
            SPUtil.putString("key.line_group_id", selectLine.getMyId());
            SPUtil.putString("key.line_icon", selectLine.getIcon());
            SPUtil.putString("key.line_name", selectLine.getArrName());
            AppConfig.selectLine = selectLine;
        } else {
            T.showShort(this, AppLanguage.getString("a20"));
        }
    };

    /**
     * Returns false only when the id matches a child in line1Data whose type is 2 and unlock flag
     * is 2. Any other match, no match, or an empty list returns true. The first matching child
     * ends the search either way.
     */
    private boolean checkLine(String lines_id) {
        if (line1Data.size() > 0) {
            for (ParentLineModel datum : line1Data) {
                List<ChildLineModel> lineArr = datum.getLineArr();
                for (ChildLineModel model : lineArr
                ) {
                    if (model.getLineId().equals(lines_id)) {
                        if (model.getLine_group_type() == 2) {
                            if (model.getIsunlock() == 2) {
                                // The dialog is posted to the UI thread because assignLine calls
                                // this method from a worker thread, and false is returned before
                                // the user answers.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SystemDialog systemDialog = new SystemDialog(HomeActivity.this);
                                        systemDialog.setMessage(AppLanguage.getString("a28") + model.getLine_group_score() + AppLanguage.getString("a29"));
                                        // Tapping the dialog button sends request 1113 with the
                                        // line id. A successful unlock reruns assignLine, so the
                                        // connect attempt carries on without another tap.
                                        systemDialog.setClick((v) -> {
                                            new NoHttpUtils()
                                                    .init(1113, "" + model.getLineId(), HomeActivity.this, new NoHttpUtils.OnPostCallBack() {
                                                        @Override
                                                        public void onSucceed(String data) {
                                                            // The dialog is dismissed before the reply is
                                                            // parsed, so it closes even when the reply cannot be
                                                            // parsed.
                                                            systemDialog.dismiss();
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(data);
                                                                int code = jsonObject.getInt("code");
                                                                // Only code 200 changes the child. After it is set
                                                                // to type 1 and unlocked, checkLine no longer blocks
                                                                // this id on the rerun.
                                                                if (code == 200) {
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            model.setIsunlock(1);
                                                                            model.setLine_group_type(1);
                                                                            assignLine();
                                                                        }
                                                                    });
                                                                }
                                                                // The same message is shown for every parsed reply,
                                                                // whatever the code, and also in onFailed.
                                                                T.showLong(HomeActivity.this, AppLanguage.getString("a31"));

                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailed(String msg) {
                                                            systemDialog.dismiss();
                                                            T.showLong(HomeActivity.this, AppLanguage.getString("a31"));
                                                        }

                                                    });

                                        });
                                        systemDialog.show();

                                    }
                                });
                                // The caller gets false at once; the unlock, if it happens,
                                // restarts the whole assignLine pass later.
                                return false;
                            }
                        }
                        return true;
                    }

                }
            }
        }
        return true;
    }

    /**
     * Sends request 1114 and, for each returned entry, copies type, unlock flag, unlock time and
     * score onto every child in lineData with the same id and marks it as vip. Runs in onCreate
     * and every onResume; children not yet in lineData get nothing, and a failed request is
     * ignored.
     */
    private void getVipLine() {
        new NoHttpUtils()
                .init(1114, this, new NoHttpUtils.OnPostCallBack() {
                    @Override
                    public void onSucceed(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                // A missing field in any entry throws JSONException to the outer
                                // catch, which ends the loop, so later entries are not applied.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String line_group_id = jsonArray.getJSONObject(i).getString("line_group_id");
                                    int line_group_type = jsonArray.getJSONObject(i).getInt("line_group_type");
                                    int isunlock = jsonArray.getJSONObject(i).getInt("isunlock");
                                    String unlock_time = jsonArray.getJSONObject(i).getString("unlock_time");

                                    // The score is read separately and kept in a field; an entry
                                    // that lacks it gets an empty score, not the previous entry's.
                                    try {
                                        line_group_score = jsonArray.getJSONObject(i).getString("line_group_score");
                                    } catch (Exception e) {
                                        line_group_score = "";
                                        e.printStackTrace();
                                    }
                                    for (ParentLineModel datum : lineData) {
                                        List<ChildLineModel> lineArr = datum.getLineArr();
                                        for (ChildLineModel child : lineArr
                                        ) {
                                            if (child.getLineId().equals(line_group_id)) {
                                                child.setLine_group_type(line_group_type);
                                                child.setIsunlock(isunlock);
                                                child.setUnlock_time(unlock_time);
                                                child.setLine_group_score(line_group_score);
                                                child.setVip(true);
                                                // The parent region is appended once for each
                                                // matching child, and line1Data is not cleared
                                                // between calls.
                                                line1Data.add(datum);
                                            }

                                        }

                                    }


                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                    }

                });
    }

    /**
     * The order matters: initText finds the views that findWidgets needs for SwitchLang,
     * findWidgets creates mLoading before freeLogin shows it, and initAD creates the interstitial
     * that clickConnect uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        TextView tvAppName = findViewById(R.id.tv_appname);
        // The title font is read from the app assets each time the screen is created.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "aidu.ttf");
        tvAppName.setTypeface(typeface);
        initText();
        getLine();
        findWidgets();
        freeLogin();
        new UpApp().Init(this);
        initAD();
        getVipLine();
    }

    /**
     * Sends request 1002 and passes the line zip's url and md5 to download. A reply that fails to
     * parse and a failed request are both ignored, leaving any earlier line data in place.
     */
    private void getLine() {
        RequestCallBack callBack = new RequestCallBack() {
            @Override
            public void requestSuccess(int id, String response) {
                runOnUiThread(() -> {
                    try {
                        String appLanguage = SPUtil.getString("key.language", "US").toLowerCase();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject line_zip_info = data.getJSONObject("line_zip_info");

                        DownloadModel model = new DownloadModel();
                        model.setMd5(line_zip_info.getString("line_zip_md5"));
                        // The key includes the lowercased language, so with the stored default
                        // "US" it reads "key.us_line_md5", giving each language its own key.
                        model.setMd5Key("key." + appLanguage + "_line_md5");
                        model.setSaveFolder("line");
                        model.setFileUrl(line_zip_info.getString("line_zip_url"));
                        download(model);
                    } catch (JSONException e) {

                    }

                });
            }

            @Override
            public void requestFailed(int id, String errorMsg) {
                runOnUiThread(() -> {

                });
            }
        };
        new FLHttp(1002, callBack)
                .request();
    }


    /**
     * Finds the labels, fills them from AppLanguage, and wires the setting row to the same share
     * chooser as shareFile.
     */
    private void initText() {
        tv_setting = findViewById(R.id.tv_setting);
        tvSelect = findViewById(R.id.tvSelect);
        tvSelects = findViewById(R.id.tvSelects);
        tvState = findViewById(R.id.tvState);
        tv_text1 = findViewById(R.id.tv_text1);
        tv_text2 = findViewById(R.id.tv_text2);
        tv_text3 = findViewById(R.id.tv_text3);

        tv_text4 = findViewById(R.id.tv_text4);
        tv_text5 = findViewById(R.id.tv_text5);
        tv_text6 = findViewById(R.id.tv_text6);
        tv_qiandao = findViewById(R.id.tv_qiandao);
        tv_jifgen = findViewById(R.id.tv_jifgen);
        tvdesc = findViewById(R.id.tvdesc);
        tvState.setText(AppLanguage.getString("k259"));
        tv_text1.setText(AppLanguage.getString("k205"));
        tv_text2.setText(AppLanguage.getString("k224"));
        tv_text3.setText(AppLanguage.getString("k204"));
        tv_text4.setText(AppLanguage.getString("k241"));
        tv_text5.setText(AppLanguage.getString("k239"));
        tv_text6.setText(AppLanguage.getString("k236"));
        tv_qiandao.setText(AppLanguage.getString("a1"));
        tv_jifgen.setText(AppLanguage.getString("a1"));
        tvdesc.setText(AppLanguage.getString("a14"));
        tvSelects.setText(AppLanguage.getString("k205"));
        tv_setting.setText(AppLanguage.getString("a32"));
        findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareHost = "https://www.vpnsite.example/";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareHost);
                // setFlags replaces all earlier flags with NEW_TASK, and addFlags then adds the
                // read grant on top of it.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "分享文件"));
            }
        });

    }

    /**
     * Sets up the drawer, the proxy-mode switch, the drawer items and both connect buttons, then
     * restores the saved line and applies the language texts.
     */
    private void findWidgets() {

        llBack = findViewById(R.id.llBack);
        drawer = findViewById(R.id.drawer_layout);
        drawer.setFitsSystemWindows(true);
        drawer.setClipToPadding(false);
        // A transparent scrim means the content behind the open drawer is not dimmed.
        drawer.setScrimColor(Color.TRANSPARENT);
        // Errors from opening or closing the drawer are only printed, so a tap never crashes the
        // screen.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (drawer.isDrawerOpen(Gravity.LEFT))
                        drawer.closeDrawer(Gravity.LEFT);
                    else
                        drawer.openDrawer(Gravity.LEFT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mLoading = new Loading(this);
        mLoading.setCancelable(false);
        mLoading.setTitle("加载中");
        switch_daili = findViewById(R.id.switch_daili);
        // Only a stored "smart" (or no stored value, which defaults to it) checks the switch;
        // "all" or any other value leaves it unchecked.
        if (SPUtil.getString("key.accelmode", "smart").equals("smart")) {
            switch_daili.setChecked(true);
        } else {
            switch_daili.setChecked(false);
        }
        // The switch writes the same key that toConnect reads, so a change takes effect on the
        // next connect.
        switch_daili.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (isChecked) {

                SPUtil.putString("key.accelmode", "smart");
            } else {
                SPUtil.putString("key.accelmode", "all");
            }
        });
        flLine = findViewById(R.id.flLine);
        flAbout = findViewById(R.id.flAbout);
        flRaoxing = findViewById(R.id.flRaoxing);
        flqiandao = findViewById(R.id.qiandao);
        findViewById(R.id.rl_jifen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(Gravity.LEFT))
                    drawer.closeDrawer(Gravity.LEFT);
                // Each drawer item closes the drawer and opens its screen 100 ms later through the
                // main-thread handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(HomeActivity.this, IntegralActivity.class);
                        startActivity(intent);
                    }
                }, 100);
            }
        });
        flAbouts = findViewById(R.id.flAbouts);
        fllang = findViewById(R.id.fllang);
        flqiandao.setOnClickListener((View v) -> {
            if (drawer.isDrawerOpen(Gravity.LEFT))
                drawer.closeDrawer(Gravity.LEFT);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(
                    );
                    i.setClass(HomeActivity.this, IntegralActivity.class);
                    startActivity(i);
                }
            }, 100);
        });

        flLine.setOnClickListener((View view) -> {
            if (drawer.isDrawerOpen(Gravity.LEFT))
                drawer.closeDrawer(Gravity.LEFT);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(HomeActivity.this, NewLineActivity.class);
                    startActivity(intent);
                }
            }, 100);
        });
        // This row opens the line screen at once, with no drawer handling or delay.
        findViewById(R.id.rl_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, NewLineActivity.class);
                startActivity(intent);
            }
        });
        flAbout.setOnClickListener((View view) -> {
            if (drawer.isDrawerOpen(Gravity.LEFT))
                drawer.closeDrawer(Gravity.LEFT);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse("https://www.vpnsite.example/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }, 100);
        });
        flAbouts.setOnClickListener((View view) -> {
            if (drawer.isDrawerOpen(Gravity.LEFT))
                drawer.closeDrawer(Gravity.LEFT);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Uri uri = Uri.parse("https://www.vpnsite.example/privacy.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }, 100);

        });
        fllang.setOnClickListener((View view) -> {
            if (drawer.isDrawerOpen(Gravity.LEFT))
                drawer.closeDrawer(Gravity.LEFT);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(HomeActivity.this, LangActivity.class);
                    startActivity(intent);
                }
            }, 100);
        });
        flRaoxing.setOnClickListener(v -> {
            if (drawer.isDrawerOpen(Gravity.LEFT))
                drawer.closeDrawer(Gravity.LEFT);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(HomeActivity.this, SelectAppActivity.class);
                    startActivity(intent);
                }
            }, 100);
        });
        ivRadian = findViewById(R.id.ivRadian);
        ivGq = findViewById(R.id.ivGq);
        flConn = findViewById(R.id.flConn);
        // Both buttons start a connect and pass themselves, so only the tapped one is disabled;
        // stopAnimation and connected re-enable both.
        flConn.setOnClickListener((View view) -> clickConnect(flConn));

        fl1 = findViewById(R.id.fl1);
        fl1.setOnClickListener((View view) -> clickConnect(fl1));
        ivState = findViewById(R.id.ivState);
        ivShare = findViewById(R.id.ivShare);
        ivShare.setOnClickListener((View view) -> shareFile());
        // Called here and again in every onResume, so a line saved while another screen was open
        // is picked up on return.
        setLine();


        SwitchLang();
    }

    /**
     * Reloads the saved line and refetches unlock data each time the screen returns to the
     * foreground.
     */
    @Override

    protected void onResume() {
        super.onResume();
        setLine();
        getVipLine();

    }

    /**
     * When a line name is saved, shows it and looks in the line text from LineUtils for the region
     * whose id equals the saved group id. The first match becomes AppConfig.selectLine; with no
     * match the selection is left as it was. A parse error dismisses mLoading.
     */
    public void setLine() {
        if (!SPUtil.getString("key.line_name", "").equals("")) {
            tvSelect.setText(SPUtil.getString("key.line_name"));
            String iconStr = SPUtil.getString("key.line_icon", "");
            String savedGroupId = SPUtil.getString("key.line_group_id");
            String lineStr = LineUtils.getXianlu();
            try {
                JSONArray jsonArray = new JSONArray(lineStr);
                for (int i = 0, length = jsonArray.length(); i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.getString("line_region_id").equals(savedGroupId)) {
                        ParentLineModel parentLineModel = new ParentLineModel();
                        String regionName = jsonObject.getString("line_region_name");
                        String icon = jsonObject.getString("line_region_icon");
                        parentLineModel.setArrName(regionName);
                        parentLineModel.setIcon(icon);
                        parentLineModel.setMyId(jsonObject.getString("line_region_id"));
                        parentLineModel.setLineArr(getChildLines(jsonObject.getJSONArray("line_group_list")));
                        parentLineModel.setSelected(false);
                        // The icon is lowercased, so both "CN" and "cn" regions stay out of
                        // lineData, but such a region still becomes the selection.
                        if (!parentLineModel.getIcon().toLowerCase().equals("cn")) {
                            lineData.add(parentLineModel);
                        }
                        AppConfig.selectLine = parentLineModel;
                        break;
                    }
                }

            } catch (JSONException e) {
                mLoading.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts to the UI thread because assignLine calls it from its worker thread.
     */
    private void connectAnimation() {
        runOnUiThread(() -> {
            ivRadian.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
            animation.setInterpolator(new LinearInterpolator());
            ivRadian.startAnimation(animation);
        });

    }

    private void stopAnimation() {
        // Resets to the idle look and re-enables both connect buttons; called after a timeout, a
        // failed line check or a disconnect once stopped.
        runOnUiThread(() -> {
            ivRadian.clearAnimation();
            ivState.setBackgroundResource(R.drawable.linelist_fast);
            tvState.setText(AppLanguage.getString("k259"));
            tvdesc.setText(AppLanguage.getString("k259"));
            flConn.setEnabled(true);
            fl1.setEnabled(true);
        });
    }

    /**
     * Offers a fixed site link as plain text through the system share chooser.
     */
    public void shareFile() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareHost = "https://www.vpnsite.example/";
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareHost);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "分享文件"));
    }

    /**
     * The tapped button is disabled first so a second tap does nothing until stopAnimation,
     * connected or an error re-enables it.
     */
    private void clickConnect(FrameLayout fl) {
        fl.setEnabled(false);
        try {
            // With the service connected, a tap stops it instead of connecting.
            if (bgService != null && bgService.getState() == IVpnService.STATE_CONNECTED) {
                bgService.stop();
            } else {
                // With no region chosen, or one that is unavailable, the button is re-enabled and
                // the line screen is opened instead of connecting.
                if (AppConfig.selectLine == null || !AppConfig.selectLine.isAvailable()) {
                    fl.setEnabled(true);
                    runOnUiThread(() -> {
                        T.showShort(this, AppLanguage.getString("k205"));
                        startActivity(new Intent(HomeActivity.this, NewLineActivity.class));
                    });
                    return;
                }
                // doneAdComplete either starts connecting at once or opens the permission dialog;
                // DisConnect then arms the timeout, and the ad is shown last. The 8 seconds start
                // here, so time spent in the permission dialog counts against them.
                tvdesc.setText(AppLanguage.getString("a15"));
                connectAnimation();
                doneAdComplete();
                DisConnect();
                googleInterstitialAd.showInterstitial();
            }
        } catch (
                RemoteException e) {
            fl.setEnabled(true);
        }

    }

    // Stops the service if no connection is made within 8 seconds
    private void DisConnect() {
        // The previous timeout is cancelled before a new Runnable replaces it, so only the latest
        // connect attempt is timed.
        handler.removeCallbacks(runnable);
        // isConnect is read when the timer fires, not when it is armed, and nothing is stopped if
        // bgService is null at that moment.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!isConnect) {
                    try {
                        if (bgService != null) {
                            Log.e("2222222", "超时断开连接" + isConnect);
                            T.showLong(HomeActivity.this, AppLanguage.getString("k263"));
                            bgService.stop();
                            stopAnimation();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        handler.postDelayed(runnable, 8000);
    }

    /**
     * Sends the device id, with line breaks removed, as free_id on request 1012. On success it
     * saves the token and user fields; a missing field ends the saving there, so fields before it
     * are kept. On failure a dialog with no close button appears, and its button finishes the
     * activity.
     */
    private void freeLogin() {
        RequestCallBack callBack = new RequestCallBack() {
            @Override
            public void requestSuccess(int id, String response) {
                runOnUiThread(() -> {
                    mLoading.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject data = jsonObject.getJSONObject("data");
                        String token = data.getString("token");
                        SPUtil.putString("key.token", token);
                        JSONObject user_info = jsonObject.getJSONObject("data").getJSONObject("user_info");

                        SPUtil.putString("key.userId", user_info.getString("userId"));
                        SPUtil.putString("key.userType", user_info.getString("userType"));
                        SPUtil.putString("key.userTime", user_info.getString("userTime"));
                        SPUtil.putString("key.userTimeStr", user_info.getString("userTimeStr"));
                        SPUtil.putString("key.uuid", user_info.getString("uuid"));
                        SPUtil.putString("key.account", user_info.getString("user_email"));
                    } catch (JSONException e) {
                    }
                });
            }

            @Override
            public void requestFailed(int id, String errorMsg) {
                runOnUiThread(() -> {
                    mLoading.dismiss();
                    SystemDialog dialog = new SystemDialog(HomeActivity.this);
                    dialog.setCancelable(false);
                    dialog.setMessage(errorMsg);
                    dialog.hideClose();
                    dialog.setTitle(AppLanguage.getString("k228"));
                    dialog.setClick((v) -> {
                        dialog.dismiss();
                        finish();
                    });
                    dialog.show();
                });
            }
        };
        // The loading dialog is shown before the request and dismissed in both callbacks.
        mLoading.show();
        String uuid = Utils.getUUID(this);
        // For example "abc\n" becomes "abc", so the id is sent without trailing line breaks.
        uuid = uuid.replace("\n", "");
        URLParams params = new URLParams().setKey("free_id").setValue(uuid);
        new FLHttp(1012, callBack, params).request();
    }

    /**
     * Sends the same request 1002 as getLine and starts the same download, but here a parse error
     * or failed request also dismisses mLoading.
     */
    private void getDownInfo() {
        RequestCallBack callBack = new RequestCallBack() {
            @Override
            public void requestSuccess(int id, String response) {
                runOnUiThread(() -> {
                    try {
                        String appLanguage = SPUtil.getString("key.language", "US").toLowerCase();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject line_zip_info = data.getJSONObject("line_zip_info");

                        DownloadModel model = new DownloadModel();
                        model.setMd5(line_zip_info.getString("line_zip_md5"));
                        model.setMd5Key("key." + appLanguage + "_line_md5");
                        model.setSaveFolder("line");
                        model.setFileUrl(line_zip_info.getString("line_zip_url"));
                        download(model);
                    } catch (JSONException e) {
                        mLoading.dismiss();
                    }
                });
            }

            @Override
            public void requestFailed(int id, String errorMsg) {
                runOnUiThread(() -> {
                    mLoading.dismiss();
                });
            }
        };
        new FLHttp(1002, callBack)
                .request();
    }

    @Override
    protected void onStart() {
        // The UI is refreshed before super.onStart; if the service is null or stopped the idle
        // look is shown, a connected service shows the connected look, and any other state leaves
        // the views unchanged.
        try {
            if (bgService != null && bgService.getState() != IVpnService.STATE_STOPPED) {
                if (bgService.getState() == IVpnService.STATE_CONNECTED) {
                    ivState.setBackgroundResource(R.drawable.icon_line_selected);
                    tvState.setText(AppLanguage.getString("k258"));
                    tvdesc.setText(AppLanguage.getString("k258"));
                    flConn.setEnabled(true);
                }
            } else {
                ivState.setBackgroundResource(R.drawable.linelist_fast);
                tvState.setText(AppLanguage.getString("k259"));
                tvdesc.setText(AppLanguage.getString("k259"));
                flConn.setEnabled(true);
            }
        } catch (RemoteException e) {
        }
        super.onStart();
    }

    /**
     * Only an approved permission request continues to startV2Ray. A refusal leaves the connecting
     * look on until the timeout fires and stops the service.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_VPN_PREPARE) {
            if (resultCode == RESULT_OK) {
                startV2Ray();// Connect
            }
        }
    }

    /**
     * Builds the proxy config from the chosen line's address and port and the stored uuid, which
     * falls back to a fixed id. The type is 3 only for mode "all"; every other mode, including an
     * unknown one, gives 2. The profile also carries the mode and the app list saved under
     * "key.proxy". Any exception is only printed.
     */
    private void toConnect(ChildLineModel childLine) {
        try {
            V2rayConfig config = new V2rayConfig();
            String uuid = SPUtil.getString("key.uuid", "71ad3f74-f33e-c4ff-f421-49f4e610b62b0");
            String accelmode = SPUtil.getString("key.accelmode", "smart");
            int type = 2;
            if (accelmode.equals("all"))
                type = 3;
            String configContent = config.create(childLine.getLineIp(), childLine.getLinePort(), uuid, 0, type);
            LWProfile lwProfile = new LWProfile();
            lwProfile.setModel(accelmode);
            lwProfile.setAccelApp(SPUtil.getString("key.proxy", ""));
            lwProfile.setConfig(configContent);
            bgService.start(lwProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from doneAdComplete when permission is already granted, or from onActivityResult
     * after it is given.
     */
    private void startV2Ray() {
        tvState.setText(AppLanguage.getString("a15"));
        assignLine();
    }

    private void assignLine() {
        // Runs on a new thread each time; the UI steps inside are posted through connectAnimation,
        // stopAnimation and runOnUiThread.
        new Thread(() -> {
            connectAnimation();
            Random random = new Random();
            List<ChildLineModel> lineArr = AppConfig.selectLine.getLineArr();
            // One child line is picked at random before the checks run, and it is the one
            // connected to if every check passes. clickConnect lets only a region with lines get
            // here.
            final ChildLineModel childLine = lineArr.get(random.nextInt(lineArr.size()));
            // Every line of the region is checked, not only the chosen one, and the first blocked
            // line ends the attempt.
            for (ChildLineModel m : AppConfig.selectLine.getLineArr()) {

                if (!checkLine("" + m.getLineId())) {
                    // stopAnimation re-enables both buttons, so the user can tap again after
                    // answering the unlock dialog.
                    stopAnimation();
                    runOnUiThread(new Runnable() {
                        @Override

                        public void run() {
                            // On the UI thread, so after clickConnect's DisConnect has armed the
                            // timeout that this cancels.
                            handler.removeCallbacks(runnable);
                            T.showLong(HomeActivity.this, AppLanguage.getString("a33"));
                        }
                    });
                    return;
                }
            }
            // Only the randomly picked line is connected to; with three lines, nextInt(3) yields
            // 0, 1 or 2, each equally likely.
            toConnect(childLine);
        }).start();
    }

    /**
     * Regions parsed from the downloaded line file, minus those with a "cn" icon, plus any that
     * setLine adds; read by getVipLine and resetParentModel.
     */
    private List<ParentLineModel> lineData = new ArrayList<>();

    /**
     * The download runs on a new thread; FLHttpDownload hands the callback below to the main thread.
     */
    private void download(DownloadModel model) {
        new Thread(() -> {
            // The field keeps only the latest download request; each call replaces it.
            downloadRequest = new FLHttpDownload(this, model, callBack);
            downloadRequest.download();
        }).start();
    }

    /**
     * On finish, parses the line text from LineUtils into regions with their child lines, skips
     * "cn" icons, and then runs resetParentModel. A parse error stops the loop but keeps the
     * regions already added.
     */
    private DownloadCallBack callBack = new DownloadCallBack() {
        @Override
        public void onFinish() {
            String lineStr = LineUtils.getXianlu();
            try {
                JSONArray jsonArray = new JSONArray(lineStr);
                ParentLineModel parentLineModel;
                JSONObject region;
                for (int i = 0, length = jsonArray.length(); i < length; i++) {
                    region = jsonArray.getJSONObject(i);
                    parentLineModel = new ParentLineModel();
                    String regionName = region.getString("line_region_name");
                    String icon = region.getString("line_region_icon");
                    parentLineModel.setArrName(regionName);
                    parentLineModel.setIcon(icon);
                    parentLineModel.setMyId(region.getString("line_region_id"));
                    parentLineModel.setLineArr(getChildLines(region.getJSONArray("line_group_list")));
                    parentLineModel.setSelected(false);
                    if (!parentLineModel.getIcon().toLowerCase().equals("cn")) {
                        lineData.add(parentLineModel);
                    }
                }
            } catch (JSONException e) {
                mLoading.dismiss();
                e.printStackTrace();
            }
            // Runs after a parse error too, so mLoading is always dismissed and the saved region
            // is looked up in whatever was parsed.
            resetParentModel();
        }

        @Override
        public void onError(String msg) {
            mLoading.dismiss();
        }
    };

    /**
     * Dismisses mLoading, then makes the first region in lineData whose id equals the saved group
     * id the selection. With no saved id or no match, AppConfig.selectLine is left unchanged.
     */
    private void resetParentModel() {
        mLoading.dismiss();
        if (!SPUtil.getString("key.line_group_id", "").equals("")) {
            String savedGroupId = SPUtil.getString("key.line_group_id");
            for (ParentLineModel datum : lineData) {
                if (datum.getMyId().equals(savedGroupId)) {
                    AppConfig.selectLine = datum;
                    break;
                }
            }
        }
    }

    /**
     * Each child gets fixed alert id 54 and delay 0. The port arrives as a string; a non-numeric
     * port ends the list there, as a missing field does.
     */
    private List<ChildLineModel> getChildLines(JSONArray lineArr) {
        List<ChildLineModel> list = new ArrayList<>();
        try {
            for (int i = 0, length = lineArr.length(); i < length; i++) {
                JSONObject lineObject = lineArr.getJSONObject(i);
                ChildLineModel model = new ChildLineModel();

                model.setParentId(lineObject.getString("line_group_region_id"));

                model.setAlertId(54);
                model.setDelay(0);
                model.setLineIp(lineObject.getString("line_group_ip"));
                model.setLinePort(Integer.parseInt(lineObject.getString("line_group_port")));
                model.setLineName(lineObject.getString("line_group_name"));
                model.setLineId(lineObject.getString("line_group_id"));
                model.setSelected(false);
                list.add(model);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * VpnService.prepare returns null when the app already holds VPN permission, so the connect
     * goes ahead at once; otherwise the system consent screen opens and onActivityResult
     * continues.
     */
    private void doneAdComplete() {
        Intent intent = VpnService.prepare(HomeActivity.this);
        if (intent == null) {
            startV2Ray();
        } else {
            startActivityForResult(intent, REQUEST_CODE_VPN_PREPARE);
        }
    }

    /**
     * Sends the user to the home screen instead of calling super, so this activity is not finished
     * by the back key.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    @Override
    protected void disconnect() {
        // The base hook runs first, then the UI is reset from the service state.
        super.disconnect();
        try {
            // Only the stopped state resets the UI; other states keep the connecting look.
            if (bgService.getState() == IVpnService.STATE_STOPPED) {
                stopAnimation();
            }
        } catch (RemoteException e) {
        }
    }

    @Override
    protected void onDestroy() {
        // This screen is no longer told of the connection, so a pending timeout would stop one that
        // came up after it was recreated.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Shows the connected look and stops the spinner. Removing the timeout keeps it from stopping
     * the connection that was just made, and both buttons are re-enabled.
     */
    @Override
    protected void connected() {
        super.connected();

        ivState.setBackgroundResource(R.drawable.icon_line_selected);
        ivRadian.clearAnimation();
        tvState.setText(AppLanguage.getString("k258"));
        tvdesc.setText(AppLanguage.getString("k258"));
        handler.removeCallbacks(runnable);
        flConn.setEnabled(true);
        fl1.setEnabled(true);

    }

    /**
     * Holds the banner ad; found once in initAD.
     */
    FrameLayout adContent;

    /**
     * Loads a banner into ad_content and prepares the interstitial with unit ids from string
     * resources. Its next callback does nothing, and clickConnect starts connecting before the ad
     * is shown.
     */
    private void initAD() {
        adContent = findViewById(R.id.ad_content);
        ADUtils.bannerAD(adContent, this, getString(R.string.bottom));
        googleInterstitialAd = new GoogleInterstitialAd(this, getString(R.string.connect), new GoogleInterstitialAd.AdNext() {
            @Override
            public void next(int wait) {
            }
        });
    }

}

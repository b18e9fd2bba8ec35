/*
 * Runs a seven-day sign-in reward screen. The server's reward list fills the day tiles, the
 * signed-day counter and the user's score, and the sign-in button puts a rewarded video in front
 * of the sign-in request when an ad is loaded. onCreate binds the views, starts an ad load, then
 * calls initViews, initData, SwitchLang and initAD in that order. A tap goes to showRewardedVideo,
 * which reaches signin either after a rewarded dismissal or at once when no ad is held; signin
 * then calls initData again to refresh the screen. The activity-wide list of SigninBean is
 * refilled by initData and read by initViews, while rewardedAd and rewardEarned are shared between
 * the ad load, show and reward callbacks.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import fenbevan.free.vpn.proxy.vpnunion.R;
import fenbevan.free.vpn.proxy.vpnunion.util.AppLanguage;
import fenbevan.free.vpn.proxy.vpnunion.util.ad.ADUtils;
import fenbevan.free.vpn.proxy.vpnunion.util.ad.NoHttpUtils;
import fenbevan.free.vpn.proxy.vpnunion.util.common.T;
import fenbevan.free.vpn.proxy.vpnunion.widget.Loading;
import fenbevan.free.vpn.proxy.vpnunion.widget.QiandaoDialog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralActivity extends BaseActivity {
    FrameLayout adContent;
    private TextView tv_back;
    private TextView tv_day1, tv_day2, tv_day3, tv_day4, tv_day5, tv_day6, tv_day7;
    private LinearLayout ll_day1, ll_day2, ll_day3, ll_day4, ll_day5, ll_day6;
    private RelativeLayout ll_day7;
    private TextView tv_a4;
    private ImageView jinbi_01, jinbi_02, jinbi_03, jinbi_04, jinbi_05, jinbi_06, jinbi_07;
    private TextView tv_qiandao, tv_day7s;
    private Loading mLoading;
    boolean isLoading;
    private TextView tv_qiandaocount1, tv_qiandaocount2, tv_qiandaocount3;
    private TextView jiesuojifen, tv_userscore, guanggaodes;
    /**
     * dayLayouts, dayTexts, dayjifen and iv_status are parallel lists in day order, where index 0
     * is day 1. initViews indexes them by position in the server list, so the reward list is
     * expected to hold at most seven entries; an eighth entry throws IndexOutOfBoundsException.
     */
    private ArrayList<View> dayLayouts = new ArrayList<>();
    private ArrayList<TextView> dayTexts = new ArrayList<>();
    private ArrayList<TextView> dayjifen = new ArrayList<>();
    private ArrayList<ImageView> iv_status = new ArrayList<>();
    private QiandaoDialog qiandaoDialog;
    private TextView tv_dayday;
    /**
     * Null until a load succeeds, and set back to null after a failed show or a dismissal; while
     * it is null, the sign-in button calls signin directly.
     */
    RewardedAd rewardedAd;
    /**
     * Set by the reward listener and cleared on dismissal, so one rewarded watch triggers exactly
     * one sign-in request.
     */
    boolean rewardEarned = false;
    /**
     * Starts at 0, becomes 1 when the 1111 response arrives and 2 when the 1114 response arrives,
     * so it records which data request answered last.
     */
    private int status = 0;
    /**
     * Non-cancelable dialog shown only while a rewarded ad loads; it is separate from mLoading,
     * which covers the data requests.
     */
    private Loading adLoading;

    @Override
    void SwitchLang() {
        tv_back.setText(AppLanguage.getString("a2"));
        tv_day1.setText("1" + AppLanguage.getString("a9"));
        tv_day2.setText("2" + AppLanguage.getString("a9"));
        tv_day3.setText("3" + AppLanguage.getString("a9"));
        tv_day4.setText("4" + AppLanguage.getString("a9"));
        tv_day5.setText("5" + AppLanguage.getString("a9"));
        tv_day6.setText("6" + AppLanguage.getString("a9"));
        tv_day7.setText("7" + AppLanguage.getString("a9"));
        tv_qiandao.setText(AppLanguage.getString("a7"));

        for (SigninBean bean: list) {
            if (bean.getIsok() != 2) {
                continue;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        adLoading = new Loading(this);
        adLoading.setCancelable(false);
        adLoading.setTitle("Loading......");
        TextView tv_aidu = findViewById(R.id.tv_aidu);
        TextView tv_signday = findViewById(R.id.tv_signday);
        TextView tv_lianxu = findViewById(R.id.tv_lianxu);
        tv_signday.setText(AppLanguage.getString("a9"));
        tv_lianxu.setText(AppLanguage.getString("a17"));
        // The custom font from the app assets is applied only to tv_aidu; the other texts keep the
        // layout's font.
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "aidu.ttf");
        tv_aidu.setTypeface(fontFace);
        tv_aidu.setText(AppLanguage.getString("a16"));
        qiandaoDialog = new QiandaoDialog(this);
        qiandaoDialog.setCancelable(true);
        tv_back = findViewById(R.id.tv_back);
        tv_a4 = findViewById(R.id.tv_a4);
        tv_back.setOnClickListener(view -> {
            finish();
        });
        tv_day7 = findViewById(R.id.tv_day7);
        tv_day6 = findViewById(R.id.tv_day6);
        tv_day5 = findViewById(R.id.tv_day5);
        tv_day4 = findViewById(R.id.tv_day4);
        tv_day3 = findViewById(R.id.tv_day3);
        tv_day2 = findViewById(R.id.tv_day2);
        tv_day1 = findViewById(R.id.tv_day1);
        ll_day1 = findViewById(R.id.ll_day1);
        ll_day2 = findViewById(R.id.ll_day2);
        ll_day3 = findViewById(R.id.ll_day3);
        ll_day4 = findViewById(R.id.ll_day4);
        ll_day5 = findViewById(R.id.ll_day5);
        ll_day6 = findViewById(R.id.ll_day6);
        ll_day7 = findViewById(R.id.ll_day7);
        jinbi_01 = findViewById(R.id.jinbi_01);
        jinbi_02 = findViewById(R.id.jinbi_02);
        jinbi_03 = findViewById(R.id.jinbi_03);
        jinbi_04 = findViewById(R.id.jinbi_04);
        jinbi_05 = findViewById(R.id.jinbi_05);
        jinbi_06 = findViewById(R.id.jinbi_06);
        jinbi_07 = findViewById(R.id.jinbi_07);

        iv_status.add(jinbi_01);
        iv_status.add(jinbi_02);
        iv_status.add(jinbi_03);
        iv_status.add(jinbi_04);
        iv_status.add(jinbi_05);
        iv_status.add(jinbi_06);
        iv_status.add(jinbi_07);
        tv_qiandaocount1 = findViewById(R.id.tv_qiandaocount1);
        tv_qiandaocount2 = findViewById(R.id.tv_qiandaocount2);
        tv_qiandaocount3 = findViewById(R.id.tv_qiandaocount3);
        jiesuojifen = findViewById(R.id.jiesuojifen);
        dayLayouts.add(ll_day1);
        dayLayouts.add(ll_day2);
        dayLayouts.add(ll_day3);
        dayLayouts.add(ll_day4);
        dayLayouts.add(ll_day5);
        dayLayouts.add(ll_day6);
        dayLayouts.add(ll_day7);

        dayTexts.add(tv_day1);
        dayTexts.add(tv_day2);
        dayTexts.add(tv_day3);
        dayTexts.add(tv_day4);
        dayTexts.add(tv_day5);
        dayTexts.add(tv_day6);
        dayTexts.add(tv_day7);

        TextView tv_day1jifen = findViewById(R.id.tv_day1jifen);
        TextView tv_day2jifen = findViewById(R.id.tv_day2jifen);
        TextView tv_day3jifen = findViewById(R.id.tv_day3jifen);
        TextView tv_day4jifen = findViewById(R.id.tv_day4jifen);
        TextView tv_day5jifen = findViewById(R.id.tv_day5jifen);
        TextView tv_day6jifen = findViewById(R.id.tv_day6jifen);
        TextView tv_day7jifen = findViewById(R.id.tv_day7jifen);
        dayjifen.add(tv_day1jifen);
        dayjifen.add(tv_day2jifen);
        dayjifen.add(tv_day3jifen);
        dayjifen.add(tv_day4jifen);
        dayjifen.add(tv_day5jifen);
        dayjifen.add(tv_day6jifen);
        dayjifen.add(tv_day7jifen);

        tv_qiandao = findViewById(R.id.tv_qiandao);

        // Every tap goes through showRewardedVideo, which falls back to a direct sign-in when no
        // ad is loaded, so a failed ad load never blocks signing in.
        tv_qiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRewardedVideo();
            }
        });


        // This call runs before mLoading is created, which works because the load path only uses
        // adLoading, created at the top of onCreate.
        createAndLoadRewardedAd();
        mLoading = new Loading(this);
        mLoading.setCancelable(false);
        guanggaodes = findViewById(R.id.guanggaodes);
        guanggaodes.setText(AppLanguage.getString("a23"));
        // At this point list is still empty, so this call paints nothing; the tiles get their
        // state when the 1111 response calls initViews again.
        initViews();
        initData();
        SwitchLang();
        initAD();
    }

    /**
     * With an ad loaded, this installs the full-screen callbacks and then shows the ad, and the
     * sign-in happens only on dismissal after a reward. A dismissal without a reward just starts a
     * new ad load and sends no request.
     */
    private void showRewardedVideo() {
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d("TAG","adError  ."+adError.toString());
                    // createAndLoadRewardedAd is not called here, so after a failed show the next
                    // tap takes the else branch and signs in directly.
                    rewardedAd = null;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                }

                // Dismissal fires after the reward callback, so rewardEarned is already true here
                // when the user watched long enough to earn the reward.
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    // Set the ad reference to null so you don't show the ad a second time.
                    rewardedAd = null;
                    // The reload can only start because the reference was nulled on the line
                    // above; createAndLoadRewardedAd does nothing while an ad is held.
                    createAndLoadRewardedAd();

                    createAndLoadRewardedAd();
                    // The flag is reset before signin so that a later dismissal without a reward
                    // cannot send a second sign-in.
                    if (rewardEarned) {
                        rewardEarned = false;
                        signin();
                    }
                }

            });
            Activity activityContext = IntegralActivity.this;
            rewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d("TAG", "The user earned the reward.");

                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                    // The amount reported by the ad is not what gets credited; the reward shown to
                    // the user comes from the server's 1112 response in signin.
                    rewardEarned = true;
                }
            });
        } else {
            signin();
        }
    }

    private void initAD() {
        // bottom banner ad
        adContent = findViewById(R.id.ad_content);
        ADUtils.bannerAD(adContent, this, getString(R.string.bottom));
    }

    /**
     * Does nothing while an ad is held. Otherwise it posts to the UI thread, shows adLoading and
     * requests a rewarded ad for the R.string.sign_in unit id. Both callbacks dismiss the dialog,
     * and only onAdLoaded stores the ad that showRewardedVideo will use.
     */
    public void createAndLoadRewardedAd() {
        if (rewardedAd == null) {
            runOnUiThread(() -> {
                adLoading.show();
                isLoading = true;
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(this, getString(R.string.sign_in),
                        adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.e("success", "onAdFailedToLoad fail");
                                // The dismissal is posted with runOnUiThread because dialog calls
                                // must run on the main thread.
                                runOnUiThread(() -> {
                                    adLoading.dismiss();
                                });
                                rewardedAd = null;
                                isLoading = false;
                            }

                            @Override
                            public void onAdLoaded(RewardedAd ad) {
                                Log.e("success", "onAdFailedToLoad fail");
                                runOnUiThread(() -> {
                                    adLoading.dismiss();
                                });
                                rewardedAd = ad;
                                isLoading = false;
                            }
                        });
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Two requests are sent: 1111 fetches the sign-in days and user score, and 1114 fetches the
     * unlock score. The 1114 answer, success or failure, dismisses mLoading.
     */
    private void initData() {
        mLoading.show();
        // Request code 1111 returns the user score and the reward list that drives the day tiles
        // and the signed-day counter.
        new NoHttpUtils().init(1111, IntegralActivity.this, new NoHttpUtils.OnPostCallBack() {
            //                签到
            @Override
            public void onSucceed(String data) {
                Log.e("1111", data);
                status = 1;
                // The list is cleared before parsing, so a refresh after signin replaces the
                // entries instead of appending to them. If the code is not 200, the list stays
                // empty and the tiles keep their previous paint.
                list.clear();
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.has("code") && object.getInt("code") == 200) {
                        // getString turns the "data" value into text before it is parsed again, so
                        // the field works whether it holds a nested object or an encoded JSON
                        // string.
                        JSONObject jsonObject = new JSONObject(object.getString("data"));
                        String userscore = jsonObject.getString("userscore");
                        // The label and the score get separate colors through font tags, which
                        // Html.fromHtml turns into styled text for tv_a4.
                        String msg = "<font color='#000000'>" + AppLanguage.getString("a18") + ":</font>" + "<font color='#F99998'> " + userscore + "</font>";
                        tv_a4.setText(Html.fromHtml(msg));
                        JSONArray jsonArray = jsonObject.getJSONArray("rewardlist");
                        // Every entry needs all nine integer keys. A missing key throws into the
                        // catch below, which leaves the list partly filled and skips the counter
                        // and initViews.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SigninBean signinBean = new SigninBean();
                            signinBean.setId(jsonArray.getJSONObject(i).getInt("id"));
                            signinBean.setBrandid(jsonArray.getJSONObject(i).getInt("brandid"));
                            signinBean.setChannelid(jsonArray.getJSONObject(i).getInt("channelid"));
                            signinBean.setSetnum(jsonArray.getJSONObject(i).getInt("setnum"));
                            signinBean.setScroe(jsonArray.getJSONObject(i).getInt("scroe"));
                            signinBean.setTimeinterval(jsonArray.getJSONObject(i).getInt("timeinterval"));
                            signinBean.setAdtabid(jsonArray.getJSONObject(i).getInt("adtabid"));
                            signinBean.setType(jsonArray.getJSONObject(i).getInt("type"));
                            signinBean.setIsok(jsonArray.getJSONObject(i).getInt("isok"));
                            list.add(signinBean);
                        }
                        // Counts the entries whose isok is 1; this count is the number of signed
                        // days.
                        Iterator<SigninBean> signinBeanIterator = list.iterator();
                        int i = 0;
                        while (signinBeanIterator.hasNext()) {
                            SigninBean s = signinBeanIterator.next();
                            if (s.getIsok() == 1) {
                                i++;
                            }
                        }
                        // The count's decimal digits are spread over three TextViews, left to
                        // right. For example, 12 puts "1" in count1 and "2" in count2, while 5
                        // updates only count1 and leaves count2 and count3 as they were; any
                        // fourth digit is ignored.
                        String lianxu = i + "";
                        Log.e("22222222", lianxu);
                        char[] chars = lianxu.toCharArray();
                        for (int j = 0; j < chars.length; j++) {
                            if (j == 0) {
                                tv_qiandaocount1.setText(chars[j] + "");
                            }
                            if (j == 1) {
                                tv_qiandaocount2.setText(chars[j] + "");
                            }
                            if (j == 2) {
                                tv_qiandaocount3.setText(chars[j] + "");
                            }
                        }
                        // Repaints the tiles now that the list holds this response's entries.
                        initViews();
                    }
                } catch (JSONException e) {
                    status = 1;
                    status = 1;
                    if (status != 0) {
                        if (status == 2) {
                            mLoading.dismiss();
                        }
                    }
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String data) {
                status = 1;
                if (status != 0) {
                    if (status == 2) {
                        mLoading.dismiss();
                    }
                }
                // The failure toast uses fixed text that does not go through AppLanguage, so it
                // ignores the chosen language.
                T.showShort(IntegralActivity.this, "请求失败");
            }
        });
        //        剩余积分
        new NoHttpUtils().init(1114, IntegralActivity.this, new NoHttpUtils.OnPostCallBack() {
            String line_group_score;

            @Override
            public void onSucceed(String data) {

                // The loading dialog is dismissed before parsing starts, so a malformed body
                // cannot leave it on screen.
                status = 2;
                mLoading.dismiss();
                // A Handler created without arguments binds to the looper of the thread running
                // onSucceed, so the parse and setText run later on that same thread.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // The first entry that has line_group_score wins and the loop
                                // breaks. Entries without it throw into the inner catch and the
                                // loop moves on; for example, [{}, {"line_group_score":"50"}]
                                // shows "50" followed by the a3 string.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        line_group_score = jsonArray.getJSONObject(i).getString("line_group_score");
                                        jiesuojifen.setText(line_group_score + AppLanguage.getString("a3"));
                                        break;
                                    } catch (JSONException e) {
                                        status = 2;
                                        if (status != 0) {
                                            if (status == 1) {
                                                mLoading.dismiss();
                                            }
                                        }
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            status = 2;
                            if (status != 0) {
                                if (status == 1) {
                                    mLoading.dismiss();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailed(String data) {
                status = 2;
                // A failure here only dismisses the dialog and shows no message.
                mLoading.dismiss();
            }
        });
    }

    /**
     * Sends request 1112. With code 200, the "data" text is the reward shown in the dialog as a19
     * + reward + a6, and initData reloads the score and tiles. Any other code shows the server's
     * "message" field as a long toast.
     */
    private void signin() {
        new NoHttpUtils().init(1112, IntegralActivity.this, new NoHttpUtils.OnPostCallBack() {
            //                签到
            @Override
            public void onSucceed(String data) {
                Log.e("signin :", data);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.has("code") && object.getInt("code") == 200) {
                        String reward = object.getString("data");
                        initData();
                        qiandaoDialog.setMessage(AppLanguage.getString("a19") + reward + AppLanguage.getString("a6"));
                        qiandaoDialog.show();
                    } else {
                        T.showLong(IntegralActivity.this, object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String data) {
                T.showLong(IntegralActivity.this, "请求失败");
            }
        });
    }

    /**
     * Paints tile i from list entry i. If isok is 1, the tile gets the check image and the
     * integral_item background; otherwise it gets integral_items. Every tile shows its score as
     * "+n", e.g. a scroe of 20 shows "+20".
     */
    private void initViews() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIsok() == 1) {
                iv_status.get(i).setBackgroundResource(R.mipmap.ok);
                dayLayouts.get(i).setBackground(getResources().getDrawable(R.drawable.integral_item));
            } else {
                dayLayouts.get(i).setBackground(getResources().getDrawable(R.drawable.integral_items));
            }
            dayjifen.get(i).setText("+" + list.get(i).getScroe());
        }
    }

    /**
     * Shared state, refilled by initData and read by initViews, SwitchLang and the signed-day
     * count.
     */
    private ArrayList<SigninBean> list = new ArrayList<>();

    /**
     * Holds the nine integer fields of one rewardlist entry. isok drives the tile state and the
     * counter, and scroe drives the "+n" label.
     */
    class SigninBean {
        private int id, brandid, channelid, setnum, scroe, timeinterval, adtabid, type, isok;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getBrandid() {
            return brandid;
        }

        public void setBrandid(int brandid) {
            this.brandid = brandid;
        }

        public int getChannelid() {
            return channelid;
        }

        public void setChannelid(int channelid) {
            this.channelid = channelid;
        }

        public int getSetnum() {
            return setnum;
        }

        public void setSetnum(int setnum) {
            this.setnum = setnum;
        }

        public int getScroe() {
            return scroe;
        }

        public void setScroe(int scroe) {
            this.scroe = scroe;
        }

        public int getTimeinterval() {
            return timeinterval;
        }

        public void setTimeinterval(int timeinterval) {
            this.timeinterval = timeinterval;
        }

        public int getAdtabid() {
            return adtabid;
        }

        public void setAdtabid(int adtabid) {
            this.adtabid = adtabid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIsok() {
            return isok;
        }

        public void setIsok(int isok) {
            this.isok = isok;
        }
    }
}

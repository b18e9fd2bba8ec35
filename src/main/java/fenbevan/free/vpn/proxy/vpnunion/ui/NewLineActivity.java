/*
 * Shows the available proxy lines in two tabs and fills them from the server in a fixed sequence.
 * onCreate builds the pager, then initData asks request 1002 for the line archive's address and
 * checksum. download hands that to FLHttpDownload on a new thread, and callBack.onFinish parses
 * the line JSON into lineData. resetParentModel then asks request 1114 which child lines to mark.
 * Regions with at least one marked child go to line1Data and fragment1, the rest to line2Data and
 * fragment2. The shared mLoading dialog is shown at the start and dismissed on the failure paths
 * and when 1114 answers.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fenbevan.free.vpn.proxy.vpnunion.R;
import fenbevan.free.vpn.proxy.vpnunion.model.ChildLineModel;
import fenbevan.free.vpn.proxy.vpnunion.model.DownloadModel;
import fenbevan.free.vpn.proxy.vpnunion.model.ParentLineModel;
import fenbevan.free.vpn.proxy.vpnunion.util.AppLanguage;
import fenbevan.free.vpn.proxy.vpnunion.util.ad.NoHttpUtils;
import fenbevan.free.vpn.proxy.vpnunion.util.common.LineUtils;
import fenbevan.free.vpn.proxy.vpnunion.util.common.SPUtil;
import fenbevan.free.vpn.proxy.vpnunion.util.http.DownloadCallBack;
import fenbevan.free.vpn.proxy.vpnunion.util.http.FLHttp;
import fenbevan.free.vpn.proxy.vpnunion.util.http.FLHttpDownload;
import fenbevan.free.vpn.proxy.vpnunion.util.http.RequestCallBack;
import fenbevan.free.vpn.proxy.vpnunion.widget.Loading;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLineActivity extends BaseActivity {

    /**
     * Pages in tab order, read by LinePagerAdapter.getItem; filled in onCreate before initView
     * attaches the adapter.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Built once in onCreate from AppLanguage; SwitchLang does not rebuild it, so tab titles keep
     * the language they were created with.
     */
    private String[] tabTitles;
    Line1Fragment fragment1;
    Line2Fragment fragment2;
    /**
     * Must equal the sizes of fragmentList and tabTitles, because getItem and getPageTitle index
     * both arrays directly by position.
     */
    static final int NUM_ITEMS = 2;
    TextView tv_title;

    /**
     * Assigned on the download thread, not the UI thread.
     */
    private FLHttpDownload downloadRequest;
    private Loading mLoading;

    /**
     * Every region parsed from the downloaded line file; appended by callBack.onFinish and read by
     * resetParentModel, which splits it between the two tabs.
     */
    private List<ParentLineModel> lineData;

    /**
     * Passed to FLHttpDownload in download; onFinish turns the downloaded lines into lineData and
     * chains straight into request 1114.
     */
    private DownloadCallBack callBack = new DownloadCallBack() {
        @Override
        public void onFinish() {
            String lineJson = LineUtils.getXianlu();
            Log.e("LineActivity", "重新读取线路:" + lineJson);

            // Each array element needs line_region_name, line_region_icon, line_region_id and
            // line_group_list; a missing key throws, ends the loop, and keeps the regions already
            // added.
            try {
                JSONArray jsonArray = new JSONArray(lineJson);
                int jsonLength = jsonArray.length();
                for (int i = 0; i < jsonLength; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ParentLineModel parentLineModel = new ParentLineModel();
                    parentLineModel.setArrName(jsonObject.getString("line_region_name"));
                    parentLineModel.setIcon(jsonObject.getString("line_region_icon"));
                    parentLineModel.setMyId(jsonObject.getString("line_region_id"));
                    List<ChildLineModel> childLineModels = getChildLines(jsonObject.getJSONArray("line_group_list"));
                    parentLineModel.setLineArr(childLineModels);
                    parentLineModel.setSelected(false);
                    lineData.add(parentLineModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even when parsing failed, so the 1114 marks still apply to whatever regions
            // were parsed, and that request is what dismisses the loader.
            resetParentModel();
        }

        @Override
        public void onError(String error) {
            // Only the loader is dismissed; both tabs stay empty.
            mLoading.dismiss();
        }
    };

    @Override
    void SwitchLang() {
        tv_title.setText(AppLanguage.getString("k205"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newline);
        tabTitles = new String[]{AppLanguage.getString("a24"), AppLanguage.getString("a25")};

        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(AppLanguage.getString("k205"));

        fragment1 = new Line1Fragment();
        fragment2 = new Line2Fragment();
        // Order sets the tab positions: Line2Fragment is page 0 and Line1Fragment is page 1. They
        // pair with tabTitles[0] and tabTitles[1], so reordering either list swaps the titles.
        fragmentList.add(fragment2);
        fragmentList.add(fragment1);

        // Not cancelable, so the user waits until one of the callbacks dismisses it.
        mLoading = new Loading(this);
        mLoading.setCancelable(false);

        // Must exist before initData starts, because the download callback appends to it.
        lineData = new ArrayList<>();

        // The adapter is attached before any data arrives; the fragments get their lists later
        // through setData.
        initView();
        initData();
    }

    /**
     * Starts the chain with request 1002; both callbacks move to the UI thread before touching
     * mLoading or starting the download.
     */
    private void initData() {

        mLoading.setTitle("Loading...");
        mLoading.show();
        RequestCallBack requestCallBack = new RequestCallBack() {
            @Override
            public void requestSuccess(int code, String response) {

                runOnUiThread(() -> {
                    try {

                        // The stored language is lowercased for the checksum key, so the default
                        // "US" gives "key.us_line_md5".
                        String lang = SPUtil.getString("key.language", "US").toLowerCase();
                        JSONObject jsonObject = new JSONObject(response);
                        // Expects data.line_zip_info with line_zip_md5 and line_zip_url; a missing
                        // key goes to the catch and no download starts.
                        JSONObject lineZipInfo = jsonObject.getJSONObject("data").getJSONObject("line_zip_info");
                        DownloadModel downloadModel = new DownloadModel();
                        downloadModel.setMd5(lineZipInfo.getString("line_zip_md5"));
                        // The checksum is stored under a key per language, so each language keeps
                        // its own record of the archive it last fetched.
                        downloadModel.setMd5Key("key." + lang + "_line_md5");
                        downloadModel.setSaveFolder("line");
                        downloadModel.setFileUrl(lineZipInfo.getString("line_zip_url"));
                        download(downloadModel);
                    } catch (JSONException e) {
                        // A malformed response ends the chain here with empty tabs.
                        mLoading.dismiss();
                    }

                });
            }

            @Override
            public void requestFailed(int code, String message) {
                runOnUiThread(() -> {
                    mLoading.dismiss();
                });

            }
        };
        new FLHttp(1002, requestCallBack).request();
    }

    /**
     * Builds the FLHttpDownload and calls download on a new thread, so the UI thread does not
     * block; its outcome comes back through callBack.
     */
    private void download(DownloadModel downloadModel) {
        mLoading.setTitle("Loading...");

        new Thread(() -> {
            downloadRequest = new FLHttpDownload(this, downloadModel, callBack);
            downloadRequest.download();
        }).start();
    }

    /**
     * For each entry returned by request 1114, finds child lines with the same line_group_id and
     * copies type, unlock state, unlock time and score onto them. The parent region is added to
     * line1Data once, however many of its children match.
     */
    private void resetParentModel() {
        // Request 1114 lists the line groups to mark; each entry is matched to child lines by
        // line_group_id.
        new NoHttpUtils().init(1114, this, new NoHttpUtils.OnPostCallBack() {

            // Set for each entry; null when the entry has no score.
            String line_group_score;

            @Override
            public void onSucceed(String resultJson) {

                Log.e("_________11", resultJson);
                // The loader goes away before the posted parsing below runs, so the tabs can fill
                // a moment after it disappears.
                mLoading.dismiss();
                // A no-argument Handler posts to the looper of the thread that calls onSucceed, so
                // the parsing runs after onSucceed returns.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(resultJson);

                            int code = jsonObject.getInt("code");

                            // Only code 200 fills the tabs; any other code leaves both fragments
                            // without data.
                            if (code == 200) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // line_group_id, line_group_type, isunlock and unlock_time are
                                    // required; a missing one throws to the outer catch and
                                    // neither fragment receives data.
                                    String id = jsonArray.getJSONObject(i).getString("line_group_id");
                                    int type = jsonArray.getJSONObject(i).getInt("line_group_type");
                                    int isunlock = jsonArray.getJSONObject(i).getInt("isunlock");
                                    String unlock_time = jsonArray.getJSONObject(i).getString("unlock_time");
                                    // line_group_score is optional; without it the matched
                                    // children get null.
                                    try {
                                        line_group_score = jsonArray.getJSONObject(i).getString("line_group_score");
                                    } catch (Exception e) {
                                        line_group_score = null;
                                        e.printStackTrace();
                                    }

                                    // Checks every child of every region against this entry's id,
                                    // so one entry can mark children in several regions.
                                    for (ParentLineModel parentLineModel : lineData) {
                                        List<ChildLineModel> lineArr = parentLineModel.getLineArr();
                                        for (ChildLineModel childLineModel : lineArr) {
                                            if (childLineModel.getLineId().equals(id)) {
                                                childLineModel.setLine_group_type(type);
                                                childLineModel.setIsunlock(isunlock);
                                                childLineModel.setUnlock_time(unlock_time);
                                                childLineModel.setLine_group_score(line_group_score);
                                                childLineModel.setVip(true);
                                                // A region with, say, three matching children is
                                                // still added to line1Data only once.
                                                if (!line1Data.contains(parentLineModel)) {
                                                    line1Data.add(parentLineModel);
                                                }
                                            }
                                        }
                                    }
                                }

                                fragment1.setData(line1Data);
                                // line2Data starts as all regions and loses each one whose name
                                // equals a line1Data region's name; with lineData [A, B, C] and
                                // line1Data [B], line2Data becomes [A, C].
                                line2Data.addAll(lineData);

                                for (ParentLineModel a : lineData) {
                                    for (ParentLineModel b : line1Data) {
                                        if (a.getArrName().equals(b.getArrName())) {
                                            line2Data.remove(a);
                                        }
                                    }
                                }
                                fragment2.setData(line2Data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onFailed(String errorMsg) {
                mLoading.dismiss();
            }
        });
    }

    /**
     * Turns one region's line_group_list into child models with alert id 54, zero delay and
     * nothing selected.
     */
    private List<ChildLineModel> getChildLines(JSONArray jsonArray) {
        List<ChildLineModel> childLineModels = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ChildLineModel childLineModel = new ChildLineModel();
                childLineModel.setParentId(jsonObject.getString("line_group_region_id"));
                childLineModel.setAlertId(54);
                childLineModel.setDelay(0);
                childLineModel.setLineIp(jsonObject.getString("line_group_ip"));
                // The port arrives as a JSON string and is parsed to an int here.
                childLineModel.setLinePort(Integer.parseInt(jsonObject.getString("line_group_port")));
                childLineModel.setLineName(jsonObject.getString("line_group_name"));
                childLineModel.setLineId(jsonObject.getString("line_group_id"));
                childLineModel.setSelected(false);
                childLineModels.add(childLineModel);
            } catch (JSONException e) {
                e.printStackTrace();
                // Stop at the first malformed entry and keep what was parsed so far
                break;
            }
        }
        return childLineModels;
    }


    /**
     * setupWithViewPager takes the tab labels from LinePagerAdapter.getPageTitle.
     */
    private void initView() {

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new LinePagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Inner class that reads the activity's fragmentList and tabTitles, so both must be filled
     * before the adapter is attached.
     */
    public class LinePagerAdapter extends FragmentPagerAdapter {

        public LinePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instances held in fragment1 and fragment2, the ones
            // resetParentModel later fills through setData.
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }

    /**
     * These fields are initialised at construction, before onCreate, even though they are declared
     * after LinePagerAdapter.
     */
    private List<ParentLineModel> line1Data = new ArrayList<>();
    private List<ParentLineModel> line2Data = new ArrayList<>();


}

/*
 * Lists the languages from AppLanguage's config JSON and marks the saved one as selected. A tap
 * asks AppLanguage to switch to that language. On success the screen saves the key, posts a
 * SWITCHLANG event on EventBus for other screens, and moves the selection mark; on failure it
 * shows a toast. init builds languageList and the adapter, and the click listener changes that
 * same list before calling notifyDataSetChanged.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fenbevan.free.vpn.proxy.vpnunion.R;
import fenbevan.free.vpn.proxy.vpnunion.model.LanguageModel;
import fenbevan.free.vpn.proxy.vpnunion.ui.adapter.BaseAdapter;
import fenbevan.free.vpn.proxy.vpnunion.ui.adapter.LanguageAdapter;
import fenbevan.free.vpn.proxy.vpnunion.util.AppLanguage;
import fenbevan.free.vpn.proxy.vpnunion.util.ClassEvent;
import fenbevan.free.vpn.proxy.vpnunion.util.common.SPUtil;
import fenbevan.free.vpn.proxy.vpnunion.util.common.T;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LangActivity extends BaseActivity {
    FrameLayout adContent;
    /**
     * This tag is not used.
     */
    private final String TAG = "LineActivity";
    private RecyclerView languageRecycle;
    private List<LanguageModel> languageList;
    private LanguageAdapter languageAdapter;
    /**
     * Replaced in init by the saved preference, which also defaults to "US".
     */
    private String lang = "US";
    private TextView tv1, tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang);
        init();
        initAD();
    }

    private void initAD() {
        adContent = findViewById(R.id.ad_content);
        // The ad container is hidden and no ad is requested on this screen.
        adContent.setVisibility(View.GONE);
    }

    @Override
    void SwitchLang() {
        tv_back.setText(AppLanguage.getString("k243"));
        tv1.setText(AppLanguage.getString("k243"));
    }

    private void init() {
        tv1 = findViewById(R.id.tv1);
        tv1.setText(AppLanguage.getString("k243"));
        tv_back = findViewById(R.id.tv_back);
        tv_back.setText(AppLanguage.getString("k243"));

        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        languageList = new ArrayList<>();
        lang = SPUtil.getString("key.language", "US");
        languageRecycle = findViewById(R.id.lineRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        languageRecycle.setLayoutManager(layoutManager);
        // The config must be a JSON array of objects with langKey and langName. A parse error is
        // swallowed, which leaves the list empty and the RecyclerView without an adapter.
        String config = AppLanguage.getInstance().getConfig();
        try {
            JSONArray jsonArray = new JSONArray(config);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                LanguageModel languageModel = new LanguageModel();
                languageModel.setLanguageKey(jsonObject.getString("langKey"));
                languageModel.setLanguageName(jsonObject.getString("langName"));
                // Only the saved value is lowercased before the match, so a saved "US" selects an
                // entry whose langKey is "us"; an uppercase key in the config would never start
                // out selected.
                if (lang.toLowerCase().equals(jsonObject.getString("langKey"))) {
                    languageModel.setSelected(true);
                } else {
                    languageModel.setSelected(false);
                }
                languageList.add(languageModel);
            }
            languageAdapter = new LanguageAdapter(this, languageList);
            languageAdapter.setItemClickListener(itemClickListener);
            languageRecycle.setAdapter(languageAdapter);
        } catch (JSONException e) {
        }
    }


    private BaseAdapter.OnItemClickListener<LanguageModel> itemClickListener = new BaseAdapter.OnItemClickListener<LanguageModel>() {
        @Override
        public void onItemClick(final LanguageModel model) {
            final String langKey = model.getLanguageKey();
            AppLanguage.getInstance().setLang(langKey, new AppLanguage.SetLangCallback() {
                @Override
                public void callback(boolean state) {
                    if (state) {
                        // The key is saved only after AppLanguage reports success, so a failed
                        // switch keeps the previous saved language and the previous selection.
                        SPUtil.putString("key.language", langKey);
                        // The event carries the language's display name in attr for whichever
                        // screens subscribe to SWITCHLANG.
                        ClassEvent classEvent = new ClassEvent(ClassEvent.EventType.SWITCHLANG);
                        classEvent.attr = model.getLanguageName();
                        EventBus.getDefault().post(classEvent);
                        runOnUiThread(() -> {
                            tv1.setText(AppLanguage.getString("k7"));
                        });
                        // The selection here compares keys exactly, without the lowercasing used
                        // in init, and marks only the tapped key.
                        for (int i = 0; i < languageList.size(); i++) {
                            if (languageList.get(i).getLanguageKey().equals(langKey)) {
                                languageList.get(i).setSelected(true);
                            } else {
                                languageList.get(i).setSelected(false);
                            }
                        }

                        languageAdapter.notifyDataSetChanged();
                    } else {
                        T.showLong(LangActivity.this, "switch failed");
                    }
                }
            });
        }
    };
}

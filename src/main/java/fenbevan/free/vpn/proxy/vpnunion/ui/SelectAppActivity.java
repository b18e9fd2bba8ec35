/*
 * Lets the user choose which installed apps go through the proxy. The app list is read on a
 * background thread, then adopted on the UI thread. On the first run every app starts selected;
 * after that, the selection is rebuilt from the comma-separated package names saved under
 * key.proxy. selectedLists changes through addProxyApp and removeProxyApp, and onDestroy writes it
 * back to key.proxy, but only once loading has finished. The select-all toggle is persisted under
 * "selectAll", and a name search filters the list shown.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fenbevan.free.vpn.proxy.vpnunion.R;
import fenbevan.free.vpn.proxy.vpnunion.model.AppInfo;
import fenbevan.free.vpn.proxy.vpnunion.ui.adapter.AppAdapter;
import fenbevan.free.vpn.proxy.vpnunion.util.common.DispatchQueue;
import fenbevan.free.vpn.proxy.vpnunion.util.common.SPUtil;
import fenbevan.free.vpn.proxy.vpnunion.util.common.Utils;
import fenbevan.free.vpn.proxy.vpnunion.widget.Loading;

import java.util.ArrayList;
import java.util.List;

public class SelectAppActivity extends BaseActivity {

    private EditText etSearch;
    private RecyclerView appRecycler;
    private AppAdapter adapter;
    private ImageView ivSelect;
    private FrameLayout llBack;
    private Loading mLoading;
    private final String TAG = "SelectAppActivity";
    /**
     * The apps saved as proxied; addProxyApp and removeProxyApp use contains, so AppInfo equality
     * decides duplicates.
     */
    private List<AppInfo> selectedLists = new ArrayList<>();
    private List<AppInfo> appLists = new ArrayList<>();
    /**
     * Defaults to true but is replaced by the stored "selectAll" value in onInit.
     */
    private boolean selectAll = true;
    /**
     * Set only at the end of the UI-thread load; saveSelectedApps returns early while it is false.
     */
    private boolean appsLoaded;
    private String searchText = "";
    /**
     * Only the search uses it, posting the filter through postMainRunnable with a delay argument
     * of 100.
     */
    private volatile DispatchQueue appQueue = new DispatchQueue("appQueue");

    @Override
    void SwitchLang() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectapp);
        mLoading = new Loading(this);
        mLoading.setCancelable(false);
        mLoading.setTitle("正在加载应用列表");
        mLoading.show();
        onInit();
    }

    private void onInit() {
        llBack = findViewById(R.id.llBack);
        llBack.setOnClickListener((v) -> {
            finish();
        });
        etSearch = findViewById(R.id.etName);
        // Reacts only to IME_ACTION_DONE; returning false leaves the editor's default handling in
        // place.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard();
                searchText = etSearch.getText().toString();
                // An empty query does nothing, so the list that is already shown stays as it is.
                if (!TextUtils.isEmpty(searchText)) {
                    appQueue.postMainRunnable(() -> {
                        List<AppInfo> data = new ArrayList<>();
                        for (AppInfo appInfo : appLists) {
                            // Case-sensitive substring match on the app name; the filtered AppInfo
                            // objects are the same ones held in appLists, so their selection state
                            // carries over.
                            if (appInfo.getAppName().contains(searchText)) {
                                data.add(appInfo);
                            }
                        }
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                    }, 100);
                }
            }
            return false;
        });

        ivSelect = findViewById(R.id.ivSelect);
        selectAll = SPUtil.getBoolean("selectAll", selectAll);
        if (selectAll) {
            ivSelect.setBackgroundResource(R.drawable.ic_quanxuan);
        } else {
            ivSelect.setBackgroundResource(R.drawable.ic_buxuan);
        }
        // Acts on the current flag, updates the icon to the new state, then flips the flag and
        // persists it.
        ivSelect.setOnClickListener(v -> {
            if (selectAll) {
                adapter.unSelectAll();
                ivSelect.setBackgroundResource(R.drawable.ic_buxuan);
            } else {
                adapter.selectAll();
                ivSelect.setBackgroundResource(R.drawable.ic_quanxuan);
            }
            adapter.notifyDataSetChanged();
            selectAll = !selectAll;
            SPUtil.putBoolean("selectAll", selectAll);
        });
        appRecycler = findViewById(R.id.appRecycler);
        appRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Starts on the still-empty appLists; getApps replaces the data through setData once the
        // apps are read.
        adapter = new AppAdapter(appLists);
        adapter.setActivity(this);
        appRecycler.setAdapter(adapter);
        // getApps reads the installed apps on this thread, then fills appLists, selectedLists and
        // the adapter data on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getApps();
            }
        }).start();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Writes the selection back whenever the screen is destroyed, including when the user
        // leaves with Back.
        saveSelectedApps();
    }

    public void addProxyApp(AppInfo app) {
        if (!selectedLists.contains(app)) {
            selectedLists.add(app);
        }
    }

    public void removeProxyApp(AppInfo appInfo) {
        if (selectedLists.contains(appInfo)) {
            selectedLists.remove(appInfo);
        }
    }

    private void saveSelectedApps() {
        // Before the apps are loaded selectedLists is still empty; saving it would wipe the choice.
        if (!appsLoaded) {
            return;
        }
        // Each package name is followed by a comma, so ["a.b", "c.d"] is saved as "a.b,c.d,";
        // split(",") drops the trailing empty piece when filterApp reads it back.
        StringBuffer sbApp = new StringBuffer();
        SPUtil.putString("key.proxy", "");
        for (AppInfo app : selectedLists) {
            sbApp.append(app.getPackageName() + ",");
        }
        SPUtil.putString("key.proxy", sbApp.toString());
    }

    private void getApps() {
        // Only the installed apps are read on this thread. appLists, selectedLists and the adapter
        // data are changed on the UI thread, where the list, the search and the ticks use them.
        List<AppInfo> apps = Utils.getAppList(this);
        SelectAppActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A screen already destroyed has saved nothing and has no window left to update.
                if (isDestroyed()) {
                    return;
                }
                appLists = apps;
                // key.firstSelect is true only until the first load finishes, so only that load
                // selects every app.
                boolean first = SPUtil.getBoolean("key.firstSelect", true);
                if (first) {
                    SPUtil.putBoolean("key.firstSelect", false);
                    selectedLists.addAll(appLists);
                } else {
                    filterApp();
                }
                adapter.setData(appLists);
                // The adapter's ticks are all set only on that first load, and only while the
                // toggle is in its select-all state.
                if (first && selectAll) {
                    adapter.selectAll();
                }
                appsLoaded = true;
                adapter.notifyDataSetChanged();
                mLoading.dismiss();
            }
        });
    }

    /**
     * Rebuilds selectedLists from key.proxy; saved names of apps that are no longer installed
     * match nothing and are dropped.
     */
    private void filterApp() {
        String savedPackages = SPUtil.getString("key.proxy", "");
        String[] apps = savedPackages.split(",");
        for (int i = 0; i < apps.length; i++) {
            AppInfo info = checkAppIsSelect(apps[i]);
            if (info != null) {
                selectedLists.add(info);
            }
        }
    }

    /**
     * Linear search; the first match is also marked selected, so the adapter shows it ticked.
     */
    private AppInfo checkAppIsSelect(String packageAppName) {
        for (AppInfo app : appLists) {
            if (packageAppName.equals(app.getPackageName())) {
                app.setSelected(true);
                return app;
            }
        }
        return null;
    }
}

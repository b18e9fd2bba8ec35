/*
 * Static helpers around the package manager and stored settings: this app's own PackageInfo, a
 * device id generated once and kept through SPUtil, and the other installed apps as AppInfo
 * entries.
 */
package fenbevan.free.vpn.proxy.vpnunion.util.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import fenbevan.free.vpn.proxy.vpnunion.NEJumperApplication;
import fenbevan.free.vpn.proxy.vpnunion.model.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Utils {

    /** This app's package info. */
    public static PackageInfo getPackageInfo() {
        Context context = NEJumperApplication.appContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so a lookup failure becomes an unchecked
            // error rather than a result.
            throw new IllegalStateException(e);
        }
    }

    /** The device id: made once and kept under key.device_uuid. */
    public static String getUUID(Context context) {
        String uuid = SPUtil.getString("key.device_uuid");
        // Empty is SPUtil's default for a missing key, so the first call stores a random UUID and
        // later calls return that same one until app data is cleared.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            SPUtil.putString("key.device_uuid", uuid);
        }
        return uuid;
    }

    /** The installed apps other than this one, with their names and icons. */
    public static List<AppInfo> getAppList(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> list = new ArrayList<>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (app.packageName.equals(context.getPackageName())) {
                continue;
            }
            AppInfo info = new AppInfo();
            info.setAppName(app.loadLabel(pm).toString());
            info.setPackageName(app.packageName);
            info.setIcon(app.loadIcon(pm));
            list.add(info);
        }
        return list;
    }
}

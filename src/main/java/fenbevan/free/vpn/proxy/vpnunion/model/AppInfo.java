/*
 * Holds the label, package name, icon and selection flag of one installed app. The getters and
 * setters only store and read these fields. equals and hashCode use packageName alone, so lists
 * and sets find an entry by package name regardless of its other fields.
 */
package fenbevan.free.vpn.proxy.vpnunion.model;

import android.graphics.drawable.Drawable;

/** An installed app in the per-app proxy list; two entries are the same app when their package names match. */
public class AppInfo {
    private String appName;
    private String packageName;
    private Drawable icon;
    /**
     * selected takes no part in equals or hashCode, so toggling it never moves an entry to another
     * hash slot.
     */
    private boolean selected;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppInfo)) return false;
        String other = ((AppInfo) o).packageName;
        // Two entries with null package names are equal; null on only one side is unequal. For
        // example, "a" against null gives "a".equals(null), which is false.
        return packageName == null ? other == null : packageName.equals(other);
    }

    @Override
    public int hashCode() {
        // A null packageName hashes to 0, matching equals, so equal entries always have equal
        // hashes.
        return packageName == null ? 0 : packageName.hashCode();
    }
}

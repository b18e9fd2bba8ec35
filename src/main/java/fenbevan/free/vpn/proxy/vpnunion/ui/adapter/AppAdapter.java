/*
 * Binds each AppInfo row and keeps each item's selected flag in step with the host
 * SelectAppActivity's proxy list. Every tick change, and selectAll or unSelectAll, goes through
 * setSelected, which sets the flag and then adds or removes the app on the activity.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import fenbevan.free.vpn.proxy.vpnunion.R;
import fenbevan.free.vpn.proxy.vpnunion.model.AppInfo;
import fenbevan.free.vpn.proxy.vpnunion.ui.SelectAppActivity;

import java.util.List;

/** The installed apps with icon, name and a tick; ticking adds the app to the screen's proxy list, unticking removes it. */
public class AppAdapter extends BaseAdapter<AppInfo> {

    /**
     * setActivity has to run before any tick or selectAll call, since setSelected calls into this
     * field.
     */
    private SelectAppActivity activity;

    public AppAdapter(List<AppInfo> data) {
        super(data);
    }

    public void setActivity(SelectAppActivity activity) {
        this.activity = activity;
    }

    /**
     * Calls addProxyApp for every item, including items that were already selected.
     */
    public void selectAll() {
        for (AppInfo info : data) {
            setSelected(info, true);
        }
    }

    public void unSelectAll() {
        for (AppInfo info : data) {
            setSelected(info, false);
        }
    }

    /**
     * Flag first, then the activity list, so a rebind during the callback already shows the new
     * state.
     */
    private void setSelected(AppInfo info, boolean selected) {
        info.setSelected(selected);
        if (selected) {
            activity.addProxyApp(info);
        } else {
            activity.removeProxyApp(info);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_app;
    }

    @Override
    protected void bind(ViewHolder holder, AppInfo item) {
        ImageView ivIcon = holder.itemView.findViewById(R.id.iv_icon);
        TextView tvName = holder.itemView.findViewById(R.id.tv_name);
        CheckBox cbSelect = holder.itemView.findViewById(R.id.cb_select);
        ivIcon.setImageDrawable(item.getIcon());
        tvName.setText(item.getAppName());
        // The old listener is removed before setChecked. Without this, a recycled row's listener
        // would fire for the previous item and add or remove the wrong app.
        cbSelect.setOnCheckedChangeListener(null);
        cbSelect.setChecked(item.isSelected());
        cbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> setSelected(item, isChecked));
    }
}

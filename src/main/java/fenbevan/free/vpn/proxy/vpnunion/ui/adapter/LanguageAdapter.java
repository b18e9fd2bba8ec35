/*
 * Draws each LanguageModel row as its name plus a check image. The mark comes only from the
 * model's selected flag, so changing the current language means updating those flags and notifying
 * the adapter.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import fenbevan.free.vpn.proxy.vpnunion.R;
import fenbevan.free.vpn.proxy.vpnunion.model.LanguageModel;

import java.util.List;

/** The language list: each language's name, the current one marked. */
public class LanguageAdapter extends BaseAdapter<LanguageModel> {

    public LanguageAdapter(Context context, List<LanguageModel> data) {
        super(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_language;
    }

    @Override
    protected void bind(ViewHolder holder, LanguageModel item) {
        TextView tvName = holder.itemView.findViewById(R.id.tv_name);
        ImageView ivCheck = holder.itemView.findViewById(R.id.iv_check);
        tvName.setText(item.getLanguageName());
        // Selected rows get i_dianxuan2 and the others get i_dianxuan1.
        ivCheck.setImageResource(item.isSelected() ? R.drawable.i_dianxuan2 : R.drawable.i_dianxuan1);
    }
}

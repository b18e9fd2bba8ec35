/*
 * Shows the regions handed to setData in a RecyclerView and turns a tap into the saved line
 * choice. RegionAdapter draws each row and marks it by comparing the region's id with the id saved
 * in SPUtil, so the mark follows stored state, not any flag on the model. The click listener
 * writes that id, icon and name to SPUtil, sets AppConfig.selectLine and closes the host activity.
 * setData may come before or after the view exists; the data field bridges the two cases.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fenbevan.free.vpn.proxy.vpnunion.AppConfig;
import fenbevan.free.vpn.proxy.vpnunion.R;
import fenbevan.free.vpn.proxy.vpnunion.model.ParentLineModel;
import fenbevan.free.vpn.proxy.vpnunion.ui.adapter.BaseAdapter;
import fenbevan.free.vpn.proxy.vpnunion.util.AppLanguage;
import fenbevan.free.vpn.proxy.vpnunion.util.CommonUtil;
import fenbevan.free.vpn.proxy.vpnunion.util.common.SPUtil;
import fenbevan.free.vpn.proxy.vpnunion.util.common.T;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP tab of NewLineActivity: a list of regions. Choosing an available region saves it as the
 * chosen line, as HomeActivity does, and closes the screen.
 */
public class Line1Fragment extends Fragment {

    /**
     * Starts as an empty list, so an adapter built before any setData call still has a non-null
     * list to count.
     */
    private List<ParentLineModel> data = new ArrayList<>();
    private RegionAdapter adapter;

    /**
     * Runs only for tapped rows. An available region, meaning its lineArr is non-null and
     * non-empty, is written under the three keys and then the activity finishes. A region with no
     * lines shows the a20 toast and changes nothing saved.
     */
    private final BaseAdapter.OnItemClickListener<ParentLineModel> itemClickListener = selectLine -> {
        if (selectLine.isAvailable()) {
            SPUtil.putString("key.line_group_id", selectLine.getMyId());
            SPUtil.putString("key.line_icon", selectLine.getIcon());
            SPUtil.putString("key.line_name", selectLine.getArrName());
            AppConfig.selectLine = selectLine;
            // Finishing comes after every write, so the next screen already reads the new choice.
            requireActivity().finish();
        } else {
            T.showShort(getActivity(), AppLanguage.getString("a20"));
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region, container, false);
        RecyclerView regionRecycler = view.findViewById(R.id.regionRecycler);
        regionRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RegionAdapter(data);
        adapter.setItemClickListener(itemClickListener);
        regionRecycler.setAdapter(adapter);
        return view;
    }

    /**
     * Before onCreateView the adapter is null, so only the field is replaced and onCreateView
     * hands it to the new adapter. Afterwards both are updated and every row redraws, check marks
     * included.
     */
    public void setData(List<ParentLineModel> data) {
        this.data = data;
        if (adapter != null) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }

    /** One row per region: flag, name, and a mark on the region saved as the chosen line. */
    static class RegionAdapter extends BaseAdapter<ParentLineModel> {

        RegionAdapter(List<ParentLineModel> data) {
            super(data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_region;
        }

        @Override
        protected void bind(ViewHolder holder, ParentLineModel item) {
            ImageView ivFlag = holder.itemView.findViewById(R.id.iv_flag);
            TextView tvName = holder.itemView.findViewById(R.id.tv_name);
            ImageView ivCheck = holder.itemView.findViewById(R.id.iv_check);
            // The flag image is read from assets by icon name: an icon "x" loads "flags/x.png".
            ivFlag.setImageBitmap(CommonUtil.INSTANCE.loadImageFromAssets(holder.itemView.getContext(), "flags/" + item.getIcon() + ".png"));
            tvName.setText(item.getArrName());
            // A row is marked only when its myId equals the saved line_group_id. The default ""
            // applies before any choice has been saved.
            boolean chosen = item.getMyId().equals(SPUtil.getString("key.line_group_id", ""));
            ivCheck.setImageResource(chosen ? R.drawable.i_dianxuan2 : R.drawable.i_dianxuan1);
        }
    }
}

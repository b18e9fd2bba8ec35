/*
 * Adapts a List<T> to RecyclerView. Each holder is inflated from the subclass's getLayoutId and
 * filled by its bind. onBindViewHolder also attaches a click handler that hands the bound item to
 * the current OnItemClickListener. Subclasses provide only the layout and bind.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * List adapter of the older screens: one layout per item, bound by the subclass; a tap on an item
 * goes to the item click listener.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(T model);
    }

    /**
     * May be null, in which case getItemCount reports 0 rows. setData only swaps the reference, so
     * the caller must notify the adapter itself, as Line1Fragment does.
     */
    protected List<T> data;
    protected OnItemClickListener<T> itemClickListener;

    public BaseAdapter(List<T> data) {
        this.data = data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected abstract int getLayoutId();

    protected abstract void bind(ViewHolder holder, T item);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item is captured at bind time, so a click reports the item the row last showed.
        T item = data.get(position);
        bind(holder, item);
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at click time, so one set after binding still receives clicks,
            // and a null listener ignores them.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

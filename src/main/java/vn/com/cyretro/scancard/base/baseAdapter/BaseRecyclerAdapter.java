/*
 * Feeds a RecyclerView from a list of items. Subclasses make the view holders; binding here passes
 * each item to its holder and sends a tap on the row to the listener, if one is set. setData swaps
 * the list without notifying the RecyclerView.
 */
package vn.com.cyretro.scancard.base.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list that it shares with its caller (not a copy), reporting taps on a row.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    protected Context context;
    protected LayoutInflater inflater;
    private List<T> items = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(T data, int position);
    }

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setData(List<T> data) {
        this.items = data;
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        T item = getItem(position);
        holder.bindData(item, position);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read when the tap happens, not when the row was bound, so a row
                // that has moved reports where it is now. The item is still the one captured at
                // bind time.
                onItemClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list given to setData counts as empty instead of throwing.
        return items == null ? 0 : items.size();
    }
}

package vn.com.cyretro.scancard.base.baseAdapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Finds its views once when made, and shows one item on each bind.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Runs inside the super constructor, before subclass field initialisers are applied.
        initViews(itemView);
    }

    public abstract void initViews(View view);

    public abstract void bindData(T data, int position);
}

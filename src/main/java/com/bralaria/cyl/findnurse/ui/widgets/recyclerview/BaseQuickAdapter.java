package com.bralaria.cyl.findnurse.ui.widgets.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the app. A subclass names the row layout for each view type in getLayoutId and
 * fills a row in covert; the adapter keeps its own copy of the items, creates the {@link VH}
 * holders and reports row taps and long presses to the listeners.
 *
 * @param <T> item type
 * @param <H> not used by the adapter; subclasses name a holder type here, rows always get a VH
 */
public abstract class BaseQuickAdapter<T, H> extends RecyclerView.Adapter<VH> {

    private Context context;
    private final List<T> datas = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;
    private OnItemLongClickListener<T> onItemLongClickListener;

    public BaseQuickAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is copied, so later changes to it do not reach the adapter.
     */
    public BaseQuickAdapter(Context context, List<T> datas) {
        this.context = context;
        if (datas != null) {
            this.datas.addAll(datas);
        }
    }

    /**
     * Layout of the rows of this view type.
     */
    protected abstract int getLayoutId(int viewType);

    /**
     * Fills the row of item at position.
     */
    protected abstract void covert(VH vh, T item, int position);

    public Context getContext() {
        return context;
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        final VH vh = new VH(itemView);
        // The listeners are read at tap time, so they may be set before or after the rows are
        // bound. A row whose position is gone (being removed) reports nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = vh.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(getItem(position), position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = vh.getAdapterPosition();
                if (onItemLongClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemLongClickListener.onItemLongClick(getItem(position), position);
                    return true;
                }
                return false;
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        covert(holder, getItem(position), position);
    }

    /**
     * Replaces all items with the list (null clears them).
     */
    public void notifyDataChanged(List<T> datas) {
        notifyDataChanged(datas, true);
    }

    /**
     * isRefresh true replaces all items with the list; false appends it (load more). A null list
     * clears the items on refresh and adds nothing otherwise.
     */
    public void notifyDataChanged(List<T> datas, boolean isRefresh) {
        if (isRefresh) {
            this.datas.clear();
        }
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the item (compared with equals, which for the beans is identity) and redraws the
     * list. An item that is not in the list changes nothing.
     */
    public void removeItem(T item) {
        if (datas.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }
}

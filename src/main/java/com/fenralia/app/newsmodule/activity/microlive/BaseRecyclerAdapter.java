/*
 * Holds the rows that subclasses bind and count, plus a click listener they can read back. setData
 * swaps the whole list and redraws, so getData, getItem and getItemCount always see the list that
 * was set last.
 */
package com.fenralia.app.newsmodule.activity.microlive;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over its data, telling a listener which row was tapped. */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ItemClickListener {
        void onItemClick(int index, boolean isFromAdaptor, BaseRecyclerAdapter<?> adaptor);
    }

    protected final Context context;
    /**
     * This is never null, because setData turns null into an empty list. getItem returns null for
     * an index outside 0..size-1, for example -1 or size.
     */
    private List<T> data = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public T getItem(int index) {
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}

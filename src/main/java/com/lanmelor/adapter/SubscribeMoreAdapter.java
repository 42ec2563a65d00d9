/*
 * Holds a list of PublicNumber that callers fill through getData, and hands each item to its
 * holder's onBindViewHolder. The search flag, fixed at construction, picks the search layout and
 * SubscribeMoreSearchViewHolder for every row. Otherwise the list layout is inflated and isOld is
 * passed to SubscribeMoreViewHolder.
 */
package com.lanmelor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;
import com.lanmelor.model.attentionlist.PublicNumber;

import java.util.ArrayList;
import java.util.List;

/** Public-account rows: search rows (SubscribeMoreSearchViewHolder) or list rows (SubscribeMoreViewHolder). */
public class SubscribeMoreAdapter extends RecyclerView.Adapter<BaseSubscribeViewHolder<PublicNumber>> {
    /**
     * Callers change this list directly and then have to notify the adapter themselves.
     */
    private final List<PublicNumber> data = new ArrayList<>();
    private final boolean search;
    private final boolean isOld;

    public SubscribeMoreAdapter(boolean search, boolean isOld) {
        this.search = search;
        this.isOld = isOld;
    }

    public List<PublicNumber> getData() {
        return data;
    }

    @NonNull
    @Override
    public BaseSubscribeViewHolder<PublicNumber> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (search) {
            // isOld plays no part in search rows.
            return new SubscribeMoreSearchViewHolder(inflater.inflate(R.layout.subscribe_more_search_item, parent, false));
        }
        // The row is inflated against the parent without being attached, so it gets the parent's
        // layout params.
        View view = inflater.inflate(R.layout.x_subscribe_more_item, parent, false);
        return new SubscribeMoreViewHolder(view, isOld);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSubscribeViewHolder<PublicNumber> holder, int position) {
        holder.onBindViewHolder(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}

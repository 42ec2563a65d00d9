package com.lanmelor.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A public-account row; the adapter hands it its item. */
public abstract class BaseSubscribeViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseSubscribeViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void onBindViewHolder(T item);
}

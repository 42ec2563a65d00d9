package com.fenralia.app.newsmodule.adaptor.basenews

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Base of the list holders: a RecyclerView holder that knows its context. */
open class ViewHolderBase(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val context: Context get() = itemView.context
}

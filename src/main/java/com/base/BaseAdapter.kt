package com.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list adapter over rows of T; each row's holder binds its own data. */
abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseAdapter.BaseViewHolder<T>>() {
    val data = ArrayList<T>()

    fun setData(list: List<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        holder.onBindViewHolder(position, data[position], this)
    }

    open class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /** The tag the row logs under. */
        val tag: String = javaClass.simpleName
        /** The data the row shows. */
        var mData: T? = null

        open fun onBindViewHolder(position: Int, data: T, adapter: BaseAdapter<T>) {
            mData = data
        }
    }
}

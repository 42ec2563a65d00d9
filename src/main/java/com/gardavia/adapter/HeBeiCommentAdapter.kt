package com.gardavia.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.gardavia.socket.mod.MSG_Comment

/** The live room's comments under the room notice (the first row, a tip). */
class HeBeiCommentAdapter(context: Context) : BaseRecyclerAdapter<MSG_Comment>(context) {
    override fun getItemViewType(position: Int) = if (getItem(position)?.isTip == true) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val text = TextView(context)
        val pad = (8 * context.resources.displayMetrics.density).toInt()
        text.setPadding(pad * 2, pad, pad * 2, pad)
        text.setTextColor(if (viewType == 1) Color.parseColor("#FF8F00") else Color.parseColor("#333333"))
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(text) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val comment = getItem(position) ?: return
        (holder.itemView as TextView).text = if (comment.isTip) comment.content else "${comment.nickName ?: "网友"}：${comment.content}"
    }

    /**
     * A page of history (newest first, as the server sends it) goes above what is shown, below
     * the notice: page 1 is the latest, each later page is older.
     */
    fun setHistory(page: Int, list: List<MSG_Comment>?) {
        if (list.isNullOrEmpty()) return
        val at = if (getItem(0)?.isTip == true) 1 else 0
        data.addAll(at, list.reversed())
        notifyItemRangeInserted(at, list.size)
    }
}

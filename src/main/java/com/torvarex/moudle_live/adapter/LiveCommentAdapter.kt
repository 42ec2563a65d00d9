package com.torvarex.moudle_live.adapter

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gardavia.socket.mod.MSG_Comment
import com.torvarex.moudle_live.R

/**
 * The live room's comment list: the room notice first, then the history pages (older pages above
 * newer ones, each oldest first) and the comments that arrive live at the end.
 */
class LiveCommentAdapter(val context: Context) : RecyclerView.Adapter<LiveCommentAdapter.Holder>() {
    val data: MutableList<MSG_Comment> = ArrayList()
    private var landscape = false

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /** Puts the room notice (or the default one when it is empty) at the top. */
    fun addNotice(notice: String) {
        val tip = MSG_Comment()
        tip.content = if (notice.isEmpty()) context.getString(R.string.live_default_notice) else notice
        tip.isTip = true
        data.add(0, tip)
        notifyItemInserted(0)
    }

    /** Landscape rows sit on the black area under the player, portrait rows over the video. */
    fun setILandscapeColor(landscape: Boolean) {
        this.landscape = landscape
        notifyDataSetChanged()
    }

    /** Appends a comment that arrived live. */
    fun addData(comment: MSG_Comment) {
        data.add(comment)
        notifyItemInserted(data.size - 1)
    }

    /** Adds a history page (newest first from the server) above what is shown, below the notice. */
    fun setHistory(page: Int, records: List<MSG_Comment>?) {
        if (records.isNullOrEmpty()) return
        val start = if (data.isNotEmpty() && data[0].isTip) 1 else 0
        data.addAll(start, records.reversed())
        notifyItemRangeInserted(start, records.size)
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_live_comment, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        val text = SpannableStringBuilder()
        if (item.isTip) {
            text.append(item.content ?: "")
            text.setSpan(ForegroundColorSpan(Color.parseColor("#FFD54F")), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            text.append(item.nickName ?: "").append("：")
            text.setSpan(ForegroundColorSpan(Color.parseColor("#90CAF9")), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.append(item.content ?: "")
        }
        holder.text.text = text
        holder.text.setBackgroundResource(if (landscape) R.drawable.live_202020_shape else R.drawable.live_comment_box)
    }
}

package com.fenralia.app.newsmodule.adaptor.comment.x

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyCommentItem

/**
 * The rows of a comment dialog: each comment, the replies it brings and "view all N replies" when
 * it has more. Rows are inflated on the activity, which the "view all" row opens its dialog on.
 */
class CommentListAdapter(private val host: BaseCommentDialogFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<Any>()

    /** Shows the comments, each followed by its replies and, when it has more, the "view all" row. */
    fun setComments(comments: List<NewsCommentItem>) {
        items.clear()
        for (comment in comments) {
            items.add(comment)
            items.addAll(comment.replies)
            if (comment.replyCount > comment.replies.size) items.add(MoreReplyItem(comment))
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = when (items[position]) {
        is NewsCommentItem -> 0
        is ReplyCommentItem -> 1
        else -> 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(host.requireActivity())
        val holder = when (viewType) {
            0 -> CommentHolder(inflater.inflate(R.layout.item_comment_x, parent, false))
            1 -> ReplyHolder(inflater.inflate(R.layout.item_reply_x, parent, false))
            else -> return MoreReplyHolder(inflater.inflate(R.layout.item_more_reply_x, parent, false))
        }
        holder.isSpider = host.isSpider
        holder.microLive = host.microLive
        holder.commentReplyListener = host
        holder.commentInvoker = host
        holder.refreshAdapter = host
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is NewsCommentItem -> (holder as CommentHolder).setData(item)
            is ReplyCommentItem -> (holder as ReplyHolder).apply { setPrivateInfo(host.replyDetail) }.setData(item)
            is MoreReplyItem -> (holder as MoreReplyHolder).setData(item, host.newsTitle, host.shareUrl, host.isSpider, host.microLive, host.type)
        }
    }
}

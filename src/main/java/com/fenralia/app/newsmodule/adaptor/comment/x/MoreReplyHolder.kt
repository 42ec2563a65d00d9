/*
 * Shows a row that offers to open all replies to a comment. Tapping it opens
 * ReplyListDialogFragment, tagged "bottom". Its arguments carry the news title, share URL, flags,
 * type and the parent comment.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R

class MoreReplyHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val openReplyList: TextView

    init {
        openReplyList = itemView.findViewById<TextView>(R.id.openReplyList)
    }

    fun setData(
        item: MoreReplyItem, newsTitle: String?, mShareUrl: String?,
        isSpider: Boolean, microLive: Boolean, type: Int
    ) {
        // The label is view_all, a space, the size, then reply_count with no space before it. For
        // a size of 5 it reads view_all + " 5" + reply_count.
        openReplyList.setText(
            itemView.resources.getString(R.string.view_all) + " " + item.getSize() + itemView.resources.getString(
                R.string.reply_count
            )
        )
        openReplyList.setTextColor(DefaultBgUtil.getTintColor(openReplyList.context))

        // The cast needs the row's context to be a FragmentActivity, or the tap throws
        // ClassCastException.
        openReplyList.setOnClickListener {
            val fragment = ReplyListDialogFragment()
            val bundle = Bundle()
            bundle.putString("newsTitle", newsTitle)
            bundle.putString("shareUrl", mShareUrl)
            bundle.putBoolean("isSpider", isSpider)
            bundle.putBoolean("microLive", microLive)
            bundle.putInt("type",type)
            bundle.putParcelable("NEWS_COMMENT_ITEM", item.commentItem)
            fragment.setArguments(bundle)
            fragment.show((itemView.context as FragmentActivity).supportFragmentManager, "bottom")
        }
    }


}

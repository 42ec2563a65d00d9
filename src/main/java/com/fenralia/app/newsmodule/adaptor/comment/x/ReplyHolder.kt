/*
 * Binds a ReplyCommentItem to one reply row of a comment list and answers the base holder's
 * queries about that reply. setPrivateInfo has to run before setData, because setData reads
 * isReplyDetail to choose between two layouts: a full one with time, like controls and avatar, and
 * a compact, indented one with a tinted background. setData stores the item, and every getter
 * override and callback reads that item afterwards. Like taps go to performPraiseRule, and
 * onPraiseResult updates both the views and the item's counters.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.user.model.UserInfo
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

class ReplyHolder(itemView: View) : BaseCommentHolder(itemView) {
    val backColor: Int
    val color: Int
    lateinit var header_icon: ImageView
    lateinit var commentUser: TextView
    lateinit var likeAction: ImageView
    lateinit var likeNum: TextView
    lateinit var commentTime: TextView
    lateinit var commentMainInfo: View
    lateinit var replyTag: TextView
    /**
     * Assigned only by setData, so any override that reads it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var item: ReplyCommentItem

    // Getter renamed so it does not clash with getCommentContent(): String
    @get:JvmName("getCommentContent_2")
    lateinit var commentContent: TextView
    /**
     * Defaults to false, so a holder that never gets setPrivateInfo uses the compact layout.
     */
    private var isReplyDetail: Boolean = false

    init {
        header_icon = itemView.findViewById<ImageView>(R.id.header_icon)
        commentUser = itemView.findViewById<TextView>(R.id.commentUser)
        likeAction = itemView.findViewById<ImageView>(R.id.likeAction)
        likeNum = itemView.findViewById<TextView>(R.id.likeNum)
        commentTime = itemView.findViewById<TextView>(R.id.commentTime)
        replyTag = itemView.findViewById<TextView>(R.id.replyTag)
        commentContent = itemView.findViewById<TextView>(R.id.commentContent)
        commentMainInfo = itemView.findViewById<View>(R.id.commentMainInfo)
        backColor = Color.parseColor("#fffbfbfb")
        color = Color.parseColor("#666666")
    }

    fun setPrivateInfo(isReplyDetail: Boolean) {
        this.isReplyDetail = isReplyDetail
    }

    /**
     * Visibility is written in layers and the last write wins. In detail mode the like controls
     * and avatar are shown again even after the isSpider or microLive checks hid them, and the
     * final microLive check hides the like controls once more.
     */
    fun setData(item: ReplyCommentItem) {
        this.item = item
        if (isSpider) {
            likeNum.setVisibility(View.GONE)
            likeAction.setVisibility(View.GONE)
        } else {
            likeNum.setVisibility(View.VISIBLE)
            likeAction.setVisibility(View.VISIBLE)
        }
        if (isSpider) {
            likeNum.setVisibility(View.GONE)
            likeAction.setVisibility(View.GONE)
        }
        if (microLive) {
            header_icon.setVisibility(View.GONE)
        }
        if (isReplyDetail) {
            commentTime.setVisibility(View.VISIBLE)

            replyTag.setVisibility(View.GONE)

            likeAction.setVisibility(View.VISIBLE)
            likeNum.setVisibility(View.VISIBLE)
            likeNum.setText(item.supports.toString())

            header_icon.setVisibility(View.VISIBLE)
            val drawable = ContextCompat.getDrawable(
                itemView.context, R.drawable.new_user_logo_login
            )
            // The avatar loads only when the placeholder drawable resolves; otherwise header_icon
            // is left as it was.
            if (drawable != null) {
                load(header_icon, item.avatar, drawable)
            }
        } else {
            commentTime.setVisibility(View.GONE)
            replyTag.setVisibility(View.GONE)
            likeAction.setVisibility(View.GONE)
            likeNum.setVisibility(View.GONE)
            header_icon.setVisibility(View.GONE)
            // The detail branch never resets this background, padding or end margin, so once
            // applied they stay on the holder.
            commentMainInfo.setBackgroundColor(backColor)
            commentMainInfo.setPadding(
                itemView.resources.getDimensionPixelOffset(R.dimen.dimen10),
                itemView.resources.getDimensionPixelOffset(R.dimen.dimen5),
                0,
                0
            )
            // The cast requires commentMainInfo to sit directly in a ConstraintLayout; otherwise
            // it throws ClassCastException.
            val params = commentMainInfo.getLayoutParams() as ConstraintLayout.LayoutParams
            params.setMarginEnd(itemView.resources.getDimensionPixelOffset(R.dimen.dimen20))
            commentMainInfo.setLayoutParams(params)
        }
        if (microLive) {
            likeAction.setVisibility(View.GONE)
            likeNum.setVisibility(View.GONE)
        }
        commentUser.text = item.nickName
        // An issupport of 0 gives the plain icon, and any other value gives the filled icon tinted
        // with the theme color. The same test picks the count color below.
        val likeDrawable = if (item.issupport == 0) ContextCompat.getDrawable(
            likeAction.context, R.drawable.common_like_no
        ) else Utility.tintDrawable(
            DefaultBgUtil.getTintColor(
                likeAction.context
            ), ContextCompat.getDrawable(
                likeAction.context, R.drawable.common_like_yes
            )
        )
        if (item.issupport == 0) {
            likeNum.setTextColor(Color.parseColor("#FF666666"))
        } else {
            likeNum.setTextColor(
                DefaultBgUtil.getTintColor(
                    likeNum.context
                )
            )
        }
        likeAction.setImageDrawable(likeDrawable)
        // Each tap is first reported to AutoTrackerAgent and then handed to performPraiseRule.
        likeAction.setOnClickListener { v ->
            AutoTrackerAgent.onViewClick(v)
            performPraiseRule()
        }

        val ssb = SpannableStringBuilder()
        // The holder itself is the click listener for both the text and the surrounding block.
        commentContent.setOnClickListener(this)
        commentMainInfo.setOnClickListener(this)
        commentTime.text = item.create_format
        // The displayed text is the reply, then " // ", then "@" with the replied-to nickname and
        // ":", then the main comment when it is present.
        val content = item.content + " // "
        val reply = "@" + item.reply_nickname + ":"
        ssb.append(content)
        ssb.append(reply)
        val mainComment = item.mainComment
        if (mainComment != null) {
            ssb.append(mainComment)
        }
        // The highlight starts one character early so it covers the trailing space of " // " plus
        // the whole "@nick:" part. For content "hi", the prefix is "hi // " (length 6) and reply
        // "@Bob:" (length 5), so the span covers 5..11, which is " @Bob:". The start is never
        // negative because the prefix is at least 4 characters long.
        ssb.setSpan(
            ForegroundColorSpan(color),
            content.length - 1,
            content.length + reply.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        commentContent.text = ssb

        // For these two componentWidget values, commentTime is re-anchored to the right of
        // commentUser and bottom-aligned with it instead of sitting below. Other values leave the
        // constraints unchanged.
        if (componentWidget == 1012 || componentWidget == 1011) {
            val layoutParams = commentTime.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.startToEnd = R.id.commentUser
            layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            layoutParams.bottomToBottom = R.id.commentUser
            commentTime.layoutParams = layoutParams
        }
    }

    override fun getUid(): String {
        return this.item.uid
    }

    override fun getCommentType(): Int {
        return 4
    }

    override fun getCommentContent(): String {
        return this.item.content
    }

    override fun getCommentUserName(): String {
        return this.item.nickName
    }

    override fun getCommentUserAvatar(): String {
        return this.item.avatar
    }

    override fun getCommentPublishDate(): String {
        return this.item.create
    }

    /**
     * The same reply_id is the one onDelete sends for deletion.
     */
    override fun getCommentId(): String {
        return this.item.reply_id
    }

    /**
     * Only exactly 1 counts as liked here.
     */
    override fun isSupport(): Boolean {
        return this.item.issupport == 1
    }

    override fun getContentTextView(): TextView {
        return this.commentContent
    }

    override fun onShowCommentDialog() {
    }

    /**
     * A true result switches to the liked style and adds one to supports. A false result switches
     * to the unliked style and subtracts one. For example, supports 3 with success becomes 4.
     */
    override fun onPraiseResult(success: Boolean) {
        if (success) {
            likeNum.setTextColor(DefaultBgUtil.getTintColor(likeNum.context))
            likeAction.setImageDrawable(
                Utility.tintDrawable(
                    DefaultBgUtil.getTintColor(
                        likeAction.context
                    ), ContextCompat.getDrawable(
                        likeAction.context, R.drawable.common_like_yes
                    )
                )
            )
            this.item.supports = this.item.supports + 1
            this.item.issupport = 1
        } else {
            likeNum.setTextColor(Color.parseColor("#FF666666"))
            likeAction.setImageDrawable(
                ContextCompat.getDrawable(
                    likeAction.context, R.drawable.common_like_no
                )
            )
            this.item.supports = this.item.supports - 1
            this.item.issupport = 0
        }
        // The display never goes below "0", but the stored count can. For example, supports 0 with
        // a false result stores -1 and still shows "0".
        likeNum.setText(if (this.item.supports > 0) this.item.supports.toString() else "0")
    }

    override fun onReply() {
        // If no listener is set, nothing happens.
        commentReplyListener?.onCommentReply(this.item)
    }

    /**
     * A logged-in user's delete sends the reply id and that user's id to commentInvoker, which is
     * a no-op when null. Otherwise the user is sent to log in.
     */
    override fun onDelete() {
        if (UserInfo.getUserInfo(itemView.context).isLogin()) {
            commentInvoker?.deleteComment(
                this.item.reply_id,
                UserInfo.getUserInfo(itemView.context).userid
            )
        } else {
            intoLogin()
        }
    }
}

/*
 * Binds one news comment to a list row: the avatar, name, text, time, author and pinned badges,
 * and a like count whose icon may come from a server-configured image. The constructor looks up
 * the views once and caches the theme tint. The overrides that read `item` need `setData` to have
 * run first. Those overrides answer queries about the comment and handle its actions: a like
 * result updates both the item and the views, a reply hands the item to a listener, and a delete
 * either requests removal with the current user id or sends the user to log in.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenralia.app.assembly.util.otherLoad
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.views.CircularImageViewX
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.utils.CommentPopFactroy
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo

class CommentHolder : BaseCommentHolder {
    val header_icon: CircularImageViewX
    val commentMainInfo: View
    val commentUser: TextView
    val mAuthorLogo:ImageView
    val mTopLogo:ImageView
    val likeNum: TextView
    /**
     * Assigned only in setData; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var item: NewsCommentItem
    val likeAction: ImageView
    val commentArea: TextView
    val commentTime: TextView
    // Getter renamed so it does not clash with getCommentContent()
    @get:JvmName("getCommentContent_2")
    val commentContent: TextView
    /**
     * Theme tint read once in the constructor, later used for the liked count color and the pinned
     * badge.
     */
    var mainColor:Int = 0

    constructor(itemView: View) : super(itemView) {
        header_icon = itemView.findViewById<CircularImageViewX>(R.id.header_icon)
        commentMainInfo = itemView.findViewById<View>(R.id.commentMainInfo)
        commentUser = itemView.findViewById<TextView>(R.id.commentUser)
        mAuthorLogo = itemView.findViewById(R.id.authorLogo)
        mTopLogo = itemView.findViewById(R.id.top_logo)
        likeNum = itemView.findViewById<TextView>(R.id.likeNum)
        commentContent = itemView.findViewById<TextView>(R.id.commentContent)
        likeAction = itemView.findViewById<ImageView>(R.id.likeAction)
        commentArea = itemView.findViewById<TextView>(R.id.commentArea)
        commentTime = itemView.findViewById<TextView>(R.id.commentTime)
        mainColor = DefaultBgUtil.getTintColor(likeAction.context)
    }

    fun setData(item: NewsCommentItem) {
        this.item = item
        // Either condition hides the like count and button; this method has no branch that makes
        // them visible again.
        if (isSpider() || microLive){
            likeNum.visibility = View.GONE
            likeAction.visibility = View.GONE
        }
        // Only for these two componentWidget values are text sizes and colors reset through
        // setViewStyle.
        if (componentWidget == 1012 || componentWidget == 1011) {
            setViewStyle()
        }

        // Both the info block and the text pass clicks to this holder as its View.OnClickListener.
        commentMainInfo.setOnClickListener(this)
        commentContent.setOnClickListener(this)
        // The placeholder settings are applied before load() is called with the avatar.
        header_icon.defaultBackGroundColor = Color.TRANSPARENT
        header_icon.defaultRes = R.drawable.new_user_logo_login
        header_icon.setDefaultRes()
        header_icon.load(item.avatar)
        commentContent.text = item.content
        commentTime.text = item.created_format
        commentUser.text = item.nickname
        // Only the exact string "1" shows the author badge; any other value, null included, hides
        // it.
        if ("1" == item.addUserLeaveFlag) {
            mAuthorLogo.visibility = View.VISIBLE
        }else{
            mAuthorLogo.visibility = View.GONE
        }

        // The badge background is tinted with mainColor on every bind of a pinned comment.
        if (item.isTopFlag()){
            mTopLogo.background = Utility.tintDrawable(mainColor,mTopLogo.background)
            mTopLogo.visibility = View.VISIBLE
        }else{
            mTopLogo.visibility = View.GONE
        }

        // Printed as stored here, while onPraiseResult shows any count below one as "0".
        likeNum.text = item.supports.toString()
        // showIcon holds optional icon URLs for the unliked and liked states, read again on each
        // bind.
        val newsDetailConfig = AppFactoryGlobalConfig.getAppServerConfigInfo(likeNum.context).newsDetailConfig
        // Zero means not liked; every other value takes the liked branch, though isSupport()
        // counts only 1 as liked.
        if (item.issupport == 0) {
            val comment = ContextCompat.getDrawable(likeAction.context,R.drawable.common_like_no)
            // An empty URL keeps the local icon. Otherwise otherLoad fetches the URL, and the
            // listener sets the local icon on failure or the fetched one on success. Returning
            // false leaves Glide's normal target handling in place.
            if (TextUtils.isEmpty(newsDetailConfig.showIcon.good_button_un_icon)){
                likeAction.setImageDrawable(comment)
            } else {
                otherLoad(likeAction.context, newsDetailConfig.showIcon.good_button_un_icon, comment, object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        likeAction.setImageDrawable(comment)
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        likeAction.setImageDrawable(resource)
                        return false
                    }

                })
            }
            likeNum.setTextColor(Color.parseColor("#666666"))
        } else {
            // The liked icon is the local drawable tinted with the same theme color that mainColor
            // holds.
            val drawable = Utility.tintDrawable(
                DefaultBgUtil.getTintColor(likeAction.context),
                ContextCompat.getDrawable(likeAction.context,R.drawable.common_like_yes))
            if (TextUtils.isEmpty(newsDetailConfig.showIcon.good_button_on_icon)){
                likeAction.setImageDrawable(drawable)
            } else {
                // Same remote-or-local choice as the unliked branch, with the tinted drawable as
                // the fallback.
                otherLoad(likeAction.context, newsDetailConfig.showIcon.good_button_on_icon, drawable, object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        likeAction.setImageDrawable(drawable)
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        likeAction.setImageDrawable(resource)
                        return false
                    }

                })
            }

            likeNum.setTextColor(mainColor)
        }
        // A new listener is set on each bind, so a recycled row never keeps the previous item's
        // handler.
        likeAction.setOnClickListener(View.OnClickListener {
            performPraiseRule()
        })
    }

    private fun setViewStyle() {
        val density =itemView.getResources().getDisplayMetrics().scaledDensity
        // getDimension gives pixels but setTextSize expects sp, so the value is divided by the
        // scaled density. For example, a 12sp dimen at scaled density 3 gives 36px, and 36 / 3 = 12.
        commentUser.setTextSize(itemView.resources.getDimension(R.dimen.textsize_twelve) / density)
        commentUser.setTextColor(itemView.resources.getColor(R.color._333))

        commentContent.setTextSize(itemView.resources.getDimension(R.dimen.textsize_twelve) / density)
        commentContent.setTextColor(itemView.resources.getColor(R.color._666))

        commentTime.setTextSize(itemView.resources.getDimension(R.dimen.textsize_twelve) / density)
        commentTime.setTextColor(itemView.resources.getColor(R.color._999))

        // setData calls this before its like branch, which sets likeNum's color again, so this
        // color is replaced.
        likeNum.setTextColor(itemView.resources.getColor(R.color._666))
    }

    override fun onShowCommentDialog() {
        // Copies the like state into the shared popup factory instance before the dialog is used.
        CommentPopFactroy.getInstance().likeState = item.issupport
    }

    override fun getUid(): String = item.uid


    override fun getCommentContent(): String {
        return item.content
    }

    override fun getCommentUserName(): String = item.nickname


    override fun getCommentUserAvatar(): String = item.avatar

    override fun getCommentPublishDate(): String = item.created

    override fun getCommentId(): String = item.commentid.toString()

    override fun getContentTextView(): TextView {
        return commentContent
    }

    override fun isSupport(): Boolean {
        return item.issupport == 1
    }
    /**
     * Changes the item and the views in place without rebinding. For example, supports 3 becomes 4
     * when liked. Unliking at 0 stores -1, which the last line shows as "0".
     */
    override fun onPraiseResult(isPraise: Boolean) {
        if (isPraise) {
            likeNum.setTextColor(mainColor)

            val drawable = Utility.tintDrawable(
                DefaultBgUtil.getTintColor(likeAction.context),
                ContextCompat.getDrawable(likeAction.context,R.drawable.common_like_yes))
            likeAction.setImageDrawable(drawable)

            item.supports = item.supports + 1
            item.setIssupport(1)
        } else {
            likeNum.setTextColor(Color.parseColor("#FF999999"))
            likeAction.setImageDrawable(ContextCompat.getDrawable(likeAction.context,R.drawable.common_like_no))
            item.supports = item.supports - 1
            item.setIssupport(0)
        }
        likeNum.text = if (item.supports > 0) item.supports.toString() else "0"
    }


    /**
     * The whole item goes to the listener; with no listener set, nothing happens.
     */
    override fun onReply() {
        if (commentReplyListener != null) {
            commentReplyListener?.onCommentReply(item)
        }
    }

    /**
     * Logged-in users first tell refreshAdapter whether this item heads a reply list, then request
     * deletion by comment id and their user id. Anyone else is sent to login.
     */
    override fun onDelete() {
        if (UserInfo.getUserInfo(itemView.context).isLogin) {
            refreshAdapter?.isReplyListHeader(item.isReplyListHeader)
            commentInvoker?.deleteComment(item.commentid.toString(), UserInfo.getUserInfo(itemView.context).userid)
        } else {
            intoLogin()
        }
    }

    override fun getCommentType(): Int {
        return 3
    }
}

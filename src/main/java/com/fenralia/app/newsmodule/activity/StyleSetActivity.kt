package com.fenralia.app.newsmodule.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.assembly.views.LikeBadgeView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.view.CommentPopupWindow
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo

/**
 * Base of the news detail screens with a bottom bar. The screen's layout holds the bar
 * (bottomBarLayout) with the comment box (tvLetmeSay), share, collection and like buttons; this
 * base wires them to the comment input, ShareWrap, CollectionController and NewsLikePresenter,
 * shows the buttons that the detail config names, and lets the screen order and colour them.
 */
abstract class StyleSetActivity : HandleDataCollectActivity(), CommentPopupWindow.OnCommentListener {
    /** Set before onCreate by live screens: their bar is white on dark, and every like tap adds one. */
    var isLive = false
    var isWhiteColor = false
    /** Runs on each like tap, after the sign-in check. */
    var likeClickListener: View.OnClickListener? = null
    var catalogItem: CatalogItem? = null
    /** A back button for screens that put it in the bar (see orderView). */
    lateinit var bottomBack: ImageView
    private var likeType = 1
    private var shareWrap: ShareWrap? = null
    private var collectionController: CollectionController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bottomBack = ImageView(this)
        bottomBack.setImageResource(R.drawable.public_top_black_back)
        bottomBack.setOnClickListener { finish() }
        commentDialogFram.setOnCommentListener(this)
        findViewById<View>(R.id.tvLetmeSay).setOnClickListener { v ->
            if (UserInfo.isLogin(this)) {
                commentDialogFram.articleItem = articleItem
                commentDialogFram.show(v)
            } else {
                LoginUtils.invokeLogin(this)
            }
        }
        findViewById<View>(R.id.image_bottom_share).setOnClickListener { v -> shareWrap?.show(v) }
        findViewById<View>(R.id.image_bottom_collect).setOnClickListener { collectionController?.collection() }
        if (isLive) setWhiteBottomButton()
        val color = if (isWhiteColor) Color.WHITE else ContextCompat.getColor(this, R.color._333)
        findViewById<TextView>(R.id.tvLetmeSay).setTextColor(color)
        bottomBack.setColorFilter(color)
        findViewById<ImageView>(R.id.image_bottom_share).setColorFilter(color)
        orderView()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        refreshBottomStyle(articleItem, likeType)
    }

    /** The bar's buttons by their config keys. */
    fun prepareOriginalViewMap(): HashMap<String, View> {
        val map = HashMap<String, View>()
        map["comment_box"] = findViewById(R.id.tvLetmeSay)
        map["share_button"] = findViewById(R.id.linear_share_layout)
        map["collection_button"] = findViewById(R.id.linear_collect_layout)
        map["good_button"] = findViewById(R.id.linear_like_layout)
        return map
    }

    /** Puts the bar's buttons in the screen's order. */
    abstract fun orderView()

    /** Dark screens: white buttons. */
    abstract fun setWhiteBottomButton()

    fun showView(show: Boolean, view: View) {
        view.visibility = if (show) View.VISIBLE else View.GONE
    }

    abstract fun showLetMeSayWithConfig(show: Boolean)

    /**
     * Sets the bar up for the article: the configured buttons, share and collection of the item,
     * its likes (likeType is the likes' kind on the server) and the user's like status.
     */
    fun refreshBottomStyle(item: ArticleItem?, likeType: Int) {
        this.likeType = likeType
        val config = AppFactoryGlobalConfig.getAppServerConfigInfo(this)
        val buttons = config.newsDetailConfig.linkedHashSet
        val map = prepareOriginalViewMap()
        for (key in arrayOf("share_button", "collection_button", "good_button")) showView(buttons.contains(key), map[key]!!)
        showLetMeSayWithConfig(buttons.contains("comment_box"))
        val icons = config.newsDetailConfig.showIcon
        showIcon(R.id.image_bottom_share, icons.share_button_un_icon, R.drawable.common_share)

        shareWrap = ShareWrap(this, config.share_poster?.is_poster == 1, false).also { it.init(item, catalogItem) }
        collectionController = CollectionController(this, catalogItem, item, object : CollectionController.CollectStatusListener {
            override fun onCollectionStatus(isCollected: Boolean) {
                showCollected(isCollected)
            }

            override fun onCollectionOk(isCollected: Boolean, msg: String?) {
                showCollected(isCollected)
                toast(this@StyleSetActivity, msg)
            }

            override fun onCollectionErr(msg: String?) {
                toast(this@StyleSetActivity, msg)
            }
        }).also { it.checkCollection() }

        val badge = findViewById<LikeBadgeView>(R.id.likeBadgeView)
        val presenter = NewsLikePresenter(this, badge)
        presenter.isSupport = item?.isSupport ?: 0
        newsLikePresenter = presenter
        NewsLikePresenter.initLikes(presenter.addLikeDataInvoke, badge, badge.badgeTextView, item, this, likeType, isLive) {
            likeClickListener?.onClick(it)
        }
        badge.showBadgeText(true)
        badge.setArticleItem(item)
        badge.setLikeNum(item)
        getLikeStatus()
    }

    private fun showCollected(collected: Boolean) {
        val icons = AppFactoryGlobalConfig.getAppServerConfigInfo(this).newsDetailConfig.showIcon
        if (collected) showIcon(R.id.image_bottom_collect, icons.collection_button_on_icon, R.drawable.common_collected)
        else showIcon(R.id.image_bottom_collect, icons.collection_button_un_icon, R.drawable.common_un_collect)
    }

    /** The configured icon when there is one, else the built-in one. */
    private fun showIcon(id: Int, url: String?, builtIn: Int) {
        val image = findViewById<ImageView>(id)
        if (TextUtils.isEmpty(url)) image.setImageResource(builtIn)
        else load(image, url, ContextCompat.getDrawable(this, builtIn))
    }

    /** Reads whether the user likes the article and shows it on the like button. */
    abstract fun getLikeStatus()

    /** A comment from the bar's comment box was published. */
    override fun onComment(content: String, beReplayUserName: String?, beReplayUserId: String?) {
        toast(this, getString(R.string.live_comment_done))
    }

    override fun onDestroy() {
        super.onDestroy()
        commentDialogFram.destory()
    }
}

/*
 * Shows an article author's avatar, nickname and follow button, and handles taps on them. Avatar
 * and name taps open the author detail screen. A follow tap goes to `SpiderKit`, which reports
 * back through the `IAttentionCall` methods. Those methods update the button and then pass the
 * result on to the optional `call` listener. `setData` must run before any tap, since every action
 * reads `articleItem`.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.user.model.UserInfo
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.lanmelor.details.MediaAuthorDetailActivity

class BaseSpiderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, IAttentionCall {

    var spiderImage: ImageView
    var spiderAuthor: TextView
    var spiderFollow: TextView

    init {
        // The layout is inflated into this view first, so the three `findViewById` lookups can
        // find its children.
        inflate(context, R.layout.base_spider_layout, this)
        spiderImage = findViewById(R.id.spiderImage)
        spiderAuthor = findViewById(R.id.spiderAuthor)
        spiderFollow = findViewById(R.id.spiderFollow)
    }

    var articleItem: ArticleItem? = null

    fun setData(articleItem: ArticleItem) {
        setVisibility(View.VISIBLE)
        this.articleItem = articleItem
        val spider = articleItem.spider
        // If the placeholder drawable resolves to null, the avatar load is skipped entirely.
        ContextCompat.getDrawable(context, R.drawable.new_user_logo_login)?.let {
            spiderImage.load(spider?.userImage, it)
        }

        spiderAuthor.setText(spider?.userNickName)
        spiderFollow.setOnClickListener(this)
        spiderAuthor.setOnClickListener(this)
        spiderImage.setOnClickListener(this)
        checkIsAttention()
    }

    fun attention() {
        // Clicks stay disabled until `onAttentionResult` or `onAttentionFail` turns them back on,
        // so taps made while a request is pending do nothing.
        spiderFollow.isClickable = false
        SpiderKit.attention(context, articleItem?.spider?.userId, this)
    }

    fun checkIsAttention() {
        // When the user is not logged in, the button is shown with whatever text it already has
        // and no status request is made.
        if (!UserInfo.isLogin(context)) {
            spiderFollow.visibility = View.VISIBLE
            return
        }
        SpiderKit.getAttentionStatus(context, articleItem?.spider?.userId, this)
    }

    fun goSpiderHome() {
        val spider = articleItem?.spider
        // Navigation happens only when the author id is non-empty.
        if (!TextUtils.isEmpty(spider?.getUserId())) {
            MediaAuthorDetailActivity.start(context, spider?.userId)
        }
    }

    override fun onClick(v: View?) {
        AutoTrackerAgent.onViewClick(v)
        if (v == spiderAuthor || v == spiderImage) {
            goSpiderHome()
        } else if (v == spiderFollow) {
            attention()
        }
    }

    /**
     * This is an optional listener that receives each result after this view has updated itself.
     */
    var call: IAttentionCall? = null
    override fun onAttentionResult(attention: Boolean) {
        spiderFollow.visibility = View.VISIBLE
        spiderFollow.isClickable = true
        if (attention) {
            // `isSelected` drives the button's selector state, and the text changes along with it.
            spiderFollow.isSelected = true
            spiderFollow.text = "已关注"
        } else {
            spiderFollow.isSelected = false
            spiderFollow.text = "关注"
        }
        call?.onAttentionResult(attention)
    }

    override fun onAttentionFail() {
        // On failure the button becomes clickable again, but its text and selected state are left
        // unchanged.
        spiderFollow.isClickable = true
        call?.onAttentionFail()
    }
}

/*
 * Shows one self-media author's profile, fetched by id, and lets the reader follow or unfollow
 * that author. onCreate wires the follow button and starts the detail request. On success the
 * parsed author goes to show, which stores it in author and fills the views. A follow tap disables
 * the button and passes author's id to SpiderKit; the answer comes back through onAttentionResult
 * or onAttentionFail, and both re-enable the button. The author field is the shared state that the
 * follow callbacks update in place.
 */
package com.lanmelor.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.google.gson.Gson
import com.lanmelor.model.attentionlist.PublicNumber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** The page of a self-media author: name, avatar, fans, description and the follow button. */
class MediaAuthorDetailActivity : AppCompatActivity(), IAttentionCall {

    companion object {
        @JvmStatic
        fun start(context: Context, userId: String?) {
            val intent = Intent(context, MediaAuthorDetailActivity::class.java)
            intent.putExtra("author_id", userId)
            context.startActivity(intent)
        }
    }

    private var author: PublicNumber? = null
    private var request: Disposable? = null
    private lateinit var fans: TextView
    private lateinit var follow: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_author_detail)
        fans = findViewById(R.id.authorFans)
        follow = findViewById(R.id.authorFollow)
        follow.setOnClickListener {
            // Blocks further taps until SpiderKit answers through one of the two callbacks; before
            // the detail arrives, author is null and a null id is passed.
            follow.isClickable = false
            SpiderKit.attention(this, author?.userId, this)
        }
        val params = HashMap<String, String>()
        params["userId"] = intent.getStringExtra("author_id") ?: ""
        params["token"] = UserInfo.getUserInfo(this).access_token ?: ""
        request = DataInvokeUtil.getLanmeLorApi().spiderDetail(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json ->
                if (json.optBoolean("state")) {
                    show(Gson().fromJson(json.optJSONObject("data").toString(), PublicNumber::class.java))
                } else {
                    Utility.showToast(this, json.optJSONObject("error")?.optString("description"))
                }
            }, { Utility.showToast(this, getString(R.string.state_net_error)) })
    }

    private fun show(author: PublicNumber) {
        this.author = author
        val avatar = findViewById<ImageView>(R.id.authorAvatar)
        if (author.userImage.isNullOrEmpty() || author.userImage == "0") {
            avatar.setImageResource(R.drawable.new_user_logo_login)
        } else {
            avatar.load(author.userImage)
        }
        findViewById<TextView>(R.id.authorName).text = author.userName
        findViewById<TextView>(R.id.authorDescription).text = author.description
        fans.text = "粉丝" + author.fansNumber_format
        showFollow(author.isFollowed)
    }

    private fun showFollow(attention: Boolean) {
        follow.isSelected = attention
        follow.text = if (attention) "已关注" else "+ 关注"
    }

    override fun onAttentionResult(attention: Boolean) {
        follow.isClickable = true
        author?.let {
            // Counts only a real change of state, so a result equal to the current one leaves the
            // fans count alone; e.g. not followed with 9999 fans plus a follow result gives 10000,
            // shown as 1.0万.
            if (it.isFollowed != attention) it.fansNumber += if (attention) 1 else -1
            it.setAttention(attention)
            fans.text = "粉丝" + it.fansNumber_format
        }
        showFollow(attention)
    }

    override fun onAttentionFail() {
        follow.isClickable = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending detail request so its callbacks cannot reach the views of a finished
        // page.
        request?.dispose()
    }
}

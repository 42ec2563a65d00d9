package com.fenralia.app.newsmodule.utils

import android.content.Context
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Collection of the video that a player screen shows ([articleItem] changes as the user swipes).
 * Every answer names the source id of the item it concerns, so that a late answer for an item no
 * longer shown can be told apart.
 */
class LiteAvCollectionController(
    private val context: Context,
    catalogItem: CatalogItem,
    private val listener: CollectStatusListener
) {
    var articleItem: ArticleItem? = null

    interface CollectStatusListener {
        fun onCollectionErr(msg: String?)
        fun onCollectionStatus(sourceId: String?, collected: Boolean)
        fun onCollectionOk(sourceId: String?, collected: Boolean, msg: String?)
    }

    /** Tells whether the item is collected; for a signed-out user it is not. */
    fun checkCollection() {
        val item = articleItem ?: return
        if (!UserInfo.isLogin(context)) {
            listener.onCollectionStatus(convertappfacSourceId(item), false)
            return
        }
        call(item, DataInvokeUtil.getLanmeLorApi().getCollectionStatus(item.id, UserInfo.getUserInfo(context).userid), true)
    }

    /** Collects the item, or uncollects it when collected; a signed-out user is sent to sign in. */
    fun collection() {
        val item = articleItem ?: return
        if (!UserInfo.isLogin(context)) {
            LoginUtils.invokeLogin(context)
            return
        }
        call(item, DataInvokeUtil.getLanmeLorApi().collection(item.id, UserInfo.getUserInfo(context).userid), false)
    }

    private fun call(item: ArticleItem, request: Observable<JSONObject>, isStatusCheck: Boolean) {
        val sourceId = convertappfacSourceId(item)
        request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json ->
                if (!json.optBoolean("state")) {
                    listener.onCollectionErr(json.optJSONObject("error")?.optString("description"))
                    return@subscribe
                }
                val collected = json.optJSONObject("data")?.optBoolean("collected") ?: false
                if (isStatusCheck) listener.onCollectionStatus(sourceId, collected)
                else listener.onCollectionOk(sourceId, collected, if (collected) "收藏成功" else "取消收藏")
            }, { listener.onCollectionErr(it.message) })
    }

    companion object {
        /** The id under which the app factory's collections know [item]. */
        @JvmStatic
        fun convertappfacSourceId(item: ArticleItem): String = "appfac_${item.id}"
    }
}

package com.torvarex.project.shanshipin.utils.tiktok

import android.content.Context
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object TikTokUtils {
    /** Playable urls already resolved, by article id (touched on the main thread only). */
    private val playUrls = HashMap<Long, String>()

    /**
     * Hands the playable url of [item]'s video to [callBack]: at once when it was resolved before
     * (the pager resolves its pages ahead of the swipe that shows them), else once the server
     * has told it, on the main thread. A refusal is shown as a toast.
     */
    @JvmStatic
    fun optVideoInfo(context: Context, item: ArticleItem, callBack: UrlCallBack) {
        playUrls[item.id]?.let {
            callBack.onFinalUrl(it)
            return
        }
        DataInvokeUtil.getLanmeLorApi().getVideoUrl(item.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json ->
                val url = json.optJSONObject("data")?.optString("url")
                if (json.optBoolean("state") && !url.isNullOrEmpty()) {
                    playUrls[item.id] = url
                    callBack.onFinalUrl(url)
                } else {
                    json.optJSONObject("error")?.optString("description")?.let { ToastUtil.show(context, it) }
                }
            }, { it.printStackTrace() })
    }
}

package com.torvarex.project.shanshipin.utils.tiktok

import android.content.Context
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object TikTokUtils {
    /**
     * Hands the playable url of [item]'s video to [callBack] once the server has told it, on the
     * main thread. A refusal is shown as a toast.
     */
    @JvmStatic
    fun optVideoInfo(context: Context, item: ArticleItem, callBack: UrlCallBack) {
        DataInvokeUtil.getLanmeLorApi().getVideoUrl(item.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json ->
                val url = json.optJSONObject("data")?.optString("url")
                if (json.optBoolean("state") && !url.isNullOrEmpty()) {
                    callBack.onFinalUrl(url)
                } else {
                    json.optJSONObject("error")?.optString("description")?.let { ToastUtil.show(context, it) }
                }
            }, { it.printStackTrace() })
    }
}

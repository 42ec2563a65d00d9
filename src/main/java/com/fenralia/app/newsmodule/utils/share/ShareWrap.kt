/*
 * Picks the poster or simple share implementation once, at construction, and forwards every
 * `IShareWrap` call to it.
 */
package com.fenralia.app.newsmodule.utils.share

import android.content.Context
import android.view.View
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem

class ShareWrap(
    val context: Context,
    hasPoster: Boolean,
    showReport:Boolean =false

) : IShareWrap {

    /**
     * This is fixed in `init` and never replaced, so `hasPoster` cannot change after construction.
     */
    val share: IShareWrap

    init {
        share = if (hasPoster){
            PosterShareWrap(context,showReport)
        }else {
            SimpleShareWrap(context,showReport)
        }

    }
    override fun init(articleItem: ArticleItem?, catalogItem: CatalogItem?) {
        share.init(articleItem,catalogItem)
    }

    override fun show(view: View) {
        // A second call while the popup is visible does nothing.
        if (isShowing()) {
            return
        }
        share.show(view)

    }

    override fun isShowing(): Boolean {
        return share.isShowing()
    }

    override fun dismiss() {
        share.dismiss()
    }
}

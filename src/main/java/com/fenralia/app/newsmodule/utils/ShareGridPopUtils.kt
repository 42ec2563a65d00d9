/*
 * Creates a fresh ShareWrap on every call from the poster and report flags, hands it the article
 * and catalog, then shows it at view; nothing is kept between calls.
 */
package com.fenralia.app.newsmodule.utils

import android.content.Context
import android.view.View
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.utils.share.ShareWrap

/** Opens the share popup for an article at [view]. */
object ShareGridPopUtils {
    fun show(context: Context, articleItem: ArticleItem?, catalogItem: CatalogItem?, hasPoster: Boolean, showReport: Boolean, view: View) {
        val shareWrap = ShareWrap(context, hasPoster, showReport)
        shareWrap.init(articleItem, catalogItem)
        shareWrap.show(view)
    }
}

/*
 * Contract for share popups: init takes the article and catalog, show opens at a view, and
 * isShowing and dismiss query and close it.
 */
package com.fenralia.app.newsmodule.utils.share

import android.view.View
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem

/** A share popup for one article. */
interface IShareWrap {
    fun init(articleItem: ArticleItem?, catalogItem: CatalogItem?)
    fun show(view: View)
    fun isShowing(): Boolean
    fun dismiss()
}

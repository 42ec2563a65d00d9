package com.fenralia.app.newsmodule.utils

import android.content.Context
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import org.json.JSONObject

object ComponentClickUtils {
    /**
     * Opens [element] of [component] as a news item; without an element the component itself opens
     * (its url, the page behind its "more" link).
     */
    @JvmStatic
    fun OpenItemComponent(context: Context, component: ComponentItem?, element: JSONObject?) {
        val catalog = CatalogItem()
        catalog.catid = component?.orginDataObject?.optString("catalogId")
        val article = if (element != null) {
            ArticleItem.parse(element)
        } else {
            if (component == null) return
            ArticleItem().also {
                it.title = component.title
                it.url = component.orginDataObject.optString("url")
            }
        }
        NewsItemClickUtils.OpenItemNewsHandle(context, article.type, article, catalog)
    }
}

/*
 * Backs IShareWrap with a PosterShareGridPop and an SBShareUtils item list. init stores the
 * article and catalog. show rebuilds the list and opens the popup over the context's activity. The
 * popup forwards taps to onItemClick, which passes that same list and the stored article to
 * ShareGridClickUtil.
 */
package com.fenralia.app.newsmodule.utils.share

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.AdapterView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.view.PosterShareGridPop
import com.fenralia.app.share.model.ShareGridItem

/** The plain share grid: a tap closes it and hands the item to ShareGridClickUtil. */
class SimpleShareWrap(val context: Context, val showReport: Boolean) : AdapterView.OnItemClickListener, IShareWrap {
    var articleItem: ArticleItem? = null
    var catalogItem: CatalogItem? = null
    val sharePopWindow = PosterShareGridPop(context)
    val shareGridDataUtil = SBShareUtils()

    init {
        // Registering here routes every grid tap through the popup's own handling before
        // onItemClick runs.
        sharePopWindow.setShareGirdListener(this)
    }

    override fun init(articleItem: ArticleItem?, catalogItem: CatalogItem?) {
        this.articleItem = articleItem
        this.catalogItem = catalogItem
    }

    override fun show(view: View) {
        // A second show while open is ignored, so the list is not rebuilt under a visible grid.
        if (sharePopWindow.isShowing) return
        shareGridDataUtil.initBaseShareGridData(context)
        // The text equals ShareGridClickUtil.Report, which is how the click handler recognises
        // this entry; it is appended after the base items.
        if (showReport) shareGridDataUtil.BaseShareGridData.add(ShareGridItem("举报", R.drawable.news_report_ico, "举报"))
        sharePopWindow.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData)
        // The context must be an Activity; the cast throws otherwise, here and in onItemClick.
        sharePopWindow.show(context as Activity)
    }

    override fun isShowing(): Boolean = sharePopWindow.isShowing

    override fun dismiss() = sharePopWindow.dismiss()

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        ShareGridClickUtil.ShareGridClickHandle(shareGridDataUtil, position, articleItem, catalogItem, context as Activity)
    }
}

/*
 * Shows a share grid popup for an article and can switch that same popup into a poster mode, where
 * taps save or share a generated image instead of running a normal share. `show` rebuilds the grid
 * list in `shareGridDataUtil` and gives it to the popup. `onItemClick` reads that same list by
 * position, so the list and the adapter data must stay in step. `init` must supply the article
 * before the poster entry is tapped.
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
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.share.model.ShareGridItem

class PosterShareWrap(
    val context: Context,
    val showReport: Boolean
) : AdapterView.OnItemClickListener, IShareWrap {
    var articleItem: ArticleItem? = null
    var catalogItem: CatalogItem? = null
    /**
     * One popup is created per wrapper and reused across every `show`; its item clicks come back
     * to `onItemClick` through the listener set in `init`.
     */
    var sharePopWindow: PosterShareGridPop = PosterShareGridPop(context)
    var shareGridDataUtil: SBShareUtils = SBShareUtils()

    init {
        sharePopWindow.setShareGirdListener(this)
    }

    override fun show(view: View) {
        // Returning early keeps the grid from being rebuilt under a popup that is already open.
        if (sharePopWindow.isShowing) {
            return
        }

        // Poster mode is reset on every `show`, so a popup that was closed while in poster mode
        // reopens as the normal grid.
        sharePopWindow.setPosterShareMode(false)
        shareGridDataUtil.initBaseShareGridData(context)
        val poster = AppFactoryGlobalConfig.getAppServerConfigInfo(context).share_poster
        // When the server config has `is_poster` equal to 1, the poster entry is removed and then
        // added again, so only one copy stays in the list. `clickDismiss` is set to false so a tap
        // leaves the popup open and poster mode can take over in place.
        if (poster != null && poster.is_poster == 1) {
            shareGridDataUtil.removeGridItem(SBShareUtils.SharePoster)
            shareGridDataUtil.addPosterShareItem()
            sharePopWindow.clickDismiss = false
        }
        if (showReport)
            shareGridDataUtil.BaseShareGridData.add(ShareGridItem("举报", R.drawable.news_report_ico, "举报"))
        sharePopWindow.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData)
        // The context must be an Activity, or this cast throws `ClassCastException`.
        sharePopWindow.show(context as Activity)
    }

    override fun isShowing(): Boolean {
        return sharePopWindow.isShowing
    }

    override fun dismiss() {
        sharePopWindow.dismiss()
    }

    override fun init(articleItem: ArticleItem?, catalogItem: CatalogItem?) {
        this.articleItem = articleItem
        this.catalogItem = catalogItem
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes `BaseShareGridData`, which must be the same list last passed to
        // `setShareGridAdaptorData`.
        if (SBShareUtils.SharePoster == shareGridDataUtil.BaseShareGridData[position].label) {
            // Switch the grid into poster share mode
            shareGridDataUtil.removeGridItem(SBShareUtils.SharePoster)
            // The poster entry, copy-link entry and report entry are taken out, and a save-image
            // entry is added. The reduced list is then pushed to the adapter.
            shareGridDataUtil.removeGridItem(SBShareUtils.CopyLink)
            shareGridDataUtil.removeGridItem("举报")
            shareGridDataUtil.addSavePosterImage()
            sharePopWindow.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData)

            // This needs `init` to have been called with a non-null article, or the `!!` throws.
            sharePopWindow.updateData(AppFactoryGlobalConfig.getAppServerConfigInfo(context).share_poster, articleItem!!)
            sharePopWindow.setPosterShareMode(true)
        } else {
            if (sharePopWindow.isPosterShareMode) {
                // In poster mode the save entry saves the image. Every other label is expected to
                // have an entry in `shareMediaMap` to pick the share target.
                if (SBShareUtils.Save2Phone == shareGridDataUtil.BaseShareGridData[position].label) {
                    sharePopWindow.saveImage()
                } else sharePopWindow.shareImage(
                    ShareGridClickUtil.shareMediaMap[shareGridDataUtil.BaseShareGridData[position].label]!!
                )
            } else {
                // Normal mode closes the popup first and then hands the tapped position to the
                // shared click handler.
                sharePopWindow.dismiss()
                ShareGridClickUtil.ShareGridClickHandle(shareGridDataUtil, position, articleItem, catalogItem, context as Activity)
            }
        }
    }
}

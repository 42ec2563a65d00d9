/*
 * Builds one pager page per video and ties it to the preloader. instantiateItem inflates the page,
 * tags the view with its holder, loads the cover and asks the server for the playable url. That
 * url is stored on the holder and queued for preloading at the page's position. destroyItem reads
 * the holder back from the tag to drop that url's preload task.
 */
package com.torvarex.project.shanshipin.listadpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.torvarex.project.shanshipin.utils.tiktok.PreloadManager
import com.torvarex.project.shanshipin.utils.tiktok.TikTokUtils
import com.torvarex.project.shanshipin.utils.tiktok.TikTokView
import com.torvarex.project.shanshipin.utils.tiktok.UrlCallBack

/**
 * One full-screen page per short video: its cover under a touch layer, with room for the screen's
 * single player between them. Each page's view carries its [ViewHolder] as tag, and each page's
 * video is preloaded while the page exists.
 */
class TiktokAdapter(private val context: Context, private val videos: List<ArticleItem>) : PagerAdapter() {

    override fun getCount(): Int = videos.size

    /**
     * instantiateItem returns the page view itself, so identity is the match.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.xxqa_item_douhuier_page, container, false)
        val holder = ViewHolder(view)
        holder.mPosition = position
        view.tag = holder
        val item = videos[position]
        ContextCompat.getDrawable(context, R.drawable.default_image_load)?.let { load(holder.mThumb, item.logo, it) }
        TikTokUtils.optVideoInfo(context, item, object : UrlCallBack {
            override fun onFinalUrl(url: String) {
                // The url can arrive after destroyItem has removed the page; skipping it then
                // keeps a preload task from being added that nothing would remove.
                if (view.parent == null) return
                holder.url = url
                PreloadManager.getInstance(context).addPreloadTask(url, position)
            }
        })
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as View
        container.removeView(view)
        (view.tag as ViewHolder).url?.let { PreloadManager.getInstance(context).removePreloadTask(it) }
    }

    class ViewHolder(view: View) {
        var mPosition = 0
        /**
         * Null until the server answers; while it is null, destroyItem has no task to remove.
         */
        var url: String? = null
        val mThumb: ImageView = view.findViewById(R.id.iv_thumb)
        val mTikTokView: TikTokView = view.findViewById(R.id.tiktok_View)
        val mPlayerContainer: FrameLayout = view.findViewById(R.id.container)
    }
}

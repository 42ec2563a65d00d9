package com.fenralia.app.newsmodule.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.gardavia.HeBeiXMLDetailActivity
import com.torvarex.moudle_live.LivePlayActivity
import com.torvarex.project.shanshipin.activity.TikTokActivity
import org.json.JSONArray
import org.json.JSONObject

/** Opens a news item in the screen for its type and keeps the reading history. */
object NewsItemClickUtils {
    /**
     * A live; appCustomParams {"movie":{"liveStyle":1}} is the live play screen, other styles the
     * micro-live; "screenStyleFlag":1 there opens the live play screen in its landscape layout.
     */
    const val TYPE_LIVE = 15
    const val TYPE_SHORT_VIDEO = 5
    const val LIVE_STYLE_PLAY = 1
    private const val HISTORY_MAX = 50

    @JvmStatic
    fun OpenItemNewsHandle(context: Context, type: Int, article: ArticleItem?, catalog: CatalogItem?, vararg other: Any?) {
        OpenItemNewsHandle(context, type, article, catalog, null as Intent?, *other)
    }

    /** As above; [extraIntent] (its flags and extras) is the intent that starts the screen. */
    @JvmStatic
    fun OpenItemNewsHandle(context: Context, type: Int, article: ArticleItem?, catalog: CatalogItem?, extraIntent: Intent?, vararg other: Any?) {
        if (article == null) return
        val intent = extraIntent ?: Intent()
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            when (type) {
                TYPE_LIVE -> {
                    val screen = if (movieParam(article, "liveStyle") == LIVE_STYLE_PLAY) LivePlayActivity::class.java else HeBeiXMLDetailActivity::class.java
                    intent.setClass(context, screen)
                        .putExtra("data", article)
                        .putExtra("catalog", catalog)
                        .putExtra("navigate_id", catalog?.catid)
                        .putExtra("category", catalog?.catalog_type)
                        .putExtra("IS_LANDSCAPE", movieParam(article, "screenStyleFlag") == 1)
                    context.startActivity(intent)
                }
                TYPE_SHORT_VIDEO -> TikTokActivity.startActivity(context, arrayListOf(article), 0, catalog?.catid ?: "", 0, 0)
                else -> {
                    // no screen of its own in this app: its page opens where the system shows links
                    if (TextUtils.isEmpty(article.url)) return
                    context.startActivity(intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(article.url)))
                }
            }
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            return
        }
        addHistory(context, article)
    }

    private fun movieParam(article: ArticleItem, key: String): Int = try {
        JSONObject(article.appCustomParams).optJSONObject("movie")?.optInt(key) ?: 0
    } catch (e: Exception) {
        0
    }

    /** Puts the item first in the reading history (newest first, no repeats, at most 50). */
    @JvmStatic
    fun addHistory(context: Context, article: ArticleItem) {
        val prefs = context.getSharedPreferences("news_history", Context.MODE_PRIVATE)
        val old = JSONArray(prefs.getString("items", "[]"))
        val items = JSONArray().put(
            JSONObject().put("id", article.id).put("type", article.type).put("title", article.title)
                .put("logo", article.logo).put("url", article.url)
        )
        for (i in 0 until old.length()) {
            if (items.length() < HISTORY_MAX && old.getJSONObject(i).optLong("id") != article.id) items.put(old.get(i))
        }
        prefs.edit().putString("items", items.toString()).apply()
    }
}

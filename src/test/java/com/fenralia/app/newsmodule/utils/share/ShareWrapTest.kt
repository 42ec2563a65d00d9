/*
 * Drives ShareWrap's popup inside a Robolectric activity and reads its platform grid through the
 * grid's adapter. open builds the wrap, binds the article and shows it; grid reaches the popup
 * through whichever of PosterShareWrap or SimpleShareWrap the wrap holds; tap clicks the cell
 * whose label matches and then lets pending work run. Shares are read from the last entry of
 * ShareAction.shared, and the poster test sets a share_poster config that stop clears so later
 * tests start without it.
 */
package com.fenralia.app.newsmodule.utils.share

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Environment
import android.widget.GridView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig.ServerAppConfigInfo.SharePoster
import com.fenralia.app.share.model.ShareGridItem
import com.ralrevo.app.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import testkit.Screens

/** The share popup, plain and with the poster mode. */
@RunWith(RobolectricTestRunner::class)
class ShareWrapTest {
    private lateinit var server: StandInServer
    private lateinit var activity: Activity
    /**
     * The article url points at the loopback port used by the server, and its logo is empty.
     */
    private val article = ArticleItem.parse(JSONObject("{\"id\":5,\"title\":\"标题\",\"summary\":\"摘要\",\"url\":\"http://127.0.0.1:18080/a/5\",\"logo\":\"\"}"))

    @Before
    fun start() {
        // A new server is started for each test and shut down in stop.
        server = StandInServer.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stop() {
        // Cleared before shutdown so a poster config set in one test does not carry into the next.
        AppFactoryGlobalConfig.getAppServerConfigInfo(activity).share_poster = null
        server.shutdown()
    }

    private fun open(hasPoster: Boolean, showReport: Boolean): ShareWrap {
        val wrap = ShareWrap(activity, hasPoster, showReport)
        // init takes the article with null as its second argument, and show anchors the popup on
        // the decor view.
        wrap.init(article, null)
        wrap.show(activity.window.decorView)
        return wrap
    }

    private fun grid(wrap: ShareWrap): GridView {
        val share = wrap.share
        // The cast to SimpleShareWrap throws if the share is neither kind.
        val pop = if (share is PosterShareWrap) share.sharePopWindow else (share as SimpleShareWrap).sharePopWindow
        return pop.contentView.findViewById(R.id.shareGrid)
    }

    private fun labels(wrap: ShareWrap): List<String> = grid(wrap).adapter.let { a -> (0 until a.count).map { (a.getItem(it) as ShareGridItem).label } }

    private fun tap(wrap: ShareWrap, label: String) {
        // Clicking by the position of a label keeps the test independent of where a platform sits
        // in the grid; performItemClick with a null view calls the grid's item click listener.
        val position = labels(wrap).indexOf(label)
        grid(wrap).performItemClick(null, position, position.toLong())
        Screens.settle()
    }

    @Test
    fun plainGridSharesTheArticleToAPlatformAndCloses() {
        val wrap = open(false, false)
        assertTrue(wrap.isShowing())
        // Without poster or report, the grid lists five platforms and then copy link, in this
        // order.
        assertEquals(listOf("微信", "朋友圈", "QQ", "QQ空间", "微博", "复制链接"), labels(wrap))
        tap(wrap, "微信")
        assertFalse(wrap.isShowing())
        // The last recorded share carries the platform and a UMWeb holding the article's title and
        // url.
        val shared = ShareAction.shared.last()
        assertEquals(SHARE_MEDIA.WEIXIN, shared.platform)
        assertEquals("标题", (shared.media as UMWeb).title)
        assertEquals("http://127.0.0.1:18080/a/5", (shared.media as UMWeb).url)
    }

    @Test
    fun copyLinkAndReport() {
        val wrap = open(false, true)
        // showReport adds the report entry at the end of the grid.
        assertEquals("举报", labels(wrap).last())
        tap(wrap, "复制链接")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("http://127.0.0.1:18080/a/5", clipboard.primaryClip!!.getItemAt(0).text)
        wrap.show(activity.window.decorView)
        tap(wrap, "举报")
        // The report answer arrives asynchronously, so the clock runs up to 3000 ms before the
        // toast is read.
        Screens.settle(3000)
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun posterModeSavesAndSharesThePosterImage() {
        // is_poster 1 in the server config together with hasPoster true puts the poster entry
        // second to last, just before report.
        AppFactoryGlobalConfig.getAppServerConfigInfo(activity).share_poster = SharePoster().apply { is_poster = 1 }
        val wrap = open(true, true)
        assertEquals("生成海报", labels(wrap)[labels(wrap).size - 2])
        // Tapping it keeps the same popup open and switches it into poster mode, where copy link
        // gives way to save image.
        tap(wrap, "生成海报")
        val pop = (wrap.share as PosterShareWrap).sharePopWindow
        assertTrue(pop.isShowing)
        assertTrue(pop.isPosterShareMode)
        assertEquals(listOf("微信", "朋友圈", "QQ", "QQ空间", "微博", "保存图片"), labels(wrap))
        // a second show while open changes nothing
        wrap.show(activity.window.decorView)
        assertTrue(pop.isPosterShareMode)

        tap(wrap, "保存图片")
        // Save image writes a non-empty png into the app's external Pictures directory.
        val saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!
        assertTrue(saved.any { it.name.endsWith(".png") && it.length() > 0 })
        // In poster mode a platform receives a UMImage with a bitmap instead of a UMWeb, and the
        // popup closes.
        tap(wrap, "QQ")
        val shared = ShareAction.shared.last()
        assertEquals(SHARE_MEDIA.QQ, shared.platform)
        assertNotNull((shared.media as UMImage).bitmap)
        assertFalse(wrap.isShowing())
    }
}

/*
 * Starts WXEntryActivity and WXPayEntryActivity with intents shaped like the ones WeChat sends: an
 * SDK request or response written into a bundle, plus message extras and a checksum over them.
 * showMessage builds ShowMessageFromWX requests whose extInfo is a JSON string, and its type and
 * id decide which screen opens. Each test checks that the entry finishes, and, through
 * Screens.nextStarted, what it launched and with which data. The pay test checks only the toast
 * and the finish.
 */
package com.tornerex.zhaohua_sd.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.fenralia.app.model.news.ArticleItem
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelpay.PayResp
import com.torvarex.moudle_live.LivePlayActivity
import com.torvarex.project.shanshipin.activity.TikTokActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import testkit.Screens
import com.tencent.mm.opensdk.channel.a.a as Checksum

/** The WeChat entry and pay entry, started as WeChat starts them. */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    /** The intent WeChat sends: the request or response bundle, signed with the SDK's checksum. */
    private fun fromWeChat(target: Class<out Activity>, fill: (Bundle) -> Unit): Intent {
        // The caller fills the bundle first, and the message extras are added on top of it in the
        // same intent.
        val bundle = Bundle()
        fill(bundle)
        val content = "weixin://sendreq"
        val version = 638058496
        return Intent(RuntimeEnvironment.getApplication(), target).putExtras(bundle)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", version)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", Checksum.a(content, version, "com.tencent.mm"))
    }

    private fun start(target: Class<out Activity>, fill: (Bundle) -> Unit): Activity {
        val activity = Robolectric.buildActivity(target, fromWeChat(target, fill)).setup().get()
        // A short settle lets the entry handle the intent and start or finish before the
        // assertions run.
        Screens.settle(200)
        return activity
    }

    /**
     * Returns a fill function rather than a bundle, so the request is written into whatever bundle
     * fromWeChat creates.
     */
    private fun showMessage(extInfo: String): (Bundle) -> Unit = { bundle ->
        val req = ShowMessageFromWX.Req()
        req.message = WXMediaMessage(WXAppExtendObject().apply { this.extInfo = extInfo })
        req.toBundle(bundle)
    }

    @Test
    fun showMessageOpensTheArticleAndFinishes() {
        // extInfo type 15 with liveStyle 1 routes to the live player, which receives an
        // ArticleItem under "data" carrying the id and title from the JSON.
        val activity = start(WXEntryActivity::class.java, showMessage("{\"type\":15,\"liveStyle\":1,\"id\":42,\"title\":\"直播标题\"}"))
        assertTrue(activity.isFinishing)
        val opened = Screens.nextStarted()!!
        assertEquals(LivePlayActivity::class.java.name, opened.component!!.className)
        val article = opened.getParcelableExtra<ArticleItem>("data")!!
        assertEquals(42L, article.id)
        assertEquals("直播标题", article.title)

        // a shared short video opens the short-video screen on it
        start(WXEntryActivity::class.java, showMessage("{\"type\":5,\"id\":9002,\"title\":\"老街里的手艺人\"}"))
        assertEquals(TikTokActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
        assertEquals(listOf(9002L), TikTokActivity.staticVideoList!!.map { it.id })
    }

    @Test
    fun otherRequestsAndBadExtInfoOnlyFinish() {
        // A get-message request, extInfo that is not JSON, and a launch request each finish the
        // entry without opening any screen.
        val requests: List<(Bundle) -> Unit> = listOf(
            { bundle: Bundle -> GetMessageFromWX.Req().toBundle(bundle) },
            showMessage("not json"),
            { bundle: Bundle -> LaunchFromWX.Req().toBundle(bundle) })
        for (fill in requests) {
            assertTrue(start(WXEntryActivity::class.java, fill).isFinishing)
            assertNull(Screens.nextStarted())
        }
    }

    @Test
    fun payResultFinishesAsNotCompleted() {
        // Even a response with ERR_OK finishes the pay entry with the payment-not-completed toast.
        val activity = start(WXPayEntryActivity::class.java) { bundle ->
            PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK }.toBundle(bundle)
        }
        assertTrue(activity.isFinishing)
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast())
    }
}

/*
 * Runs HeBeiXMLDetailActivity, the live room screen, against a server with seeded lives, with
 * every media source reported as one minute long. Each test starts the screen for one live through
 * room or open, waits with Screens.settle for its loads, then drives it with clicks, EventBus
 * LoginEvent posts and messages sent through MicroLiveRoutes.room, and reads views, fragments and
 * toasts back. startIn rewrites a live's start time and status in the server data, so it has to
 * run before the screen is built. signIn only saves a UserInfo; an open screen learns of it from
 * the LoginEvent posted afterwards, so the two go together.
 */
package com.gardavia

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.iwgang.countdownview.CountdownView
import com.androidkun.xtablayout.XTabLayout
import com.fenralia.app.cloud.ijkplayersdk.video.VideoPlayer
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.standin.SignInActivity
import com.gardavia.view.DanmuView
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import standin.MicroLiveRoutes
import standin.StandInServer
import testkit.Screens
import java.io.ByteArrayInputStream
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HeBeiXMLDetailActivityTest {
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Sends room messages for a live id: comment and bullet flags, forbids and red packages.
     */
    private val room get() = MicroLiveRoutes.room

    @Before
    fun setUp() {
        server = StandInServer.start()
        // the host plays whatever it is given as a one-minute video
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /** The screen as the home starts it for a micro-live item (seeded lives 7001…7005). */
    private fun room(id: Long) = Robolectric.buildActivity(HeBeiXMLDetailActivity::class.java,
            Intent(app, HeBeiXMLDetailActivity::class.java).putExtra("data", ArticleItem().also { it.id = id })).setup()

    private fun open(id: Long): HeBeiXMLDetailActivity {
        val activity = room(id).get()
        // 3000 ms gives the screen's server loads time to answer before the caller reads views.
        Screens.settle(3000)
        return activity
    }

    /** Moves the seeded live [id]'s start to [millis] from now. */
    private fun startIn(id: Long, millis: Long) {
        val lives = server.data.getJSONArray("liveRooms")
        // The start is written as yyyy-MM-dd HH:mm:ss with the China locale, and status is set to
        // 0 with it; for example millis of 24 * 3600_000 puts the start one day from now.
        val start = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(System.currentTimeMillis() + millis))
        for (i in 0 until lives.length()) {
            // Only lives whose articleId matches are changed; an id with no seeded live changes
            // nothing.
            if (lives.getJSONObject(i).getLong("articleId") == id) lives.getJSONObject(i).put("startTime", start).put("status", 0)
        }
    }

    private fun signIn(uid: String) {
        // The UserInfo parsed by Gson carries only a user id and a token.
        Gson().fromJson("{\"userid\":\"$uid\",\"access_token\":\"t\"}", UserInfo::class.java).save(app)
    }

    private fun publishComment(articleId: Long, text: String) {
        // Publishes as user u2001 and blocks on the first result, so the comment exists on the
        // server before the next step runs.
        DataInvokeUtil.getLanmeLorApi().publishComment(mapOf("user_id" to "u2001", "article_id" to "$articleId", "content" to text)).blockingFirst()
    }

    private fun text(activity: HeBeiXMLDetailActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun liveItemPlaysFirstSourceOnLiveTabAndAppendsRoomComments() {
        // Published before the screen opens, so it must come back among the loaded comments.
        publishComment(7001, "早到的评论")
        val activity = open(7001)
        val player = activity.findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer)
        // The player holds the first source of the first media object, the live's main m3u8
        // stream.
        assertTrue(player.mediaObjs[0].mediaItem[0].address.endsWith("live/7001-main.m3u8"))
        activity.findViewById<View>(R.id.xmHeaderVideoButton).performClick()
        Screens.settle(500)
        assertTrue(player.isPlaying)

        val tabs = activity.findViewById<XTabLayout>(R.id.xmFooterNorTab)
        // On open the screen selects the second tab, the live tab, and the pager follows it.
        assertEquals(1, tabs.selectedTabPosition)
        assertEquals(1, activity.findViewById<ViewPager>(R.id.xmFooterNorPager).currentItem)
        assertEquals("直播", tabs.getTabAt(1)!!.customView!!.findViewById<TextView>(R.id.ttvv).text.toString())

        val comments = activity.imCommentFragment!!.adapter!!.data
        // The list opens with a tip row, and the comment published earlier comes last.
        assertTrue(comments[0].isTip)
        assertEquals("早到的评论", comments.last().content)
        val shown = comments.size
        // A comment published while the room is open arrives within 2500 ms and is appended as
        // exactly one row.
        publishComment(7001, "直播中的评论")
        Screens.settle(2500)
        assertEquals("直播中的评论", comments.last().content)
        assertEquals(shown + 1, comments.size)

        // a swipe to the comment page goes there without turning back to the live page
        val pager = activity.findViewById<ViewPager>(R.id.xmFooterNorPager)
        val pages = ArrayList<Int>()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pages.add(position)
            }
        })
        // Jumping straight to page 2 must fire one selection only; a snap back to the live page
        // would add a second entry.
        pager.currentItem = 2
        assertEquals(listOf(2), pages)
    }

    @Test
    fun commentsAnsweredAfterTheScreenIsLeftAreDropped() {
        // A refresh is started and the screen is torn down before its answer is handled; the test
        // passes when nothing fails after that.
        val controller = room(7001)
        Screens.settle(3000)
        val comments = controller.get().imCommentFragment!!
        comments.onRefresh(comments.requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout))
        controller.pause().stop().destroy()
        Screens.settle()
        // a pager may show the comment page before its view exists
        HeBeiCommentFragment().setUserVisibleHint(true)
    }

    @Test
    fun aScreenRecreatedWithoutFinishingLetsGoOfTheBus() {
        val controller = room(7001)
        val old = controller.get()
        // recreate destroys the old instance without finishing it, and that instance must leave
        // the default EventBus.
        controller.recreate()
        assertFalse(EventBus.getDefault().isRegistered(old))
        // The new instance is torn down too, so it leaves the bus before the next test.
        controller.pause().stop().destroy()
    }

    @Test
    fun previewBooksAfterSignInCancelsAndRefusesInsideCutoff() {
        // With the start a day away the screen shows the preview with a running countdown.
        startIn(7003, 24 * 3600_000L)
        val activity = open(7003)
        assertTrue(activity.findViewById<CountdownView>(R.id.xmFooterPreCountDown).remainTime > 0)
        val make = activity.findViewById<TextView>(R.id.xmFooterPreMake)
        make.performClick()
        // Signed out, the booking tap opens sign-in instead of booking.
        assertEquals(SignInActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        signIn("u1001")
        // The LoginEvent lets the open screen pick up the saved user; the button still reads
        // unbooked.
        EventBus.getDefault().post(LoginEvent(UserInfo.getUserInfo(app)))
        Screens.settle()
        assertEquals("预约", make.text.toString())
        // Each tap toggles between booked and unbooked.
        make.performClick()
        Screens.settle()
        assertEquals("已预约", make.text.toString())
        make.performClick()
        Screens.settle()
        assertEquals("预约", make.text.toString())

        val function = AppFactoryGlobalConfig.getAppServerConfigInfo(app).otherFunction
        val cutoff = function.push_appointment_time
        // Setting the cutoff to 2 * 24 * 60 = 2880 puts the start, a day away, inside it, so the
        // tap is refused with a toast and the button stays unbooked.
        function.push_appointment_time = 2 * 24 * 60
        try {
            make.performClick()
            Screens.settle()
            assertEquals("预约", make.text.toString())
            assertTrue((ShadowToast.getLatestToast().view as TextView).text.contains("无法预约"))
        } finally {
            function.push_appointment_time = cutoff
        }
    }

    @Test
    fun deepLinkToEndedLiveShowsItsTitleAndEndTime() {
        // Opened by a deep link carrying articleid, title and cname in the query instead of a data
        // extra; the title shown comes from the link.
        val uri = Uri.parse("ralrevo://microlive?articleid=7004&title=" + Uri.encode("往期直播") + "&cname=live")
        val activity = Robolectric.buildActivity(HeBeiXMLDetailActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()
        Screens.settle(3000)
        // An ended live shows its end time as the seeded string.
        assertEquals("2026-12-01 12:00:00", text(activity, R.id.xmHeaderOverTime))
        assertEquals("往期直播", text(activity, R.id.xmHeaderTitle))
    }

    @Test
    fun roomMessagesMuteShowBulletsAndCountDownRedPackages() {
        val activity = open(7001)
        activity.findViewById<View>(R.id.xmHeaderVideoButton).performClick()
        Screens.settle(500)
        // signed in inside the room: the room links again under the user
        signIn("u1001")
        EventBus.getDefault().post(LoginEvent(UserInfo.getUserInfo(app)))
        Screens.settle()
        val say = activity.findViewById<TextView>(R.id.tv_letme_say)

        // Comment flag 0 mutes everyone and disables the input; flag 1 enables it again.
        room.setCommentFlag(7001, 0)
        Screens.settle()
        assertEquals("全员禁言中...", say.text.toString())
        assertFalse(say.isEnabled)
        room.setCommentFlag(7001, 1)
        Screens.settle()
        assertTrue(say.isEnabled)
        // A forbid aimed at another user leaves the input enabled; only the forbid for the
        // signed-in u1001 mutes it.
        room.forbid(7001, "u2001", 1)
        Screens.settle()
        assertTrue(say.isEnabled)
        room.forbid(7001, "u1001", 1)
        Screens.settle()
        assertEquals("禁言中...", say.text.toString())
        assertFalse(say.isEnabled)

        val danmu = activity.findViewById<DanmuView>(R.id.danmuView)
        // Bullets start on; flag 0 turns Flag off and hides the view.
        assertTrue(danmu.Flag)
        room.setBulletScreenFlag(7001, 0)
        Screens.settle()
        assertFalse(danmu.Flag)
        assertEquals(View.GONE, danmu.visibility)

        // The start is in epoch seconds, 90 s ahead, so the countdown reads 01:30 at once and
        // stays inside 01:20 to 01:39 while settling; a tap before the start only toasts.
        room.sendRedPackage(7001, 1, System.currentTimeMillis() / 1000 + 90, "1.00")
        Screens.settle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llRedPackage).visibility)
        assertTrue(text(activity, R.id.tv_timedown).matches(Regex("01:[23]\\d")))
        activity.findViewById<View>(R.id.llRedPackage).performClick()
        assertEquals("红包还未开始，请稍候", ShadowToast.getTextOfLatestToast())

        // A start of 0 is already past, so the tap opens the package and a popup shows its amount.
        room.sendRedPackage(7001, 1, 0, "2.50")
        Screens.settle()
        activity.findViewById<View>(R.id.llRedPackage).performClick()
        Screens.settle()
        val popup = shadowOf(app).latestPopupWindow.contentView as TextView
        assertEquals("恭喜获得 2.50 元", popup.text.toString())
        // the package won waits in the user's red envelopes
        popup.performClick()
        // Screens.launch builds the started screen so that its texts can be searched.
        val envelopes = Screens.launch(Screens.nextStarted()!!)
        Screens.settle()
        assertTrue(Screens.texts(envelopes.window.decorView).contains("2.50"))
    }

    @Test
    fun anImageTextLiveShowsItsPosterInsteadOfAPlayer() {
        // Live 7005 is an image-text live: a poster instead of a player, and no camera button.
        val activity = open(7005)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.xmHeaderImagePoster).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.xmFooterNorCamera).visibility)
        assertEquals(null, activity.findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer))
        // without the intro tab the live tab comes first, with the sort arrows
        val tabs = activity.findViewById<XTabLayout>(R.id.xmFooterNorTab)
        // Only the first tab shows the sort arrows.
        assertEquals(listOf(View.VISIBLE, View.GONE), (0..1).map { tabs.getTabAt(it)!!.customView!!.findViewById<View>(R.id.ll_paixu).visibility })
        room.setBulletScreenFlag(7005, 0)
        Screens.settle()
        // The bullet flag still reaches DanmuView when there is no player.
        assertFalse(activity.findViewById<DanmuView>(R.id.danmuView).Flag)
    }

    @Test
    fun anImageTextPreviewShowsItsPosterWhenTheCountdownEnds() {
        // With the start 2 s away the preview shows first; after 2 s more the countdown ends and
        // the poster takes its place.
        startIn(7005, 2000)
        val activity = open(7005)
        Screens.settle(2000)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.xmHeaderPreLayout).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.xmHeaderImagePoster).visibility)
    }

    @Test
    fun sortToggleReloadsLivePostsInTheOtherOrderAndTakesNewPosts() {
        val activity = open(7001)
        val live = activity.liveFragment!!
        // Live posts load with the highest id first; a tap on the already selected live tab, child
        // 1, flips isUp and reloads them lowest id first.
        assertEquals(listOf(2L, 1L), live.posts.map { it.id })
        activity.findViewById<XTabLayout>(R.id.xmFooterNorTab).getChildAt(1).performClick()
        Screens.settle()
        assertTrue(activity.isUp())
        assertEquals(listOf(1L, 2L), live.posts.map { it.id })

        // a user with live permission publishes a post with an image through the publish screen
        signIn("u2001")
        // The publish screen reads ARTICLE_ID as a string; its text field, pick button and send
        // button are found by position as the first three children of its root view.
        val publish = Robolectric.buildActivity(MicroLivePublishImgTextActivity::class.java, Intent()
                .putExtra("ARTICLE_ID", "7001")).setup().get()
        val picked = Uri.parse("content://photos/1")
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        val buttons = publish.window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (buttons.getChildAt(0) as EditText).setText("日出了")
        buttons.getChildAt(1).performClick()
        // The picker result is fed back with the content uri registered above, whose stream holds
        // three bytes.
        shadowOf(publish).receiveResult(shadowOf(publish).nextStartedActivity, Activity.RESULT_OK, Intent().setData(picked))
        buttons.getChildAt(2).performClick()
        Screens.settle()
        // After sending, the screen finishes and the post shows up last in the live list, which is
        // now in ascending order.
        assertTrue(publish.isFinishing)
        val post = live.posts.last()
        assertEquals("日出了", post.content)
        // The post's image url serves back the same three bytes that were picked.
        assertEquals(listOf<Byte>(1, 2, 3), URL(post.images!![0]).readBytes().toList())
    }
}

/*
 * Drives LivePlayActivity under Robolectric against a StandInServer and MicroLiveRoutes.room. The
 * ShadowMediaPlayer provider records every source it is asked to play and reports each as a
 * ten-minute stream. Articles 7001 to 7004 cover a live stream, a replay, a live still waiting,
 * and an ended live; the tests check which URL was played and what the screen shows for each. Room
 * events pushed through room (comment flags, forbids, red packages) and a LoginEvent on EventBus
 * change the comment input and the bar. Comments added to server.data show up after settling.
 */
package com.torvarex.moudle_live

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenralia.app.assembly.views.LikeBadgeView
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.standin.SignInActivity
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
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
import org.robolectric.shadows.util.DataSource
import standin.MicroLiveRoutes
import standin.StandInServer
import testkit.Screens
import xyz.doikki.videoplayer.player.VideoView
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LivePlayActivityTest {
    private lateinit var server: StandInServer
    /**
     * Every DataSource the player is given ends up here, so tests can assert both what played and
     * what never played.
     */
    private val played = ArrayList<DataSource>()
    private val app get() = RuntimeEnvironment.getApplication()
    private val room get() = MicroLiveRoutes.room

    @Before
    fun setUp() {
        server = StandInServer.start()
        // the host plays every source it is given as a 10 min stream, and notes which
        ShadowMediaPlayer.setMediaInfoProvider { source -> played.add(source); ShadowMediaPlayer.MediaInfo(600_000, 0) }
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Two seconds of settling lets the article load, playback start and the comment history
     * arrive.
     */
    private fun open(intent: Intent): LivePlayActivity {
        val activity = Robolectric.buildActivity(LivePlayActivity::class.java, intent).setup().get()
        Screens.settle(2000)
        return activity
    }

    /** Opened from a list item of the live kind, as the home hands it over. */
    private fun open(id: Long) = open(Intent(app, LivePlayActivity::class.java).putExtra("data", ArticleItem().also { it.id = id }))

    /**
     * Builds the expected source from the app's base_url, e.g. "live/7001.m3u8" appended to it, in
     * the same form the media player records.
     */
    private fun url(path: String) = DataSource.toDataSource(app.getString(R.string.base_url) + path)

    private fun text(activity: LivePlayActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * The texts of the comment list in adapter order, the room notice first.
     */
    private fun comments(activity: LivePlayActivity) = activity.commentAdapter!!.data.map { it.content }

    /**
     * Saves user u9 with token t9. Later the forbid on "u9" is aimed at exactly this user.
     */
    private fun signIn() = Gson().fromJson("{\"userid\":\"u9\",\"access_token\":\"t9\"}", UserInfo::class.java).save(app)

    @Test
    fun showsTheLivePlaysItAndListsHistoryThenSocketComments() {
        val activity = open(7001)

        assertEquals("江边日出直播", text(activity, R.id.titleTextView))
        assertEquals("清晨六点，江边看日出。", text(activity, R.id.intro))
        assertEquals("1.2万", text(activity, R.id.hitCount))
        assertTrue(played.contains(url("live/7001.m3u8")))
        // The player reaches the playing state because the provider reports the stream as ready
        // with a known length.
        assertEquals(VideoView.STATE_PLAYING, activity.findViewById<VideoView>(R.id.player).currentPlayState)
        // the notice, then the history oldest first
        assertEquals(listOf("欢迎来到江边日出直播直播间", "等日出", "天边开始红了"), comments(activity))

        // A comment appended to the server's list for 7001 is expected to reach the open screen
        // after settling, as the fourth entry.
        server.data.getJSONArray("comments").put(JSONObject().put("commentid", 50).put("article_id", 7001)
            .put("nickname", "路人").put("content", "好美"))
        Screens.settle(2000)
        assertEquals("好美", comments(activity).last())
        assertEquals(4, comments(activity).size)
    }

    @Test
    fun replayPlaysThePlaybackAndAWaitingLiveShowsItsCover() {
        val replay = open(7002)
        // 7002 is a replay, so its mp4 plays and its live stream URL is never requested.
        assertTrue(played.contains(url("replay/7002.mp4")))
        assertFalse(played.contains(url("live/7002.m3u8")))
        assertEquals(View.GONE, replay.findViewById<View>(R.id.prepareAndEndLayout).visibility)

        // a deep link reaches the screen, and its articleid wins over the extras
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("ralrevo://liveplay?articleid=7003&title=x&cname=live")).putExtra("article_id", "7001")
        assertEquals(LivePlayActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val waiting = open(link.setClass(app, LivePlayActivity::class.java))
        assertEquals("新年音乐会", text(waiting, R.id.titleTextView))
        assertEquals(View.VISIBLE, waiting.findViewById<View>(R.id.prepareAndEndLayout).visibility)
        assertEquals(app.getString(R.string.live_waiting), text(waiting, R.id.prepareAndEndTv))
        // A live that has not started shows the waiting text and its cover, and its stream is not
        // played.
        assertFalse(played.contains(url("live/7003.m3u8")))
    }

    @Test
    fun aLiveStreamThatFinishesAndAnEndedLiveShowTheEnd() {
        val activity = open(7001)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.prepareAndEndLayout).visibility)
        // Eleven minutes is longer than the ten-minute stream the provider reports, so playback
        // completes and the end layout appears.
        shadowOf(activity.mainLooper).idleFor(Duration.ofMinutes(11))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.prepareAndEndLayout).visibility)
        assertEquals("直播已结束", text(activity, R.id.prepareAndEndTv))

        val ended = open(7004)
        assertEquals("直播已结束", text(ended, R.id.prepareAndEndTv))
        // An ended live shows the end text straight away and never requests its stream.
        assertFalse(played.contains(url("live/7004.m3u8")))
        // its comment flag "0" mutes the room
        assertFalse(ended.findViewById<View>(R.id.tvLetmeSay).isEnabled)
    }

    @Test
    fun roomAndUserMutesChangeTheInput() {
        val activity = open(7001)
        val input = activity.findViewById<TextView>(R.id.tvLetmeSay)
        assertTrue(input.isEnabled)

        // A room-wide comment flag of 0 disables the input and shows the all-muted text, and a
        // flag of 1 restores the prompt.
        room.setCommentFlag(7001, 0)
        Screens.settle(1000)
        assertEquals("全员禁言中...", input.text.toString())
        assertFalse(input.isEnabled)
        room.setCommentFlag(7001, 1)
        Screens.settle(1000)
        assertEquals("评论一下", input.text.toString())
        assertTrue(input.isEnabled)

        // signed in inside the room: the room links again under the user
        signIn()
        // The LoginEvent makes the room link again as u9, so forbids aimed at u9 take effect from
        // here on.
        EventBus.getDefault().post(LoginEvent(UserInfo.getUserInfo(app)))
        Screens.settle(1000)
        // A forbid for another user leaves this user's input enabled.
        room.forbid(7001, "someone-else", 1)
        Screens.settle(1000)
        assertTrue(input.isEnabled)
        room.forbid(7001, "u9", 1)
        Screens.settle(1000)
        assertEquals("禁言中...", input.text.toString())
        assertFalse(input.isEnabled)
        room.forbid(7001, "u9", 0)
        Screens.settle(1000)
        assertTrue(input.isEnabled)
    }

    @Test
    fun aLandscapeLiveFromTheHomeLaysThePlayer16by9UnderTheTitleBar() {
        // The home's nav_live elements, of which the second is the item opened here.
        val lives = server.data.getJSONObject("homeComponents").getJSONArray("nav_live").getJSONObject(0).getJSONArray("element")
        val item = ArticleItem.parse(lives.getJSONObject(1))
        // Opens the item the way the home does, and the intent it starts is then run through open.
        NewsItemClickUtils.OpenItemNewsHandle(app, item.type, item, null)
        val activity = open(Screens.nextStarted()!!)
        val player = activity.findViewById<View>(R.id.player)
        val title = activity.findViewById<View>(R.id.titleContainer)
        assertEquals(title.bottom, player.top)
        // Allows 1 px of rounding, e.g. a width of 1080 expects a height of 607.5, so 607 or 608
        // passes.
        assertEquals(player.width * 9 / 16.0, player.height.toDouble(), 1.0)
        // Between the player's bottom and the comment list there must be a gap of exactly dime_77.
        assertEquals(activity.findViewById<View>(R.id.player).bottom, activity.findViewById<View>(R.id.commentListLayout).top -
                app.resources.getDimensionPixelSize(R.dimen.dime_77))
        assertEquals(Color.BLACK, (activity.findViewById<View>(R.id.rootView).background as ColorDrawable).color)
        // playing shows the full screen switch
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fullScreenTV).visibility)
    }

    @Test
    fun aRedPackageShowsItsCountdownAndOpeningItNeedsSignIn() {
        val activity = open(7001)
        val pack = activity.findViewById<View>(R.id.llRedPackage)
        assertEquals(View.GONE, pack.visibility)

        // The expiry is given in seconds, one minute from now.
        room.sendRedPackage(7001, 1, System.currentTimeMillis() / 1000 + 60, "1.88")
        Screens.settle(1000)
        assertEquals(View.VISIBLE, pack.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_timedown).visibility)
        // Accepts 01:00 or 00:50 to 00:59, since the countdown may tick during the settle.
        assertTrue(text(activity, R.id.tv_timedown).matches(Regex("01:00|00:5\\d")))

        pack.performClick()
        // Nobody is signed in, so opening the package starts SignInActivity instead.
        assertEquals(SignInActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theBarPutsBackFirstLikesPlayBurstsAndTheAuthorIsFollowed() {
        signIn()
        val activity = open(7001)
        val bar = activity.findViewById<ViewGroup>(R.id.bottomBarLayout)
        // The back view must be the bar's first child, followed in order by the input, share,
        // collect and like.
        assertEquals(listOf(activity.bottomBack.id, R.id.tvLetmeSay, R.id.linear_share_layout, R.id.linear_collect_layout,
            R.id.linear_like_layout), (0 until bar.childCount).map { bar.getChildAt(it).id })

        // a like adds one and plays a burst of its own
        val badge = activity.findViewById<LikeBadgeView>(R.id.likeBadgeView)
        // countLimit and timerList must each grow by one per like, since each like plays its own
        // burst.
        val bursts = activity.countLimit
        badge.performClick()
        assertEquals(bursts + 1, activity.countLimit)
        assertEquals(bursts + 1, activity.timerList.size)
        Screens.settle(500)
        assertTrue(badge.isSelected)
        assertEquals("1", badge.badgeTextView.text.toString())

        // the author can be followed
        assertEquals("直播君", text(activity, R.id.author))
        val follow = activity.findViewById<View>(R.id.attentionIV)
        assertEquals(View.VISIBLE, follow.visibility)
        assertFalse(follow.isSelected)
        // After settling, following marks the follow button as selected.
        follow.performClick()
        Screens.settle(1000)
        assertTrue(follow.isSelected)

        activity.bottomBack.performClick()
        assertTrue(activity.isFinishing)
    }
}

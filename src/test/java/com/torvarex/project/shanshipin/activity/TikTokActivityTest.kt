/*
 * Opens TikTokActivity the way the home does, through TikTokActivity.startActivity from a plain
 * activity, against a StandInServer whose media the player reports as ten seconds long. It checks
 * which page holds the single VideoView, playing and pausing, paging in more videos up to a cap,
 * preloading of the neighbour, swiping to the next video, liking and unliking, sign-in on collect,
 * and the comment dialog pausing playback. The helpers find pages through the ViewHolder stored as
 * each pager child's tag, and drag builds a vertical swipe from MotionEvents.
 */
package com.torvarex.project.shanshipin.activity

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dueeeke.videoplayer.player.VideoView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.standin.SignInActivity
import com.google.gson.Gson
import com.torvarex.project.shanshipin.listadpter.TiktokAdapter
import com.torvarex.project.shanshipin.utils.tiktok.PreloadManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import standin.StandInServer
import testkit.Screens
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TikTokActivityTest {
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StandInServer.start()
        // the host plays whatever it is given as a 10 s video
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /** The home's 视频 list 9001… by index, as it hands them over. */
    private fun videos(vararg index: Int): ArrayList<ArticleItem> {
        // Each index picks an element of the first nav_video component and parses it as an
        // ArticleItem.
        val all = server.data.getJSONObject("homeComponents").getJSONArray("nav_video").getJSONObject(0).getJSONArray("element")
        return index.mapTo(ArrayList()) { ArticleItem.parse(all.getJSONObject(it)) }
    }

    /**
     * The start intent is captured from a throwaway activity and then launched. limit defaults to
     * 0, which the cap test replaces with 5.
     */
    private fun open(list: ArrayList<ArticleItem>, pos: Int, pageIndex: Int, limit: Int = 0): TikTokActivity {
        val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        TikTokActivity.startActivity(from, list, pos, "nav_video", pageIndex, limit)
        val activity = Screens.launch(shadowOf(from).nextStartedActivity) as TikTokActivity
        Screens.settle(2000)
        return activity
    }

    /**
     * Every pager child carries its TiktokAdapter.ViewHolder as its tag, and this helper depends
     * on that.
     */
    private fun pages(activity: TikTokActivity): List<TiktokAdapter.ViewHolder> {
        val pager = activity.findViewById<ViewGroup>(R.id.mViewPager)
        return (0 until pager.childCount).map { pager.getChildAt(it).tag as TiktokAdapter.ViewHolder }
    }

    /** The position of the page that holds the screen's player, and the player. */
    private fun player(activity: TikTokActivity): Pair<Int, VideoView<*>> = pages(activity).firstNotNullOf { page ->
        (0 until page.mPlayerContainer.childCount).map { page.mPlayerContainer.getChildAt(it) }
            .filterIsInstance<VideoView<*>>().firstOrNull()?.let { page.mPosition to it }
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** A finger drag from [fromY] to [toY] (fractions of the height) in the middle of [view]. */
    private fun drag(view: View, fromY: Float, toY: Float) {
        val x = view.width / 2f
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.height * fromY, 0))
        for (step in 1..10) {
            val y = view.height * (fromY + (toY - fromY) * step / 10)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10L, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, view.height * toY, 0))
    }

    @Test
    fun playsTheChosenVideoAndASwipeUpPlaysTheNext() {
        val list = videos(0, 1, 2)
        // page 1 of the navigate id starts with the three videos already held
        val activity = open(list, 1, 0)

        val (position, videoView) = player(activity)
        assertEquals(1, position)
        assertEquals(VideoView.STATE_PLAYING, videoView.currentPlayState)
        assertEquals(list[1].title, text(activity, R.id.titleText))
        assertEquals("短视频2", text(activity, R.id.summary))
        // the screen shows its own bar only
        assertEquals(activity.mRootView, activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        assertEquals(list[1].supportCount.toString(), text(activity, R.id.likeCount))
        // progress ticks reach the seek bar
        assertEquals(10_000, activity.findViewById<SeekBar>(R.id.seekbar).max)
        // one of the last two is shown: the next page was added, without repeats
        assertEquals(15, activity.mTiktokAdapter.count)

        // a tap on the page pauses, another resumes
        val page = pages(activity).first { it.mPosition == 1 }
        page.mTikTokView.performClick()
        assertEquals(VideoView.STATE_PAUSED, videoView.currentPlayState)
        page.mTikTokView.performClick()
        assertEquals(VideoView.STATE_PLAYING, videoView.currentPlayState)

        // the neighbour was fetched ahead and plays from the held copy
        val url = app.getString(com.fenralia.app.reslib.R.string.base_url) + "media/9003.mp4"
        // Once preloaded, the URL maps to a local file path that differs from the URL itself, and
        // that file exists.
        val next = PreloadManager.getInstance(app).getPlayUrl(url)
        assertNotEquals(url, next)
        assertTrue(File(next).exists())

        // Dragging from 80% to 20% of the height is a swipe up, which moves to position 2.
        drag(activity.findViewById(R.id.mViewPager), 0.8f, 0.2f)
        Screens.settle(2000)
        val (nextPosition, nextView) = player(activity)
        assertEquals(2, nextPosition)
        assertEquals(VideoView.STATE_PLAYING, nextView.currentPlayState)
        assertEquals(list[2].title, text(activity, R.id.titleText))
    }

    @Test
    fun theNextPageStopsAtTheCap() {
        // 5 beyond the 3 handed over
        val activity = open(videos(0, 1, 2), 1, 0, 5)
        assertEquals(8, activity.mTiktokAdapter.count)
    }

    @Test
    fun likeThenUnlikeMovesTheCountAndShowsTheLabelAtZero() {
        // Signs in as u9 so the like goes through instead of opening sign-in.
        Gson().fromJson("{\"userid\":\"u9\",\"access_token\":\"t9\"}", UserInfo::class.java).save(app)
        val activity = open(videos(0, 1, 2), 0, 1)
        val like = activity.findViewById<View>(R.id.likeImage)
        // At a count of zero the label text is shown instead of a number, and it comes back after
        // the unlike.
        assertEquals("赞", text(activity, R.id.likeCount))
        // its author can be followed
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.attention).visibility)

        like.performClick()
        Screens.settle(1000)
        assertEquals("1", text(activity, R.id.likeCount))
        assertTrue(like.isSelected)

        like.performClick()
        Screens.settle(1000)
        assertEquals("赞", text(activity, R.id.likeCount))
        assertFalse(like.isSelected)
    }

    @Test
    fun collectWhileSignedOutOpensSignIn() {
        // No user is saved here, so collecting is expected to open SignInActivity.
        val activity = open(videos(0, 1, 2), 0, 1)
        val collect = activity.findViewById<View>(R.id.collectImage)
        assertTrue(collect.isEnabled)
        collect.performClick()
        assertEquals(SignInActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theCommentDialogPausesPlaybackAndClosingItResumes() {
        val activity = open(videos(0, 1, 2), 0, 1)
        val videoView = player(activity).second
        activity.findViewById<View>(R.id.comment).performClick()
        Screens.settle(500)
        // The comment dialog is added under the tag "bottom", and the player stays paused while it
        // is open.
        val dialog = activity.supportFragmentManager.findFragmentByTag("bottom") as DialogFragment
        assertEquals(VideoView.STATE_PAUSED, videoView.currentPlayState)

        dialog.dismiss()
        Screens.settle(500)
        assertEquals(VideoView.STATE_PLAYING, videoView.currentPlayState)
    }
}

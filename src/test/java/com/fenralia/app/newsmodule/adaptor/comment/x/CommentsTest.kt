/*
 * Checks the X comment dialogs reached from the short video screen: the mixed list of comments,
 * replies and view-all rows, liking, deleting, replying from a row popup, the full reply list, and
 * the compact style of CommentHolder and ReplyHolder. openFromShortVideo starts TikTokActivity on
 * the first seeded short video, taps its comment button and returns the one
 * XCommentDialogFragment. holder picks rows by adapter position, serverComment reads a comment
 * from StandInServer's data by id, and popup clicks an entry of the popup that a row tap shows.
 * Tests that need a signed-in user call login and then open the dialog again.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.app.Activity
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.standin.SignInActivity
import com.google.gson.Gson
import com.torvarex.project.shanshipin.activity.TikTokActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import standin.StandInServer
import testkit.Screens

/** A tall screen, so that the dialog shows all the seeded rows at once. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class CommentsTest {
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StandInServer.start()
        // Gives every data source 10 000 ms of duration and no preparation delay, so the short
        // video player can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun login() = Gson().fromJson("{\"userid\":\"u1001\"}", UserInfo::class.java).save(app)

    /** The comment dialog as the short video screen opens it on the seeded video 9001. */
    private fun openFromShortVideo(): XCommentDialogFragment {
        val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val video = ArticleItem.parse(server.data.getJSONArray("shortVideos").getJSONObject(0))
        // Starts the short video screen on the first seeded video, at position 0.
        TikTokActivity.startActivity(from, arrayListOf(video), 0, "", 0, 0)
        // Launches the activity from the intent that startActivity queued on the caller.
        val activity = Screens.launch(shadowOf(from).nextStartedActivity) as TikTokActivity
        Screens.settle(1000)
        activity.findViewById<View>(R.id.comment).performClick()
        Screens.settle(1500)
        // single() fails if the dialog did not open or opened more than once.
        return activity.supportFragmentManager.fragments.filterIsInstance<XCommentDialogFragment>().single()
    }

    private fun list(dialog: BaseCommentDialogFragment) = dialog.requireView().findViewById<RecyclerView>(R.id.commentList)

    /**
     * The cast is unchecked, so a wrong T fails only where the caller uses the result, not here.
     */
    private fun <T> holder(dialog: BaseCommentDialogFragment, position: Int): T {
        @Suppress("UNCHECKED_CAST")
        return list(dialog).findViewHolderForAdapterPosition(position) as T
    }

    private fun serverComment(id: Long): JSONObject? {
        val all = server.data.getJSONArray("comments")
        // Returns null once the comment has been deleted on the server.
        return (0 until all.length()).map { all.getJSONObject(it) }.firstOrNull { it.getLong("commentid") == id }
    }

    /** Clicks the entry [id] of the row popup that a tap on [row] shows. */
    private fun popup(row: View, id: Int) {
        row.performClick()
        // latestPopupWindow is the popup the tap just showed.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(id).performClick()
        Screens.settle(1000)
    }

    @Test
    fun shortVideoCommentDialogListsCommentsRepliesAndHighlightedReplyText() {
        val dialog = openFromShortVideo()
        val texts = Screens.texts(dialog.requireView())
        // The texts come from the whole dialog, header count included, not only from the list.
        assertTrue(texts.toString(), texts.containsAll(listOf("评论 5", "早上的江边真安静", "查看全部 3条回复", "拍得不错")))
        // pinned comment first, then its first two replies, the "view all" row, then the next comment
        assertEquals(listOf(0, 1, 1, 2, 0), (0 until 5).map { list(dialog).adapter!!.getItemViewType(it) })
        val content = holder<ReplyHolder>(dialog, 1).commentContent.text as Spanned
        assertEquals("每天都去 // @江边客:早上的江边真安静", content.toString())
        // There is exactly one color span, running from the space before the @ to the colon, so
        // only the quoted author is highlighted.
        val span = content.getSpans(0, content.length, ForegroundColorSpan::class.java).single()
        assertEquals(" @江边客:", content.substring(content.getSpanStart(span), content.getSpanEnd(span)))
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.commentIco).visibility)
    }

    @Test
    fun likeNeedsSignInThenTogglesTheCountNeverShownBelowZero() {
        var dialog = openFromShortVideo()
        // Without a signed-in user, the like goes to sign-in and the server's count stays 3.
        holder<CommentHolder>(dialog, 0).likeAction.performClick()
        Screens.settle(500)
        assertEquals(SignInActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
        assertEquals(3, serverComment(1)!!.getInt("supports"))

        login()
        // After login the dialog is opened again so that it sees the signed-in user.
        dialog = openFromShortVideo()
        val row = holder<CommentHolder>(dialog, 0)
        row.likeAction.performClick()
        Screens.settle(1000)
        assertEquals("4", row.likeNum.text.toString())
        assertEquals(4, serverComment(1)!!.getInt("supports"))
        // each row's popup offers that row's own like state
        val like = { view: View -> view.performClick(); shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.popLike).text.toString() }
        assertEquals("取消点赞", like(row.commentContent))
        assertEquals("点赞", like(holder<ReplyHolder>(dialog, 1).commentContent))
        // Liking again takes the like back, both on screen and on the server.
        row.likeAction.performClick()
        Screens.settle(1000)
        assertEquals("3", row.likeNum.text.toString())
        assertEquals(3, serverComment(1)!!.getInt("supports"))

        val noLikes = holder<CommentHolder>(dialog, 4)
        // Calling the result handler with false on a row that has 0 likes still shows 0.
        noLikes.onPraiseResult(false)
        assertEquals("0", noLikes.likeNum.text.toString())
    }

    @Test
    fun deleteSignsInFirstThenRemovesOwnComment() {
        var dialog = openFromShortVideo()
        // Calling onDelete directly while signed out sends the user to sign-in and leaves comment
        // 2 on the server.
        holder<CommentHolder>(dialog, 4).onDelete()
        Screens.settle(500)
        assertEquals(SignInActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
        assertTrue(serverComment(2) != null)

        login()
        dialog = openFromShortVideo()
        // Signed in as its author, the popup's delete entry removes the comment from both the
        // server and the list.
        popup(holder<CommentHolder>(dialog, 4).commentContent, R.id.popDelete)
        assertEquals(null, serverComment(2))
        assertTrue(!Screens.texts(dialog.requireView()).contains("拍得不错"))
    }

    @Test
    fun replyFromRowPopupIsPublishedAndListed() {
        login()
        val dialog = openFromShortVideo()
        // someone else's comment offers no delete
        holder<CommentHolder>(dialog, 0).commentContent.performClick()
        assertEquals(View.GONE, shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.popDelete).visibility)
        // Closed before the next tap, so the later latestPopupWindow is the reply popup's own.
        shadowOf(app).latestPopupWindow.dismiss()

        popup(holder<CommentHolder>(dialog, 4).commentContent, R.id.popReply)
        // The reply input is itself a popup, the latest one shown after choosing reply.
        val input = shadowOf(app).latestPopupWindow.contentView
        input.findViewById<EditText>(R.id.commentInput).setText("谢谢")
        input.findViewById<View>(R.id.commentSend).performClick()
        Screens.settle(1500)
        // A published reply is listed with the replied comment quoted after //.
        assertTrue(Screens.texts(dialog.requireView()).contains("谢谢 // @测试用户:拍得不错"))
    }

    @Test
    fun viewAllRepliesOpensTheReplyList() {
        val dialog = openFromShortVideo()
        // The view-all row at position 3 opens ReplyListDialogFragment on the activity's fragment
        // manager, not as a child of the comment dialog.
        holder<MoreReplyHolder>(dialog, 3).itemView.findViewById<View>(R.id.openReplyList).performClick()
        Screens.settle(1500)
        val replies = (dialog.requireActivity() as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<ReplyListDialogFragment>().single()
        val texts = Screens.texts(replies.requireView())
        assertTrue(texts.toString(), texts.containsAll(listOf("3条回复", "早上的江边真安静", "光线很好 // @江边客:早上的江边真安静")))
        assertEquals(4, list(replies).adapter!!.itemCount)
    }

    @Test
    fun compactStyleOnlyForWidgets1011And1012() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val parent = FrameLayout(activity)
        val density = activity.resources.displayMetrics.density
        // Widget 0 gets the normal style here, while 1011 and 1012 must both give the compact one.
        for (widget in listOf(0, 1011, 1012)) {
            val comment = CommentHolder(activity.layoutInflater.inflate(R.layout.item_comment_x, parent, false))
            comment.componentWidget = widget
            comment.setData(Gson().fromJson("{\"uid\":\"u1\",\"content\":\"c\",\"nickname\":\"n\",\"supports\":1}", NewsCommentItem::class.java))
            val reply = ReplyHolder(activity.layoutInflater.inflate(R.layout.item_reply_x, parent, false))
            reply.componentWidget = widget
            reply.setData(Gson().fromJson("{\"uid\":\"u1\",\"content\":\"c\",\"nickName\":\"n\"}", ReplyCommentItem::class.java))
            val compact = widget != 0
            // textSize is in pixels; dividing by density gives 12 or 14 at the default font scale.
            assertEquals(if (compact) 12f else 14f, comment.commentUser.textSize / density, 0.01f)
            val time = reply.commentTime.layoutParams as ConstraintLayout.LayoutParams
            // Compact rows put the reply time right after the user name; otherwise startToEnd is
            // left UNSET.
            assertEquals(if (compact) R.id.commentUser else ConstraintLayout.LayoutParams.UNSET, time.startToEnd)
        }
    }
}

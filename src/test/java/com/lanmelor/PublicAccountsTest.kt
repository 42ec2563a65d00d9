/*
 * Covers public-account search in SearchActivity, the follow rows of SubscribeMoreActivity, the
 * author bar BaseSpiderView and the author page, with a server started and shut down around each
 * test. search types a keyword into the given input, clicks the given button and settles; row
 * reads a bound row through findViewHolderForAdapterPosition, which returns null for a position
 * that is not laid out, and the !! then throws. Follow state is checked across rows, lists and the
 * author page, which all show the same account.
 */
package com.lanmelor

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.appfactory.activity.SearchActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.view.BaseSpiderView
import com.fenralia.app.user.model.UserInfo
import com.google.gson.Gson
import com.lanmelor.activity.SubscribeMoreActivity
import com.lanmelor.details.MediaAuthorDetailActivity
import com.ralrevo.app.R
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
import standin.StandInServer
import testkit.Screens

/** Public-account search, follow rows, the author bar and the author page. */
@RunWith(RobolectricTestRunner::class)
class PublicAccountsTest {
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer.start()
    }

    @After
    fun stop() {
        server.shutdown()
    }

    private fun signIn() {
        // Tests call it before building the screen, except the author bar test, which binds the
        // bar again after signing in.
        Gson().fromJson("{\"userid\":\"u1\",\"access_token\":\"t1\"}", UserInfo::class.java).save(RuntimeEnvironment.getApplication())
    }

    private fun search(activity: Activity, input: Int, button: Int, keyword: String) {
        activity.findViewById<EditText>(input).setText(keyword)
        activity.findViewById<View>(button).performClick()
        Screens.settle()
    }

    private fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun searchShowsTenAccountsAPageAndAppendsTheNext() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        search(activity, R.id.searchInput, R.id.searchButton, "新闻")
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Search pages hold ten results; this keyword has twelve, so scrolling past the end
        // appends the last two.
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals("新闻早知道", row(list, 0).findViewById<TextView>(R.id.tv_my_subscribe_content_title).text)
        // Large fan counts are shortened with the 万 unit, while small ones such as 129 are shown
        // whole.
        assertEquals("粉丝1.5万", row(list, 2).findViewById<TextView>(R.id.tv_fans).text)
        // scrolled past its end, the list asks for the next page
        list.scrollBy(0, 100000)
        Screens.settle()
        assertEquals(12, list.adapter!!.itemCount)
    }

    @Test
    fun searchShowsTheEmptyAndTheNetworkState() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // A keyword with no match shows the empty text in the loading view.
        search(activity, R.id.searchInput, R.id.searchButton, "没有这样的号")
        val state = activity.findViewById<TextView>(R.id.mLoadingView)
        assertEquals(View.VISIBLE, state.visibility)
        assertEquals("暂无内容", state.text)
        // While the server is failing, the same view shows the network error text instead of the
        // empty one.
        server.failing = true
        search(activity, R.id.searchInput, R.id.searchButton, "新闻")
        assertEquals("网络不给力，请稍后重试", state.text)
    }

    @Test
    fun followFromARowCountsAFanAndReachesTheOtherRowsOfThatAccount() {
        signIn()
        val activity = Robolectric.buildActivity(SubscribeMoreActivity::class.java).setup().get()
        Screens.settle()
        val list = activity.findViewById<RecyclerView>(R.id.moreList)
        val first = row(list, 0)
        val button = first.findViewById<TextView>(R.id.image_is_attention)
        assertEquals("+ 关注", button.text)
        // The follow turns the button to followed and selected, and the row's fan count becomes
        // 129.
        button.performClick()
        Screens.settle()
        assertEquals("已关注", button.text)
        assertTrue(button.isSelected)
        assertEquals("粉丝129", first.findViewById<TextView>(R.id.tv_fans).text)

        // the same account followed from a search row: its list row follows too
        search(activity, R.id.moreSearchInput, R.id.moreSearchButton, "城市新闻眼")
        val found = row(activity.findViewById(R.id.moreSearchList), 0)
        found.findViewById<View>(R.id.image_is_attention).performClick()
        Screens.settle()
        // A search row shows its count in the N人关注 form and reads 10000 after the follow, and the
        // list row for the same account, row 1, turns followed as well.
        assertEquals("10000人关注", found.findViewById<TextView>(R.id.tv_my_subscribe_content_time).text)
        assertEquals("已关注", row(list, 1).findViewById<TextView>(R.id.image_is_attention).text)

        // a tap on the row opens that account's page
        first.performClick()
        val intent = Screens.nextStarted()!!
        assertEquals(MediaAuthorDetailActivity::class.java.name, intent.component!!.className)
        val page = Screens.launch(intent)
        Screens.settle()
        assertEquals("新闻早知道", page.findViewById<TextView>(R.id.authorName).text)
        assertEquals("粉丝129", page.findViewById<TextView>(R.id.authorFans).text)
        assertEquals("已关注", page.findViewById<TextView>(R.id.authorFollow).text)
    }

    @Test
    fun aFollowAnsweredAfterItsRowShowsAnotherAccountGoesToTheTappedOne() {
        signIn()
        val activity = Robolectric.buildActivity(SubscribeMoreActivity::class.java).setup().get()
        Screens.settle()
        /** Follows row 0's account, binds the row to row 1's before the answer, then back: both fans texts. */
        @Suppress("UNCHECKED_CAST")
        fun followThenRebind(id: Int, fans: Int): List<String> {
            val list = activity.findViewById<RecyclerView>(id)
            val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            val holder = list.findViewHolderForAdapterPosition(0)!!
            holder.itemView.findViewById<View>(R.id.image_is_attention).performClick()
            // Binding position 1 before the follow answer is handled leaves the holder showing
            // another account when the answer arrives; that account's fans text must stay as it
            // was.
            adapter.onBindViewHolder(holder, 1)
            Screens.settle()
            val other = holder.itemView.findViewById<TextView>(fans).text.toString()
            // Back at position 0 the tapped account shows its follow, 129 in the list.
            adapter.onBindViewHolder(holder, 0)
            return listOf(other, holder.itemView.findViewById<TextView>(fans).text.toString())
        }
        assertEquals(listOf("粉丝9999", "粉丝129"), followThenRebind(R.id.moreList, R.id.tv_fans))
        search(activity, R.id.moreSearchInput, R.id.moreSearchButton, "新闻")
        // In the search list the same check reads the N人关注 texts from the time field.
        assertEquals(listOf("9999人关注", "128人关注"), followThenRebind(R.id.moreSearchList, R.id.tv_my_subscribe_content_time))
    }

    @Test
    fun followWhenSignedOutOpensTheSignInAndLeavesTheButton() {
        // No signIn here, so the follow tap starts SignInActivity and the button keeps its text
        // and stays clickable.
        val activity = Robolectric.buildActivity(SubscribeMoreActivity::class.java).setup().get()
        Screens.settle()
        val button = row(activity.findViewById(R.id.moreList), 0).findViewById<TextView>(R.id.image_is_attention)
        button.performClick()
        Screens.settle()
        assertEquals("com.fenralia.app.user.standin.SignInActivity", Screens.nextStarted()!!.component!!.className)
        assertEquals("+ 关注", button.text)
        assertTrue(button.isClickable)
    }

    @Test
    fun authorBarFollowsAndOpensTheAuthorPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The spider_user block gives the author id, nickname and an empty image.
        val item = ArticleItem.parse(JSONObject("{\"id\":7,\"title\":\"t\",\"spider_user\":{\"userId\":\"1003\",\"userNickName\":\"财经新闻台\",\"userImage\":\"\"}}"))
        val bar = BaseSpiderView(activity)
        activity.setContentView(bar)
        bar.setData(item)
        // signed out: the button shows as laid out, no status is asked for
        assertEquals(View.VISIBLE, bar.spiderFollow.visibility)
        assertEquals("关注", bar.spiderFollow.text)
        assertEquals("财经新闻台", bar.spiderAuthor.text)
        // A tap on the name opens MediaAuthorDetailActivity with author_id set to the userId.
        bar.spiderAuthor.performClick()
        val intent = Screens.nextStarted()!!
        assertEquals(MediaAuthorDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("1003", intent.getStringExtra("author_id"))

        signIn()
        // Bound again after sign-in so the bar works with the signed-in user; the follow tap then
        // marks the button followed and selected.
        bar.setData(item)
        Screens.settle()
        bar.spiderFollow.performClick()
        Screens.settle()
        assertEquals("已关注", bar.spiderFollow.text)
        assertTrue(bar.spiderFollow.isSelected)
    }
}

/*
 * Starts NavigateActivity under Robolectric against StandInServer and checks the home screen: the
 * catalog tabs, each page's components, the banner component Component26Holder, and the way its
 * first banner tints the navigation layers. The helpers go down the view tree in one order. nav
 * finds the SecondNav fragment in navContent, page takes the HqyNavFragment for a tab from its
 * content adapter, list finds a page's component RecyclerView, and banner takes the holder at
 * position 0 of the first page. Tests that need other server answers edit server.data before the
 * screen loads.
 */
package com.fenralia.app.newsmodule.activity

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.fbnavsk.SecondNav
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.Component26Holder
import com.fenralia.app.newsmodule.adaptor.component.ComponentListAdapter
import com.fenralia.app.newsmodule.fragment.navigate.HammerNavigateSub
import com.ralrevo.app.SplashActivity
import com.tencent.mmkv.MMKV
import com.torvarex.moudle_live.LivePlayActivity
import com.torvarex.project.shanshipin.activity.TikTokActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import testkit.Screens

@RunWith(RobolectricTestRunner::class)
class NavigateActivityTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun home(): NavigateActivity {
        val activity = Robolectric.buildActivity(NavigateActivity::class.java).setup().get()
        // 1.5 s of settling lets the catalog and component loads from the server finish before the
        // helpers look at views.
        Screens.settle(1500)
        return activity
    }

    private fun nav(activity: NavigateActivity) = activity.supportFragmentManager.findFragmentById(R.id.navContent) as SecondNav

    /**
     * Indexes the content adapter's fragment list by tab. requireView in the callers throws if
     * that page's view has not been created yet.
     */
    private fun page(activity: NavigateActivity, index: Int) = nav(activity).contentFragmentAdapter!!.list[index] as HqyNavFragment

    private fun list(root: View) = root.findViewById<RecyclerView>(R.id.componentRecycler)

    /**
     * Assumes the banner is the first component of the first page.
     */
    private fun banner(activity: NavigateActivity) = list(page(activity, 0).requireView()).findViewHolderForAdapterPosition(0) as Component26Holder

    /**
     * Works only for views whose background is a ColorDrawable; any other drawable fails the cast,
     * and a null view fails at the !!.
     */
    private fun color(view: View?) = (view!!.background as ColorDrawable).color

    @Test
    fun launcherOpensTheHomeWithTheCatalogTabsAndAPagesComponents() {
        MMKV.defaultMMKV().encode("PRIVACY_POLICY_KEY", true)
        // Without start images and with is_ad set to 0, the splash screen's next started activity
        // is the home screen, which the test then launches from that intent.
        server.data.getJSONObject("config").remove("starting_imgs_arr")
        server.data.getJSONObject("config").put("is_ad", 0)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        Screens.settle(1500)
        val activity = Screens.launch(Screens.nextStarted()!!) as NavigateActivity
        Screens.settle(1500)

        assertEquals(listOf("推荐", "直播", "视频", "本地"), Screens.texts(nav(activity).tabView()!!))
        val texts = Screens.texts(list(page(activity, 0).requireView()))
        // Passing texts.toString() as the message shows what was on screen when the check fails.
        assertTrue(texts.toString(), texts.containsAll(listOf("江边日出直播", "1/3", "要闻", "城市新图书馆开放", "更多要闻")))
        // a catalog with children shows its sub navigation over the first child's components
        nav(activity).viewPager!!.setCurrentItem(3, false)
        Screens.settle(1500)
        val sub = page(activity, 3).childFragmentManager.fragments.single() as HammerNavigateSub
        assertEquals(listOf("要闻", "生活"), Screens.texts(sub.requireView().findViewById(R.id.subNavBar)))
        assertTrue(Screens.texts(list(sub.requireView())).contains("老城区改造完成"))
    }

    @Test
    fun bannerCountsSwitchesAndOpensTheTappedElement() {
        val activity = home()
        val holder = banner(activity)
        assertEquals("江边日出直播", holder.tv_banner_title.text.toString())
        assertEquals("1/3", holder.position.text.toString())
        // Tapping the first element opens its live room, with that element's ArticleItem as the
        // data extra.
        holder.banner.viewPager.getChildAt(0).performClick()
        val live = Screens.nextStarted()!!
        assertEquals(LivePlayActivity::class.java.name, live.component!!.className)
        assertEquals(7001L, live.getParcelableExtra<ArticleItem>("data")!!.id)

        // Waits long enough for the automatic switch to the next element, which also updates the
        // title and the counter.
        Screens.settle(3000)
        assertEquals("清晨的江边", holder.tv_banner_title.text.toString())
        assertEquals("2/3", holder.position.text.toString())
        holder.banner.viewPager.getChildAt(1).performClick()
        assertEquals(TikTokActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
        // TikTokActivity receives its videos through the static staticVideoList, which here holds
        // only the tapped element's video.
        assertEquals(listOf(9001L), TikTokActivity.staticVideoList!!.map { it.id })
        // the paid element carries the pay label in front of its title
        Screens.settle(3000)
        assertEquals("付费 城市新图书馆开放", holder.tv_banner_title.text.toString())
    }

    @Test
    fun firstComponentBannerTintsTheNavLayersUntilAnotherTabIsShown() {
        val activity = home()
        // blue is the color the first banner element tints the navigation with, and tint is the
        // nav bar's own color, as the tab 1 and discoloration-off checks show.
        val blue = 0xFF1E88E5.toInt()
        val tint = 0xFFD81E06.toInt()
        assertEquals(blue, color(activity.findViewById(R.id.navBar)))
        assertEquals(blue, color(nav(activity).tabView()))
        assertEquals(blue, color(nav(activity).top_back_ground))
        assertEquals(blue, color(banner(activity).refreshLayout))

        nav(activity).viewPager!!.setCurrentItem(1, false)
        Screens.settle(500)
        assertEquals(tint, color(activity.findViewById(R.id.navBar)))
        assertEquals(android.graphics.Color.WHITE, color(nav(activity).top_back_ground))
        nav(activity).viewPager!!.setCurrentItem(0, false)
        Screens.settle(500)
        assertEquals(blue, color(activity.findViewById(R.id.navBar)))

        // let go by the second nav while out of the list, the banner listens again at its next page
        val holder = banner(activity)
        // Auto-switching is turned off so that only the explicit onLoopPageSelected call changes
        // the page while the holder is detached from the nav.
        holder.banner.autoSwitch = false
        holder.removedHandle()
        holder.onLoopPageSelected(0)
        nav(activity).viewPager!!.setCurrentItem(1, false)
        Screens.settle(500)
        nav(activity).viewPager!!.setCurrentItem(0, false)
        Screens.settle(500)
        // The tint comes back after the round trip, so the holder registered again when its page
        // was selected.
        assertEquals(blue, color(activity.findViewById(R.id.navBar)))
    }

    @Test
    fun aBannerWithDiscolorationOffLeavesTheNavUntinted() {
        // Turned off on the first home component before the screen loads, so the nav keeps its own
        // color.
        server.data.getJSONObject("homeComponents").getJSONArray("nav_news").getJSONObject(0).getJSONObject("other_field").put("is_discoloration", 0)
        val activity = home()
        assertEquals(0xFFD81E06.toInt(), color(activity.findViewById(R.id.navBar)))
    }

    @Test
    fun aComponentListThatFailsToLoadSaysWhy() {
        val activity = home()
        val adapter = list(page(activity, 0).requireView()).adapter as ComponentListAdapter
        // An unknown catalog makes the server refuse, and the server's message becomes the toast.
        adapter.load("no_such_catalog")
        Screens.settle(500)
        assertEquals("没有这个栏目", ShadowToast.getTextOfLatestToast())
        // what was shown stays
        assertEquals(2, adapter.itemCount)
    }
}

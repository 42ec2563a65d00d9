/*
 * Builds a row of tabs and a pager of HqyNavFragment pages from the child catalogs of the navigate
 * passed to newInstance. onCreateView wires tabs, pager and indicator together: tapping a tab sets
 * the pager's item, and page changes reach both the indicator and this fragment. Styling switches
 * between a default look in the app tint colour and a tinted look with white text.
 * resetDefaultStyle chooses between them, and styleTabs reapplies the choice to the current tab on
 * each page change.
 */
package com.fenralia.app.fbnavsk

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NavigateActivity

/**
 * The home's tab row: one tab and one [HqyNavFragment] page per child catalog of its navigate.
 * Its root carries R.id.secondNavTag, so that a banner below can find it and tint it.
 */
class SecondNav : Fragment(), ViewPager.OnPageChangeListener {

    class ContentFragmentAdapter(fm: FragmentManager, val list: List<Fragment>) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount() = list.size
        override fun getItem(position: Int) = list[position]
    }

    var mRootView: View? = null
    var viewPager: ViewPager? = null
    var top_back_ground: ImageView? = null
    var contentFragmentAdapter: ContentFragmentAdapter? = null
    /** Set once a banner of one of the pages tints this nav. */
    var userComponent26Color = false
    var lastColor = 0
    /** Pages whose top-level nav is tinted by its banner. */
    val cpt26Map: MutableMap<Int, HqyNavFragment> = HashMap()
    private var tabView: FrameLayout? = null
    private var tabDivider: View? = null
    private val tabs = ArrayList<TextView>()
    private var indicator: SecondNavIndicator? = null
    /**
     * Selects the white tinted colours in styleTabs; only resetDefaultStyle sets it.
     */
    private var tinted = false

    fun getNavigate(): CatalogItem? = arguments?.getParcelable(ARG_NAVIGATE)

    fun tabView(): View? = tabView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.second_nav, container, false)
        // The tag holds this fragment, so a view below can reach it through the root view.
        root.setTag(R.id.secondNavTag, this)
        mRootView = root
        top_back_ground = root.findViewById(R.id.top_back_ground)
        tabView = root.findViewById(R.id.tabView)
        tabDivider = root.findViewById(R.id.tabBottomDivide)
        val pager: ViewPager = root.findViewById(R.id.secondNavPager)
        viewPager = pager
        // A missing argument or a catalog with no children gives no tabs and an empty pager.
        val catalogs = getNavigate()?.children ?: emptyList<CatalogItem>()
        val tabContainer: LinearLayout = root.findViewById(R.id.tabContainer)
        catalogs.forEachIndexed { i, catalog ->
            val tab = TextView(requireContext())
            tab.text = catalog.catname
            tab.gravity = Gravity.CENTER
            tab.textSize = 16f
            tab.setOnClickListener { pager.currentItem = i }
            // Zero width with weight 1 gives each tab an equal share of the row.
            tabContainer.addView(tab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            tabs.add(tab)
        }
        val indicator = SecondNavIndicator(requireContext())
        indicator.tabs = tabs
        // Added after the tab row, so it draws over the tabs across the whole tab view.
        tabView!!.addView(indicator, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        this.indicator = indicator
        contentFragmentAdapter = ContentFragmentAdapter(childFragmentManager, catalogs.map { HqyNavFragment.newInstance(it) })
        pager.adapter = contentFragmentAdapter
        // The indicator is registered before this fragment, so it gets each page callback first.
        pager.addOnPageChangeListener(indicator)
        pager.addOnPageChangeListener(this)
        resetDefaultStyle(false)
        // Posted rather than called at once, so the indicator hears the starting page after
        // onCreateView has returned the root.
        root.post { indicator.onPageSelected(pager.currentItem) }
        return root
    }

    override fun onPageSelected(position: Int) {
        // pages without a tinting banner show the default style; a banner re-tints its own page
        if (userComponent26Color && !cpt26Map.containsKey(position)) resetDefaultStyle(false) else styleTabs()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /** tinted: tabs in white over a colour a banner sets next; else the plain white bar in the app colour. */
    fun resetDefaultStyle(tinted: Boolean) {
        this.tinted = tinted
        // Only the default style resets the background, divider and nav bar; the tinted style
        // leaves them for the banner to set.
        if (!tinted) {
            val tint = DefaultBgUtil.getTintColor(requireContext())
            tabView?.setBackgroundColor(Color.TRANSPARENT)
            top_back_ground?.setImageDrawable(null)
            top_back_ground?.setBackgroundColor(Color.WHITE)
            setTableBottomDivideVisible(true)
            val activity = ViewUtils.searchTintContextHostActivity(context)
            // The nav bar tint reaches only a NavigateActivity host; other hosts are left
            // unchanged.
            if (activity is NavigateActivity) activity.refreshNavBarColor(tint)
        }
        styleTabs()
    }

    private fun styleTabs() {
        val current = viewPager?.currentItem ?: 0
        val tint = DefaultBgUtil.getTintColor(requireContext())
        // When tinted, the other tabs are white at alpha 200 and the current tab is full white.
        // When untinted, the others use home_tab_text and the current tab the app tint. Either
        // way, the current tab is bold.
        val normal = if (tinted) Color.argb(200, 255, 255, 255) else ContextCompat.getColor(requireContext(), R.color.home_tab_text)
        tabs.forEachIndexed { i, tab ->
            tab.setTextColor(if (i != current) normal else if (tinted) Color.WHITE else tint)
            tab.typeface = if (i == current) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        indicator?.lineColor = if (tinted) Color.WHITE else tint
    }

    fun setTableBottomDivideVisible(visible: Boolean) {
        tabDivider?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        private const val ARG_NAVIGATE = "navigate"

        /** The tabs of [navigate]'s children. */
        fun newInstance(navigate: CatalogItem): SecondNav {
            val fragment = SecondNav()
            // Arguments survive the fragment's recreation, so getNavigate still finds the catalog
            // after a restore.
            fragment.arguments = Bundle().also { it.putParcelable(ARG_NAVIGATE, navigate) }
            return fragment
        }
    }
}

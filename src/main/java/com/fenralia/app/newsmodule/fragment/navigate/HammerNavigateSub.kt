/*
 * Builds a horizontal bar of text tabs, one for each child of the catalog passed in the arguments,
 * and loads the chosen child's components into a list below it. Tapping a tab calls select to
 * restyle the tabs and then loads that child's catid into the list. On creation the first tab is
 * chosen the same way. setNavigateBgColor turns on the tinted state, so select paints every name
 * white, and reapplies the current choice.
 */
package com.fenralia.app.newsmodule.fragment.navigate

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.ComponentListAdapter

/**
 * The sub navigation of a catalog with children: a row of the children's names above the
 * component list of the chosen one. Its root carries R.id.thirdNavTag.
 */
class HammerNavigateSub : Fragment() {
    /**
     * This stays null until onCreateView runs, so a tint set before then paints no background. It
     * only makes the names white once the tabs are built.
     */
    private var navBar: LinearLayout? = null
    private val tabs = ArrayList<TextView>()
    private var tinted = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.hammer_navigate_sub, container, false)
        // The tag lets code that holds only the root view reach this fragment.
        root.setTag(R.id.thirdNavTag, this)
        val bar: LinearLayout = root.findViewById(R.id.subNavBar)
        navBar = bar
        val list = ComponentListAdapter.attach(root.findViewById(R.id.subListContainer))
        // A missing argument, or a catalog without children, gives no tabs and leaves the list
        // unloaded.
        val children = arguments?.getParcelable<CatalogItem>(ARG_CATALOG)?.children ?: emptyList<CatalogItem>()
        children.forEachIndexed { i, child ->
            val tab = TextView(requireContext())
            tab.text = child.catname
            tab.gravity = Gravity.CENTER
            tab.setPadding(24, 0, 24, 0)
            // Each listener captures its own i and child, so the third tab always selects index 2
            // and loads the third child's catid.
            tab.setOnClickListener {
                select(i)
                list.load(child.catid)
            }
            bar.addView(tab, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
            tabs.add(tab)
        }
        if (children.isNotEmpty()) {
            select(0)
            list.load(children[0].catid)
        }
        return root
    }

    /**
     * This is kept so that a later tint can restyle the same chosen tab.
     */
    private var selected = 0

    private fun select(index: Int) {
        selected = index
        // Every tab gets this same colour; only the bold typeface marks the chosen one.
        val normal = if (tinted) Color.WHITE else ContextCompat.getColor(requireContext(), R.color.home_tab_text)
        tabs.forEachIndexed { i, tab ->
            tab.setTextColor(normal)
            tab.typeface = if (i == index) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    /** Paints the sub navigation bar, with white names, in [color]. */
    fun setNavigateBgColor(color: Int) {
        tinted = true
        navBar?.setBackgroundColor(color)
        select(selected)
    }

    companion object {
        private const val ARG_CATALOG = "catalog"

        fun newInstance(catalog: CatalogItem): HammerNavigateSub {
            val fragment = HammerNavigateSub()
            fragment.arguments = Bundle().also { it.putParcelable(ARG_CATALOG, catalog) }
            return fragment
        }
    }
}

package com.fenralia.app.newsmodule.activity.microlive

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The micro-live tabs: one page per fragment, titled by index in titile. */
class MicroLiveTableAdaptor(fm: FragmentManager, private val fragments: MutableList<Fragment>) :
        FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {
    val titile = HashMap<Int, String>()

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titile[position]

    /** Lets go of the pages when the screen is destroyed (its fragment manager is gone by then). */
    fun removeAllItem() {
        fragments.clear()
        titile.clear()
    }
}

/*
 * A FrameLayout that wraps a ViewPager whose adapter makes one page per entry of items through the
 * handle's createImageView. addItem only appends, and updateLayout rebuilds the pages. Page
 * changes report the pager position to both selection callbacks. One Runnable on a main-thread
 * Handler drives auto switching, and schedule cancels it and reposts it only while autoSwitch is
 * on, there are at least two items and the view is attached.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A banner pager: one page per item, made by [onLooperPagerHandle]; with [autoSwitch] it moves to
 * the next page every [switchInterval] ms while shown, from the last page back to the first.
 */
class LoopPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * index is stored as given; the selection callbacks report the pager position, not this value.
     */
    class ImageItem(val index: Int, val data: Any?)

    fun interface OnItemClickListener {
        fun onItemClick(pager: LoopPager, position: Int, data: Any?)
    }

    interface OnLooperPagerHandle {
        fun createImageView(context: Context, item: ImageItem): View
        fun displayImage(context: Context, data: ImageItem, view: View)
        /** The page now shown, whatever moved it there. */
        fun onLoopPageSelected(index: Int)
        /** The item index of the page now shown. */
        fun onLoopPageSelectedReallyReallyIndex(index: Int)
    }

    val items: MutableList<ImageItem> = ArrayList()
    val viewPager = ViewPager(context)
    var onLooperPagerHandle: OnLooperPagerHandle? = null
    /**
     * In milliseconds; read on every posting, so a change applies from the next schedule.
     */
    var switchInterval = 3000
    var autoSwitch = false
        set(value) {
            field = value
            schedule()
        }
    private var itemClickListener: OnItemClickListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private val switcher = Runnable {
        // Wraps to the first page: with 3 items, page 2 moves to (2 + 1) % 3 = 0.
        if (items.size > 1) viewPager.currentItem = (viewPager.currentItem + 1) % items.size
        schedule()
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewPager.adapter = Adapter()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selected(position)
                // a page the user moved to stays for a whole interval
                schedule()
            }
        })
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    fun addItem(index: Int, data: Any?) {
        items.add(ImageItem(index, data))
    }

    fun cleanAll() {
        items.clear()
        // Because the adapter returns POSITION_NONE, every existing page is dropped.
        viewPager.adapter?.notifyDataSetChanged()
    }

    /** Rebuilds the pages from [items], shows the first one and reports it once the pager is laid out. */
    fun updateLayout() {
        // Keeps every page created, with a floor of 1 for an empty list.
        viewPager.offscreenPageLimit = items.size.coerceAtLeast(1)
        viewPager.adapter = Adapter()
        viewPager.setCurrentItem(0, false)
        // Deferred with post so it runs after the pending layout; skipped when there are no items.
        post { if (items.isNotEmpty()) selected(viewPager.currentItem) }
        schedule()
    }

    private fun selected(position: Int) {
        onLooperPagerHandle?.onLoopPageSelectedReallyReallyIndex(position)
        onLooperPagerHandle?.onLoopPageSelected(position)
    }

    private fun schedule() {
        // Removing first ensures at most one switch is ever pending, even when both the setter and
        // a page change call this.
        handler.removeCallbacks(switcher)
        if (autoSwitch && items.size > 1 && isAttachedToWindow) handler.postDelayed(switcher, switchInterval.toLong())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        schedule()
    }

    override fun onDetachedFromWindow() {
        // Cancelled while detached; onAttachedToWindow posts it again.
        handler.removeCallbacks(switcher)
        super.onDetachedFromWindow()
    }

    private inner class Adapter : PagerAdapter() {
        override fun getCount() = items.size

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        /**
         * POSITION_NONE makes every notifyDataSetChanged recreate all pages from items.
         */
        override fun getItemPosition(obj: Any) = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = items[position]
            // onLooperPagerHandle must be set before pages are built; the !! throws otherwise.
            val view = onLooperPagerHandle!!.createImageView(context, item)
            // The position and data captured when the page was built go to the click listener.
            view.setOnClickListener { itemClickListener?.onItemClick(this@LoopPager, position, item.data) }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}

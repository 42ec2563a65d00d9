package com.fenralia.app.fbnavsk

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A line under the selected tab of a tab row; fed with a pager's callbacks, it slides from tab to
 * tab with the scroll offset. [tabs] are the tab views, laid out in the same parent as this view.
 */
open class LinePagerIndicatorX(context: Context?) : View(context), ViewPager.OnPageChangeListener {
    var tabs: List<View> = emptyList()
    var lineHeight = resources.displayMetrics.density * 3
    var lineWidthRate = 0.5f
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var lineColor: Int
        get() = paint.color
        set(value) {
            paint.color = value
            invalidate()
        }
    private var lineLeft = 0f
    private var lineRight = 0f

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val current = tabs.getOrNull(position) ?: return
        val next = tabs.getOrNull(position + 1) ?: current
        val lineWidthOf = { tab: View -> tab.width * lineWidthRate }
        val centre = current.left + current.width / 2f + (next.left + next.width / 2f - current.left - current.width / 2f) * positionOffset
        val width = lineWidthOf(current) + (lineWidthOf(next) - lineWidthOf(current)) * positionOffset
        lineLeft = centre - width / 2
        lineRight = centre + width / 2
        invalidate()
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onDraw(canvas: Canvas) {
        if (lineRight > lineLeft) canvas.drawRect(lineLeft, height - lineHeight, lineRight, height.toFloat(), paint)
    }
}

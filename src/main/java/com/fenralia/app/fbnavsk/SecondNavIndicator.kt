package com.fenralia.app.fbnavsk

import android.content.Context

class SecondNavIndicator(indicatorContext: Context?) : LinePagerIndicatorX(indicatorContext) {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Calls super directly, since this class's onPageScrolled calls onPageSelected and would
        // recurse forever.
        super.onPageScrolled(position, 0f, 0)
    }

    // Ignore intermediate scroll offsets so the indicator jumps straight to the page.
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        onPageSelected(position)
    }
}

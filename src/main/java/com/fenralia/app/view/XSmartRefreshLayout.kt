package com.fenralia.app.view

import android.content.Context
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/** The pull-to-refresh layout of the component lists, whose header colours a banner can set. */
class XSmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SmartRefreshLayout(context, attrs) {

    fun setHeaderTextColor(color: Int) {
        setColorSchemeColors(color)
    }

    fun setHeaderBackgroundColor(color: Int) {
        setProgressBackgroundColorSchemeColor(color)
    }
}

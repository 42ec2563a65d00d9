/*
 * Stand-in for com.jaeger.library.StatusBarUtil (not served): only the member the app calls.
 */
package com.jaeger.library

import android.app.Activity
import android.os.Build
import android.view.View

object StatusBarUtil {
    /** Dark mode: light status bar icons, for a screen with a dark top. */
    @JvmStatic
    fun setDarkMode(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = activity.window.decorView
            decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}

package com.google.android.graphics

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

/** Shows [normal], or [selected] tinted with [tintColor] while the view is selected. */
class SelectStateDrawable(normal: Drawable, selected: Drawable, tintColor: Int) : StateListDrawable() {
    init {
        val tinted = selected.mutate()
        tinted.setTint(tintColor)
        addState(intArrayOf(android.R.attr.state_selected), tinted)
        addState(intArrayOf(), normal)
    }
}

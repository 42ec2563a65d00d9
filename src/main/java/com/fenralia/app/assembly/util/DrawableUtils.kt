/*
 * A small chained builder for filled rounded rectangles: set a colour and a radius, then create
 * returns a new GradientDrawable.
 */
package com.fenralia.app.assembly.util

import android.graphics.drawable.GradientDrawable

object DrawableUtils {
    /** Builds a filled rectangle with rounded corners. */
    class GradientDrawableBuilder {
        /**
         * Defaults to 0, which is fully transparent, so create() without setColor draws nothing
         * visible.
         */
        private var color = 0
        private var radius = 0

        fun setColor(color: Int): GradientDrawableBuilder {
            this.color = color
            return this
        }

        fun setRadius(radius: Int): GradientDrawableBuilder {
            this.radius = radius
            return this
        }

        fun create(): GradientDrawable {
            val drawable = GradientDrawable()
            drawable.setColor(color)
            // The radius is in pixels, so setRadius(12) rounds each corner by 12px.
            drawable.cornerRadius = radius.toFloat()
            return drawable
        }
    }
}

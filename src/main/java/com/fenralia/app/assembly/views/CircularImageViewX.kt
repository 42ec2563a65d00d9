package com.fenralia.app.assembly.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView

/** A round picture that shows its default image on its default colour until a loaded one arrives. */
class CircularImageViewX @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CircleImageView(context, attrs) {

    var defaultBackGroundColor: Int = Color.TRANSPARENT
        set(value) {
            field = value
            circleBackgroundColor = value
        }

    /** The default image's resource id; 0 for none. */
    var defaultRes: Int = 0

    /** Shows the default image. */
    fun setDefaultRes() {
        if (defaultRes != 0) setImageResource(defaultRes)
    }

    /** Loads url, keeping the default image while it loads and when it fails. */
    fun load(url: String?) {
        Glide.with(this).load(url).placeholder(defaultRes).error(defaultRes).into(this)
    }
}

package com.fenralia.app.assembly.util

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.fenralia.app.assembly.views.BlurTransformation

/** Loads url into the image, blurred when blur is set (a poster behind the screen's controls). */
@JvmName("loadBlurred")
fun ImageView.load(url: String?, blur: Boolean) {
    if (blur) Glide.with(this).load(url).transform(BlurTransformation(context)).into(this) else load(this, url)
}

package com.fenralia.app.newsmodule.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener

/** Loads url into imageView with corners of [radius] px (0: square), placeholder and a listener. */
fun load(imageView: ImageView, url: String?, radius: Int, placeholder: Drawable?, listener: RequestListener<Drawable>?) {
    var request = Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).listener(listener)
    if (radius > 0) request = request.transform(RoundedCorners(radius))
    request.into(imageView)
}

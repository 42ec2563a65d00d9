package com.fenralia.app.assembly.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

// shared top-level helpers (load, otherLoad, toast, toastCenter)

/** Loads url into imageView; placeholder shows while it loads and when it fails. */
@JvmOverloads
fun load(imageView: ImageView, url: String?, placeholder: Drawable? = null) {
    Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView)
}

@JvmName("loadInto")
fun ImageView.load(url: String?, placeholder: Drawable? = null) = load(this, url, placeholder)

/** Loads url for a caller whose listener sets the image itself; placeholder shows until then. */
@Suppress("UNCHECKED_CAST")
fun otherLoad(context: Context, url: String?, placeholder: Drawable?, listener: RequestListener<out Drawable?>) {
    Glide.with(context).load(url).placeholder(placeholder).listener(listener as RequestListener<Drawable>)
        .into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
}

fun toast(context: Context, message: String?) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/** Shows view as a toast in the middle of the screen. */
fun toastCenter(context: Context, view: View) {
    val toast = Toast(context)
    toast.view = view
    toast.duration = Toast.LENGTH_SHORT
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

package com.torvarex.moudle_live.view.player

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import xyz.doikki.videoplayer.player.VideoView

/** The live screen's player: dkplayer's VideoView that shows the live's image behind the video. */
class LiveVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs) {

    /** Loads the image at url as the background of the player's surface. */
    fun setBackDrawable(url: String) {
        Glide.with(context).load(url).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                mPlayerContainer.background = resource
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                mPlayerContainer.background = placeholder
            }
        })
    }
}

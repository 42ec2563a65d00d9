/*
 * Acts as a controller component whose only job is to turn taps into pause and resume through the
 * ControlWrapper handed over in attach; every state callback is left empty.
 */
package com.torvarex.project.shanshipin.utils.tiktok

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.controller.IControlComponent

/** The touch layer over a page's video: once attached to the controller, a tap pauses or resumes. */
class TikTokView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), IControlComponent {

    private var controlWrapper: ControlWrapper? = null

    init {
        // Before attach there is no wrapper, so taps do nothing.
        setOnClickListener { controlWrapper?.togglePlay() }
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    /**
     * Hands back itself as the view the controller adds.
     */
    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    override fun onPlayStateChanged(playState: Int) {}

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}

/*
 * Stand-in for the old player package com.dueeeke.videoplayer (not served): the served
 * xyz.doikki dkplayer is the same player under its new name, and this hands on to it.
 */
package com.dueeeke.videoplayer.player

import android.content.Context
import android.util.AttributeSet
import xyz.doikki.videoplayer.player.BaseVideoView

typealias AbstractPlayer = xyz.doikki.videoplayer.player.AbstractPlayer

open class VideoView<P : AbstractPlayer> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseVideoView<P>(context, attrs, defStyleAttr) {

    interface OnStateChangeListener : BaseVideoView.OnStateChangeListener

    companion object {
        const val STATE_IDLE = BaseVideoView.STATE_IDLE
        const val STATE_PREPARED = BaseVideoView.STATE_PREPARED
        const val STATE_PLAYING = BaseVideoView.STATE_PLAYING
        const val STATE_PAUSED = BaseVideoView.STATE_PAUSED
        const val STATE_PLAYBACK_COMPLETED = BaseVideoView.STATE_PLAYBACK_COMPLETED
        const val STATE_BUFFERED = BaseVideoView.STATE_BUFFERED
    }
}

/*
 * Drives the live player's overlay from dkplayer's state callbacks. The poster shows while the
 * player is idle or preparing. On an error or on completion, the end overlay shows the stored
 * errorCompletePoster image and a matching text. The title shows only in full screen. Callers set
 * the title, poster and end poster, and must call init once so that the end overlay's tap replays.
 */
package com.torvarex.moudle_live.view.player

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.torvarex.moudle_live.R
import xyz.doikki.videoplayer.controller.GestureVideoController
import xyz.doikki.videoplayer.player.VideoView

/**
 * The live player's controller on dkplayer's gesture controller: the poster until the video
 * plays, the title in full screen, and on an error or the end the error/complete poster with a
 * tap to play again.
 */
class StandardVideoController @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GestureVideoController(context, attrs) {

    /**
     * Read only when playback fails or completes, so it can be set at any time before then.
     */
    private var errorCompletePoster: String? = null

    override fun getLayoutId(): Int = R.layout.live_video_controller

    fun init() {
        findViewById<View>(R.id.controllerEnd).setOnClickListener { mControlWrapper?.replay(true) }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.controllerTitle).text = title
    }

    fun setPoster(url: String) {
        Glide.with(context).load(url).into(findViewById<ImageView>(R.id.controllerPoster))
    }

    fun setErrorCompletePoster(url: String?) {
        errorCompletePoster = url
    }

    public override fun toggleFullScreen() {
        // Widened to public so that code outside the controller can switch full screen.
        super.toggleFullScreen()
    }

    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
        val poster = findViewById<View>(R.id.controllerPoster)
        val end = findViewById<View>(R.id.controllerEnd)
        poster.visibility = if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PREPARING) VISIBLE else GONE
        if (playState == VideoView.STATE_ERROR || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            Glide.with(context).load(errorCompletePoster).into(findViewById<ImageView>(R.id.controllerEndPoster))
            // An error reads as a play error and a completed playback as play again; both replay
            // through the tap set in init.
            findViewById<TextView>(R.id.controllerEndText).setText(
                if (playState == VideoView.STATE_ERROR) R.string.live_play_error else R.string.live_play_again)
            end.visibility = VISIBLE
        } else {
            end.visibility = GONE
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        super.onPlayerStateChanged(playerState)
        findViewById<View>(R.id.controllerTitle).visibility =
            if (playerState == VideoView.PLAYER_FULL_SCREEN) VISIBLE else GONE
    }
}

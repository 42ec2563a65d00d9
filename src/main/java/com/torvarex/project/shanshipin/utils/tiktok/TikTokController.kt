package com.torvarex.project.shanshipin.utils.tiktok

import android.content.Context
import android.util.AttributeSet
import com.dueeeke.videoplayer.controller.BaseVideoController

/**
 * The short-video screen's controller: no own layout; its progress ticks go to
 * [timeProgressListener], and each page's [TikTokView] is added as a component through which a
 * tap pauses and resumes.
 */
class TikTokController @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseVideoController(context, attrs) {

    var timeProgressListener: TimeProgressListener? = null

    override fun getLayoutId(): Int = 0

    /** The feed plays on any network: the screen has no warning to confirm. */
    override fun showNetWarning(): Boolean = false

    override fun setProgress(duration: Int, position: Int) {
        timeProgressListener?.onTimeProgress(duration, position)
    }
}

package com.torvarex.project.shanshipin.utils.tiktok

/** Progress ticks of the playing video, in milliseconds. */
interface TimeProgressListener {
    fun onTimeProgress(duration: Int, position: Int)
}

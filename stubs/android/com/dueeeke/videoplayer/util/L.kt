/*
 * Stand-in for the old player package com.dueeeke.videoplayer (not served): its log helper hands
 * on to that of the served xyz.doikki dkplayer, the same player under its new name.
 */
package com.dueeeke.videoplayer.util

object L {
    @JvmStatic
    fun i(msg: String) = xyz.doikki.videoplayer.util.L.i(msg)
}

package com.fenralia.app.msgpush

import android.content.Context

/**
 * The app's push channels. Push delivery itself is an outside service that is not rebuilt here:
 * this keeps which channels were started, and hands an opened message to the read-open listener.
 */
object AppPush {
    val channels = linkedSetOf<String>()
    var readOpenListener: ((String) -> Unit)? = null

    @JvmStatic
    fun initJGPush(context: Context) {
        channels.add("jpush")
    }

    @JvmStatic
    fun initVivoPush(context: Context) {
        channels.add("vivo")
    }

    @JvmStatic
    fun initOppoPush(context: Context) {
        channels.add("oppo")
    }

    /** The user opened the push message with this id. */
    @JvmStatic
    fun onMessageOpened(messageId: String) {
        readOpenListener?.invoke(messageId)
    }
}

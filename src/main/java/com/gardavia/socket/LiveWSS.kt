/*
 * Wraps one OkHttp WebSocket for a live room. Incoming text is parsed as JSON and routed by its
 * type field: 0 goes to updateTime, each type in the types map is parsed by Gson into its message
 * class and passed to onSocketMessage, and any other type is dropped. A generation counter, links,
 * is raised on every link and unlink, so messages from a replaced or closed socket are ignored.
 * The room address comes from buildLinkSocket.
 */
package com.gardavia.socket

import android.content.Context
import com.gardavia.bean.PageList
import com.gardavia.socket.mod.MSG_BulletScreenFlag
import com.gardavia.socket.mod.MSG_Comment
import com.gardavia.socket.mod.MSG_CommentFlag
import com.gardavia.socket.mod.MSG_RedPackage
import com.gardavia.socket.mod.MSG_UserInfo
import com.google.gson.Gson
import com.fenralia.app.newsmodule.R
import com.fenralia.app.user.model.UserInfo
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

/**
 * The live room's socket. The server sends {"type":N,"data":{…}} for the room's events (1 comment
 * flag, 2 bullet-screen flag, 3 this user's mute, 4 red package, 5 comment, 6 live post) and
 * {"type":0,"time":"seconds"} for the server clock.
 */
class LiveWSS {
    interface OnSocketMessageListener {
        fun onSocketMessage(type: Int, data: Any?)
        fun updateTime(timeStamp: String)
    }

    private var listener: OnSocketMessageListener? = null
    private var socket: WebSocket? = null
    /**
     * Volatile because OkHttp delivers messages on its own thread, while link and unlink run on
     * the caller's.
     */
    @Volatile private var links = 0

    var messageListener: OnSocketMessageListener?
        get() = listener
        /**
         * The JvmName keeps this setter from clashing on the JVM with setMessageListener, which
         * has the same signature.
         */
        @JvmName("assignMessageListener") set(value) {
            listener = value
        }

    fun setMessageListener(listener: OnSocketMessageListener?) {
        this.listener = listener
    }

    /** Links the room at the url, replacing any room linked before. */
    fun linkSocket(url: String) {
        disLinkSocket()
        // Each socket's listener keeps the number it was linked with; once links has moved on,
        // that socket's messages fail the check below and are dropped.
        val link = ++links
        socket = client.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                if (link == links) dispatch(text)
            }
        })
    }

    fun disLinkSocket() {
        // Raised before the close, so messages still arriving from this socket are ignored; 1000
        // is the normal-closure code.
        links++
        socket?.close(1000, null)
        socket = null
    }

    private fun dispatch(text: String) {
        // Text that is not JSON is ignored.
        val msg = try { JSONObject(text) } catch (e: Exception) { return }
        // A missing or non-numeric type reads as 0 and is handled as a time message.
        val type = msg.optInt("type")
        if (type == 0) {
            listener?.updateTime(msg.optString("time"))
            return
        }
        val cls = types[type] ?: return
        // This runs on OkHttp's thread, so the listener is called off the main thread.
        listener?.onSocketMessage(type, Gson().fromJson(msg.optString("data"), cls))
    }

    companion object {
        private val client = OkHttpClient()
        private val types = mapOf(1 to MSG_CommentFlag::class.java, 2 to MSG_BulletScreenFlag::class.java,
                3 to MSG_UserInfo::class.java, 4 to MSG_RedPackage::class.java, 5 to MSG_Comment::class.java, 6 to PageList::class.java)

        /** The room's address on the server of base_url, for this article and user. */
        @JvmStatic
        fun buildLinkSocket(context: Context, articleId: String): String {
            // Only the first "http" is replaced, so an http base becomes ws and an https base
            // becomes wss.
            val base = context.getString(R.string.base_url).replaceFirst("http", "ws")
            // A missing user id leaves uid empty.
            return base + "live/room?articleId=" + articleId + "&uid=" + (UserInfo.getUserInfo(context).userid ?: "")
        }
    }
}

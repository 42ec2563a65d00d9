/*
 * Top-level helpers behind HeBeiXMLDetailActivity. They call the server through
 * DataInvokeUtil.getLanmeLorApi, run each request on the IO scheduler and handle its answer on the
 * main thread, writing results into the activity's fields or its preorder button. getData chains
 * two requests, first the detail and then the sources, and ends in initMicroType whether they
 * succeed or fail. Booking and cancelling both go through book, which sends a flag of 1 for a
 * cancel. handleReplay rebuilds the header player's media list around a single look-back address.
 */
package com.gardavia

import android.content.Context
import android.media.AudioManager
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.cloud.ijkplayersdk.video.VideoPlayer
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.VideoPlayObj
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.gardavia.bean.ListData
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

// The micro-live screen's server calls and player helpers (HeBeiXMLDetailActivity).

private fun Observable<JSONObject>.onMain() = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Null when the answer has no error object; otherwise its description, or an empty string when
 * that key is absent.
 */
private fun JSONObject.error() = optJSONObject("error")?.optString("description")

/** Loads the micro-live and its sources, then shows the screen for its state. */
fun getData(activity: HeBeiXMLDetailActivity) {
    // With no article, id 0 is requested.
    val id = activity.articleItem?.id ?: 0L
    val api = DataInvokeUtil.getLanmeLorApi()
    api.getMicroDetail(id).onMain().subscribe({ json ->
        val data = json.optJSONObject("data")
        // A false state or missing data leaves the activity's fields at their previous values, but
        // the sources are still fetched.
        if (json.optBoolean("state") && data != null) {
            val live = Gson().fromJson(data.toString(), ListData::class.java)
            activity.articleData = live
            activity.microState = live.status
            activity.microType = live.type
            activity.startTime = live.startTime
            activity.endTime = live.endTime
            activity.imagePath = live.imagepath
        }
        // Sources are asked for only after the detail answer has arrived, whether or not it
        // succeeded.
        api.getMicroSources(id).onMain().subscribe({ sources ->
            val list = sources.optJSONArray("data")
            if (sources.optBoolean("state") && list != null) {
                // The data is parsed as an array and then copied into a list; a failed state
                // leaves microLiveData as it was.
                activity.microLiveData = Gson().fromJson(list.toString(), Array<ListData>::class.java).toList()
            }
            // Every path through getData ends in initMicroType, either here or in one of the two
            // error handlers.
            activity.initMicroType()
        }, { activity.initMicroType() })
    }, { activity.initMicroType() })
}

/** Takes the audio focus, so that background audio stops for the live video. */
fun stopAudio(context: Context) {
    // The focus request passes no listener, so the app is not told if another app later takes the
    // focus.
    val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    @Suppress("DEPRECATION")
    audio.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
}

/** Shows whether the signed-in user has booked the live. */
fun getAppointmentList(activity: HeBeiXMLDetailActivity, articleId: Long) {
    // The answer's data array holds the ids of the articles this user has booked.
    DataInvokeUtil.getLanmeLorApi().getAppointmentList(UserInfo.getUserInfo(activity).userid).onMain().subscribe({ json ->
        val ids = json.optJSONArray("data")
        var booked = false
        // A missing array counts as not booked; a match at any index sets booked.
        for (i in 0 until (ids?.length() ?: 0)) if (ids!!.optLong(i) == articleId) booked = true
        // The answer can arrive after the screen has closed, so the button is updated only on a
        // live activity.
        if (!activity.isDestroyed) activity.setPreButtonStyle(booked)
    }, { it.printStackTrace() })
}

/**
 * If no id can be read from articleItem, nothing is sent.
 */
fun appointment(activity: HeBeiXMLDetailActivity, articleItem: ArticleItem?) {
    book(activity, articleItem?.id ?: return, false)
}

fun cancelAppointment(activity: HeBeiXMLDetailActivity, articleId: Long) {
    book(activity, articleId, true)
}

/** Books or cancels; the button then shows what the server answers, or stays on a refusal. */
private fun book(activity: HeBeiXMLDetailActivity, articleId: Long, cancel: Boolean) {
    // The last argument is 1 for a cancel and 0 for a booking.
    DataInvokeUtil.getLanmeLorApi().appointment(articleId, UserInfo.getUserInfo(activity).userid, if (cancel) 1 else 0).onMain().subscribe({ json ->
        if (activity.isDestroyed) return@subscribe
        if (json.optBoolean("state")) {
            // When data is absent, the requested action is taken as done, so a booking gives true
            // and a cancel gives false. When data exists but has no appointed key, optBoolean
            // gives false.
            val booked = json.optJSONObject("data")?.optBoolean("appointed") ?: !cancel
            toast(activity, if (booked) "预约成功" else "已取消预约")
            activity.setPreButtonStyle(booked)
        } else {
            toast(activity, json.error())
            // On a refusal the button returns to its state before the request: booked after a
            // failed cancel, not booked after a failed booking.
            activity.setPreButtonStyle(cancel)
        }
    }, {
        if (!activity.isDestroyed) {
            toast(activity, "网络异常，请稍后重试")
            activity.setPreButtonStyle(cancel)
        }
    })
}

/** Look-back: plays the live source from timeStamp (ms) on. */
fun handleReplay(activity: HeBeiXMLDetailActivity, timeStamp: Long, livePath: String?) {
    if (livePath.isNullOrEmpty()) return
    val player = activity.findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer) ?: return
    player.stop()
    player.isAutoPlay = true
    val obj = VideoPlayObj()
    obj.title = activity.articleItem?.title
    val line = VideoPlayObj.VideoLineItem()
    // The time is joined with & if the path already has a query and with ? if it does not;
    // timeStamp 90500 ms gives starttime=90, because the division drops the fraction.
    line.address = livePath + (if (livePath.contains("?")) "&" else "?") + "starttime=" + timeStamp / 1000
    line.quality = activity.getString(R.string.standard_quility)
    obj.mediaItem.add(line)
    // The old media list is cleared first, so index 0 in playVideobj is this look-back source.
    player.mediaObjs.clear()
    player.addMediaObjs(obj)
    player.playVideobj(0)
    player.onLookBackResult(false)
}

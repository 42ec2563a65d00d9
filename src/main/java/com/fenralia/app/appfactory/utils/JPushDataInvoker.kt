package com.fenralia.app.appfactory.utils

import android.content.Context
import com.fenralia.app.reslib.util.DataInvokeUtil
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Reports push messages that the user opened to the server. */
object JPushDataInvoker {
    interface Api {
        @FormUrlEncoded
        @POST("push/readOpen")
        fun readOpen(@Field("message_id") messageId: String): Observable<JSONObject>
    }

    private var context: Context? = null

    @JvmStatic
    fun initDataInvoker(context: Context) {
        this.context = context
    }

    fun reportReadOpen(messageId: String) {
        // Nothing is reported before the push part has been started.
        if (context == null) return
        DataInvokeUtil.create(Api::class.java).readOpen(messageId)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { it.printStackTrace() })
    }
}

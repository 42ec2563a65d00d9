package com.fenralia.app.appfactory.utils

import com.fenralia.app.reslib.util.DataInvokeUtil
import com.tencent.mmkv.MMKV
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/** Loads the app's config from the server, keeps a good answer under CACHE_CONFIGURATION and reports it. */
class ServerConfigRx {
    /** Callers may ask for the cached config; an unreachable server always reports onFailed, where they read it. */
    var isLoadCachedData = false

    interface ConfigSecondNavCallBack {
        fun onAllReady(jsonObject: JSONObject?)

        fun onBaseReady(jsonObject: JSONObject?)

        fun onFailed()
    }

    /** The answer goes to onAllReady when [all] is set, else to onBaseReady; on the main thread. */
    fun loadServerConfig(callBack: ConfigSecondNavCallBack, all: Boolean) {
        DataInvokeUtil.getLanmeLorApi().serverConfig
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json ->
                if (json.optBoolean("state")) {
                    MMKV.defaultMMKV().encode("CACHE_CONFIGURATION", json.toString())
                }
                if (all) callBack.onAllReady(json) else callBack.onBaseReady(json)
            }, { callBack.onFailed() })
    }
}

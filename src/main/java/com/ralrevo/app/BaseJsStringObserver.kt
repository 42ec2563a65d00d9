package com.ralrevo.app

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/** Keeps the base JS string that the server hands out at start ({"state":true,"data":"…"}). */
class BaseJsStringObserver : Observer<JSONObject> {
    companion object {
        @JvmStatic
        var baseJsString: String = ""
    }

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: JSONObject) {
        if (t.optBoolean("state")) {
            baseJsString = t.optString("data")
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {}
}

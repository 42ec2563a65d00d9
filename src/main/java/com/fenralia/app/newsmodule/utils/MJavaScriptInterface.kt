package com.fenralia.app.newsmodule.utils

import android.webkit.JavascriptInterface
import org.greenrobot.eventbus.EventBus

/** The app's object in its web pages ("android"): a page asks the native players to stop. */
class MJavaScriptInterface {
    /** EventBus event: a web page asked native media to stop. */
    class H5CallStopNativeMedia

    @JavascriptInterface
    fun stopNativeMedia() {
        EventBus.getDefault().post(H5CallStopNativeMedia())
    }
}

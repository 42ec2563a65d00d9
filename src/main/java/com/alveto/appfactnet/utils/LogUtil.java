package com.alveto.appfactnet.utils;

import android.util.Log;

/** The network SDK's log; quiet unless AppfacNetSDK.init turned it on. */
public class LogUtil {
    public static boolean enabled = false;

    public static void logw(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }
}

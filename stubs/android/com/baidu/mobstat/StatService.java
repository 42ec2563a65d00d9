/* Stand-in for Baidu statistics' StatService (not served; usage statistics are not rebuilt): keeps the app key it is given. */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static String appKey;

    public static void setDebugOn(boolean on) {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setAppChannel(String channel) {
    }

    public static void start(Context context) {
    }
}

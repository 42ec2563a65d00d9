/* Stand-in for Baidu statistics' StatService (not served; usage statistics are not rebuilt): records its settings and start. */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static boolean debugOn;
    public static String appKey;
    public static String appChannel;
    public static boolean started;

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setAppChannel(String channel) {
        appChannel = channel;
    }

    public static void start(Context context) {
        started = true;
    }
}

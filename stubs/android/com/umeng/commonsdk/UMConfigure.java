/* Stand-in for Umeng's UMConfigure (not served; usage statistics and push are not rebuilt): keeps the app keys it is set up with. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    /** The app key given to preInit, and to the full init once that has run. */
    public static String preInitAppKey;
    public static String initAppKey;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void preInit(Context context, String appKey, String channel) {
        preInitAppKey = appKey;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initAppKey = appKey;
    }
}

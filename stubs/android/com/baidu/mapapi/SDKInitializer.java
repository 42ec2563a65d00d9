/* Stand-in for the Baidu map SDK's initializer (not served; maps are not rebuilt): records that it was started. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}

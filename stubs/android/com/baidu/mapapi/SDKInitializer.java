/* Stand-in for the Baidu map SDK's initializer (not served; maps are not rebuilt): starts nothing. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}

/* Stand-in for Tencent TUIKit (not served; IM is not rebuilt): holds the app context it is given. */
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

public class TUIKitImpl {
    public static Context sAppContext;
}

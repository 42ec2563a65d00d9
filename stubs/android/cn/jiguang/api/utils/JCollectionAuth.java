/* Stand-in for JPush's JCollectionAuth (not served; push is not rebuilt): records the data-collection consent it is given. */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static Boolean auth;

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }
}

package com.fenralia.app.share;

import android.content.Context;

import com.fenralia.app.reslib.R;
import com.umeng.socialize.PlatformConfig;

/** Sets up the share SDK's Sina platform, whose sign-in returns to the redirect URL. */
public class UMShareSdk {
    public static void init(Context context, String redirectUrl) {
        PlatformConfig.setSinaWeibo(context.getString(R.string.sina_app_key), context.getString(R.string.sina_app_secret), redirectUrl);
    }
}

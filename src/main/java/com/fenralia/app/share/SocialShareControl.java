package com.fenralia.app.share;

import android.app.Application;

import com.fenralia.app.reslib.R;
import com.umeng.socialize.PlatformConfig;

/** Gives the share SDK this app's WeChat and QQ keys. */
public class SocialShareControl {
    public static void initAppKey(Application application) {
        PlatformConfig.setWeixin(application.getString(R.string.wx_app_id), application.getString(R.string.wx_app_secret));
        PlatformConfig.setQQZone(application.getString(R.string.qq_app_id), application.getString(R.string.qq_app_key));
    }
}

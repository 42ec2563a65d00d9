/*
 * Stand-in for the Umeng share SDK's ShareAction (not served; sharing to outside platforms is not
 * rebuilt): records each share that is sent, with its platform and media.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    /** Every share sent, in order. */
    public static final List<ShareAction> shared = new ArrayList<>();
    public final Activity activity;
    public SHARE_MEDIA platform;
    public Object media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(Object media) {
        this.media = media;
        return this;
    }

    public void share() {
        shared.add(this);
    }
}

/* Stand-in for the usage-statistics collector (an outside service, not rebuilt): keeps the context it is set up with. */
package com.torvarex.collect;

import android.content.Context;

import com.fenralia.app.user.model.UserInfo;

public class AcquisitionManager {
    private static final AcquisitionManager INSTANCE = new AcquisitionManager();
    public Context context;

    public static AcquisitionManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context;
    }

    public void readEnter(UserInfo user, String id, String domain, String url, String title, String content) {
    }

    public void readExit(UserInfo user, String id, String domain, String url, String title, String content) {
    }
}

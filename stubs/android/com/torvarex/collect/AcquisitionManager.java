/* Stand-in for the usage-statistics collector (an outside service, not rebuilt): records the events it is given. */
package com.torvarex.collect;

import android.content.Context;

import com.fenralia.app.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class AcquisitionManager {
    private static final AcquisitionManager INSTANCE = new AcquisitionManager();
    public Context context;
    /** "enter id user" / "exit id user", in order. */
    public final List<String> events = new ArrayList<>();

    public static AcquisitionManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context;
    }

    public void readEnter(UserInfo user, String id, String domain, String url, String title, String content) {
        events.add("enter " + id + " " + user.getUserid());
    }

    public void readExit(UserInfo user, String id, String domain, String url, String title, String content) {
        events.add("exit " + id + " " + user.getUserid());
    }
}

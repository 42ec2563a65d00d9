package com.fenralia.app.model.utils;

import android.content.Context;

/** The status bar's measures, for screens that draw under it. */
public class StatusBarProxy {

    /** The system's status bar height in px, 0 where the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

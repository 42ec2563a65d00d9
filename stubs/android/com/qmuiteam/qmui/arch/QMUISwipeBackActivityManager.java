/*
 * Stand-in for QMUI's arch module (QMUI core is served, its arch module is not): the swipe-back
 * manager follows the activity stack; here it records the application it is set up with.
 */
package com.qmuiteam.qmui.arch;

import android.app.Application;

public class QMUISwipeBackActivityManager {
    public static Application application;

    public static void init(Application app) {
        application = app;
    }
}

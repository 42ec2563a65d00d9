/*
 * Stand-in for QMUI's arch module (QMUI core is served, its arch module is not): the swipe-back
 * manager follows the activity stack; here no screen swipes back, so it keeps nothing.
 */
package com.qmuiteam.qmui.arch;

import android.app.Application;

public class QMUISwipeBackActivityManager {
    public static void init(Application app) {
    }
}

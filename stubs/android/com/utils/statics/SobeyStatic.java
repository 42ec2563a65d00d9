/*
 * Stand-in for the maker's usage-statistics SDK (not served, a remote statistics service that is
 * not rebuilt): it takes the events it is given and keeps none.
 */
package com.utils.statics;

import android.content.Context;

import com.fenralia.app.model.news.ArticleItem;

public class SobeyStatic {
    public static void livePlay(Context context, ArticleItem item, int type, int seconds, String time) {
    }

    public static void newsVideoPlay(Context context, ArticleItem item, int seconds, boolean complete) {
    }

    public static void pageStay(Context context, ArticleItem item, int seconds) {
    }
}

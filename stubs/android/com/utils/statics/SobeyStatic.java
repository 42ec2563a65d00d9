/*
 * Stand-in for the maker's usage-statistics SDK (not served, a remote statistics service that is
 * not rebuilt): it records the events it is given, newest last, in memory.
 */
package com.utils.statics;

import android.content.Context;

import com.fenralia.app.model.news.ArticleItem;

import java.util.ArrayList;
import java.util.List;

public class SobeyStatic {
    public static final List<String> events = new ArrayList<>();

    public static void livePlay(Context context, ArticleItem item, int type, int seconds, String time) {
        events.add("livePlay " + (item == null ? "" : item.getId()) + " " + type + " " + seconds + " " + time);
    }

    public static void newsVideoPlay(Context context, ArticleItem item, int seconds, boolean complete) {
        events.add("newsVideoPlay " + (item == null ? "" : item.getId()) + " " + seconds + " " + complete);
    }

    public static void pageStay(Context context, ArticleItem item, int seconds) {
        events.add("pageStay " + (item == null ? "" : item.getId()) + " " + seconds);
    }
}

/*
 * Stand-in for the maker's usage-statistics SDK (not served, a remote statistics service that is
 * not rebuilt): a visit of an article's screen, kept nowhere.
 */
package com.utils.statics;

import android.content.Context;

import com.fenralia.app.model.news.ArticleItem;

public class SobeyNewsInfoVisit {
    public SobeyNewsInfoVisit(Context context, ArticleItem item, String catalogId) {
    }
}

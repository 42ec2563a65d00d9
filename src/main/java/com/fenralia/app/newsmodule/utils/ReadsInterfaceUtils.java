package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import io.reactivex.schedulers.Schedulers;

/** Reports a read of an article to the server, which counts it in the article's hits. */
public class ReadsInterfaceUtils {
    public static void addReads(Context context, ArticleItem articleItem) {
        if (articleItem == null || articleItem.getId() == 0) return;
        DataInvokeUtil.getLanmeLorApi().addReads(articleItem.getId())
                .subscribeOn(Schedulers.io())
                .subscribe(json -> { }, Throwable::printStackTrace);
    }
}

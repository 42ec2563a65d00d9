/*
 * Wraps two server calls about one article, a status read and a collect toggle, and reports their
 * outcome to a CollectStatusListener. Both public methods check the sign-in state first. They then
 * hand an Observable to call, which runs it on the io scheduler and delivers the answer on the
 * main thread. A status read ends in onCollectionStatus and a toggle ends in onCollectionOk. A
 * false state or a thrown error ends in onCollectionErr.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Reads and toggles the signed-in user's collection of an article. */
public class CollectionController {
    public interface CollectStatusListener {
        void onCollectionStatus(boolean isCollected);

        void onCollectionOk(boolean isCollected, String msg);

        void onCollectionErr(String msg);
    }

    private final Context context;
    private final ArticleItem articleItem;
    private final CollectStatusListener listener;

    public CollectionController(Context context, CatalogItem catalogItem, ArticleItem articleItem, CollectStatusListener listener) {
        this.context = context;
        this.articleItem = articleItem;
        this.listener = listener;
    }

    /** Tells the listener whether the article is collected; never for a signed-out user. */
    public void checkCollection() {
        // A missing article is reported as not collected rather than as an error.
        if (articleItem == null || !UserInfo.isLogin(context)) {
            listener.onCollectionStatus(false);
            return;
        }
        call(DataInvokeUtil.getLanmeLorApi().getCollectionStatus(articleItem.getId(), UserInfo.getUserInfo(context).getUserid()), true);
    }

    /** Collects or uncollects; a signed-out user is sent to sign in first. */
    public void collection() {
        if (!UserInfo.isLogin(context)) {
            LoginUtils.invokeLogin(context);
            return;
        }
        // Sign-in is asked for before the article is checked, so a signed-out user is sent to sign
        // in even when there is no article.
        if (articleItem == null) return;
        call(DataInvokeUtil.getLanmeLorApi().collection(articleItem.getId(), UserInfo.getUserInfo(context).getUserid()), false);
    }

    /**
     * isStatusCheck picks which success callback receives the server's collected flag.
     */
    private void call(Observable<JSONObject> request, boolean isStatusCheck) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    if (!json.optBoolean("state")) {
                        JSONObject error = json.optJSONObject("error");
                        // With no error object in the answer, the listener gets a null message.
                        listener.onCollectionErr(error == null ? null : error.optString("description"));
                        return;
                    }
                    boolean collected = json.optJSONObject("data").optBoolean("collected");
                    if (isStatusCheck) listener.onCollectionStatus(collected);
                    else listener.onCollectionOk(collected, collected ? "收藏成功" : "取消收藏");
                }, e -> listener.onCollectionErr(e.getMessage()));
    }
}

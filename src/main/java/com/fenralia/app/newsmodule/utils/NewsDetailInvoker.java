package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/** Loads an article's detail from the server and hands it to the callback on the main thread. */
public class NewsDetailInvoker {
    private final DataInvokeCallBack<ArticleItemReciver> callBack;
    private final CompositeDisposable calls = new CompositeDisposable();

    public NewsDetailInvoker(DataInvokeCallBack<ArticleItemReciver> callBack) {
        this.callBack = callBack;
    }

    public void getArticleById(String id, String uid, String catalogId) {
        calls.add(DataInvokeUtil.getLanmeLorApi().getArticleDetail(id, uid, catalogId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    ArticleItemReciver reciver = new ArticleItemReciver();
                    reciver.state = json.optBoolean("state");
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) reciver.articleItem = ArticleItem.parse(data);
                    callBack.success(reciver);
                }, callBack::fault));
    }

    /** The detail as the signed-in user sees it (like and collection state). */
    public void getArticleByIdWithUid(String id, String catalogId, String uid) {
        getArticleById(id, uid, catalogId);
    }

    /** Drops the answers still on their way. */
    public void destory() {
        calls.clear();
    }
}

package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/** Loads pages of a navigate id's article list and hands them to the callback on the main thread. */
public class NewsListDataInvoker {
    private final DataInvokeCallBack<ArticleListData> callBack;
    private final CompositeDisposable calls = new CompositeDisposable();

    public NewsListDataInvoker(DataInvokeCallBack<ArticleListData> callBack) {
        this.callBack = callBack;
    }

    /** Page [pageIndex] (from 1) of [pageSize] items of the list of [navigateId]. */
    public void getArticleListById(String navigateId, int pageIndex, int pageSize) {
        calls.add(DataInvokeUtil.getLanmeLorApi().getArticleListById(navigateId, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> callBack.success(ArticleListData.parse(json)), callBack::fault));
    }

    /** Drops the answers still on their way. */
    public void destory() {
        calls.clear();
    }
}

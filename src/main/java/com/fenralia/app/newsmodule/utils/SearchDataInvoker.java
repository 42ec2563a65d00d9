/*
 * Issues paged public-account searches and turns each answer into a callback chosen by page
 * number. The JSON answer is parsed with Gson on the io thread before results reach the main
 * thread. Every subscription is held in one CompositeDisposable, which destory clears.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.newsmodule.model.SearchMsgReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.google.gson.Gson;
import com.lanmelor.interfaces.IGetSpecialNumberTypeCallback;
import com.lanmelor.model.attentionlist.SearchPublicNumber;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/** Search requests of the search screens; destory() drops the answers still on their way. */
public class SearchDataInvoker {
    private final CompositeDisposable requests = new CompositeDisposable();

    public SearchDataInvoker(DataInvokeCallBack<SearchMsgReciver> callBack, String mobile) {
    }

    /** One page of the public accounts whose name or description holds the keyword (all for ""). */
    public void getPublicNumber(String token, int page, int perPage, String keyword,
                                IGetSpecialNumberTypeCallback<SearchPublicNumber> callback) {
        // A null token is sent as an empty string, so the map always carries the key.
        Map<String, String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("page", String.valueOf(page));
        params.put("perPage", String.valueOf(perPage));
        params.put("keyword", keyword);
        requests.add(DataInvokeUtil.getLanmeLorApi().getPublicNumber(params)
                .map(json -> new Gson().fromJson(json.toString(), SearchPublicNumber.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A false state is handled like a network error. Page 1 counts as a refresh
                    // and any later page as a load-more: a success on page 3 calls
                    // onLoadMoreSuccess(result, 3).
                    if (!result.isState()) {
                        failed(page, callback);
                    } else if (page == 1) {
                        callback.onRefreshSuccess(result, page);
                    } else {
                        callback.onLoadMoreSuccess(result, page);
                    }
                }, e -> failed(page, callback)));
    }

    /**
     * This mirrors the success split, so page 1 fails through onRefreshFailed(1) and page 2
     * through onLoadMoreFailed(2).
     */
    private static void failed(int page, IGetSpecialNumberTypeCallback<SearchPublicNumber> callback) {
        if (page == 1) {
            callback.onRefreshFailed(page);
        } else {
            callback.onLoadMoreFailed(page);
        }
    }

    /**
     * Unlike dispose, clear leaves the container usable, so new searches can still be added
     * afterwards.
     */
    public void destory() {
        requests.clear();
    }
}

package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Reports that an article was read, for the server's read statistics. */
public class ReadStatusInvoker {
    private final DataInvokeCallBack<BaseMessageReciver> callBack;

    public ReadStatusInvoker(DataInvokeCallBack<BaseMessageReciver> callBack) {
        this.callBack = callBack;
    }

    /** A read of article [id], of content [type], with the reader's [status]. */
    public void readStatistics(String id, int type, int status) {
        DataInvokeUtil.getLanmeLorApi().readStatistics(id, type, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    BaseMessageReciver reciver = new BaseMessageReciver();
                    reciver.parseJSONObject(json);
                    callBack.success(reciver);
                }, callBack::fault);
    }
}

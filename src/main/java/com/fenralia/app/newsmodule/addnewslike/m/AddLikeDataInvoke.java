/*
 * Sends one like or one cancel for the signed-in user. The parsed answer goes to the callback on
 * the main thread, and a request error goes to fault.
 */
package com.fenralia.app.newsmodule.addnewslike.m;

import android.content.Context;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Sends the signed-in user's like (or its cancel) of an article to the server. */
public class AddLikeDataInvoke {
    /** The answer: state, and the article's like state and count after the call. */
    public static class AddLikeDataReciver {
        public boolean state;
        /**
         * Gson maps the answer's "data" object onto likes; when the field is absent it stays null,
         * so readers check it.
         */
        @SerializedName("data")
        public Likes likes;
    }

    public static class Likes {
        public int isSupport;
        public long supportCount;
    }

    private final Context context;
    private final DataInvokeCallBack<AddLikeDataReciver> callBack;

    public AddLikeDataInvoke(Context context, DataInvokeCallBack<AddLikeDataReciver> callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void addLike(long articleId, int type, boolean cancel) {
        // A cancel is sent as 1 and a like as 0. The user id is read on each call, so it follows
        // sign-in changes between taps.
        DataInvokeUtil.getLanmeLorApi().addLike(articleId, UserInfo.getUserInfo(context).getUserid(), type, cancel ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> callBack.success(new Gson().fromJson(json.toString(), AddLikeDataReciver.class)), callBack::fault);
    }
}

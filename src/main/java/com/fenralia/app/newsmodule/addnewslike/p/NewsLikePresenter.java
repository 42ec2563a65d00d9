package com.fenralia.app.newsmodule.addnewslike.p;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke;
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.user.model.UserInfo;

/** Joins a like button to the server: taps send likes, answers go to the likes view. */
public class NewsLikePresenter {
    private int isSupport;
    private final AddLikeDataInvoke addLikeDataInvoke;

    public NewsLikePresenter(Context context, ILikesNumUpdate view) {
        addLikeDataInvoke = new AddLikeDataInvoke(context, new DataInvokeCallBack<AddLikeDataInvoke.AddLikeDataReciver>() {
            @Override
            public void success(AddLikeDataInvoke.AddLikeDataReciver data) {
                if (data != null && data.state && data.likes != null) isSupport = data.likes.isSupport;
                view.updateLikesSuccess(data);
            }

            @Override
            public void fault(Object data) {
                view.updateLikesFault(data);
            }
        });
    }

    public int getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(int isSupport) {
        this.isSupport = isSupport;
    }

    public AddLikeDataInvoke getAddLikeDataInvoke() {
        return addLikeDataInvoke;
    }

    public static void initLikes(AddLikeDataInvoke invoke, View likeView, TextView countView, ArticleItem articleItem, Context context, int type) {
        initLikes(invoke, likeView, countView, articleItem, context, type, false, null);
    }

    /**
     * A tap likes the article, or cancels the like when the button is selected (liked). In a live
     * room (live) every tap adds a like and also runs onLike. Signed-out users sign in first.
     */
    public static void initLikes(AddLikeDataInvoke invoke, View likeView, TextView countView, ArticleItem articleItem, Context context, int type, boolean live, View.OnClickListener onLike) {
        if (likeView == null) return;
        likeView.setOnClickListener(v -> {
            if (!UserInfo.isLogin(context)) {
                LoginUtils.invokeLogin(context);
                return;
            }
            if (articleItem == null) return;
            if (onLike != null) onLike.onClick(v);
            invoke.addLike(articleItem.getId(), type, !live && likeView.isSelected());
        });
    }
}

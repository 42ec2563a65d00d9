/*
 * Fetches whether the current user likes an article and copies that onto the like UI. The state
 * goes to the presenter so its next tap knows whether to like or cancel, and the button's selected
 * flag mirrors it. The count goes to a text view or a LikeBadgeView when one is given. The shorter
 * overloads fill in type 1 or pass no count view.
 */
package com.fenralia.app.newsmodule.addnewslike;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.assembly.views.LikeBadgeView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Reads whether the user likes an article, and shows it on the like button. */
public class LikeRefreshUtils {
    public static void getLikeStatus(Context context, ArticleItem articleItem, NewsLikePresenter presenter, ImageView likeImage) {
        getLikeStatus(context, articleItem.getId(), presenter, 1, null, likeImage);
    }

    public static void getLikeStatus2(Context context, long articleId, NewsLikePresenter presenter, int type, LikeBadgeView badgeView) {
        getLikeStatus(context, articleId, presenter, type, null, badgeView);
    }

    /** Sets the presenter's state and the button's selection; count and badge show the count. */
    public static void getLikeStatus(Context context, long articleId, NewsLikePresenter presenter, int type, TextView countView, View likeView) {
        DataInvokeUtil.getLanmeLorApi().getLikeStatus(articleId, UserInfo.getUserInfo(context).getUserid(), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    JSONObject data = json.optJSONObject("data");
                    // A refused answer or one without "data" leaves the presenter and the button
                    // unchanged; request errors are only printed.
                    if (!json.optBoolean("state") || data == null) return;
                    int support = data.optInt("isSupport");
                    presenter.setIsSupport(support);
                    // Only an isSupport of 1 counts as liked; any other value, including a missing
                    // one read as 0, clears the selection.
                    likeView.setSelected(support == 1);
                    long count = data.optLong("supportCount");
                    if (countView != null) countView.setText(String.valueOf(count));
                    // The count is narrowed to int for the badge.
                    if (likeView instanceof LikeBadgeView) ((LikeBadgeView) likeView).updateLikesNum((int) count);
                }, Throwable::printStackTrace);
    }
}

/*
 * Shows a full-size like icon with a red count badge in its top-end corner. The icon copies the
 * frame's state, so setSelected switches it between liked and not liked. The count arrives through
 * setLikeNum or through the like-request answer, and a good answer also writes it back into the
 * attached ArticleItem. A tap reports the liked state and count to ButtonClickLike before the
 * ordinary click listener runs.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke;
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate;

/** A like button (selected when liked) with its count in a badge. */
public class LikeBadgeView extends FrameLayout implements ILikesNumUpdate {
    public interface ButtonClickLike {
        void onClickLike(View view, boolean liked, long count);
    }

    private final TextView badge;
    private long count;
    private ArticleItem articleItem;
    private ButtonClickLike clickLike;

    public LikeBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.like_badge);
        icon.setDuplicateParentStateEnabled(true);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        badge = new TextView(context);
        badge.setTextSize(10);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.parseColor("#E53935"));
        // Stays hidden until showBadgeText(true), but its text is kept up to date even while
        // hidden.
        badge.setVisibility(GONE);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void showBadgeText(boolean show) {
        badge.setVisibility(show ? VISIBLE : GONE);
    }

    public TextView getBadgeTextView() {
        return badge;
    }

    public void setArticleItem(ArticleItem articleItem) {
        this.articleItem = articleItem;
    }

    public void setLikeNum(ArticleItem item) {
        // The long count is cast to int here, then clamped at 0 in updateLikesNum.
        if (item != null) updateLikesNum((int) item.getSupportCount());
    }

    public void setmButtonClickLike(ButtonClickLike clickLike) {
        this.clickLike = clickLike;
    }

    /** The tap tells the like-click listener first, then the given listener. */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // The wrapper is installed even when l is null, so the like listener still hears taps. It
        // reports the state as it is at tap time.
        super.setOnClickListener(v -> {
            if (clickLike != null) clickLike.onClickLike(v, isSelected(), count);
            if (l != null) l.onClick(v);
        });
    }

    @Override
    public void updateLikesSuccess(AddLikeDataInvoke.AddLikeDataReciver data) {
        // A null answer, a false state or missing likes data only shows a toast, and the selection
        // and badge stay as they were.
        if (data == null || !data.state || data.likes == null) {
            updateLikesFault(data);
            return;
        }
        // isSupport 1 means liked; any other value clears the selection.
        setSelected(data.likes.isSupport == 1);
        if (articleItem != null) articleItem.setSupportCount(data.likes.supportCount);
        updateLikesNum((int) data.likes.supportCount);
    }

    @Override
    public void updateLikesFault(Object data) {
        Toast.makeText(getContext(), "点赞失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateLikesNum(int value) {
        // Negative values show as 0, so -3 displays 0.
        count = Math.max(0, value);
        badge.setText(String.valueOf(count));
    }
}

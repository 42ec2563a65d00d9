/*
 * Builds a focusable drop-down popup under a comment row, shows it, and routes each tap in it back
 * to that row's holder. The shared instance carries likeState, which a caller sets before show so
 * that the like entry reads as like or unlike.
 */
package com.fenralia.app.newsmodule.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.comment.x.BaseCommentHolder;

/** The popup of a comment row: reply, like or take the like back, and delete for the user's own. */
public class CommentPopFactroy {
    private static CommentPopFactroy instance;
    /** The like state (issupport) of the row whose popup is shown next; 0 is not liked. */
    public int likeState;

    public static synchronized CommentPopFactroy getInstance() {
        if (instance == null) instance = new CommentPopFactroy();
        return instance;
    }

    public void show(View anchor, BaseCommentHolder holder, boolean own) {
        View root = LayoutInflater.from(anchor.getContext()).inflate(R.layout.comment_pop, null);
        PopupWindow popup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView like = root.findViewById(R.id.popLike);
        // A likeState of 0 shows the like text; any other value shows the unlike text.
        like.setText(likeState == 0 ? R.string.comment_like : R.string.comment_unlike);
        // Rows where isSpider() or microLive is true get no like entry at all.
        like.setVisibility(holder.isSpider() || holder.microLive ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.popDelete).setVisibility(own ? View.VISIBLE : View.GONE);
        // The popup is dismissed before the holder acts. Any clicked id other than reply or like
        // ends in onDelete.
        View.OnClickListener click = v -> {
            popup.dismiss();
            if (v.getId() == R.id.popReply) holder.onReply();
            else if (v.getId() == R.id.popLike) holder.performPraiseRule();
            else holder.onDelete();
        };
        root.findViewById(R.id.popReply).setOnClickListener(click);
        like.setOnClickListener(click);
        root.findViewById(R.id.popDelete).setOnClickListener(click);
        popup.showAsDropDown(anchor);
    }
}

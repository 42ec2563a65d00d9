package com.fenralia.app.newsmodule.adaptor.comment.x;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.model.NewsCommentItem;
import com.fenralia.app.newsmodule.model.ReplyCommentItem;
import com.fenralia.app.newsmodule.utils.CommentPopFactroy;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;

import org.json.JSONObject;

/**
 * A comment or reply row: a tap shows the row's popup (reply, like, and delete for the user's own
 * comment); likes go through the API once the user is signed in.
 */
public abstract class BaseCommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /** The list that answers a row's reply. */
    public interface CommentReplyListener {
        void onCommentReply(NewsCommentItem item);

        void onCommentReply(ReplyCommentItem item);
    }

    /** The list that deletes a row's comment. */
    public interface CommentInvoker {
        void deleteComment(String commentId, String userId);
    }

    /** Told before a delete whether the deleted row heads the reply list. */
    public interface RefreshAdapter {
        void isReplyListHeader(boolean header);
    }

    private boolean spider;
    public boolean microLive;
    public int componentWidget;
    public CommentReplyListener commentReplyListener;
    public CommentInvoker commentInvoker;
    public RefreshAdapter refreshAdapter;

    public BaseCommentHolder(@NonNull View itemView) {
        super(itemView);
    }

    public boolean isSpider() {
        return spider;
    }

    public void setSpider(boolean spider) {
        this.spider = spider;
    }

    public abstract String getUid();

    public abstract int getCommentType();

    public abstract String getCommentContent();

    public abstract String getCommentUserName();

    public abstract String getCommentUserAvatar();

    public abstract String getCommentPublishDate();

    public abstract String getCommentId();

    public abstract boolean isSupport();

    public abstract TextView getContentTextView();

    public abstract void onShowCommentDialog();

    public abstract void onPraiseResult(boolean praise);

    public abstract void onReply();

    public abstract void onDelete();

    @Override
    public void onClick(View v) {
        CommentPopFactroy.getInstance().likeState = isSupport() ? 1 : 0;
        onShowCommentDialog();
        UserInfo user = UserInfo.getUserInfo(v.getContext());
        boolean own = user.isLogin() && user.getUserid().equals(getUid());
        CommentPopFactroy.getInstance().show(v, this, own);
    }

    /** Likes the row, or takes the like back when it is liked; asks the user to sign in first. */
    public void performPraiseRule() {
        Context context = itemView.getContext();
        UserInfo user = UserInfo.getUserInfo(context);
        if (!user.isLogin()) {
            intoLogin();
            return;
        }
        boolean praise = !isSupport();
        DataInvokeUtil.getLanmeLorApi().supportComment(getCommentId(), getCommentType(), user.getUserid(), praise ? 1 : 0)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(json -> {
                    if (json.optBoolean("state", false)) {
                        onPraiseResult(praise);
                    } else {
                        JSONObject error = json.optJSONObject("error");
                        Utility.showToast(context, error == null ? context.getString(R.string.comment_action_failed) : error.optString("description"));
                    }
                }, e -> Utility.showToast(context, context.getString(R.string.comment_action_failed)));
    }

    public void intoLogin() {
        LoginUtils.invokeLogin(itemView.getContext());
    }
}

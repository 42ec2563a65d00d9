package com.fenralia.app.newsmodule.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The comment input shown at the bottom of a screen: an edit box and a send button. Send
 * publishes the comment (or the reply set by {@link #showReply}) on the article through the API,
 * then tells the comment listener and the publish listener.
 */
public class CommentPopupWindow {
    /** Told after a comment is published, with the user the comment replied to (null for none). */
    public interface OnCommentListener {
        void onComment(String content, String beReplayUserName, String beReplayUserId);
    }

    /** Told after a comment is published. */
    public interface OnCommentPublishListener {
        void onComment(String content);
    }

    private final Activity activity;
    private final PopupWindow popup;
    private final EditText input;
    private ArticleItem articleItem;
    private String replyCommentId;
    private String replyId;
    private String replyUserName;
    private String replyUserId;
    private OnCommentListener onCommentListener;
    private OnCommentPublishListener onCommentPublishListener;
    private Function0<Unit> onDismissListener;
    private Disposable request;

    public CommentPopupWindow(Activity activity) {
        this.activity = activity;
        View root = LayoutInflater.from(activity).inflate(R.layout.popup_comment_input, null);
        input = root.findViewById(R.id.commentInput);
        root.findViewById(R.id.commentSend).setOnClickListener(v -> send());
        popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        popup.setOnDismissListener(() -> {
            if (onDismissListener != null) onDismissListener.invoke();
        });
    }

    /** Opens the input at the bottom of the window that holds parent, for a comment on the article. */
    public void show(View parent) {
        showReply(parent, null, null, null, null);
    }

    /**
     * Opens the input for a reply to the comment commentId, or to its reply replyId, written by
     * userName (userId).
     */
    public void showReply(View parent, String commentId, String replyId, String userName, String userId) {
        if (activity.isFinishing()) return;
        replyCommentId = commentId;
        this.replyId = replyId;
        replyUserName = userName;
        replyUserId = userId;
        input.setHint(userName == null ? activity.getString(R.string.comment_input_hint) : activity.getString(R.string.comment_reply_hint, userName));
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        input.requestFocus();
    }

    private void send() {
        String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content) || articleItem == null) return;
        UserInfo user = UserInfo.getUserInfo(activity);
        if (!user.isLogin()) {
            LoginUtils.invokeLogin(activity);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("article_id", String.valueOf(articleItem.getId()));
        map.put("user_id", user.getUserid());
        map.put("content", content);
        if (replyCommentId != null) map.put("comment_id", replyCommentId);
        if (replyId != null) map.put("reply_id", replyId);
        String userName = replyUserName, userId = replyUserId;
        request = DataInvokeUtil.getLanmeLorApi().publishComment(map)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(json -> {
                    if (json.optBoolean("state", false)) {
                        input.setText("");
                        popup.dismiss();
                        if (onCommentListener != null) onCommentListener.onComment(content, userName, userId);
                        if (onCommentPublishListener != null) onCommentPublishListener.onComment(content);
                    } else {
                        JSONObject error = json.optJSONObject("error");
                        Utility.showToast(activity, error == null ? activity.getString(R.string.comment_publish_failed) : error.optString("description"));
                    }
                }, e -> Utility.showToast(activity, activity.getString(R.string.comment_publish_failed)));
    }

    /** Closes the input and drops a publish still under way. */
    public void destory() {
        if (request != null) request.dispose();
        if (popup.isShowing()) popup.dismiss();
    }

    public ArticleItem getArticleItem() {
        return articleItem;
    }

    public void setArticleItem(ArticleItem articleItem) {
        this.articleItem = articleItem;
    }

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    public OnCommentPublishListener getOnCommentPublishListener() {
        return onCommentPublishListener;
    }

    public void setOnCommentPublishListener(OnCommentPublishListener onCommentPublishListener) {
        this.onCommentPublishListener = onCommentPublishListener;
    }

    public Function0<Unit> getOnDismissListener() {
        return onDismissListener;
    }

    public void setOnDismissListener(Function0<Unit> onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}

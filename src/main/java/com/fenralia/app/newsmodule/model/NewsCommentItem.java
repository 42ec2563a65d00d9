package com.fenralia.app.newsmodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** One comment on an article as the server sends it, with the first of its replies. */
public class NewsCommentItem implements Parcelable {
    public long commentid;
    public long article_id;
    public String uid;
    public String nickname;
    public String avatar;
    public String content;
    public String created;
    public String created_format;
    public int supports;
    /** 1 when the signed-in user liked the comment. */
    public int issupport;
    /** "1" when the article's author wrote the comment. */
    public String addUserLeaveFlag;
    public int top;
    /** How many replies the comment has; replies holds the first of them. */
    public int replyCount;
    public List<ReplyCommentItem> replies = new ArrayList<>();
    /** Set on the comment that heads the reply list. */
    public boolean isReplyListHeader;

    public void setIssupport(int issupport) {
        this.issupport = issupport;
    }

    public boolean isTopFlag() {
        return top == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<NewsCommentItem> CREATOR = new Creator<NewsCommentItem>() {
        @Override
        public NewsCommentItem createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), NewsCommentItem.class);
        }

        @Override
        public NewsCommentItem[] newArray(int size) {
            return new NewsCommentItem[size];
        }
    };
}

package com.fenralia.app.newsmodule.model;

/** One reply to a comment as the server sends it. */
public class ReplyCommentItem {
    public String reply_id;
    /** The comment this reply is under. */
    public long commentid;
    public String uid;
    public String nickName;
    public String avatar;
    public String content;
    public String create;
    public String create_format;
    /** The author and the text of the comment or reply this one answers. */
    public String reply_nickname;
    public String mainComment;
    public int supports;
    public int issupport;
}

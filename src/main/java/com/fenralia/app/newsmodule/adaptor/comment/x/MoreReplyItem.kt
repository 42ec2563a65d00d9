package com.fenralia.app.newsmodule.adaptor.comment.x

import com.fenralia.app.newsmodule.model.NewsCommentItem

/** The "view all N replies" row under a comment that has more replies than it shows. */
class MoreReplyItem(val commentItem: NewsCommentItem) {
    fun getSize(): Int = commentItem.replyCount
}

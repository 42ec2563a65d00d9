/*
 * Lists one comment's replies with the comment itself at the top. onCreate reads the comment and
 * the display flags from the arguments and builds a minimal article for the input, holding only
 * the comment's article_id and the title. load then fetches the replies by commentid, puts the
 * header first and the replies after it in the server's order.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.os.Bundle
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.reslib.util.DataInvokeUtil

/** A comment (argument NEWS_COMMENT_ITEM) at the head of all its replies. */
class ReplyListDialogFragment : BaseCommentDialogFragment() {
    override val replyDetail = true
    private lateinit var commentItem: NewsCommentItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // The !! makes a missing NEWS_COMMENT_ITEM argument throw when the fragment is created.
        commentItem = args.getParcelable("NEWS_COMMENT_ITEM")!!
        newsTitle = args.getString("newsTitle")
        shareUrl = args.getString("shareUrl")
        isSpider = args.getBoolean("isSpider")
        microLive = args.getBoolean("microLive")
        type = args.getInt("type", 1)
        articleItem = ArticleItem().apply {
            id = commentItem.article_id
            title = newsTitle
        }
    }

    override fun load() {
        request(DataInvokeUtil.getLanmeLorApi().getReplyList(commentItem.commentid, userId())) { json ->
            val data = json.optJSONObject("data")!!
            val header = comment(data.getJSONObject("comment"))
            // This flags the row that heads the list, as distinct from the reply rows after it.
            header.isReplyListHeader = true
            val list = data.optJSONArray("list")
            adapter.items.clear()
            adapter.items.add(header)
            for (i in 0 until (list?.length() ?: 0)) adapter.items.add(reply(list!!.getJSONObject(i)))
            adapter.notifyDataSetChanged()
            // The title count leaves out the header; for example, a comment with 3 replies gives 4
            // items and the title shows 3.
            showRows(getString(R.string.reply_list_title, adapter.items.size - 1))
        }
    }
}

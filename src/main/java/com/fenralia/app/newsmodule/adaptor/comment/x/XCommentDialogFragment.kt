/*
 * Lists an article's comments with their inline replies. onCreate takes the article and its type
 * from the arguments. load asks for that article's comments and hands them to the adapter, which
 * adds the reply rows and the "view all" rows.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.os.Bundle
import android.view.View
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.DataInvokeUtil

/**
 * The comments of the article in the argument "data" with their replies; "type" is the article's
 * kind, HIDE_COMMENT_ICO hides the comment icon of the input bar.
 */
class XCommentDialogFragment : BaseCommentDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        articleItem = args.getParcelable("data")
        type = args.getInt("type", 1)
        newsTitle = articleItem?.title
        shareUrl = articleItem?.url
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (requireArguments().getBoolean("HIDE_COMMENT_ICO")) view.findViewById<View>(R.id.commentIco).visibility = View.GONE
        super.onViewCreated(view, savedInstanceState)
    }

    override fun load() {
        // Without an article nothing is requested, so the list and the title stay as inflated.
        val article: ArticleItem = articleItem ?: return
        request(DataInvokeUtil.getLanmeLorApi().getCommentList(article.id, userId(), type)) { json ->
            val data = json.optJSONObject("data")
            val list = data?.optJSONArray("list")
            adapter.setComments((0 until (list?.length() ?: 0)).map { comment(list!!.getJSONObject(it)) })
            // The title shows the server's "total", not the row count, which also includes reply
            // rows; a missing total shows 0.
            showRows(getString(R.string.comment_title, data?.optInt("total") ?: 0))
        }
    }
}

/*
 * Shows a bottom sheet of comment rows. onCreateView wires the list to the adapter and builds the
 * comment input, and onViewCreated then calls the subclass's load, which fetches rows through
 * request and ends with showRows. Rows call back into the fragment to reply, which opens the input
 * aimed at that row, and to delete. A publish from the input or a successful delete reloads the
 * list, except that deleting the reply-list header closes the dialog. Pending requests share one
 * CompositeDisposable, which is cleared on dismiss before the input is released and the close
 * callback runs.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.newsmodule.view.CommentPopupWindow
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * A dialog at the bottom of the screen that lists comment rows from the server, with the comment
 * input under them; it answers the rows' reply and delete and reloads after each change.
 */
abstract class BaseCommentDialogFragment : DialogFragment(), BaseCommentHolder.CommentReplyListener,
    BaseCommentHolder.CommentInvoker, BaseCommentHolder.RefreshAdapter, CommentPopupWindow.OnCommentPublishListener {

    /**
     * The adapter takes this fragment as its host and reads isSpider, microLive, type, newsTitle,
     * shareUrl and replyDetail when it creates or binds rows. Values that a subclass sets in
     * onCreate therefore reach every row.
     */
    val adapter = CommentListAdapter(this)
    var isSpider = false
    var microLive = false
    var type = 1
    var newsTitle: String? = null
    var shareUrl: String? = null
    /** Reply rows show in full (avatar, time, likes) rather than inset under their comment. */
    open val replyDetail = false
    /** The article that the input comments on. */
    var articleItem: ArticleItem? = null
    /**
     * This is assigned only in onCreateView, so onCommentReply, onDismiss and the click handlers
     * rely on the view having been created.
     */
    private lateinit var input: CommentPopupWindow
    /**
     * isReplyListHeader sets this just before a row deletes. deleteComment copies it when the
     * request starts, so a later call cannot change what that answer does.
     */
    private var deletingHeader = false
    private var closeCallBack: (() -> Unit)? = null
    private val requests = CompositeDisposable()
    protected val gson = Gson()

    /** Requests the rows; showRows gets the answer. */
    abstract fun load()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_comment_list, container, false)
        val list = view.findViewById<RecyclerView>(R.id.commentList)
        list.layoutManager = LinearLayoutManager(requireActivity())
        list.adapter = adapter
        input = CommentPopupWindow(requireActivity())
        input.articleItem = articleItem
        input.onCommentPublishListener = this
        view.findViewById<View>(R.id.commentWrite).setOnClickListener { input.show(view) }
        view.findViewById<View>(R.id.commentIco).setOnClickListener { list.scrollToPosition(0) }
        view.findViewById<View>(R.id.commentClose).setOnClickListener { dismiss() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        load()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // The height is 70% of the screen; for example, a 2000 px tall screen gives 2000 * 7 /
            // 10 = 1400 px, pinned to the bottom by the gravity.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, resources.displayMetrics.heightPixels * 7 / 10)
            it.setGravity(Gravity.BOTTOM)
        }
    }

    protected fun userId(): String = UserInfo.getUserInfo(requireContext()).userid

    /** Runs a request whose good answer goes to onData; a refusal or failure shows a toast. */
    protected fun request(call: Observable<JSONObject>, onData: (JSONObject) -> Unit) {
        // The isAdded check drops answers that arrive after the fragment is detached, where
        // requireContext would throw. A true "state" counts as success; otherwise the toast shows
        // the server's error description, or the generic failure text when "error" is absent.
        requests.add(call.compose(RxUtils.schedulersTransformer()).subscribe({ json ->
            if (!isAdded) return@subscribe
            if (json.optBoolean("state", false)) onData(json) else Utility.showToast(
                requireContext(), json.optJSONObject("error")?.optString("description") ?: getString(R.string.comment_action_failed))
        }, { if (isAdded) Utility.showToast(requireContext(), getString(R.string.comment_action_failed)) }))
    }

    /** Shows the title, and the empty note when there are no rows. */
    protected fun showRows(title: String) {
        val view = requireView()
        view.findViewById<TextView>(R.id.commentTitle).text = title
        // The empty note reads adapter.items, so a subclass fills the adapter before calling this.
        view.findViewById<View>(R.id.commentEmpty).visibility = if (adapter.items.isEmpty()) View.VISIBLE else View.GONE
    }

    protected fun comment(json: JSONObject): NewsCommentItem = gson.fromJson(json.toString(), NewsCommentItem::class.java)

    protected fun reply(json: JSONObject): ReplyCommentItem = gson.fromJson(json.toString(), ReplyCommentItem::class.java)

    fun setOnFragmentCloseCallBack(callBack: () -> Unit) {
        closeCallBack = callBack
    }

    override fun onCommentReply(item: NewsCommentItem) {
        // A reply to a comment passes null as the reply id, while a reply to a reply passes its
        // reply_id; both carry the parent commentid.
        input.showReply(requireView(), item.commentid.toString(), null, item.nickname, item.uid)
    }

    override fun onCommentReply(item: ReplyCommentItem) {
        input.showReply(requireView(), item.commentid.toString(), item.reply_id, item.nickName, item.uid)
    }

    override fun isReplyListHeader(header: Boolean) {
        deletingHeader = header
    }

    override fun deleteComment(commentId: String, userId: String) {
        val header = deletingHeader
        request(DataInvokeUtil.getLanmeLorApi().deleteComment(commentId, userId)) {
            // A deleted header leaves nothing to list, so the dialog closes; any other delete
            // reloads the rows.
            if (header) dismiss() else load()
        }
    }

    override fun onComment(content: String?) {
        load()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clearing drops pending subscriptions so that no answer runs against a dismissed dialog;
        // the close callback runs last.
        requests.clear()
        input.destory()
        closeCallBack?.invoke()
    }
}

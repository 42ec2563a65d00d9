/*
 * Shows a live room's posts as a paged list built entirely in code. onCreateView reads the live id
 * and order from the arguments and loads page 1; reaching the bottom loads the next page while the
 * last answer said one exists and no request is in flight. fresh reloads from page 1, and
 * onMessageFresh inserts one pushed post without a request. All of them share the posts list the
 * adapter draws, and loading holds at most one request.
 */
package com.gardavia

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.load
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.gardavia.bean.PageList
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** The live tab: the room's image-text posts in time order (order "desc" newest first, or "asc"). */
class HeBeiLiveFragment : Fragment() {
    /**
     * Page 1 replaces its contents, later pages append, and pushed posts go on the end the order
     * shows first.
     */
    val posts = mutableListOf<PageList>()
    private var aid = 0L
    private var order = "desc"
    /**
     * The last page that loaded successfully; a failed or rejected next page leaves it alone, so
     * the next scroll to the bottom asks for the same number again.
     */
    private var page = 1
    private var hasNext = false
    /**
     * Non-null while a request is in flight; the scroll listener checks it so reaching the bottom
     * twice does not start two page loads.
     */
    private var loading: Disposable? = null
    private val adapter = PostAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        aid = arguments?.getLong("aid") ?: 0L
        order = arguments?.getString("order") ?: "desc"
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1) && hasNext && loading == null) load(page + 1)
            }
        })
        load(1)
        return list
    }

    /** Reloads the posts of live aid in the given order. */
    fun fresh(aid: Long?, order: String) {
        if (aid != null) this.aid = aid
        this.order = order
        load(1)
    }

    /** A post that arrived on the room socket goes on the end that the order shows first. */
    fun onMessageFresh(post: PageList) {
        // Skips a post whose id is already listed, e.g. one that came both on the socket and in a
        // loaded page.
        if (posts.any { it.id == post.id }) return
        if (order == "asc") {
            posts.add(post)
            adapter.notifyItemInserted(posts.size - 1)
        } else {
            posts.add(0, post)
            adapter.notifyItemInserted(0)
        }
    }

    private fun load(page: Int) {
        // Cancels any earlier request first, so a slow page-2 answer cannot land after a page-1
        // reload.
        loading?.dispose()
        loading = DataInvokeUtil.getLanmeLorApi().getLivePosts(aid, order, page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ json ->
                    loading = null
                    // An answer without data or with state false leaves posts, page and hasNext
                    // unchanged; loading is already cleared, so scrolling can retry.
                    val data = json.optJSONObject("data") ?: return@subscribe
                    if (!json.optBoolean("state")) return@subscribe
                    if (page == 1) posts.clear()
                    posts.addAll(Gson().fromJson(data.optJSONArray("pageRecords").toString(), Array<PageList>::class.java))
                    this.page = page
                    hasNext = data.optBoolean("hasNextPage")
                    adapter.notifyDataSetChanged()
                }, { loading = null })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loading?.dispose()
    }

    private inner class PostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = posts.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = LinearLayout(parent.context)
            row.orientation = LinearLayout.VERTICAL
            // pad is 12dp in pixels; at density 2 it is 24 px, giving 24 px sides, 12 px top and
            // bottom, and a 384×216 px image, a 16:9 box.
            val pad = (12 * parent.resources.displayMetrics.density).toInt()
            row.setPadding(pad, pad / 2, pad, pad / 2)
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val time = TextView(parent.context)
            time.setTextColor(Color.parseColor("#999999"))
            row.addView(time)
            val content = TextView(parent.context)
            content.setTextColor(Color.parseColor("#333333"))
            row.addView(content)
            row.addView(ImageView(parent.context), LinearLayout.LayoutParams(pad * 16, pad * 9))
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val post = posts[position]
            val row = holder.itemView as LinearLayout
            (row.getChildAt(0) as TextView).text = "${post.addTime ?: ""}  ${post.userNick ?: ""}"
            (row.getChildAt(1) as TextView).text = post.content
            val image = row.getChildAt(2) as ImageView
            val first = post.images?.firstOrNull()
            // Rows are reused, so visibility is set both ways; only a post's first image is shown.
            image.visibility = if (first == null) View.GONE else View.VISIBLE
            if (first != null) image.load(first)
        }
    }
}

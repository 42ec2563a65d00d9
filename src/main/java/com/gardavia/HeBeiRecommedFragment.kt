/*
 * Lists the titles of articles recommended for one article and catalog, taken from the
 * articleItemID and catalogID arguments and fetched once each time the view is created. The
 * RecyclerView and its adapter are built in code, with one TextView for each row. The request runs
 * on the IO scheduler and its callback, on the main thread, appends the parsed ArticleItems to
 * items and refreshes the adapter. The request is disposed in onDestroyView.
 */
package com.gardavia

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** The recommend tab: other items of the micro-live's catalog; a tap opens the item. */
class HeBeiRecommedFragment : Fragment() {
    /**
     * Backs the adapter; it is filled only by the request callback below.
     */
    val items = mutableListOf<ArticleItem>()
    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = items.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val text = TextView(parent.context)
                // Converts 12 dp to pixels; at a density of 3.0, pad is 36 px on each side.
                val pad = (12 * parent.resources.displayMetrics.density).toInt()
                text.setPadding(pad, pad, pad, pad)
                text.setTextColor(Color.parseColor("#333333"))
                text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                return object : RecyclerView.ViewHolder(text) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = items[position]
                (holder.itemView as TextView).text = item.title
                // A new, empty CatalogItem is passed along with the item's type and the item
                // itself.
                holder.itemView.setOnClickListener { NewsItemClickUtils.OpenItemNewsHandle(it.context, item.type, item, CatalogItem()) }
            }
        }
        // A missing catalogID argument becomes 0, and a missing articleItemID is passed as null.
        request = DataInvokeUtil.getLanmeLorApi().getRecommend(arguments?.getString("articleItemID"), arguments?.getInt("catalogID") ?: 0)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ json ->
                    val array = json.optJSONArray("data") ?: return@subscribe
                    // A response without a data array has already returned above and leaves the
                    // list unchanged; elements are parsed by ArticleItem.parse in server order.
                    for (i in 0 until array.length()) items.add(ArticleItem.parse(array.getJSONObject(i)))
                    list.adapter?.notifyDataSetChanged()
                }, { it.printStackTrace() })
        return list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing keeps a late answer from adding to items and notifying the adapter of a view
        // that is gone.
        request?.dispose()
    }
}

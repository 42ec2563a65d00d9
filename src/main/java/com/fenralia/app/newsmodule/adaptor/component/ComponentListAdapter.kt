/*
 * Loads a catalog's components into a pull-to-refresh list. load stores the catalog id and sends
 * the request, show replaces the items with the answer and ends the refresh, and a pull calls load
 * again with the stored id. Banner components bind through Component26Holder; any other type goes
 * to ArticleListHolder, which builds one row per element. Each row gets a title, a logo, a meta
 * line picked by the article's show switches, and a click that opens the element. attach builds
 * the whole view inside a parent and returns the adapter, on which load is then called.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.basenews.ViewHolderBase
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.view.BaseSpiderView
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * A catalog's components from the server, listed in an [XSmartRefreshLayout] (pull to reload):
 * type 26 is the banner ([Component26Holder]), every other type a titled list of its elements.
 */
class ComponentListAdapter(val refreshLayout: XSmartRefreshLayout) : RecyclerView.Adapter<ViewHolderBase>() {
    /**
     * This is rebuilt only in show, where each ComponentItem also receives its position in the
     * answer.
     */
    val items: MutableList<ComponentItem> = ArrayList()
    private var catalogId: String? = null

    init {
        // A pull reloads the catalog of the last load call; before any load it passes null, which
        // load sends as an empty id.
        refreshLayout.setOnRefreshListener(OnRefreshListener { load(catalogId) })
    }

    fun load(catalogId: String?) {
        this.catalogId = catalogId
        // A null id is sent as an empty string but stored as null, so show compares the answer
        // against null.
        DataInvokeUtil.getLanmeLorApi().getComponentList(catalogId ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show(catalogId, it) }, {
                refreshLayout.finishRefresh(false)
                toast(refreshLayout.context, it.message)
            })
    }

    private fun show(catalogId: String?, json: JSONObject) {
        // an answer for a catalog that is no longer shown is dropped
        if (catalogId != this.catalogId) return
        // A false or missing "state" keeps the old items and ends the refresh as failed, with the
        // server's description in a toast.
        if (!json.optBoolean("state")) {
            refreshLayout.finishRefresh(false)
            toast(refreshLayout.context, json.optJSONObject("error")?.optString("description"))
            return
        }
        items.clear()
        val array = json.optJSONArray("data")
        // A missing "data" array leaves the list empty but still ends the refresh as successful.
        for (i in 0 until (array?.length() ?: 0)) items.add(ComponentItem(array!!.getJSONObject(i), i))
        notifyDataSetChanged()
        refreshLayout.finishRefresh(true)
    }

    override fun getItemCount() = items.size

    /**
     * Any type other than 26 maps to view type 0.
     */
    override fun getItemViewType(position: Int) = if (items[position].type == TYPE_BANNER) TYPE_BANNER else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBase {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_BANNER) {
            Component26Holder(inflater.inflate(R.layout.cpt26_layout, parent, false))
        } else {
            ArticleListHolder(inflater.inflate(R.layout.cpt_base, parent, false))
        }
    }

    override fun onBindViewHolder(holder: ViewHolderBase, position: Int) {
        if (holder is Component26Holder) holder.setViewHolderData(items[position]) else (holder as ArticleListHolder).bind(items[position])
    }

    /** A component's title bar and more links around its elements, one row each. */
    class ArticleListHolder(itemView: View) : ViewHolderBase(itemView) {
        val base = BaseComponentHolder(itemView, R.layout.cpt_article_list)
        private val rows: LinearLayout = itemView.findViewById(R.id.articleRows)

        fun bind(item: ComponentItem) {
            base.setComponent(item)
            // Holders are reused across bindings, so the previous item's rows are removed before
            // this item's rows are added.
            rows.removeAllViews()
            for (article in base.getElementList()) {
                val row = LayoutInflater.from(context).inflate(R.layout.cpt_article_row, rows, false)
                row.findViewById<TextView>(R.id.articleTitle).text = article.title
                val logo = row.findViewById<ImageView>(R.id.articleLogo)
                logo.visibility = if (TextUtils.isEmpty(article.logo)) View.GONE else View.VISIBLE
                load(logo, article.logo)
                val showSwitch = article.mShowSwitch
                // Meta parts come in a fixed order: source, publish date, hit count, comment
                // count, like count. Each appears only when its switch is on, and a null switch
                // shows none. The parts are joined by two spaces; for example, source and date
                // alone give "source  date".
                val meta = ArrayList<String>()
                if (showSwitch?.allowShowSource == true && !TextUtils.isEmpty(article.source)) meta.add(article.source)
                if (showSwitch?.allowShowPublishDate == true && !TextUtils.isEmpty(article.publishdate)) meta.add(article.publishdate)
                if (showSwitch?.allowShowHitCount == true) meta.add(context.getString(R.string.home_hit_count, article.hitCount))
                if (showSwitch?.allowShowComment == true) meta.add(context.getString(R.string.home_comment_count, article.commentCount))
                if (showSwitch?.allowShowInteractionCount == true) meta.add(context.getString(R.string.home_like_count, article.supportCount))
                row.findViewById<TextView>(R.id.articleMeta).text = meta.joinToString("  ")
                if (article.spider != null) row.findViewById<BaseSpiderView>(R.id.articleSpider).setData(article)
                // A click passes the component and the element's own data object, not the parsed
                // article.
                row.setOnClickListener { ComponentClickUtils.OpenItemComponent(context, item, article.orginDataObject) }
                rows.addView(row)
            }
        }
    }

    companion object {
        const val TYPE_BANNER = 26

        /** Puts a component list into [parent] and returns its adapter. */
        fun attach(parent: ViewGroup): ComponentListAdapter {
            // Inflating without attaching and then adding returns the XSmartRefreshLayout root
            // itself, so the cast applies to it rather than to the parent.
            val refresh = LayoutInflater.from(parent.context).inflate(R.layout.component_list, parent, false) as XSmartRefreshLayout
            parent.addView(refresh)
            val recycler: RecyclerView = refresh.findViewById(R.id.componentRecycler)
            recycler.layoutManager = LinearLayoutManager(parent.context)
            val adapter = ComponentListAdapter(refresh)
            recycler.adapter = adapter
            return adapter
        }
    }
}

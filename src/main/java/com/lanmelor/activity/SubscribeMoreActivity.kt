package com.lanmelor.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.SearchDataInvoker
import com.fenralia.app.user.model.UserInfo
import com.lanmelor.adapter.SubscribeMoreAdapter
import com.lanmelor.interfaces.IGetSpecialNumberTypeCallback
import com.lanmelor.model.attentionlist.SearchPublicNumber

/**
 * "More accounts": the server's public accounts (extra is_old picks the older row style), and a
 * search box whose results replace the list until the box is emptied.
 */
class SubscribeMoreActivity : AppCompatActivity() {

    private val invoker = SearchDataInvoker(null, null)
    private lateinit var list: Pages
    private lateinit var search: Pages

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscribe_more)
        list = Pages(findViewById(R.id.moreList), SubscribeMoreAdapter(false, intent.getBooleanExtra("is_old", false)))
        search = Pages(findViewById(R.id.moreSearchList), SubscribeMoreAdapter(true, false))
        list.load("")
        val input = findViewById<EditText>(R.id.moreSearchInput)
        findViewById<TextView>(R.id.moreSearchButton).setOnClickListener {
            val keyword = input.text.toString().trim()
            search.recycler.visibility = if (keyword.isEmpty()) View.GONE else View.VISIBLE
            list.recycler.visibility = if (keyword.isEmpty()) View.VISIBLE else View.GONE
            if (keyword.isNotEmpty()) search.load(keyword)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        invoker.destory()
    }

    /** One paged list: page 1 replaces the rows, the next page is asked for at the list's end. */
    inner class Pages(val recycler: RecyclerView, val adapter: SubscribeMoreAdapter) :
        IGetSpecialNumberTypeCallback<SearchPublicNumber> {
        private var keyword = ""
        private var page = 1
        private var hasMore = false

        init {
            recycler.layoutManager = LinearLayoutManager(this@SubscribeMoreActivity)
            recycler.adapter = adapter
            recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                    if (hasMore && !view.canScrollVertically(1)) {
                        hasMore = false
                        request(page + 1)
                    }
                }
            })
        }

        fun load(keyword: String) {
            this.keyword = keyword
            request(1)
        }

        private fun request(page: Int) {
            invoker.getPublicNumber(UserInfo.getUserInfo(this@SubscribeMoreActivity).access_token, page, 10, keyword, this)
        }

        override fun onRefreshSuccess(result: SearchPublicNumber, tagObj: Any?) {
            adapter.data.clear()
            onLoadMoreSuccess(result, tagObj)
        }

        override fun onLoadMoreSuccess(result: SearchPublicNumber, tagObj: Any?) {
            page = tagObj as Int
            hasMore = result.data.meta.size == 10
            adapter.data.addAll(result.data.meta)
            adapter.notifyDataSetChanged()
        }

        override fun onRefreshFailed(tagObj: Any?) {
            adapter.data.clear()
            adapter.notifyDataSetChanged()
        }

        override fun onLoadMoreFailed(tagObj: Any?) {
            hasMore = true
        }
    }
}

/*
 * Two RecyclerViews share one screen. Each is wrapped in a Rows, which loads through the single
 * SearchDataInvoker and fills its own adapter. The main list loads at once with an empty keyword.
 * The search button shows the search list and loads it for a non-empty keyword; for an empty one
 * it hides the search list and shows the main list again. The invoker is destroyed with the
 * activity.
 */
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

    /**
     * Shared by both lists, and each Rows passes itself as the callback, so every answer reaches
     * the list that asked for it.
     */
    private val invoker = SearchDataInvoker(null, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscribe_more)
        // The is_old extra, false by default, picks the row style of the main list only; search
        // rows always use the newer style.
        val list = Rows(findViewById(R.id.moreList), SubscribeMoreAdapter(false, intent.getBooleanExtra("is_old", false)))
        val search = Rows(findViewById(R.id.moreSearchList), SubscribeMoreAdapter(true, false))
        list.load("")
        val input = findViewById<EditText>(R.id.moreSearchInput)
        findViewById<TextView>(R.id.moreSearchButton).setOnClickListener {
            val keyword = input.text.toString().trim()
            // Only visibility is swapped: the main list keeps its rows and is not reloaded when it
            // comes back.
            search.recycler.visibility = if (keyword.isEmpty()) View.GONE else View.VISIBLE
            list.recycler.visibility = if (keyword.isEmpty()) View.VISIBLE else View.GONE
            if (keyword.isNotEmpty()) search.load(keyword)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        invoker.destory()
    }

    /** One list of accounts, all of them in one page. */
    inner class Rows(val recycler: RecyclerView, val adapter: SubscribeMoreAdapter) :
        IGetSpecialNumberTypeCallback<SearchPublicNumber> {

        init {
            recycler.layoutManager = LinearLayoutManager(this@SubscribeMoreActivity)
            recycler.adapter = adapter
        }

        fun load(keyword: String) {
            // Always asks for page 1 with up to 100 rows, using the user's access token.
            invoker.getPublicNumber(UserInfo.getUserInfo(this@SubscribeMoreActivity).access_token, 1, 100, keyword, this)
        }

        /**
         * A success replaces all rows with result.data.meta.
         */
        override fun onRefreshSuccess(result: SearchPublicNumber, tagObj: Any?) {
            adapter.data.clear()
            adapter.data.addAll(result.data.meta)
            adapter.notifyDataSetChanged()
        }

        override fun onRefreshFailed(tagObj: Any?) {
            // A failure empties the list instead of keeping the earlier rows.
            adapter.data.clear()
            adapter.notifyDataSetChanged()
        }

        override fun onLoadMoreSuccess(result: SearchPublicNumber, tagObj: Any?) = Unit

        override fun onLoadMoreFailed(tagObj: Any?) = Unit
    }
}

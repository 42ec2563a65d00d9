/*
 * Shows a paged list of public accounts found for a search keyword and lets the user follow or
 * unfollow each one from its row. getInstance stores the keyword, and initView sets up the list
 * before it calls getData. getData lazily builds a SearchDataInvoker and asks it for page
 * pageIndex of perPage entries, passing this fragment as the callback. Answers return to
 * onRefreshSuccess, which replaces the rows, or to onLoadMoreSuccess, which appends them.
 * pageIndex is shared state: a new keyword resets it to 1, load-more raises it and a failed
 * load-more lowers it again. HaoAdapter binds each row and sends follow taps to
 * SpiderKit.attention.
 */
package com.fenralia.app.appfactory.fragment.search

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.newsmodule.model.SearchMsgReciver
import com.fenralia.app.newsmodule.utils.SearchDataInvoker
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.lanmelor.details.MediaAuthorDetailActivity
import com.lanmelor.interfaces.IGetSpecialNumberTypeCallback
import com.lanmelor.model.attentionlist.PublicNumber
import com.lanmelor.model.attentionlist.SearchPublicNumber

import de.hdodenhof.circleimageview.CircleImageView

class SearchHaoResultFragment : BaseFragment(), ISearch, DataInvokeCallBack<SearchMsgReciver>,
    IGetSpecialNumberTypeCallback<SearchPublicNumber> {

    companion object {
        /**
         * The keyword is set before the view exists, so the getData call in initView already
         * searches for it.
         */
        fun getInstance(keyWord: String): SearchHaoResultFragment {
            val fragment = SearchHaoResultFragment()
            fragment.keyWord = keyWord
            return fragment
        }
    }

    /**
     * Created on the first getData call with this fragment and the user's mobile number, and
     * released in onDestroy.
     */
    private var searchDataInvoker: SearchDataInvoker? = null
    private var keyWord: String? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * One-based page number read by getData and changed by updateKeyword, the refresh and
     * load-more listeners and onLoadMoreFailed.
     */
    private var pageIndex = 1
    private val perPage = 10
    private lateinit var searchResultAdapter: HaoAdapter

    /**
     * Resetting to page 1 makes a new keyword start from its first page instead of continuing the
     * old paging.
     */
    override fun updateKeyword(keyWord: String?) {
        this.keyWord = keyWord
        pageIndex = 1
        getData(keyWord)
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_search_result
    }

    /**
     * The loading view must be found before showStateView uses it. The adapter must be bound
     * before getData, because a result reaching the lateinit searchResultAdapter earlier would
     * throw.
     */
    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        recyclerView = findViewById(R.id.recyclerView)
        initRecycler()
        initRefresh()
        showStateView(TYPE_LOADING, false)
        getData(keyWord)
    }

    /**
     * With a null keyword no request is sent. The access token comes from the activity's user
     * info, while the invoker is built with the mobile number from the context's user info.
     */
    private fun getData(keyWord: String?) {
        val userInfo = UserInfo.getUserInfo(activity)
        if (searchDataInvoker == null) {
            searchDataInvoker = SearchDataInvoker(
                this,
                UserInfo.getUserInfo(context).mobile
            )
        }
        if (keyWord != null) {
            if (searchDataInvoker != null) {
                searchDataInvoker!!.getPublicNumber(
                    userInfo.access_token,
                    pageIndex,
                    perPage,
                    keyWord,
                    this
                )
            }
        }
    }

    private fun initRefresh() {
        // Pull-to-refresh is switched off, so of these two listeners only load-more can be started
        // by a gesture.
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(OnRefreshListener {
                pageIndex = 1
                getData(keyWord)
            })
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(OnLoadMoreListener {
                // For example, after page 1 has loaded, this sets pageIndex to 2, and getData asks
                // for page 2 of 10 entries.
                pageIndex += 1
                getData(keyWord)
            })
    }

    private fun initRecycler() {

        recyclerView.layoutManager = LinearLayoutManager(activity)
        searchResultAdapter =
            HaoAdapter(R.layout.x_subscribe_more_item)
        searchResultAdapter.openLoadAnimation(
            BaseQuickAdapter.ALPHAIN
        )
        searchResultAdapter.bindToRecyclerView(
            recyclerView
        )
    }

    /**
     * Both indicators are finished first, and the new entries are added after the existing rows. A
     * null result leaves the list unchanged.
     */
    override fun onLoadMoreSuccess(result: SearchPublicNumber?, tagObj: Any?) {
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        if (result != null) {
            searchResultAdapter.getData().addAll(result.getData().getMeta())
            searchResultAdapter.notifyDataSetChanged()
        }
    }

    /**
     * An empty page shows the no-content state and leaves the current rows in place. A non-empty
     * page replaces every row.
     */
    override fun onRefreshSuccess(result: SearchPublicNumber?, tagObj: Any?) {
        if (result != null) {
            closeStateView()
            if (result.getData().getMeta().size == 0) {
                showStateView(TYPE_NO_CONTENT, false)
            } else {
                searchResultAdapter.data.clear()
                searchResultAdapter.getData().addAll(result.getData().getMeta())
                searchResultAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onRefreshFailed(tagObj: Any?) {
        showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }


    override fun onLoadMoreFailed(tagObj: Any?) {
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        // The failed page is asked for again by the next load-more.
        pageIndex -= 1
    }

    /**
     * Releases the invoker only if a request was ever made, since it is created lazily.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (searchDataInvoker != null) {
            searchDataInvoker!!.destory()
        }
    }


    /**
     * Binds PublicNumber entries into rows of the x_subscribe_more_item layout.
     */
    class HaoAdapter(layoutResId: Int) :
        BaseQuickAdapter<PublicNumber, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder, item: PublicNumber) {
            val icon: CircleImageView = helper.getView(R.id.image_my_subscribe_content_icon)
            val title: TextView = helper.getView(R.id.tv_my_subscribe_content_title)
            val infoTv: TextView = helper.getView(R.id.tv_fans)
            val summary: TextView = helper.getView(R.id.tv_summary)

            // An image value of "0" or an empty one falls back to the bundled default logo.
            if (item.getUserImage() != "0" && (!TextUtils.isEmpty(
                    item.getUserImage()
                ))
            ) {
                icon.load(item.getUserImage())
            } else {
                icon.setImageResource(R.drawable.new_user_logo_login)
            }
            title.text = item.getUserName()
            infoTv.text = "粉丝" + item.getFansNumber_format()
            summary.text = item.getDescription()
            val addAttentionImage: TextView = helper.getView(R.id.image_is_attention)
            updateAttentionView(addAttentionImage, item.isFollowed)
            addAttentionImage.setOnClickListener {
                // Clicks are blocked until one of the two callbacks answers, so repeated taps
                // cannot start overlapping follow requests.
                addAttentionImage.isClickable = false
                SpiderKit.attention(
                    infoTv.context,
                    item.spiderId,
                    object : IAttentionCall {
                        override fun onAttentionResult(isAttention: Boolean) {
                            addAttentionImage.isClickable = true
                            updateAttentionView(
                                addAttentionImage,
                                isAttention
                            )
                            // Storing the new state on the item keeps it when the row is bound
                            // again later.
                            item.setAttention(isAttention)
                            try {
                                // For example, a count of 120 becomes 121 on follow and 119 on
                                // unfollow. If a NumberFormatException is thrown, the count and
                                // the text stay as they were.
                                var number = item.getFansNumber();
                                if (isAttention) {
                                    number++
                                } else {
                                    number--
                                }
                                item.setFansNumber(number);

                                infoTv.setText(
                                    (item.getFansNumber())
                                        .toString() + infoTv.getResources()
                                        .getString(R.string.guanzhu)
                                )

                            } catch (e: java.lang.NumberFormatException) {
                                e.printStackTrace()
                            }
                            // Rebinding all rows runs convert again, which rewrites this row's
                            // texts and follow button from the updated item.
                            notifyDataSetChanged()
                        }

                        override fun onAttentionFail() {
                            addAttentionImage.isClickable = true
                        }
                    }
                )
            }
            // Opens the author detail screen, passing the item's userId under the "author_id"
            // extra.
            helper.itemView.setOnClickListener {
                val intent = Intent(
                    infoTv.context, MediaAuthorDetailActivity::class.java
                )
                intent.putExtra("author_id", item.userId)
                infoTv.context.startActivity(intent)
            }
        }

        /**
         * Both the selected state and the label follow isAttention, so the layout can style
         * followed and unfollowed rows differently.
         */
        fun updateAttentionView(view: TextView, isAttention: Boolean) {
            view.isSelected = isAttention
            if (isAttention) {
                view.text = "已关注"
            } else {
                view.text = "+ 关注"
            }
        }
    }

    /**
     * Left empty: this fragment takes no action on search data delivered through these two
     * callbacks.
     */
    override fun success(data: SearchMsgReciver) {
    }

    override fun fault(data: Any?) {
    }
}

/*
 * Runs a live-room comment panel: a paged comment list, a bottom bar with comment, share, collect
 * and like controls, a red-package countdown and floating like bursts. onCreateView reads the
 * arguments, and onViewCreated seeds the list with a tip row, orders the bottom bar, then starts
 * both the comment-page request and the article-detail request. Either detail callback calls
 * initBottomView, which wires the bar from the article and the server style config. Public methods
 * such as setComment, initRedPackage, updateCurrentTime, forbidComment and setCommentFlag let
 * other code push live events in. currentTime is in seconds and is shared with a background Timer,
 * and onDestroyView cancels every timer the fragment started.
 */
package com.gardavia

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.gardavia.adapter.HeBeiCommentAdapter
import com.gardavia.socket.mod.MSG_Comment
import com.gardavia.socket.mod.MSG_RedPackage
import com.gardavia.view.RedPackage
import com.kaisengao.likeview.like.KsgLikeView
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.otherLoad
import com.fenralia.app.assembly.views.LikeBadgeView
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.addnewslike.LikeRefreshUtils
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.view.CommentPopupWindow
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.reslib.config.NewsDetailStyleConfig
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import okhttp3.MediaType
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HeBeiCommentFragment : Fragment(), CommentPopupWindow.OnCommentPublishListener, OnRefreshListener {
    /**
     * Adds one to currentTime every second. It is created in onViewCreated and cancelled in
     * onDestroyView.
     */
    var timer: Timer? = null;
    /**
     * Page number sent as pageNumber, starting at 1. onRefresh raises it before fetching, and
     * every failed or rejected fetch lowers it again so the same page is asked for next time.
     */
    var page = 1
    var articleID: String? = null
    var adapter: HeBeiCommentAdapter? = null
    var catalogID: Int? = null
    var commentFlag: Int? = null
    var articleItem: ArticleItem? = null
    var serverAppConfigInfo: NewsDetailStyleConfig? = null
    var newsDetailInvoker: NewsDetailInvoker? = null
    /**
     * Id of the last red package passed to initRedPackage, so a repeated message with the same id
     * is ignored.
     */
    var lastRed: String? = null
    /**
     * Number of like bursts running. showLikeEffects returns once this exceeds 3, so at most four
     * bursts overlap, and each burst lowers it when it stops.
     */
    var countLimit = 0
    var bottomLayout: LinearLayout? = null
    /**
     * Burst timers that are still running, kept so onDestroyView can cancel them.
     */
    val timerList = mutableListOf<Timer>()
    val redPackage = RedPackage()
    /**
     * True while the list cannot scroll further down. setComment reads it to choose between
     * scrolling to a new comment and showing the new-comment indicator.
     */
    var autoScroll = true;
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Bundle.getInt returns 0 for a missing key, so catalogID and commentFlag are null only
        // when there are no arguments. A commentFlag of 0 later disables the comment box.
        articleID = arguments?.getString("ARTICLE_ID")
        catalogID = arguments?.getInt("catalogID")
        commentFlag = arguments?.getInt("CommentFlag")
        return inflater.inflate(R.layout.hebei_microlive_im_comment_fragment, container, false)
    }

    /**
     * Guards the delayed like burst so it is scheduled at most once per fragment instance.
     */
    var firstShow = true
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A visible hint that arrives before the view exists does nothing and leaves firstShow
        // true, so a later hint can still schedule the burst.
        if (isVisibleToUser && view != null) {
            if (firstShow) {
                firstShow = false
                // Runs only on the first visible hint once the view exists. Because of the 500 ms
                // delay and the visibility check, the burst plays only if initBottomView has
                // already shown the like layout by then.
                requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).postDelayed(Runnable {
                    if (requireView().findViewById<LinearLayout>(R.id.linear_like_layout).visibility == View.VISIBLE)
                        showLikeEffects()
                }, 500)
            }
        }
        Log.e("HeBeiCommentFragment", isVisibleToUser.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bottomLayout = view.findViewById<LinearLayout>(R.id.linear_news_bottom_back_bar)
        // The new-comment indicator scrolls to the bottom on click. scrollToBottomListener removes
        // itself, and setComment attaches it again when needed.
        requireView().findViewById<ImageView>(R.id.rlNewsTint).setOnClickListener(scrollToBottomListener)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false only when the last row is fully in view. For
                // example, a user who scrolls up one row turns autoScroll off until they return to
                // the bottom.
                val canScrollDown = requireView().findViewById<RecyclerView>(R.id.mRecyclerView).canScrollVertically(1)
                if (canScrollDown) {
                    Log.e("X_onScrolled", "false")
                    autoScroll = false;
                } else {
                    autoScroll = true;
                    Log.e("X_onScrolled", "true")
                }
            }
        })
        // The style config is read once here. initBottomView and the icon loaders use its button
        // set and icon URLs.
        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(requireContext()).newsDetailConfig
        // These seven drawables are the pictures KsgLikeView picks from on each addFavor call.
        requireView().findViewById<KsgLikeView>(R.id.live_view).addLikeImages(R.drawable.like1, R.drawable.like2, R.drawable.like3, R.drawable.like4, R.drawable.like5, R.drawable.like6, R.drawable.like7)

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).setLayoutManager(LinearLayoutManager(requireContext()))
        adapter = HeBeiCommentAdapter(requireContext());
        // The list always opens with a tip row: the LiveNotice argument when it is non-empty,
        // otherwise the built-in notice. isTip marks this row apart from fetched comments.
        val component = MSG_Comment()
        val liveNotice = arguments?.getString("LiveNotice")
        if (liveNotice != null && liveNotice.isNotEmpty()) {
            component.content = liveNotice
        } else {
            component.content = "欢迎来到直播间，直播间提倡健康的直播环境，对直播内容24小时巡查，任何传播违法、违规、低俗等不良信息时即将被封号。"
        }
        component.isTip = true
        adapter?.data?.add(component)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        // The new-comment indicator is tinted with the app's main color and given a white
        // background.
        requireView().findViewById<ImageView>(R.id.rlNewsTint).setImageDrawable(Utility.tintDrawable(AppFactoryGlobalConfig.getAppServerConfigInfo(requireContext()).mainColor, ContextCompat.getDrawable(requireContext(), R.drawable.live_has_new_commont)))
        requireView().findViewById<ImageView>(R.id.rlNewsTint).setBackgroundColor(Color.WHITE)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener(this)
        // Runs before any network result, so the order of the bottom bar is fixed at once, and
        // initBottomView later changes only visibility and behavior.
        orderView()

        // Both requests run in parallel. The bottom bar is not wired until the detail request
        // answers.
        getCommentList()
        getNewsDetail()
        var location = IntArray(2)
        requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).getLocationOnScreen(location)
        var x = location[0]
        Log.e("HeBeiCommentFragment", "x:" + x + "   c:" + (x + requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).width / 2) + "  like C:" + (requireView().findViewById<KsgLikeView>(R.id.live_view).width / 2) + "  like marginStart" + (x + requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).width / 2 - requireView().findViewById<KsgLikeView>(R.id.live_view).width / 2))
        var params = (requireView().findViewById<KsgLikeView>(R.id.live_view).layoutParams as ViewGroup.MarginLayoutParams)
        // Centers live_view horizontally over likeBadgeView: badge x + half the badge width − half
        // the like view width. For example, x=900, badge 120 and like view 200 give 900+60−100 =
        // 860.
        params.marginStart = x + requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).width / 2 - requireView().findViewById<KsgLikeView>(R.id.live_view).width / 2
        requireView().findViewById<KsgLikeView>(R.id.live_view).requestLayout()

        timer = Timer()
        // A delay of 0 means the first tick runs at once, then one tick follows every 1000 ms on
        // the Timer thread.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Locks on the fragment, the same monitor that @Synchronized updateCurrentTime
                // uses, so a tick and a server time update never interleave.
                synchronized(this@HeBeiCommentFragment) { currentTime++ }
            }
        }, 0, 1000)
    }

    /**
     * Seconds since the epoch. It starts from the device clock, and updateCurrentTime replaces it
     * while the timer keeps counting on from the new value.
     */
    @Volatile
    var currentTime = System.currentTimeMillis() / 1000

    @Synchronized
    fun updateCurrentTime(current: Long) {
        // For example, after a call with 1000 the next tick makes it 1001, so later countdowns are
        // measured against the caller's clock.
        currentTime = current
    }

    /**
     * A red package not yet shown (lastRed holds the last one) counts down to its start_time;
     * both times are in seconds, like currentTime.
     */
    fun initRedPackage(msg: MSG_RedPackage) {
        if (msg.id == lastRed) return
        lastRed = msg.id
        // The gap is turned into milliseconds. For example, start_time 90 s after currentTime
        // gives diff 90000, and show_time is passed as the moment the package appears.
        setTimerDown((msg.start_time - currentTime) * 1000, msg.show_time, msg)
    }

    /**
     * @param diff      相隔时间ms
     * @param mOpenTime 拆红包时间
     */
    private fun setTimerDown(diff: Long, mOpenTime: Long, msg: MSG_RedPackage) {
        var mDiff = diff
        // Before show_time nothing is shown or started here. Only the label text and click handler
        // below are set.
        if (currentTime >= mOpenTime) {//这个是处于红包时间阶段
            requireView().findViewById<LinearLayout>(R.id.llRedPackage)?.visibility = View.VISIBLE
            // 领红包日期  小于当前时间戳才跳转
            if (msg.redpack_type == 3 && currentTime >= msg.start_time) {
                requireView().findViewById<TextView>(R.id.tv_timedown)?.visibility = View.GONE
                // mDiff 0 tells openRed the type-3 package has already started.
                mDiff = 0L
            } else {
                if (msg.redpack_type == 3) {
                    // For type 3 the wait is recomputed from the current time, while other types
                    // keep the diff they were given.
                    mDiff = (msg.start_time - currentTime) * 1000
                }
                requireView().findViewById<TextView>(R.id.tv_timedown)?.visibility = View.VISIBLE
                redPackage.downTime(mDiff)
            }
        }
        // Only minutes and seconds are shown. For example, 90000 ms shows as 01:30, and a gap of
        // an hour or more loses its hours, so 3,690,000 ms also shows 01:30.
        val sdf = SimpleDateFormat("mm:ss")
        val time = sdf.format(Date(diff))
        requireView().findViewById<TextView>(R.id.tv_timedown)?.text = time
        // Each tick rewrites the label. When the countdown ends, the label is hidden and mDiff
        // becomes 0, and the click handler below captures that same variable, so later clicks open
        // with 0.
        redPackage.setUpdateTimeListener(object : RedPackage.OnTimeDownListener {
            override fun updateTime(time: String) {
                requireView().findViewById<TextView>(R.id.tv_timedown)?.text = time
            }

            override fun finishDown() {
                requireView().findViewById<TextView>(R.id.tv_timedown)?.visibility = View.GONE
                mDiff = 0L
            }
        })
        // A signed-out user is sent to sign in. Otherwise openRed receives whatever mDiff is at
        // the moment of the click.
        requireView().findViewById<LinearLayout>(R.id.llRedPackage)?.setOnClickListener {
            if (!UserInfo.isLogin(requireContext())) {
                LoginUtils.invokeLogin(requireContext())
                return@setOnClickListener
            }
            redPackage.openRed(requireContext(), requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout), mDiff, msg)
        }
    }

    private fun getCommentList() {
        // The JSON body has relaId (left out when articleID is null), pageNumber and pageSize.
        // pageSize is sent as the string "10".
        val hashMap = HashMap<String, Any>()
        articleID?.let { hashMap.put("relaId", it) }
        hashMap.put("pageNumber", page)
        hashMap.put("pageSize", "10")

        var body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(hashMap))
        // The tenant id from string resources goes with every request.
        SpiderCmsApi.getSpiderCmsApi(requireContext()).getCommentList(body, requireContext().resources.getString(R.string.tenantid)).enqueue(object : Callback<BaseDataListBean<MSG_Comment>> {
            override fun onFailure(call: Call<BaseDataListBean<MSG_Comment>>, t: Throwable) {
                // An answer after the view is gone is dropped.
                if (view == null) return
                // Refresh is turned on again because onRefresh turned it off while the request
                // ran.
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                // Lowering page undoes the increment from onRefresh, so a retry asks for the same
                // page.
                page--
            }

            override fun onResponse(call: Call<BaseDataListBean<MSG_Comment>>, response: Response<BaseDataListBean<MSG_Comment>>) {
                if (view == null) return
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.setEnableRefresh(true)
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
                // An error status has no body: the page is asked for again, as on a failure.
                if (response.body() == null) page--
                response.body()?.let { body ->
                    if (body.state == 200) {
                        var data = body.data
                        var list = data.pageRecords
                        // Pulling to refresh loads the next page, and it stays available only
                        // while the server reports more pages.
                        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(data.isHasNextPage)
                        // The page number goes with its records, so the adapter can tell the first
                        // page from later ones.
                        adapter?.setHistory(page, list)
                        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).smoothScrollToPosition(if (adapter?.data != null) adapter?.data!!.size else 0)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
                        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                        page--
                    }
                }
            }
        })
    }

    /**
     * The separate comment button is hidden, and the bar is rebuilt in a fixed order: comment box,
     * share, collection, like. The comment_button entry from the map is not added back.
     */
    fun orderView() {
        requireView().findViewById<LinearLayout>(R.id.linear_comment_layout).visibility = View.GONE
        val viewMap: Map<String, View> = prepareOriginalViewMap()
        bottomLayout?.removeAllViews()
        bottomLayout?.addView(viewMap["comment_box"])
        bottomLayout?.addView(viewMap["share_button"])
        bottomLayout?.addView(viewMap["collection_button"])
        bottomLayout?.addView(viewMap["good_button"])
    }

    /**
     * The keys match the names initBottomView looks for in the config's linkedHashSet, such as
     * share_button, collection_button and good_button.
     */
    fun prepareOriginalViewMap(): HashMap<String, View> {
        val collectLayout: LinearLayout = requireView().findViewById(R.id.linear_collect_layout)
        val shareLayout: LinearLayout = requireView().findViewById(R.id.linear_share_layout)
        val likeLayout: LinearLayout = requireView().findViewById(R.id.linear_like_layout)
        val commentLayout: LinearLayout = requireView().findViewById(R.id.linear_comment_layout)
        val commentBox: TextView = requireView().findViewById(R.id.tv_letme_say)
        val map: HashMap<String, View> = HashMap()
        map["collection_button"] = collectLayout
        map["share_button"] = shareLayout
        map["good_button"] = likeLayout
        map["comment_button"] = commentLayout
        map["comment_box"] = commentBox
        return map
    }

    /**
     * Called from both detail callbacks. Each call builds new share, collection, like and comment
     * objects and sets fresh click listeners on the same views.
     */
    fun initBottomView() {
        val shareWrap = ShareWrap(requireContext(), false, false)
        shareWrap.init(articleItem, CatalogItem())
        // A control is shown only when its name is in the server config set. The same test is
        // repeated for collection and like below.
        if (serverAppConfigInfo?.linkedHashSet?.contains("share_button")!!) requireView().findViewById<LinearLayout>(R.id.linear_share_layout).visibility = View.VISIBLE else requireView().findViewById<LinearLayout>(R.id.linear_share_layout).visibility = View.GONE

        showShareStatus()

        requireView().findViewById<ImageView>(R.id.image_bottom_share).setOnClickListener { v: View? ->
            shareWrap.show(requireView().findViewById<RecyclerView>(R.id.mRecyclerView))
        }
        if (serverAppConfigInfo?.linkedHashSet?.contains("collection_button")!!) requireView().findViewById<LinearLayout>(R.id.linear_collect_layout).visibility = View.VISIBLE else requireView().findViewById<LinearLayout>(R.id.linear_collect_layout).visibility = View.GONE
        // Both status and toggle results enable the button again and redraw its icon from the
        // reported state. An error only enables it again, leaving the old icon.
        val collectionController = CollectionController(requireContext(), null, articleItem, object : CollectionController.CollectStatusListener {
            override fun onCollectionStatus(isCollected: Boolean) {
                if (view == null) return
                requireView().findViewById<ImageView>(R.id.image_bottom_collect).isEnabled = true
                showCollectionBtnStatus(isCollected)
            }

            override fun onCollectionOk(isCollected: Boolean, msg: String?) {
                if (view == null) return
                requireView().findViewById<ImageView>(R.id.image_bottom_collect).isEnabled = true
                showCollectionBtnStatus(isCollected)
            }

            override fun onCollectionErr(msg: String?) {
                view?.findViewById<ImageView>(R.id.image_bottom_collect)?.isEnabled = true
            }
        })
        // Asks for the current collection state. The answer arrives through onCollectionStatus
        // above.
        collectionController.checkCollection()

        requireView().findViewById<ImageView>(R.id.image_bottom_collect).setOnClickListener { v: View? ->
            // Disabled while the request runs; a signed-out user is sent to sign in instead.
            if (UserInfo.isLogin(requireContext())) requireView().findViewById<ImageView>(R.id.image_bottom_collect).isEnabled = false
            collectionController.collection()
        }

        // The like control follows the same config-set rule as share and collection.
        if (serverAppConfigInfo?.linkedHashSet?.contains("good_button")!!) requireView().findViewById<LinearLayout>(R.id.linear_like_layout).visibility = View.VISIBLE else requireView().findViewById<LinearLayout>(R.id.linear_like_layout).visibility = View.GONE
        requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).showBadgeText(true)
        /** 设置点赞View */
        val likePresenter = NewsLikePresenter(requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).getContext(), requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView))
        if (null != articleItem) {
            // Copies the article's own like state into the presenter before initLikes uses it.
            likePresenter.isSupport = articleItem!!.isSupport
        }
        NewsLikePresenter.initLikes(
                likePresenter.addLikeDataInvoke,
                requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView),
                requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).getBadgeTextView(),
                articleItem,
                requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).getContext(),
                1,
                true
        ) { v: View? ->
            showLikeEffects()
        }
        requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).isEnabled = true
        requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).setArticleItem(articleItem)
        requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).setLikeNum(articleItem)

        // A signed-in click only reads the user info. A signed-out user is sent to sign in.
        requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).setmButtonClickLike { _, _, _ ->
            if (UserInfo.isLogin(requireContext())) {
                UserInfo.getUserInfo(requireContext())
            } else {
                LoginUtils.invokeLogin(requireContext())
            }
        }
        val fragmentActivity = requireActivity()
        val popupWindow = CommentPopupWindow(fragmentActivity)
        popupWindow.setOnCommentListener { commentContent: String, rootId: String?, parentId: String? -> val userInfo = UserInfo.getUserInfo(requireContext()) }
        // Publish events from the popup come back to this fragment through onComment.
        popupWindow.onCommentPublishListener = this

        // The comment box is enabled unless commentFlag is exactly 0. A 0 disables it, shows the
        // all-muted text and removes its compound drawables.
        if (commentFlag == null || commentFlag != 0) requireView().findViewById<TextView>(R.id.tv_letme_say).isEnabled = true else {//全员禁言中
            requireView().findViewById<TextView>(R.id.tv_letme_say).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_letme_say).text = "全员禁言中..."
            requireView().findViewById<TextView>(R.id.tv_letme_say).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        // The popup opens only for a signed-in user and is given the current article each time.
        requireView().findViewById<TextView>(R.id.tv_letme_say).setOnClickListener { view: View? ->
            if (UserInfo.isLogin(requireContext())) {
                popupWindow.articleItem = articleItem
                popupWindow.show(requireView().findViewById<RecyclerView>(R.id.mRecyclerView))
            } else {
                LoginUtils.invokeLogin(requireContext())
            }
        }

        try {
            // A null articleID is sent as 0. A value that is not a number makes toLong throw, and
            // the catch below swallows it, so the like status is simply not fetched.
            LikeRefreshUtils.getLikeStatus2(requireContext(), if (articleID == null) 0L else articleID!!.toLong(), likePresenter, 1, requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each burst adds one floating like every 400 ms on the UI thread and stops after the first
     * tick that lands more than 4000 ms after the start. Ticks at 0, 400 … 4400 give about twelve
     * likes.
     */
    fun showLikeEffects() {
        if (countLimit > 3) return
        countLimit++
        val likeTimer = Timer()
        timerList.add(likeTimer)
        val startTime = System.currentTimeMillis()
        likeTimer.schedule(object : TimerTask() {
            override fun run() {
                activity?.let {
                    it.runOnUiThread {
                        // Ticks that arrive after the activity is destroyed add nothing. The timer
                        // itself is still stopped only by the time check or by onDestroyView.
                        if (it.isDestroyed) return@runOnUiThread
                        requireView().findViewById<KsgLikeView>(R.id.live_view).addFavor()
                        if (System.currentTimeMillis() - startTime > 4000) {
                            likeTimer.cancel()
                            timerList.remove(likeTimer)
                            countLimit--
                        }
                    }
                }
            }
        }, 0, 400)
    }

    /**
     * The new comment goes to the end of the list, and only that last position is reported, so
     * existing rows are not rebound.
     */
    fun freshView(component: MSG_Comment) {
        adapter?.data?.add(component)
        adapter?.data?.size?.let { adapter?.notifyItemInserted(it - 1) }
    }

    fun forbidComment(forbidden: Int) {
        // A value of 1 mutes this user. Any other value restores the default prompt and enables
        // the box.
        if (forbidden == 1) {
            requireView().findViewById<TextView>(R.id.tv_letme_say)?.text = "禁言中..."
            requireView().findViewById<TextView>(R.id.tv_letme_say).isEnabled = false
        } else {
            requireView().findViewById<TextView>(R.id.tv_letme_say).text = "评论一下"
            requireView().findViewById<TextView>(R.id.tv_letme_say).isEnabled = true
        }
    }

    override fun onComment(content: String?) {
    }

    fun setCommentFlag(flag: Int) {
        // A flag of 0 mutes the whole room. Any other value enables the box again with the default
        // prompt.
        if (flag == 0) {
            requireView().findViewById<TextView>(R.id.tv_letme_say)?.text = "全员禁言中..."
            requireView().findViewById<TextView>(R.id.tv_letme_say)?.isEnabled = false
        } else {
            requireView().findViewById<TextView>(R.id.tv_letme_say)?.text = "评论一下"
            requireView().findViewById<TextView>(R.id.tv_letme_say)?.isEnabled = true
        }
    }

    /**
     * Removes its own click handler, hides the indicator and sets autoScroll to true, so later
     * comments scroll into view again.
     */
    private val scrollToBottomListener = View.OnClickListener {
        requireView().findViewById<ImageView>(R.id.rlNewsTint).setOnClickListener(null)
        requireView().findViewById<ImageView>(R.id.rlNewsTint).visibility = View.GONE
        autoScroll = true
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).smoothScrollToPosition(if (adapter?.data != null) adapter?.data!!.size else 0)
    }

    fun setComment(comment: MSG_Comment) {
        // autoScroll is read before the insert, so the choice reflects where the user was before
        // the new row appeared. The 200 ms delay lets the insert lay out first.
        val wasAtBottom = autoScroll
        freshView(comment)
        requireView().findViewById<ImageView>(R.id.rlNewsTint).postDelayed({
            if (wasAtBottom) {// 自动滚动到最底部
                requireView().findViewById<RecyclerView>(R.id.mRecyclerView).smoothScrollToPosition(if (adapter?.data != null) adapter?.data!!.size else 0)
            } else {//提示用户有新评论
                requireView().findViewById<ImageView>(R.id.rlNewsTint).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.rlNewsTint).setOnClickListener(scrollToBottomListener)
            }
        }, 200)

    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // page is raised before the request, and refresh is turned off until the answer arrives so
        // two page loads cannot overlap.
        page++
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(false)
        getCommentList()
    }

    /**
     * Cancels the tick timer, the red-package countdown and every running like burst. Each cancel
     * is wrapped so one failure does not skip the rest.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            timer?.cancel()
        } catch (e: Exception) {
        }
        try {
            redPackage.countDownTimer?.cancel()
        } catch (e: Exception) {
        }
        timerList.forEach {
            try {
                it.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun getNewsDetail() {
        // A successful answer stores the article and builds the bar from it. A fault still builds
        // the bar, using the placeholder item made below.
        newsDetailInvoker = NewsDetailInvoker(object : DataInvokeCallBack<ArticleItemReciver> {
            override fun success(data: ArticleItemReciver?) {
                // A response whose state is false, or one after the view is gone, changes nothing.
                if (view != null && data != null && data.state) {
                    articleItem = data.articleItem
                    initBottomView()
                }
            }

            override fun fault(data: Any?) {
                if (view != null) initBottomView()
            }
        })
        val userInfo = UserInfo.getUserInfo(requireContext())
        // When no article is held yet, a placeholder carrying only the id and catalog id is built,
        // so the request and the bottom bar have something to work with.
        if (null == articleItem) {
            articleItem = ArticleItem()
            if (articleID != null) {
                articleItem?.id = articleID!!.toLong()
            }
            if (catalogID != null) {
                articleItem?.catalogId = catalogID!!
            }
        }
        // Signed-in users are fetched with their user id through the uid variant. Otherwise the
        // plain lookup gets the same id.
        if (userInfo.isLogin) {
            newsDetailInvoker!!.getArticleByIdWithUid("" + articleItem?.id, "", userInfo.userid)
        } else {
            newsDetailInvoker!!.getArticleById("" + articleItem?.id, userInfo.userid, "")
        }
    }


    /**
     * Uses the configured icon URL when it is non-empty, otherwise the bundled drawable. If that
     * load fails, the bundled icon for the same state is set.
     */
    private fun showCollectionBtnStatus(collected: Boolean) {
        if (collected) {
            val defaultDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.common_collected)
            if (TextUtils.isEmpty(serverAppConfigInfo?.getShowIcon()?.collection_button_on_icon)) {
                requireView().findViewById<ImageView>(R.id.image_bottom_collect).setImageDrawable(defaultDrawable)
            } else {
                otherLoad(requireContext(), serverAppConfigInfo?.getShowIcon()?.collection_button_on_icon, defaultDrawable, object : RequestListener<Drawable?> {
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                        requireView().findViewById<ImageView>(R.id.image_bottom_collect).setImageResource(R.drawable.common_collected)
                        // Returning false leaves Glide's normal handling of the target in place
                        // after this override runs.
                        return false
                    }

                    override fun onResourceReady(drawable: Drawable?, model: Any, target: Target<Drawable?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        requireView().findViewById<ImageView>(R.id.image_bottom_collect).setImageDrawable(drawable)
                        return false
                    }
                })
            }
        } else {
            val defaultDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.common_un_collect)
            if (TextUtils.isEmpty(serverAppConfigInfo?.getShowIcon()?.collection_button_un_icon)) {
                requireView().findViewById<ImageView>(R.id.image_bottom_collect).setImageDrawable(defaultDrawable)
            } else {
                otherLoad(requireContext(), serverAppConfigInfo?.getShowIcon()?.collection_button_un_icon, defaultDrawable, object : RequestListener<Drawable?> {
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                        requireView().findViewById<ImageView>(R.id.image_bottom_collect).setImageResource(R.drawable.common_un_collect)
                        return false
                    }

                    override fun onResourceReady(drawable: Drawable?, model: Any, target: Target<Drawable?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        requireView().findViewById<ImageView>(R.id.image_bottom_collect).setImageDrawable(drawable)
                        return false
                    }
                })
            }
        }
    }

    /**
     * Loads only the share icon's unselected variant. An empty URL or a failed load falls back to
     * the bundled share drawable.
     */
    fun showShareStatus() {
        val defaultDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.common_share)
        if (TextUtils.isEmpty(serverAppConfigInfo?.getShowIcon()?.share_button_un_icon)) {
            requireView().findViewById<ImageView>(R.id.image_bottom_share).setImageDrawable(defaultDrawable)
        } else {
            otherLoad(requireContext(), serverAppConfigInfo?.getShowIcon()?.share_button_un_icon, defaultDrawable, object : RequestListener<Drawable?> {
                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                    requireView().findViewById<ImageView>(R.id.image_bottom_share).setImageDrawable(defaultDrawable)
                    return false
                }

                override fun onResourceReady(drawable: Drawable?, model: Any, target: Target<Drawable?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    requireView().findViewById<ImageView>(R.id.image_bottom_share).setImageDrawable(drawable)
                    return false
                }
            })
        }
    }
}

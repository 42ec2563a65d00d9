/*
 * Shows a live or replay video room with its comments. It reads the article from a deep link or
 * from intent extras, then fetches the live detail, and the detail's status decides whether a
 * waiting or ended cover appears or the player starts on the live or replay stream. Once the
 * detail arrives, setData links the room socket, and onSocketMessage moves each socket message to
 * the main thread, where it feeds the comment list, the comment mutes and the red-package
 * countdown. Older comments load page by page through pull-down refresh, and the page number steps
 * back when a request fails. A per-second Timer advances currentTime in epoch seconds, which the
 * red-package code compares with each package's show and start times.
 */
package com.torvarex.moudle_live

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torvarex.moudle_live.adapter.LiveCommentAdapter
import com.torvarex.moudle_live.view.player.StandardVideoController
import com.google.gson.Gson
import com.gardavia.bean.ListData
import com.gardavia.socket.LiveWSS
import com.gardavia.socket.mod.MSG_BulletScreenFlag
import com.gardavia.socket.mod.MSG_Comment
import com.gardavia.socket.mod.MSG_CommentFlag
import com.gardavia.socket.mod.MSG_RedPackage
import com.gardavia.socket.mod.MSG_UserInfo
import com.gardavia.view.RedPackage
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.views.BlurTransformation
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.StatusBarProxy
import com.fenralia.app.newsmodule.activity.StyleSetActivity
import com.fenralia.app.newsmodule.addnewslike.LikeRefreshUtils
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker
import com.fenralia.app.newsmodule.utils.ReadsInterfaceUtils
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.newsmodule.view.CommentPopupWindow
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_live_play.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

/**
 * The activity is its own listener for the socket, the comment popup and the refresh layout, so
 * each of these callbacks lands on a method below.
 */
class LivePlayActivity : StyleSetActivity(), View.OnClickListener, LiveWSS.OnSocketMessageListener,
        CommentPopupWindow.OnCommentListener, CommentPopupWindow.OnCommentPublishListener, OnRefreshListener {

    override fun showTitleBar(): Boolean {
        return false
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_live_play
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the flag already holds while the base class's onCreate
        // runs.
        isLive = true
        super.onCreate(savedInstanceState)
        // Must run first: getNewsDetail and getLiveDetail below read articleItem.id, and
        // isLandscape picks the layout branch further down.
        initExtrasData()
        live_view.addLikeImages(
            R.drawable.like1,
            R.drawable.like2,
            R.drawable.like3,
            R.drawable.like4,
            R.drawable.like5,
            R.drawable.like6,
            R.drawable.like7
        )

        likeClickListener = View.OnClickListener {
            showLikeEffects()
        }

        // Socket messages, once linked in setData or loginState, are delivered to onSocketMessage.
        liveWSS.messageListener = this
        // Paired with the unregister in onDestroy; loginState receives LoginEvent on the main
        // thread.
        EventBus.getDefault().register(this)

        closeIV.setOnClickListener {
            finish()
        }

        val lp=titleTextView.layoutParams as ConstraintLayout.LayoutParams
        // Top margin = status bar height + dimen10, which keeps the title clear of the status bar.
        lp.topMargin=StatusBarProxy.getStatusBarHeight(this)+resources.getDimensionPixelSize(R.dimen.dimen10)
        titleTextView.requestLayout()
        setTitleView()
        mRefreshLayout.setOnRefreshListener(this)
        commentAdapter = LiveCommentAdapter(this)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = commentAdapter
        // Giving the panel a click listener makes it clickable, so taps on it are consumed and do
        // not reach the views beneath.
        infoContainer.setOnClickListener {
            //do nothing
        }
        // The listener detaches itself when tapped, so onSocketMessage attaches it again each time
        // it shows the button.
        scrollToBottom!!.setOnClickListener(scrollToBottomListener)
        mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is true while content remains below. So autoScroll is
                // false whenever the reader has scrolled up, and true once the list rests at its
                // end.
                if (mRecyclerView!!.canScrollVertically(1)) { //还能向下滚动，说明未到底部
                    Log.e("X_onScrolled", "false")
                    autoScroll = false
                } else {
                    autoScroll = true
                    Log.e("X_onScrolled", "true")
                }
            }
        })
        // Landscape docks the player under the title bar. Height 0 with ratio "h,16:9" makes
        // height = width × 9 / 16, e.g. a 1080 px wide player is about 607 px tall.
        if (isLandscape) {
            tvLetmeSay.background = ContextCompat.getDrawable(this, R.drawable.live_202020_shape)
            rootView.setBackgroundColor(Color.BLACK)
            commentAdapter?.setILandscapeColor(true)
            val cl = player.layoutParams as ConstraintLayout.LayoutParams
            cl.topToBottom = R.id.titleContainer
            // -1 is ConstraintLayout's UNSET value. It clears the top-to-top and bottom-to-bottom
            // constraints so only topToBottom anchors the view.
            cl.topToTop = -1
            cl.bottomToBottom = -1
            cl.height = 0
            cl.dimensionRatio = "h,16:9"
            player.requestLayout()
            fullScreenTV.setOnClickListener {
                controller?.toggleFullScreen()
            }
            // Height 0 lets the constraints size the list, which starts below the player with a
            // dime_77 margin.
            val cl2 = commentListLayout.layoutParams as ConstraintLayout.LayoutParams
            cl2.height = 0
            cl2.topToBottom = R.id.player
            cl2.topMargin = resources.getDimensionPixelSize(R.dimen.dime_77);
            commentListLayout.requestLayout()

        }

        // Two independent requests. getLiveDetail's callbacks go on to start the first comment
        // page.
        getNewsDetail()
        getLiveDetail()
        commentDialogFram.onCommentPublishListener = this

        // Delay 0 means the first tick adds one second at once, and each later tick adds one per
        // second, until onDestroy cancels the timer.
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                currentTime++
            }
        }, 0, 1 * 1000L)
    }

    /**
     * Plays a burst of like animations through its own Timer. countLimit passes values 0 to 3, so
     * at most four bursts run at once. Each burst adds a favor every 400 ms and stops on the first
     * tick past 4000 ms, so a burst adds about twelve favors.
     */
    private fun showLikeEffects() {
        if (countLimit > 3) {
            return
        }
        countLimit++
        val likeTimer = Timer()
        timerList.add(likeTimer)
        val likeStartTime = System.currentTimeMillis()
        likeTimer.schedule(object : TimerTask() {
            override fun run() {
                // The TimerTask runs on the timer's thread, so the view work is posted to the UI
                // thread. The guard skips it once the activity is finishing or destroyed.
                runOnUiThread {
                    if (isFinish || isDestroyed) return@runOnUiThread
                    live_view.addFavor()

                    if ((System.currentTimeMillis() - likeStartTime) > 4000) {
                        likeTimer.cancel()
                        // Removing the timer from timerList and freeing its countLimit slot lets a
                        // new burst start.
                        timerList.remove(likeTimer)
                        countLimit--
                    }
                }
            }
        }, 0, 400)
    }

    /**
     * Fills catalogItem, articleItem and microState from one of two sources. A deep-link URI
     * supplies articleid, title and cname as query parameters; otherwise Parcelable extras are
     * used.
     */
    private fun initExtrasData() {
        isLandscape = intent.getBooleanExtra("IS_LANDSCAPE", false);
        val data = intent.data
        if (data != null) {
            val articleid = data.getQueryParameter("articleid")
            val title = data.getQueryParameter("title")
            val cname = data.getQueryParameter("cname")

            catalogItem = CatalogItem()
            catalogItem?.setCatname(cname)
            articleItem = ArticleItem()
            try {
                articleItem.setTitle(title)
                if (!TextUtils.isEmpty(articleid)) { // 如果是通过url打开，强制修改articleid并忽略之前设置
                    // A non-numeric articleid throws NumberFormatException here. The catch prints
                    // it, and the title set just above is kept.
                    articleItem.setId(articleid!!.toLong())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // microState comes from extras only in this branch. Deep links keep -1 until setData
            // copies the server status.
            catalogItem = intent.getParcelableExtra<CatalogItem>("catalog")
            articleItem = intent.getParcelableExtra<ArticleItem>("data")
            microState = getIntent().getIntExtra("MICRO_STATE", -1)
        }
        // The catalog type and id come from extras on both paths. A flat set of extras rebuilds
        // articleItem when no Parcelable was given.
        try {
            if (catalogItem == null) {
                catalogItem = CatalogItem()
            }
            catalogItem?.setCatalog_type(intent.getStringExtra("category"))
            catalogItem?.setCatid(intent.getStringExtra("navigate_id"))
            if (articleItem == null) {
                articleItem = ArticleItem()
                // A missing article_id makes the !! throw. The catch prints it, and the setters
                // after this line are skipped.
                articleItem.setId(intent.getStringExtra("article_id")?.toLong()!!)
                articleItem.setSummary(intent.getStringExtra("summary"))
                articleItem.setTitle(intent.getStringExtra("title"))
                articleItem.setUrl(intent.getStringExtra("url"))
                articleItem.setIsAdvertisement(intent.getIntExtra("isAdvertisement", 0))
                articleItem.setIsBarrage(intent.getIntExtra("isBarrage", 0))
                articleItem.setReferSourceID(intent.getStringExtra("ReferSourceID"))
                articleItem.setIsComment(intent.getStringExtra("isComment"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (articleItem != null) {
            ReadsInterfaceUtils.addReads(this, articleItem)
        }
    }

    private fun setTitleView() {
        titleTextView.setOnClickListener(this)
        titleExpand.setOnClickListener(this)
        closeInfo.setOnClickListener(this)
    }

    /**
     * Hides the cover, then builds a controller with gestures off and wires the player's state
     * changes. fullScreenTV is shown only in landscape, while prepared, playing or paused, and is
     * hidden after an aborted start or an error.
     */
    private fun initPlayingView() {
        prepareAndEndLayout.visibility = View.GONE
        controller = StandardVideoController(this)
        controller?.init()
        controller?.setGestureEnabled(false)
        player.setOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            override fun onPlayerStateChanged(playerState: Int) {

            }

            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    VideoView.STATE_IDLE -> {

                    }
                    VideoView.STATE_PREPARED -> {
                        if (isLandscape) {
                            fullScreenTV.visibility = View.VISIBLE
                        }
                    }
                    VideoView.STATE_PLAYING -> {
                        if (isLandscape) {
                            fullScreenTV.visibility = View.VISIBLE
                        }
                    }
                    VideoView.STATE_PAUSED -> {
                        if (isLandscape) {
                            fullScreenTV.visibility = View.VISIBLE
                        }
                    }
                    VideoView.STATE_PREPARING -> {

                    }
                    VideoView.STATE_BUFFERING -> {

                    }
                    VideoView.STATE_BUFFERED -> {

                    }
                    VideoView.STATE_START_ABORT -> {
                        fullScreenTV.visibility = View.GONE
                    }
                    VideoView.STATE_PLAYBACK_COMPLETED -> {
                        // Leaves full screen first so the end cover is laid out in the normal
                        // layout. Only status 1 (live) switches to the end view when playback
                        // completes.
                        if (player.isFullScreen) { //如果当前为全屏模式，则退出
                            controller?.toggleFullScreen()
                        }
                        if (microState == 1) {
                            initEndView()
                        }
                    }
                    VideoView.STATE_ERROR -> {
                        fullScreenTV.visibility = View.GONE
                    }
                }
            }
        })
        // The controller and the ijk player factory are set before setUrl and start.
        player.setVideoController(controller)
        player.setPlayerFactory(IjkPlayerFactory.create())
        //设置视频标题
        controller?.setTitle(articleData?.title.toString())
        // The error or complete poster uses imagepath, falling back to the author picture when
        // imagepath is empty or null.
        val pic = if (!TextUtils.isEmpty(articleData?.imagepath)) {
            articleData?.imagepath
        } else {
            articleData?.userPic
        }
        controller?.setErrorCompletePoster(pic)
        controller?.setPoster(articleData?.imagepath.toString())
        // Status 3 plays playbackUrl, and every other status plays livePath. toString on a null
        // value yields the text "null".
        if (microState == 3) { // 获取回放地址
            player.setUrl(articleData?.playbackUrl.toString())
        } else {
            player.setUrl(articleData?.livePath.toString())
        }
        player.start()
    }

    /**
     * Rebuilds the bottom bar in a fixed order: bottomBack, then the comment box, share,
     * collection and like views taken from the base class's view map.
     */
    override fun orderView() {
        val viewHashMap = prepareOriginalViewMap()
        bottomBarLayout.removeAllViews()
        bottomBarLayout.addView(bottomBack)
        bottomBarLayout.addView(viewHashMap["comment_box"])
        bottomBarLayout.addView(viewHashMap["share_button"])
        bottomBarLayout.addView(viewHashMap["collection_button"])
        bottomBarLayout.addView(viewHashMap["good_button"])

        // Posted so the views have been laid out and have real widths and screen positions when
        // they are measured.
        bottomBarLayout.post {
            val location = IntArray(2)
            likeBadgeView.getLocationOnScreen(location)
            val x = location[0]
            Log.e(
                TAG,
                "x:" + x + "   c:" + (x + (likeBadgeView.getWidth() / 2)) + "  like C:" + live_view.getWidth() / 2 + "  like marginStart" + (x + (likeBadgeView.getWidth() / 2) - live_view.getWidth() / 2)
            );
            val params = live_view.layoutParams as ViewGroup.MarginLayoutParams
            //点赞动画与点赞按钮水平居中对齐
            params.setMarginStart(x + (likeBadgeView.getWidth() / 2) - live_view.getWidth() / 2)
            live_view.requestLayout()
            // One second after layout, a like burst plays if the like layout is visible.
            bottomBarLayout.postDelayed({
                if (bottomBarLayout.findViewById<View>(R.id.linear_like_layout).visibility == View.VISIBLE) {
                    showLikeEffects()
                }
            }, 1000)
        }
    }

    /**
     * Page of comment history to request. It starts at 1, onRefresh increments it, and failed
     * requests decrement it.
     */
    var page = 1

    /**
     * Posts a JSON body of page, pageSize 10 and the article id as relaId, with the tenantid
     * string alongside. The callback re-enables refresh and ends the refresh animation.
     */
    private fun getCommentList() {
        val json = JSONObject()
        json.put("pageNumber", page.toString())
        json.put("pageSize", "10")
        json.put("relaId", articleItem.id.toString())
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=UTF-8"), json.toString()
        )
        SpiderCmsApi.getSpiderCmsApi(this).getCommentList(requestBody, getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataListBean<MSG_Comment>?> {
                override fun onResponse(
                    call: Call<BaseDataListBean<MSG_Comment>?>,
                    response: Response<BaseDataListBean<MSG_Comment>?>
                ) {
                    // A response arriving after the activity is finishing or destroyed is dropped
                    // before it touches any view.
                    if (isFinish || isDestroyed) return
                    mRefreshLayout.setEnableRefresh(true)
                    mRefreshLayout.finishRefresh()
                    // In the failure branch below, and for an error status without a body, page is
                    // decremented so the next pull-down asks for the same page again. On success,
                    // refresh stays enabled only while the server reports another page.
                    if (response.body() == null) page--
                    val body = response.body() ?: return
                    if (body.isSuccess) {
                        val data = body.data ?: return
                        mRefreshLayout.setEnableRefresh(data.isHasNextPage)
                        // The adapter receives the page number with the records; then the list
                        // scrolls toward its end.
                        commentAdapter?.setHistory(page, data.pageRecords)
                        mRecyclerView.smoothScrollToPosition(commentAdapter?.data?.size ?: 0)
                    } else {
                        mRefreshLayout.setEnableRefresh(true)
                        mRefreshLayout.finishRefresh()
                        page--
                    }
                }

                override fun onFailure(
                    call: Call<BaseDataListBean<MSG_Comment>?>,
                    t: Throwable
                ) {
                    // A network failure rolls the page back so the next pull asks for the same
                    // page again.
                    mRefreshLayout.setEnableRefresh(true)
                    mRefreshLayout.finishRefresh()
                    page--
                }
            })
    }

    /**
     * Fetches the live detail on the io scheduler and handles it on the main thread. Comments are
     * requested after it in every case except when an exception is thrown before getCommentList.
     */
    private fun getLiveDetail() {
        DataInvokeUtil.getLanmeLorApi().getMicroDetail(articleItem.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<JSONObject> {
                    override fun onComplete() {

                    }

                    override fun onNext(t: JSONObject) {
                        if (isDestroyed || isFinish) return
                        try {
                            val obj = t.optJSONObject("data")
                            // Only a response whose "state" is true is parsed into articleData.
                            // Otherwise the code skips straight to the comments.
                            if (t.optBoolean("state")) {
                                articleData = Gson().fromJson(obj.toString(), ListData::class.java)
                                setData()
                                // setData has already replaced microState with the server status.
                                // Status 0 shows the waiting cover, 1 and 3 play, and any other
                                // value shows the ended cover.
                                when (microState) {
                                    0 -> {
                                        initPrepareView()
                                    }
                                    1 -> {
                                        initPlayingView()
                                    }
                                    3 -> {
                                        initPlayingView()
                                    }
                                    else -> {
                                        initEndView()
                                    }
                                }
                            }
                            getCommentList()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Without the detail the comments still load, as for a refused one.
                        if (!isDestroyed && !isFinish) getCommentList()
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
    }

    var newsDetailInvoker: NewsDetailInvoker? = null
    /**
     * Loads the article for the bottom bar. Logged-in users get the variant that takes the uid;
     * the two invoker methods take their id arguments in different orders.
     */
    private fun getNewsDetail() {
        newsDetailInvoker = NewsDetailInvoker(object : DataInvokeCallBack<ArticleItemReciver?> {
            override fun success(data: ArticleItemReciver?) {
                if (isFinish || isDestroyed) return
                if (data != null) {
                    if (data.state) {
                        // On success the server's article replaces articleItem, and the bottom bar
                        // is restyled from it.
                        articleItem = data.articleItem
                        refreshBottomStyle(articleItem, 1)
                    }
                }
            }

            override fun fault(errorMsg: Any) {}
        })
        val userInfo = UserInfo.getUserInfo(baseContext)
        // An empty catalog id is sent when catalogItem is null.
        val catalogId = if (catalogItem != null) catalogItem!!.catid else ""
        if (userInfo.isLogin) {
            newsDetailInvoker!!.getArticleByIdWithUid(
                "" + articleItem.id,
                catalogId,
                userInfo.userid
            )
        } else {
            newsDetailInvoker!!.getArticleById("" + articleItem.id, userInfo.userid, catalogId)
        }
    }

    /**
     * Applies the fetched detail to the screen and links the socket for this article. It runs
     * before the state switch in getLiveDetail because it sets microState, startTime and endTime.
     */
    private fun setData() {
        commentAdapter?.addNotice(articleData?.liveNotice.toString())
        liveWSS.linkSocket(LiveWSS.buildLinkSocket(this, articleData?.articleId.toString()))

        // The author row appears only for a non-null, non-zero authorId. The follow icon stays
        // hidden until the status query succeeds.
        if (articleData?.authorId != null && articleData?.authorId != 0L) {
            authorLayout.visibility = View.VISIBLE
            load(userLogo, articleData?.userPic)
            author.text = articleData?.userNick
            SpiderKit.getAttentionStatus(this, articleData?.authorId.toString(),object : IAttentionCall {
                override fun onAttentionResult(attention: Boolean) {
                    attentionIV.visibility = View.VISIBLE
                    attentionIV.isSelected = attention
                }
                override fun onAttentionFail() {
                    attentionIV.visibility = View.GONE
                }
            })
            attentionIV.setOnClickListener {
                // Tapping follow sends the request, and the icon's selected state mirrors the
                // result returned.
                SpiderKit.attention(this, articleData?.authorId.toString(), object : IAttentionCall {
                    override fun onAttentionResult(attention: Boolean) {
                        attentionIV.isSelected = attention
                    }

                    override fun onAttentionFail() {
                    }
                })
            }
        }

        microState = articleData!!.status
        startTime = articleData!!.startTime
        endTime = articleData!!.endTime
        // Only a commentFlag of exactly "1" enables commenting. Any other value, null included,
        // shows the all-mute text.
        enableAllComment("1" == articleData?.commentFlag)
        // 顶部部分
        val glideOption = RequestOptions()
            //模糊背景图
            .transform(BlurTransformation(this))
        // The blurred cover uses imagepath, falling back to the author picture.
        val pic = if (!TextUtils.isEmpty(articleData?.imagepath)) {
            articleData?.imagepath
        } else {
            articleData?.userPic
        }
        Glide.with(this)
                .load(pic)
                .apply(glideOption)
                .into(prepareAndEndIv)
        // Empty or missing hot_number_format shows "0".
        hitCount.text = if (!TextUtils.isEmpty(articleData?.hot_number_format)) {
            articleData?.hot_number_format
        } else {
            "0"
        }
        titleTextView.text = articleData?.title.toString()
        info1.text = articleData?.title.toString()
        intro.text = articleData?.intro.toString()
        player.setBackDrawable(articleData?.imagepath.toString())
    }

    /**
     * In landscape the cover takes the player's 16:9 slot under the title. The cover is then shown
     * and the full-screen button hidden.
     */
    private fun initPrepareView() {
        if (isLandscape) {
            val cl = prepareAndEndLayout.layoutParams as ConstraintLayout.LayoutParams
            cl.topToBottom = R.id.titleContainer
            cl.topToTop = -1
            cl.bottomToBottom = -1
            cl.height = 0
            cl.dimensionRatio = "h,16:9"
            prepareAndEndLayout.requestLayout()
        }

        fullScreenTV?.visibility = View.GONE
        prepareAndEndLayout.visibility = View.VISIBLE
    }

    /**
     * Reuses the waiting cover and replaces its text with the ended message.
     */
    private fun initEndView() {
        initPrepareView()
        prepareAndEndTv.text = "直播已结束"
    }

    /**
     * The title, the expand arrow and the close button all toggle the info panel. titleExpand's
     * selected state records whether the panel is open.
     */
    override fun onClick(v: View) {
        if (v === titleTextView || v === titleExpand || v === closeInfo) {
            if (titleExpand.isSelected) {
                infoContainer.visibility = View.GONE
                titleContainer.setBackgroundColor(Color.TRANSPARENT)
            } else {
                infoContainer.visibility = View.VISIBLE
                // Alpha 0xcc is 204 of 255, about 80% opaque black behind the open panel.
                titleContainer.setBackgroundColor(Color.parseColor("#cc000000"))
            }
            titleExpand.setSelected(!titleExpand.isSelected)
        }
    }

    override fun showLetMeSayWithConfig(show: Boolean) {
        // The show argument is not read; the comment input is shown in every case.
        showView(true, tvLetmeSay)
    }

    override fun getLikeStatus() {
        // Any exception from the like-status lookup is swallowed, and the badge is left as it was.
        try {
            LikeRefreshUtils.getLikeStatus2(
                this, articleItem.id,
                newsLikePresenter, 1, likeBadgeView
            )
        } catch (e: Exception) {

        }
    }

    override fun onResume() {
        super.onResume()
        // The player follows the activity: it resumes here and pauses in onPause.
        player.resume()
    }

    override fun onPause() {
        super.onPause()
        player.pause()
    }


    override fun setWhiteBottomButton() {
        isWhiteColor = true
    }

    /**
     * Releases everything onCreate and later code started: the player, the EventBus registration,
     * the socket, the per-second timer, the red-package countdown and each like timer in
     * timerList.
     */
    override fun onDestroy() {
        super.onDestroy()
        player.release()
        EventBus.getDefault().unregister(this)
        liveWSS.disLinkSocket()
        try {
            timer!!.cancel()
        } catch (e: java.lang.Exception) {
        }
        try {
            redPackage.getCountDownTimer()?.cancel()
        } catch (e: java.lang.Exception) {

        }

        for (timer in timerList) {
            try {
                timer.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        newsDetailInvoker?.destory()
    }

    /**
     * Set from the IS_LANDSCAPE extra; it switches the player, cover and comment list to the 16:9
     * layout.
     */
    var isLandscape = false // 是否是横向模式
    var articleData: ListData? = null
    /**
     * -1 until extras or the server detail set it. Values 0, 1 and 3 are handled distinctly in
     * getLiveDetail.
     */
    var microState = -1
    var controller: StandardVideoController? = null
    /**
     * Number of like bursts running now, at most four.
     */
    var countLimit = 0
    var startTime: String? = null
    var endTime: String? = null
    var liveWSS: LiveWSS = LiveWSS()

    /** After a sign-in the room links again under that user, so the user's mutes reach the screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent?) {
        // Relinks only after the detail has loaded; before that, setData performs the first link.
        if (articleData != null) liveWSS.linkSocket(LiveWSS.buildLinkSocket(this, articleData?.articleId.toString()))
    }
    var commentAdapter: LiveCommentAdapter? = null

    /**
     * Dispatches socket messages by type on the UI thread: 5 a new comment, 1 the all-member
     * comment flag, 3 a single-user mute and 4 a red package.
     */
    override fun onSocketMessage(type: Int, any: Any?) {
        runOnUiThread {
            when (type) {
                5 -> {
                    val comment = any as MSG_Comment
                    // Snapshot taken before the insert, so the decision reflects whether the
                    // reader was at the bottom when the comment arrived, not after the new row
                    // changed the list.
                    val autoScroll: Boolean = autoScroll
                    commentAdapter?.addData(comment)
                    // The 200 ms delay gives the adapter time to lay out the new row before
                    // scrolling.
                    scrollToBottom!!.postDelayed({
                        if (autoScroll) {
                            mRecyclerView.smoothScrollToPosition(commentAdapter?.data?.size ?: 0)
                        } else {
                            // The reader has scrolled up, so the list stays put and the
                            // jump-to-bottom button appears instead.
                            scrollToBottom!!.visibility = View.VISIBLE
                            scrollToBottom!!.setOnClickListener(scrollToBottomListener)
                        }
                    }, 200)
                }
                1 -> {
                    val msgCommentFlag: MSG_CommentFlag = any as MSG_CommentFlag
                    // A commentFlag of 1 enables the input; any other value disables it for
                    // everyone.
                    enableAllComment(msgCommentFlag.commentFlag == 1)
                }
                2 -> {
                    val msgb = any as MSG_BulletScreenFlag
                }
                3 -> {
                    //单人禁言
                    val info = (any as MSG_UserInfo)
                    // A forbidden value of 1 calls forbidComment(true), which puts the input into
                    // the muted state.
                    forbidComment(info.forbidden == 1)
                }
                4 -> {
                    //红包
                    val msgRedPackage = any as MSG_RedPackage
                    // Duplicate ids are filtered inside initRedPackage.
                    initRedPackage(msgRedPackage)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Both this method and forbidComment write the same input, so whichever message came last
     * decides its text and enabled state.
     */
    private fun enableAllComment(enable: Boolean) {
        if (enable) {
            tvLetmeSay.isEnabled = true
            tvLetmeSay.text = "评论一下"
        } else {
            tvLetmeSay.text = "全员禁言中..."
            tvLetmeSay.setEnabled(false)
        }
    }

    private fun forbidComment(forbidden: Boolean) {
        if (forbidden) {
            tvLetmeSay.text = "禁言中..."
            tvLetmeSay.setEnabled(false)
        } else {
            tvLetmeSay.setEnabled(true)
            tvLetmeSay.text = "评论一下"
        }
    }

    //滚动到底
    private val scrollToBottomListener = View.OnClickListener {
        // Detaches itself and hides the button (INVISIBLE keeps its space), then resumes
        // auto-scroll and jumps to the newest comment.
        scrollToBottom!!.setOnClickListener(null)
        scrollToBottom!!.visibility = View.INVISIBLE
        autoScroll = true
        mRecyclerView!!.smoothScrollToPosition(commentAdapter?.data?.size ?: 0)
    }
    /**
     * Kept up to date by the scroll listener in onCreate; read when a socket comment arrives.
     */
    var autoScroll = true //自动滚动

    override fun onComment(content: String) {
    }

    override fun onComment(content: String, beReplayUserName: String?, beReplayUserId: String?) {
        super.onComment(content, beReplayUserName, beReplayUserId)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Refresh is disabled until the response arrives, so a second pull cannot request another
        // page meanwhile. E.g. page 1 loaded, a pull asks for page 2, and a failure steps page
        // back to 1.
        page++
        mRefreshLayout?.setEnableRefresh(false)
        getCommentList()
    }


    /**
     * Epoch seconds. It is advanced by timer and overwritten by updateTime, and is compared with
     * the red package's show_time and start_time.
     */
    var currentTime: Long = System.currentTimeMillis() / 1000 //当前时间戳（秒）
    /**
     * Holds one Timer per running like burst so onDestroy can cancel them.
     */
    val timerList: MutableList<Timer> = ArrayList()
    var timer: Timer? = null


    val redPackage = RedPackage()
    /**
     * Id of the last red package handled; initRedPackage compares each new id against it.
     */
    private var lastRed: String? = null
    fun getLastRed(): String? {
        return lastRed
    }

    fun setLastRed(lastRed: String?) {
        this.lastRed = lastRed
    }

    override fun updateTime(time: String) {
        // The text must be whole seconds; anything else throws NumberFormatException.
        currentTime = time.toLong()
    }

    /**
     * total is the milliseconds until start_time, and time is show_time in seconds. The package
     * appears only once currentTime ≥ show_time. E.g. show_time 100, start_time 160 and
     * currentTime 120 give total 40000, so the package shows and a 40 s countdown starts.
     */
    private fun setTimerDown(total: Long, time: Long, msg: MSG_RedPackage) {
        var remainTotal = total
        if (currentTime >= time) {
            llRedPackage?.visibility = View.VISIBLE
            //如果是手气红包判断当前时间大于start_time直接显示打开红包.
            if (msg.redpack_type == 3) {
                // For type 3 the countdown is recomputed from start_time. Once start_time has
                // passed, there is no countdown and remainTotal is 0, so the package can be opened
                // at once.
                if (currentTime < msg.start_time) {
                    remainTotal = (msg.start_time - currentTime) * 1000
                    tv_timedown?.visibility = View.VISIBLE
                    redPackage.downTime(remainTotal)
                } else {
                    tv_timedown?.visibility = View.GONE
                    remainTotal = 0
                }
            } else {
                tv_timedown?.visibility = View.VISIBLE

                //开始倒计时
                redPackage.downTime(remainTotal)
            }
        }

        val formatter =
            SimpleDateFormat("mm:ss") //初始化Formatter的转换格式。
        // The label is set from total even when the package is not shown yet. E.g. 40000 ms
        // formats as "00:40" in mm:ss.
        val formatted = formatter.format(Date(total))

        tv_timedown?.text = formatted
        redPackage.setUpdateTimeListener(object : RedPackage.OnTimeDownListener {
            override fun updateTime(time: String) {
                tv_timedown?.text = time
            }

            override fun finishDown() {
                tv_timedown?.visibility = View.GONE
                // The click lambda captures remainTotal itself, so after the countdown finishes a
                // tap passes 0 to openRed.
                remainTotal = 0
            }
        })
        llRedPackage?.setOnClickListener(View.OnClickListener {
            // Guests are sent to login instead, and the package stays unopened.
            if (!UserInfo.isLogin(this)) {
                LoginUtils.invokeLogin(this)
                return@OnClickListener
            }
            //打开红包.
            redPackage.openRed(this, mRefreshLayout, remainTotal, msg)
        })
    }


    /**
     * A red package not shown yet counts down from now to its start_time; the same package sent
     * again is ignored.
     */
    fun initRedPackage(msgRedPackage: MSG_RedPackage) {
        if (msgRedPackage.id == lastRed) return
        lastRed = msgRedPackage.id
        // E.g. start_time 160 with currentTime 120 passes 40000 ms; a start_time already past
        // gives a negative total.
        setTimerDown((msgRedPackage.start_time - currentTime) * 1000, msgRedPackage.show_time, msgRedPackage)
    }

}

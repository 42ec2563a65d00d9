/*
 * Plays a vertical pager of article videos full screen, moving one shared VideoView into whichever
 * page is selected. The caller leaves the starting list in the companion's staticVideoList and
 * passes the start position, paging id, page index and count limit as intent extras. onCreate
 * builds the player, then the pager, then fills the side panel through setVideoInfo. Each page
 * change calls startPlay, which resolves the final URL and starts playback, and setVideoInfo,
 * which refreshes the title, likes, collection and follow state and requests the next page near
 * the end. Fetched pages arrive in success, where they are de-duplicated, capped and appended to
 * mVideoList, which the adapter also reads.
 */
package com.torvarex.project.shanshipin.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.torvarex.project.shanshipin.listadpter.TiktokAdapter
import com.torvarex.project.shanshipin.utils.tiktok.PreloadManager
import com.torvarex.project.shanshipin.utils.tiktok.TikTokController
import com.torvarex.project.shanshipin.utils.tiktok.TikTokRenderViewFactory
import com.torvarex.project.shanshipin.utils.tiktok.TikTokUtils
import com.torvarex.project.shanshipin.utils.tiktok.TimeProgressListener
import com.torvarex.project.shanshipin.utils.tiktok.UrlCallBack
import com.torvarex.project.shanshipin.utils.tiktok.VerticalViewPager
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.util.L
import com.google.android.graphics.SelectStateDrawable
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentDialogFragment
import com.fenralia.app.newsmodule.addnewslike.LikeRefreshUtils
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.utils.LiteAvCollectionController
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.newsmodule.utils.ShareGridPopUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.newsmodule.utils.spider.SpiderStatus
import com.fenralia.app.user.model.UserInfo
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.tencent.mm.opensdk.utils.Log
import com.utils.statics.SobeyStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 仿抖音全屏播放视频
 */
class TikTokActivity : HandleDataCollectActivity(), DataInvokeCallBack<ArticleListData>,
    ILikesNumUpdate, Observer<SpiderStatus>, LiteAvCollectionController.CollectStatusListener {
    override fun getFitSystemWindow(): Boolean {
        return false
    }

    private lateinit var mVideoView: VideoView<AbstractPlayer>
    lateinit var mTiktokAdapter: TiktokAdapter
    private lateinit var mController: TikTokController
    private val mVideoList: MutableList<ArticleItem> = ArrayList()
    val pageSize = 15;
    lateinit var thumb: View
    var currentId = -1L;
    private lateinit var mPreloadManager: PreloadManager
    var navigateId: String? = null
    var dataInvoker: NewsListDataInvoker? = null
    var haveMore = true
    var pageIndex = -1
    var mCurPos = 0
    var limitVideoCount = 0

    protected var collectionController: LiteAvCollectionController? = null

    var newsDetailDataInvoker: NewsDetailInvoker? = null

    /**
     * Zero is the fully transparent ARGB colour.
     */
    override fun getStatusBarColor(): Int {
        return 0;
    }


    override fun getLayoutResID(): Int {
        return R.layout.xxqa_activity_douhuier_2
    }


    private fun initVideoView() {
        // This is the one player for every page; startPlay detaches it from the previous page's
        // container before adding it to the selected one, so only one video plays at a time.
        mVideoView = VideoView(this)
        mVideoView.setLooping(true)
        //竖屏适配
        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create(object : IVideoSizeChange {
            override fun onVideoSize(videoWidth: Int, videoHeight: Int) {
                // When the render view reports the video size, the player is given full width,
                // wrapped height and vertical centring. This replaces the 0x0 size startPlay sets
                // before start(), so the player has no visible size until a frame size is known.
                // The cast requires the parent container to be a FrameLayout.
                val layoutParams: ViewGroup.LayoutParams? = mVideoView.layoutParams
                if (null != layoutParams) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    (layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER_VERTICAL
                    mVideoView.setLayoutParams(layoutParams);
                }
            }
        }))
        mController = TikTokController(this)
        //进度监听
        mController.timeProgressListener = object : TimeProgressListener {
            // The seek bar's max and progress come straight from duration and position, so both
            // share one unit; onStopTrackingTouch later hands that same progress value to seekTo.
            override fun onTimeProgress(duration: Int, position: Int) {
                val seekBar = findViewById<SeekBar>(R.id.seekbar)
                seekBar?.max = duration
                findViewById<SeekBar>(R.id.seekbar)?.progress = position
            }

        }
        mVideoView.addOnStateChangeListener(object : VideoView.OnStateChangeListener {
            override fun onPlayerStateChanged(playerState: Int) {
            }

            override fun onPlayStateChanged(playState: Int) {
                Log.e(TAG, "${playState}")
                // Progress updates tick only while playing or buffered; every other state stops
                // them.
                if (VideoView.STATE_PLAYING == playState || VideoView.STATE_BUFFERED == playState) {
                    mController.startProgress()
                } else {
                    mController.stopProgress()
                }
                when (playState) {
                    VideoView.STATE_IDLE -> {
                        // The page's cover view shows while the player is idle.
                        thumb.visibility = View.VISIBLE
                    }
                    VideoView.STATE_PLAYING -> {
                        thumb.visibility = View.GONE
                        val iv: ImageView = findViewById(R.id.iv_isplay)
                        iv.setImageResource(R.drawable.icon_playing)
                        // The play icon flashes for 100 ms and is then cleared; a Handler created
                        // on this thread posts the clearing back to its looper.
                        val handler = Handler()
                        handler.postDelayed({ findViewById<ImageView>(R.id.iv_isplay).setImageResource(0) }, 100)

                    }
                    VideoView.STATE_PAUSED -> {
                        // The pause icon stays until the next STATE_PLAYING clears it.
                        val iv: ImageView = findViewById(R.id.iv_isplay)
                        iv.setImageResource(R.drawable.icon_stop)
                    }
                    VideoView.STATE_PREPARED -> {
                        // Playback statistics get the duration as a whole number after dividing by
                        // 1000, with false when prepared and true when playback completes.
                        SobeyStatic.newsVideoPlay(this@TikTokActivity, articleItem, (mVideoView.duration / 1000).toInt(), false)
                    }
                    VideoView.STATE_PLAYBACK_COMPLETED -> {
                        SobeyStatic.newsVideoPlay(this@TikTokActivity, articleItem, (mVideoView.duration / 1000).toInt(), true)
                    }
                }
            }
        })
        // The controller is attached only after both listeners are in place.
        mVideoView.setVideoController(mController)
    }

    private fun initViewPager() {
        mPreloadManager = PreloadManager.getInstance(this)
        // ViewPager keeps this many pages alive on each side of the current one; startPlay can
        // only find a page among these attached children.
        findViewById<VerticalViewPager>(R.id.mViewPager).setOffscreenPageLimit(4);
        // The list startActivity left in the static field is copied in; if it is null, mVideoList
        // starts empty.
        staticVideoList?.let {
            mVideoList.clear()
            mVideoList.addAll(it)
        }

        // A nonzero limit counts videos beyond the starting list; for example, a limit of 10 with
        // 5 initial videos becomes 15. Zero keeps the list unlimited.
        if (limitVideoCount != 0) {
            limitVideoCount += mVideoList.size
        }

        // The adapter reads the same mVideoList instance, so the items success appends reach the
        // pager after notifyDataSetChanged.
        mTiktokAdapter = TiktokAdapter(this, mVideoList)
        findViewById<VerticalViewPager>(R.id.mViewPager).adapter = mTiktokAdapter
        findViewById<VerticalViewPager>(R.id.mViewPager).setOverScrollMode(View.OVER_SCROLL_NEVER)
        findViewById<VerticalViewPager>(R.id.mViewPager).currentItem = mCurPos
        // Playback is posted so that it runs after the pager has laid out its children; before
        // layout, startPlay would find no child holder for mCurPos.
        findViewById<VerticalViewPager>(R.id.mViewPager).post(Runnable {
            startPlay(mCurPos)
        })


        findViewById<VerticalViewPager>(R.id.mViewPager).setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // mCurItem is the page when dragging began. onPageScrolled compares scroll positions
            // against it to record whether the user is moving back toward earlier items, and that
            // direction is passed to the preload manager.
            private var mIsReverseScroll = false
            private var mCurItem = 0
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                if (position == mCurItem) {
                    return
                }
                mIsReverseScroll = position < mCurItem
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // mCurPos follows the selected page, so selecting the page already playing does not
                // restart it, and setVideoInfo shows the selected video before its URL resolves.
                if (position == mCurPos) {
                    return
                }
                mCurPos = position
                startPlay(position)
                setVideoInfo()
                Log.e(TAG, "onPageSelected")
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                Log.e(TAG, "onPageScrollStateChanged $state")

                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // The starting page is captured only at the start of a drag.
                    mCurItem = findViewById<VerticalViewPager>(R.id.mViewPager).currentItem
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Preloading resumes around mCurPos once the pager is idle and is paused while
                    // it drags or settles.
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll)
                } else {
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll)
                }

            }
        })
    }

    /**
     * Only a FrameLayout parent detaches the view; a null view, or a parent of any other type, is
     * left as it is.
     */
    private fun removeViewFromParent(v: View?) {
        if (v == null) {
            return
        }
        val parent: ViewParent? = v.parent
        if (parent is FrameLayout) {
            parent.removeView(v)
        }
    }

    /**
     * Scans the pager's attached children for the holder whose mPosition matches; if none matches,
     * nothing plays. The old stream is released and the player detached at once, while everything
     * that needs the URL waits for the UrlCallBack from TikTokUtils.optVideoInfo.
     */
    private fun startPlay(position: Int) {
        val childCount = findViewById<VerticalViewPager>(R.id.mViewPager).childCount
        for (i in 0 until childCount) {
            val view = findViewById<VerticalViewPager>(R.id.mViewPager).getChildAt(i)
            // Every pager child must carry a TiktokAdapter.ViewHolder as its tag, or this cast
            // throws.
            val viewHolder: TiktokAdapter.ViewHolder = view.tag as TiktokAdapter.ViewHolder
            if (viewHolder.mPosition == position) {
                mVideoView.release()
                removeViewFromParent(mVideoView)
                val videoBean = mVideoList[position]
                TikTokUtils.optVideoInfo(this, videoBean, object : UrlCallBack {
                    override fun onFinalUrl(url: String) {
                        // thumb now points to this page's cover, so the state listener toggles the
                        // right one.
                        thumb = viewHolder.mThumb

                        // The resolved URL passes through the preload manager before it reaches
                        // the player.
                        val play = mPreloadManager.getPlayUrl(url)
                        L.i("startPlay: " + "position: " + position + "  url: " + play)
                        mVideoView.setUrl(play)
                        mController.addControlComponent(viewHolder.mTikTokView, true)
                        // Index 1 places the player above the container's first child and below
                        // any later children.
                        viewHolder.mPlayerContainer.addView(mVideoView, 1)

                        mVideoView.layoutParams?.let {
                            // A zero size keeps the player invisible until onVideoSize sets its
                            // real size.
                            it.height = 0;
                            it.width = 0;
                            (it as FrameLayout.LayoutParams).gravity = Gravity.CENTER_VERTICAL
                            mVideoView.setLayoutParams(it);
                        }

                        mVideoView.start()
                        // mCurPos follows the video that actually started.
                        mCurPos = position
                    }
                })
                break
            }
        }

    }


    /**
     * After any login event, the collection state is checked again, but only if the user is now
     * logged in.
     */
    @Subscribe
    fun loginState(loginEvent: LoginEvent) {
        if (UserInfo.isLogin(this)) {
            collectionController?.checkCollection()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);

        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        collectionController = LiteAvCollectionController(this, CatalogItem(), this)

        // These platform Intent key constants are the names startActivity writes: EXTRA_ASSIST_UID
        // holds navigateId, EXTRA_INDEX the page index and EXTRA_UID the start position. A missing
        // position becomes -1.
        navigateId = intent.getStringExtra(Intent.EXTRA_ASSIST_UID)
        pageIndex = intent.getIntExtra(Intent.EXTRA_INDEX, -1)
        mCurPos = intent.getIntExtra(Intent.EXTRA_UID, -1)
        limitVideoCount = intent.getIntExtra("limitVideoCount", 0)

        // The !! calls throw if either drawable cannot be loaded; the two states share a tint
        // taken from DefaultBgUtil.
        val likeNormal = ContextCompat.getDrawable(this, R.drawable.douhuier_like_normal)!!
        val likeSelect = ContextCompat.getDrawable(this, R.drawable.douhuier_like_select)!!
        val likeTintColor = DefaultBgUtil.getTiktokLikeTintColor(this)
        val likeSelectStateDrawable = SelectStateDrawable(likeNormal, likeSelect, likeTintColor)
        findViewById<ImageView>(R.id.likeImage)?.setImageDrawable(likeSelectStateDrawable)


        // The presenter must exist before setVideoInfo runs, because setVideoInfo dereferences it
        // with !!.
        newsLikePresenter = NewsLikePresenter(this, this)


        val collectNormal = ContextCompat.getDrawable(this, R.drawable.liteav_start0)!!
        val collectSelect = ContextCompat.getDrawable(this, R.drawable.liteav_start1)!!
        val collectSelectStateDrawable = SelectStateDrawable(collectNormal, collectSelect, DefaultBgUtil.getTiktokLikeTintColor(this))
        findViewById<ImageView>(R.id.collectImage)?.setImageDrawable(collectSelectStateDrawable)
        findViewById<ImageView>(R.id.collectImage)?.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            // The button stays disabled until the controller answers through onCollectionOk,
            // onCollectionStatus or onCollectionErr. A logged-out user goes to login instead, and
            // the LoginEvent subscriber checks the collection again afterwards.
            if (UserInfo.isLogin(this)) {
                findViewById<ImageView>(R.id.collectImage)?.isEnabled = false
                collectionController?.collection()
            } else {
                LoginUtils.invokeLogin(this@TikTokActivity)
            }
        }

        // initVideoView must run before initViewPager, because the pager's posted startPlay and
        // its page listener use mVideoView and mController.
        initVideoView()
        StatusBarUtil.setDarkMode(this)
        initViewPager()

        findViewById<View>(R.id.image_top_back)?.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            finish()
        }
        // With no navigateId there is nothing to page by, so preloadNextPageData never requests
        // data.
        if (navigateId.isNullOrEmpty()) {
            haveMore = false
        }

        findViewById<ImageView>(R.id.comment).setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            // The dialog opens only when there is a current article, pausing playback and resuming
            // it when the dialog closes. A "type" extra defaults to 1.
            articleItem?.let { article ->
                val commentDialog = XCommentDialogFragment()
                val bundle = Bundle()

                bundle.putParcelable("data", article)
                bundle.putBoolean("HIDE_COMMENT_ICO", true)
                bundle.putInt("type", intent.getIntExtra("type", 1))
                commentDialog.arguments = bundle

                commentDialog.show(supportFragmentManager, "bottom")

                mVideoView.pause()
                commentDialog.setOnFragmentCloseCallBack {
                    mVideoView.resume()
                }
            }
        }


        val letmeSayRootContainer = findViewById<LinearLayout>(R.id.letmesayRootContainer)
        val letMeSay = findViewById<TextView>(R.id.letmeSay)
        letMeSay.setTextColor(Color.parseColor("#6F95F7"))
        letMeSay.setBackgroundResource(R.drawable.edtextbiankuang_transparent_audio)
        letmeSayRootContainer.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            // This second comment entry reuses the shared commentDialogFram, pointing it at the
            // current article each time it opens.
            commentDialogFram.articleItem = articleItem
            commentDialogFram.show(mRootView)
            mVideoView.pause()
            commentDialogFram.onDismissListener = {
                mVideoView.resume()
            }
        }


        dataInvoker = NewsListDataInvoker(this)
        newsDetailDataInvoker = NewsDetailInvoker(object : DataInvokeCallBack<ArticleItemReciver> {
            override fun success(data: ArticleItemReciver?) {
                // A detail reply for the article still on screen updates the visible like and
                // comment counts. A reply for another article only stores supportCount on the
                // matching list item, and setVideoInfo shows it when that page is selected.
                val newsItem = data?.articleItem ?: return
                if (newsItem.id == articleItem.id) {
                    articleItem.supportCount = newsItem.supportCount
                    if (newsItem.supportCount <= 0) {
                        findViewById<TextView>(R.id.likeCount)?.text = "赞"
                    } else findViewById<TextView>(R.id.likeCount)?.text = newsItem.supportCount.toString()

                    // A formatted comment count of "0" shows the label text instead of the number.
                    findViewById<TextView>(R.id.commentCount).text = if ("0" == newsItem.commentCount_format) "评论" else newsItem.commentCount_format
                } else {
                    mVideoList.forEach {
                        if (it.id == newsItem.id) it.supportCount = newsItem.supportCount
                    }
                }
            }

            override fun fault(data: Any?) {
            }

        })
        // Without a valid start position, the panel, the seek bar listener, the share buttons and
        // onPageStart are all skipped; a position equal to the list size is one past the last
        // item.
        if (mCurPos < 0) return
        if (mCurPos == mVideoList.size) return
        setVideoInfo()
        findViewById<SeekBar>(R.id.seekbar)?.let {
            it.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                // progress is reset to -1 when a touch starts, so only a move during this drag
                // counts. A drag ending at 0 does not seek.
                var progress = -1
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    this.progress = progress
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    progress = -1
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    if (progress > 0) {
                        mVideoView.seekTo(progress.toLong())
                    }
                }
            })
        }

        findViewById<LinearLayout>(R.id.share)?.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            // The share button and the top "more" button open the same share panel for
            // mVideoList[mCurPos].
            ShareGridPopUtils.show(
                this@TikTokActivity,
                mVideoList[mCurPos],
                CatalogItem(),
                true,
                false,
                window.decorView.rootView
            )
        }

        findViewById<ImageView>(R.id.topMore)?.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            ShareGridPopUtils.show(
                this@TikTokActivity,
                mVideoList[mCurPos],
                CatalogItem(),
                true,
                false,
                window.decorView.rootView
            )
        }

        onPageStart()
    }


    override fun onPause() {
        super.onPause()

        mVideoView.pause()


    }

    override fun onResume() {
        super.onResume()

        mVideoView.resume()

    }

    override fun finish() {
        // The player is released in finish, so it stops as soon as the activity begins closing.
        mVideoView.release()

        // The list and detail invokers and the comment dialog are torn down together with the
        // player.
        dataInvoker?.destory()
        newsDetailDataInvoker?.destory()
        commentDialogFram?.destory()

        super.finish()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroyed without finish(), as on recreation: the player and invokers are released here.
        if (!isFinishing) {
            mVideoView.release()
            dataInvoker?.destory()
            newsDetailDataInvoker?.destory()
            commentDialogFram?.destory()
        }
        // Unregistering is guarded, matching the guarded register call in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // This removes the follow-status observers that setVideoInfo registered.
        SpiderKit.unObserver(this)
    }

    /**
     * 获取数据成功
     */
    override fun success(data: ArticleListData?) {
        // A response with state false shows its message and leaves haveMore unchanged; a null
        // response ends paging.
        if (data != null && !data.state) {
            toast(this, data.message)
            return
        }

        haveMore = data?.more ?: false
        if (!haveMore) Log.w(TAG, "没有更多数据了")
        data?.let { listData ->
            listData.articleList?.let {
                // Items the list already holds (by equality) are removed from the incoming list
                // itself before it is appended.
                val iterator = it.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (mVideoList.contains(item)) iterator.remove()
                }
                // When a limit is set, only the remaining capacity is appended. For example, with
                // a limit of 15 and 12 items held, count is 3, so 3 items of a 15-item page are
                // added. When count is above pageSize, the whole page fits. When count is 0 or
                // less, the method returns without notifying.
                if (limitVideoCount == 0) {
                    mVideoList.addAll(it)
                } else {
                    val count = limitVideoCount - mVideoList.size
                    if (count <= 0) return
                    if (count <= pageSize) {
                        if (it.size > count) {
                            mVideoList.addAll(it.subList(0, count))
                        } else mVideoList.addAll(it)
                    } else mVideoList.addAll(it)
                }
                mTiktokAdapter.notifyDataSetChanged()
                Log.w(TAG, "添加刷新数据")
            }
        }
    }

    /**
     * 获取数据失败，重置页索引
     */
    override fun fault(data: Any?) {
        // Stepping back means the next preloadNextPageData asks for the same page again.
        --pageIndex
    }

    override fun updateLikesFault(data: Any?) {
        ToastUtil.show(this, "点赞失败")
    }

    /**
     * The count is read back from the label, where "赞" means 0, and the like image's selected
     * state sets the direction: selected means this reply removes a like. For example, "7" while
     * selected becomes 6, and "1" becomes 0, which shows "赞". Text that is not a number throws,
     * and the catch leaves the state as it was.
     */
    override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver?) {
        val articleItem = mVideoList[mCurPos]
        try {
            var count = findViewById<TextView>(R.id.likeCount)?.text.toString().let {
                if (it == "赞") 0L else it.toLong()
            }

            val likeImage = findViewById<ImageView>(R.id.likeImage)
            if (likeImage != null && likeImage.isSelected) {
                if (data?.state != true) {
                    updateLikesFault(null)
                    return
                }

                count -= 1
                if (count <= 0) {
                    findViewById<TextView>(R.id.likeCount)?.text = "赞"
                } else {
                    findViewById<TextView>(R.id.likeCount)?.text = "${count}"
                }
                ToastUtil.show(this, R.string.dianzan_fase)
                findViewById<ImageView>(R.id.likeImage)?.isSelected = false

                articleItem.isSupport = 0
            } else {
                if (data?.state != true) {
                    updateLikesFault(null)
                    return
                }

                count += 1
                findViewById<TextView>(R.id.likeCount)?.text = "${count}"
                ToastUtil.show(this, R.string.dianzan_true)
                articleItem.isSupport = 1

                // After a new like, the like status is requested again for this item.
                LikeRefreshUtils.getLikeStatus(this, articleItem, newsLikePresenter!!, findViewById<ImageView>(R.id.likeImage)!!);
            }
            // The new count is stored on the item, so setVideoInfo shows it if the page is
            // revisited.
            articleItem.supportCount = count
            newsLikePresenter?.isSupport = articleItem.isSupport
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun updateLikesNum(value: Int) {
        ToastUtil.show(this, "更新数量")
    }

    var newsLikePresenter: NewsLikePresenter? = null

    /**
     * 预加载下一页缓存
     */
    private fun preloadNextPageData() {
        // The index is incremented before the request and fault undoes that increment; starting
        // from -1, the first request is for page 0.
        if (!haveMore) return
        Log.w(TAG, "预加载下一页数据")
        val index = ++pageIndex
        dataInvoker?.getArticleListById(navigateId, index, pageSize)
    }

    private fun setAttention() {
        // Its selected state follows isFollowed, and a tap passes the button itself to
        // SpiderKit.attention.
        findViewById<ImageView>(R.id.attention).setSelected(articleItem != null && articleItem.isFollowed())
        findViewById<ImageView>(R.id.attention).setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            SpiderKit.attention(
                this@TikTokActivity,
                articleItem?.spider_user?.userId,
                null,
                findViewById<ImageView>(R.id.attention)
            )
        }
    }

    private fun showSpiderInfo() {
        // The avatar and follow button appear only for articles with a spider_user.
        if (articleItem?.spider_user != null) {
            findViewById<ImageView>(R.id.userIcon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.attention).visibility = View.VISIBLE
            ContextCompat.getDrawable(this, R.drawable.new_user_logo_login)?.let {
                load(
                    findViewById<ImageView>(R.id.userIcon), articleItem.spider_user.userImage,
                    it
                )
            }!!
        } else {
            findViewById<ImageView>(R.id.userIcon).visibility = View.GONE
            findViewById<ImageView>(R.id.attention).visibility = View.GONE
        }
    }

    /**
     * A status update changes the follow button only when it belongs to the current item's user;
     * setVideoInfo registers one observer for each user shown.
     */
    override fun onChanged(status: SpiderStatus) {
        val item = mVideoList[mCurPos]
        if (item.spider_user?.userId == status.id) {
            findViewById<ImageView>(R.id.attention).isSelected = status.status
        }
    }

    /**
     * The source id of the item on screen; collection replies for any other id are ignored.
     */
    private var collectSourceId: String? = null
    override fun onCollectionErr(msg: String?) {
        findViewById<ImageView>(R.id.collectImage)?.isEnabled = true
        msg?.let { ToastUtil.show(this, it) }
    }

    override fun onCollectionStatus(sourceId: String?, collected: Boolean) {
        if (sourceId == collectSourceId) {
            findViewById<ImageView>(R.id.collectImage)?.isEnabled = true
            findViewById<ImageView>(R.id.collectImage).isSelected = collected

        }
    }

    override fun onCollectionOk(sourceId: String?, collected: Boolean, msg: String?) {
        if (sourceId == collectSourceId) {
            findViewById<ImageView>(R.id.collectImage)?.isEnabled = true
            findViewById<ImageView>(R.id.collectImage).isSelected = collected

        }
    }

    /**
     * Refreshes the whole side panel for mCurPos and makes that item the current articleItem,
     * which the comment, like and detail handlers read.
     */
    fun setVideoInfo() {
        if (mCurPos >= mVideoList.size) return

        mVideoList[mCurPos].spider_user?.let {
            SpiderKit.observer(this, this, it.userId)
        }

        // The next page is requested from the second-to-last item onward; with 15 items, that
        // means positions 13 and 14.
        if (mCurPos >= mVideoList.size - 2) {
            preloadNextPageData()
        }

        // The seek bar and the duration text are reset until the new video reports progress.
        findViewById<SeekBar>(R.id.seekbar)?.max = 0
        findViewById<SeekBar>(R.id.seekbar)?.progress = 0
        findViewById<TextView>(R.id.videoDuration)?.text = "00:00/00:00"
        val articleItem = mVideoList[mCurPos]

        findViewById<TextView>(R.id.titleText)?.text = articleItem.title
        findViewById<TextView>(R.id.summary)?.text = articleItem.summary
        readStatusInvoker.readStatistics(articleItem.id.toString(), 1, 0)


        this.articleItem = articleItem
        // The collect button stays disabled until checkCollection answers for the new
        // collectSourceId.
        findViewById<ImageView>(R.id.collectImage)?.isEnabled = false

        collectSourceId = LiteAvCollectionController.convertappfacSourceId(articleItem)
        collectionController?.articleItem = articleItem
        collectionController?.checkCollection()


        showSpiderInfo()
        setAttention()

        currentId = articleItem.id
        // The detail request refreshes the like and comment counts through the
        // newsDetailDataInvoker callback.
        newsDetailDataInvoker?.getArticleById(articleItem.id.toString(), "", "")

        NewsLikePresenter.initLikes(newsLikePresenter!!.addLikeDataInvoke, findViewById<ImageView>(R.id.likeImage), findViewById<TextView>(R.id.likeCount), articleItem, this, 1); //初始化

        LikeRefreshUtils.getLikeStatus(this, articleItem.id, newsLikePresenter!!, 1, null, findViewById<ImageView>(R.id.likeImage)!!);

        findViewById<TextView>(R.id.likeCount).visibility = View.VISIBLE

        if (articleItem.supportCount <= 0) {
            findViewById<TextView>(R.id.likeCount)?.text = "赞"
        } else {
            findViewById<TextView>(R.id.likeCount)?.text = articleItem.supportCount.toString()
        }

        // Every call also adds the current article to history.
        NewsItemClickUtils.addHistory(this, articleItem)
    }

    /**
     * This invoker's replies are only logged.
     */
    var readStatusInvoker = ReadStatusInvoker(object : DataInvokeCallBack<BaseMessageReciver> {
        override fun success(data: BaseMessageReciver?) {
            Log.d(TAG, "readStatusInvoker success")
        }

        override fun fault(data: Any) {
            Log.d(TAG, "readStatusInvoker fault")
        }
    })

    companion object {
        // Holds the list handed over by startActivity; it is a static reference to the caller's
        // list and is not cleared here.
        var staticVideoList: ArrayList<ArticleItem>? = null

        /**
         *  列表通过静态变量[staticVideoList]传递，初始从[mCurPos]开始播放，
         *  之后通过[navigateId]从[pageIndex]起加载后续数据，总数受[limitVideoCount]限制
         */
        @JvmStatic
        fun startActivity(context: Context, videoArray: ArrayList<ArticleItem>, mCurPos: Int, navigateId: String, pageIndex: Int, limitVideoCount: Int) {
            val intent = Intent(context, TikTokActivity::class.java)
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // These fields are cleared on the very objects the caller passed in, so the caller's
            // items lose them as well.
            videoArray.forEach {
                it.content = null
                it.customColumns = null
                it.customColumn = null
                it.orginData = null
                it.orginDataObject = null
            }
            staticVideoList = videoArray
            intent.putExtra(Intent.EXTRA_ASSIST_UID, navigateId)
            intent.putExtra(Intent.EXTRA_INDEX, pageIndex)
            intent.putExtra(Intent.EXTRA_UID, mCurPos)
            intent.putExtra("limitVideoCount", limitVideoCount)
            context.startActivity(intent)
        }
    }
}

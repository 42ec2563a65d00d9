/*
 * Shows one micro-live article screen. It reads the article from a deep-link URI or from intent
 * extras, then initMicroType picks a header for microState: a preview countdown, an image poster,
 * a video player or a finished-state poster. Under the header it builds a tabbed pager of
 * fragments. Each header and the footer come from a ViewStub that can be inflated only once, so
 * later steps check whether a stub is still attached before reusing or hiding its layout. Socket
 * messages are moved onto the UI thread and routed to the comment fragment, the danmu view and the
 * live fragment. Shared fields such as microState, articleData, startTime and playIndex tie these
 * steps together.
 */
package com.gardavia

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.iwgang.countdownview.CountdownView

import com.androidkun.xtablayout.XTabLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torvarex.collect.AcquisitionManager
import com.gardavia.adapter.HeBeiItemVideoAdapter
import com.gardavia.bean.ListData
import com.gardavia.bean.PageList
import com.gardavia.socket.LiveWSS
import com.gardavia.socket.mod.MSG_BulletScreenFlag
import com.gardavia.socket.mod.MSG_Comment
import com.gardavia.socket.mod.MSG_CommentFlag
import com.gardavia.socket.mod.MSG_RedPackage
import com.gardavia.socket.mod.MSG_UserInfo
import com.gardavia.view.DanmuItem
import com.gardavia.view.DanmuView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.assembly.views.BlurTransformation
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.cloud.ijkplayersdk.video.VideoPlayer
import com.fenralia.app.controller.live.OnLookBackTimeStampChangedListener
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.model.view.WebViewVideoPlay
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.activity.microlive.MicroLiveTableAdaptor
import com.fenralia.app.newsmodule.model.VideoPlayObj
import com.fenralia.app.newsmodule.model.VideoPlayerListenerImpl
import com.fenralia.app.newsmodule.utils.DomainUtil
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.MJavaScriptInterface
import com.fenralia.app.newsmodule.utils.ReadsInterfaceUtils
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.tencent.mmkv.MMKV
import com.utils.statics.SobeyNewsInfoVisit
import com.utils.statics.SobeyStatic

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HeBeiXMLDetailActivity : HandleDataCollectActivity(), BaseRecyclerAdapter.ItemClickListener, OnLookBackTimeStampChangedListener, LiveWSS.OnSocketMessageListener {
    /**
     * Only the value "1" matters here. It selects the image-text header and drops the introduction
     * tab, which moves the live tab from position 1 to position 0.
     */
    var microType: String? = null
    var imCommentFragment: HeBeiCommentFragment? = null
    var liveWSS = LiveWSS()
    var articleData: ListData? = null
    var cdnEncrypt: String? = null
    var microLiveData: List<ListData>? = null
    var startTime: String? = null
    var endTime: String? = null
    var startLong: Long = 0L
    var imagePath: String? = null
    /**
     * Starts at -1, which initMicroType treats like any other unmatched value and sends to the
     * finished layout. The preview countdown sets it to 1 when it ends. onItemClick gives the
     * value 3 a different player controller type.
     */
    var microState = -1
    /**
     * Sort direction of the live list: false sends "desc" and true sends "asc". It is flipped only
     * by reselecting the live tab.
     */
    private var isUp: Boolean = false
    var microAdapter: HeBeiItemVideoAdapter? = null
    var fragmentIntroduce: HeBeiMicroImageTextDetailFragment? = null
    var liveFragment: HeBeiLiveFragment? = null
    var inited: Boolean = false
    var isArticle: Boolean = false
    /**
     * Set once the preview countdown ends. initVideoPlaying then skips rebuilding the footer that
     * the preview already built, and onItemClick forces auto-play on.
     */
    var jumpFromPre: Boolean = false
    /**
     * Starts at -1 so that the first onItemClick(0, ...) is not rejected by its same-index guard.
     */
    var playIndex = -1
    var microTabAdaptor: MicroLiveTableAdaptor? = null
    /**
     * Its order fixes the tab positions. The pager, setTabStyle and showPublishButton all index
     * into it, and initTabBase rebuilds it from empty.
     */
    private val fragmentList = ArrayList<Fragment>()
    var catalogItem: CatalogItem? = null
    var isAutoPlay = false
    var shareWrap: ShareWrap? = null
    /**
     * Handed to the introduction fragment through setData when that fragment is created.
     */
    val mArticleItemReciver = ArticleItemReciver()

    override fun getLayoutResID(): Int {
        return R.layout.hebei_x_microlive_detail
    }

    override fun getStatusBarColor(): Int {
        return Color.BLACK
    }

    override fun showTitleBar(): Boolean {
        return false
    }


    /**
     * The socket listener is set before any data load, so messages arriving during init reach this
     * activity. The EventBus registration made here is removed in finish(), or in onDestroy.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        liveWSS.setMessageListener(this)

        EventBus.getDefault().register(this)

        // Fills articleItem and catalogItem, which the statistics call at the end of onCreate
        // reads.
        initExtrasData()

        initBase()


        // 分享
        shareWrap = ShareWrap(this, false, false)
        // 数据统计相关
        SobeyNewsInfoVisit(this, articleItem, catalogItem?.id)
    }

    private fun initBase() {

        // A server config value of "1" chooses the first placeholder row layout, and any other
        // value chooses the second. In both cases three rows go into broccoliLayout, and
        // initMicroType hides them once a header is chosen.
        if ("1"==AppFactoryGlobalConfig.getAppServerConfigInfo(this).content_list) {
            for (i in 0..2){
                findViewById<LinearLayout>(R.id.broccoliLayout).addView(LayoutInflater.from(this).inflate(R.layout.layout_broccoli21, null))
            }
        } else {
            for (i in 0..2){
                findViewById<LinearLayout>(R.id.broccoliLayout).addView(LayoutInflater.from(this).inflate(R.layout.layout_broccoli22, null))
            }
        }
        setTitleLayoutHeight()
        // Read from MMKV under "AUTO_PLAY", with false when the key is absent. onItemClick reads
        // it to decide whether playback starts without a tap.
        isAutoPlay = MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false)
        // 自动播放 先将背景音乐停掉
        if (isAutoPlay) {
            stopAudio(this)
        }
        // Data loading starts only after the header height and the auto-play flag are in place.
        getData(this)
        onPageStart()
        showPageTransition()
    }

    /**
     * Sets the header to a 16:9 box across the screen width. The full-screen exit path calls it
     * again to undo the MATCH_PARENT height set on entering full screen.
     */
    private fun setTitleLayoutHeight() {
        // 根据图片比例设置标题帧布局高度
        var lp = findViewById<FrameLayout>(R.id.headerLayout).layoutParams

        var screenSize = Utility.getScreenSize(this)
        // 标题布局宽高比
        var ratio = 9F / 16F
        // Takes screenSize[0] as the width. For example, 1080 px × 0.5625 = 607.5, and toInt
        // truncates that to 607 px.
        var height: Int = (screenSize[0] * ratio).toInt()

        lp.height = height

        findViewById<FrameLayout>(R.id.headerLayout).layoutParams = lp
    }

    private fun initExtrasData() {
        // In the deep-link branch only the article id, title and catalog name come from the URI.
        // This branch leaves microState and microType at their defaults.
        var uri = intent.data
        if (uri != null) {
            var articleId = uri.getQueryParameter("articleid")
            var title = uri.getQueryParameter("title")
            var cname = uri.getQueryParameter("cname")

            catalogItem = CatalogItem()
            catalogItem?.catname = cname

            articleItem = ArticleItem()
            try {
                articleItem?.title = title
                // A non-numeric id makes toLong throw. The catch below leaves the id unset while
                // the title has already been assigned.
                if (!articleId.isNullOrEmpty()) articleItem?.id = articleId?.toLong()!!
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            catalogItem = intent.getParcelableExtra<CatalogItem>("catalog")
            articleItem = intent.getParcelableExtra<ArticleItem>("data")

            microState = intent.getIntExtra("MICRO_STATE", -1)
            microType =  intent.getStringExtra("MICRO_TYPE")
        }

        // This block runs for both branches, so catalog_type and catid are always overwritten from
        // the extras, even after a deep link. getStringExtra returns null for a key that is
        // absent.
        try {
            if (catalogItem == null)
                catalogItem = CatalogItem()
            catalogItem?.catalog_type = intent.getStringExtra("category")
            catalogItem?.catid = intent.getStringExtra("navigate_id")

            if (articleItem == null) {
                articleItem = ArticleItem()
                // If there is no "article_id" extra, the !! throws. The catch then keeps a fresh
                // ArticleItem whose other fields stay unset.
                articleItem?.id = intent.getStringExtra("article_id")?.toLong()!!
                // （列表传过来的）文章对象参数
                articleItem?.summary = intent.getStringExtra("summary")
                articleItem?.title = intent.getStringExtra("title")
                articleItem?.url = intent.getStringExtra("url")
                articleItem?.isAdvertisement = intent.getIntExtra("isAdvertisement", 0)
                articleItem?.isBarrage = intent.getIntExtra("isBarrage", 0)
                articleItem?.referSourceID = intent.getStringExtra("ReferSourceID")
                articleItem?.isComment = intent.getStringExtra("isComment")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (this.articleItem != null) {
            // 阅读量上报接口
            ReadsInterfaceUtils.addReads(this@HeBeiXMLDetailActivity, articleItem)
        }
    }

    fun initMicroType() {
        if (isDestroyed() || isFinish) return
        // The work is posted to the root view with a 100 ms delay. The destroyed or finishing
        // check above only stops it from being scheduled.
        mRootView.postDelayed(Runnable() {
            run() {
                // Mapping: 0 shows the preview, 1 and 3 show image or video by microType, and
                // anything else, including the initial -1, shows the finished layout.
                when (microState) {
                    0 -> {//预告
                        initMicroLivePre()
                    }

                    1, 3 -> {//直播,转播
                        if (microType == "1") {
                            // 图文
                            initImageType()
                        } else {
                            // 直播播放中或者直播回看时
                            initVideoPlaying()
                        }
                    }

                    else -> {//往期
                        initMicroLiveOver()
                    }
                }
                // 关闭数据加载动画
                findViewById<View>(R.id.broccoliLayout).visibility = View.GONE
                // The room id comes from articleData. If articleData or its articleId is null, the
                // string "null" is sent.
                connectWebSocket()
            }
        }, 100)
    }


    /**
     * Builds the image-text header: it hides any preview header, inflates the image stub, adds the
     * footer and tabs, and hides the camera strip because this layout has no video list.
     */
    private fun initImageType() {
        // A stub that is no longer found has already been inflated. Here that means the preview
        // header is showing, because the countdown re-entered initMicroType, so it is hidden
        // before the image header appears.
        if (findViewById<ViewStub>(R.id.vsHeaderPre)?.parent == null) {
            findViewById<FrameLayout>(R.id.xmHeaderPreLayout).visibility = View.GONE
        }
        // After inflation a ViewStub leaves the view tree, so a second findViewById for it returns
        // null. Each header stub can therefore be inflated only once per activity.
        findViewById<ViewStub>(R.id.vsHeaderImage).inflate()
        // 直播间列表
        inflateVsFooterNor()
        val xmHeaderImagePoster = findViewById<CornerBlurView>(R.id.xmHeaderImagePoster)
        // 直播间显示海报图
        xmHeaderImagePoster.load(imagePath)
        // 视频播放样式按钮
        val xmFooterNorCamera = findViewById<RecyclerView>(R.id.xmFooterNorCamera)
        xmFooterNorCamera.visibility = View.GONE
        // 初始化头部标题
        initTitleView()
        // 初始化底部标签
        initTabBase()
    }

    private fun initVideoPlaying() {
        try {
            // xmHeaderPreLayout exists only if the preview stub was inflated. Without it the
            // lookup returns null, and the resulting exception is caught here.
            findViewById<FrameLayout>(R.id.xmHeaderPreLayout).visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<ViewStub>(R.id.vsHeaderVideo).inflate()
        // When coming from the preview, inflateVsFooterNor and initTabBase already ran in
        // initMicroLivePre. Skipping them keeps the existing tabs and pager.
        if (!jumpFromPre) {
            // 直播间列表
            inflateVsFooterNor()
            // 初始化底部标签
            initTabBase()
        }

        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setSmallBacBtnActivity(this)
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setOnShareClickListener { v -> moreClicked() }
        // 左上角时间，保留时分秒
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setTimeLabelShowHour(true)
        // 微直播隐藏回退按钮
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).hideButtonBack()
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setSmallView(0)
        // Falls back to "0" when hot_number_format is null or empty.
        val hot_number = if (articleData?.hot_number_format != null && articleData?.hot_number_format!!.length > 0) articleData?.hot_number_format else "0"
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setHot(hot_number)
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setTitleLeftIcon(microState)
        // The observer is tied to this activity's lifecycle. It pauses the native player whenever
        // a web-view video reports playback.
        LiveEventBus.get("WebViewVideoPlay", WebViewVideoPlay::class.java).observe(this@HeBeiXMLDetailActivity) { event: WebViewVideoPlay? ->
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).pause()
        }
        // The poster and the big button lie over the player. The tap hides both before asking the
        // player to start.
        findViewById<ImageView>(R.id.xmHeaderVideoButton).setOnClickListener {
            findViewById<CornerBlurView>(R.id.xmHeaderVideoPoster).visibility = View.GONE
            findViewById<ImageView>(R.id.xmHeaderVideoButton).visibility = View.GONE
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).resume_button_playstatus()
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).centerBigPlayClick()
        }
        // 播放样式轮播区域
        microAdapter = HeBeiItemVideoAdapter(this@HeBeiXMLDetailActivity, findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer))
        microAdapter?.itemClickListener = this@HeBeiXMLDetailActivity
        val layoutManager = LinearLayoutManager(this@HeBeiXMLDetailActivity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.xmFooterNorCamera).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.xmFooterNorCamera).adapter = microAdapter
        // Hidden until the stream list is loaded below. It shows only when there are two or more
        // streams to switch between.
        findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.GONE
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).toggleFullScreenEnable(true)
        // 播放设置
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setOnPlayerListener(object : VideoPlayerListenerImpl() {
            // Runs each time a stream is prepared, so background audio is stopped again and the
            // danmu state is re-read from articleData.
            override fun onPrepared(currentMediaIndex: Int) {
                super.onPrepared(currentMediaIndex)
                stopAudio(this@HeBeiXMLDetailActivity)
                findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).toggleFullScreenEnable(true)
                initDanmu()
            }

            // When playback ends, the poster and play button come back, and the danmu view is
            // hidden with its Flag cleared.
            override fun oncomplete(currentMediaIndex: Int) {
                super.oncomplete(currentMediaIndex)
                findViewById<CornerBlurView>(R.id.xmHeaderVideoPoster).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.xmHeaderVideoButton).visibility = View.VISIBLE

                findViewById<DanmuView>(R.id.danmuView).visibility = View.GONE
                findViewById<DanmuView>(R.id.danmuView).Flag = false
            }

            override fun onResume(currentMediaIndex: Int) {
                super.onResume(currentMediaIndex)
                stopAudio(this@HeBeiXMLDetailActivity)
            }

            override fun onpause(currentMediaIndex: Int) {
                super.onpause(currentMediaIndex)
            }

            // Entering full screen stretches the header to MATCH_PARENT and hides the footer and
            // the publish button. Leaving full screen restores the 16:9 height, the footer and the
            // permission-based publish button.
            override fun ontoggleFullScreen(currentMediaIndex: Int, isFullScreen: Boolean) {
                if (isFullScreen) {
                    findViewById<ImageView>(R.id.publishArticle).visibility = View.GONE
                    var headerLayout = findViewById<FrameLayout>(R.id.headerLayout)
                    var lp = headerLayout.layoutParams
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                    headerLayout.layoutParams = lp
                    findViewById<FrameLayout>(R.id.footerLayout).visibility = View.GONE
                } else {
                    showPublishButton()
                    setTitleLayoutHeight()
                    findViewById<FrameLayout>(R.id.footerLayout).visibility = View.VISIBLE
                }
            }
        })

        // 设置视频标题
        if (articleItem != null)
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).showVideoTitleInfo(articleItem!!.title)
        // 默认展示的图片，用第一个轮播图的地址
        val imgPath = if (articleItem != null && articleItem!!.cmsCustomStyle != null && articleItem!!.cmsCustomStyle.imgPath != null && !articleItem!!.cmsCustomStyle.imgPath.isEmpty()) articleItem!!.cmsCustomStyle.imgPath[0] else articleItem?.logo
        findViewById<CornerBlurView>(R.id.xmHeaderVideoPoster).load(imgPath)
        // With no stream list, no adapter items are added and onItemClick is never called, so the
        // player gets no media.
        if (null != microLiveData) {
            if (!isAutoPlay) {
                // 设置加载第一个视频地址
                findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).data = 0
            }
            microAdapter?.data?.addAll(microLiveData!!)
            microAdapter?.notifyDataSetChanged()
            // Example: one stream leaves the strip hidden, and two streams show it.
            if (microAdapter!!.itemCount >= 2) {
                findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.VISIBLE
            } else findViewById<RecyclerView>(R.id.xmFooterNorCamera).visibility = View.GONE

            // 选中第一个视频
            onItemClick(0, false, microAdapter)
        }
    }

    /**
     * 初始化弹幕
     */
    private fun initDanmu() {
        // The player gets the bullet-screen switch from articleData alone. The view itself is
        // shown only when microState is also 1. For example, a relay (state 3) with
        // bulletScreenFlag 1 passes true to the player but keeps the view hidden.
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setDanmuView(
                findViewById<DanmuView>(R.id.danmuView), (articleData != null && articleData!!.bulletScreenFlag == 1))

        if (articleData != null && articleData!!.bulletScreenFlag == 1  && microState == 1) {
            findViewById<DanmuView>(R.id.danmuView).Flag = true

            findViewById<DanmuView>(R.id.danmuView).visibility = View.VISIBLE
        } else {
            findViewById<DanmuView>(R.id.danmuView).Flag = false

            findViewById<DanmuView>(R.id.danmuView).visibility = View.GONE
        }

    }

    private fun initMicroLivePre() {
        // 预约页
        findViewById<ViewStub>(R.id.vsHeaderPre).inflate()
        findViewById<ImageView>(R.id.xmHeaderBackPre).setOnClickListener { finish() }
        findViewById<CornerBlurView>(R.id.xmHeaderPrePoster).load(imagePath, true)
        // startTime must match this pattern, for example "2000-01-01 20:00:00", or the
        // ParseException path below is taken.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        findViewById<CountdownView>(R.id.xmFooterPreCountDown).setOnCountdownEndListener(CountdownView.OnCountdownEndListener {
            // jumpFromPre must be set before initMicroType runs, so that initVideoPlaying does not
            // inflate the footer stub a second time.
            jumpFromPre = true
            microState = 1
            initMicroType()
        })
        try {
            // startLong is kept for the booking check in setPreButtonStyle. Example: a start
            // 600000 ms after now gives a 600000 ms countdown.
            startLong = sdf.parse(startTime!!).time
            val time = startLong - System.currentTimeMillis()
            findViewById<CountdownView>(R.id.xmFooterPreCountDown).start(time)
        } catch (e: ParseException) {
            e.printStackTrace()
            // On an unparsable time, the countdown and startLong are both set to one minute from
            // now, so the live header appears after 60 seconds.
            startLong = System.currentTimeMillis() + 1000 * 60
            findViewById<CountdownView>(R.id.xmFooterPreCountDown).start((1000 * 60).toLong())
        }
        // 预约标识
        if (UserInfo.isLogin(this)) {
            val articleItem = articleItem
            articleItem?.let { getAppointmentList(this@HeBeiXMLDetailActivity, it.id) }
        } else {
            // A user who is not logged in always sees the unbooked button. Tapping it leads to
            // login first.
            setPreButtonStyle(false)
        }
        // 直播间
        inflateVsFooterNor()
        // 初始化底部标签
        initTabBase()
        // 播放样式轮播区域
        val xmFooterNorCamera = findViewById<RecyclerView>(R.id.xmFooterNorCamera)
        xmFooterNorCamera.visibility = View.GONE
    }

    /**
     * Builds the finished state. Headers from earlier states are hidden if their stubs were
     * already inflated, so only the ended poster and time remain visible.
     */
    private fun initMicroLiveOver() {
        if (findViewById<ViewStub>(R.id.vsHeaderImage)?.parent == null) {
            findViewById<FrameLayout>(R.id.xmHeaderImageLayout).visibility = View.GONE
        }
        if (findViewById<ViewStub>(R.id.vsHeaderVideo)?.parent == null) {
            findViewById<FrameLayout>(R.id.xmHeaderVideoLayout).visibility = View.GONE
        }
        findViewById<ViewStub>(R.id.vsHeaderOver).inflate()
        findViewById<TextView>(R.id.xmHeaderOverTime).text = endTime
        val drawable = AppFactoryGlobalConfig.getDefaultImageLoadDrawable()
        val requestOptions = RequestOptions().transform(BlurTransformation(this, 30, 1)).error(drawable)
        if (articleItem != null) {
            // The logo is loaded blurred into the poster, and the default image is used if loading
            // fails.
            Glide.with(this).load(articleItem?.logo).apply(requestOptions).into(findViewById<ImageView>(R.id.xmHeaderOverPoster))
        }
        // 初始化头部标题
        initTitleView()
        // The footer and tabs are built only if their stub is still unused. Reaching this state
        // after another state keeps the tabs that are already there.
        if (findViewById<ViewStub>(R.id.vsFooterNor)?.parent != null) {
            // 直播间
            inflateVsFooterNor()
            // 初始化底部标签
            initTabBase()
        }
        // 播放样式轮播区域
        val xmFooterNorCamera = findViewById<RecyclerView>(R.id.xmFooterNorCamera)
        xmFooterNorCamera.visibility = View.GONE
    }


    /**
     * Can be called more than once: the stub is inflated only on the first call, while the author
     * row is rebound each time.
     */
    private fun inflateVsFooterNor() {
        val vsFooterNor = findViewById<ViewStub>(R.id.vsFooterNor)
        if (null != vsFooterNor) {
            vsFooterNor.inflate()
        }
        val rl_author =
            findViewById<ConstraintLayout>(R.id.rl_author)
        // The author row is shown only for a non-null, non-zero authorId. Otherwise it keeps the
        // visibility set in the layout.
        if (articleData?.authorId != null && articleData?.authorId != 0L) {

            rl_author.visibility = View.VISIBLE

            findViewById<ImageView>(R.id.authoricon).load(articleData?.userPic)
            findViewById<TextView>(R.id.authorName).text = articleData?.userNick

            val followButton = findViewById<TextView>(R.id.spiderAttention)
            // The follow button stays at its layout visibility until this status callback returns.
            // A failed status call leaves the button unchanged.
            SpiderKit.getAttentionStatus(this,articleData?.authorId.toString(),object : IAttentionCall {
                override fun onAttentionResult(attention: Boolean) {
                    followButton.visibility =View.VISIBLE
                    followButton.isSelected = attention
                    if (followButton.isSelected){
                        followButton.text = "已关注"
                    } else {
                        followButton.text = "+ 关注"
                    }
                }

                override fun onAttentionFail() {
                }

            })

                // The label after a tap comes from the result of the attention request, not from a
                // local toggle of the current state.
                followButton.setOnClickListener{
                SpiderKit.attention(this,articleData?.authorId.toString(),object : IAttentionCall {
                    override fun onAttentionResult(attention: Boolean) {
                        followButton.visibility =View.VISIBLE
                        followButton.isSelected = attention
                        if (followButton.isSelected){
                            followButton.text = "已关注"
                        } else {
                            followButton.text = "+ 关注"
                        }
                    }

                    override fun onAttentionFail() {
                    }

                })
            }


        }

    }

    /**
     * 获取fragment列表
     */
    fun getFragmentList(): ArrayList<Fragment> {
        return fragmentList
    }


    /**
     * 初始化底部标签
     */
    private fun initTabBase() {
        // Resulting order: with the introduction tab it is [intro, live, comment, recommend] at
        // positions 0 to 3. When microType is "1" it is [live, comment, recommend].
        fragmentList.clear()
        if (microType != "1") {
            // 直播间-简介
            initFragmentIntroduce()
            fragmentList.add(fragmentIntroduce!!)
        }
        // im聊天
        imCommentFragment = HeBeiCommentFragment()
        val args = Bundle()
        val aid = articleData?.articleId.toString()
        // A null articleId turns into the string "null" here, and then the id of articleItem is
        // used instead. This path requires articleItem to be non-null.
        args.putString("ARTICLE_ID", if ("null" == aid) articleItem!!.id.toString() else aid)
        //评论开关
        if(articleData != null && articleData!!.commentFlag !=null){
            args.putInt("CommentFlag",articleData!!.commentFlag!!.toInt())
        }
        //直播通知
        if(articleData != null && articleData!!.liveNotice !=null){
            args.putString("LiveNotice",articleData!!.liveNotice)
        }

        imCommentFragment?.arguments = args
        // 直播
        initLiveFragment()
        fragmentList.add(liveFragment!!)
        // im聊天
        fragmentList.add(imCommentFragment!!)
        // 推荐
        val recommendFragment = HeBeiRecommedFragment()
        val bundle = Bundle()
        // No fallback here: a null articleId reaches the recommend fragment as the string "null".
        bundle.putString("articleItemID", articleData?.articleId.toString())
        articleItem?.let { bundle.putInt("catalogID", it.catalogId) }
        recommendFragment.arguments = bundle
        fragmentList.add(recommendFragment)
        // 设置标题
        microTabAdaptor = MicroLiveTableAdaptor(supportFragmentManager, fragmentList)
        // Each title is keyed by the current map size, so titles line up with the fragment order.
        // For example, with the introduction tab, "直播" lands at key 1.
        if (microType != "1") microTabAdaptor!!.titile.put(microTabAdaptor!!.titile.size, resources.getString(R.string.jianjie))
        microTabAdaptor!!.titile.put(microTabAdaptor!!.titile.size, "直播")
        microTabAdaptor!!.titile.put(microTabAdaptor!!.titile.size, resources.getString(R.string.micro_comment))
        microTabAdaptor!!.titile.put(microTabAdaptor!!.titile.size, "推荐")
        // viewPager
        findViewById<ViewPager>(R.id.xmFooterNorPager).offscreenPageLimit = fragmentList.size
        findViewById<ViewPager>(R.id.xmFooterNorPager).adapter = microTabAdaptor
        findViewById<XTabLayout>(R.id.xmFooterNorTab).setupWithViewPager(findViewById<ViewPager>(R.id.xmFooterNorPager))
        // tabLayout样式
        findViewById<XTabLayout>(R.id.xmFooterNorTab).setTabTextColors(resources.getColor(R.color.appfac_microlive_jinan),DefaultBgUtil.getTintColor(this))
        findViewById<XTabLayout>(R.id.xmFooterNorTab).setSelectedTabIndicatorColor(DefaultBgUtil.getTintColor(this))
        // 默认打开的是直播页面
        if (microType != "1") {
            // Position 1 is the live tab when the introduction tab is present. In the image-text
            // case the pager stays at 0, which is also the live tab.
            findViewById<ViewPager>(R.id.xmFooterNorPager).currentItem = 1
            // 是否开播权限
            if (UserInfo.isLogin(this)) {
                val userInfo = UserInfo.getUserInfo(this)
                if (userInfo.livePermission == 1) {
                    // 有权限
                    findViewById<ImageView>(R.id.publishArticle).visibility = View.VISIBLE
                } else {
                    // 没有开播权限 不显示
                    findViewById<ImageView>(R.id.publishArticle).visibility = View.GONE
                }
            } else {
                findViewById<ImageView>(R.id.publishArticle).visibility = View.GONE
            }
        }
        setTabStyle(fragmentList)
        // Both ids are sent as strings. A null articleData makes them "null".
        findViewById<ImageView>(R.id.publishArticle).setOnClickListener {
            if (UserInfo.isLogin(this)) {
                val intent = Intent()
                intent.putExtra("CATALOG_ID", articleData?.catalogId.toString())
                intent.putExtra("ARTICLE_ID", articleData?.articleId.toString())
                intent.setClass(this, MicroLivePublishImgTextActivity::class.java)
                startActivity(intent)
            } else {
                LoginUtils.invokeLogin(this)
            }
        }
        findViewById<ViewPager>(R.id.xmFooterNorPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // The publish button is visible only on the live tab, and only for a logged-in user
            // whose livePermission is 1.
            override fun onPageSelected(position: Int) {
                val currentFragment = getFragmentList()[position]
                if (currentFragment is HeBeiLiveFragment) {
                    // 是否是开播权限
                    if (UserInfo.isLogin(this@HeBeiXMLDetailActivity)) {
                        val userInfo = UserInfo.getUserInfo(this@HeBeiXMLDetailActivity)
                        if (userInfo.livePermission == 1) {
                            findViewById<ImageView>(R.id.publishArticle).visibility = View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.publishArticle).visibility = View.GONE
                        }
                    } else {
                        findViewById<ImageView>(R.id.publishArticle).visibility = View.GONE
                    }
                } else {
                    findViewById<ImageView>(R.id.publishArticle).visibility = View.GONE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    fun isUp(): Boolean {
        return isUp
    }

    fun setUp(up: Boolean) {
        isUp = up
    }

    /**
     * Must run after setupWithViewPager so that getTabAt finds the tabs. Arrows are tinted with
     * the main color when active and with #D8D8D8 when idle.
     */
    private fun setTabStyle(fragmentList: ArrayList<Fragment>) {
        val mainColor = AppFactoryGlobalConfig.getAppServerConfigInfo(this).mainColor
        val upDraw = Utility.tintDrawable(mainColor, ContextCompat.getDrawable(this@HeBeiXMLDetailActivity, R.drawable.live_up))
        val downDraw = Utility.tintDrawable(mainColor, ContextCompat.getDrawable(this@HeBeiXMLDetailActivity, R.drawable.live_down))
        val upGrey = Utility.tintDrawable(Color.parseColor("#D8D8D8"), ContextCompat.getDrawable(this@HeBeiXMLDetailActivity, R.drawable.live_up))
        val downGrey = Utility.tintDrawable(Color.parseColor("#D8D8D8"), ContextCompat.getDrawable(this@HeBeiXMLDetailActivity, R.drawable.live_down))
        // The position of the live tab: 1 when the introduction tab exists, 0 otherwise.
        val liveTab = fragmentList.indexOfFirst { it is HeBeiLiveFragment }
        //设置选中时item
        for (index in 0 until fragmentList.size) {
            val tab = findViewById<XTabLayout>(R.id.xmFooterNorTab).getTabAt(index)
            tab?.setCustomView(R.layout.hebei_tab);
            val tabTitle = tab?.customView?.findViewById<TextView>(R.id.ttvv)
            val iv_up = tab?.customView?.findViewById<ImageView>(R.id.iv_up)
            val iv_down = tab?.customView?.findViewById<ImageView>(R.id.iv_down)
            val sortLayout = tab?.customView?.findViewById<LinearLayout>(R.id.ll_paixu)
            tabTitle?.text =microTabAdaptor?.getPageTitle(index)
            // The live tab gets the sort arrows, wherever it stands. The start arrows (down
            // highlighted) match isUp = false, the "desc" order given to the live fragment.
            if (index == liveTab) {
                sortLayout?.visibility = View.VISIBLE
                iv_up?.setImageDrawable(upGrey)
                iv_down?.setImageDrawable(downDraw)
                tabTitle?.setTextColor(DefaultBgUtil.getTintColor(this@HeBeiXMLDetailActivity))
            }else{
                sortLayout?.visibility = View.GONE
            }
        }
        // Selecting a tab tints its title and turns the pager to it. Arrow images are reset only
        // on the live tab.
        findViewById<XTabLayout>(R.id.xmFooterNorTab).setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                val tabTitle = tab?.customView?.findViewById<TextView>(R.id.ttvv)
                tabTitle?.setTextColor(DefaultBgUtil.getTintColor(this@HeBeiXMLDetailActivity))
                if (tab != null) {
                    findViewById<ViewPager>(R.id.xmFooterNorPager).currentItem = tab.position
                    val iv_up = tab.customView?.findViewById<ImageView>(R.id.iv_up)
                    val iv_down = tab.customView?.findViewById<ImageView>(R.id.iv_down)
                    val sortLayout = tab.customView?.findViewById<LinearLayout>(R.id.ll_paixu)
                    if (tab.position == liveTab) {
                        sortLayout?.visibility = View.VISIBLE
                        iv_up?.setImageDrawable(upGrey)
                        iv_down?.setImageDrawable(downDraw)
                    }else{
                        sortLayout?.visibility = View.GONE
                    }
                }
            }

            // A deselected tab gets a grey title, and on the live tab both arrows go grey.
            override fun onTabUnselected(tab: XTabLayout.Tab?) {
                val tabTitle = tab?.customView?.findViewById<TextView>(R.id.ttvv)
                tabTitle?.setTextColor(Color.parseColor("#666666"))
                if (tab != null) {
                    val iv_up = tab.customView?.findViewById<ImageView>(R.id.iv_up)
                    val iv_down = tab.customView?.findViewById<ImageView>(R.id.iv_down)
                    val sortLayout = tab.customView?.findViewById<LinearLayout>(R.id.ll_paixu)
                    if (tab.position == liveTab) {
                        sortLayout?.visibility = View.VISIBLE
                        iv_up?.setImageDrawable(upGrey)
                        iv_down?.setImageDrawable(downGrey)
                    }else{
                        sortLayout?.visibility = View.GONE
                    }
                }
            }

            // Reselecting the live tab flips the order. Example: with isUp false, the up arrow is
            // highlighted, isUp becomes true, and changeOrder sends "asc".
            override fun onTabReselected(tab: XTabLayout.Tab?) {
                if (tab != null) {
                    val iv_up = tab.customView?.findViewById<ImageView>(R.id.iv_up)
                    val iv_down = tab.customView?.findViewById<ImageView>(R.id.iv_down)
                    val sortLayout = tab.customView?.findViewById<LinearLayout>(R.id.ll_paixu)
                    if (tab.position == liveTab) {
                        sortLayout?.visibility = View.VISIBLE
                        if (isUp()) {
                            iv_up?.setImageDrawable(upGrey)
                            iv_down?.setImageDrawable(downDraw)
                            setUp(false)
                        } else {
                            iv_up?.setImageDrawable(upDraw)
                            iv_down?.setImageDrawable(downGrey)
                            setUp(true)
                        }
                        changeOrder()
                    }else{
                        sortLayout?.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Reloads the live list for the current article in the order set by isUp. It does nothing
     * until initLiveFragment has run.
     */
    private fun changeOrder() {
        // 直播
        val order = if (isUp) "asc" else "desc"
        if (liveFragment != null) {
            liveFragment?.fresh(articleData?.articleId,order)
        }
    }

    private fun initFragmentIntroduce() {
        fragmentIntroduce = HeBeiMicroImageTextDetailFragment()
        val args = Bundle()
        args.putBoolean("FROM_MICROLIVE", true)
        args.putString("intro", articleData?.textIntro)
        fragmentIntroduce!!.arguments = args
        fragmentIntroduce?.setData(this.mArticleItemReciver)
    }
    /**
     * Requires articleItem to be non-null. The order is taken from isUp, so a rebuilt tab set
     * keeps the current sort direction.
     */
    private fun initLiveFragment() {
        liveFragment = HeBeiLiveFragment()
        val bundle = Bundle()
        bundle.putLong("aid", articleItem!!.id)
        bundle.putString("order", if (isUp) "asc" else "desc")
        liveFragment!!.arguments = bundle
    }



    /**
     * 初始化标题栏
     */
    private fun initTitleView() {
        findViewById<TextView>(R.id.xmHeaderTitle).text = articleItem?.title
        findViewById<ImageView>(R.id.xmHeaderBack).setImageDrawable(Utility.tintDrawable(Color.WHITE, ContextCompat.getDrawable(this@HeBeiXMLDetailActivity, R.drawable.public_top_black_back)))
        findViewById<ImageView>(R.id.xmHeaderBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.xmHeaderMore).setOnClickListener { moreClicked() }
    }

    /**
     * flag true shows the booked state (grey background, black text) and a tap cancels the
     * booking. flag false shows the main color and a tap books. A new click listener is set on
     * each call, so the tap action always matches the last style applied.
     */
    fun setPreButtonStyle(flag: Boolean) {
        val shape = findViewById<TextView>(R.id.xmFooterPreMake).background as GradientDrawable
        if (flag) {
            findViewById<TextView>(R.id.xmFooterPreMake).text = "已预约"
            shape.setColor(Color.parseColor("#BFC6D8"))
            findViewById<TextView>(R.id.xmFooterPreMake).setTextColor(Color.BLACK)
        } else {
            findViewById<TextView>(R.id.xmFooterPreMake).text = "预约"
            shape.setColor(AppFactoryGlobalConfig.getAppServerConfigInfo(this@HeBeiXMLDetailActivity).mainColor)
            // Black text is used only on a white main color, which keeps the label readable.
            // Otherwise the text color from the layout stays.
            if (AppFactoryGlobalConfig.getAppServerConfigInfo(this@HeBeiXMLDetailActivity).mainColor == Color.WHITE
                    ||AppFactoryGlobalConfig.getAppServerConfigInfo(this@HeBeiXMLDetailActivity).mainColor == Color.WHITE) {
                findViewById<TextView>(R.id.xmFooterPreMake).setTextColor(Color.BLACK)
            }
        }
        findViewById<TextView>(R.id.xmFooterPreMake).background = shape
        findViewById<TextView>(R.id.xmFooterPreMake).setOnClickListener {

            // 预约，取消预约
            if (!UserInfo.isLogin(this@HeBeiXMLDetailActivity)) {
                // Login is started with request code 119 and the click ends there. The booking
                // state is refreshed later through loginState.
                LoginUtils.invokeLogin(this@HeBeiXMLDetailActivity, Intent(), 119)
                return@setOnClickListener
            }
            if (flag) {
                // 取消预约
                cancelAppointment(this@HeBeiXMLDetailActivity, articleItem!!.id)
            } else {
                // 预约
                val pushAppointmentTime = AppFactoryGlobalConfig.getAppServerConfigInfo(this@HeBeiXMLDetailActivity).otherFunction.push_appointment_time
                // 距离直播开始不足设定的分钟数时无法预约
                val time = startLong - System.currentTimeMillis()
                // Example: push_appointment_time 5 gives 5 × 60 × 1000 = 300000 ms. A start 240000
                // ms away shows the toast, and nothing is booked.
                if ((time < pushAppointmentTime * 60 * 1000)) {
                    val inflate = LayoutInflater.from(this@HeBeiXMLDetailActivity).inflate(R.layout.toast_view, null)
                    inflate.findViewById<TextView>(R.id.tv_content).text = "精彩内容即将开始\n" + "距离直播开始" + pushAppointmentTime + "分钟内\n" + "无法预约"
                    toastCenter(this@HeBeiXMLDetailActivity, inflate)
                    return@setOnClickListener
                }
                // startLong stays 0 unless the preview header parsed or set it, and in that case
                // no booking is sent.
                if (startLong != 0L)
                    appointment(this@HeBeiXMLDetailActivity, articleItem)
            }
        }
    }

    /**
     * The share panel is filled with the current article and catalog on every tap before it is
     * shown.
     */
    override fun moreClicked() {
        shareWrap?.init(articleItem, catalogItem)
        shareWrap?.show(mRootView)
    }

    //检查日历读写权限
    private fun hasReadWritePermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            hasReadWritePermission()
        }
    }

    /**
     * Replaces the player media with one standard-quality line built from pclivePath, then starts
     * it. Tapping the stream that is already playing does nothing.
     */
    override fun onItemClick(index: Int, isFromAdaptor: Boolean, adaptor: BaseRecyclerAdapter<*>?) {
        if (index == playIndex) return
        playIndex = index
        val data = microAdapter?.getItem(index)
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setErrorViewVisible(View.GONE)
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).stop()
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setvideoQualityTitleViseble(View.GONE)
        // Coming from the preview always auto-plays. Otherwise a tap in the strip or the AUTO_PLAY
        // setting turns auto-play on.
        if (jumpFromPre) {
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setAutoPlay(true)
        } else {
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setAutoPlay(isFromAdaptor || isAutoPlay)
        }
        val videoPlayObj = VideoPlayObj()
        videoPlayObj.title = data?.title
        val videoLineItem = VideoPlayObj.VideoLineItem()
        videoLineItem.address = data?.pclivePath
        videoLineItem.quality = getString(R.string.standard_quility)
        videoPlayObj.mediaItem.add(videoLineItem)
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).mediaObjs.clear()
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).addMediaObjs(videoPlayObj)
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setTopControlViewVisible(View.VISIBLE)
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).showVideoTitle()
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).iPlayerProgramLookBack = this
        // State 3 gets controller type 0 with the extra true argument, and every other state gets
        // type 1.
        if (microState == 3) {
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setPlayControllerType(0, true)
        } else {
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setPlayControllerType(1)
        }
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setPoster(data?.imagepath, AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut)
        // The center play button depends on livePath, while playback uses pclivePath.
        if (TextUtils.isEmpty(data?.livePath)) {
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).showPlayCenterButton(false)
        } else {
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).showPlayCenterButton(true)
        }
        // The poster and big button cover the player only when nothing starts on its own. In every
        // auto-play case they are removed and a loading view is shown.
        if (isAutoPlay || isFromAdaptor || jumpFromPre) {
            findViewById<CornerBlurView>(R.id.xmHeaderVideoPoster).visibility = View.GONE
            findViewById<ImageView>(R.id.xmHeaderVideoButton).visibility = View.GONE
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).resume_button_playstatus()
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).showLoadingView()
        } else {
            findViewById<CornerBlurView>(R.id.xmHeaderVideoPoster).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.xmHeaderVideoButton).visibility = View.VISIBLE
        }
        if (videoPlayObj.mediaItem.size > 0) {
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).playVideobj(0)
            val sf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            // The start time is passed with the server progress-bar limit. A startTime that does
            // not match the pattern makes parse throw here.
            if (startTime != null && startTime!!.length > 0) {
                val start = sf.parse(startTime!!).time
                findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setPlayedTime(start, AppFactoryGlobalConfig.getAppServerConfigInfo(this).getOtherFunction().micro_progress_bar_time_limit)
            }
        }
        // Updated only after the new media is queued.
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).data = index
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopNativeMedia(event: MJavaScriptInterface.H5CallStopNativeMedia?) {
        // Checks the view and the destroyed state, because the bus can deliver after the player is
        // gone.
        if (findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer) != null && !isDestroyed) findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).pause()
    }

    override fun onStart() {
        super.onStart()
        if (articleItem != null) {
            val userInfo = UserInfo.getUserInfo(this@HeBeiXMLDetailActivity)
            // Paired with readExit in onStop and called with the same arguments, so each visible
            // span of the screen is reported as one read.
            AcquisitionManager.getInstance().readEnter(userInfo
                    , articleItem!!.id.toString() + ""
                    , DomainUtil.getDomain(articleItem!!.url)
                    , articleItem!!.url
                    , articleItem!!.title
                    , articleItem!!.content)
        }
    }

    override fun onStop() {
        super.onStop()
        if (articleItem != null) {
            val userInfo = UserInfo.getUserInfo(this@HeBeiXMLDetailActivity)
            AcquisitionManager.getInstance().readExit(userInfo
                    , articleItem!!.id.toString() + ""
                    , DomainUtil.getDomain(articleItem!!.url)
                    , articleItem!!.url
                    , articleItem!!.title
                    , articleItem!!.content)
        }
    }

    /**
     * Reports a play record, stops the player, releases the web view and leaves the bus. The
     * EventBus check keeps onDestroy from unregistering a second time.
     */
    override fun finish() {
        super.finish()
        if (findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer) != null) {
            try {
                val sf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // Duration is divided by 1000 and truncated. For example, 125400 becomes 125.
                SobeyStatic.livePlay(applicationContext, articleItem, 1, (findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).duration / 1000).toInt(), sf.format(System.currentTimeMillis()))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (null != fragmentIntroduce) fragmentIntroduce!!.clearWebView()
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer)?.stop()
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer)?.onUnregisterReceiver()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A screen destroyed without finish(), as on recreation, lets go of the bus too.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        // The countdown is stopped so that its end listener cannot re-enter initMicroType after
        // the screen is gone.
        findViewById<CountdownView>(R.id.xmFooterPreCountDown)?.stop()
        microTabAdaptor?.removeAllItem()
        microAdapter?.data?.clear()
        microAdapter?.setData(null)
        microAdapter = null
        // Closes the socket that connectWebSocket opened, so no more messages reach
        // onSocketMessage.
        liveWSS.disLinkSocket()
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer)?.let {
            // pagePause is set before the pause call. onResume clears it but does not restart
            // playback.
            it.pagePause = true
        }
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer)?.let {
            it.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer)?.let {
            it.pagePause = false
        }
        showPublishButton()
    }

    /**
     * Hides the button for users without permission. For users with permission it only shows the
     * button when the live tab is current, and otherwise leaves it as it is.
     */
    private fun showPublishButton() {
        // 是否是开播权限
        if (UserInfo.isLogin(this@HeBeiXMLDetailActivity)) {
            val userInfo = UserInfo.getUserInfo(this@HeBeiXMLDetailActivity)
            if (userInfo.livePermission == 1) {
                val pager = findViewById<ViewPager>(R.id.xmFooterNorPager)
                if (pager != null) {
                    val currentItem = pager.currentItem
                    // Guards against a pager position that is not in the fragment list.
                    if (getFragmentList().size > currentItem) {
                        val currentFragment = getFragmentList()[currentItem]
                        if (currentFragment is HeBeiLiveFragment) {
                            // 有权限
                            findViewById<ImageView>(R.id.publishArticle).visibility = View.VISIBLE
                        }
                    }
                }
            } else {
                // 没有开播权限 不显示
                findViewById<ImageView>(R.id.publishArticle).visibility = View.GONE
            }
        } else {
            findViewById<ImageView>(R.id.publishArticle).visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        val playerView = findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer)
        // In full screen, Back first leaves full screen and keeps the activity open.
        if (playerView != null && playerView.isFullScreen) {
            playerView.toggleFullScreen()
            return
        }
        super.onBackPressed()
    }

    /**
     * A timestamp of -1 returns to the live stream (livePath) with auto-play and reports success
     * to the player. Any other timestamp goes to handleReplay for the current stream.
     */
    override fun onLookBackTimeStampChanged(timeStamp: Long) {
        val data = microAdapter?.getItem(playIndex)
        if (timeStamp == -1L) {
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setErrorViewVisible(View.GONE)
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).stop()
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setAutoPlay(true)
            val videoPlayObj = VideoPlayObj()
            videoPlayObj.title = data?.title
            val videoLineItem = VideoPlayObj.VideoLineItem()
            videoLineItem.address = data?.livePath
            videoLineItem.quality = getString(R.string.standard_quility)
            videoPlayObj.mediaItem.add(videoLineItem)
            if (findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer) != null) findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).mediaObjs?.clear()
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).addMediaObjs(videoPlayObj)
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).isAutoPlay = true
            if (videoPlayObj.mediaItem.size > 0) {
                findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setBegin(true)
                findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).setLoadingViewBgTransparent()
                findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).playVideobj(0)
            }
            findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer).onLookBackResult(true)
        } else if (data != null) {
            handleReplay(this, timeStamp, data.livePath)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent?) {
        // Booking status is re-fetched only on the preview screen and only for a logged-in user.
        if (microState == 0 && UserInfo.isLogin(this)) {
            articleItem?.let { getAppointmentList(this@HeBeiXMLDetailActivity, it.id) }
        }
        // the room links again under the signed-in user, so that user's mutes reach the screen
        connectWebSocket()
    }


    /**
     * Used both after the header is chosen and after login, so the link can be made more than
     * once.
     */
    fun connectWebSocket() {
        liveWSS.linkSocket(LiveWSS.buildLinkSocket(this, articleData?.articleId.toString()))
    }

    override fun updateTime(timeStamp: String) {
        // Empty timestamps are dropped. A non-numeric one makes toLong throw.
        if (timeStamp.length == 0) {
            return
        }
        imCommentFragment?.updateCurrentTime(timeStamp.toLong())
    }

    /**
     * Work runs through runOnUiThread because it touches views. Types 1 to 6 are cast to their
     * message class, so a payload that does not match its type throws ClassCastException. Other
     * types are ignored.
     */
    override fun onSocketMessage(type: Int, data: Any?) {
        this@HeBeiXMLDetailActivity.runOnUiThread {
            when (type) {
                1 -> {
                    var data = data as MSG_CommentFlag
                    imCommentFragment?.setCommentFlag(data.commentFlag)
                }

                2 -> {
                    var data = data as MSG_BulletScreenFlag
                    findViewById<VideoPlayer>(R.id.xmHeaderVideoPlayer)?.setDanmuView(
                        findViewById<DanmuView>(R.id.danmuView), (data.bulletscreenFlag == 1))
                    // Same rule as initDanmu: the danmu view appears only while bullet screens are
                    // on and microState is 1.
                    if (data.bulletscreenFlag == 1 && microState == 1) {
                        findViewById<DanmuView>(R.id.danmuView).Flag = true

                        findViewById<DanmuView>(R.id.danmuView).visibility = View.VISIBLE
                    } else {
                        findViewById<DanmuView>(R.id.danmuView).Flag = false
                        findViewById<DanmuView>(R.id.danmuView).visibility = View.GONE
                    }
                }

                3 -> {
                    var data = data as MSG_UserInfo
                    // The forbidden value of a user message is passed to the comment fragment.
                    imCommentFragment?.forbidComment(data.forbidden)
                }

                4 -> {
                    var data = data as MSG_RedPackage
                    imCommentFragment?.initRedPackage(data)
                }

                5 -> {
                    var data = data as MSG_Comment
                    // 设置弹幕
                    addDanmu(data.content,false)
                    imCommentFragment?.setComment(data)
                }

                6 -> {
                    var data = data as PageList
                    // A fresh page from the socket goes to the live fragment. It is dropped if the
                    // tabs are not built yet.
                    liveFragment?.onMessageFresh(data)
                }
                else -> {

                }
            }
        }
    }

    /**
     * Adds one danmu line at speed 3 and size 30f. isMine picks a dark blue color instead of
     * white, and nothing is drawn if the danmu view is absent.
     */
    fun addDanmu(str: String?, isMine: Boolean) {
        val itemData = DanmuItem()

        itemData.text = str
        itemData.speed = 3
        if (isMine) {
            itemData.color = Color.parseColor("#011A9E")
        } else {
            itemData.color = Color.WHITE
        }
        itemData.size = 30f
        findViewById<DanmuView>(R.id.danmuView)?.add(itemData)
    }

}

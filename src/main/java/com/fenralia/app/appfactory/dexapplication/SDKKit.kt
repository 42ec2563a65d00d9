/*
 * Application start-up helpers that initialize crash reporting, analytics, push, sharing, image
 * loading, maps and various ARouter-provided modules. The order matters: onCreateExt runs first
 * and sets up ARouter and MMKV. initUmengSDK and every ARouter navigation call depend on these,
 * and they run later from initNormalExt. initMustExt stores the Application on AppDoSomethingImpl,
 * and initNormalExt and createCustomTypeFace read that stored app. If no Application was stored,
 * initNormalExt does nothing. Optional modules are looked up through ARouter and skipped when no
 * provider is found.
 */
package com.fenralia.app.appfactory.dexapplication

import android.app.Application
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log

import cn.jiguang.api.utils.JCollectionAuth

import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.mapapi.SDKInitializer
import com.baidu.mobstat.StatService
import com.torvarex.circle.ICircleProvider
import com.torvarex.collect.AcquisitionManager
import com.torvarex.jgpush.IUmPushSdk
import com.torvarex.live.ILiveIProvider
import com.torvarex.sydst.ISydstProvider
import com.torvarex.ugc.IUGCSDKProvider
import com.torvarex.youzan.IYouZanProvider
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzf.easyfloat.EasyFloat
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.utils.JPushDataInvoker
import com.fenralia.app.assembly.app.AppDoSomething
import com.fenralia.app.msgpush.AppPush
import com.fenralia.app.project.jinanaar.JiNanLightTowerSDK
import com.fenralia.app.reslib.util.JiNanTenant
import com.fenralia.app.share.SocialShareControl
import com.fenralia.app.share.UMShareSdk
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.net.AppfacUserSDK
import com.fenralia.datacollect.collect.config.DataCollectConfig
import com.alveto.appfactnet.basic.AppfacNetSDK
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.TUIKitImpl
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

import org.xutils.x

/**
 * Crash reports are uploaded only from the main process: the process name must equal the package
 * name. If the name cannot be read (null), uploading is also allowed.
 */
fun initBugly(context: Context) {
    val packageName = context.packageName
    var processName = getProcessName(Process.myPid())
    val strategy: CrashReport.UserStrategy = CrashReport.UserStrategy(context)
    strategy.isUploadProcess = processName == null || processName == packageName
    CrashReport.initCrashReport( context.applicationContext, context.getString(R.string.bugly_app_id), true, strategy)
}

private fun getProcessName(pid: Int): String? {
    var reader: BufferedReader? = null
    try {
        // /proc/<pid>/cmdline holds the process name padded with NUL bytes. The trim below removes
        // every character at or below a space, which strips that padding.
        reader = BufferedReader(FileReader("/proc/" + pid + "/cmdline"))
        var processName = reader.readLine()
        if (!TextUtils.isEmpty(processName)) {
            processName = processName.trim { it <= ' ' }
        }
        return processName
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    } finally {
        try {
            if (reader != null) {
                reader.close()
            }
        } catch (exception: IOException) {
            exception.printStackTrace()
        }

    }
    // Reached only after a read failure. The callers then treat the process name as unknown.
    return null
}


fun closeAndroidPDialog() {
    try {
        val aClass = Class.forName("android.content.pm.PackageParser\$Package")
        val declaredConstructor = aClass.getDeclaredConstructor(
            String::class.java
        )
        declaredConstructor.isAccessible = true
    } catch (e: Exception) {
        e.printStackTrace()
    }
    try {
        // Reads the current ActivityThread through reflection and sets its mHiddenApiWarningShown
        // field to true. Any failure, such as a missing field, is printed and otherwise ignored.
        val cls = Class.forName("android.app.ActivityThread")
        val declaredMethod = cls.getDeclaredMethod("currentActivityThread")
        declaredMethod.isAccessible = true
        val activityThread = declaredMethod.invoke(null)
        val mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown")
        mHiddenApiWarningShown.isAccessible = true
        mHiddenApiWarningShown.setBoolean(activityThread, true)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun MultipleDexApplication.onCreateExt() {
    // ARouter must be initialized before any ARouter.getInstance().navigation call in the other
    // functions here.
    ARouter.init(this);
    // MMKV must be initialized before initUmengSDK reads MMKV.defaultMMKV().
    MMKV.initialize(this)
    TUIKitImpl.sAppContext = this
    val config: ImagePipelineConfig =
        ImagePipelineConfig.newBuilder(this).
        setNetworkFetcher(FaceBookConnection()).build()
    Fresco.initialize(this, config)
    AppDoSomething.doSomething?.initMust(this)
   // The floating-window SDK and the LiveEventBus setup run on a separate thread, so they may
   // still be running when onCreateExt returns.
   object : Thread() {
        override fun run() {
            //初始化无权限悬浮窗SDK
            EasyFloat.init(this@onCreateExt);
            //使用自动清除功能
            LiveEventBus.config(). autoClear(true);
        }

    }.start()

    JCollectionAuth.setAuth(this, false)
}


fun initUmengSDK(context: Context) {
    UMConfigure.setLogEnabled(false)
    // preInit always runs. The full UMConfigure.init and push setup run only when
    // PRIVACY_POLICY_KEY is true in MMKV; if the key is absent, the default is false and the
    // function returns.
    UMConfigure.preInit(context, context.getResources().getString(R.string.umengkey), "Umeng")
    if (!MMKV.defaultMMKV().getBoolean("PRIVACY_POLICY_KEY", false)) return
    // In the main process, the Umeng init and push lookup run on a new thread. In any other
    // process, the same steps run on the calling thread.
    if (UMUtils.isMainProgress(context)) {
        object : Thread() {
            override fun run() {
                UMConfigure.init(
                    context, context.getResources().getString(R.string.umengkey),
                    "Umeng", UMConfigure.DEVICE_TYPE_PHONE,
                    context.getResources().getString(R.string.umengMessageId)
                )
                val iUmPushInit: IUmPushSdk? = ARouter.getInstance().navigation(IUmPushSdk::class.java)
                if (iUmPushInit == null)
                    Log.d(
                        "MultipleDexApplication",
                        "iUmPushInit is null"
                    )
                else
                    iUmPushInit.initPush(context)
            }
        }.start()
    } else {
        UMConfigure.init(
            context, context.getResources().getString(R.string.umengkey),
            "Umeng", UMConfigure.DEVICE_TYPE_PHONE,
            context.getResources().getString(R.string.umengMessageId)
        )
        val iUmPushInit: IUmPushSdk? = ARouter.getInstance().navigation(IUmPushSdk::class.java)
        if (iUmPushInit == null)
            Log.d(
                "MultipleDexApplication",
                "iUmPushInit is null"
            )
        else
            iUmPushInit.initPush(context)
    }

}
fun initBDStatistic(context: Context) {
    val appkey = context.getString(R.string.baidutongjikey)
    val channelName = context.getString(R.string.baidutongji_channel_name)
    // An empty app key skips every Baidu statistics call, including start.
    if (!TextUtils.isEmpty(appkey)) {
        StatService.setDebugOn(false)
        StatService.setAppKey(appkey)
        StatService.setAppChannel(channelName)
        StatService.start( context.applicationContext )
    }
}


fun initThreadSDK(context: Context) {
    //友盟分享
    UMShareSdk.init(context, context.getResources().getString(R.string.REDIRECT_URL))
    //腾讯短视频
    val iUGCSDKProvider: IUGCSDKProvider? = ARouter.getInstance().navigation(IUGCSDKProvider::class.java)
    // The short-video SDK is started only when ARouter finds an IUGCSDKProvider.
    iUGCSDKProvider?.initUGC(
        context,
        context.getResources().getString(R.string.tencent_ugc_licence_url),
        context.getResources().getString(R.string.tencent_ugc_key)
    )
    //极光推送
    AppPush.initJGPush(context.getApplicationContext())
    if (Build.BRAND.contains("VIVO")) AppPush.initVivoPush(context.getApplicationContext())
    if (Build.BRAND.contains("OPPO")) AppPush.initOppoPush(context.getApplicationContext())
    // Runs after the JPush and vendor push init calls above.
    JPushDataInvoker.initDataInvoker(context.applicationContext)
}


fun AppDoSomethingImpl.initMustExt(application: Application?) {
    // A null application leaves app unset. initNormalExt's app?.let then skips all of its work.
    if (application != null) {
        this.app = application
        application.registerActivityLifecycleCallbacks(callbacks)
    }
}


fun AppDoSomethingImpl.initNormalExt() {
    //先尝试获取全局context
    this.app?.let { application ->
        initUmengSDK(application)
        //实时直播
        val iLiveIProvider: ILiveIProvider? = ARouter.getInstance().navigation(ILiveIProvider::class.java)
        if (iLiveIProvider != null) {
            iLiveIProvider.initSdk(application)

        }
        //腾讯bugly
        initBugly(application)
        //采集调度
        AcquisitionManager.getInstance().initialize(application)
        // 初始化加载器
        AppInit.initImageLoader(application)
        // Everything from here on runs only if initMustExt stored an Application.
        registerPushReadOpen()
        //初始化 个人中心 & 数据统计平台
        UserInfo.getMobileDecrypt = this
        AppfacUserSDK.ReadTimeOut = 15
        AppfacUserSDK.ConnectTimeOut = 15
        AppfacUserSDK.init(application, true)
        AppfacNetSDK.init(application, true)
        val userInfo = UserInfo.getUserInfo(application)
        // The user id goes to the Sydst provider and to DataCollectConfig only for a logged-in
        // user. Otherwise both keep whatever value they had.
        if (userInfo.isLogin) {
            val iSydstProvider: ISydstProvider? = ARouter.getInstance().navigation(ISydstProvider::class.java)
            if (iSydstProvider != null) {
                iSydstProvider.setUserId(userInfo.userid)
            }
            DataCollectConfig.getConfig().userId = userInfo.userid
        }
        //圈子SDK初始化
        val iCircleProvider: ICircleProvider? = ARouter.getInstance().navigation(ICircleProvider::class.java)
        if (iCircleProvider != null) {
            iCircleProvider.initSdk(application)
        }
        // A font that fails to load is printed and leaves fontFace unchanged.
        if (this.fontPath.isNotEmpty()) {
            try {
                fontFace = Typeface.createFromAsset(application.assets, fontPath)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        //三方平台初始化
        initThirdPlatform(application)
        createCustomTypeFace()
        application.registerActivityLifecycleCallbacks(ActivityLifeRecycle())
        QMUISwipeBackActivityManager.init(application)
        //百度地图初始化
        SDKInitializer.initialize(application)
    }
}

fun initThirdPlatform( application: Application) {
    x.Ext.init(application)
    // The light-tower SDK is started only for tenants that JiNanTenant.isParty accepts.
    if ( JiNanTenant.isParty(application)) {
        JiNanLightTowerSDK.init(application)
    }
    SocialShareControl.initAppKey(application)
    // YouZan is set up with the client id resource only when ARouter finds a provider.
    val iYouZanProvider = ARouter.getInstance().navigation(IYouZanProvider::class.java)
    if (iYouZanProvider != null) {
        iYouZanProvider.init(application, application.resources.getString(R.string.youzan_client_id))
    }
}




/**
 * Loads customFontPath from assets and writes it into Typeface's static MONOSPACE field through
 * reflection. After that, any code that asks for Typeface.MONOSPACE gets the custom font. An empty
 * path skips this; a failed load or field write is printed and leaves MONOSPACE unchanged.
 */
fun AppDoSomethingImpl.createCustomTypeFace() {
    if (!TextUtils.isEmpty(customFontPath)) {
        try {
            customTypeFace = Typeface.createFromAsset(app.assets, customFontPath)
            val field = Typeface::class.java.getDeclaredField("MONOSPACE")
            field.isAccessible = true
            field[null] = customTypeFace
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}

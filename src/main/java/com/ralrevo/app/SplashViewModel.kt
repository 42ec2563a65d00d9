/*
 * Builds the data for the splash screen and posts it to observers. initConfigData loads the app
 * configuration, from the network when it is reachable or from the stored or bundled copy when it
 * is not. Each start image becomes a type-1 list entry, and initAdType then picks an ad source
 * that may add type-2 entries. Both lists are published through two LiveData holders, either
 * directly or from the ad callbacks. getThemeShow is separate: it asks the server which theme to
 * use and records the choice, or a theme to offer, in MMKV.
 */
package com.ralrevo.app

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.fenralia.app.admode.IAdResultItem
import com.fenralia.app.admode.ssp.bean.SSPAdModel
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta
import com.fenralia.app.appfactory.utils.OtherConfigCallBack
import com.fenralia.app.appfactory.utils.ServerConfigRx
import com.fenralia.app.assembly.app.AppDoSomething.doSomething
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.assembly.util.AssetsManager.getTextFromAssetsFile
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.OtherConfigReceiver
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig.ServerAppConfigInfo
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig.getAppServerConfigInfoByCure
import com.fenralia.app.reslib.util.AdApiUtils.SSP_ID
import com.fenralia.app.reslib.util.AdApiUtils.SimpleAdCallBack
import com.fenralia.app.reslib.util.AdApiUtils.getAdApi
import com.fenralia.app.reslib.util.AdApiUtils.parseSSPParam
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.reslib.util.DataInvokeUtil.getLanmeLorApi
import com.fenralia.appcloud.project.gxapp.model.utils.GlideUtils
import com.fenralia.appcloud.project.gxapp.model.utils.MyUtils
import com.tencent.mmkv.MMKV
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject
import retrofit2.Call

/**
 * Both lists only ever grow: start images are appended first and ad entries after them, because
 * every ad load starts from initAdType once the images are in. Observers get the list objects
 * themselves through postValue.
 */
class SplashViewModel : ViewModel() {

    private val splashList: MutableList<SplashImageLoadData> by lazy { mutableListOf() } //存放最终结果的广告实例列表
    private val splashCounterList: MutableList<SplashCountTypeData> by lazy { mutableListOf() } //存放计数器实例列表
    /**
     * Created in init, so getSplashLiveData returns a holder from construction on, before any data
     * has been posted.
     */
    private var splashListLiveData: MutableLiveData<List<SplashImageLoadData>>? //LiveData监听
    private var splashCounterLiveData: MutableLiveData<List<SplashCountTypeData>>? //计数类型LiveData监听
    var cacheConfigInfo: ServerAppConfigInfo? = null
    /**
     * Holds the raw JSON text of the stored configuration; loadLocalConfig reads it again before
     * parsing.
     */
    private var configCache: String? = ""

    /**
     * Runs once per ViewModel instance, giving both LiveData holders a value before any loader can
     * post to them.
     */
    init {
        splashList.clear()
        splashListLiveData = MutableLiveData()
        splashCounterList.clear()
        splashCounterLiveData = MutableLiveData()
    }

    /**
     * Call this once to start loading; the results arrive later on the two LiveData holders.
     * initOtherConfig is called right after the config load starts, without waiting for it to
     * finish.
     */
    fun initConfigData() {
        cacheConfigInfo = getAppServerConfigInfoByCure(doSomething.getApp())
        configCache = MMKV.defaultMMKV().getString("CACHE_CONFIGURATION", "")
        // Offline goes straight to the stored configuration, so a start never waits on a request
        // that cannot succeed.
        if (!MyUtils.isNetworkAvailable(doSomething.getApp())) {
            loadLocalConfig()
        } else {
            loadConfigData()
        }
        //初始化配置信息
        initOtherConfig()
    }

    /**
     * 获取配置文件
     */
    private fun loadConfigData() {
        //使用缓存获取数据
        val serverConfigRx = ServerConfigRx()
        // Tells ServerConfigRx it may use cached data; the callback below handles both the base
        // result and the full result.
        serverConfigRx.isLoadCachedData = true
        serverConfigRx.loadServerConfig(object : ServerConfigRx.ConfigSecondNavCallBack {
            override fun onAllReady(jsonObject: JSONObject?) {
                // Falls back to local config when the response has state false or lacks the flag.
                // A null object compares as null, not false, so it goes on to initServerConfig
                // with null data.
                if (jsonObject?.optBoolean("state", false) == false) {
                    loadLocalConfig()
                    return
                }
                cacheConfigInfo?.initServerConfig(
                    jsonObject?.optJSONObject("data"),
                    doSomething.getApp()
                )
                // Each start image is preloaded into Glide and added with count 2 and type 1.
                cacheConfigInfo?.starting_imgs_arr?.forEach {
                    //启动图地址
                    GlideUtils.cache(doSomething.getApp(), it)
                    addAdImageData(it, "", "", 2, 1)
                }
                //启动图包含列表
                cacheConfigInfo?.starting_imgs_arr?.also {
                    // The type-1 counter total is two per image, matching the per-image count
                    // above; for example, 3 images give a total of 6. Skipping is allowed only
                    // when startImageIsSkip is the string "1".
                    splashCounterList.add(
                        SplashCountTypeData(
                            1,
                            it.size * 2,cacheConfigInfo?.startImageIsSkip == "1"
                        )
                    )
                }
                //判断广告类型
                initAdType()

            }

            // Only a failed base result causes a fall back here. A successful one does nothing,
            // and the images are added when onAllReady runs.
            override fun onBaseReady(jsonObject: JSONObject?) {
                if (jsonObject?.optBoolean("state", false) == false) {
                    loadLocalConfig()
                }
            }

            override fun onFailed() {
                loadLocalConfig()
            }

        }, true)
    }

    /**
     * 加载本地缓存配置文件
     */
    private fun loadLocalConfig() {
        // Read again because this method can also be reached from the network callbacks, not only
        // from initConfigData.
        configCache = MMKV.defaultMMKV().getString("CACHE_CONFIGURATION", "")
        try {
            // A null or empty stored value falls back to the config file bundled in assets, whose
            // path comes from a string resource. Any error in reading it is swallowed, so
            // configCache keeps the stored value.
            if (configCache == null || configCache == "") {
                configCache = getTextFromAssetsFile(
                    doSomething.getApp(),
                    doSomething.getApp().getString(R.string.app_global_configpath)
                )
            }
        } catch (e: Throwable) {
            // ignored, the cached value is used as is
        }
        // Builds the same image entries and type-1 counter as the network path, using the "data"
        // object of the stored JSON.
        configCache?.also {
            val dataObject = JSONObject(it).optJSONObject("data")
            cacheConfigInfo?.initServerConfig(dataObject, doSomething.getApp())
            cacheConfigInfo?.starting_imgs_arr?.also { startImgUrls ->
                cacheConfigInfo?.starting_imgs_arr?.forEach { url ->
                    run {
                        //启动图地址
                        GlideUtils.cache(doSomething.getApp(), url)
                        addAdImageData(url, "", "", 2, 1)
                    }
                }
                splashCounterList.add(
                    SplashCountTypeData(
                        1,
                        startImgUrls.size * 2,
                        cacheConfigInfo?.startImageIsSkip == "1"
                    )
                )
            }
        }
        // Called whether or not any config text was found, so the lists are still posted even if
        // they are empty.
        initAdType()
    }

    /**
     * Loads ads from the general ad backend. Every outcome (failure, other data or success) ends
     * by posting both lists, so the splash screen is never left waiting.
     */
    private fun loadAdConfig() {
        //获取广告数据
        DataInvokeUtil.getStartAdInfo(object : LoadNetworkBack<BaseMessageReciver> {
            override fun Failure(obj: Any?) {
                splashListLiveData?.postValue(splashList)
                splashCounterLiveData?.postValue(splashCounterList)
            }

            override fun otherData(result: String?) {
                splashListLiveData?.postValue(splashList)
                splashCounterLiveData?.postValue(splashCounterList)
            }

            override fun Success(result: BaseMessageReciver?) {
                // The total display time of all auto ads, used as the type-2 counter value.
                var times = 0
                if (result != null && result.state) {
                    val adv: AdvertData = JSON.parseObject(
                        result.orginData.optString("data"),
                        AdvertData::class.java
                    )
                    val autoList = adv.auto
                    if (!autoList.isNullOrEmpty()) {
                        for (autoData in autoList) {
                            //预加载图片
                            GlideUtils.cache(doSomething.getApp(), autoData.url)
                            //跳转地址
                            addAdImageData(autoData.url, autoData.audio, autoData.turn_url, autoData.seconds, 2)
                            // An ad with 0 seconds still counts as one second in the total,
                            // although its own entry keeps count 0. For example, seconds 5, 0 and
                            // 3 give a total of 9.
                            times += if (autoData.seconds != 0) autoData.seconds else 1
                        }
                        // Added only when there was at least one auto ad. Skipping depends on the
                        // "is_skip" field of the same "data" object being "1".
                        splashCounterList.add(
                            SplashCountTypeData(
                                2,
                                times,
                                result.orginData.optJSONObject("data").optString("is_skip") == "1"
                            )
                        )
                    }
                }
                splashListLiveData?.postValue(splashList)
                splashCounterLiveData?.postValue(splashCounterList)
            }
        }, BaseMessageReciver())
    }

    /**
     * Asks the SSP service for an image ad at the configured position id; a null position id
     * becomes the text "null".
     */
    private fun loadAfpConfig() {
        getAdApi().getImgAdData(
            parseSSPParam(
                "" + cacheConfigInfo?.position_id,
                SSP_ID
            )
        ).enqueue(
            object : SimpleAdCallBack<SSPAdModel?>(SSPAdModel::class.java) {

                override fun onResponse(result: SSPAdModel?) {
                    // An empty or missing result list is handled like a failure: both lists are
                    // posted as they are.
                    if (result != null && !result.adResults.isNullOrEmpty()) {
                        // Only the first SSP result is used.
                        val click =
                            (result.adResults[0] as IAdResultItem).clickJumpUrl
                        val srcUrl: String? =
                            (result.adResults[0] as IAdResultItem).srcUrl
                        Glide.with(doSomething.getApp()).load(srcUrl).preload()
                        // The ad's showTime serves as both the entry's count and the type-2
                        // counter total, and this counter never allows skipping.
                        val stay: Int = (result.adResults[0] as IAdResultItem).showTime
                        // The image entry is added only when the ad has a source URL.
                        srcUrl?.apply {
                            addAdImageData(this, "", click, stay, 2)
                        }
                        splashCounterList.add(
                            SplashCountTypeData(
                                2,
                                stay,
                                false
                            )
                        )
                        splashListLiveData?.postValue(splashList)
                        splashCounterLiveData?.postValue(splashCounterList)
                    } else {
                        // No ad filled: the lists go on as they are, as on a failure.
                        splashListLiveData?.postValue(splashList)
                        splashCounterLiveData?.postValue(splashCounterList)
                    }
                }

                override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                    splashListLiveData?.postValue(splashList)
                    splashCounterLiveData?.postValue(splashCounterList)
                }
            }
        )
    }

    /**
     * Picks where the ad entries come from. Every branch ends in a post of both lists, either
     * directly or through the callback of the loader it starts.
     */
    private fun initAdType() {
        // A null config also takes this early return, so the lists are posted with only the start
        // images.
        if (cacheConfigInfo?.is_ad != 1) {
            splashListLiveData?.postValue(splashList)
            splashCounterLiveData?.postValue(splashCounterList)
            return
        }
        // Reaching here means is_ad matched 1, so cacheConfigInfo is not null; the `!!` below can
        // only throw if position_id itself is null.
        when (cacheConfigInfo?.ad_type) {

            1 -> {
                //总后台广告配置
                loadAdConfig()
            }

            2 -> {
                // A position id of 0 or less means there is no SSP slot, so the lists are posted
                // without an ad.
                if (cacheConfigInfo?.position_id!! > 0)
                    loadAfpConfig()
                else {
                    splashListLiveData?.postValue(splashList)
                    splashCounterLiveData?.postValue(splashCounterList)
                }
            }

            else-> {
                // Any other ad_type is decided by the global OpenAfpAdv flag: if it is set, the
                // SSP path is used with the same position check; otherwise the general backend is
                // used.
                if(DataInvokeUtil.OpenAfpAdv){
                    if (cacheConfigInfo?.position_id!! > 0)
                        loadAfpConfig()
                    else {
                        splashListLiveData?.postValue(splashList)
                        splashCounterLiveData?.postValue(splashCounterList)
                    }
                }else {
                    //总后台广告配置
                    loadAdConfig()
                }
            }
        }
    }

    /**
     * 获取其他配置信息
     */
    private fun initOtherConfig() {
        // Runs independently of the splash lists; both the callback and the receiver are new
        // instances on every call.
        DataInvokeUtil.getOtherConfig(
            OtherConfigCallBack(), OtherConfigReceiver()
        )
    }

    /**
     * 添加启动图片数据
     */
    private fun addAdImageData(url: String, audioUrl: String, jumpUrl: String, count: Int, type: Int) {
        // The count is the number of seconds or units the image should stay on screen; the type
        // tells start images (1) apart from ads (2).
        splashList.add(SplashImageLoadData(url, audioUrl, jumpUrl, count, type))
    }

    /**
     * Observers should subscribe before initConfigData, or at least before its async callbacks
     * post, so they see the posted lists.
     */
    fun getSplashLiveData(): MutableLiveData<List<SplashImageLoadData>>? {
        return splashListLiveData
    }

    fun getSplashCounterLiveData(): MutableLiveData<List<SplashCountTypeData>>? {
        return splashCounterLiveData
    }

    /**
     * Runs the request on the computation scheduler and delivers the result on the main thread to
     * a new BaseJsStringObserver.
     */
    fun getBaseJsString() {
        getLanmeLorApi().baseJsString
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BaseJsStringObserver())
    }


    /**
     * The current day and the id of the stored in-use theme (empty when none is stored) are sent
     * to the server.
     */
    fun getThemeShow() {
        val format =
            SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val nowDate = format.format(System.currentTimeMillis())
        val themeMeta: ThemeMeta? =
            MMKV.defaultMMKV().decodeParcelable("IN_USE_THEME", ThemeMeta::class.java)
        val themeId = if (themeMeta != null) themeMeta.id else ""
        getLanmeLorApi().getThemeShow("" + nowDate, themeId)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(jsonObject: JSONObject) {
                    // Changes are made only for a successful response that has a "data" object.
                    // Errors and failed states leave the stored theme keys untouched.
                    if (jsonObject.optBoolean("state") == true) {
                        val dataJson = jsonObject.optJSONObject("data")
                        if (dataJson != null) {
                            try {
                                var server_show: ThemeMeta? = null
                                var client_id_show: ThemeMeta? = null
                                // A theme object counts only if it has an "id" field; otherwise
                                // its variable stays null.
                                if (dataJson.optJSONObject(
                                        "server_show"
                                    ) != null && dataJson.optJSONObject(
                                        "server_show"
                                    ).has("id")
                                ) {
                                    server_show = Gson().fromJson(
                                        dataJson.optJSONObject("server_show").toString(),
                                        ThemeMeta::class.java
                                    )
                                }
                                if (dataJson.optJSONObject(
                                        "client_id_show"
                                    ) != null && dataJson.optJSONObject(
                                        "client_id_show"
                                    ).has("id")
                                ) {
                                    client_id_show = Gson().fromJson(
                                        dataJson.optJSONObject("client_id_show").toString(),
                                        ThemeMeta::class.java
                                    )
                                }
                                // Any earlier pending offer is cleared first, so after this
                                // response ASK_THEME holds at most the offer decided below.
                                MMKV.defaultMMKV().removeValueForKey("ASK_THEME")
                                // With neither theme present, removing IN_USE_THEME leaves the app
                                // on its local default theme.
                                if (server_show == null && client_id_show == null) { //否则本地默认
                                    MMKV.defaultMMKV().removeValueForKey(
                                        "IN_USE_THEME"
                                    )
                                } else if (client_id_show == null && server_show != null) { //没有本地活动主题，直接使用服务器默认
                                    // When use_type is 1, the server theme is forced; otherwise it
                                    // is only offered through ASK_THEME.
                                    if (server_show.use_type == 1) { //强制使用
                                        MMKV.defaultMMKV().encode("IN_USE_THEME", server_show)
                                    } else {
                                        // The offer is suppressed if a true boolean is stored
                                        // under the key start_end_id, for example "s_e_7" for
                                        // start s, end e and id 7, or if the theme is already in
                                        // use.
                                        if (!MMKV.defaultMMKV().getBoolean(
                                                server_show.use_start_time + "_" + server_show.use_end_time + "_" + server_show.id,
                                                false
                                            ) && server_show.id != themeId) {
                                            MMKV.defaultMMKV().encode("ASK_THEME", server_show)
                                        }
                                    }
                                } else if (server_show == null && client_id_show != null) { //使用活动主题，不可提示
                                    MMKV.defaultMMKV().encode("IN_USE_THEME", client_id_show)
                                } else if (server_show != null && client_id_show != null) {
                                    if (server_show.use_type == 1) { //优先服务器默认
                                        MMKV.defaultMMKV().encode("IN_USE_THEME", server_show)
                                    } else {
                                        // When both themes are present and the server theme is not
                                        // forced, the client theme is not written to IN_USE_THEME.
                                        // The server theme is offered only if its id differs from
                                        // the client theme's id, its key flag is not set, and it
                                        // is not the current theme.
                                        if (server_show.id != client_id_show.id && !MMKV.defaultMMKV().getBoolean(
                                                server_show.use_start_time + "_" + server_show.use_end_time + "_" + server_show.id,
                                                false
                                            ) && server_show.id != themeId
                                        ) { //使用其他主题，可提示，但是当前使用主题是服务器默认，不再提示
                                            MMKV.defaultMMKV().encode(
                                                "ASK_THEME",
                                                server_show
                                            )
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                // Network errors are dropped without changing any stored theme state.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

}

/*
 * Exercises the splash screen under Robolectric against a StandInServer. It checks which start and
 * ad images the view model posts, the counters that go with each image, the privacy consent
 * dialog, the fallback to cached and bundled configuration when offline, and how themes are
 * chosen. Tests either build SplashActivity and wait on its view model, or call loadSplash
 * directly; both paths wait on the two LiveData lists through awaitLists. Edits to server.data
 * (through config) must come before the load they are meant to affect, and MMKV is shared state
 * that the tests both write and read back.
 */
package com.ralrevo.app

import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta
import com.fenralia.app.newsmodule.activity.NavigateActivity
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig
import com.tencent.mmkv.MMKV
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import testkit.Screens
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private lateinit var server: StandInServer
    /**
     * A getter rather than a stored value, so each access fetches the default MMKV instance again.
     */
    private val mmkv get() = MMKV.defaultMMKV()
    /**
     * Reads server.data on each access, so a put or remove here changes what the next config load
     * gets from the server.
     */
    private val config get() = server.data.getJSONObject("config")

    @Before
    fun setUp() {
        // The server is started before each test and shut down after it, so each test works
        // against its own instance.
        server = StandInServer.start()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /** Runs the view model's config load until both lists are posted. */
    private fun loadSplash(): SplashViewModel {
        val model = SplashViewModel()
        model.initConfigData()
        awaitLists(model)
        return model
    }

    /**
     * Polls up to 50 times with 100 ms of settling between checks, about 5 s in all, before
     * failing. Both lists must be non-null, and an empty list counts as posted, so this also
     * returns when there is nothing to show.
     */
    private fun awaitLists(model: SplashViewModel) {
        for (i in 0 until 50) {
            if (model.getSplashLiveData()!!.value != null && model.getSplashCounterLiveData()!!.value != null) return
            Screens.settle(100)
        }
        throw AssertionError("splash lists never posted")
    }

    private fun images(model: SplashViewModel) = model.getSplashLiveData()!!.value!!.map { it.url.substringAfterLast('/') }

    /**
     * Each counter becomes (type, count, skip), which matches the Triple literals the tests
     * compare against.
     */
    private fun counters(model: SplashViewModel) = model.getSplashCounterLiveData()!!.value!!.map { Triple(it.type, it.count, it.skip) }

    @Test
    fun launcherShowsServerStartImagesThenAdThenOpensHome() {
        // Consent is stored first so the privacy dialog does not hold the launch back.
        mmkv.encode("PRIVACY_POLICY_KEY", true)
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val model = ViewModelProvider(activity).get(SplashViewModel::class.java)
        awaitLists(model)
        assertEquals(listOf("start_1.png", "start_2.png", "ad_start_1.png"), images(model))
        // Right after the lists are posted nothing has been started yet, because home opens only
        // once the image sequence ends.
        assertNull(Screens.nextStarted())
        // Eight seconds of settling lets the whole image and ad sequence run out before home is
        // expected.
        Screens.settle(8000)
        assertEquals(NavigateActivity::class.java.name, Screens.nextStarted()?.component?.className)
        assertTrue(activity.isFinishing)
        // every start also keeps the config, the other config and the base JS string
        assertEquals(config.getString("mainColor"), JSONObject(mmkv.getString("CACHE_CONFIGURATION", "")).getJSONObject("data").getString("mainColor"))
        assertEquals(1, OtherConfig.img_cut)
        assertEquals(server.data.getString("baseJs"), BaseJsStringObserver.baseJsString)
    }

    @Test
    fun skipIsOfferedOnlyWhereTheCounterAllowsAndEmptyListsOpenHomeAtOnce() {
        mmkv.encode("PRIVACY_POLICY_KEY", true)
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        awaitLists(ViewModelProvider(activity).get(SplashViewModel::class.java))
        val skip = activity.findViewById<TextView>(R.id.splash_skip)
        assertEquals(View.VISIBLE, skip.visibility)
        // Clicking skip ends the skippable start images but not the ad that follows them.
        skip.performClick()
        // the startup images are skipped; the ad (is_skip 0) shows without a skip button
        assertEquals(View.GONE, skip.visibility)
        assertNull(Screens.nextStarted())

        // With no start images and the ad turned off, both lists come out empty, and home is then
        // expected to open without any settling.
        config.remove("starting_imgs_arr")
        config.put("is_ad", 0)
        val empty = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        awaitLists(ViewModelProvider(empty).get(SplashViewModel::class.java))
        assertEquals(NavigateActivity::class.java.name, Screens.nextStarted()?.component?.className)
    }

    @Test
    fun firstStartAsksConsentDisagreeClosesAgreeStoresIt() {
        val refused = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // No consent key has been stored yet, so the dialog appears. Refusing finishes the
        // activity and leaves the key false.
        ShadowDialog.getLatestDialog().findViewById<View>(com.fenralia.app.reslib.R.id.repulse).performClick()
        assertTrue(refused.isFinishing)
        assertFalse(mmkv.getBoolean("PRIVACY_POLICY_KEY", false))

        val agreed = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(com.fenralia.app.reslib.R.id.agree).performClick()
        assertTrue(mmkv.getBoolean("PRIVACY_POLICY_KEY", false))
        awaitLists(ViewModelProvider(agreed).get(SplashViewModel::class.java))
        assertFalse(agreed.isFinishing)
    }

    @Test
    fun withoutServerTheCachedConfigIsUsedElseTheBundledOne() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val online = cm.activeNetworkInfo
        // A null active network makes the load treat the device as offline. With no cache yet, the
        // bundled configuration supplies one image and one non-skippable counter.
        shadowOf(cm).setActiveNetworkInfo(null)
        var model = loadSplash()
        assertEquals(listOf("splash_start.png"), images(model))
        assertEquals(listOf(Triple(1, 2, false)), counters(model))

        // The cache uses the server's shape, a state flag plus a data object. Its startImageIsSkip
        // "1" turns the counter's skip into true.
        mmkv.encode("CACHE_CONFIGURATION", """{"state":true,"data":{"starting_imgs_arr":["http://h/img/cached.png"],"startImageIsSkip":"1"}}""")
        model = loadSplash()
        assertEquals(listOf("cached.png"), images(model))
        assertEquals(listOf(Triple(1, 2, true)), counters(model))
        // online, but the server fails: the cache again
        shadowOf(cm).setActiveNetworkInfo(online)
        // Back online but with failing requests, the load again falls back to the cache written
        // above.
        server.failing = true
        assertEquals(listOf("cached.png"), images(loadSplash()))
    }

    @Test
    fun adTypesAddTheirImagesAndCounters() {
        // Ad type 2 brings in an SSP ad image and its own counter (type 2) after the startup
        // images.
        config.put("ad_type", 2)
        val model = loadSplash()
        assertEquals(listOf("start_1.png", "start_2.png", "ad_ssp_301.png"), images(model))
        assertEquals(listOf(Triple(1, 4, true), Triple(2, 3, false)), counters(model))

        // a position the SSP has no ad for: the startup images alone
        config.put("position_id", 999)
        // Position 999 has no SSP entry, so only the startup images remain.
        assertEquals(listOf("start_1.png", "start_2.png"), images(loadSplash()))
        // a position whose ads are all taken: an answer without one
        server.data.getJSONObject("sspAds").put("999", JSONArray())
        assertEquals(listOf("start_1.png", "start_2.png"), images(loadSplash()))
    }

    @Test
    fun themeRules() {
        // Both the start and end times are set to today, so every theme built here falls inside
        // its period.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        fun theme(id: String, useType: Int) = JSONObject().put("id", id).put("use_type", useType)
            .put("use_start_time", today).put("use_end_time", today)
        // putOpt skips null values, so passing null leaves that key out of the themes object
        // altogether.
        fun show(server: JSONObject?, client: JSONObject?) {
            // this.server is needed here because the parameter named server shadows the field.
            this.server.data.put("themes", JSONObject().putOpt("server_show", server).putOpt("client_id_show", client))
            SplashViewModel().getThemeShow()
            Screens.settle(1000)
        }
        // Both helpers read a ThemeMeta parcelable back from MMKV and return its id, or null when
        // nothing is stored.
        fun inUse() = mmkv.decodeParcelable("IN_USE_THEME", ThemeMeta::class.java)?.id
        fun ask() = mmkv.decodeParcelable("ASK_THEME", ThemeMeta::class.java)?.id

        // use_type 1 is the forced kind, and it takes effect over the client's theme.
        show(theme("forced", 1), theme("client", 0))
        assertEquals("forced", inUse())
        show(null, theme("client", 0))
        assertEquals("client", inUse())
        assertNull(ask())
        // not forced: asked once, unless handled for its period or already in use
        show(theme("offer", 0), null)
        assertEquals("offer", ask())
        assertEquals("client", inUse())
        // The key is start time, end time and id joined by underscores. Once it is stored, the
        // same offer is not asked again within that period.
        mmkv.encode("${today}_${today}_offer", true)
        show(theme("offer", 0), null)
        assertNull(ask())
        show(theme("client", 0), null)
        assertNull(ask())
        // With no server theme and no client theme, the theme in use is cleared.
        show(null, null)
        assertNull(inUse())
    }
}

/*
 * Checks what MultipleDexApplication sets up at start, both without and with privacy consent. Also
 * checks that LoginUtils.invokeLogin leads through SignInActivity to a stored user, a LoginEvent
 * and an OK result. Robolectric creates and starts the application before each test, so the first
 * test sees the start without consent, while the second stores consent and a user and then calls
 * onCreate again. UMConfigure, StatService, JCollectionAuth, AppPush, PlatformConfig,
 * DataCollectConfig and AcquisitionManager keep what the start gives them in shared state, so
 * resetStandIns clears that state after every test.
 */
package com.fenralia.app.appfactory.dexapplication

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import cn.jiguang.api.utils.JCollectionAuth
import com.alveto.appfactnet.basic.AppfacNetSDK
import com.baidu.mobstat.StatService
import com.fenralia.app.assembly.app.AppDoSomething
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.msgpush.AppPush
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.standin.SignInActivity
import com.fenralia.datacollect.collect.config.DataCollectConfig
import com.google.gson.Gson
import com.lzf.easyfloat.EasyFloat
import com.tencent.mmkv.MMKV
import com.torvarex.collect.AcquisitionManager
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import testkit.Screens

/** App start (both privacy paths) and the sign-in that LoginUtils opens. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * The cast fails unless the test application is MultipleDexApplication.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MultipleDexApplication

    @After
    fun resetStandIns() {
        UMConfigure.preInitAppKey = null
        UMConfigure.initAppKey = null
        StatService.appKey = null
        JCollectionAuth.auth = null
        AppPush.channels.clear()
        PlatformConfig.configs.clear()
        DataCollectConfig.getConfig().userId = null
        AcquisitionManager.getInstance().context = null
    }

    /**
     * Polls every 20 ms for up to 3 s and returns quietly on timeout, leaving the next assertion
     * to report the failure. It is used for values that are set some time after the start returns.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 3000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun startWithoutPrivacyConsentRunsOnlyTheMustHaveInit() {
        // The start without consent has already run before the test body. Only the must-have parts
        // are set: UMConfigure gets just its pre-init key, while push, statistics and the font
        // stay unset.
        val impl = AppDoSomething.doSomething as AppDoSomethingImpl
        assertSame(app, impl.app)
        assertFalse(JCollectionAuth.auth!!)
        waitFor { EasyFloat.application === app }
        assertSame(app, EasyFloat.application)
        assertEquals("ralrevo-umeng", UMConfigure.preInitAppKey)
        assertNull(UMConfigure.initAppKey)
        assertNull(StatService.appKey)
        assertTrue(AppPush.channels.isEmpty())
        assertNull(impl.fontFace)
    }

    @Test
    fun startAfterConsentRunsTheNormalInitWithTheSignedInUser() {
        // Consent and a user are stored before onCreate is called again on the same application,
        // so this second start takes the consented path.
        MMKV.defaultMMKV().encode("PRIVACY_POLICY_KEY", true)
        Gson().fromJson("{\"userid\":\"u1001\",\"access_token\":\"t\"}", UserInfo::class.java).save(app)
        app.onCreate()
        val impl = AppDoSomething.doSomething as AppDoSomethingImpl
        waitFor { UMConfigure.initAppKey != null }
        assertEquals("ralrevo-umeng", UMConfigure.initAppKey)
        assertSame(app, AcquisitionManager.getInstance().context)
        assertEquals("u1001", DataCollectConfig.getConfig().userId)
        assertEquals("ralrevo-local-sign-secret", AppfacNetSDK.Sign)
        assertSame(impl.customTypeFace, Typeface.MONOSPACE)
        // Index 2 of the SINA entry is the callback URL, built on the server's base address.
        assertEquals("http://127.0.0.1:18080/share/callback", PlatformConfig.configs[SHARE_MEDIA.SINA]!![2])
        assertTrue(AppPush.channels.contains("jpush"))
        assertEquals("ralrevo-baidu-stat", StatService.appKey)
    }

    class LoginEvents {
        val events = ArrayList<LoginEvent>()

        @Subscribe
        fun onLogin(event: LoginEvent) {
            events.add(event)
        }
    }

    @Test
    fun invokeLoginSignsInAtTheServerStoresTheUserAndPostsLoginEvent() {
        // Only this test talks to the server, so it starts the server here. The finally block
        // unregisters and shuts down even when an assertion fails.
        val server = StandInServer.start()
        val events = LoginEvents()
        EventBus.getDefault().register(events)
        try {
            val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
            // The request code and the from extra must both come back: 119 on the started intent,
            // and from on the sign-in result.
            LoginUtils.invokeLogin(caller, Intent().putExtra("from", "detail"), 119)
            val started = shadowOf(caller).nextStartedActivityForResult
            assertEquals(119, started.requestCode)
            // Built from the intent that LoginUtils started, so its extras reach SignInActivity.
            val signIn = Robolectric.buildActivity(SignInActivity::class.java, started.intent).setup().get()

            signIn.mobile.setText("13800000002")
            signIn.signIn.performClick()
            Screens.settle(600)
            val user = UserInfo.getUserInfo(app)
            assertEquals("u2001", user.userid)
            assertEquals(1, user.livePermission)
            // single() fails unless exactly one LoginEvent was posted.
            assertEquals("u2001", events.events.single().userInfo.userid)
            assertTrue(signIn.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(signIn).resultCode)
            assertEquals("detail", shadowOf(signIn).resultIntent.getStringExtra("from"))
        } finally {
            EventBus.getDefault().unregister(events)
            server.shutdown()
        }
    }
}

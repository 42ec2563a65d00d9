package com.fenralia.app.appfactory.dexapplication

import android.app.Application
import com.fenralia.app.assembly.app.AppDoSomething
import com.tencent.mmkv.MMKV

/**
 * The Application the manifest names. Every start runs the must-have init; the rest runs only
 * once the user has agreed to the privacy policy (PRIVACY_POLICY_KEY, stored by the splash);
 * before that only Umeng's pre-init runs.
 */
class MultipleDexApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppDoSomething.doSomething = AppDoSomethingImpl(this)
        closeAndroidPDialog()
        onCreateExt()
        if (MMKV.defaultMMKV().getBoolean("PRIVACY_POLICY_KEY", false)) {
            AppDoSomething.doSomething.initNormal()
            initThreadSDK(this)
            initBDStatistic(this)
        } else {
            // Umeng's pre-init only: the full init waits for the consent.
            initUmengSDK(this)
        }
    }
}

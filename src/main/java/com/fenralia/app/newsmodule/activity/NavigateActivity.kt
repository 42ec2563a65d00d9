/*
 * The home screen. onCreate tints the bar, wires three buttons to their screens and, on a first
 * start only, asks the server for the catalog tree. The answer arrives on the main thread and is
 * shown in a SecondNav placed in navContent. A failed answer or error shows its description as a
 * toast. The request is held in one Disposable so onDestroy can drop it.
 */
package com.fenralia.app.newsmodule.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.fenralia.app.appfactory.activity.MyRedEnvelopeActivity
import com.fenralia.app.appfactory.activity.SearchActivity
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.fbnavsk.SecondNav
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.lanmelor.activity.SubscribeMoreActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The home: a bar with the ways into search, more accounts and red envelopes, above the
 * catalogs from the server in [SecondNav].
 */
class NavigateActivity : AppCompatActivity() {
    private var request: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigate)
        refreshNavBarColor(DefaultBgUtil.getTintColor(this))
        findViewById<View>(R.id.navSearch).setOnClickListener { startActivity(Intent(this, SearchActivity::class.java)) }
        findViewById<View>(R.id.navMoreAccounts).setOnClickListener { startActivity(Intent(this, SubscribeMoreActivity::class.java)) }
        findViewById<View>(R.id.navRedEnvelopes).setOnClickListener { startActivity(Intent(this, MyRedEnvelopeActivity::class.java)) }
        // After recreation the fragment manager restores the earlier SecondNav, so the catalogs
        // are not requested again.
        if (savedInstanceState == null) loadCatalogs()
    }

    private fun loadCatalogs() {
        request = DataInvokeUtil.getLanmeLorApi().getCatalogList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json ->
                val data = json.optJSONObject("data")
                // The answer needs both state true and a data object. data itself is parsed as the
                // root CatalogItem.
                if (json.optBoolean("state") && data != null) {
                    // The answer can arrive after the activity saved its state.
                    // commitAllowingStateLoss avoids an exception then, at the cost of this
                    // transaction not being saved.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.navContent, SecondNav.newInstance(CatalogItem.parse(data)))
                        .commitAllowingStateLoss()
                } else {
                    toast(this, json.optJSONObject("error")?.optString("description"))
                }
            }, { toast(this, it.message) })
    }

    /** Paints the home's bar and the status bar in [color]. */
    fun refreshNavBarColor(color: Int) {
        findViewById<View>(R.id.navBar).setBackgroundColor(color)
        window.statusBarColor = color
    }

    override fun onDestroy() {
        // Disposing stops a pending answer from touching the fragment manager of a destroyed
        // activity.
        request?.dispose()
        super.onDestroy()
    }
}

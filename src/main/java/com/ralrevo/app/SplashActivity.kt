/*
 * Runs the launch sequence. After privacy consent it starts SplashViewModel's loads and waits
 * until both the image list and the counter list have arrived. The images then show one by one on
 * a one-second handler tick, each for its own seconds, while the skip label counts down the
 * seconds left in its type group. Skip jumps past the rest of that group, and after the last image
 * openHome starts the home screen once.
 */
package com.ralrevo.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.fenralia.app.assembly.app.AppDoSomething
import com.fenralia.app.newsmodule.activity.NavigateActivity
import com.tencent.mmkv.MMKV
import com.utils.DialogUtils

/**
 * The launcher: asks for the privacy consent on the first start, then loads the config through
 * SplashViewModel, shows the startup images and the ads for their seconds (skippable where the
 * counter allows) and opens the home screen.
 */
class SplashActivity : AppCompatActivity() {
    private val handler = Handler(Looper.getMainLooper())
    private var images: List<SplashImageLoadData>? = null
    private var counters: List<SplashCountTypeData>? = null
    private var index = -1
    private var left = 0
    private var groupLeft = 0
    private var done = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        findViewById<TextView>(R.id.splash_skip).setOnClickListener { skipGroup() }
        if (MMKV.defaultMMKV().getBoolean("PRIVACY_POLICY_KEY", false)) {
            startSplash()
            return
        }
        DialogUtils.permissionDialog(this, object : DialogUtils.PermissionCallback {
            override fun onAgree() {
                // The consent is stored before the deferred init runs, so later starts skip the
                // dialog and go straight to startSplash.
                MMKV.defaultMMKV().encode("PRIVACY_POLICY_KEY", true)
                AppDoSomething.doSomething?.initNormal()
                startSplash()
            }

            override fun onDisAgree() {
                finish()
            }
        })
    }

    private fun startSplash() {
        val model = ViewModelProvider(this).get(SplashViewModel::class.java)
        model.getSplashLiveData()?.observe(this) { images = it; showWhenReady() }
        model.getSplashCounterLiveData()?.observe(this) { counters = it; showWhenReady() }
        model.initConfigData()
        model.getThemeShow()
        model.getBaseJsString()
    }

    private fun showWhenReady() {
        // Starts only once both lists exist, and only the first time: index stays -1 until the
        // first image shows, so a later emission of either list does not restart the sequence.
        if (images == null || counters == null || index >= 0) return
        nextImage()
    }

    /** Shows the next image for its count of seconds (at least one), or opens the home after the last. */
    private fun nextImage() {
        // Cancels the pending tick so that a skip does not leave an extra countdown running
        // alongside the new image's own.
        handler.removeCallbacksAndMessages(null)
        val list = images!!
        index++
        if (index >= list.size) {
            openHome()
            return
        }
        val item = list[index]
        if (index == 0 || list[index - 1].type != item.type) {
            // Resets the group countdown at the first image of each type to the sum of that type's
            // counter seconds; e.g. counters (1, 3 s) and (2, 5 s) give 3 for the startup images
            // and 5 once the first ad shows.
            groupLeft = counters!!.filter { it.type == item.type }.sumOf { it.count }
        }
        Glide.with(this).load(item.url).into(findViewById<ImageView>(R.id.splash_image))
        left = maxOf(item.count, 1)
        tick()
    }

    private fun tick() {
        val item = images!![index]
        val skip = findViewById<TextView>(R.id.splash_skip)
        skip.visibility = if (counters!!.any { it.type == item.type && it.skip }) View.VISIBLE else View.GONE
        skip.text = getString(R.string.splash_skip, maxOf(groupLeft, 1))
        handler.postDelayed({
            left--
            groupLeft--
            if (left <= 0) nextImage() else tick()
        }, 1000)
    }

    /** Skips the rest of the shown group: the startup images or the ads. */
    private fun skipGroup() {
        val list = images ?: return
        if (index < 0 || index >= list.size) return
        val type = list[index].type
        // Moves to the group's last image so that nextImage steps past it, either to the next
        // group or, after the last image, to openHome.
        while (index + 1 < list.size && list[index + 1].type == type) index++
        nextImage()
    }

    private fun openHome() {
        if (done) return
        done = true
        handler.removeCallbacksAndMessages(null)
        startActivity(Intent(this, NavigateActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}

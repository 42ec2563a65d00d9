package com.fenralia.app.appfactory.dexapplication

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.fenralia.app.appfactory.utils.JPushDataInvoker
import com.fenralia.app.msgpush.AppPush

object AppInit {
    /** Glide with its image disk cache in the app's cache folder. */
    @JvmStatic
    fun initImageLoader(context: Context) {
        Glide.init(context, GlideBuilder().setDiskCache(InternalCacheDiskCacheFactory(context, "image_cache", 100L * 1024 * 1024)))
    }
}

/** A push message the user opens is reported back as read. */
fun registerPushReadOpen() {
    AppPush.readOpenListener = { messageId -> JPushDataInvoker.reportReadOpen(messageId) }
}

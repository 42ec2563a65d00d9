package com.fenralia.app.model.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

/** The app's tint colours: the configured main colour, and the short-video like colour. */
object DefaultBgUtil {
    @JvmStatic
    fun getTintColor(context: Context): Int = AppFactoryGlobalConfig.getAppServerConfigInfo(context).mainColor

    @JvmStatic
    fun getTiktokLikeTintColor(context: Context): Int = ContextCompat.getColor(context, R.color.tiktok_like_tint)
}

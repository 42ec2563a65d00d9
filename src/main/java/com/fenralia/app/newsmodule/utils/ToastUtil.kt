package com.fenralia.app.newsmodule.utils

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/** Short toasts of a text or a string resource. */
object ToastUtil {
    @JvmStatic
    fun show(context: Context, msg: String?) {
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(context: Context, @StringRes resId: Int) {
        show(context, context.getString(resId))
    }
}

package com.fenralia.app.newsmodule.utils.spider

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Following self-media users (public accounts): the toggle and the status go to the server; each
 * change is published per user id to every row and view that observes that user.
 */
object SpiderKit {

    private val statuses = HashMap<String, MutableLiveData<SpiderStatus>>()

    /**
     * Follows [userId] when not followed, unfollows otherwise. A logged-out user is sent to sign
     * in first and [call] fails. [view], when given, is selected while followed.
     */
    @JvmOverloads
    fun attention(context: Context, userId: String?, call: IAttentionCall?, view: View? = null) {
        if (!UserInfo.isLogin(context)) {
            call?.onAttentionFail()
            LoginUtils.invokeLogin(context)
            return
        }
        if (TextUtils.isEmpty(userId)) {
            call?.onAttentionFail()
            return
        }
        request(context, DataInvokeUtil.getLanmeLorApi().spiderAttention(params(context, userId!!)), call) { status ->
            view?.isSelected = status
            statuses[userId]?.value = SpiderStatus(userId, status)
        }
    }

    /** Asks the server whether the signed-in user follows [userId]. */
    fun getAttentionStatus(context: Context, userId: String?, call: IAttentionCall?) {
        if (TextUtils.isEmpty(userId)) {
            call?.onAttentionFail()
            return
        }
        request(context, DataInvokeUtil.getLanmeLorApi().spiderStatus(params(context, userId!!)), call) {}
    }

    /** [observer] receives the follow changes of [userId] while [owner] is active. */
    fun observer(owner: LifecycleOwner, observer: Observer<SpiderStatus>, userId: String?) {
        if (userId == null) return
        statuses.getOrPut(userId) { MutableLiveData() }.observe(owner, observer)
    }

    fun unObserver(owner: LifecycleOwner) {
        for (status in statuses.values) status.removeObservers(owner)
    }

    private fun params(context: Context, userId: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["userId"] = userId
        params["token"] = UserInfo.getUserInfo(context).access_token ?: ""
        return params
    }

    private fun request(context: Context, api: Observable<JSONObject>, call: IAttentionCall?, done: (Boolean) -> Unit) {
        api.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json ->
                if (json.optBoolean("state", false)) {
                    val status = json.optJSONObject("data")?.optBoolean("status", false) ?: false
                    done(status)
                    call?.onAttentionResult(status)
                } else {
                    json.optJSONObject("error")?.optString("description")?.let { Utility.showToast(context, it) }
                    call?.onAttentionFail()
                }
            }, { call?.onAttentionFail() })
    }
}

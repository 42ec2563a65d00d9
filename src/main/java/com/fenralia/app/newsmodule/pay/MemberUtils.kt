package com.fenralia.app.newsmodule.pay

import com.fenralia.app.assembly.app.AppDoSomething
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import org.json.JSONObject

object MemberUtils {
    /** The signed-in member's info (balance and so on) as last loaded from the server. */
    var memberInfo: JSONObject? = null
        private set

    /** Reloads the signed-in member's info; a failed load keeps the last one. */
    fun refreshMemberInfo() {
        val user = UserInfo.getUserInfo(AppDoSomething.doSomething.app)
        if (!user.isLogin) return
        DataInvokeUtil.getLanmeLorApi().getMemberInfo(user.userid)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ json -> if (json.optBoolean("state", false)) memberInfo = json.optJSONObject("data") }, { it.printStackTrace() })
    }
}

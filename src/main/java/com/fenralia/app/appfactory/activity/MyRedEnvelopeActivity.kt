/*
 * Lists the signed-in user's red envelopes and reloads them from the server each time the screen
 * resumes. onCreate wires the back button and the list to the adapter. onResume checks the login,
 * cancels any earlier request and starts a new one. The answer either fills the adapter or shows a
 * toast, and the one request handle is disposed again in onDestroy.
 */
package com.fenralia.app.appfactory.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseAdapter
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.adaptor.MyWaitRedEnvelopeViewHolder
import com.fenralia.app.appfactory.model.RedEnvelopeData
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.google.gson.Gson
import io.reactivex.disposables.Disposable

/** The signed-in user's red envelopes, each claimable from its row; signs the user in first. */
class MyRedEnvelopeActivity : AppCompatActivity() {
    private val adapter = object : BaseAdapter<RedEnvelopeData>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RedEnvelopeData> =
            MyWaitRedEnvelopeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_wait_red_envelope, parent, false))
    }
    private var request: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_red_envelope)
        findViewById<View>(R.id.redEnvelopeBack).setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.redEnvelopeList)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        val user = UserInfo.getUserInfo(this)
        if (!user.isLogin) {
            LoginUtils.invokeLogin(this)
            // Finishing here keeps this screen from resuming after the login screen, so the user
            // has to open it again.
            finish()
            return
        }
        // Cancels the previous load, so an older answer cannot arrive after a newer one and
        // overwrite the list.
        request?.dispose()
        request = DataInvokeUtil.getLanmeLorApi().getMyRedEnvelopes(user.userid)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ json ->
                val array = json.optJSONArray("data")
                // A false or missing state, or a missing data array, counts as failure. The
                // server's error description is shown when one is present, otherwise the local
                // load-failed text.
                if (!json.optBoolean("state", false) || array == null) {
                    Utility.showToast(this, json.optJSONObject("error")?.optString("description") ?: getString(R.string.red_envelope_load_failed))
                    return@subscribe
                }
                adapter.setData(Gson().fromJson(array.toString(), Array<RedEnvelopeData>::class.java).toList())
                // Runs only after a successful load, so the empty notice matches the list just
                // shown. For example, an answer whose data is [] shows it.
                findViewById<View>(R.id.redEnvelopeEmpty).visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
            }, { Utility.showToast(this, getString(R.string.red_envelope_load_failed)) })
    }

    override fun onDestroy() {
        super.onDestroy()
        request?.dispose()
    }
}

/*
 * Binds one row in a list of red envelopes that are waiting to be claimed, and sends a claim
 * request when the row's state button is tapped. onBindViewHolder fills in the title, deadline and
 * amount, and uses status to choose between the claimed look and the claimable look. The click
 * listener is set once in init and calls getRedEnvelope. Its observer restyles the button on
 * success, or turns clicking back on when the server refuses or the call fails. Because holders
 * are reused, the tap stores the bound object in itemView.tag, and the success path compares
 * against it by identity before it touches the view.
 */
package com.fenralia.app.appfactory.adaptor

import android.util.Log
import android.view.View
import android.widget.TextView

import com.base.BaseAdapter
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.RedEnvelopeData
import com.fenralia.app.assembly.util.DrawableUtils
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.newsmodule.pay.MemberUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.HashMap

import org.json.JSONObject

class MyWaitRedEnvelopeViewHolder(itemView: View) : BaseAdapter.BaseViewHolder<RedEnvelopeData>(itemView) {

    private val mTvRedEnvelopeState = itemView.findViewById<TextView>(R.id.tv_red_envelope_state)
    private val mTvRedEnvelopeTitle = itemView.findViewById<TextView>(R.id.tv_title)
    private val mTvRedEnvelopeEndTime = itemView.findViewById<TextView>(R.id.tv_time)
    private val mTvRedEnvelopeMoney = itemView.findViewById<TextView>(R.id.tv_money)
    private var mRedEnvelopeState = false

    init {
        // The listener is attached once per holder, not once per bind, so it acts on whatever
        // mData is bound when the tap happens.
        mTvRedEnvelopeState.setOnClickListener { view ->
            AutoTrackerAgent.onViewClick(view)
            if (!mRedEnvelopeState) {
                // The click is disabled before the request so a second tap cannot send a duplicate
                // claim. It is re-enabled when the server refuses or the claim fails.
                view.isClickable = false
                // This records which data object was bound at tap time. onNext compares the tag
                // with mData by reference to detect whether the holder has since been rebound to
                // another row.
                itemView.tag = mData
                getRedEnvelope()
            }
        }
    }

    override fun onBindViewHolder(
        position: Int,
        data: RedEnvelopeData,
        adapter: BaseAdapter<RedEnvelopeData>
    ) {
        super.onBindViewHolder(position, data, adapter)
        mTvRedEnvelopeTitle.text = mData?.scene_name
        mTvRedEnvelopeEndTime.text = String.format("%s前可领取", mData?.end_time_format)
        mTvRedEnvelopeMoney.text = mData?.receive_price
        // Status 1 means already claimed. The row gets the claimed background and text, and the
        // button stays non-clickable; any other status shows the claim button.
        if (mData?.status == 1) {
            // A rounded solid background whose radius comes from dimen15, truncated to whole
            // pixels. The success path in onNext builds the same drawable, so both must change
            // together for claimed rows to look the same.
            val drawable =
                DrawableUtils.GradientDrawableBuilder().setColor(-0x222223)
                    .setRadius(
                        mTvRedEnvelopeState.resources.getDimension(
                            R.dimen.dimen15
                        ).toInt()
                    ).create()
            mTvRedEnvelopeState.text = "已领取"
            mTvRedEnvelopeState.background = drawable
            mTvRedEnvelopeState.isClickable = false

        } else {
            // Every field is reset here because holders are recycled. Without this, a row bound
            // after a claimed one would keep the grey background, the claimed text and the
            // disabled click.
            mTvRedEnvelopeState.setBackgroundResource(R.drawable.wait_receive_red_envelope_bg)
            mTvRedEnvelopeState.setText(R.string.red_envelope_receive)
            mTvRedEnvelopeState.isClickable = true
        }
    }

    /**
     * Sends user_id, type "1" and the envelope's red_code to the claim endpoint. Only the JSON
     * body passed to onNext decides between the success and failure handling.
     */
    private fun getRedEnvelope() {
        if (mData == null) {
            Log.e(tag, "mData is null ")
            return
        }
        val map = HashMap<String, String>()
        val userid = UserInfo.getUserInfo(itemView.context).userid
        map["user_id"] = userid
        map["type"] = "1"
        val redCode = mData!!.red_code
        map["red_code"] = redCode
        DataInvokeUtil.getLanmeLorApi().receiveRedEnvelope(map)
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(jsonObject: JSONObject) {
                    try {
                        // A missing or false "state" field counts as a refusal and goes to the
                        // else branch.
                        if (jsonObject.optBoolean("state", false)) {
                            // 视图已复用到其他数据时不再更新
                            if (itemView.tag !== mData) return
                            val drawable =
                                DrawableUtils.GradientDrawableBuilder().setColor(-0x222223)
                                    .setRadius(
                                        mTvRedEnvelopeState.resources.getDimension(
                                            R.dimen.dimen15
                                        ).toInt()
                                    ).create()
                            mTvRedEnvelopeState.background = drawable
                            mTvRedEnvelopeState.text = "已领取"
                            // Setting status on the shared data object makes a later rebind of
                            // this row go through the claimed branch of onBindViewHolder instead
                            // of showing the button again.
                            mData?.status = 1
                            MemberUtils.refreshMemberInfo()
                        } else {
                            // If the response has no "error" object, optJSONObject returns null
                            // and the optString call throws. The catch block below then shows the
                            // generic failure toast instead.
                            Utility.showToast(
                                itemView.context,
                                jsonObject.optJSONObject("error").optString("description")
                            )
                            // Clicking is turned back on so the user can retry after a refusal.
                            mTvRedEnvelopeState.isClickable = true
                        }
                    } catch (e: Exception) {
                        Utility.showToast(itemView.context, "领取红包失败")
                        mTvRedEnvelopeState.isClickable = true
                    }
                }

                // Transport or stream errors never reach onNext, so clicking must also be turned
                // back on here.
                override fun onError(e: Throwable) {
                    Utility.showToast(itemView.context, "领取红包失败")
                    mTvRedEnvelopeState.isClickable = true
                }

                override fun onComplete() {
                }
            })
    }
}

/*
 * Drives one red package in a live room: a CountDownTimer reports the time left to the listener,
 * and openRed asks the server to open the package once that time is up. The answer, success or
 * failure, appears as a red popup centred on the anchor view, and a tap on it dismisses it. Each
 * instance runs at most one countdown at a time, because downTime cancels any previous one, and
 * the current timer can be read through getCountDownTimer.
 */
package com.gardavia.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenralia.app.appfactory.activity.MyRedEnvelopeActivity;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.gardavia.socket.mod.MSG_RedPackage;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** A live room's red package: the countdown until it can be opened, and opening it. */
public class RedPackage {
    public interface OnTimeDownListener {
        void updateTime(String time);

        void finishDown();
    }

    /**
     * Null until the first call to downTime.
     */
    private CountDownTimer countDownTimer;
    private OnTimeDownListener listener;

    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    public void setUpdateTimeListener(OnTimeDownListener listener) {
        this.listener = listener;
    }

    /** Counts down diff ms, telling the listener "mm:ss" each second and the end. */
    public void downTime(long diff) {
        // Cancelling first keeps two timers from reporting to the same listener.
        if (countDownTimer != null) countDownTimer.cancel();
        // Ticks every 1000 ms; a diff of 0 or less finishes at once, without a tick.
        countDownTimer = new CountDownTimer(diff, 1000) {
            @Override
            public void onTick(long left) {
                // The remaining milliseconds are formatted as minutes and seconds of a Date in the
                // default time zone; in a zone with a whole-hour offset, 125000 ms reads 02:05.
                if (listener != null) listener.updateTime(new SimpleDateFormat("mm:ss").format(new Date(left)));
            }

            @Override
            public void onFinish() {
                if (listener != null) listener.finishDown();
            }
        }.start();
    }

    /** Opens the package once its countdown (diff ms) is over; the server pays it out once. */
    public void openRed(Context context, View anchor, long diff, MSG_RedPackage msg) {
        // diff is the time left as the caller counts it; any positive value only shows a wait
        // toast and sends nothing.
        if (diff > 0) {
            FunKt.toast(context, "红包还未开始，请稍候");
            return;
        }
        // The server gets the user id and the package id, the latter under red_code.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", UserInfo.getUserInfo(context).getUserid());
        map.put("red_code", msg.getId());
        DataInvokeUtil.getLanmeLorApi().openRedPackage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> show(anchor, answer(json)), e -> show(anchor, "红包领取失败"));
    }

    /**
     * On success, data.money is put into the message, with a blank amount if data is missing. On
     * failure, the server's description is shown, or the fallback text when there is no error
     * object.
     */
    private static String answer(JSONObject json) {
        if (json.optBoolean("state")) {
            JSONObject data = json.optJSONObject("data");
            return "恭喜获得 " + (data == null ? "" : data.optString("money")) + " 元";
        }
        JSONObject error = json.optJSONObject("error");
        return error == null ? "红包领取失败" : error.optString("description");
    }

    private static void show(View anchor, String text) {
        // Without a window token the anchor is no longer attached, for example because the screen
        // closed before the answer arrived, and no popup can be shown.
        if (anchor.getWindowToken() == null) return;
        TextView view = new TextView(anchor.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.parseColor("#E53935"));
        // The padding is 60 px on every side and is not scaled by density.
        view.setPadding(60, 60, 60, 60);
        // A focusable popup takes key events, so back dismisses it.
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.setOnClickListener(v -> {
            popup.dismiss();
            // a package that was won waits in the user's red envelopes, to be claimed there
            if (text.startsWith("恭喜")) anchor.getContext().startActivity(new Intent(anchor.getContext(), MyRedEnvelopeActivity.class));
        });
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}

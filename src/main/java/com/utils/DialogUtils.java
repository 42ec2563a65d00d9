/*
 * Helpers for showing dialogs: canShowDialog checks that an activity can still host one, and
 * permissionDialog builds a centred, non-cancelable two-button prompt that reports the user's
 * choice through PermissionCallback. Both methods return a fallback value instead of throwing:
 * false or null.
 */
package com.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenralia.app.reslib.R;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

public class DialogUtils {

    public interface PermissionCallback {
        void onAgree();

        void onDisAgree();
    }

    /**
     * 判断Acitivity是否可用
     */
    public static boolean canShowDialog(Activity activity) {
        try {
            if (activity != null && !activity.isFinishing()&&!activity.isDestroyed()) {
                return true;
            }
        } catch (Exception e) {
            // Any exception during the checks counts as not showable, the same as a null,
            // finishing or destroyed activity.
            return false;
        }
        return false;
    }

    /**
     * 显示权限确认对话框
     */
    public static Dialog permissionDialog(Context context, PermissionCallback callback) {
        try {
            Dialog dialog = new Dialog(context, R.style.CustomDatePickerDialog2);
            // Neither outside taps nor the back key close the dialog, so the user has to answer
            // with one of the two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // The window is set up after show(), so the layout, gravity and listeners are applied
            // to a dialog that is already visible.
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.setContentView(R.layout.dialog_sport_permission2);

            window.findViewById(R.id.repulse).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    // Each button dismisses the dialog before it reports the choice to the
                    // callback.
                    dialog.dismiss();
                    callback.onDisAgree();
                }
            });
            window.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    dialog.dismiss();
                    callback.onAgree();
                }
            });

            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must handle null when building or showing the dialog fails.
            return null;
        }
    }

}

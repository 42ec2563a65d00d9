package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenralia.app.user.standin.SignInActivity;

/** Opens the sign-in screen; a successful sign-in stores the user and posts LoginEvent. */
public class LoginUtils {

    public static void invokeLogin(Context context) {
        Intent intent = new Intent(context, SignInActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The intent comes back to onActivityResult under requestCode, RESULT_OK once signed in. */
    public static void invokeLogin(Activity activity, Intent intent, int requestCode) {
        intent.setClass(activity, SignInActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}

/*
 * Keeps the signed-in user as one Gson JSON string under a single key in private shared
 * preferences. getUserInfo never returns null: with nothing stored it gives a fresh object whose
 * empty userid reads as signed out, and logout removes the key to return to that state.
 */
package com.fenralia.app.user.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenralia.app.assembly.app.AppDoSomething;
import com.google.gson.Gson;

/** The signed-in user, kept on the device; an empty user id means nobody is signed in. */
public class UserInfo {
    private static final String PREFS = "user_info";
    private static final String KEY = "user";
    /** The app's start-up object, set at start. */
    public static AppDoSomething getMobileDecrypt;

    /**
     * Gson uses these field names as JSON keys, so renaming one loses that value for users already
     * stored; the static field is not written.
     */
    private String userid = "";
    private String access_token = "";
    private String mobile = "";
    private int livePermission;

    public static UserInfo getUserInfo(Context context) {
        String json = prefs(context).getString(KEY, null);
        UserInfo info = json == null ? null : new Gson().fromJson(json, UserInfo.class);
        return info == null ? new UserInfo() : info;
    }

    public static boolean isLogin(Context context) {
        return getUserInfo(context).isLogin();
    }

    /** Stores this user as the signed-in one. */
    public void save(Context context) {
        // apply writes to disk in the background, but a getUserInfo straight after already reads
        // the new value.
        prefs(context).edit().putString(KEY, new Gson().toJson(this)).apply();
    }

    public static void logout(Context context) {
        prefs(context).edit().remove(KEY).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(userid);
    }

    public String getUserid() {
        return userid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getMobile() {
        return mobile;
    }

    public int getLivePermission() {
        return livePermission;
    }

}

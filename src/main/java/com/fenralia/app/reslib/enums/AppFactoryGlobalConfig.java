package com.fenralia.app.reslib.enums;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.fenralia.app.assembly.app.AppDoSomething;
import com.fenralia.app.assembly.util.AssetsManager;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.config.NewsDetailStyleConfig;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's global configuration: the server config (its "data" object) that the splash loads and
 * every screen reads.
 */
public class AppFactoryGlobalConfig {
    private static ServerAppConfigInfo serverAppConfigInfo;

    /** The config as it stands now; the splash fills it with initServerConfig. */
    public static synchronized ServerAppConfigInfo getAppServerConfigInfoByCure(Context context) {
        if (serverAppConfigInfo == null) {
            serverAppConfigInfo = new ServerAppConfigInfo();
        }
        return serverAppConfigInfo;
    }

    /** The config; when nothing has filled it yet, it is read from the cached server config, else the bundled one. */
    public static synchronized ServerAppConfigInfo getAppServerConfigInfo(Context context) {
        ServerAppConfigInfo info = getAppServerConfigInfoByCure(context);
        if (!info.initialized) {
            try {
                String text = MMKV.defaultMMKV().getString("CACHE_CONFIGURATION", "");
                if (TextUtils.isEmpty(text)) {
                    text = AssetsManager.getTextFromAssetsFile(context, context.getString(R.string.app_global_configpath));
                }
                info.initServerConfig(new JSONObject(text).optJSONObject("data"), context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /** The placeholder shown while an image loads or when it fails. */
    public static Drawable getDefaultImageLoadDrawable() {
        return ContextCompat.getDrawable(AppDoSomething.doSomething.getApp(), R.drawable.default_image_load);
    }

    public static class ServerAppConfigInfo {
        boolean initialized;
        /** Startup images, null when the config has none. */
        public List<String> starting_imgs_arr;
        /** "1" lets the user skip the startup images. */
        public String startImageIsSkip = "0";
        /** 1: show a start ad; ad_type 1 back-end ads, 2 the SSP ad at position_id. */
        public int is_ad;
        public int ad_type;
        public int position_id;
        public int mainColor = Color.parseColor("#D81E06");
        /** "1": lists show placeholder rows while they load. */
        public String content_list = "0";
        public SharePoster share_poster;
        public NewsDetailStyleConfig newsDetailConfig = new NewsDetailStyleConfig();
        public OtherFunction otherFunction = new OtherFunction();

        public OtherFunction getOtherFunction() {
            return otherFunction;
        }

        /** Takes the config's data object; a null one leaves the config as it is. */
        public void initServerConfig(JSONObject data, Context context) {
            if (data == null) {
                return;
            }
            JSONArray images = data.optJSONArray("starting_imgs_arr");
            starting_imgs_arr = null;
            if (images != null) {
                starting_imgs_arr = new ArrayList<>();
                for (int i = 0; i < images.length(); i++) {
                    starting_imgs_arr.add(images.optString(i));
                }
            }
            startImageIsSkip = data.optString("startImageIsSkip", "0");
            is_ad = data.optInt("is_ad");
            ad_type = data.optInt("ad_type");
            position_id = data.optInt("position_id");
            String color = data.optString("mainColor");
            if (!TextUtils.isEmpty(color)) {
                mainColor = Color.parseColor(color);
            }
            content_list = data.optString("content_list", "0");
            Gson gson = new Gson();
            JSONObject poster = data.optJSONObject("share_poster");
            share_poster = poster == null ? null : gson.fromJson(poster.toString(), SharePoster.class);
            JSONObject function = data.optJSONObject("otherFunction");
            otherFunction = function == null ? new OtherFunction() : gson.fromJson(function.toString(), OtherFunction.class);
            JSONObject detail = data.optJSONObject("newsDetailConfig");
            newsDetailConfig = detail == null ? new NewsDetailStyleConfig() : gson.fromJson(detail.toString(), NewsDetailStyleConfig.class);
            JSONObject show = data.optJSONObject("show_switch");
            GlobalSwitch.allowShowHitCount = show != null && show.optInt("show_hit_count") == 1;
            GlobalSwitch.allowShowInteractionCount = show != null && show.optInt("show_interaction_count") == 1;
            GlobalSwitch.allowShowPublishDate = show != null && show.optInt("show_publish_date") == 1;
            GlobalSwitch.allowShowSource = show != null && show.optInt("show_source") == 1;
            GlobalSwitch.allowShowComment = show != null && show.optInt("show_comment") == 1;
            initialized = true;
        }

        /** The share poster: is_poster 1 offers the poster share. */
        public static class SharePoster {
            public int is_poster;
        }

        public static class OtherFunction {
            /** Minutes before a live start within which it can no longer be booked. */
            public int push_appointment_time;
            /** The limit that VideoPlayer.setPlayedTime puts on a live video's played time. */
            public int micro_progress_bar_time_limit;
        }

        /** Values of the other config, loaded on every start (OtherConfigReceiver). */
        public static class OtherConfig {
            /** 1: video posters are cut to fill their frame. */
            public static int img_cut;
        }
    }
}

package com.alveto.appfactnet.basic;

import android.content.Context;

import com.alveto.appfactnet.utils.LogUtil;
import com.fenralia.app.reslib.R;

import java.util.LinkedHashMap;
import java.util.Map;

/** The network SDK's settings: what SignInterceptor adds to and signs into every request. */
public class AppfacNetSDK {
    /** The signing secret, shared with the server. */
    public static String Sign = "";
    public static String TenantId = "";
    public static String APP_ID_VALUE = "";
    public static String Cms_App_Id = "";
    public static String HTTPInterfaceVersion = "";
    public static String APP_VERSION_CODE = "";
    public static boolean IsBirdLanguage = false;
    public static String API_LANGUAGE = "";
    /** Further parameters added to every request. */
    public static Map<String, String> OtherMfsignArgs = new LinkedHashMap<>();
    private static boolean initialized;

    /** Reads the settings of this app; log turns the request log on. */
    public static void init(Context context, boolean log) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Sign = app.getString(R.string.appfac_sign);
        TenantId = app.getString(R.string.appfac_tenant_id);
        APP_ID_VALUE = app.getString(R.string.appfac_app_id);
        Cms_App_Id = app.getString(R.string.appfac_cms_app_id);
        HTTPInterfaceVersion = app.getString(R.string.appfac_api_version);
        IsBirdLanguage = app.getResources().getBoolean(R.bool.appfac_bird_language);
        API_LANGUAGE = app.getString(R.string.appfac_api_language);
        try {
            APP_VERSION_CODE = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            APP_VERSION_CODE = "";
        }
        LogUtil.enabled = log;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}

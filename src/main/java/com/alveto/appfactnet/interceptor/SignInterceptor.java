/*
 * Signs each outgoing OkHttp request by collecting its parameters, adding default ones, hashing
 * them with a timestamp and the SDK's Sign value, and sending the result as headers. Form bodies
 * are rebuilt with the defaults appended. Any other request, with no body or a non-form body, has
 * its URL query parsed, extended and rewritten instead. addParam fills the hashed map and, when
 * given, the form builder in the same pass, so the sent fields match the signed ones. The
 * containEmptyKeyValue flag decides whether empty values survive both URL parsing and query
 * rebuilding.
 */
package com.alveto.appfactnet.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.alveto.appfactnet.basic.AppfacNetSDK;
import com.alveto.appfactnet.utils.LogUtil;
import com.alveto.appfactnet.utils.Md5Encryption;
import com.alveto.appfactnet.utils.StringSort;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 *  Appfac签名拦截器
 */
public class SignInterceptor implements Interceptor {
    /**
     * Static, so when set it affects every instance: addParam then also adds a millisecond random
     * value and no_cache=yes to each request that lacks them.
     */
    public static boolean devMod = false;
    /**
     * When true, parameters with empty values, or names with no '=', are kept in the parsed map
     * and in the rebuilt query instead of being dropped.
     */
    public boolean containEmptyKeyValue = false;

    private static final String TAG = "SignInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The builder starts from the incoming request, so its existing headers stay; addHeader
        // appends the signing headers alongside them.
        Request.Builder builder = chain.request().newBuilder();
        RequestBody originalRequestBody = chain.request().body();
        String toMd5 = "";
        String sign = "";
        String timestamp = "";
        long timestampMillis = 0;
        RequestBody signedBody = null;
        if (originalRequestBody != null) {
            Buffer requestBuffer = new Buffer();
            originalRequestBody.writeTo(requestBuffer);

            // A repeated form name keeps only its last value in this map, while the rebuilt form
            // carries every copy.
            Map<String, String> param = new LinkedHashMap<String, String>();
            if (originalRequestBody instanceof FormBody) {
                FormBody.Builder form = new FormBody.Builder();
                FormBody originalBody = (FormBody) originalRequestBody;
                for (int i = 0; i < originalBody.size(); i++) {
                    // Encoded name and value go into the new form unchanged, while the decoded
                    // pair goes into the map that is hashed.
                    form.addEncoded(originalBody.encodedName(i), originalBody.encodedValue(i));
                    param.put(originalBody.name(i), originalBody.value(i));
                }
                param = addParam(param, form);
                timestampMillis = System.currentTimeMillis();
                toMd5 = StringSort.getMapSortKeyValue(StringSort.sortMap(param));
                timestamp = (timestampMillis / 1000) + "";
                // The hashed string is the key-value text, then "sign_timestamp=", the seconds,
                // the full millis and Sign; for millis 5123 the middle part is
                // "sign_timestamp=55123".
                sign = Md5Encryption.md5(toMd5 + "sign_timestamp=" + (timestampMillis / 1000) + "" + timestampMillis + "" + AppfacNetSDK.Sign);
                builder.addHeader("sign-timestamp", timestamp);
                // sign-guid carries the millisecond value and sign-timestamp the seconds, the two
                // numbers appended before hashing.
                builder.addHeader("sign-guid", timestampMillis + "");
                builder.addHeader("sign-re", sign);
                // The tenant and app headers are added only when TenantId is non-null.
                if (null != AppfacNetSDK.TenantId) {
                    builder.addHeader("tenantid", AppfacNetSDK.TenantId);
                    builder.addHeader("app_id", AppfacNetSDK.APP_ID_VALUE);
                }
                signedBody = form.build();
            }
        }
        String url = chain.request().url().toString();
        // Requests with no body or a non-form body keep their original body and are signed over
        // URL parameters only.
        if (signedBody == null) {
            Map<String, String> param = getUrlParams(chain.request().url().toString());

            param = addParam(param, null);
            toMd5 = StringSort.getMapSortKeyValue(StringSort.sortMap(param));
            timestampMillis = System.currentTimeMillis();
            timestamp = (timestampMillis / 1000) + "";
            sign = Md5Encryption.md5(toMd5 + "sign_timestamp=" + (timestampMillis / 1000) + "" + timestampMillis + "" + AppfacNetSDK.Sign);
            builder.addHeader("sign-timestamp", timestamp);
            builder.addHeader("sign-guid", timestampMillis + "");
            builder.addHeader("sign-re", sign);
            // The tenant and app headers are sent only when TenantId is set, as on the form path.
            if (null != AppfacNetSDK.TenantId) {
                builder.addHeader("tenantid", AppfacNetSDK.TenantId);
                builder.addHeader("app_id", AppfacNetSDK.APP_ID_VALUE);
            }
            // The query is rebuilt from the extended map, so the defaults added above travel in
            // the URL.
            String sort = parseMap2HTTPParam(param);
            String query = new URL(url).getQuery();

            url = url.replace(TextUtils.isEmpty(query) ? "" : query, "").replace("?", "") + "?" + sort;
        }
        // The original HTTP method is kept, paired with the rebuilt form when there is one and
        // otherwise with the untouched body.
        builder.method(chain.request().method(), signedBody == null ? chain.request().body() : signedBody);
        builder.url(url);
        Request request = builder.build();
        // Logging sits in its own try block so that a failure there still lets the request
        // proceed.
        try {
            LogUtil.logw(TAG, (request.url().toString()) + "\n headers :" + request.headers() + " \n sort value " + toMd5 + " \n toMd5 : " + toMd5 + "sign_timestamp=" + (timestampMillis / 1000) + "" + timestampMillis + "\n md5 is " + Md5Encryption.md5(toMd5 + "sign_timestamp=" + (timestampMillis / 1000) + "" + timestampMillis + "" + AppfacNetSDK.Sign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chain.proceed(request);
    }

    /**
     * Joins the entries in iteration order as name=value pairs, with both parts encoded by
     * Uri.encode; {a:"1", b:"x y"} gives "a=1&b=x%20y", and a null or empty map gives "".
     */
    public String parseMap2HTTPParam(Map<String, String> param) {

        String sort = "";

        if (param == null || param.isEmpty()) {
            return sort;
        }
        Iterator<Map.Entry<String, String>> iterator = param.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // An empty value is skipped unless containEmptyKeyValue is set.
            if (!TextUtils.isEmpty(entry.getValue()) || containEmptyKeyValue) {
                sort += Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                if (iterator.hasNext()) {
                    sort += "&";
                }
            }
        }
        return sort;
    }

    /**
     * add some default Param
     */
    public Map<String, String> addParam(Map<String, String> param, FormBody.Builder form) {


        // Each default is added only when the key is missing, so values already supplied by the
        // caller win.
        if (!param.containsKey("api_version")) {
            param.put("api_version", AppfacNetSDK.HTTPInterfaceVersion);
            if (form != null) {
                form.add("api_version", AppfacNetSDK.HTTPInterfaceVersion);
            }
        }
        // tenantid goes into the map even when null, but it is added to the form only when
        // non-null.
        if (!param.containsKey("tenantid")) {
            param.put("tenantid", AppfacNetSDK.TenantId);
            if (form != null && AppfacNetSDK.TenantId != null) {
                form.add("tenantid", AppfacNetSDK.TenantId);
            }
        }
        if (!param.containsKey("client")) {
            param.put("client", "android");
            if (form != null) {
                form.add("client", "android");
            }
        }
        if (!param.containsKey("cms_app_id")) {
            param.put("cms_app_id", AppfacNetSDK.Cms_App_Id);
            if (form != null) {
                form.add("cms_app_id", AppfacNetSDK.Cms_App_Id);
            }
        }
        if (!param.containsKey("app_id")) {
            param.put("app_id", AppfacNetSDK.APP_ID_VALUE);
            if (form != null) {
                form.add("app_id", AppfacNetSDK.APP_ID_VALUE);
            }
        }
        if (!param.containsKey("app_version")) {
            param.put("app_version", AppfacNetSDK.APP_VERSION_CODE);
            if (form != null) {
                form.add("app_version", AppfacNetSDK.APP_VERSION_CODE);
            }
        }
        // language is added only when IsBirdLanguage is true, and it goes into the form with
        // addEncoded, so its value is used as already encoded.
        if (AppfacNetSDK.IsBirdLanguage && !param.containsKey("language")) {
            param.put("language", AppfacNetSDK.API_LANGUAGE);
            if (form != null) {
                form.addEncoded("language", AppfacNetSDK.API_LANGUAGE);
            }
        }
        // The millisecond random value makes the parameters, and hence the signature, differ on
        // each call.
        if (devMod) {
            if (!param.containsKey("mcloud_appfacapi_random")) {
                String random = System.currentTimeMillis() + "";
                param.put("mcloud_appfacapi_random", random);
                if (form != null) {
                    form.addEncoded("mcloud_appfacapi_random", random);
                }
            }
            if (!param.containsKey("no_cache")) {
                param.put("no_cache", "yes");
                if (form != null) {
                    form.addEncoded("no_cache", "yes");
                }
            }
        }

        // Extra arguments are applied after the built-in defaults, so a built-in key already
        // present is not overwritten.
        Iterator<Map.Entry<String, String>> entries = AppfacNetSDK.OtherMfsignArgs.entrySet().iterator();

        while (entries != null && entries.hasNext()) {
            Map.Entry<String, String> otherMfsign = entries.next();

            if (!param.containsKey(otherMfsign.getKey())) {
                param.put(otherMfsign.getKey(), otherMfsign.getValue());
                if (form != null) {
                    form.add(otherMfsign.getKey(), otherMfsign.getValue());
                }
            }
        }

        // Returns the same map instance it was given, now with the defaults added.
        return param;
    }

    /**
     * Hashes the key-value text followed directly by Sign, without the timestamp part that
     * intercept inserts.
     */
    public String getSign(Map<String, String> param) {

        String toMd5 = StringSort.getMapSortKeyValue(StringSort.sortMap(param));
        toMd5 += AppfacNetSDK.Sign;
        return Md5Encryption.md5(toMd5);
    }

    /**
     * 获取链接中的参数为map
     */
    public HashMap<String, String> getUrlParams(String url) {
        // A LinkedHashMap keeps the query's parameter order for the rebuilt URL.
        HashMap<String, String> map = new LinkedHashMap<String, String>();

        if (url == null || url.equals("") || !url.contains("?")) {
            return map;
        }
        // Everything after the first '?' is read as the query; each name and value is decoded
        // after the split, so an encoded '&', '=' or '?' stays inside its value.
        url = url.substring(url.indexOf("?") + 1);

        // For "a=1&b=&c" this yields {a=1} when containEmptyKeyValue is false, and {a=1, b=, c=}
        // when it is true.
        if (url.contains("&")) {
            String[] arrSplit = url.split("&");

            for (int i = 0; arrSplit != null && i < arrSplit.length; i++) {
                String strSplit = arrSplit[i];

                if (TextUtils.isEmpty(strSplit)) {
                    continue;
                }

                // Only the first '=' splits a pair, so "k=x=y" gives key "k" and value "x=y".
                int index = strSplit.indexOf("=");

                if (index != -1) {
                    String key = decode(strSplit.substring(0, index));
                    String value = decode(strSplit.substring(index + 1));
                    if (TextUtils.isEmpty(value) && !containEmptyKeyValue) {

                    } else
                        map.put(key, value);
                } else {
                    if (containEmptyKeyValue) {
                        // 只有参数没有值，以空值加入
                        map.put(decode(strSplit), "");
                    }
                }
            }
        } else {
            // A query with no '&' is one pair and follows the same empty-value rules as the loop
            // above.
            int index = url.indexOf("=");

            if (TextUtils.isEmpty(url)) {
                return map;
            }

            if (index != -1) {
                String key = decode(url.substring(0, index));
                String value = decode(url.substring(index + 1));
                if (!TextUtils.isEmpty(value)) {
                    map.put(key, value);
                } else {
                    if (containEmptyKeyValue) {
                        map.put(key, value);
                    }
                }
            } else {
                if (containEmptyKeyValue) {
                    // 只有参数没有值，以空值加入
                    map.put(decode(url), "");
                }
            }
        }
        return map;
    }

    /**
     * Decodes as UTF-8; if decoding throws, for example on a malformed "%zz", the raw text is
     * returned unchanged.
     */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }
}

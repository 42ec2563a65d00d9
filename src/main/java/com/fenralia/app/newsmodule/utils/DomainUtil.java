package com.fenralia.app.newsmodule.utils;

import android.net.Uri;

/** The host part of a link. */
public class DomainUtil {
    public static String getDomain(String url) {
        if (url == null) return "";
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }
}

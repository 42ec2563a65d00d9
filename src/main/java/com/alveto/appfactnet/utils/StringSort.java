package com.alveto.appfactnet.utils;

import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

/** Puts request parameters in the order the signature uses. */
public class StringSort {

    /** The parameters sorted by name. */
    public static Map<String, String> sortMap(Map<String, String> map) {
        return new TreeMap<>(map);
    }

    /** "name=value&" for each parameter in the map's order; parameters without a value are left out. */
    public static String getMapSortKeyValue(Map<String, String> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        return text.toString();
    }
}

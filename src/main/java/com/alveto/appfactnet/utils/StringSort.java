package com.alveto.appfactnet.utils;

import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

/** Puts request parameters in the order the signature uses. */
public class StringSort {

    /** Sorts the parameters by name, in the given map itself (the query is rebuilt from it), and returns it. */
    public static Map<String, String> sortMap(Map<String, String> map) {
        Map<String, String> sorted = new TreeMap<>(map);
        map.clear();
        map.putAll(sorted);
        return map;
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

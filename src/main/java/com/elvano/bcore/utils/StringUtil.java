/*
 * Converts values to text with nulls as "", and flattens JSON objects into string maps.
 */
package com.elvano.bcore.utils;

import com.elvano.android.framework.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * "" for null, else the value's string form.
     */
    public static String toString(Object object) {
        return object == null ? "" : object.toString();
    }

    /**
     * Copies each top-level entry with its value turned to text, so null values become "" and
     * others their toString(); a null json gives an empty map.
     */
    public static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json != null) {
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                map.put(entry.getKey(), toString(entry.getValue()));
            }
        }
        return map;
    }
}

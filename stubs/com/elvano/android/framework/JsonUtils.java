/*
 * Stand-in for the JSON parser of the maker's framework library (com.elvano.android.framework),
 * which cannot be had: parses with org.json into the library's JSONObject and JSONArray.
 */
package com.elvano.android.framework;

import android.text.TextUtils;

import com.elvano.android.framework.json.JSONArray;
import com.elvano.android.framework.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

public class JsonUtils {

    /** Null for empty or malformed text. */
    public static JSONObject parseObject(String text) {
        return parseObject(text, JSONObject.class);
    }

    /** Fills a new instance of the given Map type; null for empty or malformed text. */
    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Class<T> type) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            Map<String, Object> map = (Map<String, Object>) type.newInstance();
            fill(map, new org.json.JSONObject(text));
            return (T) map;
        } catch (Exception e) {
            return null;
        }
    }

    private static void fill(Map<String, Object> map, org.json.JSONObject source) {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, convert(source.opt(key)));
        }
    }

    private static Object convert(Object value) {
        if (value instanceof org.json.JSONObject) {
            JSONObject object = new JSONObject();
            fill(object, (org.json.JSONObject) value);
            return object;
        }
        if (value instanceof org.json.JSONArray) {
            org.json.JSONArray source = (org.json.JSONArray) value;
            JSONArray array = new JSONArray();
            for (int i = 0; i < source.length(); i++) {
                array.add(convert(source.opt(i)));
            }
            return array;
        }
        return value == org.json.JSONObject.NULL ? null : value;
    }
}

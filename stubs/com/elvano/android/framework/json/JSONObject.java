/*
 * Stand-in for the JSON object of the maker's framework library (com.elvano.android.framework),
 * which cannot be had: a Map of String to Object that hands on to org.json for writing.
 */
package com.elvano.android.framework.json;

import java.util.HashMap;

public class JSONObject extends HashMap<String, Object> {

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public JSONObject getJSONObject(String key) {
        Object value = get(key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public JSONArray getJSONArray(String key) {
        Object value = get(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public String toJSONString() {
        return new org.json.JSONObject(this).toString();
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}

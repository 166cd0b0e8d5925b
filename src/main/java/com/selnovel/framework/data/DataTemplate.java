package com.selnovel.framework.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Config maps kept by id.
 */
public class DataTemplate {
    private Map<String, Map<String, String>> mMaps = new HashMap<String, Map<String, String>>();

    public Map<String, Map<String, String>> getMaps() {
        return mMaps;
    }

    public void setMap(Map<String, String> map, String id) {
        mMaps.put(id, map);
    }

    /**
     * The value of key in the map stored under id, or defaultValue when either is absent.
     */
    public String getData(String id, String key, String defaultValue) {
        Map<String, String> map = mMaps.get(id);
        String value = map == null ? null : map.get(key);
        return value == null ? defaultValue : value;
    }
}

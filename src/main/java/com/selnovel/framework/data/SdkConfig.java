/*
 * Looks up SDK entries by the value stored under the JAR_NAME key; DataTemplate's getMaps() holds
 * those entries as id-to-property maps. Both lookups scan the entries in turn and stop at the
 * first match, so with duplicate names the result depends on the map's iteration order.
 */
package com.selnovel.framework.data;

import android.text.TextUtils;

import com.selnovel.framework.AthenaPublicVariables;

import java.util.HashMap;
import java.util.Map;

public class SdkConfig extends DataTemplate {
    
    private static class InstanceImpl {
        private static final SdkConfig mInstance = new SdkConfig();
    }

    public static SdkConfig getInstance() {
        return InstanceImpl.mInstance;
    }

    private SdkConfig() {
    }

    public Map<String, String> getMapByName(String sdkName) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(sdkName)) {
            return map;
        }
        // Example: with {"7": {JAR_NAME: "pay"}}, getMapByName("pay") returns that inner map
        // itself and getSdkIdByName("pay") returns "7". An unknown or empty name gives a new empty
        // map here and null in getSdkIdByName.
        Map<String, Map<String, String>> maps = getMaps();
        for (Map.Entry<String, Map<String, String>> entry : maps.entrySet()) {
            if (sdkName.equals(entry.getValue().get(AthenaPublicVariables.JAR_NAME))) {
                return entry.getValue();
            }
        }
        return map;
    }

    public String getSdkIdByName(String sdkName) {
        if (TextUtils.isEmpty(sdkName)) {
            return null;
        }
        Map<String, Map<String, String>> maps = getMaps();
        for (Map.Entry<String, Map<String, String>> entry : maps.entrySet()) {
            if (sdkName.equals(entry.getValue().get(AthenaPublicVariables.JAR_NAME))) {
                return entry.getKey();
            }
        }
        return null;
    }
}

/*
 * Turns the version document that ConfigHandler reads from sp_version into display strings for
 * three groups: third, plugin and frame. In each group, login_version renders as "name(version)"
 * and the pay_version array renders as such entries joined by "|". getFrameVersion and
 * getPluginVersion join login and pay parts with "|", skipping empty ones, while the third group
 * is exposed as two separate getters.
 */
package com.elvano.bcore.module.config;

import android.text.TextUtils;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONArray;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;

import java.util.Iterator;

public class ConfigVersion {

    private static class InstanceImpl {
        private static final ConfigVersion mInstance = new ConfigVersion();
    }

    /**
     * Each version string stays "" until init finds its group, and keeps its last value when a
     * later init lacks that group.
     */
    private String thirdLoginVersion = "";

    private String thirdPayVersion = "";

    private String pluginLoginVersion = "";

    private String pluginPayVersion = "";

    private String frameLoginVersion = "";

    private String framePayVersion = "";

    private ConfigVersion() {
    }

    public static ConfigVersion getInstance() {
        return InstanceImpl.mInstance;
    }

    private void parseFrameVersion(final JSONObject frameVersion) {
        if (frameVersion != null) {
            frameLoginVersion = parseLoginName( frameVersion.getJSONObject( "login_version" ) );
            framePayVersion = parsePayName( frameVersion.getJSONArray( "pay_version" ) );
        }
    }

    /**
     * Null gives ""; e.g. channel_name "a" and channel_version "1" give "a(1)".
     */
    private String parseLoginName(final JSONObject loginVersion) {
        return loginVersion == null ? "" : loginVersion.getString( "channel_name" ) + "(" + loginVersion.getString( "channel_version" ) + ")";
    }

    /**
     * Non-object entries are skipped, and "|" is added only after the first rendered entry, e.g.
     * two entries give "a(1)|b(2)". A null array or one with no objects gives "".
     */
    private String parsePayName(final JSONArray payVersion) {
        if (payVersion != null) {
            StringBuffer payBuffer = new StringBuffer();
            Iterator<Object> iterator = payVersion.iterator();
            while (iterator.hasNext()) {
                Object temp = iterator.next();
                if (!(temp instanceof JSONObject)) {
                    continue;
                }
                JSONObject payObject = (JSONObject) temp;
                if (payBuffer.length() <= 0) {
                    payBuffer.append( payObject.getString( "channel_name" ) + "(" + payObject.getString( "channel_version" ) + ")" );
                } else {
                    payBuffer.append( "|" + payObject.getString( "channel_name" ) + "(" + payObject.getString( "channel_version" ) + ")" );
                }
            }
            return payBuffer.toString();
        }
        return "";
    }

    private void parsePluginVersion(final JSONObject pluginVersion) {
        if (pluginVersion != null) {
            pluginLoginVersion = parseLoginName( pluginVersion.getJSONObject( "login_version" ) );
            pluginPayVersion = parsePayName( pluginVersion.getJSONArray( "pay_version" ) );
        }
    }

    private void parseThirdVersion(final JSONObject thirdVersion) {
        if (thirdVersion != null) {
            thirdLoginVersion = parseLoginName( thirdVersion.getJSONObject( "login_version" ) );
            thirdPayVersion = parsePayName( thirdVersion.getJSONArray( "pay_version" ) );
        }
    }

    /**
     * Example: login "a(1)" with empty pay returns "a(1)"; with pay "b(2)|c(3)" it returns
     * "a(1)|b(2)|c(3)".
     */
    public String getFrameVersion() {
        if (TextUtils.isEmpty( frameLoginVersion ) && TextUtils.isEmpty( framePayVersion )) {
            return "";
        } else if (TextUtils.isEmpty( frameLoginVersion )) {
            return framePayVersion;
        } else if (TextUtils.isEmpty( framePayVersion )) {
            return frameLoginVersion;
        }
        return frameLoginVersion + "|" + framePayVersion;
    }

    public String getPluginVersion() {
        if (TextUtils.isEmpty( pluginLoginVersion ) && TextUtils.isEmpty( pluginPayVersion )) {
            return "";
        } else if (TextUtils.isEmpty( pluginLoginVersion )) {
            return pluginPayVersion;
        } else if (TextUtils.isEmpty( pluginPayVersion )) {
            return pluginLoginVersion;
        }
        return pluginLoginVersion + "|" + pluginPayVersion;
    }

    public String getThirdLoginVersion() {
        return thirdLoginVersion;
    }

    public String getThirdPayVersion() {
        return thirdPayVersion;
    }

    /**
     * An unparseable or null document logs a warning and leaves all six strings as they were; each
     * group missing from the document is likewise left unchanged.
     */
    public void init(final String configContent) {
        JSONObject versionConfig = JsonUtils.parseObject( configContent );
        if (versionConfig == null) {
            BCoreLog.w( "init version config failed, ignored" );
            return;
        }
        JSONObject thirdVersion = versionConfig.getJSONObject( "third_version" );
        JSONObject pluginVersion = versionConfig.getJSONObject( "plugin_version" );
        JSONObject frameVersion = versionConfig.getJSONObject( "frame_version" );
        parseThirdVersion( thirdVersion );
        parsePluginVersion( pluginVersion );
        parseFrameVersion( frameVersion );
    }

}

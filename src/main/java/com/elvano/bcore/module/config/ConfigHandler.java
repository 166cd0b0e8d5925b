/*
 * Holds the flat key/value configuration the SDK reads. initConfigFile must run first. It fills
 * mBaseInfo from bcore_config.json, then walks bcore_module_config.json. Entries carrying
 * module_name go into a returned per-module map; the rest are merged into mBaseInfo as text. Only
 * when at least one module is found does it pass the sp_version file to ConfigVersion.
 * attachBaseContext later merges each sdk_list object's fields into the same map, and
 * getConfigInfo and getValue read from it with fallbacks.
 */
package com.elvano.bcore.module.config;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONArray;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.utils.AppUtils;
import com.elvano.bcore.utils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConfigHandler {

    private static class InstanceImpl {
        private static final ConfigHandler mInstance = new ConfigHandler();
    }

    // 本地配置
    private Map<String, String> mBaseInfo;

    public static final ConfigHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    private ConfigHandler() {
    }

    /**
     * Calls putAll on mBaseInfo, so initConfigFile must already have loaded the base file; null or
     * empty content does nothing.
     */
    public void attachBaseContext(final String configContent) {
        // 初始化sdk列表
        if (!TextUtils.isEmpty( configContent )) {
            JSONObject jsonObject = JsonUtils.parseObject( configContent );
            JSONArray sdkListArray = jsonObject.getJSONArray( "sdk_list" );
            if (sdkListArray != null && !sdkListArray.isEmpty()) {
                Iterator<Object> iterator = sdkListArray.iterator();
                while (iterator.hasNext()) {
                    Object object = iterator.next();
                    // Non-object entries are skipped; keys from later objects overwrite the same
                    // keys from earlier ones and from the files.
                    if (object == null || !(object instanceof JSONObject)) {
                        continue;
                    }
                    JSONObject sdkInfo = JsonUtils.parseObject( object.toString() );
                    mBaseInfo.putAll( StringUtil.jsonToMap( sdkInfo ) );
                }
            } else {
                BCoreLog.w( "config module content is empty," );
            }
        }
    }

    // 获取配置信息
    public String getConfigInfo(final String key, final String defaultValue) {
        String result = null;
        if (mBaseInfo != null) {
            result = mBaseInfo.get( key );
        }
        if (TextUtils.isEmpty( result )) {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Entry point for the map-style call: a missing "key" param returns null, while a key with no
     * value returns "" from the default below.
     */
    public String getValue(final Map<String, Object> param) {
        BCoreLog.d( "getValue" );
        String result = null;
        if (param == null || param.get( "key" ) == null) {
            BCoreLog.w( "getValue failed, please put key" );
            return result;
        }
        String key = StringUtil.toString( param.get( "key" ) );

        result = getConfigInfo( key, "" );
        BCoreLog.d( key + "=" + result );
        return result;
    }

    // 初始化配置文件
    public Map<String, JSONObject> initConfigFile(final Context context) {
        BCoreLog.i( "init Config file start" );

        Map<String, JSONObject> moduleConfigs = new HashMap<String, JSONObject>();
        if (mBaseInfo != null) {
            BCoreLog.i( "init config file success" );
            return moduleConfigs;
        }
        String baseContent = AppUtils.readFileToString( context, "bcore_config.json" );
        if (TextUtils.isEmpty( baseContent )) {
            BCoreLog.e( "init base config file failed, file is empty, please check file bcore_config.json" );
            return moduleConfigs;
        }
        // If parsing fails or yields an empty map, the method stops here and module config is not
        // read.
        mBaseInfo = JsonUtils.parseObject( baseContent, HashMap.class );
        BCoreLog.v( "baseInfo: " + mBaseInfo );
        if (mBaseInfo == null || mBaseInfo.isEmpty()) {
            BCoreLog.e( "init base config file failed, convert wrong, please check file bcore_config.json" );
            BCoreLog.e( "file content: " + baseContent );
            return moduleConfigs;
        }
        BCoreLog.i( "init base config file end" );

        // 加载模块配置
        String modulesConfigContent = AppUtils.readFileToString( context, "bcore_module_config.json" );
        if (TextUtils.isEmpty( modulesConfigContent )) {
            BCoreLog.e( "init module config file failed, file is empty, please check file bcore_module_config.json" );
        } else {
            JSONObject modulesInfo = JsonUtils.parseObject( modulesConfigContent );
            BCoreLog.v( "modulesInfo: " + modulesInfo );
            if (modulesInfo == null || modulesInfo.isEmpty()) {
                BCoreLog.e( "init module config file failed, convert wrong, please check file bcore_module_config.json" );
                BCoreLog.e( "file content: " + modulesConfigContent );
            } else {
                // 遍历配置文件
                Iterator<Map.Entry<String, Object>> itemIterator = modulesInfo.entrySet().iterator();
                while (itemIterator.hasNext()) {
                    Map.Entry<String, Object> moduleEntry = itemIterator.next();
                    String key = moduleEntry.getKey();
                    Object value = moduleEntry.getValue();
                    BCoreLog.v( "key: " + key + ", value: " + value );
                    if (value == null) {
                        BCoreLog.w( "key: " + key + ", value is empty" );
                        continue;
                    }
                    // Objects with module_name go into the result under that name rather than the
                    // outer key. Other objects and plain values are stored as text under the outer
                    // key, replacing any entry of the same key from the base file.
                    if (value instanceof JSONObject) {
                        // 读取模块信息
                        JSONObject jsonObject = JsonUtils.parseObject( value.toString() );
                        if (jsonObject.containsKey( "module_name" )) {
                            String moduleName = jsonObject.getString( "module_name" );
                            BCoreLog.i( "module: " + moduleName + " read success" );
                            // A repeated module_name replaces the earlier module's object.
                            moduleConfigs.put( moduleName, jsonObject );
                        } else {
                            BCoreLog.d( "key: " + key + " read success" );
                            mBaseInfo.put( key, value.toString() );
                        }
                    } else {
                        BCoreLog.d( "key: " + key + " read success" );
                        mBaseInfo.put( key, value.toString() );
                    }
                }
                // Without any module, the version file is not read and ConfigVersion keeps its
                // empty defaults.
                if (moduleConfigs.isEmpty()) {
                    BCoreLog.e( "init module config file failed, no module, please check file bcore_module_config.json" );
                    return moduleConfigs;
                }
                BCoreLog.i( "init module config file end" );
                BCoreLog.d( "module count " + moduleConfigs.size() );
                String version = AppUtils.readFileToString( context, "sp_version" );
                ConfigVersion.getInstance().init( version );
                BCoreLog.i( "init config file end" );
                return moduleConfigs;
            }
        }
        return moduleConfigs;
    }

}

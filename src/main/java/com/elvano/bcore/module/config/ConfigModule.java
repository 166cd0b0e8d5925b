/*
 * Exposes the config handling as the module named "config". Each override forwards to the
 * ConfigHandler singleton. callFunction hands a function name and its param map to
 * ClassUtils.invoke, and initConfigFile passes back the per-module map from the handler.
 */
package com.elvano.bcore.module.config;

import android.app.Application;
import android.content.Context;

import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

public class ConfigModule extends BCoreModule {

    private static class InstanceImpl {
        private static final ConfigModule mInstance = new ConfigModule();
    }

    public static ConfigModule getInstance() {
        return InstanceImpl.mInstance;
    }

    private ConfigModule() {
    }

    @Override
    public void attachBaseContext(final Application app, final Context baseContext, final String configContent) {
        BCoreLog.d( "attachBaseContext" );

        // 初始化
        ConfigHandler.getInstance().attachBaseContext( configContent );
    }

    @Override
    public Object callFunction(final String function, final Map<String, Object> param) {
        BCoreLog.d( "callFunction" );

        // The handler object, module name and function name go to ClassUtils.invoke, whose result
        // is returned unchanged.
        return ClassUtils.invoke( ConfigHandler.getInstance(), "config", function, param );
    }

    @Override
    public String getModuleName() {
        return "config";
    }

    @Override
    public String getModuleVersion() {
        return "4.0.0";
    }

    public Map<String, JSONObject> initConfigFile(final Context context) {
        return ConfigHandler.getInstance().initConfigFile( context );
    }

}

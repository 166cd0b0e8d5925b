/*
 * Singleton that owns every loaded BCoreModule, keyed by module_name, and relays the host
 * application's and activity's lifecycle and function calls to them. attachBaseContext fills the
 * cache: it reads module configurations through ConfigModule, loads the class named by each
 * jar_name through ClassUtils, caches each success and then calls each module's attachBaseContext.
 * Until the cache has been filled, init only logs an error. Later lifecycle methods loop over the
 * cache, invoke dispatches by module name, and setModuleForbid removes a module from all of these.
 * The cache is a HashMap, so modules receive calls in no defined order.
 */
package com.elvano.bcore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.module.config.ConfigModule;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 跳转类模块副本
 */
public class BCoreModuleManager {
	
	/**
	 * 单例实现
	 */
	private static final class InstanceImpl {
		/**
		 * Holder class: the instance is created when getInstance first touches it, and JVM class
		 * initialisation ensures it is created only once.
		 */
		private static final BCoreModuleManager mInstance = new BCoreModuleManager();
	}
	
	/**
	 * 获取单例
	 * @return
	 */
	public static final BCoreModuleManager getInstance() {
		return InstanceImpl.mInstance;
	}

	/**
	 * application&activity
	 */
	private Activity mActivity;
	
	/**
	 * 模块回调类
	 */
	private OnModuleListener mModuleListener;

	/**
	 * 缓存模块map模块实例key：模块name，value：模块实例类
	 */
	private Map<String, BCoreModule> mModuleCache;
	
	private BCoreModuleManager() {
		mModuleCache = new HashMap<String, BCoreModule>();
	}

	/**
	 * 重写Application生命周期：onCreate
	 * @param context
	 */
	public void appOnCreate(Context context) {
		BCoreLog.i("applicationOnCreate");
		
		// 已缓存模块实例
		if (mModuleCache.size() <= 0) {
			// Only logged; with an empty cache the loop below does nothing.
			BCoreLog.e("don't have a module, please check config file!");
		}

		Collection<BCoreModule> modules = mModuleCache.values();
		for (BCoreModule module : modules) {
			module.appOnCreate(context);
		}
		
	}
	
	/**
	 * 重写Application生命周期：onConfigurationChanged
	 * @param newConfig
	 */
	public void appOnConfigurationChanged(Configuration newConfig) {
		BCoreLog.i("appOnConfigurationChanged");
		for (BCoreModule module : mModuleCache.values()) {
			module.appOnConfigurationChanged(newConfig);
		}
	}

	/**
	 * 重写Application生命周期：onLowMemory
	 */
	public void appOnLowMemory() {
		BCoreLog.i("appOnLowMemory");
		for (BCoreModule module : mModuleCache.values()) {
			module.appOnLowMemory();
		}
	}

	/**
	 * 重写Application生命周期：attachBaseContext
	 * @param application
	 * @param context
	 */
	public void attachBaseContext(Application application, Context context) {
		// app的logcat包
		BCoreLog.initClientLog(context);
		// initClientLog runs first so the provider's log settings already govern this and every
		// later log line.
		BCoreLog.i("attachBaseContext");
		
		// 根据模块配置表配置信息，利用反射加载module
		Map<String, JSONObject> moduleConfigMap = ConfigModule.getInstance().initConfigFile(context);
		
		// Without configurations nothing is loaded, so later init calls log an error and return
		// early.
		if (moduleConfigMap == null || moduleConfigMap.isEmpty()) {
			BCoreLog.e("init config file failed, applicaton end");
			return;
		}
		
		BCoreLog.i("init module instance start");
		for (JSONObject config : moduleConfigMap.values()) {
			String module_name = config.getString("module_name");
			String jar_name = config.getString("jar_name");
			
			// A class that cannot be loaded is skipped with a warning. A later configuration with
			// the same module_name replaces an earlier cached instance.
			BCoreModule module = ClassUtils.classLoading(jar_name);
			if (module != null) {
				mModuleCache.put(module_name, module);
				BCoreLog.i("module: " + module_name + " init instance success");
			} else {
				BCoreLog.w("module: " + module_name + " init instance failed");
			}
		}
		BCoreLog.i("init module instance end");
		
		BCoreLog.d("instance count " + mModuleCache.size());
		
		// A second pass ensures every module is in the cache before any attachBaseContext runs.
		// With duplicate names, the surviving instance is called once per configuration entry.
		for (JSONObject config : moduleConfigMap.values()) {
			String module_name = config.getString("module_name");
			
			BCoreModule module = mModuleCache.get(module_name);
			if (module != null) {
				module.attachBaseContext(application, context, config.toJSONString());
			}
		}
		
	}
	

	/**
	 * 获取当前Activity
	 * @return
	 */
	public Activity getActivity() {
		return mActivity;
	}
	
	/**
	 * 获取模块回调类
	 * @return
	 */
	public OnModuleListener getModuleListener() {
		return mModuleListener;
	}
	
	/**
	 * Returns the version of the first cached module named "platform", or "" when there is none.
	 */
	public String getSdkVersion() {
		BCoreLog.d("getSdkVersion");
		String sdkVersion = "";
		for (BCoreModule module : mModuleCache.values()) {
			if ("platform".equals(module.getModuleName())) {
				sdkVersion = module.getModuleVersion();
				break;
			}
		}
		return sdkVersion;
	}

	/**
	 * 初始化母包，各模块onCreate后继都会调用的方法，做module初始化和成功后反馈
	 */
	public void init(Activity activity, Map<String, String> config, final OnModuleListener modulelistener) {
		BCoreLog.d("init");
		// Stored before the empty check, so even an init that stops early keeps the activity and
		// listener for getActivity and invoke.
		mActivity = activity;
		mModuleListener = modulelistener;
		
		// 已缓存模块实例
		if (mModuleCache.size() <= 0) {
			BCoreLog.e("init all module error, may be no config application, or failed to read config file, please check!");
			return;
		} else {
			// resetActivity runs before module init. A null or finishing activity is skipped
			// there, but it is still passed to each module's init.
			resetActivity(activity);
			Collection<BCoreModule> modules = mModuleCache.values();
			for (BCoreModule module : modules) {
				// Every module receives the same config map and listener.
				module.init(activity, config, modulelistener);
			}
		}
		
	}

	/**
	 * 由母包activity单例模式中invoke(String, String)try-catch调用
	 * @param moduleName
	 * @param functionName
	 * @param parameters
	 * @return
	 */
	public Object invoke(String moduleName, String functionName, Map<String, Object> parameters) {
		BCoreLog.i("call invoke: " + moduleName + ", " + functionName);
		BCoreLog.v(parameters.toString());
		
		Object msg = null;
		// A missing or forbidden module is reported to the listener as JSON with code -6, and null
		// is returned; without a listener only a warning is logged. Otherwise the result is
		// whatever the module's callFunction returns.
		BCoreModule module = mModuleCache.get(moduleName);
		if (module != null) {
			msg = module.callFunction(functionName, parameters);
		} else {
			if (mModuleListener != null) {
				JSONObject feedback = new JSONObject();
				feedback.put("code", -6);
				feedback.put("msg", "NoSuchModule, please check whether call moduleName error, or module has forbid");
				mModuleListener.onModule(moduleName, functionName, feedback.toJSONString());
			}
			BCoreLog.w(moduleName + " NoSuchModule, please check whether call moduleName error, or module has forbid");
		}

		return msg;
	}
	
	/**
	 * 重写Activity生命周期：onPause
	 */
	public void onPause() {
		BCoreLog.d("onPause");
		for (BCoreModule module : mModuleCache.values()) {
			module.onPause();
		}
	}

	/**
	 * 重写Activity生命周期：onRestart
	 */
	public void onRestart() {
		BCoreLog.d("onRestart");
		for (BCoreModule module : mModuleCache.values()) {
			module.onRestart();
		}
	}

	/**
	 * 重写Activity生命周期：onResume
	 */
	public void onResume() {
		BCoreLog.d("onResume");
		for (BCoreModule module : mModuleCache.values()) {
			module.onResume();
		}
	}

	/**
	 * 重写Activity生命周期：onStop
	 */
	public void onStop() {
		BCoreLog.d("onStop");
		for (BCoreModule module : mModuleCache.values()) {
			module.onStop();
		}
	}

	/**
	 * 重写Activity生命周期：onStart
	 */
	public void onStart() {
		BCoreLog.d("onStart");
		for (BCoreModule module : mModuleCache.values()) {
			module.onStart();
		}
	}
	
	/**
	 * 重写Activity生命周期：onDestroy
	 */
	public void onDestroy() {
		BCoreLog.d("onDestroy");
		for (BCoreModule module : mModuleCache.values()) {
			module.onDestroy();
		}
	}

	/**
	 * 重写Activity生命周期：onActivityResult
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		BCoreLog.d("onActivityResult");
		for (BCoreModule module : mModuleCache.values()) {
			module.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 重写Activity生命周期：onNewIntent
	 * @param intent
	 */
	public void onNewIntent(Intent intent) {
		BCoreLog.d("onNewIntent");
		for (BCoreModule module : mModuleCache.values()) {
			module.onNewIntent(intent);
		}
	}

	/**
	 * 重写Activity生命周期：onConfigurationChanged
	 * @param newConfig
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		BCoreLog.d("onConfigurationChanged");
		for (BCoreModule module : mModuleCache.values()) {
			module.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * 重写Activity生命周期：onSaveInstanceState
	 * @param outState
	 */
	public void onSaveInstanceState(Bundle outState) {
		BCoreLog.d("onSaveInstanceState");
		for (BCoreModule module : mModuleCache.values()) {
			module.onSaveInstanceState(outState);
		}
	}

	/**
	 * 恢复调用，防止重新初始化调用
	 * @param activity
	 */
	public void resetActivity(Activity activity) {
		BCoreLog.i("resetActivity");
		// A null or finishing activity is ignored, so the previous one stays in the manager and in
		// every module.
		if (activity != null && !activity.isFinishing()) {
			mActivity = activity;
			for (BCoreModule module : mModuleCache.values()) {
				module.resetActivity(activity);
			}
		} else {
			BCoreLog.w("activity is null or isFinishing: " + activity);
		}
    }
	
	/**
	 * 屏蔽模块
	 * @param moduleName
	 * 模块名称
	 */
	public void setModuleForbid(String moduleName) {
    	if (TextUtils.isEmpty(moduleName)) {
    		BCoreLog.w("forbid module is empty, invalid");
    	} else {
	    	BCoreLog.w("module: " + moduleName + " Has been banned");
	    	// Removal lasts for the life of the singleton: later invoke calls report code -6 and
	    	// lifecycle calls no longer reach the module. onDestroy is not called on it here.
	    	mModuleCache.remove(moduleName);
    	}
    }
}

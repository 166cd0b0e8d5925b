/*
 * Abstract base for modules that the manager loads by reflection and drives. It stores the
 * Activity and OnModuleListener handed to init, treats a stored listener as the sign of
 * initialisation, and supplies lifecycle hooks that by default only write a debug log. Subclasses
 * provide a name, a version and callFunction, which the manager uses for version lookup and
 * dispatch. Overriding init without calling super or setting the fields leaves isInit false and
 * getActivity null.
 */
package com.elvano.bcore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * 模块接口类，子模块需继承该类，才能动态加载
 */
public abstract class BCoreModule {

	/**
	 * Activity
	 */
	protected Activity mActivity;
	
	/**
	 * 模块回调类
	 */
	protected OnModuleListener mModuleListener;
	
	/**
	 * 获取模块名称
	 * @return
	 */
	public abstract String getModuleName();
	
	/**
	 * 获取模块版本号
	 * @return
	 */
	public abstract String getModuleVersion();
	
	/**
	 * 获取当前Activity
	 * @return
	 */
	public  Activity getActivity() {
		// Returns the activity from the latest init or resetActivity call, or null before either.
		return mActivity;
	};
	
	/**
	 * 获取模块回调类
	 * @return
	 */
	public OnModuleListener getModuleListener() {
		return mModuleListener;
	}
	
	/**
	 * 模块初始化
	 * @param activity
	 * @param config
	 * 模块config.json块
	 * "name": "我的模块",
		"module_name": "elvano",
		"classname": "",
		"jar_name": "",
		"version": "1.1.0",
		"app": 	{
			"ELVANO_PAY_KEY": "",
			"ELVANO_PAY_ID": 1234
		},
		"serial": 1
	 * @param modulelistener
	 * 模块回调类，注意不能由子模块自己采用自己初始化，导致漏调用
	 * 
	 * 注意：子模块继承此方法后，需调用super.init(activity, config, callback);或者super.isInit();
	 */
	public void init(Activity activity, Map<String, String> config, final OnModuleListener modulelistener) {
		// config is not used here; only subclasses can make use of it.
		BCoreLog.d(getModuleName() + " init");
		mActivity = activity;
		// isInit checks only this field, so init with a null listener leaves the module reporting
		// not initialised.
		mModuleListener = modulelistener;
	};
	
	/**
	 * 模块是否已经初始化
	 * 
	 * 注意：子模块继承此方法后，需调用super.init(activity, config, callback);或者super.isInit();
	 * @return
	 */
	public boolean isInit() {
		return mModuleListener != null;
	}

	/**
	 * 调用模块方法call.function.xxx
	 * @param function
	 * 调用方法名
	 * @param parameters
	 * 调用参数
	 * @return
	 */
	public abstract Object callFunction(String function, Map<String, Object> parameters);
	
	/**
	 * 模块恢复调用，防止重新初始化调用
	 * @param activity
	 * 当前Activity
	 */
	public void resetActivity(Activity activity) {
		BCoreLog.d(getModuleName() + " resetActivity");
		// Swaps the activity only; the listener and any subclass state set in init are kept.
		mActivity = activity;
	}
	
	/**
	 * 如需重写母包Application声明周期onCreate，在子模块重写此方法
	 */
	public void appOnCreate(Context context) {
		// The default hooks do nothing but log, so a subclass overrides only the events it needs.
		BCoreLog.d(getModuleName() + " module unimpl appOnCreate");
		return;
	}
	
	/**
	 * 如需重写母包Application声明周期onConfigurationChanged，在子模块重写此方法
	 * @param newConfig
	 */
	public void appOnConfigurationChanged(Configuration newConfig) {
		BCoreLog.d(getModuleName() + " module unimpl appOnConfigurationChanged");
		return;
	}
	
	/**
	 * 如需重写母包Application声明周期onLowMemory，在子模块重写此方法
	 */
	public void appOnLowMemory() {
		BCoreLog.d(getModuleName() + " module unimpl appOnLowMemory");
		return;
	}
	
	/**
	 * 释放和重置模块
	 */
	public void onDestroy() {
		BCoreLog.d(getModuleName() + " module unimpl onDestroy");
		return;
	}
	
	/**
	 * 如需重写母包Activity声明周期onNewIntent，在子模块重写此方法
	 * @param intent
	 */
	public void onNewIntent(Intent intent) {
		BCoreLog.d(getModuleName() + " module no unimpl onNewIntent");
		return;
	}
	
	/**
	 * 如需重写母包Activity声明周期onConfigurationChanged，在子模块重写此方法
	 * @param newConfig
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		BCoreLog.d(getModuleName() + " module unimpl onConfigurationChanged");
		return;
	}
	
	/**
	 * 如需重写母包Activity声明周期onPause，在子模块重写此方法
	 */
	public void onPause() {
		BCoreLog.d(getModuleName() + " module unimpl onPause");
		return;
	}
	
	/**
	 * 如需重写母包Activity声明周期onResume，在子模块重写此方法
	 */
	public void onResume() {
		BCoreLog.d(getModuleName() + " module unimpl onResume");
		return;
	}
	
	/**
	 * 如需重写母包Activity声明周期onStart，在子模块重写此方法
	 */
	public void onStart() {
		BCoreLog.d(getModuleName() + " module unimpl onStart");
		return;
	}
	
	/**
	 * 如需重写母包Activity声明周期onStop，在子模块重写此方法
	 */
	public void onStop() {
		BCoreLog.d(getModuleName() + " module unimpl onStop");
		return;
	}
	
	/**
	 * 如需重写母包Activity声明周期onActivityResult，在子模块重写此方法
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		BCoreLog.d(getModuleName() + " module unimpl onActivityResult");
		return;
	}
	
	/**
	 * 如需重写母包Activity声明周期onSaveInstanceState，在子模块重写此方法
	 */
	public void onSaveInstanceState(Bundle outState) {
		BCoreLog.d(getModuleName() + " module unimpl onSaveInstanceState");
		return;
	}

	/**
	 * 如需重写母包Activity声明周期onRestart，在子模块重写此方法
	 */
	public void onRestart() {
		BCoreLog.d(getModuleName() + " module unimpl onRestart");
		return;
	}
	
	/**
	 * 如需重写母包Application声明周期attachBaseContext，在子模块重写此方法
	 * 注意：attachBaseContext重写将在单例模式中第一个调用。
	 * @param application
	 * @param context
	 * @param config
	 */
	public void attachBaseContext(Application application, Context context, String config) {
		// The manager calls this after loading every module, passing this module's configuration
		// entry as JSON text rather than the Map later given to init.
		BCoreLog.d(getModuleName() + " module unimpl attachBaseContext");
		return;
	}
	
}

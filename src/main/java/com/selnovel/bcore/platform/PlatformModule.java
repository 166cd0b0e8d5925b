/*
 * Module entry point named "platform": it forwards calls by function name to PlatformHandler
 * through ClassUtils.invoke, and relays Activity and Application lifecycle events to it. init must
 * run first, because it starts the "platformcallback" HandlerThread that moduleCallback uses to
 * deliver results. While the activity is paused (isResumed false), results wait on that thread.
 * Once it resumes, they are passed to the module listener on the UI thread.
 */
package com.selnovel.bcore.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

public class PlatformModule extends BCoreModule {
	
	/**
	 * Handler on the callback thread; it is null before init and after onDestroy.
	 */
	private Handler mHandler;
	/**
	 * Volatile because lifecycle callbacks write it while the callback thread polls it. It starts
	 * true, so results sent before any onPause are not held back.
	 */
	private volatile boolean isResumed = true;
	
	private static class InstanceImpl {
		private static final PlatformModule mInstance = new PlatformModule();
	}
	
	private PlatformModule(){
	}
	
	/**
	 * 获取模块单例
	 */
	public static final PlatformModule getInstance() {
		return InstanceImpl.mInstance;
	}
	
	@Override
	public String getModuleName() {
		return "platform";
	}

	@Override
	public String getModuleVersion() {
		return "2.0.0";
	}

	@Override
	public Object callFunction(String functionName, Map<String, Object> params) {
		Object obj = null;
		BCoreLog.d("callFunction");
		// Before init the call is only logged and null is returned.
		if (isInit()) {
			obj = ClassUtils.invoke(PlatformHandler.getInstance(), "platform", functionName, params);
		} else {
			BCoreLog.w("platform module uninit, please init");
		}
		return obj;
	}

	@Override
	public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
		super.init(activity, params, listener);
		BCoreLog.d("init");
		HandlerThread hThread = new HandlerThread("platformcallback");
		// The thread must be started before getLooper, which returns null for a thread that has
		// not started.
		hThread.start();
		mHandler = new Handler(hThread.getLooper());
		PlatformHandler.getInstance().closeLogo(params);
		PlatformHandler.getInstance().init(activity);
	}
	
	/**
	 * 把结果回调给模块监听；界面暂停时在后台线程等待恢复，再在UI线程回调
	 * @param funcName 回调的功能名
	 * @param result 回调结果
	 * @return 成功|失败
	 */
	public boolean moduleCallback(final String funcName, final String result) {
		// Without a listener, or after onDestroy, nothing is queued, and the method returns false.
		if (mModuleListener == null || mHandler == null) {
			BCoreLog.w("modulelistener or handler is null, callback failed");
			return false;
		}
		// Each result is posted 150 ms later onto the single callback thread, so results run in
		// posting order. One waiting in the loop below holds back every result queued behind it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Polls every 150 ms while paused and drops the result if the activity is gone or
				// finishing. An interrupt is ignored and the loop keeps waiting.
				while(!isResumed){
					Activity activity = PlatformModule.getInstance().getActivity();
					if(activity == null || activity.isFinishing()){
						return;
					}
					try {
						Thread.sleep(150);
					} catch (InterruptedException e) {
					}
				}
				// Checked again after the wait, since the activity may have finished while paused.
				Activity activity = PlatformModule.getInstance().getActivity();
				if(activity == null || activity.isFinishing()){
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BCoreLog.v("callback: " + funcName + ", " + result);
						mModuleListener.onModule("platform", funcName, result);
					}
				});
			}
		}, 150);
		return true;
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		BCoreLog.d("onNewIntent");
		PlatformHandler.getInstance().onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		BCoreLog.d("onActivityResult");
		PlatformHandler.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		BCoreLog.d("onStart");
		PlatformHandler.getInstance().onStart();
	}

	@Override
	public void onRestart() {
		BCoreLog.d("onRestart");
		PlatformHandler.getInstance().onRestart();
	}
	
	@Override
	public void onResume() {
		BCoreLog.d("onResume");
		isResumed = true;
		PlatformHandler.getInstance().onResume();
	}

	@Override
	public void onPause() {
		BCoreLog.d("onPause");
		isResumed = false;
		PlatformHandler.getInstance().onPause();
	}

	@Override
	public void onStop() {
		BCoreLog.d("onStop");
		PlatformHandler.getInstance().onStop();
	}

	@Override
	public void onDestroy() {
		BCoreLog.d("onDestroy");
		if(mHandler != null){
			// quitSafely still runs messages already due, but drops delayed ones not yet due.
			// Clearing mHandler makes later moduleCallback calls return false.
			mHandler.getLooper().quitSafely();
			mHandler = null;
		}
		PlatformHandler.getInstance().onDestroy();
	}
	
	@Override
	public void appOnCreate(Context context){
		BCoreLog.d("applicationOnCreate");
		PlatformHandler.getInstance().appOnCreate(context);
	}
	
	@Override
	public void appOnLowMemory(){
		BCoreLog.d("appOnLowMemory");
		PlatformHandler.getInstance().appOnLowMemory();
	}
	
	@Override
	public void appOnConfigurationChanged(Configuration newConfig){
		BCoreLog.d("appOnConfigurationChanged");
		PlatformHandler.getInstance().appOnConfigurationChanged(newConfig);
	}
	
	@Override
	public void attachBaseContext(Application app, Context base, String serialNo){
		BCoreLog.d("attachBaseContext");
		PlatformHandler.getInstance().attachBaseContext(app, base, serialNo);
	}
	
}

/*
 * Singleton bridge between the game and BCoreModuleManager. Every lifecycle call and invoke first
 * checks that the module-manager class can be loaded, and does nothing or returns null when it
 * cannot. init(Activity, ...) stores the game's OnAthenaListener and registers mModuleListener
 * with the manager, so module results flow back through mModuleListener to that listener. Module
 * results that arrive before that init are logged as errors and dropped.
 */
package com.selnovel.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.OnModuleListener;

import java.util.HashMap;
import java.util.Map;

public class AthenaHandler {
	private OnAthenaListener mAthenaListener;
	private boolean hasModuleManager;
	private AthenaHandler() {
		hasModuleManager = false;
	}

	private static class InstanceImpl {
		private static final AthenaHandler mInstance = new AthenaHandler();
	}

	public static AthenaHandler getInstance() {
		return InstanceImpl.mInstance;
	}

	/**
	 * Logs module and function at info level and the full result only at verbose level, then
	 * relays all three strings unchanged.
	 */
	private OnModuleListener mModuleListener = new OnModuleListener() {
		@Override
		public void onModule(String module, String func, String result) {
			if (mAthenaListener != null) {
				BCoreLog.i("callback game success: " + module + ", " + func);
				BCoreLog.v("callback result: " + result);
				mAthenaListener.onAthena(module, func, result);
			} else {
				BCoreLog.e("SDKListener is null, callback invalid");
			}
		}
	};

	/**
	 * A successful lookup is cached in hasModuleManager. A failed one is retried, and the error
	 * logged, on every call.
	 */
	private boolean init() {
		if (!hasModuleManager) {
			try {
				// Only loads the class by name. A ClassNotFoundException here means
				// BCoreModuleManager is absent, which is why every caller branches on the returned
				// boolean.
				Class.forName("com.elvano.bcore.base.BCoreModuleManager");
				hasModuleManager = true;
			} catch (ClassNotFoundException e) {
				BCoreLog.e("BCoreModuleManager ClassNotFoundException, unable to continue!");
				hasModuleManager = false;
			}
		}
		return hasModuleManager;
	}

	public void appOnConfigurationChanged(Configuration newConfig) {
		if (init()) {
			BCoreModuleManager.getInstance().appOnConfigurationChanged(
					newConfig);
		}
	}

	public void appOnCreate(Context context) {
		if (init()) {
			BCoreModuleManager.getInstance().appOnCreate(context);
		}
	}

	public void appOnLowMemory() {
		if (init()) {
			BCoreModuleManager.getInstance().appOnLowMemory();
		}
	}

	public void attachBaseContext(Application application, Context context) {
		if (init()) {
			BCoreModuleManager.getInstance().attachBaseContext(application,
					context);
		}
	}

	public void init(Activity activity, Map<String, String> extras,
			OnAthenaListener athenaListener) {
		if (init()) {
			// A null listener throws, but only after the class check passes. A null activity is
			// only logged and returns before the listener is stored or the manager is initialized,
			// so any earlier listener stays in place.
			if (athenaListener == null) {
				throw new NullPointerException("OnSuperSDKListener is null");
			}

			if (activity == null) {
				BCoreLog.e("activity is null, please check!");
				return;
			}
			this.mAthenaListener = athenaListener;
			BCoreModuleManager.getInstance().init(activity, extras,
					mModuleListener);
		}
	}

	public Object invoke(String moduleName, String funcName,
			Map<String, ? extends Object> param) {
		if (init()) {
			// Empty or null names are logged and give a null result, so AthenaSDK.invokeBool then
			// yields false and invokeInt yields 0.
			if (TextUtils.isEmpty(moduleName)) {
				BCoreLog.e("invoke moduleName is empty, please check!");
				return null;
			}
			if (TextUtils.isEmpty(funcName)) {
				BCoreLog.e("invoke funcName is empty, please check!");
				return null;
			}
			// Copies into a fresh HashMap<String, Object> so the manager always gets a non-null
			// map of the wider type. A null or empty param becomes an empty map; for example,
			// invoke("pay", "buy", null) passes {}.
			Map<String, Object> copy = new HashMap<String, Object>();
			if (param != null && !param.isEmpty()) {
				for (Map.Entry<String, ? extends Object> entry : param
						.entrySet()) {
					copy.put(entry.getKey(), entry.getValue());
				}
			}
			return BCoreModuleManager.getInstance().invoke(moduleName,
					funcName, copy);
		} else {
			return null;
		}
	}

	/**
	 * The Activity lifecycle forwards from here on share one shape: they are skipped entirely when
	 * the class check fails and otherwise go straight to the manager singleton.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (init()) {
			BCoreModuleManager.getInstance().onActivityResult(requestCode,
					resultCode, data);
		}
	}

	public void onDestroy() {
		if (init()) {
			BCoreModuleManager.getInstance().onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {

		if (init()) {
			BCoreModuleManager.getInstance().onNewIntent(intent);
		}
	}

	public void onPause() {
		if (init()) {
			BCoreModuleManager.getInstance().onPause();
		}
	}

	public void onRestart() {
		if (init()) {
			BCoreModuleManager.getInstance().onRestart();
		}
	}

	public void onResume() {
		if (init()) {
			BCoreModuleManager.getInstance().onResume();
		}
	}

	public void onStart() {
		if (init()) {
			BCoreModuleManager.getInstance().onStart();
		}
	}

	public void onStop() {
		if (init()) {
			BCoreModuleManager.getInstance().onStop();
		}
	}
}

package com.selnovel.operator.framework;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.selnovel.framework.util.AthenaLog;
import com.selnovel.openapi.AthenaHandler;

/**
 * Loads the modules with the Application. The other Application events only log here, since
 * AthenaManager hands them on, so every module gets each event once.
 */
public class AthenaOptorManager {
	private static final String TAG = "AthenaOptorManager";

	private static class InstanceImpl {
		private static final AthenaOptorManager mInstance = new AthenaOptorManager();
	}

	public static AthenaOptorManager getInstance() {
		return InstanceImpl.mInstance;
	}

	private AthenaOptorManager() {
	}

	public void attachBaseContext(Application application, Context base) {
		AthenaLog.d(TAG, "attachBaseContext");
		AthenaHandler.getInstance().attachBaseContext(application, base);
	}

	public void applicationOnCreate(Application application) {
		AthenaLog.d(TAG, "applicationOnCreate");
	}

	public void onLowMemory() {
		AthenaLog.d(TAG, "onLowMemory");
	}

	public void onConfigurationChanged(Configuration newConfig) {
		AthenaLog.d(TAG, "onConfigurationChanged");
	}
}

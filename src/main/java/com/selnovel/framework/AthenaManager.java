package com.selnovel.framework;

import android.content.Context;
import android.content.res.Configuration;

import com.elvano.bcore.base.BCoreLog;
import com.selnovel.framework.util.AthenaLog;
import com.selnovel.openapi.AthenaHandler;

/**
 * Hands the Application events on to the modules. The modules load in
 * AthenaOptorManager.attachBaseContext, the one call that has the Application.
 */
public class AthenaManager {
	private static final String TAG = "AthenaManager";

	private static class InstanceImpl {
		private static final AthenaManager mInstance = new AthenaManager();
	}

	public static AthenaManager getInstance() {
		return InstanceImpl.mInstance;
	}

	private AthenaManager() {
	}

	public void isOpenLog(boolean isOpen) {
		AthenaLog.setOpen(isOpen);
		BCoreLog.setOpenLog(isOpen);
	}

	/**
	 * There is no Application object before super.attachBaseContext, so this only logs.
	 */
	public void attachBaseContext(Context base) {
		AthenaLog.d(TAG, "attachBaseContext");
	}

	public void applicationOnCreate(Context context) {
		AthenaLog.d(TAG, "applicationOnCreate");
		AthenaHandler.getInstance().appOnCreate(context);
	}

	public void onLowMemory() {
		AthenaLog.d(TAG, "onLowMemory");
		AthenaHandler.getInstance().appOnLowMemory();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		AthenaLog.d(TAG, "onConfigurationChanged");
		AthenaHandler.getInstance().appOnConfigurationChanged(newConfig);
	}
}

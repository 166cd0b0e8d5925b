/*
 * Registers the statistics module with the core module framework under the name stats and makes
 * sure AnalysisSDK is initialized before use. Initialization runs on application start, but only
 * in the process whose name equals the package name, and otherwise lazily on the first
 * callFunction. callFunction then dispatches the named function reflectively to the StatsExternal
 * singleton.
 */
package com.elvano.bcore.module.stat;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.utils.ClassUtils;

import java.util.List;
import java.util.Map;

/**
 * 数据统计
 *
 */
public class StatsModule extends BCoreModule {
    /**
     * Set only after AnalysisSDK.init returns, so a null context leaves it false and a later call
     * tries again.
     */
    private boolean isInit = false;

    private StatsModule() {
    }

    /**
     * Finds this process's name by matching its pid among the running app processes; returns null
     * when no entry matches.
     */
    private String getCurrentProcess(Context _context) {
        ActivityManager activityManager = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.pid == Process.myPid()) {
                return appProcess.processName;
            }
        }

        return null;
    }

    public static StatsModule getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void appOnCreate(Context _context) {
        BCoreLog.d("applicationOnCreate");

        Context ctx = _context.getApplicationContext();
        String packageName = ctx.getPackageName();
        // Android names the main process after the package by default, so a secondary process,
        // such as one named with a ':remote' suffix, does not initialize statistics here.
        if (packageName.equals(getCurrentProcess(ctx))) {
            initStats(ctx);
        }
    }

    @Override
    public Object callFunction(String _funcName, Map<String, Object> _data) {
        // Lazy init covers processes where appOnCreate skipped it; after the first success
        // initStats returns at once.
        initStats(mActivity);
        return ClassUtils.invoke(StatsExternal.getInstance(), getModuleName(), _funcName, _data);
    }

    @Override
    public String getModuleName() {
        return "stats";
    }

    @Override
    public String getModuleVersion() {
        return "4.0.0";
    }

    public void initStats(Context _context) {
        if (isInit) {
            return;
        }
        
        if (_context == null) {
            BCoreLog.w("init stats module failed, context is null");
            return;
        }
        
        BCoreLog.d("init stats module start");
        AnalysisSDK.getInstance().init(_context, BCoreUrls.getInstance().isForeign());
        BCoreLog.d("init stats module end");

        isInit = true;
    }

    private static class InstanceImpl {
        private static final StatsModule mInstance = new StatsModule();
    }
}

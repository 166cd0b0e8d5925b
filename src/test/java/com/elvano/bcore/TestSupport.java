package com.elvano.bcore;

import android.app.Activity;
import android.app.Application;

import com.selnovel.openapi.AthenaHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Loads the modules once from the real assets, as the app start does, and waits for results. */
public class TestSupport {

    public static Application loadModules() {
        Application app = RuntimeEnvironment.getApplication();
        AthenaHandler.getInstance().attachBaseContext(app, app);
        return app;
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Messages logged under tag so far. */
    public static List<String> logs(String tag) {
        return messages(ShadowLog.getLogsForTag(tag));
    }

    /** Messages logged so far. */
    public static List<String> logs() {
        return messages(ShadowLog.getLogs());
    }

    private static List<String> messages(List<ShadowLog.LogItem> items) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : items) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Runs the main looper until done gives true, for at most ten seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Records every listener result as "module/func result". */
    public static class Results implements com.selnovel.openapi.OnAthenaListener,
            com.elvano.bcore.base.OnModuleListener {
        public final List<String> results = new ArrayList<String>();

        @Override
        public void onAthena(String module, String func, String result) {
            results.add(module + "/" + func + " " + result);
        }

        @Override
        public void onModule(String module, String func, String result) {
            onAthena(module, func, result);
        }

        public String last() {
            return results.isEmpty() ? null : results.get(results.size() - 1);
        }
    }
}

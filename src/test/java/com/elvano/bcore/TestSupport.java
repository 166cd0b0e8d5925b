package com.elvano.bcore;

import android.app.Activity;
import android.app.Application;

import com.selnovel.bcore.platform.PlatformHandler;
import com.selnovel.framework.AthenaManager;
import com.selnovel.operator.framework.AthenaOptorManager;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.elvano.bcore.base.BCoreLog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Loads the modules once from the real assets, as the app start does, and waits for results. */
public class TestSupport {

    private static boolean started;

    /** The Application events as AthenaApplication makes them after its signature check, once. */
    public static Application loadModules() {
        Application app = RuntimeEnvironment.getApplication();
        if (!started) {
            started = true;
            AthenaManager.getInstance().attachBaseContext(app);
            AthenaOptorManager.getInstance().attachBaseContext(app, app);
            AthenaManager.getInstance().applicationOnCreate(app);
            AthenaOptorManager.getInstance().applicationOnCreate(app);
        }
        return app;
    }

    /** Lets the next init, login, logout and pay through PlatformHandler's 2-second throttle. */
    public static void resetThrottle() throws Exception {
        for (String name : new String[] {"mLastInitTime", "mLastLoginTime", "mLastLogoutTime", "mLastPayTime"}) {
            Field field = PlatformHandler.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(PlatformHandler.getInstance(), 0L);
        }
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

    /**
     * Runs the main looper until done gives true, for at most ten seconds. The looper clock moves
     * on with it, so that delayed posts on other threads come due.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Records every listener result as "module/func result". */
    public static class Results implements com.selnovel.openapi.OnAthenaListener {
        public final List<String> results = new ArrayList<String>();

        @Override
        public void onAthena(String module, String func, String result) {
            results.add(module + "/" + func + " " + result);
        }

        public String last() {
            return results.isEmpty() ? null : results.get(results.size() - 1);
        }

        /** Waits for the first result that starts with prefix and takes it off the list. */
        public String take(String prefix) throws Exception {
            final String[] found = new String[1];
            await(() -> {
                for (String result : results) {
                    if (result.startsWith(prefix)) {
                        found[0] = result;
                        results.remove(result);
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }

        /** Asserts that nothing starting with prefix arrives within half a second. */
        public void none(String prefix) throws Exception {
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
            for (String result : results) {
                if (result.startsWith(prefix)) {
                    throw new AssertionError("unexpected " + result);
                }
            }
        }
    }

    /** Registers the control provider with the given bcore_log column and lets BCoreLog read it. */
    public static void useControlProvider(String levels) {
        Robolectric.setupContentProvider(ControlProvider.class, "com.elvano.bcore.control");
        ControlProvider.levels = levels;
        BCoreLog.initClientLog(RuntimeEnvironment.getApplication());
    }

    /** Back to the default levels: only w and e, and no provider settings. */
    public static void resetLogLevels() throws Exception {
        ControlProvider.levels = "";
        for (String flag : new String[] {"isControl", "isLogUp", "allowV", "allowD", "allowI"}) {
            Field field = BCoreLog.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
    }

    public static class ControlProvider extends android.content.ContentProvider {
        static String levels;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"bcore_log"});
            cursor.addRow(new Object[] {levels});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

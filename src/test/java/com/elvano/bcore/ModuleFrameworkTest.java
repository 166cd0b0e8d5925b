/*
 * Robolectric tests of the module framework as reached through AthenaSDK. They cover routing of
 * invoke calls and their typed variants, and the error codes for unknown modules and functions.
 * They also cover lifecycle and Application events, forbidding a module, config and device data
 * read from assets, stats reporting, and log levels set by a content provider. Each test starts
 * from modules loaded once by TestSupport, a fresh activity and result recorder passed to
 * AthenaSDK.init, and an emptied log buffer. Several tests read or reset private framework fields
 * by reflection, so renaming those fields breaks them.
 */
package com.elvano.bcore;

import static com.elvano.bcore.TestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.module.config.ConfigVersion;
import com.elvano.bcore.module.stat.StatsExternal;
import com.elvano.bcore.module.stat.StatsInternal;
import com.elvano.bcore.utils.AppUtils;
import com.selnovel.openapi.AthenaSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ModuleFrameworkTest {
    private Application app;
    private Activity activity;
    private TestSupport.Results listener;

    @Before
    public void setUp() {
        app = TestSupport.loadModules();
        activity = TestSupport.activity();
        listener = new TestSupport.Results();
        AthenaSDK.init(activity, listener);
        // Cleared after init so that the log checks in each test see only what the test itself
        // wrote.
        ShadowLog.clear();
    }

    @Test
    public void invokeRoutesToModulesAndReportsUnknownNames() {
        // The elvano module answers getValue from the loaded config, and numbers come back as
        // strings.
        assertEquals("10001", AthenaSDK.invokeString("elvano", "getValue", map("key", "osdk_game_id")));
        // the sdk_list block of the config module is merged in
        assertEquals("40001", AthenaSDK.invokeString("elvano", "getValue", map("key", "opgameid")));
        // An unknown key yields an empty string rather than null.
        assertEquals("", AthenaSDK.invokeString("elvano", "getValue", map("key", "missing")));

        // An unknown module does not throw: the listener gets "module/func " followed by a JSON
        // result with code -6, and an unknown function on a known module gives -7.
        AthenaSDK.invoke("nosuch", "getValue", null);
        assertTrue(listener.last().startsWith("nosuch/getValue "));
        assertTrue(listener.last().contains("\"code\":-6"));

        AthenaSDK.invoke("elvano", "nosuchFunction", map());
        assertTrue(listener.last().contains("\"code\":-7"));
    }

    @Test
    public void typedInvokeConvertsResults() {
        Map<String, Object> gameId = map("key", "osdk_game_id");
        // The same "10001" result parses to 10001 as an int and as a float.
        assertEquals(10001, AthenaSDK.invokeInt("elvano", "getValue", gameId));
        assertEquals(10001f, AthenaSDK.invokeFloat("elvano", "getValue", gameId), 0f);
        // A numeric string does not read as true, so invokeBool gives false here.
        assertFalse(AthenaSDK.invokeBool("elvano", "getValue", gameId));
        assertEquals("10001", AthenaSDK.invokeObject("elvano", "getValue", gameId));
        // unconvertible and missing results fall back
        assertEquals(0, AthenaSDK.invokeInt("elvano", "getValue", map("key", "missing")));
        // An unknown module gives null from invokeObject, and a getValue call without a key gives
        // an empty string.
        assertNull(AthenaSDK.invokeObject("nosuch", "getValue", null));
        assertEquals("", AthenaSDK.invokeString("elvano", "getValue", map()));
    }

    @Test
    public void lifecycleAndApplicationEventsReachEveryModule() throws Exception {
        // Log output depends on the provider's level setting, so it is set before the events fire.
        TestSupport.useControlProvider("all");
        AthenaSDK.lifecycle.onPause();
        AthenaSDK.lifecycle.onResume();
        // Calls AthenaHandler directly, the same call AthenaManager.onLowMemory makes after its
        // log line.
        com.selnovel.openapi.AthenaHandler.getInstance().appOnLowMemory();
        String log = String.valueOf(TestSupport.logs());
        // Both the config and the stats module must log each of the three events as unimplemented;
        // the whole log is the failure message, to show what was written.
        for (String module : new String[] {"config", "stats"}) {
            assertTrue(log, log.contains(module + " module unimpl onPause"));
            assertTrue(log, log.contains(module + " module unimpl onResume"));
            assertTrue(log, log.contains(module + " module unimpl appOnLowMemory"));
        }
    }

    @Test
    public void forbiddenModuleIsNoLongerReached() throws Exception {
        // Keeps the stats module taken from the manager's private cache; the finally block puts it
        // back so that tests run later in the same JVM still find stats.
        Field cacheField = BCoreModuleManager.class.getDeclaredField("mModuleCache");
        cacheField.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, BCoreModule> cache = (Map<String, BCoreModule>) cacheField.get(BCoreModuleManager.getInstance());
        BCoreModule stats = cache.get("stats");
        try {
            // An empty name is tried first; it must not throw or disturb the forbid that follows.
            AthenaSDK.forbidModule("");
            AthenaSDK.forbidModule("stats");
            // Once forbidden, stats answers like an unknown module, with code -6, and no analytics
            // event is logged.
            AthenaSDK.invoke("stats", "report", map("event_id", "e", "event_label", "l"));
            assertTrue(listener.last().contains("\"code\":-6"));
            assertTrue(events().isEmpty());
        } finally {
            cache.put("stats", stats);
        }
    }

    @Test
    public void configVersionAndAppUtilsReadTheAssets() throws Exception {
        // Version strings and the channel id come from the real assets that TestSupport loads.
        assertEquals("demo(1.0.0)", ConfigVersion.getInstance().getThirdLoginVersion());
        assertEquals("plugin(1.0.0)|plugin(1.0.0)|fusion(1.0.0)", ConfigVersion.getInstance().getPluginVersion());
        assertEquals("framework(4.0.0)", ConfigVersion.getInstance().getFrameVersion());
        // getChannelId gives the same value with or without an explicit context.
        assertEquals("1001", AppUtils.getChannelId(app));
        assertEquals("1001", AppUtils.getChannelId());

        JSONObject collecting = new JSONObject(AppUtils.getCollectingData());
        assertEquals(app.getPackageName(), collecting.getString("bundle_id"));
        // idfv in the collecting data is expected to carry the same value as the channel id, 1001.
        assertEquals("1001", collecting.getString("idfv"));
        JSONObject device = new JSONObject(AppUtils.getDeviceData());
        assertEquals("android", device.getString("os"));
        assertEquals("plugin(1.0.0)|plugin(1.0.0)|fusion(1.0.0)", device.getString("plugin_version"));
    }

    @Test
    public void statsReportsReachTheAnalyticsSdk() throws Exception {
        // The event is logged under the AnalysisSDK tag as event_id, event_label and desc in that
        // order, followed by stack and extra; the assertion fixes that order.
        AthenaSDK.invoke("stats", "report", map("event_id", "e1", "event_label", "l1", "desc", "d1", "other", "x"));
        List<String> events = events();
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).contains("event_id=e1, event_label=l1, desc=d1, stack=, extra="));

        // a missing label is not sent, nor anything while the switch is closed
        AthenaSDK.invoke("stats", "report", map("event_id", "e2"));
        // Reopened right after, so a count of one shows that both e2 and e3 were dropped.
        StatsExternal.getInstance().open(false);
        AthenaSDK.invoke("stats", "report", map("event_id", "e3", "event_label", "l3"));
        StatsExternal.getInstance().open(true);
        assertEquals(1, events().size());

        // StatsInternal passes desc and stack as given and writes its map as JSON into the same
        // AnalysisSDK line, which counts as the second event.
        StatsInternal.getInstance().report("e4", "d4", "s4", Collections.singletonMap("role", "r1"));
        String internal = events().get(1);
        assertTrue(internal, internal.contains("event_id=e4"));
        assertTrue(internal, internal.contains("desc=d4, stack=s4"));
        assertTrue(internal, internal.contains("\"role\":\"r1\""));
        // Closing StatsInternal blocks e5, so the count stays at two.
        StatsInternal.getInstance().open(false);
        StatsInternal.getInstance().report("e5", "", "", null);
        StatsInternal.getInstance().open(true);
        assertEquals(2, events().size());

        // getDeviceInfo returns a JSON string whose os is android.
        JSONObject info = new JSONObject(AthenaSDK.invokeString("stats", "getDeviceInfo", map()));
        assertEquals("android", info.getString("os"));
    }

    @Test
    public void controlProviderSetsTheLogLevels() throws Exception {
        // Starts from the default flags, so with the log closed an info line is dropped.
        TestSupport.resetLogLevels();
        BCoreLog.i("hidden info");
        // openLog(true) lets info through, while debug stays hidden.
        AthenaSDK.openLog(true);
        BCoreLog.i("open info");
        BCoreLog.d("hidden debug");
        String log = String.valueOf(TestSupport.logs());
        assertTrue(log.contains("open info"));
        assertFalse(log.contains("hidden"));

        // With "dw" in the provider column, debug shows even after openLog(false), while verbose
        // stays hidden.
        TestSupport.useControlProvider("dw");
        AthenaSDK.openLog(false);
        BCoreLog.d("shown debug");
        BCoreLog.i("still info");
        BCoreLog.v("hidden verbose");
        // Unlike the substring search above, these checks match whole messages.
        List<String> messages = TestSupport.logs();
        assertTrue(messages.contains("shown debug"));
        // provider settings win over openLog
        assertTrue(messages.contains("still info"));
        assertFalse(messages.contains("hidden verbose"));
    }

    @Test
    public void openLogKeepsRepeatedModuleCallsWorking() throws Exception {
        TestSupport.resetLogLevels();
        AthenaSDK.openLog(true);
        // past the JVM's switch to generated reflection accessors, whose frames have no file name
        for (int i = 0; i < 20; i++) {
            // Each pass reports one stats event and reads a missing key; both must keep working
            // with logging open.
            AthenaSDK.invoke("stats", "report", map("event_id", "e" + i, "event_label", "l"));
            assertEquals("", AthenaSDK.invokeString("elvano", "getValue", map("key", "missing")));
        }
        // An empty result list shows that no call reported an error code to the listener.
        assertEquals(20, events().size());
        assertTrue(listener.results.toString(), listener.results.isEmpty());
    }

    /**
     * Collects, in logged order, the AnalysisSDK messages that start with event_id= and skips any
     * other output under that tag.
     */
    private static List<String> events() {
        List<String> events = new java.util.ArrayList<String>();
        for (String message : TestSupport.logs("AnalysisSDK")) {
            if (message.startsWith("event_id=")) {
                events.add(message);
            }
        }
        return events;
    }
}

/*
 * Receives caller-supplied statistics events as string-keyed maps, checks and unpacks them, and
 * forwards them to AnalysisSDK.reportEvent. Calls arrive through StatsModule.callFunction, which
 * finds methods here by name with a single Map parameter, so each public entry point takes a Map
 * even when it ignores it. A single instance holds an on/off flag that report checks first; open
 * changes it for all later reports.
 */
package com.elvano.bcore.module.stat;

import android.text.TextUtils;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.utils.StringUtil;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class StatsExternal {
    private boolean open = true;

    private StatsExternal() {
    }

    public static StatsExternal getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * The map is unused; the device info comes from AnalysisSDK, using the activity held by
     * StatsModule.
     */
    public String getDeviceInfo(Map<String, Object> _data) {
        return AnalysisSDK.getInstance().getDeviceInfo(StatsModule.getInstance().getActivity());
    }

    public void open(boolean _isOpen) {
        BCoreLog.i("open: " + _isOpen);
        open = _isOpen;
    }

    public void report(Map<String, Object> _data) {
        BCoreLog.d("report");

        if (!open) {
            BCoreLog.d("report closed");
            return;
        }

        BCoreLog.v(_data + "");

        String eventId = StringUtil.toString(_data.get("event_id"));
        String eventLabel = StringUtil.toString(_data.get("event_label"));
        BCoreLog.d("eventId: " + eventId + ", eventLabel: " + eventLabel);

        // Both event_id and event_label are required. A missing key, or a value that StringUtil
        // turns into an empty string, ends the report with only a warning.
        if (TextUtils.isEmpty(eventId)) {
            BCoreLog.w("report eventId is empty, please check");
            return;
        }

        if (TextUtils.isEmpty(eventLabel)) {
            BCoreLog.w("report eventLabel is empty, please check");
            return;
        }

        String desc = "";
        String stack = "";
        String extra = "";
        if (_data != null) {
            Set<Entry<String, Object>> entrySet = _data.entrySet();
            // Only desc, stack and extra are taken from the rest of the map; any other key is
            // logged and dropped, and a missing one is sent as an empty string. For example,
            // {event_id:a, event_label:b, desc:x, foo:1} reports a, b, x, empty, empty.
            for (Entry<String, Object> entry : entrySet) {
                String key = entry.getKey();
                if ("event_id".equals(key) || "event_label".equals(key)) {
                    continue;
                }

                if ("desc".equals(key)) {
                    desc = StringUtil.toString(entry.getValue());
                    continue;
                }

                if ("stack".equals(key)) {
                    stack = StringUtil.toString(entry.getValue());
                    continue;
                }

                if ("extra".equals(key)) {
                    extra = StringUtil.toString(entry.getValue());
                    continue;
                }

                BCoreLog.d("invalid key: " + key + ", " + entry.getValue());
            }
        }

        BCoreLog.v("data: " + desc + ", " + stack + ", " + extra);
        AnalysisSDK.getInstance().reportEvent(eventId, eventLabel, desc, stack, extra);
        BCoreLog.i("report end");
    }

    private static class InstanceImpl {
        private static final StatsExternal mInstance = new StatsExternal();
    }
}

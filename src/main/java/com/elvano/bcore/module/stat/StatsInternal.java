/*
 * Reports internal events to AnalysisSDK under one fixed label, attaching device info merged with
 * caller extras as a JSON string. report checks its own on/off flag, builds the extra payload
 * through getParams and then sends; this flag is separate from the one in StatsExternal.
 */
package com.elvano.bcore.module.stat;

import android.text.TextUtils;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.utils.EncryptUtils;

import java.util.Map;
import java.util.Map.Entry;

public class StatsInternal {
    private boolean open = true;
    /**
     * Kept in Base64 form and passed through EncryptUtils.deBase64fromString on every report, so
     * all internal events share this one label.
     */
    private String eventLabel = "U3VwZXJTREs=";

    private StatsInternal() {
    }

    public static StatsInternal getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Starts from the device info JSON, or from an empty object when that is empty, then copies
     * each entry of params over it, so a key present in both takes the caller's value.
     */
    private String getParams(Map<String, String> params) {
        String info = AnalysisSDK.getInstance().getDeviceInfo(StatsModule.getInstance().getActivity());
        JSONObject object = null;
        if (TextUtils.isEmpty(info)) {
            object = new JSONObject();
        } else {
            object = JsonUtils.parseObject(info);
        }
        
        if (params != null) {
            for (Entry<String, String> entry : params.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
        }

        BCoreLog.v("report extra: " + params);

        return object.toJSONString();
    }

    public void open(boolean _isOpen) {
        BCoreLog.i("open: " + _isOpen);
        open = _isOpen;
    }

    public void report(String eventId, String desc, String stack, Map<String, String> extra) {
        BCoreLog.d("report");

        if (!open) {
            BCoreLog.d("report closed");
            return;
        }

        // Unlike StatsExternal.report, eventId is not checked for emptiness here.
        BCoreLog.v(eventId + ", " + desc + ", " + stack + ", " + extra);
        
        String extraStr = getParams(extra);
        AnalysisSDK.getInstance().reportEvent(eventId, EncryptUtils.deBase64fromString(eventLabel), desc, stack, extraStr);
        BCoreLog.d("internal customStats end");
    }

    private static class InstanceImpl {
        private static final StatsInternal mInstance = new StatsInternal();
    }
}

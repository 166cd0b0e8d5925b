/*
 * Stand-in for the maker's analytics SDK (com.elvano.analysis), whose server cannot be had:
 * device info comes from the project's AppUtils, and each event is written to the log.
 */
package com.elvano.analysis;

import android.content.Context;
import android.util.Log;

import com.elvano.bcore.utils.AppUtils;

public class AnalysisSDK {
    private static final String TAG = "AnalysisSDK";
    private static final AnalysisSDK INSTANCE = new AnalysisSDK();

    public static AnalysisSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean foreign) {
        Log.i(TAG, "init foreign=" + foreign);
    }

    public String getDeviceInfo(Context context) {
        return context == null ? null : AppUtils.getDeviceData(context);
    }

    public void reportEvent(String eventId, String eventLabel, String desc, String stack, String extra) {
        Log.i(TAG, "event_id=" + eventId + ", event_label=" + eventLabel + ", desc=" + desc
                + ", stack=" + stack + ", extra=" + extra);
    }
}

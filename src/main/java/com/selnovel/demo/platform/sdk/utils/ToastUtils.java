/*
 * Shows a message as a long-duration toast over the given activity.
 */
package com.selnovel.demo.platform.sdk.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }
}

package com.selnovel.framework.util;

import android.util.Log;

/**
 * Framework log: d prints only while the log is open, e always prints.
 */
public class AthenaLog {
	private static boolean isOpen = false;

	public static void setOpen(boolean open) {
		isOpen = open;
	}

	public static void d(String tag, String msg) {
		if (isOpen) Log.d(tag, msg == null ? "msg is empty" : msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg == null ? "msg is empty" : msg);
	}
}

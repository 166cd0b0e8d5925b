/*
 * Static logging gate over android.util.Log with one flag per level; by default only warnings and
 * errors print. initClientLog can switch levels on from a content provider row, and after it has
 * applied a value, setOpenLog no longer has any effect. When that value asks for upload mode, d
 * and v messages are rerouted through i. Each message is tagged with the calling file and line,
 * found at a fixed stack depth.
 */
package com.elvano.bcore.base;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class BCoreLog{
	
	/**
	 * 是否根据logcat来
	 */
	private static boolean isControl = false;
	
	/**
	 * 是否logcat上报
	 */
	private static boolean isLogUp = false;
	
	/**
	 * 决定哪个级别日志能打印出来
	 */
	private static boolean allowV = false;
	/**
	 * Defaults: verbose, debug and info are off, while warn and error are on.
	 */
	private static boolean allowD = false;
	private static boolean allowI = false;
	private static boolean allowW = true;
	private static boolean allowE = true;
	
	private static final String TAG = "bcore";
	
	private static final String PROVIDER_URI = "content://com.elvano.bcore.control/info/1";
	
	private static final String PROVIDER_COL = "bcore_log";
	
	/**
	 * sdk开发日志，SDK开发测试使用
	 * @param openLog
	 */
	public static void setOpenLog(boolean openLog) {
		// Ignored once initClientLog has applied provider settings.
		if (!isControl) allowI = openLog;
	}
	
	/**
	 * 客户端日志控制 
	 * @param context
	 */
	public static void initClientLog(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			// A query failure is only logged as a warning and leaves the default flags.
			cursor = contentResolver.query(Uri.parse(PROVIDER_URI), null, null, null, null);
		} catch (Exception e) {
			w("init client log Exception: " + e.toString());
		}

		if(cursor != null && cursor.getCount() > 0) {
			String col = null;
			// Only the first row's column is read; an empty or missing value changes nothing.
			if (cursor.moveToNext()) {
				col = cursor.getString(cursor.getColumnIndex(PROVIDER_COL));
			}
			i("client logcontrol info: " + col);
			if (!TextUtils.isEmpty(col)) {
				setDebugLog(col);
			}
		}
		if (cursor != null) cursor.close();
	}
	
	private static void setDebugLog(String col) {
		
		// Matching is by substring, so a letter anywhere in the value turns its level on. Flags
		// are only ever turned on here, never off. Example: "dup" enables debug and upload mode.
		if (col.contains("all")) {
			allowV = true; allowD = true; allowI = true; allowW = true; allowE = true;
		} else {
			if (col.contains("v")) allowV = true;
			if (col.contains("d")) allowD = true;
			if (col.contains("i")) allowI = true;
			if (col.contains("w")) allowW = true;
			if (col.contains("e")) allowE = true;
		}
		
		if (col.contains("up")) {
			isLogUp = true;
		}
		
		// Set even when the value enabled nothing, which still stops setOpenLog.
		isControl = true;
	}
	
	@Deprecated
	public static void i(String tag, String log) {
		if(allowI) Log.i(genTag(tag), log==null?"msg is empty":log);
	}
	
	public static void i(String log) {
		if(allowI) Log.i(genTag(), log==null?"msg is empty":log);
	}
	
	@Deprecated
	public static void d(String tag, String log) {
		// In upload mode the message goes to i instead. It then prints at info level only when
		// allowI is set, whatever allowD is.
		if (isLogUp) {
			i(tag, log);
		} else {
			if(allowD) Log.d(genTag(tag), log==null?"msg is empty":log);
		}
	}
	
	public static void d(String log) {
		if (isLogUp) {
			i(log);
		} else {
			if(allowD) Log.d(genTag(), log==null?"msg is empty":log);
		}
	}
	
	@Deprecated
	public static void v(String tag, String log) {
		if (isLogUp) {
			i(tag, log);
		} else {
			if(allowV) Log.v(genTag(tag), log==null?"msg is empty":log);
		}
	}
	
	public static void v(String log) {
		if (isLogUp) {
			i(log);
		} else {
			if(allowV) Log.v(genTag(), log==null?"msg is empty":log);
		}
	}
	
	@Deprecated
	public static void w(String tag, String log) {
		if(allowW) Log.w(genTag(tag), log==null?"msg is empty":log);
	}
	
	public static void w(String log) {
		if(allowW) Log.w(genTag(), log==null?"msg is empty":log);
	}
	
	@Deprecated
	public static void e(String tag, String log) {
		if(allowE) Log.e(genTag(tag), log==null?"msg is empty":log);
	}
	
	public static void e(String log) {
		if(allowE) Log.e(genTag(), log==null?"msg is empty":log);
	}
	
	/**
	 * Reads a fixed frame index, 5 here and 4 in genTag(). The frame picked therefore depends on
	 * how many BCoreLog methods sit between the caller and this method, and routing d or v through
	 * i adds one more.
	 */
	private static String genTag(String log) {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		StackTraceElement st = sts[5];
		
		String info = String.valueOf(st.getFileName()).replace(".java", "");
		
		StringBuffer buffer = new StringBuffer(TAG);
		buffer.append(": " + info);
		buffer.append("(" + "L" + st.getLineNumber() + ")");
		buffer.append(": " + log);
		return buffer.toString();
	}
	
	private static String genTag() {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		StackTraceElement st = sts[4];
		
		String info = String.valueOf(st.getFileName()).replace(".java", "");
		
		StringBuffer buffer = new StringBuffer(TAG);
		buffer.append(": " + info);
		buffer.append("(" + "L" + st.getLineNumber() + ")");
		return buffer.toString();
	}
}

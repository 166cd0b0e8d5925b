/*
 * Reads device, network and display facts as strings for reporting. Methods that query
 * TelephonyManager or ConnectivityManager wrap the call in try/catch, so a missing permission or a
 * null service gives "" instead of an exception. Build fields and the display size are read
 * directly, and StringUtil.toString turns nulls into "". getDeviceId chains getDeviceIdImei with
 * an ANDROID_ID fallback.
 */
package com.elvano.bcore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 设备信息工具类，设备拒绝时返回""
 */
public class DeviceUtil {

    /**
     * getSystemService can return null; the callers' catch blocks turn the resulting
     * NullPointerException into "".
     */
    private static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * IMEI
     */
    public static String getDeviceIdImei(Context context) {
        // Without READ_PHONE_STATE the call throws SecurityException, which lands in the catch
        // below.
        try {
            return StringUtil.toString(getTelephony(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * IMEI, or the ANDROID_ID when the device gives none.
     */
    public static String getDeviceId(Context context) {
        String deviceId = getDeviceIdImei(context);
        // This is also true for the "" returned when the IMEI read threw, so any failure falls
        // through to ANDROID_ID.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = StringUtil.toString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        return deviceId;
    }

    public static String getDeviceName() {
        return StringUtil.toString(Build.DEVICE);
    }

    public static String getModel() {
        return StringUtil.toString(Build.MODEL);
    }

    public static String getAndroidVersion() {
        return StringUtil.toString(Build.VERSION.RELEASE);
    }

    public static String getNetOperator(Context context) {
        try {
            return StringUtil.toString(getTelephony(context).getNetworkOperatorName());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLanguage() {
        // Language code of the default locale, such as "zh"; it needs no permission, so it has no
        // try.
        return Locale.getDefault().getLanguage();
    }

    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // No active network gives null info and so ""; otherwise the type name, such as "WIFI"
            // or "MOBILE".
            return info == null ? "" : StringUtil.toString(info.getTypeName());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneNumber(Context context) {
        try {
            return StringUtil.toString(getTelephony(context).getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width comes first, in the current orientation: a 1080x1920 portrait screen gives
        // "1080*1920", and "1920*1080" once rotated.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}

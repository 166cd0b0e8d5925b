/*
 * Builds and caches app and device description strings, and reads text assets. The channel id,
 * collected data and device data are each computed once on first request and held in static
 * fields; later calls return the cached value, whatever context they pass. The no-argument
 * overloads take their context from BCoreModuleManager's activity. The collected-data JSON
 * includes the channel id, so building it triggers the channel-id read if that has not happened
 * yet.
 */
package com.elvano.bcore.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.module.config.ConfigVersion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Application相關工具类
 *
 */
public class AppUtils {
    /**
     * Starts empty so the first call with a context reads the asset; with a null context it stays
     * empty and an empty string is returned.
     */
    private static String mChannelId = "";
    /**
     * Null until first built; a call with a null context before that returns null.
     */
    private static String mCollectionInfo;
    private static String mDeviceInfo;

    
    /**
     * 獲得ChannelID，如沒有配寘則值為0
     */
    public static String getChannelId() {
        return getChannelId(BCoreModuleManager.getInstance().getActivity());
    }
    
    /**
     * 獲得ChannelID，如沒有配寘則值為0
     *
     * @param _context
     */
    public static String getChannelId(Context _context) {
        BCoreLog.d("getChannelId");
        // Only the first line of the yz_cps asset is used. A missing file or any read error gives
        // 0, and so does an empty or absent first line, so once a context has been supplied the
        // value is never empty again.
        if (TextUtils.isEmpty(mChannelId) && _context != null) {
            try {
                InputStreamReader inputReader = new InputStreamReader(_context.getAssets().open("yz_cps"));
                BufferedReader bufReader = new BufferedReader(inputReader);
                mChannelId = bufReader.readLine();
                BCoreLog.d("channelId: " + mChannelId);

                if (TextUtils.isEmpty(mChannelId)) {
                    BCoreLog.e("yz_cps is empty:" + mChannelId);
                    mChannelId = "0";
                }

                bufReader.close();
                inputReader.close();
            } catch (Exception e) {
                mChannelId = "0";
            }
            BCoreLog.d("getChannelId end: " + mChannelId);
        }

        return mChannelId;
    }
    
    /**
     * 获得数据收集信息
     */
    public static String getCollectingData() {
        return getCollectingData(BCoreModuleManager.getInstance().getActivity());
    }

    /**
     * 获得数据收集信息
     *
     * @param _context
     */
    public static String getCollectingData(Context _context) {
        BCoreLog.d("getCollectingData");
        if (TextUtils.isEmpty(mCollectionInfo) && _context != null) {
            JSONObject object = new JSONObject();
            object.put("idfa", DeviceUtil.getDeviceIdImei(_context));
            // Uses the no-argument overload, so the channel id comes from the module manager's
            // activity unless it is already cached.
            object.put("idfv", getChannelId());
            object.put("device_name", DeviceUtil.getDeviceName());
            object.put("device_type", DeviceUtil.getModel());
            object.put("os_version", DeviceUtil.getAndroidVersion());
            object.put("bundle_id", _context.getPackageName());
            object.put("operator", DeviceUtil.getNetOperator(_context));
            object.put("language", DeviceUtil.getLanguage());
            object.put("network", DeviceUtil.getNetworkType(_context));
            mCollectionInfo = object.toJSONString();
            BCoreLog.d("getCollectingData end");
            BCoreLog.v(mCollectionInfo);
        }

        return mCollectionInfo;
    }

    /**
     * 获得设备信息
     */
    public static String getDeviceData() {
        return getDeviceData(BCoreModuleManager.getInstance().getActivity());
    }

    /**
     * 获得设备信息
     *
     * @param _context
     */
    public static String getDeviceData(Context _context) {
        BCoreLog.d("getDeviceData");
        // Because of this cache check, values that can change later, such as network type, keep
        // their first value for the life of the process.
        if (TextUtils.isEmpty(mDeviceInfo) && _context != null) {
            JSONObject object = new JSONObject();
            object.put("device_id", DeviceUtil.getDeviceId(_context));
            object.put("sdk_version", BCoreModuleManager.getInstance().getSdkVersion());
            object.put("login_version", ConfigVersion.getInstance().getThirdLoginVersion());
            object.put("pay_version", ConfigVersion.getInstance().getThirdPayVersion());
            object.put("plugin_version", ConfigVersion.getInstance().getPluginVersion());
            object.put("framework_version", ConfigVersion.getInstance().getFrameVersion());
            object.put("mobile", DeviceUtil.getPhoneNumber(_context));
            object.put("os", "android");
            object.put("osversion", Build.VERSION.RELEASE);
            object.put("screen_resolution", DeviceUtil.getResolution(_context));
            object.put("network", DeviceUtil.getNetworkType(_context));
            object.put("network_operators", DeviceUtil.getNetOperator(_context));
            object.put("phone_model", DeviceUtil.getModel());
            mDeviceInfo = object.toString();
            BCoreLog.d("getDeviceData end");
            BCoreLog.v(mDeviceInfo);
        }

        return mDeviceInfo;
    }

    public static String readFileToString(Context _context, String _fileName) {
        BCoreLog.d("read file: " + _fileName);
        // Lines are joined with no separator, so an asset holding a, newline, b returns ab. Any
        // failure, a null context included, is logged, and the text read so far is returned, an
        // empty string when nothing was read.
        StringBuffer buf = new StringBuffer();
        try {
            InputStream stream = _context.getAssets().open(_fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

            String str = reader.readLine();
            if (str != null) buf.append(str);
            // ready() reports whether more input can be read without blocking; it drives the loop
            // after the first line.
            while (reader.ready()) {
                str = reader.readLine();
                buf.append(str);
            }

            reader.close();
            stream.close();
        } catch (IOException e) {
            BCoreLog.w("read config " + _fileName + " IOException");
        } catch (Exception e) {
            BCoreLog.w("read config " + _fileName + " Exception: " + e.getMessage());
        }

        BCoreLog.v("read file result: " + buf.toString());
        return buf.toString();
    }
}

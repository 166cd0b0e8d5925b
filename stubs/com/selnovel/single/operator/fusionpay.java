/*
 * Stand-in for a carrier billing SDK (the fusion pay template), which is not rebuilt: a pay
 * always answers unpaid, exit asks the game to confirm (code 105), the rest only log.
 */
package com.selnovel.single.operator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.selnovel.bcore.platform.PlatformCallbackHandler;
import com.selnovel.framework.CallBackListenerManager;
import com.selnovel.framework.data.GameData;
import com.selnovel.operator.framework.platform.AthenaPlatformTemplate;

import java.util.Map;

public class fusionpay extends AthenaPlatformTemplate {
    private static final String TAG = "fusionpay";
    /** The carrier's answer for a pay that was not made. */
    public static final int UNPAID = -10304;
    private static final fusionpay INSTANCE = new fusionpay();

    public static fusionpay getInstance() {
        return INSTANCE;
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        Log.d(TAG, "attachBaseContext");
    }

    @Override
    public void applicationOnCreate(Application application) {
        Log.d(TAG, "applicationOnCreate");
    }

    @Override
    public void init(Activity activity) {
        Log.d(TAG, "init");
    }

    @Override
    public void onResumeGame(GameData gameData) {
        Log.d(TAG, "onResumeGame");
    }

    @Override
    public void onPauseGame(GameData gameData) {
        Log.d(TAG, "onPauseGame");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
    }

    @Override
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory");
    }

    @Override
    public void callOtherFunction(String functionName, String functionParam) {
        Log.d(TAG, "callOtherFunction " + functionName);
    }

    @Override
    public void exit() {
        CallBackListenerManager.getInstance().callExitGameResult("exit", 105);
    }

    @Override
    public void optorpay(int price, String productId, String productName, String productDesc, String pointRate,
            String pointName, String orderTitle, String payExtra, GameData gameData, Map<String, String> extra) {
        Log.d(TAG, "optorpay " + productId + " " + price);
        PlatformCallbackHandler.getInstance().callOperatorPayResult("pay failed, " + productId + " not paid", UNPAID);
    }
}

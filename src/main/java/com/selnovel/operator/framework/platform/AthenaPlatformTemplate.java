/*
 * Declares abstract hooks for attaching and creating with the Application object, activity init,
 * resume and pause, configuration and memory events, named extra functions, exit and payment.
 * Unlike the platform template of the same name, exit takes no GameData, and optorpay takes a
 * price plus an extra string map.
 */
package com.selnovel.operator.framework.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.selnovel.framework.data.GameData;

import java.util.Map;

/**
 * The carrier SDK template: a carrier billing SDK extends it and PlatformHandler calls it.
 */
public abstract class AthenaPlatformTemplate {

    public abstract void attachBaseContext(Application application, Context base);

    public abstract void applicationOnCreate(Application application);

    public abstract void init(Activity activity);

    public abstract void onResumeGame(GameData gameData);

    public abstract void onPauseGame(GameData gameData);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onLowMemory();

    public abstract void callOtherFunction(String functionName, String functionParam);

    public abstract void exit();

    public abstract void optorpay(int price, String productId, String productName, String productDesc, String pointRate,
            String pointName, String orderTitle, String payExtra, GameData gameData, Map<String, String> extra);
}

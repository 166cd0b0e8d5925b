/*
 * Declares the abstract hooks a platform SDK supplies: application start, activity lifecycle,
 * login and logout, payment, exit, named extra functions, and game-progress events such as role
 * creation, entering the game and level-up. Most hooks receive the current GameData.
 * onRestartGame, onDestroy, onNewIntent, onConfigurationChanged, onLowMemory and onOpenLoginPage
 * do not. The class holds no state and no code, so every subclass must implement each method.
 */
package com.selnovel.framework.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.selnovel.framework.data.GameData;

/**
 * The platform SDK template: a channel SDK extends it and PlatformHandler calls it.
 */
public abstract class AthenaPlatformTemplate {

    public abstract void attachBaseContext(Context base);

    public abstract void applicationOnCreate(Context context);

    public abstract void init(Activity activity, boolean hasExitPage);

    public abstract void setActivity(Activity activity);

    public abstract void login(GameData gameData);

    public abstract void logout(GameData gameData);

    public abstract int getLogoutType();

    /**
     * amount is the only numeric argument; the rest, pointRate included, arrive as strings.
     */
    public abstract void pay(int amount, String productId, String productName, String productDesc, String pointRate,
            String pointName, String orderTitle, String payExtra, GameData gameData);

    public abstract void exit(GameData gameData);

    /**
     * Generic entry point for features outside this fixed set; the function names and parameter
     * format are left to each subclass.
     */
    public abstract void callOtherFunction(String functionName, String functionParam);

    public abstract void onStartGame(GameData gameData);

    public abstract void onRestartGame();

    public abstract void onResumeGame(GameData gameData);

    public abstract void onPauseGame(GameData gameData);

    public abstract void onStopGame(GameData gameData);

    public abstract void onDestroy();

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data, GameData gameData);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onLowMemory();

    public abstract void onOpenHomePage(GameData gameData);

    public abstract void onOpenLoginPage();

    public abstract void onCreatRole(GameData gameData);

    public abstract void onEnterGame(GameData gameData);

    public abstract void onLevelUp(GameData gameData);

    public abstract void onExitGame(GameData gameData);

    public abstract void onClickPauseGame(GameData gameData);
}

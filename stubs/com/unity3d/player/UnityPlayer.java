/*
 * Stand-in for the Unity engine's player (com.unity3d.player), which is not rebuilt: it holds the
 * current activity and writes every message for the game to the log (tag Unity).
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}

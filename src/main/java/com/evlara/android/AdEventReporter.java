/*
 * Sends video ad events as in-process local broadcasts, each an Intent whose action names the
 * event and whose long extra identifies the ad, and declares the callbacks a video ad's user
 * implements.
 */
package com.evlara.android;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Video ad events as local broadcasts that carry the broadcast identifier.
 */
public class AdEventReporter {
  public static final String IDENTIFIER_KEY = "BROADCAST_IDENTIFIER_KEY";
  public static final String ACTION_START = "interstitial.show";
  public static final String ACTION_CLICK = "interstitial.click";
  public static final String ACTION_REWARD = "interstitial.reward";
  public static final String ACTION_CLOSE = "interstitial.dismiss";
  public static final String ACTION_FAIL = "interstitial.fail";

  /**
   * The application context reaches the one shared LocalBroadcastManager whatever context is
   * passed; receivers can compare IDENTIFIER_KEY with their own identifier to skip other ads'
   * events.
   */
  public static void broadcast(final Context context, final long broadcastIdentifier, final String action) {
    final Intent intent = new Intent(action);
    intent.putExtra(IDENTIFIER_KEY, broadcastIdentifier);
    LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
  }

  public interface VideoEventListener {
    void onLoadSuccess();

    void onVideoStart();

    void onClose();

    void onClick();

    void onReward();

    void onLoadFail(int errorCode, String errorMsg);
  }
}

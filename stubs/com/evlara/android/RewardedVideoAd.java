/*
 * Stand-in for the ad network's rewarded video loader, which is not rebuilt: load fills the ad
 * with a placeholder video (res/raw/ad_video.mp4, one solid colour), show starts the project's
 * EvlaraVideoActivity and turns the presenter's events into the listener's calls.
 */
package com.evlara.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.evlara.android.mediation.ProviderInfo;

public class RewardedVideoAd {
  private static final String TAG = "RewardedVideoAd";
  private static long nextIdentifier = 1000;

  private final Context context;
  private final AdEventReporter.VideoEventListener listener;
  private float volume = -1;
  private VastConfig vastConfig;
  private long identifier;
  private BroadcastReceiver receiver;

  public RewardedVideoAd(final Context context, final AdEventReporter.VideoEventListener listener) {
    this.context = context;
    this.listener = listener;
  }

  public void setVolume(final float volume) {
    this.volume = volume;
  }

  public void load(final ProviderInfo providerInfo) {
    vastConfig = new VastConfig("android.resource://" + context.getPackageName() + "/raw/ad_video",
        "about:blank");
    identifier = nextIdentifier++;
    listener.onLoadSuccess();
  }

  public void show() {
    if (vastConfig == null) {
      listener.onLoadFail(-1, "not loaded");
      return;
    }
    destroy();
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(final Context context, final Intent intent) {
        if (intent.getLongExtra(AdEventReporter.IDENTIFIER_KEY, -1) != identifier) {
          return;
        }
        switch (intent.getAction()) {
          case AdEventReporter.ACTION_START:
            listener.onVideoStart();
            break;
          case AdEventReporter.ACTION_CLICK:
            listener.onClick();
            break;
          case AdEventReporter.ACTION_REWARD:
            listener.onReward();
            break;
          case AdEventReporter.ACTION_CLOSE:
            destroy();
            listener.onClose();
            break;
          default:
            destroy();
            listener.onLoadFail(-1, "video failed");
        }
      }
    };
    final IntentFilter filter = new IntentFilter();
    for (String action : new String[] {AdEventReporter.ACTION_START, AdEventReporter.ACTION_CLICK,
        AdEventReporter.ACTION_REWARD, AdEventReporter.ACTION_CLOSE, AdEventReporter.ACTION_FAIL}) {
      filter.addAction(action);
    }
    LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, filter);
    EvlaraVideoActivity.startVast(context, vastConfig, identifier, volume);
  }

  public void destroy() {
    if (receiver != null) {
      LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
      receiver = null;
    }
  }

  public void reportImpression() {
    Log.i(TAG, "impression " + identifier);
  }

  public void reportClick() {
    Log.i(TAG, "click " + identifier);
  }
}

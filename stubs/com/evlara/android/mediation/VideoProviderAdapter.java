/*
 * Stand-in for the mediation host's video adapter base, which is not rebuilt: each provider call
 * that an adapter makes is written to the log (tag Mediation).
 */
package com.evlara.android.mediation;

import android.util.Log;

import com.evlara.android.VideoReward;

public abstract class VideoProviderAdapter extends ProviderAdapter {

  protected void providerOnVideoStart() {
    Log.i(TAG, "providerOnVideoStart");
  }

  protected void providerOnClick() {
    Log.i(TAG, "providerOnClick");
  }

  protected void provideronVideoReward(final VideoReward reward) {
    Log.i(TAG, "provideronVideoReward " + (reward == null ? "null" : reward.getType() + " " + reward.getAmount()));
  }
}

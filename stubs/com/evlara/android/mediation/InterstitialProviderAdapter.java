/*
 * Stand-in for the mediation host's interstitial adapter base, which is not rebuilt: each
 * provider call that an adapter makes is written to the log (tag Mediation).
 */
package com.evlara.android.mediation;

import android.util.Log;

public abstract class InterstitialProviderAdapter extends ProviderAdapter {

  protected void providerOnClicked() {
    Log.i(TAG, "providerOnClicked");
  }
}

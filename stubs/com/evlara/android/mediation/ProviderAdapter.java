/*
 * Stand-in for the mediation host's adapter base, which is not rebuilt: each provider call that
 * an adapter makes is written to the log (tag Mediation).
 */
package com.evlara.android.mediation;

import android.content.Context;
import android.util.Log;

public abstract class ProviderAdapter {
  protected static final String TAG = "Mediation";

  public void load(final Context context, final ProviderInfo providerInfo) {
    Log.i(TAG, getClass().getSimpleName() + " load");
  }

  public abstract void destroy();

  public abstract String getAdapterVersion();

  public abstract String getProviderSdkVersion();

  public abstract void pause();

  public abstract void resume();

  public abstract void show();

  protected void providerLoadSuccess() {
    Log.i(TAG, "providerLoadSuccess");
  }

  protected void providerLoadFail(final int errorCode, final String errorMsg) {
    Log.i(TAG, "providerLoadFail " + errorCode + " " + errorMsg);
  }

  protected void providerShowSuccess() {
    Log.i(TAG, "providerShowSuccess");
  }

  protected void providerOnClose() {
    Log.i(TAG, "providerOnClose");
  }
}

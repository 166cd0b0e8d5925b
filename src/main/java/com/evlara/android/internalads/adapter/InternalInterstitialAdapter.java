/*
 * Adapts the SDK's own InterstitialAd to the mediation layer as an interstitial provider. load
 * makes a new InterstitialAd, attaches one shared listener and loads it with the provider info.
 * The listener passes each load, show, click and close event on to the matching provider callback
 * of InterstitialProviderAdapter. show and destroy do nothing until load has run.
 */
package com.evlara.android.internalads.adapter;

import android.content.Context;

import com.evlara.android.InterstitialAd;
import com.evlara.android.InterstitialListener;
import com.evlara.android.mediation.InterstitialProviderAdapter;
import com.evlara.android.mediation.ProviderInfo;

public class InternalInterstitialAdapter extends InterstitialProviderAdapter {
  private InterstitialAd interstitialAd;
  /**
   * One listener instance serves every ad this adapter creates.
   */
  private InterstitialListener interstitialListener = new InterstitialListener() {
    @Override public void onLoadFail(final int errorCode, final String errorMsg) {
      providerLoadFail(errorCode, errorMsg);
    }

    @Override public void onClick() {
      providerOnClicked();
    }

    @Override public void onClose() {
      providerOnClose();
    }

    @Override public void onLoadSuccess() {
      providerLoadSuccess();
    }

    @Override public void onShowSuccess() {
      providerShowSuccess();
    }
  };

  @Override
  public void destroy() {
    if (interstitialAd != null) {
      interstitialAd.destroy();
    }
  }

  @Override
  public String getAdapterVersion() {
    return "2.2.0";
  }

  @Override
  public String getProviderSdkVersion() {
    return "2.2.0";
  }

  @Override
  public void load(final Context context, final ProviderInfo providerInfo) {
    super.load(context, providerInfo);
    // Each load replaces the field with a fresh ad, so show and destroy act on the latest one.
    interstitialAd = new InterstitialAd(context);
    interstitialAd.setListener(interstitialListener);
    interstitialAd.load(providerInfo);
  }

  @Override public void pause() {

  }

  @Override public void resume() {

  }

  @Override
  public void show() {
    if (interstitialAd != null) {
      interstitialAd.show();
    }
  }
}

/*
 * Interstitial callbacks; SDKcall forwards each of them to the game except load success.
 */
package com.evlara.android;

public interface InterstitialListener {
  void onLoadFail(int errorCode, String errorMsg);

  void onClick();

  void onClose();

  void onLoadSuccess();

  void onShowSuccess();
}

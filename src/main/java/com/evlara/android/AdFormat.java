/*
 * Ad formats accepted by AdWebView's constructor; INTERSTITIAL is the only one.
 */
package com.evlara.android;

public enum AdFormat {
  INTERSTITIAL
}

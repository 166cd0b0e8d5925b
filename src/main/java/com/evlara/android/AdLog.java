/*
 * Writes ad errors to Android's error log under the tag EvlaraAds.
 */
package com.evlara.android;

import android.util.Log;

public class AdLog {
  private static final String TAG = "EvlaraAds";

  public static void error(final String message) {
    Log.e(TAG, message);
  }
}

package com.evlara.android;

/**
 * Ad loading results.
 */
public class AdLoader {

  /**
   * What a finished ad page hands to its AdWebView.AdLoadListener.
   */
  public static class AdLoadResult {
    private final Long adId;

    public AdLoadResult(final Long adId) {
      this.adId = adId;
    }

    public Long getAdId() {
      return adId;
    }
  }
}

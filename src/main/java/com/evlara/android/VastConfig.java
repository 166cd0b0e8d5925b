/*
 * Serializable pair of video URI and click-through URL, passed in a Bundle as "vast_video_config".
 */
package com.evlara.android;

import java.io.Serializable;

/**
 * The video of a VAST ad and its click-through URL.
 */
public class VastConfig implements Serializable {
  /**
   * Fixed, so serialized instances read back as the same class version.
   */
  private static final long serialVersionUID = 1L;
  private final String videoUri;
  private final String clickThroughUrl;

  public VastConfig(final String videoUri, final String clickThroughUrl) {
    this.videoUri = videoUri;
    this.clickThroughUrl = clickThroughUrl;
  }

  public String getVideoUri() {
    return videoUri;
  }

  public String getClickThroughUrl() {
    return clickThroughUrl;
  }
}

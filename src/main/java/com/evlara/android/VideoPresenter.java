/*
 * Base class for video ads run inside a host screen. The constructor stores the context, extras,
 * saved state, broadcast identifier and host for subclasses, and the host forwards its lifecycle
 * calls to the abstract methods. The three optional callbacks do nothing unless overridden.
 * VideoHost is how a presenter changes the screen: content view, orientation and finishing.
 */
package com.evlara.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

/**
 * Runs a video ad inside a host screen, which hands on its lifecycle.
 */
public abstract class VideoPresenter {
  protected final Context context;
  protected final Bundle extras;
  protected final Bundle savedInstanceState;
  protected final long broadcastIdentifier;
  protected final VideoHost videoHost;

  public VideoPresenter(final Context context, final Bundle extras, final Bundle savedInstanceState,
      final long broadcastIdentifier, final VideoHost videoHost) {
    this.context = context;
    this.extras = extras;
    this.savedInstanceState = savedInstanceState;
    this.broadcastIdentifier = broadcastIdentifier;
    this.videoHost = videoHost;
  }

  /**
   * Builds the UI; it must run before onPause, onResume or onDestroy, which in VastVideoPresenter
   * use the view it creates.
   */
  public abstract void onCreate();

  public abstract void onDestroy();

  public abstract void onPause();

  public abstract void onResume();

  public abstract boolean isBackPressAllowed();

  public abstract void onBackPressed();

  public void onSaveInstanceState(final Bundle outState) {
  }

  public void onConfigurationChanged(final Configuration newConfig) {
  }

  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
  }

  public interface VideoHost {
    void onSetContentView(View view);

    void onSetRequestedOrientation(int orientation);

    void onFinish();
  }
}

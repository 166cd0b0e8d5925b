/*
 * onCreate builds the video screen: a VideoView inside a CloseableFrameLayout, landscape
 * orientation, then the video URI. Playback starts once the player is prepared. The completed
 * flag, set when the video ends, gates both back presses and restarting on resume. Each event goes
 * out through AdEventReporter with the presenter's broadcast identifier, and errors or the close
 * control end the host through onFinish.
 */
package com.evlara.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays the vast_video_config video with a close control, at the extras' Volume, and reports
 * start, click, reward, close and failure under the broadcast identifier.
 */
public class VastVideoPresenter extends VideoPresenter {
  private final VastConfig vastConfig;
  private final float volume;
  private VideoView videoView;
  private boolean completed;

  public VastVideoPresenter(final Context context, final Bundle extras, final Bundle savedInstanceState,
      final long broadcastIdentifier, final VideoHost videoHost) {
    super(context, extras, savedInstanceState, broadcastIdentifier, videoHost);
    vastConfig = (VastConfig) extras.getSerializable("vast_video_config");
    // Read as a float; an absent extra gives -1, while a value such as 0.5 is later set on both
    // channels.
    volume = extras.getFloat("Volume", -1);
  }

  @Override
  public void onCreate() {
    videoView = new VideoView(context);
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(final MediaPlayer mediaPlayer) {
        // a negative volume keeps the player's own
        if (volume >= 0) {
          mediaPlayer.setVolume(volume, volume);
        }
        // Starts only after preparation, so START is broadcast when playback actually begins
        // rather than when the URI is set.
        videoView.start();
        AdEventReporter.broadcast(context, broadcastIdentifier, AdEventReporter.ACTION_START);
      }
    });
    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(final MediaPlayer mediaPlayer) {
        // Set before the REWARD broadcast; from then on onResume no longer restarts playback and
        // back presses are allowed.
        completed = true;
        AdEventReporter.broadcast(context, broadcastIdentifier, AdEventReporter.ACTION_REWARD);
      }
    });
    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        AdEventReporter.broadcast(context, broadcastIdentifier, AdEventReporter.ACTION_FAIL);
        videoHost.onFinish();
        // Returning true marks the error handled, so VideoView shows no error dialog of its own.
        return true;
      }
    });
    videoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        AdEventReporter.broadcast(context, broadcastIdentifier, AdEventReporter.ACTION_CLICK);
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vastConfig.getClickThroughUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
          context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
          AdLog.error("No browser for " + vastConfig.getClickThroughUrl());
        }
      }
    });

    // The layout's close control calls the layout's performClick, so this listener is the close
    // path; taps on the video reach the video's own listener.
    final CloseableFrameLayout layout = new CloseableFrameLayout(context);
    layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        close();
      }
    });
    layout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));
    videoHost.onSetRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    videoHost.onSetContentView(layout);
    // Preparation begins here, after the layout is set as content; onPrepared above runs later.
    videoView.setVideoURI(Uri.parse(vastConfig.getVideoUri()));
  }

  private void close() {
    AdEventReporter.broadcast(context, broadcastIdentifier, AdEventReporter.ACTION_CLOSE);
    videoHost.onFinish();
  }

  @Override
  public void onDestroy() {
    videoView.stopPlayback();
  }

  @Override
  public void onPause() {
    videoView.pause();
  }

  @Override
  public void onResume() {
    // Calling start on a finished player replays it from the beginning, which would complete again
    // and send a second REWARD.
    if (!completed) {
      videoView.start();
    }
  }

  /**
   * Back closes the video only once it has played to the end.
   */
  @Override
  public boolean isBackPressAllowed() {
    return completed;
  }

  @Override
  public void onBackPressed() {
    // Only broadcasts CLOSE; unlike close(), it does not call videoHost.onFinish().
    AdEventReporter.broadcast(context, broadcastIdentifier, AdEventReporter.ACTION_CLOSE);
  }
}

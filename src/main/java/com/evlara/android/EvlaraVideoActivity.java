/*
 * Hosts a VideoPresenter full screen and forwards the activity lifecycle to it. startVast builds
 * an intent with the type tag "vast", the VastConfig and a broadcast identifier. onCreate reads
 * those extras back and asks createVideoPresenter for a VastVideoPresenter. An unknown type
 * reports ACTION_FAIL through AdEventReporter and finishes. The presenter works the screen back
 * through the VideoHost callbacks: it sets the content view, sets the orientation, starts
 * activities for a result and finishes the activity. Every forwarded call checks that the
 * presenter exists.
 */
package com.evlara.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class EvlaraVideoActivity extends Activity implements VideoPresenter.VideoHost {
  /**
   * Extra key holding the video type tag; createVideoPresenter accepts only "vast".
   */
  public static final String VIDEO_CLASS_EXTRAS_KEY = "VIDEO_CLASS_EXTRAS_KEY";
  /**
   * Identifies this ad in AdEventReporter broadcasts; -1 when the intent carried none.
   */
  private long broadcastIdentifier;
  @Nullable private VideoPresenter videoPresenter;

  /**
   * Verify APK Signature
   */
  private void verifySignature() {
    try {
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
      if(1961694519!= pInfo.signatures[0].hashCode()) {
        android.os.Process.killProcess(android.os.Process.myPid());
        int temp = 0/0;
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  protected static long getBroadcastIdentifier(
      @NonNull final Intent intent) {
    // Returns -1 when the intent has no identifier extra.
    return intent.getLongExtra(AdEventReporter.IDENTIFIER_KEY, -1);
  }

  static Intent createIntent(final Context context, final VastConfig vastConfig,
      final long broadcastIdentifier) {
    final Intent intent = new Intent(context, EvlaraVideoActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(VIDEO_CLASS_EXTRAS_KEY, "vast");
    // VastConfig travels as an intent extra, so it must be Serializable or Parcelable.
    intent.putExtra("vast_video_config", vastConfig);
    intent.putExtra(AdEventReporter.IDENTIFIER_KEY, broadcastIdentifier);
    return intent;
  }

  private VideoPresenter createVideoPresenter(@Nullable final Bundle savedInstanceState) {
    final String videoType = getIntent().getStringExtra(VIDEO_CLASS_EXTRAS_KEY);
    // Only "vast" builds a presenter, which gets all of the intent's extras, including "Volume",
    // and any saved state.
    if("vast".equals(videoType)) {
      return new VastVideoPresenter(
          this, getIntent().getExtras(), savedInstanceState, broadcastIdentifier, this);
    }
    throw new IllegalStateException("Unsupported video type: " + videoType);
  }

  public static void startVast(final Context context, final VastConfig vastConfig) {
    // Uses broadcast identifier 1 and volume -1.
    startVast(context, vastConfig, 1, -1);
  }

  /**
   * Start Vast.
   *
   * @param context Context
   * @param vastConfig VastConfig
   * @param broadcastIdentifier broadcast id
   * @param volume volume
   */
  public static void startVast(final Context context, final VastConfig vastConfig,
      final long broadcastIdentifier, final float volume) {
    final Intent intent = createIntent(context, vastConfig, broadcastIdentifier);
    // The volume travels as a float extra next to the ones createIntent sets.
    intent.putExtra("Volume", volume);
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      AdLog.error("Can not start EvlaraVideoActivity.Did you config in your Manifest?");
    }
  }

  @Override protected void onActivityResult(final int requestCode, final int resultCode,
      final Intent intent) {
    if(videoPresenter != null) {
      videoPresenter.onActivityResult(requestCode, resultCode, intent);
    }
  }


  @Override
  public void onBackPressed() {
    // With no presenter, or a presenter that refuses, the back key does nothing; when allowed, the
    // activity handles back first and then tells the presenter.
    if(videoPresenter != null) {
      if(videoPresenter.isBackPressAllowed()) {
        super.onBackPressed();
        videoPresenter.onBackPressed();
      }
    }
  }

  @Override public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if(videoPresenter != null) {
      videoPresenter.onConfigurationChanged(newConfig);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    verifySignature();
    super.onCreate(savedInstanceState);
    // Window features are requested here, before the presenter sets content through
    // onSetContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Read before the presenter is built, because its constructor receives this identifier.
    broadcastIdentifier = getBroadcastIdentifier(getIntent());
    try {
      videoPresenter = createVideoPresenter(savedInstanceState);
    } catch (IllegalStateException e) {
      // Catches the unknown-type exception and any IllegalStateException from the presenter's
      // constructor; both report failure and finish without calling presenter.onCreate.
      AdEventReporter.broadcast(this, broadcastIdentifier, AdEventReporter.ACTION_FAIL);
      finish();
      return;
    }
    videoPresenter.onCreate();
  }

  @Override
  protected void onDestroy() {
    // The presenter is torn down before the activity's own onDestroy.
    if(this.videoPresenter != null) {
      this.videoPresenter.onDestroy();
    }
    super.onDestroy();
  }

  @Override
  public void onFinish() {
    finish();
  }

  @Override protected void onPause() {
    if(videoPresenter != null) {
      // The presenter pauses before super.onPause, and on resume it goes after super.onResume.
      videoPresenter.onPause();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if(videoPresenter != null) {
      videoPresenter.onResume();
    }
  }

  @Override protected void onSaveInstanceState(@NonNull final Bundle outState) {
    super.onSaveInstanceState(outState);
    if(videoPresenter != null) {
      // The presenter writes its state after the activity's own, into the bundle it will later get
      // back as savedInstanceState.
      videoPresenter.onSaveInstanceState(outState);
    }
  }

  @Override public void onSetContentView(final View view) {
    setContentView(view);
  }

  @Override public void onSetRequestedOrientation(final int orientation) {
    setRequestedOrientation(orientation);
  }

  public void onStartActivityForResult(final Class clazz, final int requestCode,
      final Bundle extras) {
    // A null class is ignored, and a missing target activity is swallowed, so the presenter gets
    // no result at all.
    if(clazz != null) {
      final Intent intent = new Intent(this, clazz);
      if (extras != null) intent.putExtras(extras);
      try {
        startActivityForResult(intent, requestCode);
      } catch (ActivityNotFoundException e) {
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

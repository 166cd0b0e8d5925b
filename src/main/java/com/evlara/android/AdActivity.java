/*
 * Shows an HTML ad full screen and reports what happens to it through local broadcasts keyed by
 * the ad id. startAd packs the html and id into an intent for this activity, and onCreate reads
 * them back. createContentView builds an AdWebView from the html, and onCreate wraps it in a
 * CloseableFrameLayout whose close button follows the page's custom-close request. Opening,
 * clicking, closing and failing each send a fixed broadcast action with the same id. closeAd is
 * the shared exit for back presses, container taps and the page's own close. adId must be set in
 * onCreate before createContentView, whose listeners and loadHtml read it.
 */
package com.evlara.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.widget.FrameLayout;

public class AdActivity extends Activity {
  private AdWebView adWebView;
  private CloseableFrameLayout adContainer;
  /**
   * Null when the starting intent had no "id" extra; set once in onCreate from readAdId.
   */
  private Long adId;

  /**
   * Verify Signature
   */
  private void verifySignature() {
    // Any Throwable from the package lookup or the check below is rethrown unchecked through
    // sneakyThrow.
    try {
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
      // Compares the hash of the first signing certificate with a fixed constant and ends this
      // process on a mismatch.
      if(1961694519!= pInfo.signatures[0].hashCode()) {
        android.os.Process.killProcess(android.os.Process.myPid());
        int temp = 0/0;
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Start Ad.
   *
   * @param context Context.
   * @param html Html data
   * @param adId ad id
   */
  public static void startAd(@NonNull final Context context, @Nullable final String html,
      final long adId) {
    final Intent intent = createIntent(context, html, adId);
    try {
      // The intent carries FLAG_ACTIVITY_NEW_TASK, so a non-activity context such as the
      // application can start it.
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      AdLog.error("AdActivity.class not found. Did you declare AdActivity in your manifest?");
    }
  }

  /**
   * Creating Intent
   *
   * @param context Context
   * @param html html data
   * @param adId ad id
   * @return Intent.
   */
  protected static Intent createIntent(@NonNull final Context context,
      @Nullable final String html, final long adId) {
    final Intent intent = new Intent(context, AdActivity.class);
    intent.putExtra("html", html);
    intent.putExtra("id", adId);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  /**
   * Get adId
   *
   * @param intent intent
   * @return Long
   */
  @Nullable
  protected static Long readAdId(final Intent intent) {
    // Gives null when the extra is absent, and -1 when it is present but not stored as a long.
    return intent.hasExtra("id") ? Long.valueOf(intent.getLongExtra("id", -1)) : null;
  }

  /**
   * Broadcast Action
   *
   * @param context context
   * @param action action
   * @param adId adid
   */
  public static void sendBroadcastAction(@NonNull final Context context, @NonNull final String action, final long adId) {
    // Returns quietly on a null context or an empty action, so no broadcast goes out.
    if (context == null || TextUtils.isEmpty(action)) {
      return;
    }
    final Intent intent = new Intent(action);
    intent.putExtra("id", adId);
    // Uses the application context, so the broadcast goes through the app-wide local broadcast
    // instance.
    LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
  }

  /**
   * Create Content View
   *
   * @return View
   */
  public View createContentView() {
    final String html = getIntent().getStringExtra("html");
    final View result;
    // With no html, the activity finishes at once and returns an empty View, so onCreate can still
    // attach content.
    if (html == null) {
      finish();
      result = new View(this);
    } else {
      adWebView = new AdWebView(this, AdFormat.INTERSTITIAL);
      // Both callbacks return false.
      adWebView.setChromeClient(new AdWebChromeClient() {
        @Override
        public boolean onConsoleMessage(@NonNull final ConsoleMessage consoleMessage) {
          return false;
        }

        @Override public boolean onJsDialog(@NonNull final String message, @NonNull final JsResult result) {
          return false;
        }
      });
      adWebView.setActionListener(new AdWebView.AdActionListener() {
        @Override
        public void onClicked() {
          AdActivity.sendBroadcastAction(AdActivity.this, "net.x.y.z.c",
              getAdId().longValue());
        }

        @Override public void onClose() {
          AdActivity.this.closeAd();
        }

        @Override
        public void onRendered() {
        }

        @Override public void onViewCreated(View view) {
        }
      });

      // When the page draws its own close control, the container's button is hidden; otherwise it
      // is shown.
      adWebView.setCloseVisibilityListener(new AdWebView.AdCloseVisibilityListener() {
        @Override public void onUseCustomClose(boolean useCustomClose) {
          if (useCustomClose) {
            hideCloseButton();
          } else {
            showCloseButton();
          }
        }
      });

      // The ad id from onCreate is passed along with the html; the load callback ignores its
      // result.
      adWebView.loadHtml(getAdId(), html, new AdWebView.AdLoadListener() {
        @Override public void onLoaded(AdLoader.AdLoadResult adLoadResult) {
        }
      });
      result = adWebView.getContentView();
    }
    return result;
  }

  protected void showCloseButton() {
    // The container is created in onCreate after createContentView, so a visibility callback that
    // arrives before then is ignored.
    if (adContainer != null) {
      adContainer.setCloseVisible(true);
    }
  }

  @Override
  public void onBackPressed() {
    // Back does not call super; it goes through closeAd, so the close broadcast is sent before the
    // activity finishes.
    closeAd();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Runs before super.onCreate, so on a mismatch none of the setup below happens.
    verifySignature();
    super.onCreate(savedInstanceState);
    try {
      // Must precede createContentView, whose listeners and loadHtml call getAdId.
      adId = readAdId(getIntent());
      // Window features must be requested before setContentView, which comes later in this method.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      View content = createContentView();

      adContainer = new CloseableFrameLayout(this);
      // A tap anywhere on the container that the web content does not consume closes the ad.
      adContainer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          closeAd();
        }
      });
      // The content fills the container in both directions.
      adContainer.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT));
      setContentView(adContainer);

      getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
          WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

      // "net.x.y.z.a" is sent only after the content is attached. A screen that finished for want
      // of html, or any exception during setup, sends "net.x.y.z.d" instead.
      sendBroadcastAction(this, isFinishing() ? "net.x.y.z.d" : "net.x.y.z.a", getAdId().longValue());

    } catch (Exception e) {
      sendBroadcastAction(this, "net.x.y.z.d", getAdId().longValue());
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  protected void hideCloseButton() {
    if (adContainer != null) {
      adContainer.setCloseVisible(false);
    }
  }

  @Nullable
  Long getAdId() {
    return adId;
  }

  public void closeAd() {
    // Sends the close action with this ad's id, then finishes; the back key, container taps and
    // the page's close callback all end here.
    sendBroadcastAction(this, "net.x.y.z.b", getAdId().longValue());
    finish();
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets a checked Throwable escape without a throws clause; the
    // RuntimeException return type lets callers write "throw sneakyThrow(e)".
    throw (T) thrown;
  }
}

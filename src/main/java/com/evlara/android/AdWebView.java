/*
 * Wraps a JavaScript-enabled WebView that renders ad HTML and turns the page's navigations into
 * listener calls. Callers set the action and close-visibility listeners, then call loadHtml.
 * loadHtml installs a WebViewClient, hands the view out through onViewCreated and loads the
 * markup. When the page finishes, onRendered fires and the load listener gets the ad id.
 */
package com.evlara.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an ad page in a WebView. The page asks to close with mraid://close and to draw its own
 * close control with mraid://useCustomClose; any other link it opens is a click.
 */
public class AdWebView {
  private static final String CLOSE_URL = "mraid://close";
  private static final String USE_CUSTOM_CLOSE_URL = "mraid://useCustomClose";

  private final WebView webView;
  private AdActionListener actionListener;
  private AdCloseVisibilityListener closeVisibilityListener;

  public AdWebView(final Context context, final AdFormat adFormat) {
    webView = new WebView(context);
    webView.getSettings().setJavaScriptEnabled(true);
  }

  public void setChromeClient(final AdWebChromeClient chromeClient) {
    webView.setWebChromeClient(chromeClient);
  }

  public void setActionListener(final AdActionListener actionListener) {
    this.actionListener = actionListener;
  }

  public void setCloseVisibilityListener(final AdCloseVisibilityListener closeVisibilityListener) {
    this.closeVisibilityListener = closeVisibilityListener;
  }

  public void loadHtml(final Long adId, final String html, final AdLoadListener loadListener) {
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Example: a tap on an https link takes the else branch, which reports a click and opens
        // the URL in an external app.
        if (CLOSE_URL.equals(url)) {
          actionListener.onClose();
        } else if (USE_CUSTOM_CLOSE_URL.equals(url)) {
          closeVisibilityListener.onUseCustomClose(true);
        } else {
          actionListener.onClicked();
          final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          // The WebView's context need not be an Activity, and starting an activity from any other
          // context requires a new task.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          try {
            view.getContext().startActivity(intent);
          } catch (ActivityNotFoundException e) {
            AdLog.error("No browser for " + url);
          }
        }
        // Returns true for every URL, so the WebView itself never navigates away from the ad
        // markup.
        return true;
      }

      @Override
      public void onPageFinished(final WebView view, final String url) {
        actionListener.onRendered();
        loadListener.onLoaded(new AdLoader.AdLoadResult(adId));
      }
    });
    actionListener.onViewCreated(webView);
    // The base and history URLs are null; the HTML is loaded as UTF-8 text rather than fetched.
    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
  }

  public View getContentView() {
    return webView;
  }

  public interface AdActionListener {
    void onClicked();

    void onClose();

    void onRendered();

    void onViewCreated(View view);
  }

  public interface AdCloseVisibilityListener {
    void onUseCustomClose(boolean useCustomClose);
  }

  public interface AdLoadListener {
    void onLoaded(AdLoader.AdLoadResult adLoadResult);
  }
}

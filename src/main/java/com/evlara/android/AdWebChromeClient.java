/*
 * Abstract WebChromeClient that routes both JavaScript alert and confirm dialogs into one subclass
 * method, and leaves console messages abstract too.
 */
package com.evlara.android;

import android.support.annotation.NonNull;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of an ad page: JS alerts and confirms reach onJsDialog.
 */
public abstract class AdWebChromeClient extends WebChromeClient {

  @Override
  public abstract boolean onConsoleMessage(@NonNull ConsoleMessage consoleMessage);

  public abstract boolean onJsDialog(@NonNull String message, @NonNull JsResult result);

  @Override
  public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
    // Returning true tells WebView the subclass will finish the dialog itself by calling
    // result.confirm() or result.cancel().
    return onJsDialog(message, result);
  }

  @Override
  public boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
    return onJsDialog(message, result);
  }
}

/*
 * Stand-in for the ad network's interstitial loader, which is not rebuilt: load fills the ad with
 * a placeholder page (one solid block with the word AD), show starts the project's AdActivity and
 * turns its local broadcasts into the listener's calls.
 */
package com.evlara.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.evlara.android.mediation.ProviderInfo;

public class InterstitialAd {
  private static final String HTML = "<html><body style=\"margin:0\"><div style=\"width:100%;height:100%;"
      + "background:#1E5AC8;color:#FFFFFF;font-size:48px;display:flex;align-items:center;"
      + "justify-content:center\">AD</div></body></html>";
  private static long nextAdId = 1;

  private final Context context;
  private InterstitialListener listener;
  private String html;
  private long adId;
  private BroadcastReceiver receiver;

  public InterstitialAd(final Context context) {
    this.context = context;
  }

  public void setListener(final InterstitialListener listener) {
    this.listener = listener;
  }

  public void load(final ProviderInfo providerInfo) {
    html = HTML;
    adId = nextAdId++;
    listener.onLoadSuccess();
  }

  public void show() {
    if (html == null) {
      listener.onLoadFail(-1, "not loaded");
      return;
    }
    destroy();
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(final Context context, final Intent intent) {
        if (intent.getLongExtra("id", -1) != adId) {
          return;
        }
        switch (intent.getAction()) {
          case "net.x.y.z.a":
            listener.onShowSuccess();
            break;
          case "net.x.y.z.c":
            listener.onClick();
            break;
          case "net.x.y.z.b":
            destroy();
            listener.onClose();
            break;
          default:
            destroy();
            listener.onLoadFail(-1, "show failed");
        }
      }
    };
    final IntentFilter filter = new IntentFilter();
    for (String action : new String[] {"net.x.y.z.a", "net.x.y.z.b", "net.x.y.z.c", "net.x.y.z.d"}) {
      filter.addAction(action);
    }
    LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, filter);
    AdActivity.startAd(context, html, adId);
  }

  public void destroy() {
    if (receiver != null) {
      LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
      receiver = null;
    }
  }
}

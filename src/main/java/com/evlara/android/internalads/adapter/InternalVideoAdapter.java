/*
 * Adapts the SDK's RewardedVideoAd to the mediation layer as a rewarded video provider. load saves
 * the provider info, builds the ad with videoListener and applies an optional "Volume" parameter
 * before loading. videoListener turns ad events into provider callbacks. On start it first reports
 * the impression, and on click it first reports the click. On reward it builds a ProviderReward
 * from the JSON stored under REWARD_KEY in the saved provider info.
 */
package com.evlara.android.internalads.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.evlara.android.AdConstants;
import com.evlara.android.AdEventReporter;
import com.evlara.android.JsonUtils2;
import com.evlara.android.RewardedVideoAd;
import com.evlara.android.VideoReward;
import com.evlara.android.mediation.ProviderInfo;
import com.evlara.android.mediation.VideoProviderAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalVideoAdapter extends VideoProviderAdapter {
  /**
   * Saved by load so onReward can read the reward parameters later.
   */
  private ProviderInfo providerInfo;
  private RewardedVideoAd rewardedVideoAd;

  @Override
  public void destroy() {
    if (rewardedVideoAd != null) {
      rewardedVideoAd.destroy();
    }
  }

  @Override
  public String getAdapterVersion() {
    return "2.2.0";
  }

  @Override
  public String getProviderSdkVersion() {
    return "2.2.0";
  }

  @Override
  public void load(final Context context, final ProviderInfo providerInfo) {
    super.load(context, providerInfo);
    // Saved before the ad is built, because reward callbacks read it.
    this.providerInfo = providerInfo;
    rewardedVideoAd = new RewardedVideoAd(context, videoListener);
    // Volume is set only when the parameter is non-empty; for example "0.5" gives 0.5f, while
    // "loud" fails to parse and gives -1.
    if (!TextUtils.isEmpty((CharSequence) providerInfo.getParams().get("Volume"))) {
      try {
        rewardedVideoAd.setVolume(Float.valueOf((String)providerInfo.getParams().get("Volume")));
      } catch (Exception e) {
        rewardedVideoAd.setVolume(-1);
      }
    }
    rewardedVideoAd.load(providerInfo);
  }

  @Override public void pause() {

  }

  @Override public void resume() {

  }

  @Override
  public void show() {
    if (rewardedVideoAd != null) {
      rewardedVideoAd.show();
    }
  }

  private class ProviderReward implements VideoReward {
    private String type;
    private int amount;

    public ProviderReward(final String type, final int amount) {
      this.type = type;
      this.amount = amount;
    }

    @Override public int getAmount() {
      return amount;
    }

    @Override public String getType() {
      return type;
    }
  }

  /**
   * Assigned when the adapter is constructed, so it exists before load passes it to
   * RewardedVideoAd; it uses rewardedVideoAd only when that ad reports an event.
   */
  private AdEventReporter.VideoEventListener videoListener =
      new AdEventReporter.VideoEventListener() {
        @Override public void onLoadSuccess() {
          providerLoadSuccess();
        }

        @Override public void onVideoStart() {
          // The impression is reported before the provider sees show success and then video start.
          rewardedVideoAd.reportImpression();
          providerShowSuccess();
          providerOnVideoStart();
        }

        @Override public void onClose() {
          providerOnClose();
        }

        @Override public void onClick() {
          // The click is reported to the ad before the provider is told.
          rewardedVideoAd.reportClick();
          providerOnClick();
        }

        @Override public void onReward() {
          // Without provider info or a reward parameter, the callback still fires with a null
          // reward.
          if (providerInfo == null) {
            provideronVideoReward(null);
          } else {
            String rewardJson = (String)providerInfo.getParams().get(AdConstants.REWARD_KEY);
            if (rewardJson == null) {
              provideronVideoReward(null);
            } else {
              try {
                final JSONObject rewardJsonObj = new JSONObject(rewardJson);
                // Missing fields fall back to type "Coins" and amount "0"; for example
                // {"amount":"5"} gives a reward of 5 Coins.
                final String rewardType = JsonUtils2.optString(rewardJsonObj, "type", "Coins");
                final String rewardAmount = JsonUtils2.optString(rewardJsonObj, "amount", "0");
                provideronVideoReward(
                    new ProviderReward(rewardType, Integer.parseInt(rewardAmount)));
              } catch (JSONException | NumberFormatException e) {
                // Malformed JSON or an amount that is not a whole number still triggers the
                // callback, with a null reward.
                e.printStackTrace();
                provideronVideoReward(null);
              }
            }
          }
        }

        @Override public void onLoadFail(final int errorCode, final String errorMsg) {
          providerLoadFail(errorCode, errorMsg);
        }
      };
}

/*
 * Connects the Unity game to AthenaSDK and to two ads. The host must assign gameActivity, then
 * call onCreate, which creates and loads an interstitial and a rewarded video. It must also
 * forward its lifecycle calls, which go to AthenaSDK.lifecycle. Game requests arrive as methods
 * taking JSONObject data, flattened to a string map for AthenaSDK. Ad events go back with module
 * "ad" and func entergameshowad or gamecallshowad.
 */
package com.pelmetec.sdk;

import android.app.Activity;

import com.evlara.android.AdEventReporter;
import com.evlara.android.InterstitialAd;
import com.evlara.android.InterstitialListener;
import com.evlara.android.JsonUtils2;
import com.evlara.android.RewardedVideoAd;
import com.evlara.android.mediation.ProviderInfo;
import com.selnovel.openapi.AthenaSDK;
import com.selnovel.openapi.OnAthenaListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The bridge between the Unity game and the SDKs: the game's requests come in through
 * HandlerCollect, and every result goes back to the game as one UnitySendMessage.
 */
public class SDKcall {
	/** The game object and method that receive every message. */
	public static final String GAME_OBJECT = "SDKManager";
	public static final String GAME_METHOD = "OnSDKMessage";

	private static class InstanceImpl {
		/**
		 * Holder-class singleton: the instance is made on the first getinstance, and JVM class
		 * initialization guarantees one instance even with concurrent first calls.
		 */
		private static final SDKcall mInstance = new SDKcall();
	}

	public static SDKcall getinstance() {
		return InstanceImpl.mInstance;
	}

	private SDKcall() {
	}

	/**
	 * Must be set before onCreate or init, which pass it to the ads and to AthenaSDK.
	 */
	public Activity gameActivity;
	private InterstitialAd interstitialAd;
	/**
	 * Together with interstitialWanted, it lets a show request made before loading finishes be
	 * carried out once onLoadSuccess arrives.
	 */
	private boolean interstitialLoaded;
	private boolean interstitialWanted;
	private RewardedVideoAd rewardedVideoAd;
	/**
	 * Holds the reward of the latest gamecallshowad request; it starts empty, so a reward without
	 * a request reports Coins and 0.
	 */
	private JSONObject reward = new JSONObject();

	/**
	 * Sends {"module", "func", "result"} to the game.
	 */
	private void sendToGame(String module, String func, Object result) {
		JSONObject message = new JSONObject();
		try {
			message.put("module", module);
			message.put("func", func);
			// Example: the interstitial closing sends a message with module ad, func
			// entergameshowad and result close; a JSONObject result nests as an object.
			message.put("result", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage(GAME_OBJECT, GAME_METHOD, message.toString());
	}

	private static Map<String, String> toMap(JSONObject data) {
		Map<String, String> map = new HashMap<String, String>();
		if (data != null) {
			Iterator<String> keys = data.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// optString gives the string form of any value, such as "123" for the number 123.
				map.put(key, data.optString(key));
			}
		}
		return map;
	}

	/**
	 * Creates and loads the game's two ads, so that they are ready when the game asks.
	 */
	public void onCreate() {
		interstitialAd = new InterstitialAd(gameActivity);
		interstitialAd.setListener(new InterstitialListener() {
			@Override
			public void onLoadFail(int errorCode, String errorMsg) {
				sendToGame("ad", "entergameshowad", "fail " + errorCode + " " + errorMsg);
			}

			@Override
			public void onClick() {
				sendToGame("ad", "entergameshowad", "click");
			}

			@Override
			public void onClose() {
				sendToGame("ad", "entergameshowad", "close");
			}

			@Override
			public void onLoadSuccess() {
				// interstitialWanted is cleared before show, so a later load success does not show
				// the ad twice for one request.
				interstitialLoaded = true;
				if (interstitialWanted) {
					interstitialWanted = false;
					interstitialAd.show();
				}
			}

			@Override
			public void onShowSuccess() {
				sendToGame("ad", "entergameshowad", "show");
			}
		});
		interstitialAd.load(new ProviderInfo());

		rewardedVideoAd = new RewardedVideoAd(gameActivity, new AdEventReporter.VideoEventListener() {
			// The rewarded video's load success sends nothing to the game, and gamecallshowad
			// calls show without checking load state.
			@Override
			public void onLoadSuccess() {
			}

			@Override
			public void onVideoStart() {
				rewardedVideoAd.reportImpression();
				sendToGame("ad", "gamecallshowad", "show");
			}

			@Override
			public void onClose() {
				sendToGame("ad", "gamecallshowad", "close");
			}

			@Override
			public void onClick() {
				rewardedVideoAd.reportClick();
				sendToGame("ad", "gamecallshowad", "click");
			}

			@Override
			public void onReward() {
				JSONObject result = new JSONObject();
				try {
					// Example: after gamecallshowad with {"type":"Gems","amount":50}, the reward
					// sends type Gems and amount "50"; amount always goes out as text.
					result.put("type", JsonUtils2.optString(reward, "type", "Coins"));
					result.put("amount", JsonUtils2.optString(reward, "amount", "0"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendToGame("ad", "gamecallshowad", result);
			}

			@Override
			public void onLoadFail(int errorCode, String errorMsg) {
				sendToGame("ad", "gamecallshowad", "fail " + errorCode + " " + errorMsg);
			}
		});
		rewardedVideoAd.load(new ProviderInfo());
	}

	public void onStart() {
		AthenaSDK.lifecycle.onStart();
	}

	public void onResume() {
		AthenaSDK.lifecycle.onResume();
	}

	public void onPause() {
		AthenaSDK.lifecycle.onPause();
	}

	public void onStop() {
		AthenaSDK.lifecycle.onStop();
	}

	public void onDestroy() {
		AthenaSDK.lifecycle.onDestroy();
		// Requires onCreate to have run, because the two ads are created there.
		interstitialAd.destroy();
		rewardedVideoAd.destroy();
	}

	public void init(JSONObject data) {
		AthenaSDK.init(gameActivity, toMap(data), new OnAthenaListener() {
			@Override
			public void onAthena(String module, String func, String result) {
				// Passes every AthenaSDK result through unchanged, so the game sees the SDK's own
				// module and func names.
				sendToGame(module, func, result);
			}
		});
	}

	public void login(JSONObject data) {
		AthenaSDK.invoke("platform", "login", toMap(data));
	}

	public void logout(JSONObject data) {
		AthenaSDK.invoke("platform", "logout", toMap(data));
	}

	/**
	 * Sends the data back unchanged: a round trip of the bridge.
	 */
	public void test(JSONObject data) {
		// Not wrapped in the module/func/result envelope; null data sends the text "null".
		UnityPlayer.UnitySendMessage(GAME_OBJECT, GAME_METHOD, String.valueOf(data));
	}

	/**
	 * Shows the interstitial, or shows it once it loads.
	 */
	public void entergameshowad(JSONObject data) {
		if (interstitialLoaded) {
			interstitialAd.show();
		} else {
			interstitialWanted = true;
		}
	}

	/**
	 * Shows the rewarded video; the reward that goes back to the game is the data's type and amount.
	 */
	public void gamecallshowad(JSONObject data) {
		// Null data becomes an empty object, because JsonUtils2.optString calls isNull on the
		// object it gets.
		reward = data == null ? new JSONObject() : data;
		rewardedVideoAd.show();
	}
}

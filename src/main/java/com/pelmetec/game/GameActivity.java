/*
 * Hooks the Unity native activity's lifecycle into the SDKcall singleton, forwarding each callback
 * after the superclass has handled it.
 */
package com.pelmetec.game;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerNativeActivity;
import com.pelmetec.sdk.SDKcall;

public class GameActivity extends UnityPlayerNativeActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before SDKcall.onCreate runs, so the SDK already has the activity while it
		// initialises.
		SDKcall.getinstance().gameActivity = GameActivity.this;
		SDKcall.getinstance().onCreate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDKcall.getinstance().onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKcall.getinstance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKcall.getinstance().onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKcall.getinstance().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKcall.getinstance().onStop();
	}
	
}

/*
 * Small platform helpers: one derives a class name from a jar file name, one shows a splash image
 * from assets over an activity, and one maps the SIM operator code to a number.
 */
package com.selnovel.bcore.platform.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvano.bcore.base.BCoreLog;

import java.io.InputStream;

public class PlatformUtils {

	/**
	 * Logo display time in milliseconds.
	 */
	private static final long LOGO_TIME = 2000;

	/**
	 * The class name to load from a config jar_name: trimmed, without a trailing ".jar".
	 */
	public static String replaceJarName(String jarName) {
		if (jarName == null) {
			return null;
		}
		String name = jarName.trim();
		// Example: "  Pay.jar " trims to "Pay.jar", whose length 7 minus 4 leaves "Pay"; a name
		// without ".jar" is only trimmed.
		return name.endsWith(".jar") ? name.substring(0, name.length() - ".jar".length()) : name;
	}

	/**
	 * Shows the asset full screen over the activity for about two seconds.
	 */
	public static void showLogo(Activity activity, String assetName, boolean show) {
		if (!show) {
			return;
		}
		final ImageView logo = new ImageView(activity);
		try {
			InputStream stream = activity.getAssets().open(assetName);
			logo.setImageBitmap(BitmapFactory.decodeStream(stream));
			stream.close();
		} catch (Exception e) {
			BCoreLog.w("logo " + assetName + " not found");
			// For a missing or unreadable asset, nothing is added to the screen.
			return;
		}
		logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		activity.addContentView(logo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Runs on the UI thread after the delay and detaches the image from the parent that
		// addContentView gave it.
		logo.postDelayed(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) logo.getParent()).removeView(logo);
			}
		}, LOGO_TIME);
	}

	/**
	 * The SIM operator: 1 China Mobile, 2 China Unicom, 3 China Telecom, else 0.
	 */
	public static int getOperatorByMnc(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = manager.getSimOperator();
		// A switch on a null String throws NullPointerException, hence this check; an empty code
		// reaches default and gives 0.
		if (operator == null) {
			return 0;
		}
		switch (operator) {
		case "46000":
		case "46002":
		case "46004":
		case "46007":
		case "46008":
			return 1;
		case "46001":
		case "46006":
		case "46009":
			return 2;
		case "46003":
		case "46005":
		case "46011":
			return 3;
		default:
			return 0;
		}
	}
}

/*
 * Static helper that shows a non-cancelable AlertDialog with a 确定 button and an optional 取消
 * button, each forwarding to a one-method listener.
 */
package com.elvano.bcore.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确定/取消对话框
 */
public class ButtonDialog {

	/**
	 * One-button form that passes a null cancel listener.
	 */
	public static void show(Context context, String title, String content, onDefineListener defineListener) {
		show(context, title, content, defineListener, null);
	}

	/**
	 * With a null cancel listener only the 确定 button is shown.
	 */
	public static void show(Context context, String title, String content, final onDefineListener defineListener,
			final onCancelListener cancelListener) {
		// setCancelable(false) blocks the back key and outside taps, so the dialog ends only
		// through a button.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
				.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// defineListener is called without a null check, so it must be non-null.
						defineListener.onClick();
					}
				});
		if (cancelListener != null) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelListener.onClick();
				}
			});
		}
		builder.show();
	}

	public interface onDefineListener {
		public void onClick();
	}

	public interface onCancelListener {
		public void onClick();
	}
}

package com.evlara.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A FrameLayout with a close control in its top right corner. Tapping the control performs the
 * layout's own click.
 */
public class CloseableFrameLayout extends FrameLayout {
  private final TextView closeButton;

  public CloseableFrameLayout(final Context context) {
    super(context);
    closeButton = new TextView(context);
    closeButton.setText("关闭");
    closeButton.setTextColor(Color.WHITE);
    closeButton.setBackgroundColor(Color.DKGRAY);
    closeButton.setPadding(24, 12, 24, 12);
    closeButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(final View v) {
        performClick();
      }
    });
    addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
        Gravity.TOP | Gravity.END));
  }

  @Override
  public void addView(final View child, final int index, final android.view.ViewGroup.LayoutParams params) {
    // content goes under the close control
    super.addView(child, child == closeButton ? index : 0, params);
  }

  public void setCloseVisible(final boolean visible) {
    closeButton.setVisibility(visible ? VISIBLE : GONE);
  }
}

/*
 * Shows ButtonDialog confirmation dialogs and adapts its listener types to this class's own
 * onDefineListener and onCancelListener, so callers never depend on ButtonDialog's listener
 * classes. A null listener is tolerated: the wrapper does nothing when that button is pressed.
 */
package com.selnovel.framework.util.view.utils;

import android.content.Context;

import com.elvano.bcore.view.ButtonDialog;

public class DialogUtil {

    public static void show(Context context, onDefineListener onDefineListener,
            onCancelListener onCancelListener) {
        // Uses a fixed Chinese title and message that ask the user to confirm logging out.
        show(context, "注销", "你确定要注销吗？", onDefineListener, onCancelListener);
    }

    /**
     * Shows a dialog with only a confirm action, because no cancel listener is passed to
     * ButtonDialog.
     */
    public static void show(Context context, String title, String content,
            final onDefineListener onDefineListener) {
        ButtonDialog.show(context, title, content,
                new ButtonDialog.onDefineListener() {

                    @Override
                    public void onClick() {
                        if (null != onDefineListener) {
                            onDefineListener.onClick();
                        }
                    }
                });
    }

    public static void show(Context context, String title, String content,
            final onDefineListener onDefineListener,
            final onCancelListener onCancelListener) {
        ButtonDialog.show(context, title, content,
                new ButtonDialog.onDefineListener() {

                    @Override
                    public void onClick() {

                        if (null != onDefineListener) {
                            onDefineListener.onClick();
                        }
                    }
                }, new ButtonDialog.onCancelListener() {

                    @Override
                    public void onClick() {
                        if (null != onCancelListener)
                            onCancelListener.onClick();

                    }
                });
    }

    /**
     * This is a concrete class with an empty onClick rather than an interface, so callers subclass
     * it and override only what they need.
     */
    public static class onDefineListener {

        public void onClick() {

        }
    }

    public static class onCancelListener {

        public void onClick() {

        }
    }

}

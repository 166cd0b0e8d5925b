/*
 * Shows a list dialog that cannot be cancelled, with the given strings as rows, and hands the
 * tapped string to the listener. The list is read a second time when a row is tapped, so it should
 * stay unchanged while the dialog is open.
 */
package com.selnovel.demo.platform.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/**
 * A dialog that lists the items; picking one hands it to the listener.
 */
public class ListUtil {

    public static void show(Activity activity, String title, final List<String> items, final onItemsListener listener) {
        new AlertDialog.Builder(activity).setTitle(title).setCancelable(false)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, and it matches items because the array
                        // was built from the same list in the same order.
                        listener.onClick(items.get(which));
                    }
                }).show();
    }

    public interface onItemsListener {
        void onClick(String item);
    }
}

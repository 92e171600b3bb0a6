/*
 * Stand-in for utilcode's ToastUtils (see UtilsApp): a short or long toast from the application.
 */
package com.blankj.utilcode.util;

import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(CharSequence text, int duration) {
        Toast.makeText(UtilsApp.get(), text == null ? "null" : text, duration).show();
    }
}

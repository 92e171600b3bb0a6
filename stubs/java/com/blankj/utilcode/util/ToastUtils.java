/*
 * Stand-in for utilcode's ToastUtils (see UtilsApp): a short toast from the application.
 */
package com.blankj.utilcode.util;

import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        Toast.makeText(UtilsApp.get(), text == null ? "null" : text, Toast.LENGTH_SHORT).show();
    }
}

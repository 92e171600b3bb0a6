/*
 * Stand-in for utilcode's KeyboardUtils (see UtilsApp): shows the soft keyboard and reports the
 * height the keyboard covers at the bottom of the window whenever the layout changes.
 */
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;
import java.util.WeakHashMap;

public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

    public static void showSoftInput(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public static void registerSoftInputChangedListener(Activity activity,
                                                        final OnSoftInputChangedListener listener) {
        final View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        final int[] last = {-1};
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                int height = Math.max(0, content.getRootView().getHeight() - visible.bottom);
                if (height != last[0]) {
                    last[0] = height;
                    listener.onSoftInputChanged(height);
                }
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        LISTENERS.put(content, layoutListener);
    }

    public static void unregisterSoftInputChangedListener(Window window) {
        View content = window.getDecorView().findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = LISTENERS.remove(content);
        if (layoutListener != null) {
            content.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * The listener registered on each window's content view (a view tag would need a key of the
     * application's own id range; the framework refuses android.R.id.content).
     */
    private static final Map<View, ViewTreeObserver.OnGlobalLayoutListener> LISTENERS =
            new WeakHashMap<View, ViewTreeObserver.OnGlobalLayoutListener>();
}

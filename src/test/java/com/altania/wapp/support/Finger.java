package com.altania.wapp.support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.altania.wapp.ui.operate.OperateSession;

import java.time.Duration;

/**
 * A finger's tap as a device takes it: the window laid out at a phone's size, a touch put down and
 * lifted at the view's centre through the window's root view, so whatever stands on top there
 * takes it (performClick would reach a view that is covered, or off the screen).
 */
public final class Finger {
    private Finger() {
    }

    /**
     * Taps the centre of view. The centre is reckoned from the parents' offsets: a grid's first
     * cell, made while the grid measures, is never attached to the window, where
     * getLocationInWindow answers 0,0.
     */
    public static void tap(View view) {
        View root = view.getRootView();
        OperateSession.layout(root);
        assertTrue(view + " is not shown or has no size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        Rect at = new Rect(0, 0, view.getWidth(), view.getHeight());
        ((ViewGroup) root).offsetDescendantRectToMyCoords(view, at);
        float x = at.exactCenterX();
        float y = at.exactCenterY();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a list's row clicks once its pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }
}

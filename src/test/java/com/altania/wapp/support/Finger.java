package com.altania.wapp.support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.time.Duration;

/**
 * A finger's tap as a device takes it: the window laid out at a phone's size, the view scrolled
 * onto the screen as a user scrolls to it, a touch put down and lifted at the view's centre through
 * the window's root view, so whatever stands on top there takes it (performClick would reach a
 * view that is covered, or off the screen).
 */
public final class Finger {
    /** The phone's window, in pixels at the test's density. */
    public static final int WIDTH = 480;
    public static final int HEIGHT = 1600;

    private Finger() {
    }

    /** Lays the window (or a list or grid in it) out at the phone's size. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
    }

    /**
     * Taps the centre of view, once scrolled onto the screen. The centre is reckoned from the
     * parents' offsets: a grid's first cell, made while the grid measures, is never attached to the
     * window, where getLocationInWindow answers 0,0.
     */
    public static void tap(View view) {
        View root = view.getRootView();
        layout(root);
        assertTrue(view + " is not shown or has no size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        if (view != root) {
            // a scrolling parent brings the view into sight, as a user scrolls to it
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            layout(root);
        }
        Rect at = onScreen(view);
        float x = at.exactCenterX();
        float y = at.exactCenterY();
        // where a moved view (translationX/Y, as an animation leaves it) is drawn
        for (View v = view; v != root; v = (View) v.getParent()) {
            x += v.getTranslationX();
            y += v.getTranslationY();
        }
        assertTrue(view + " is off the screen at " + x + "," + y, x >= 0 && x < root.getWidth() && y >= 0 && y < root.getHeight());
        tapAt(root, x, y);
    }

    /** Taps the point x, y of the laid-out root: a finger down and, 50 ms later, up. */
    public static void tapAt(View root, float x, float y) {
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a list's row clicks once its pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /** Where view stands on the screen: its bounds, offset by its parents' places and scrolls. */
    public static Rect onScreen(View view) {
        Rect at = new Rect(0, 0, view.getWidth(), view.getHeight());
        View root = view.getRootView();
        if (view != root) {
            ((ViewGroup) root).offsetDescendantRectToMyCoords(view, at);
        }
        return at;
    }

    /**
     * A finger drawn across the middle of view by dx pixels (negative: to the left, as to the next
     * page), put down, moved and lifted through the window's root view, then the frames the page
     * needs to settle.
     */
    public static void swipe(View view, int dx) {
        swipe(view, dx, 0);
    }

    /** The same, the finger drawn by dy pixels too (negative: up, as a list pulled for its next page). */
    public static void swipe(View view, int dx, int dy) {
        View root = view.getRootView();
        layout(root);
        // the view's own place on the screen: the offset counts its scroll (a pager's page) too
        Rect at = new Rect(view.getScrollX(), view.getScrollY(), view.getScrollX() + view.getWidth(),
                view.getScrollY() + view.getHeight());
        ((ViewGroup) root).offsetDescendantRectToMyCoords(view, at);
        float x = at.exactCenterX() - dx / 2f;
        float y = at.exactCenterY() - dy / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, x + dx * step / 10f, y + dy * step / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        frames(root, 1000);
    }

    /**
     * The frames a device draws over that time, one each 16 ms: what slides (a pager's page, a
     * drawer) moves as it is drawn, and the host draws none of its own.
     */
    public static void frames(View root, long millis) {
        Canvas frame = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout(root);
            root.draw(frame);
        }
        layout(root);
    }

    /** The row (or cell) at position of a list or grid as the screen shows it, scrolled to first as a user scrolls. */
    public static View row(AdapterView<?> list, int position) {
        layout(list.getRootView());
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            layout(list.getRootView());
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " of " + list + " is not on screen", row != null);
        return row;
    }

    /** The row at that adapter position (headers count) of a recycler list, scrolled to first. */
    public static View row(RecyclerView list, int position) {
        layout(list.getRootView());
        list.scrollToPosition(position);
        layout(list.getRootView());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position + " of " + list + " is not on screen", holder != null);
        return holder.itemView;
    }

    /** Taps the row (or cell) at position of a list or grid, scrolled to it first as a user scrolls. */
    public static void tapRow(AdapterView<?> list, int position) {
        tap(row(list, position));
    }

    /** Picks a year in a date picker dialog: the year in its header, then that year in the list it opens. */
    public static void pickYear(Dialog dialog, int year) {
        tap(dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/date_picker_header_year", null, null)));
        ListView years = (ListView) dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/date_picker_year_picker", null, null));
        for (int position = 0; position < years.getAdapter().getCount(); position++) {
            if (Integer.valueOf(year).equals(years.getAdapter().getItem(position))) {
                tapRow(years, position);
            }
        }
    }
}

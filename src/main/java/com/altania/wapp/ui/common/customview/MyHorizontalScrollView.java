/*
 * A horizontal scroll view that copies its scroll offset onto linked views and only takes over a
 * drag once the finger has moved mostly sideways. onScrollChanged passes each new offset to the
 * paired view, but only if that view is another MyHorizontalScrollView, and to every view in the
 * extra list. setmView pairs two instances in both directions. onInterceptTouchEvent records the
 * down point, then locks the gesture to horizontal or vertical once movement passes the touch
 * slop. The lock is cleared on up, cancel or the next down.
 */
package com.altania.wapp.ui.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义HorizontalScrollView,实现左右联动
 */

public class MyHorizontalScrollView extends HorizontalScrollView {
    /**
     * Paired view; its scroll is only mirrored when it is a MyHorizontalScrollView.
     */
    private View mView;
    /**
     * Further views moved with this one (a table's footer row follows its title and content).
     */
    private List<View> mViews = new ArrayList<View>();
    /**
     * Gesture lock states: REST until the slop is passed, then one of the two directions until the
     * gesture ends.
     */
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_HORIZONTAL_SCROLLING = 1;
    private static final int TOUCH_STATE_VERTICAL_SCROLLING = -1;

    /**
     * Distance in pixels a finger may move before it counts as a drag, scaled for the display
     * density; filled by init, which both constructors call.
     */
    private int mTouchSlop;
    private int mTouchState = TOUCH_STATE_REST;
    /**
     * Reference point for the slop test, taken on ACTION_DOWN.
     */
    private float mLastMotionX;
    private float mLastMotionY;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    /**
     * 获取系统常量
     */
    public void init () {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mView != null) {
            if (mView instanceof MyHorizontalScrollView) {
                // The partner's own onScrollChanged calls scrollTo back on this view with the same
                // offset; a scrollTo to the current position reports no change, so the
                // back-and-forth stops after one round.
                mView.scrollTo(l, t);
            }
        }
        for (View view : mViews) {
            view.scrollTo(l, t);
        }
    }

    /**
     * Links one view to follow this one's scrolling (one way: the caller links the partner back).
     */
    public void setScrollView(View view) {
        this.mView = view;
    }

    public void addScrollView(View view) {
        mViews.add(view);
    }

    public void setmView(View mView) {
        // The same-partner check ends the two-way pairing: A.setmView(B) calls B.setmView(A),
        // which calls A.setmView(B) again, and that call returns here.
        if (mView == null ||this.mView == mView) {
            return;
        }
        this.mView = mView;

        if (mView instanceof MyHorizontalScrollView) {
            ((MyHorizontalScrollView) mView).setmView(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The base class is still asked first so it keeps tracking the gesture, and its answer is
        // combined with the lock below.
        boolean b = super.onInterceptTouchEvent(ev);
        int action = ev.getAction();
        boolean xMoved = false;
        boolean yMoved = false;
        boolean shouldIntercept = false;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {
                    // We're currently scrolling horizontally, so consume the event.
                    shouldIntercept = true;
                } else if (mTouchState == TOUCH_STATE_VERTICAL_SCROLLING) {
                    // We're currently scrolling vertically, so not consuming the event.
                } else {
                    final float curX = ev.getX();
                    // Example: slop 24, down at (100,100), move to (130,110): xDiff 30 > 24 and 30
                    // >= 10, so the gesture locks horizontal.
                    final int xDiff = (int) Math.abs(curX - mLastMotionX);
                    xMoved = xDiff > mTouchSlop;

                    final float curY = ev.getY();
                    final int yDiff = (int) Math.abs(curY - mLastMotionY);
                    yMoved = yDiff > mTouchSlop;

                    // Ties go horizontal (>= here, > below), so only one of the two locks can be
                    // taken.
                    if (xMoved && xDiff >= yDiff) {
                        mTouchState = TOUCH_STATE_HORIZONTAL_SCROLLING;
                        mLastMotionX = curX;
                    }
                    if (yMoved && yDiff > xDiff) {
                        mTouchState = TOUCH_STATE_VERTICAL_SCROLLING;
                        mLastMotionY = curY;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_DOWN:
                mTouchState = TOUCH_STATE_REST;
                mLastMotionY = ev.getY();
                mLastMotionX = ev.getX();
                break;
        }

        // shouldIntercept is only set when the lock was already horizontal before this move, so
        // interception starts on the move after the one that sets the lock.
        return b && shouldIntercept;
    }

}

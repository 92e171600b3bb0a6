/*
 * Keeps pull-to-refresh from taking over sideways gestures. onInterceptTouchEvent follows each
 * gesture from its down event. Once the finger has moved past the touch slop and more sideways
 * than down, the layout stops intercepting for the rest of that gesture, so the child gets it.
 * Every other gesture goes to SwipeRefreshLayout as usual.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 下拉刷新：横向滑动（图表、横向列表）不被当作下拉，交给子控件处理。
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    private int mTouchSlop;
    private float mStartX;
    private float mStartY;
    /**
     * Set once a gesture has moved further sideways than down: the rest of it goes to the child.
     */
    private boolean mIsHorizontalDrag;

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The distance in pixels a finger must travel before it counts as a drag; the platform
        // scales it to the screen density.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start of a gesture: record where it began and clear the flag left from the
                // previous gesture.
                mStartX = ev.getX();
                mStartY = ev.getY();
                mIsHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged sideways, each later move skips the base class, so a
                // refresh cannot start in the middle of the swipe.
                if (mIsHorizontalDrag) {
                    return false;
                }
                float distanceX = Math.abs(ev.getX() - mStartX);
                float distanceY = Math.abs(ev.getY() - mStartY);
                // Both tests are needed. With a slop of 8, a move of 20 sideways and 5 down counts
                // as sideways. A move of 6 sideways and 2 down is still under the slop and is left
                // to the base class.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsHorizontalDrag = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

/*
 * A horizontal scroll view for one table row that reports to its DoubleScrollTableFragment.
 * Touching a row marks it as the row in control, and only that row's scroll changes are passed to
 * the fragment.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 表格行的横向滚动控件：用户拖动的那一行把滚动位置交给所在的 DoubleScrollTableFragment，
 * 由它带动其它行一起滚动。
 */
public class CHScrollViewFragment extends HorizontalScrollView {
    private DoubleScrollTableFragment mListener;

    public CHScrollViewFragment(Context context) {
        super(context);
    }

    public CHScrollViewFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CHScrollViewFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDoubleTableScrollListner(DoubleScrollTableFragment listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Recorded on every touch event, before the scroll view handles it, so the scrolling that
        // follows is known to come from the user.
        if (mListener != null) {
            // 记录当前触摸的行
            mListener.mTouchView = this;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only the row in control forwards its offset, and it then skips super. Other rows,
        // including those the fragment moves, take the normal path, so their moves are not sent
        // back to the fragment.
        if (mListener != null && mListener.mTouchView == this) {
            // 当前触摸的行滚动时通知其它行
            mListener.onScrollChanged(l, t, oldl, oldt);
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }
}

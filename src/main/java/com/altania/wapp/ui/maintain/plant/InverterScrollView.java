/*
 * Passes every touch to its children by never intercepting; a child keeps taps in its own area,
 * while events it leaves unconsumed return to this scroller's onTouchEvent and can still scroll
 * it.
 */
package com.altania.wapp.ui.maintain.plant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 不拦截触摸事件，交由子视图处理
 *
 */
public class InverterScrollView extends HorizontalScrollView {

    public InverterScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public InverterScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InverterScrollView(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}

/*
 * A horizontal scroll view that never intercepts touch events, so every gesture reaches its
 * children first. init is called by each constructor and does nothing.
 */
package com.altania.wapp.ui.maintain2_0.plant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 不拦截子视图触摸事件的水平滚动视图
 */
public class InverterScrollView extends HorizontalScrollView {

	public InverterScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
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
		// Returning false leaves each event with the child under the touch.
		return false;
	}
}

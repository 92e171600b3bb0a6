/*
 * A ViewPager that ignores touch input, so its page changes only through calls such as
 * setCurrentItem.
 */
package com.altania.wapp.ui.common.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages change only from code (tabs), never by swiping.
 */
public class NoScrollViewPager extends ViewPager
{
    public NoScrollViewPager(Context context)
    {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Returning false leaves each touch unconsumed, so swipes never move the pages.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Never intercepting lets views inside the pages still receive their own touches.
        return false;
    }
}

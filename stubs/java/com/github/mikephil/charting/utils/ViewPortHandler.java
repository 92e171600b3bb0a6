/*
 * Plain stand-in for MPAndroidChart's ViewPortHandler (3.0.x API), written from the calls
 * com.altania.wapp makes; not the library's own code. The area of a chart view that its data is
 * drawn in; handed to value formatters as the library does.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF mContentRect = new RectF();

    public void setContentRect(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    public RectF getContentRect() {
        return mContentRect;
    }
}

/*
 * Plain stand-in for MPAndroidChart's MPPointF (3.0.x API), written from the calls
 * com.altania.wapp makes; not the library's own code. A point with float coordinates.
 */
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

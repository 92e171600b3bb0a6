/*
 * Plain stand-in for MPAndroidChart's Entry (3.0.x API), written from the calls com.altania.wapp
 * makes; not the library's own code. One point of a data set: an x and a y value.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}

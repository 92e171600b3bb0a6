/*
 * Plain stand-in for MPAndroidChart's PieEntry (3.0.x API), written from the calls com.altania.wapp
 * makes; not the library's own code. One slice: its value (kept as y) and its label.
 */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}

/*
 * Plain stand-in for MPAndroidChart's BarData (3.0.x API), written from the calls com.altania.wapp
 * makes; not the library's own code. Bar data sets plus the bar width in x-axis units.
 */
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float mBarWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }
}

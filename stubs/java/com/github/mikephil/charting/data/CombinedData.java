/*
 * Plain stand-in for MPAndroidChart's CombinedData (3.0.x API), written from the calls
 * com.altania.wapp makes; not the library's own code. Holds a chart's line data and bar data;
 * its data sets are the line sets followed by the bar sets.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class CombinedData extends ChartData<DataSet<? extends Entry>> {
    private LineData mLineData;
    private BarData mBarData;

    public CombinedData() {
        super(new ArrayList<DataSet<? extends Entry>>());
    }

    public void setData(LineData data) {
        mLineData = data;
        rebuild();
    }

    public void setData(BarData data) {
        mBarData = data;
        rebuild();
    }

    public LineData getLineData() {
        return mLineData;
    }

    public BarData getBarData() {
        return mBarData;
    }

    private void rebuild() {
        mDataSets.clear();
        if (mLineData != null) {
            mDataSets.addAll(mLineData.getDataSets());
        }
        if (mBarData != null) {
            mDataSets.addAll(mBarData.getDataSets());
        }
        calcMinMax();
    }
}

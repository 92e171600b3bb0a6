/*
 * Plain stand-in for MPAndroidChart's BarDataSet (3.0.x API), written from the calls
 * com.altania.wapp makes; not the library's own code. A bar series plus its highlight alpha.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }

    public int getHighLightAlpha() {
        return mHighLightAlpha;
    }
}

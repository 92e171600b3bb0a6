/*
 * Plain stand-in for MPAndroidChart's LineData (3.0.x API), written from the calls
 * com.altania.wapp makes; not the library's own code. The line data sets of a chart.
 */
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... dataSets) {
        super(dataSets);
    }
}

/*
 * Plain stand-in for MPAndroidChart's IAxisValueFormatter (3.0.x API), written from the calls
 * com.altania.wapp makes; not the library's own code. Turns an axis value into its label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}

/*
 * Plain stand-in for MPAndroidChart's IValueFormatter (3.0.x API), written from the calls
 * com.altania.wapp makes; not the library's own code. Turns a data value into the text drawn
 * for it.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}

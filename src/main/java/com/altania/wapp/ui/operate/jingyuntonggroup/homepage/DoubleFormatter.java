package com.altania.wapp.ui.operate.jingyuntonggroup.homepage;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Y-axis labels of the home charts: up to two decimals, grouped thousands (e.g. 1,234.5).
 */
public class DoubleFormatter implements IAxisValueFormatter
{
    private final DecimalFormat mFormat = new DecimalFormat("###,##0.##");

    @Override
    public String getFormattedValue(float value, AxisBase axis)
    {
        return mFormat.format(value);
    }
}

/*
 * Plain stand-in for MPAndroidChart's LargeValueFormatter (3.0.x API), written from the calls
 * com.altania.wapp makes; not the library's own code. Shortens large values with a thousands
 * suffix in at most five characters before it, e.g. 1500 gives "1.5k" and 2300000 gives "2.3m".
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class LargeValueFormatter implements IValueFormatter, IAxisValueFormatter {
    private static final String[] SUFFIX = {"", "k", "m", "b", "t"};
    private static final int MAX_LENGTH = 5;

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return format(value);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return format(value);
    }

    private static String format(double value) {
        int unit = 0;
        while (unit < SUFFIX.length - 1 && Math.abs(value) >= 1000) {
            value /= 1000;
            unit++;
        }
        String text = shortest(value);
        // Rounding can carry up to 1000 (999999 would read "1000k"); the next unit is taken then.
        if (unit < SUFFIX.length - 1 && Math.abs(Double.parseDouble(text)) >= 1000) {
            text = shortest(value / 1000);
            unit++;
        }
        return text + SUFFIX[unit];
    }

    /** The value with as many of two decimals as fit in MAX_LENGTH characters. */
    private static String shortest(double value) {
        String text = "";
        for (int decimals = 2; decimals >= 0; decimals--) {
            text = BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP)
                    .stripTrailingZeros().toPlainString();
            if (text.length() <= MAX_LENGTH) {
                break;
            }
        }
        return text;
    }
}

/*
 * Supplies axis labels and colours to the coordinate base adapter. In year mode the labels are
 * two-digit years ending at the current year; otherwise they are 1-based positions. Every colour
 * is gray. The shared bar listener disables points whose value Utils treats as the double minimum.
 */
package com.altania.wapp.ui.household;

import android.graphics.Color;

import com.altania.ui.overlayview.CoordinateBaseAdapter;
import com.altania.ui.overlayview.animationview.AnimationBarListener;
import com.altania.wapp.platform.util.Utils;

import java.util.Locale;

public class CoordinateAdapter extends CoordinateBaseAdapter {

    private String mStatisticUnit;
    public static final String YEAR = "1";
    public static final String MONTH = "2";
    public static final String DAY = "3";

    public static final AnimationBarListener mAnimationBarListener = new AnimationBarListener() {

        @Override
        public boolean isPointEnable(int positon, double lineValue) {
            return !Utils.isDoubleMinValue(lineValue);
        }
    };

    public CoordinateAdapter(String statisticUnit) {
        mStatisticUnit = statisticUnit;
    }

    @Override
    public String getText(int positon, int total) {
        if(YEAR.equals(mStatisticUnit)){
            // With N as the last two digits of the current year, position total - 1 gives N and
            // position 0 gives N - total + 1, zero-padded to two digits.
            int year = Integer.parseInt(Utils.getNowYear().substring(2)) -total + positon +1;
            return String.valueOf(String.format(Locale.ENGLISH, "%02d", year));
        }
        return String.valueOf(positon+1);
    }

    @Override
    public String getMaxText(int totalPositon) {
        // The total is zero-padded, so 7 becomes "07".
        return String.format(Locale.ENGLISH, "%02d",totalPositon);
    }

    @Override
    public int getColor(int position, int totalPosition) {
        return Color.GRAY;
    }
}

/*
 * Converts a length in density-independent pixels to whole device pixels, using the display
 * metrics of the given resources.
 */
package com.altania.wapp.ui.operate.xiexingroup.jazzviewpager;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 像素转换类
 */
public class Util
{
    /**
     * dp转换为像素
     * @param res
     * @param dp
     * @return
     */
	public static int dpToPx(Resources res, int dp) {
		// The int cast truncates toward zero, so a scaled value of 1.5 pixels becomes 1.
		return (int) TypedValue.applyDimension(
		        TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}
}

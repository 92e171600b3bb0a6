// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// a stacked bar chart layer drawn plainly (no animation). Written from the app's callers.
package com.altania.ui.overlayview.animationview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Row i of the values is slot i; its parts are stacked bottom up, part j in colour j. A part the
 * listener disables (asked with the slot index) is left out of the stack.
 */
public class AnimationBars extends AnimationBar {

    private final int[] mColors;

    private double[][] mBarsValues = new double[0][];

    public AnimationBars(Context context, int[] colors) {
        super(context);
        mColors = colors;
    }

    public void setBarsValues(double[][] barsValues) {
        mBarsValues = barsValues == null ? new double[0][] : barsValues.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        float step = calcXStepSize(mBarsValues.length);
        for (int i = 0; i < mBarsValues.length; i++) {
            float bottom = 0;
            for (int j = 0; mBarsValues[i] != null && j < mBarsValues[i].length; j++) {
                double value = mBarsValues[i][j];
                if (!isEnabled(i, value)) {
                    continue;
                }
                mPaint.setColor(mColors[j % mColors.length]);
                drawBar(canvas, mPaint, step, i, bottom, bottom + (float) value);
                bottom += value;
            }
        }
    }
}

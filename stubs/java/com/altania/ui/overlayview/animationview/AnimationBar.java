// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// a bar chart layer drawn plainly (no animation). Written from the app's callers.
package com.altania.ui.overlayview.animationview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Arrays;

/** One bar per value, half a slot wide, centred in its slot; disabled values get no bar. */
public class AnimationBar extends AnimationView {

    private double[] mBarsValue = new double[0];

    protected AnimationBarListener mAnimationBarListener;

    public AnimationBar(Context context) {
        super(context);
    }

    public void setBarsValue(double[] barsValue) {
        mBarsValue = barsValue == null ? new double[0] : Arrays.copyOf(barsValue, barsValue.length);
        invalidate();
    }

    public void setAnimationBarListener(AnimationBarListener animationBarListener) {
        mAnimationBarListener = animationBarListener;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mPaintColor);
        float step = calcXStepSize(mBarsValue.length);
        for (int i = 0; i < mBarsValue.length; i++) {
            if (!isEnabled(i, mBarsValue[i])) {
                continue;
            }
            drawBar(canvas, mPaint, step, i, 0, (float) mBarsValue[i]);
        }
        drawStaticProperties(canvas);
    }

    boolean isEnabled(int i, double value) {
        return mAnimationBarListener == null || mAnimationBarListener.isPointEnable(i, value);
    }

    /** Bar of slot i from value bottom up to value top. */
    void drawBar(Canvas canvas, Paint paint, float step, int i, float bottom, float top) {
        float centre = mCoordinate.getCanvasX(step * (i + 0.5f));
        canvas.drawRect(centre - step / 4f, mCoordinate.getCanvasY(top), centre + step / 4f,
                mCoordinate.getCanvasY(bottom), paint);
    }
}

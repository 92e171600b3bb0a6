// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// a line chart layer drawn plainly (no animation). Written from the app's callers.
package com.altania.ui.overlayview.animationview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.altania.ui.overlayview.common.Utils;
import com.altania.ui.overlayview.common.ValuePoint;

import java.util.Arrays;

/**
 * Joins the enabled values with straight segments (a disabled value breaks the line) and lets the
 * listener draw a marker on each enabled value.
 */
public class AnimationLine extends AnimationView {

    private double[] mLineValues = new double[0];

    private AnimationLineListener mAnimationLineListener;

    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected float mStrokeWidth;

    private final float mPointRadius;

    private final float mRingWidth;

    public AnimationLine(Context context) {
        super(context);
        mStrokeWidth = Utils.dp2Px(context, 2f);
        mPointRadius = Utils.dp2Px(context, 3.5f);
        mRingWidth = 0.392f * mPointRadius;
    }

    public void setLinesValues(double[] linesValues) {
        mLineValues = linesValues == null ? new double[0]
                : Arrays.copyOf(linesValues, linesValues.length);
        invalidate();
    }

    public void setAnimationLineListener(AnimationLineListener animationLineListener) {
        mAnimationLineListener = animationLineListener;
        invalidate();
    }

    public float getPointRadius() {
        return mPointRadius;
    }

    public float getRingWidth() {
        return mRingWidth;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    private boolean isEnabled(int i) {
        return mAnimationLineListener == null || mAnimationLineListener.isPointEnable(i, mLineValues[i]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mLineValues.length;
        float step = calcXStepSize(count);
        ValuePoint[] points = new ValuePoint[count];
        Path path = new Path();
        boolean joined = false;
        for (int i = 0; i < count; i++) {
            if (!isEnabled(i)) {
                joined = false;
                continue;
            }
            ValuePoint point = new ValuePoint(step * (i + 0.5f), (float) mLineValues[i]);
            point.setCanvasX(mCoordinate.getCanvasX(point.mValueX));
            point.setCanvasY(mCoordinate.getCanvasY(point.mValueY));
            point.setPosition(i);
            points[i] = point;
            if (joined) {
                path.lineTo(point.mCanvasX, point.mCanvasY);
            } else {
                path.moveTo(point.mCanvasX, point.mCanvasY);
                joined = true;
            }
        }
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(mPaintColor);
        canvas.drawPath(path, mPaint);
        if (mAnimationLineListener != null) {
            for (int i = 0; i < count; i++) {
                if (points[i] != null) {
                    mAnimationLineListener.onDrawPoint(this, canvas, mCoordinate, points[i], i,
                            mPointPaint, mLineValues[i]);
                }
            }
        }
        drawStaticProperties(canvas);
    }
}

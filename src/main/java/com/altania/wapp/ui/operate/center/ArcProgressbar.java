package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress ring of the subarray list (AreaViewActivity): a background arc (start angle,
 * sweep, colour, thickness) under a progress arc from the bar's start angle whose sweep, in
 * degrees, is set by addProgress.
 */
public class ArcProgressbar extends View {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private int mBgStartAngle;
    private int mBgSweepAngle;
    private int mBarStartAngle;
    private int mProgress;

    public ArcProgressbar(Context context) {
        this(context, null);
    }

    public ArcProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBgAttribute(int startAngle, int sweepAngle, int color, int thickness) {
        mBgStartAngle = startAngle;
        mBgSweepAngle = sweepAngle;
        mBgPaint.setColor(color);
        mBgPaint.setStrokeWidth(thickness);
        invalidate();
    }

    public void setBarAttribute(int startAngle, int color, int thickness) {
        mBarStartAngle = startAngle;
        mBarPaint.setColor(color);
        mBarPaint.setStrokeWidth(thickness);
        invalidate();
    }

    /** Sweep of the progress arc in degrees (the callers cap it at 360). */
    public void addProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = Math.max(mBgPaint.getStrokeWidth(), mBarPaint.getStrokeWidth()) / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, mBgStartAngle, mBgSweepAngle, false, mBgPaint);
        canvas.drawArc(mOval, mBarStartAngle, mProgress, false, mBarPaint);
    }
}

/*
 * Plain stand-in for MPAndroidChart's PieChart (3.0.x API), written from the calls
 * com.altania.wapp makes; not the library's own code. Keeps the pie data, centre text, hole,
 * rotation and label settings the app sets. onDraw draws the slices as arcs from the rotation
 * angle, the hole, the centre text and the values (as percentages when asked).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the pie settings the app sets and draws them in onDraw in this order: slice arcs, the
 * transparent circle and hole, the slice texts, the centre text, then the legend.
 */
public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues;
    private CharSequence mCenterText = "";
    private int mCenterTextColor = Color.BLACK;
    private float mCenterTextSize = 12f;
    private boolean mDrawCenterText = true;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mDrawEntryLabels = true;
    private boolean mDrawSlicesUnderHole;
    private boolean mDrawHole = true;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public boolean isDrawCenterTextEnabled() {
        return mDrawCenterText;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    /**
     * The flag is only stored, because this stub has no touch handling. The chart never turns,
     * unlike the library, where an enabled chart rotates when dragged.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public boolean isRotationEnabled() {
        return mRotationEnabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    /** Older name of setDrawEntryLabels. */
    public void setDrawSliceText(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public boolean isDrawEntryLabelsEnabled() {
        return mDrawEntryLabels;
    }

    /**
     * The flag is only stored, and onDraw never reads it, while the library's renderer uses it.
     */
    public void setDrawSlicesUnderHole(boolean enabled) {
        mDrawSlicesUnderHole = enabled;
    }

    public boolean isDrawSlicesUnderHoleEnabled() {
        return mDrawSlicesUnderHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public float getHoleRadius() {
        return mHoleRadius;
    }

    /** In percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawNoData(canvas)) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        RectF c = computeContentRect(0, legendHeight(), 0, 0);
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float radius = Math.min(c.width(), c.height()) / 2 * (outside ? 0.65f : 0.8f);
        if (radius <= 0) {
            return;
        }
        float cx = c.centerX();
        float cy = c.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float sum = mData.getYValueSum();
        float gap = set.getEntryCount() > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0;
        float angle = mRotationAngle;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = sum == 0 ? 0 : set.getEntryForIndex(i).getY() / sum * 360f * mPhaseX * mPhaseY;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + gap / 2, Math.max(0, sweep - gap), true, mPaint);
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mPaint);
        }
        drawSliceTexts(canvas, set, cx, cy, radius, sum, outside);
        if (mDrawCenterText && mCenterText.length() > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mCenterTextColor);
            mPaint.setTextSize(dp(mCenterTextSize));
            mPaint.setTextAlign(Paint.Align.CENTER);
            String[] lines = mCenterText.toString().split("\n");
            float lineHeight = mPaint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2 + lineHeight / 3;
            for (String line : lines) {
                canvas.drawText(line, cx, y, mPaint);
                y += lineHeight;
            }
        }
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            labels.add(label == null ? "" : label);
            colors.add(set.getColor(i));
        }
        drawLegend(canvas, labels, colors);
    }

    /** Values (percent of the total when asked) and entry labels, outside or inside each slice. */
    private void drawSliceTexts(Canvas canvas, PieDataSet set, float cx, float cy, float radius, float sum,
                                boolean outside) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStrokeWidth(dp(1));
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            // This sweep leaves out mPhaseX and mPhaseY, so the texts sit at their final places
            // while the slices animate. The library scales the text angles by the phase.
            float sweep = sum == 0 ? 0 : e.getY() / sum * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            angle += sweep;
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues && sum != 0 ? e.getY() / sum * 100f : e.getY();
                float r = radius * (outside ? 1 + (set.getValueLinePart1Length() + set.getValueLinePart2Length()) / 2
                        : (1 + mHoleRadius / 100f) / 2);
                if (outside) {
                    float r0 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                    mPaint.setColor(set.getValueLineColor());
                    canvas.drawLine(cx + r0 * cos, cy + r0 * sin, cx + r * 0.95f * cos, cy + r * 0.95f * sin, mPaint);
                }
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextSize(dp(set.getValueTextSize()));
                canvas.drawText(formatValue(set, value, e, 0), cx + r * cos, cy + r * sin, mPaint);
            }
            if (mDrawEntryLabels && e.getLabel() != null) {
                float r = radius * (1 + mHoleRadius / 100f) / 2;
                mPaint.setColor(Color.WHITE);
                // Entry labels are always white at 10 dp here, while the library lets the app set
                // their colour and size.
                mPaint.setTextSize(dp(10));
                canvas.drawText(e.getLabel(), cx + r * cos, cy + r * sin + dp(12), mPaint);
            }
        }
    }
}

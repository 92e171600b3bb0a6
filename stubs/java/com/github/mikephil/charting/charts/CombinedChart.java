/*
 * Plain stand-in for MPAndroidChart's CombinedChart (3.0.x API), written from the calls
 * com.altania.wapp makes; not the library's own code. Keeps the combined bar and line data, the
 * x axis, both y axes, the draw order and the gesture settings the app sets. onDraw draws plain
 * axes, bars as rectangles and lines as polylines with circles; a tap highlights the nearest x.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public class CombinedChart extends Chart<CombinedData> {
    public enum DrawOrder {
        BAR, LINE
    }

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private DrawOrder[] mDrawOrder = {DrawOrder.BAR, DrawOrder.LINE};
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mAutoScaleMinMaxEnabled;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedData getCombinedData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) {
            mDrawOrder = order;
        }
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    public boolean isAutoScaleMinMaxEnabled() {
        return mAutoScaleMinMaxEnabled;
    }

    @Override
    protected boolean isShowLine() {
        return mData != null && mData.getLineData() != null;
    }

    /** Fits each axis to the data where the app has not fixed it; a y axis without data takes the overall range. */
    private void calculateAxes() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            YAxis.AxisDependency side = axis.getAxisDependency();
            boolean hasData = mData.getYMin(side) <= mData.getYMax(side);
            axis.calculate(hasData ? mData.getYMin(side) : mData.getYMin(),
                    hasData ? mData.getYMax(side) : mData.getYMax());
        }
    }

    private YAxis axisOf(DataSet<? extends Entry> set) {
        return set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    private float px(RectF c, float x) {
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return c.left + (x - mXAxis.getAxisMinimum()) / range * c.width();
    }

    private float py(RectF c, YAxis axis, float y) {
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        return c.bottom - (y - axis.getAxisMinimum()) / range * c.height();
    }

    /** Entries drawn at the current build-up phase. */
    private int visibleCount(DataSet<? extends Entry> set) {
        return (int) Math.ceil(set.getEntryCount() * mPhaseX);
    }

    private float labelWidth(YAxis axis) {
        mPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0;
        for (float v : axis.getLabelValues()) {
            width = Math.max(width, mPaint.measureText(axis.getFormattedLabel(v)));
        }
        return width + dp(8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawNoData(canvas)) {
            return;
        }
        calculateAxes();
        float text = dp(mXAxis.getTextSize());
        // X labels always go below the content area here; the library's x axis defaults to the top
        // and moves its labels with the axis position that is set.
        float bottom = mXAxis.isEnabled() ? text * (mXAxis.getLabelRotationAngle() != 0 ? 4 : 2) : 0;
        RectF c = computeContentRect(mAxisLeft.isEnabled() ? labelWidth(mAxisLeft) : 0,
                legendHeight() + text / 2, mAxisRight.isEnabled() ? labelWidth(mAxisRight) : 0, bottom);
        if (c.width() <= 0 || c.height() <= 0) {
            return;
        }
        drawAxes(canvas, c);
        for (DrawOrder order : mDrawOrder) {
            if (order == DrawOrder.BAR && mData.getBarData() != null) {
                drawBars(canvas, c, mData.getBarData());
            } else if (order == DrawOrder.LINE && mData.getLineData() != null) {
                drawLines(canvas, c, mData.getLineData());
            }
        }
        drawValues(canvas, c);
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            labels.add(set.getLabel() == null ? "" : set.getLabel());
            colors.add(set.getColor(0));
        }
        drawLegend(canvas, labels, colors);
        Highlight[] highlighted = getHighlighted();
        if (highlighted != null) {
            Highlight h = highlighted[0];
            drawMarker(canvas, px(c, h.getX()), py(c, axisOf(mData.getDataSetByIndex(h.getDataSetIndex())), h.getY()));
        }
    }

    private void drawAxes(Canvas canvas, RectF c) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(c.left, c.bottom, c.right, c.bottom, mPaint);
        if (mXAxis.isEnabled()) {
            for (float v : mXAxis.getLabelValues()) {
                float x = px(c, v);
                drawAxisText(canvas, mXAxis.getFormattedLabel(v), x, c.bottom + dp(mXAxis.getTextSize()) * 1.5f,
                        Paint.Align.CENTER, mXAxis.getTextSize(), mXAxis.getLabelRotationAngle());
                if (mXAxis.isDrawGridLinesEnabled()) {
                    drawGridLine(canvas, mXAxis.getGridDashPathEffect(), x, c.top, x, c.bottom);
                }
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            boolean left = axis == mAxisLeft;
            for (float v : axis.getLabelValues()) {
                float y = py(c, axis, v);
                drawAxisText(canvas, axis.getFormattedLabel(v), left ? c.left - dp(4) : c.right + dp(4),
                        y + dp(axis.getTextSize()) / 3, left ? Paint.Align.RIGHT : Paint.Align.LEFT, axis.getTextSize(), 0);
                if (axis.isDrawGridLinesEnabled()) {
                    drawGridLine(canvas, axis.getGridDashPathEffect(), c.left, y, c.right, y);
                }
            }
        }
    }

    private void drawGridLine(Canvas canvas, android.graphics.PathEffect effect, float x0, float y0, float x1, float y1) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setPathEffect(effect);
        canvas.drawLine(x0, y0, x1, y1, mPaint);
        mPaint.setPathEffect(null);
    }

    private void drawAxisText(Canvas canvas, String text, float x, float y, Paint.Align align, float size, float angle) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(dp(size));
        mPaint.setTextAlign(align);
        int save = canvas.save();
        canvas.rotate(angle, x, y);
        canvas.drawText(text, x, y, mPaint);
        canvas.restoreToCount(save);
    }

    private void drawBars(Canvas canvas, RectF c, BarData data) {
        float half = data.getBarWidth() / 2;
        Highlight[] highlighted = getHighlighted();
        mPaint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getDataSets()) {
            YAxis axis = axisOf(set);
            float base = Math.max(axis.getAxisMinimum(), Math.min(0f, axis.getAxisMaximum()));
            for (int i = 0; i < visibleCount(set); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float top = py(c, axis, base + (e.getY() - base) * mPhaseY);
                RectF bar = new RectF(px(c, e.getX() - half), Math.min(top, py(c, axis, base)),
                        px(c, e.getX() + half), Math.max(top, py(c, axis, base)));
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(bar, mPaint);
                // Every bar set's bar at the highlighted x is shaded, whichever set the highlight
                // came from; the library shades only the bar in the highlight's own data set.
                if (highlighted != null && set.isHighlightEnabled() && highlighted[0].getX() == e.getX()) {
                    mPaint.setColor(Color.argb(set.getHighLightAlpha(), 0, 0, 0));
                    canvas.drawRect(bar, mPaint);
                }
            }
        }
    }

    /**
     * Highlighted line entries get no indicator lines here, while the library draws horizontal and
     * vertical highlight lines through them by default.
     */
    private void drawLines(Canvas canvas, RectF c, LineData data) {
        for (LineDataSet set : data.getDataSets()) {
            YAxis axis = axisOf(set);
            int count = visibleCount(set);
            Path path = new Path();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = px(c, e.getX());
                float y = py(c, axis, e.getY() * mPhaseY);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = px(c, e.getX());
                float y = py(c, axis, e.getY() * mPhaseY);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(4), mPaint);
                mPaint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(x, y, dp(2), mPaint);
            }
        }
    }

    private void drawValues(Canvas canvas, RectF c) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            mPaint.setColor(set.getValueTextColor());
            mPaint.setTextSize(dp(set.getValueTextSize()));
            for (int i = 0; i < visibleCount(set); i++) {
                Entry e = set.getEntryForIndex(i);
                canvas.drawText(formatValue(set, e.getY(), e, s), px(c, e.getX()),
                        py(c, axisOf(set), e.getY() * mPhaseY) - dp(4), mPaint);
            }
        }
    }

    /** A tap highlights the entry nearest in x among the sets that allow highlighting. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drag, pinch zoom and double-tap zoom are never performed, so the gesture flags above are
        // only stored. Every ACTION_UP, even at the end of a drag, highlights the nearest x, and
        // tapping the highlighted entry again keeps it highlighted. The library pans and zooms,
        // highlights only on a tap, and clears the highlight on a second tap of the same value.
        RectF c = mViewPortHandler.getContentRect();
        if (mData == null || c.width() <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = mXAxis.getAxisMinimum()
                    + (event.getX() - c.left) / c.width() * (mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum());
            Highlight nearest = null;
            float distance = Float.MAX_VALUE;
            for (int s = 0; s < mData.getDataSetCount(); s++) {
                DataSet<? extends Entry> set = mData.getDataSetByIndex(s);
                for (int i = 0; set.isHighlightEnabled() && i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    if (Math.abs(e.getX() - x) < distance) {
                        distance = Math.abs(e.getX() - x);
                        nearest = new Highlight(e.getX(), e.getY(), s);
                    }
                }
            }
            highlightValues(nearest == null ? null : new Highlight[]{nearest});
            performClick();
        }
        return true;
    }
}

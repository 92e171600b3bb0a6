/*
 * Plain stand-in for MPAndroidChart's Chart base view (3.0.x API), written from the calls
 * com.altania.wapp makes; not the library's own code. Keeps the data, description, legend,
 * marker, highlight, extra offsets and build-up animation phase that the app sets; subclasses
 * draw the data plainly.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private MarkerView mMarker;
    private boolean mDrawMarkers = true;
    private Highlight[] mHighlighted;
    private float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        mHighlighted = null;
        if (data != null) {
            data.calcMinMax();
        }
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * The description is kept but never drawn here; the library draws an enabled description's
     * text at the bottom right of the chart.
     */
    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    public void setDrawMarkers(boolean enabled) {
        mDrawMarkers = enabled;
    }

    public boolean isDrawMarkersEnabled() {
        return mDrawMarkers;
    }

    /** Extra space around the drawing area, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
    }

    public void setExtraTopOffset(float offset) {
        mExtraTop = offset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottom = offset;
    }

    public float getExtraTopOffset() {
        return mExtraTop;
    }

    public float getExtraBottomOffset() {
        return mExtraBottom;
    }

    /** Null or empty clears the highlight; otherwise the marker is refreshed for the first one. */
    public void highlightValues(Highlight[] highs) {
        mHighlighted = highs == null || highs.length == 0 ? null : highs;
        if (mHighlighted != null && mMarker != null && mDrawMarkers && mData != null) {
            mMarker.refreshContent(mData.getEntriesForXValue(mHighlighted[0].getX()),
                    mHighlighted[0], isShowLine());
        }
        invalidate();
    }

    public void clearHighlight() {
        highlightValues(null);
    }

    public Highlight[] getHighlighted() {
        return mHighlighted;
    }

    /** Whether the marker is told that line entries lead the entries it gets. */
    protected boolean isShowLine() {
        return false;
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        animatePhase(durationMillis, easing, true);
    }

    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingOption easingX,
                          Easing.EasingOption easingY) {
        animatePhase(durationMillisX, easingX, true);
        animatePhase(durationMillisY, easingY, false);
    }

    private void animatePhase(int durationMillis, Easing.EasingOption easing, final boolean xPhase) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(Easing.getEasingFunctionFromOption(easing));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                if (xPhase) {
                    mPhaseX = phase;
                } else {
                    mPhaseY = phase;
                }
                invalidate();
            }
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Sets the content rect to the view minus the extra offsets and the given margins (px). */
    protected RectF computeContentRect(float left, float top, float right, float bottom) {
        mViewPortHandler.setContentRect(dp(mExtraLeft) + left, dp(mExtraTop) + top,
                getWidth() - dp(mExtraRight) - right, getHeight() - dp(mExtraBottom) - bottom);
        return mViewPortHandler.getContentRect();
    }

    protected String formatValue(DataSet<? extends Entry> set, float value, Entry entry, int dataSetIndex) {
        IValueFormatter formatter = set.getValueFormatter();
        if (formatter != null) {
            return formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler);
        }
        // With no formatter set, values show up to two decimals with trailing zeros dropped, so
        // 2.50 shows as 2.5; the library's default formatter shows a fixed count of decimals
        // worked out from the data.
        return new DecimalFormat("###,###,##0.##").format(value);
    }

    /** Draws "no data" text and returns true when there is nothing to draw. */
    protected boolean drawNoData(Canvas canvas) {
        // Data holding no entries also counts as no data here; the library shows this text only
        // when the data is null.
        if (mData != null && mData.getEntryCount() > 0) {
            return false;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.rgb(247, 189, 51));
        mPaint.setTextSize(dp(12));
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
        return true;
    }

    /** Height the legend takes at the top, 0 when it is off. */
    protected float legendHeight() {
        return mLegend.isEnabled() && !mLegend.isDrawInsideEnabled() ? dp(mLegend.getTextSize()) * 2 : 0;
    }

    /** Draws the enabled legend as one centred row of colour boxes and labels at the top. */
    protected void drawLegend(Canvas canvas, List<String> labels, List<Integer> colors) {
        // The legend always sits centred at the top here, whatever alignment is set on it; the
        // library places it by its alignment settings, bottom left by default.
        if (!mLegend.isEnabled() || labels.isEmpty()) {
            return;
        }
        float textSize = dp(mLegend.getTextSize());
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        float space = dp(mLegend.getXEntrySpace());
        float width = 0;
        for (String label : labels) {
            width += textSize * 1.5f + mPaint.measureText(label) + space;
        }
        float x = Math.max(0, (getWidth() - width) / 2f);
        float y = textSize * 1.5f;
        for (int i = 0; i < labels.size(); i++) {
            mPaint.setColor(colors.get(i));
            canvas.drawRect(x, y - textSize, x + textSize, y, mPaint);
            x += textSize * 1.5f;
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(labels.get(i), x, y, mPaint);
            x += mPaint.measureText(labels.get(i)) + space;
        }
    }

    /** Draws the marker of the current highlight at the given point. */
    protected void drawMarker(Canvas canvas, float x, float y) {
        if (mMarker != null && mDrawMarkers && mHighlighted != null) {
            mMarker.draw(canvas, x, y);
        }
    }
}

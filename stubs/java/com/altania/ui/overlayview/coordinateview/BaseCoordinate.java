// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// the axis layer under the chart layers: X axis, tick labels, grid. Written from the app's callers.
package com.altania.ui.overlayview.coordinateview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import com.altania.ui.overlayview.CoordinateBaseAdapter;
import com.altania.ui.overlayview.common.CanvasCoordinate;
import com.altania.ui.overlayview.common.Utils;

/**
 * Draws the X axis at value 0 across the valid width, the grid of the subclass, and under the axis
 * one adapter label per point, in the middle of the point's slot (where the chart layers put it).
 */
public abstract class BaseCoordinate extends View {

    protected final CanvasCoordinate mCoordinate = new CanvasCoordinate();

    protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected int mPointLength;

    private int mTextColor = Color.GRAY;

    private CoordinateBaseAdapter mCoordinateAdapter;

    public BaseCoordinate(Context context) {
        super(context);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(Utils.dp2Px(context, 1f));
        setTextSize(10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCoordinate.setCanvasSize(w, h);
    }

    public void setAnimationPadding(float left, float top, float right, float bottom) {
        mCoordinate.setPadding(left, top, right, bottom);
        invalidate();
    }

    public void setMaxValueY(float maxValueY) {
        mCoordinate.setMaxValueY(maxValueY);
        invalidate();
    }

    public void setPointLength(int pointLength) {
        mPointLength = pointLength;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        mLinePaint.setColor(lineColor);
    }

    /** Line width in dp. */
    public void setLineSize(float lineSize) {
        mLinePaint.setStrokeWidth(Utils.dp2Px(getContext(), lineSize));
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    /** Label size in sp. */
    public void setTextSize(float textSize) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()));
    }

    public void setCoordinateAdapter(CoordinateBaseAdapter coordinateAdapter) {
        mCoordinateAdapter = coordinateAdapter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        float left = mCoordinate.getCanvasX(0);
        float right = mCoordinate.getCanvasX(mCoordinate.getValidCanvasWidth());
        float axisY = mCoordinate.getCanvasY(0);
        canvas.drawLine(left, axisY, right, axisY, mLinePaint);
        if (mCoordinateAdapter == null || mPointLength <= 0) {
            return;
        }
        // The widest label's height places the label row just under the axis.
        Rect bounds = new Rect();
        String maxText = mCoordinateAdapter.getMaxText(mPointLength);
        mTextPaint.getTextBounds(maxText, 0, maxText.length(), bounds);
        float baseline = axisY + mLinePaint.getStrokeWidth() + bounds.height() + bounds.height() / 2f;
        float step = mCoordinate.getStepX(mPointLength);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mPointLength; i++) {
            String text = mCoordinateAdapter.getText(i, mPointLength);
            if (text == null || text.length() == 0) {
                continue;
            }
            int color = mCoordinateAdapter.getColor(i, mPointLength);
            mTextPaint.setColor(color == 0 ? mTextColor : color);
            canvas.drawText(text, mCoordinate.getCanvasX(step * (i + 0.5f)), baseline, mTextPaint);
        }
    }

    /** The grid behind the axis; none here. */
    protected void drawGrid(Canvas canvas) {
    }
}

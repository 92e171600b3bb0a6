/*
 * Draws itself entirely in onDraw from three flags, and each setter stores its flag and calls
 * invalidate so the view is redrawn. The lines and the dot share one colour, so a node and its
 * connectors are both blue or both grey.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One node of a ticket's process path: a dot (filled blue when it is the current or a passed
 * node) with the connecting line to the left and to the right neighbours.
 */
public class FlowPathView extends View {

    private boolean isChoice;
    private boolean isNeedLeftLine = true;
    private boolean isNeedRightLine = true;
    /**
     * Created once and reused by every draw instead of being allocated in onDraw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FlowPathView(Context context) {
        this(context, null);
    }

    public FlowPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsChoice(boolean isChoice) {
        this.isChoice = isChoice;
        invalidate();
    }

    public void setIsNeedLeftLine(boolean isNeedLeftLine) {
        this.isNeedLeftLine = isNeedLeftLine;
        invalidate();
    }

    public void setIsNeedRightLine(boolean isNeedRightLine) {
        this.isNeedRightLine = isNeedRightLine;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = isChoice ? Color.parseColor("#1d76d4") : Color.parseColor("#cccccc");
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is a quarter of the shorter side, so the dot spans half of it. For example,
        // an 80 by 40 view gives a radius of 10.
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        paint.setStrokeWidth(4);
        paint.setColor(color);
        // Each line runs from the view's edge to the dot's edge, so views placed side by side join
        // without a gap.
        if (isNeedLeftLine) {
            canvas.drawLine(0, cy, cx - radius, cy, paint);
        }
        if (isNeedRightLine) {
            canvas.drawLine(cx + radius, cy, getWidth(), cy, paint);
        }
        // The paint keeps its default FILL style, so the dot is a solid disc, and the stroke width
        // affects only the lines.
        canvas.drawCircle(cx, cy, radius, paint);
    }
}

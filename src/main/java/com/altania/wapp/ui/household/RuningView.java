/*
 * Draws three filled dots in a row and animates them by enlarging one dot at a time, stepping left
 * to right every 400 ms. A Handler tick advances count through 0, 1, 2 and back to 0, invalidates
 * the view and reposts itself, and onDraw reads count to pick which dot is drawn with bigRadius.
 * Ticks start from onSizeChanged, or on reattach when the view already has a width, and queued
 * ticks are removed on detach. onMeasure sizes the view so the enlarged dot fits in any of the
 * three positions.
 */
package com.altania.wapp.ui.household;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.altania.wapp.R;

public class RuningView extends View {

    private int color;
    private int radius;
    private int count = 0;
    private Paint mPaint;
    private int padding = 0;
    private int bigRadius = 0;

    /**
     * A message with what 2 is consumed without advancing or reposting. Any other what advances
     * count and schedules the next tick as what 1, which is the what that onDetachedFromWindow
     * removes.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                return;
            }
            count++;
            if (count > 2) {
                count = 0;
            }
            invalidate();
            sendEmptyMessageDelayed(1, 400);
        }
    };

    public RuningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the styleable is read as the dot color, green if unset, and index 1 as the
        // radius in pixels, defaulting to 5dp converted with the display metrics.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.runingview, 0, 0);
        this.color = typedArray.getColor(0, Color.GREEN);
        this.radius = typedArray.getDimensionPixelSize(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        typedArray.recycle();
        // The gap between dots is one diameter, and the enlarged radius is the radius plus a
        // quarter by integer division; e.g. radius 10 px gives padding 20 and bigRadius 12.
        padding = radius * 2;
        bigRadius = radius + (radius / 4);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(this.color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every center sits at y = bigRadius, and each x adds up the widths to its left. With
        // radius 10, case 0 puts centers at 12, 54 and 94; case 1 at 10, 52 and 94; case 2 at 10,
        // 50 and 92. The rightmost edge is 104 in every case.
        switch (count) {
            case 0:
                // 第一个球放大：圆心为 (bigRadius, bigRadius)，半径为 bigRadius
                canvas.drawCircle(bigRadius, bigRadius, bigRadius, mPaint);
                canvas.drawCircle(bigRadius * 2 + padding + radius, bigRadius, radius, mPaint);
                canvas.drawCircle(bigRadius * 2 + padding + radius * 2 + padding + radius, bigRadius, radius, mPaint);
                break;
            case 1:
                canvas.drawCircle(radius, bigRadius, radius, mPaint);
                canvas.drawCircle(radius * 2 + padding + bigRadius, bigRadius, bigRadius, mPaint);
                canvas.drawCircle(bigRadius * 2 + padding + radius * 2 + padding + radius, bigRadius, radius, mPaint);
                break;
            case 2:
                canvas.drawCircle(radius, bigRadius, radius, mPaint);
                canvas.drawCircle(radius * 2 + padding + radius, bigRadius, radius, mPaint);
                // 第三个球这样是因为第一个小球的坐标以相距加上bigRadius
                canvas.drawCircle(radius * 2 + padding + radius * 2 + padding + bigRadius, bigRadius, bigRadius, mPaint);
                break;
        }
    }

    public void setColor(String color) {
        this.color = Color.parseColor(color);
        mPaint.setColor(this.color);
        invalidate();
    }

    /**
     * The measure specs are ignored. With radius 10 this gives 24 + 40 + 40 = 104 by 24, matching
     * the rightmost dot edge drawn in onDraw.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置宽度为三个小球加上两个间距
        setMeasuredDimension(bigRadius * 2 + padding * 2 + radius * 4, bigRadius * 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Ticking begins here once the view has been given a size.
        handler.sendEmptyMessageDelayed(1, 400);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again keeps its size, so onSizeChanged does not restart the ticks.
        if (getWidth() > 0) {
            handler.sendEmptyMessageDelayed(1, 400);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The queued tick is dropped, so none fires or reposts once the view is off the window.
        handler.removeMessages(1);
        // Sent to the front of the queue, a what 2 message runs before anything else queued, and
        // the handler returns on it without reposting.
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessageAtFrontOfQueue(msg);
    }
}

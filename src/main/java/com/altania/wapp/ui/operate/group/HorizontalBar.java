/*
 * Draws a horizontal bar whose filled share grows in steps toward a target rate. setData resets
 * the rate and, after 500 ms, starts a handler chain that raises mRate by one thirtieth of the
 * target every 30 ms and requests a redraw. onDraw reads mRate to size the fill. Size and both
 * colors come from layout attributes, and onMeasure reports that fixed size whatever the parent
 * offers.
 */
package com.altania.wapp.ui.operate.group;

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

public class HorizontalBar extends View {

    private Paint mPaint;

    /**
     * Fraction of the bar currently drawn, moved from 0 toward mRateMax by the handler.
     */
    private float mRate;
    /**
     * Final rate the animation grows to.
     */
    private float mRateMax;

    private int mBarsWidth;

    private int mBarsHeight;

    private int mBackgroundColor;

    private int mFillColor;

    /**
     * Number of equal steps the growth takes; each step adds mRateMax / COPIES.
     */
    private static final int COPIES = 30;

    private static final int DELAY_TIME = 30;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            postInvalidate();
            // Once less than one step remains, the rate snaps to the target so it ends exactly at
            // mRateMax. A target of 0.5 gives steps of 0.5/30, about 30 steps over roughly 0.9 s.
            // A target at or below 0 stops after one redraw.
            if (mRate < mRateMax) {
                if (mRateMax - mRate < mRateMax / COPIES) {
                    mRate = mRateMax;
                } else {
                    mRate += mRateMax / COPIES;
                }

                // The chain reschedules itself only while below the target.
                mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
            }
        }
    };

    /** {@inheritDoc} */
    public HorizontalBar(Context context) {
        this(context, null);
    }

    /** {@inheritDoc} */
    public HorizontalBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** {@inheritDoc} */
    public HorizontalBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.HorizontalBars, defStyle, 0);
        int n = a.getIndexCount();

        // getIndexCount and getIndex visit only attributes that have a value, so absent ones leave
        // their field at 0.
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
            case 0:
                mBackgroundColor = a.getColor(attr, Color.RED);
                break;
            case 1:
                mFillColor = a.getColor(attr, Color.BLUE);
                break;
            case 3:
                // Default to 10px.
                mBarsWidth = a.getDimensionPixelSize(attr, (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_PX, 10,
                                getResources().getDisplayMetrics()));
                break;
            case 2:
                // Default to 10px.
                mBarsHeight = a.getDimensionPixelSize(attr, (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_PX, 10,
                                getResources().getDisplayMetrics()));
                break;
            default:
                break;
            }
        }
        a.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // onDraw sets the style itself on each pass, so this initial style is replaced.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2.0f);
    }

    /** {@inheritDoc} */
    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBackgroundColor);
        canvas.drawRect(1, 1, mBarsWidth,
                mBarsHeight - 1, mPaint);
        mPaint.setColor(mFillColor);

        // mRate is a fraction of the inner width: width 201 and rate 0.5 give a fill ending at x =
        // 100.
        canvas.drawRect(1, 1, (mBarsWidth - 1) * mRate,
                mBarsHeight - 1, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#6FDDF9"));
        // The 2 px border is drawn last, over the full bounds.
        canvas.drawRect(0, 0, mBarsWidth, mBarsHeight, mPaint);
    }

    /** {@inheritDoc} */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored; only the attribute sizes count.
        setMeasuredDimension(mBarsWidth, mBarsHeight);

    }

    /**
     * Data to set.
     *
     * @param rate Filled share of the bar.
     */
    public void setData(float rate) {
        mRate = 0;
        mRateMax = rate;
        // Dropping pending steps keeps a single chain running when setData is called
        // mid-animation.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 500);

    }

}

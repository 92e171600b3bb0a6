/*
 * Draws an animated two-series bar chart over a twelve-slot dashed grid, with month labels under
 * the axis and a caption at the top right. setProgressData stores the target values, resets the
 * shown values to zero and starts a handler loop. Every 30 ms that loop raises each shown value
 * toward its target and requests a redraw, and it stops once no bar moved. onDraw paints the
 * frame, the dashed grid, both series of bars scaled against mMax, the month labels and the
 * caption, in that order. All sizes are scaled from a 480 by 854 reference layout to the current
 * width and height fields.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;

import java.util.Arrays;

public class DoubleVerticalProgress extends View {

    private static final String TAG = "DoubleVerticalProgress";

    /**
     * Values currently drawn for the first series; they start at zero and climb toward
     * mProgress1DataMaxs on each handler tick.
     */
    private double[] mProgress1Data; // 每次增加一点

    private double[] mProgress2Data; // 每次增加一点

    /**
     * Target values for the first series, copied from the caller; an entry equal to
     * Double.MIN_VALUE is never advanced and stays at zero height.
     */
    private double[] mProgress1DataMaxs;

    private double[] mProgress2DataMaxs;

    private Context mContext;

    private int mWidthPixels;

    private int mHeightPixels;

    /**
     * The width is split into 28 equal parts; bar slot i, from 1 to 12, sits on the line at 2i
     * parts, so the last slot is at 24/28 of the width.
     */
    private static int mHorizontalPerBg = 28; // 横轴的屏幕等分

    /**
     * The height is split into 10 bands; the plot runs from one band below the top to the axis one
     * band above the bottom, using 8/10 of the height.
     */
    private static int mVerticalPerBg = 10; // 纵轴的屏幕等分

    private int mProgressSum1;

    private int mProgressSum2;

    /**
     * Value that fills the full plot height; every bar value is divided by it.
     */
    private double mMax;

    private Paint mPaint;

    private PathEffect mEffect;

    /**
     * Set once in init from the screen width, so later calls to setWidthAndHeight do not change
     * it.
     */
    private float mProgressWidth; // 进度条的宽度

    public DoubleVerticalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public DoubleVerticalProgress(Context context) {
        super(context);
        mContext = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the height follows the measured size; the width stays whatever init or
        // setWidthAndHeight last set.
        mHeightPixels = MeasureSpec.getSize(heightMeasureSpec);
    }

    private float getScaleWidth(float a) {
        // Maps a length from a 480-wide reference to the current width, e.g. 10 at a width of 1080
        // gives 22.5 pixels.
        float b = a / 480f * mWidthPixels;
        return b;
    }

    private float getScaleHeight(float a) {
        float b = a / 854f * mHeightPixels;
        return b;
    }

    /**
     * Set when a tick moved any bar, and cleared after that tick decides whether to schedule the
     * next one.
     */
    boolean mIsNeed2Send = false;

    /**
     * Built with the default constructor, so it runs on the looper of the thread that created the
     * view; message 0 drives the animation.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            for (int i = 0; i < mProgress1DataMaxs.length; ++i) {
                if (Double.MIN_VALUE != mProgress1DataMaxs[i] && mProgress1Data[i] < mProgress1DataMaxs[i]) {
                    // The step is a thirtieth of the target, and a last gap smaller than a step is
                    // closed exactly, so a bar reaches its target in about 30 ticks; e.g. target
                    // 60 steps by 2, and from 59 it snaps to 60 instead of overshooting to 61.
                    if (mProgress1DataMaxs[i] - mProgress1Data[i] < (mProgress1DataMaxs[i] / 30.0)) {
                        mProgress1Data[i] = mProgress1DataMaxs[i];
                    } else {
                        mProgress1Data[i] += (mProgress1DataMaxs[i] / 30.0);
                    }
                    mIsNeed2Send = true;
                }

            }
            
            // The second series is advanced the same way within the same tick.
            for (int i = 0; i < mProgress2DataMaxs.length; ++i) {
                if (Double.MIN_VALUE != mProgress2DataMaxs[i] && mProgress2Data[i] < mProgress2DataMaxs[i]) {
                    if (mProgress2DataMaxs[i] - mProgress2Data[i] < (mProgress2DataMaxs[i] / 30.0)) {
                        mProgress2Data[i] = mProgress2DataMaxs[i];
                    } else {
                        mProgress2Data[i] += (mProgress2DataMaxs[i] / 30.0);
                    }
                    mIsNeed2Send = true;
                }
            }

            DoubleVerticalProgress.this.postInvalidate();
            // The loop re-arms only while some bar still moves, so it ends by itself once every
            // bar has reached its target.
            if (mIsNeed2Send) {
                mHandler.sendEmptyMessageDelayed(0, 30l);
            }

            mIsNeed2Send = false;
        }
    };

    /**
     * Both arrays must be non-null; their lengths set how many bars each series draws, and the
     * copies keep later changes by the caller out of the animation.
     */
    public void setProgressData(double[] progress1Data, double[] progress2Data, double max) {
        this.mProgress1DataMaxs = Arrays.copyOf(progress1Data, progress1Data.length);
        
        this.mProgress2DataMaxs = Arrays.copyOf(progress2Data, progress2Data.length);
        

        mProgress1Data = new double[mProgress1DataMaxs.length];
        
        mProgress2Data = new double[mProgress2DataMaxs.length];
        
        this.mProgressSum1 = progress1Data.length;
        
        this.mProgressSum2 = progress2Data.length;
        
        this.mMax = max;

        // Dropping any pending tick first keeps two loops from running at once when data is set
        // again; the first tick comes after 500 ms.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 500l);
    }
    
    private String mRightText = "";
    
    public void setRightText(String rightText) {
        // postInvalidate lets this be called from a thread other than the UI thread.
        this.mRightText = "年累计上网电量："+rightText;
        postInvalidate();
    }
    
    public void setWidthAndHeight(int width, int height) {
        this.mWidthPixels = width;
        this.mHeightPixels = height;
    }

    private void init() {
        mPaint = new Paint();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mWidthPixels = dm.widthPixels;
        mHeightPixels = dm.heightPixels;// 总的高度应该为dm.heightPixels

        // Dash lengths are scaled from the display width at construction time.
        mEffect = new DashPathEffect(new float[] { getScaleWidth(5), getScaleWidth(2) }, 1);
        mProgressWidth = this.getScaleWidth(10);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shared paint's colour and 2-pixel stroke are reset each frame because
        // drawContentFrame and drawProgressBar change them.
        mPaint.setColor(mContext.getResources().getColor(R.color.color_90D2FD));
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(2f);
        drawBgLines(canvas);
        drawProgressBar(canvas);
        drawTextDownTable(canvas);
        
        drawRightText(canvas);
    }

    private void drawRightText(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(mContext.getResources().getColor(R.color.commom_text_default));
        paint.setTextSize(this.getScaleWidth(16));
        paint.setAntiAlias(true);
        String text = mRightText;
        Rect bound = new Rect();
        paint.getTextBounds(text, 0, text.length(), bound);
        // Right-aligns the caption so it ends 45 reference units from the right edge, with its
        // baseline 55 units from the top, by subtracting its measured width.
        canvas.drawText(text, mWidthPixels - this.getScaleWidth(45) - bound.width(), this.getScaleHeight(55), paint);
    }

    // 画底表的文字
    private void drawTextDownTable(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mContext.getResources().getColor(R.color.commom_text_default));
        paint.setTextSize(this.getScaleWidth(14));
        // The array needs at least 12 entries; only odd months are labelled, under slots 1, 3 up
        // to 11, shifted left by 10 reference units with the baseline 10 pixels above the bottom.
        String[] months = mContext.getResources().getStringArray(R.array.months_in_year);
        for (int i = 1; i <= 12; ++i) {
            if (i % 2 != 0) {
                canvas.drawText(months[i - 1], i * 2 * mWidthPixels / (float) mHorizontalPerBg - this.getScaleWidth(10),
                        mHeightPixels - 10, paint);
            }
        }
    }

    // 画柱形图
    private void drawProgressBar(Canvas canvas) {
        mPaint.setColor(mContext.getResources().getColor(R.color.color_9AD6FF));
        for (int i = 1; i <= mProgressSum1; ++i) {
        
            // Each first-series bar ends at its slot line and extends left by mProgressWidth; its
            // top is H/10 plus the unfilled share of the 0.8H plot, e.g. H 1000 and a value of
            // half mMax gives a top of 100 + 400 = 500, down to the axis at 900.
            canvas.drawRect(
                    2 * i * mWidthPixels / (float) mHorizontalPerBg - mProgressWidth,
                    (float) mHeightPixels
                            / mVerticalPerBg
                            + (float) ((100.0f - (this.mProgress1Data[i - 1]/mMax) * 100f) / 100 * (mHeightPixels - mHeightPixels * 2.0f / mVerticalPerBg)),
                    2 * i * mWidthPixels / (float) mHorizontalPerBg, mHeightPixels - (float) (mHeightPixels)
                            / mVerticalPerBg, mPaint);
        }
        for (int i = 1; i <= mProgressSum2; ++i) {

            try {
                mPaint.setColor(mContext.getResources().getColor(R.color.color_7AE27D));
                // Second-series bars start one pixel right of the slot line, so the two series sit
                // side by side around it.
                canvas.drawRect(2 * i * mWidthPixels / (float) mHorizontalPerBg + 1,
                        (float) mHeightPixels
                                / mVerticalPerBg
                                + (float) ((100.0f - (this.mProgress2Data[i - 1]/mMax) * 100f) / 100 * (mHeightPixels - mHeightPixels * 2.0f / mVerticalPerBg)),
                        2 * i * mWidthPixels / (float) mHorizontalPerBg + mProgressWidth + 1,
                        mHeightPixels - (float) (mHeightPixels) / mVerticalPerBg, mPaint);
                mPaint.setColor(mContext.getResources().getColor(R.color.color_7AE27D));
            } catch (Exception e) {
                // On an exception the bar is drawn again, this time taking the value directly as a
                // percentage of 100 instead of dividing it by mMax.
                Log.e(TAG, "drawProgressBar exception", e);
                mPaint.setColor(mContext.getResources().getColor(R.color.color_7AE27D));
                canvas.drawRect(2 * i * mWidthPixels / (float) mHorizontalPerBg + 1,
                        (float) mHeightPixels
                                / mVerticalPerBg
                                + (float) ((100.0f - (this.mProgress2Data[i - 1])) / 100 * (mHeightPixels - mHeightPixels * 2.0f / mVerticalPerBg)),
                        2 * i * mWidthPixels / (float) mHorizontalPerBg + mProgressWidth + 1,
                        mHeightPixels - (float) (mHeightPixels) / mVerticalPerBg, mPaint);
            }
            
        }
    }

    // 画背景横线
    private void drawBgLines(Canvas canvas) {
        drawFrame(canvas);
        drawContentFrame(canvas);
    }

    // 画方框内的线条
    private void drawContentFrame(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1f);
        mPaint.setPathEffect(mEffect);
        // These lines sit at 0.7H, 0.5H, 0.3H and 0.1H; against the axis at 0.9H and the 0.8H plot
        // height they mark 25, 50, 75 and 100 percent of mMax.
        for (int i = 1; i <= 4; ++i) {// 横线
            canvas.drawLine(0, mHeightPixels - mHeightPixels * (2.0f * i + 1) / mVerticalPerBg, mWidthPixels,
                    mHeightPixels - (2.0f * i + 1) * mHeightPixels / mVerticalPerBg, mPaint);
        }
        // Each of the 12 slot lines spans the plot from 0.1H down to the axis at 0.9H.
        for (int i = 1; i <= 12; ++i) {// 横轴上的竖线虚线

            canvas.drawLine(i * 2 * mWidthPixels / (float) mHorizontalPerBg, mHeightPixels
                    - mHeightPixels * 9.0f / mVerticalPerBg,
                    i * 2 * mWidthPixels / (float) mHorizontalPerBg, mHeightPixels - (float) (mHeightPixels)
                            / mVerticalPerBg, mPaint);
        }
        // Clearing the dash effect keeps the frame lines, drawn first with this paint in the next
        // onDraw, solid.
        mPaint.setPathEffect(null);
    }

    // 画最外面的边框
    private void drawFrame(Canvas canvas) {
        // Only the left edge and the bottom axis at 0.9H are drawn; there is no top or right
        // border.
        canvas.drawLine(0, 0, 0, mHeightPixels - (float) (mHeightPixels) / mVerticalPerBg, mPaint);// 左竖线
        canvas.drawLine(0, mHeightPixels - (float) (mHeightPixels) / mVerticalPerBg, mWidthPixels, mHeightPixels
                - (float) (mHeightPixels) / mVerticalPerBg, mPaint);// 底横线
    }

}

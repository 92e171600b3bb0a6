/*
 * Draws an animated chart of two data series across twelve columns on a dashed grid, with every
 * size scaled from a 1080 by 1920 reference screen. Callers set maxNum, which maps values to
 * heights, and then call setData. setData starts a handler loop that, after 500 ms and then every
 * 30 ms, copies one more leading element of each input into the arrays onDraw reads and requests a
 * redraw, so the lines grow from left to right. onDraw paints the grid, the column labels, both
 * lines and their point markers, and prints maxNum once the whole series is shown.
 * Double.MIN_VALUE in the data marks a missing point.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;

import java.util.Arrays;
import java.util.Calendar;

public class DoubleLinesView extends View {

    private Paint mPaint;
    /**
     * Shared by the grid, the column lines and the highlight line; drawLines switches it to the
     * highlight colour, so drawXY sets the grid colour again at the start of each draw.
     */
    private Paint mXYPaint;
    private float mDisPlayWidth;
    private float mSrcHeight;
    private float mSrcWidth;
    private float mXOffset;
    private float mReportOffset;
    private float mYSpace;
    private float mXSpace;

    /**
     * Divisor for every data value: a value equal to maxNum reaches the top grid line.
     */
    private double maxNum;
    /**
     * Y of the chart baseline: five vertical spaces below a top margin of 80 reference pixels.
     */
    private float mAllHeight;
    private float mActHeight;

    private static final int CHART_X_COUNT = 5;

    /**
     * Full series as passed to setData; the handler copies growing prefixes of them into the two
     * arrays below.
     */
    private double[] initLineOne;
    private double[] initLineTwo;

    /**
     * They start empty, so onDraw draws no line or marker before data arrives.
     */
    private double[] mLineOneData = new double[0];
    private double[] mLineTwoData = new double[0];

    private DashPathEffect mEffect;

    private Context mContent;
    private boolean isMonth = true;

    /**
     * Computed in setData over the full inputs, so drawLines marks this column only once the
     * animated prefix reaches it.
     */
    private int mValidIndex; // 有效数据的index

    public DoubleLinesView(Context context, float srcWidth, float reportOffset,
            float xOffset, float yOffset) {
        super(context);
        mContent = context;
        DisplayMetrics mDisPlay = context.getResources().getDisplayMetrics();
        mDisPlayWidth = mDisPlay.widthPixels;
        mSrcHeight = mDisPlay.heightPixels;
        // On a 1440-pixel-wide display, a srcWidth of 1000 becomes 1440 / 1080 * 1000, about 1333
        // pixels.
        mSrcWidth = getScaleWidth(srcWidth);
        mReportOffset = getScaleWidth(reportOffset);
        mXOffset = getScaleWidth(xOffset);
        mYSpace = getScaleHeight(yOffset);
        initData();
    }

    public void setMaxNum(double maxNum) {
        this.maxNum = maxNum;
    }

    public void setMonth(boolean month) {
        isMonth = month;
    }

    private float getScaleWidth(float size) {
        return (mDisPlayWidth / (float) 1080) * size;
    }

    private float getScaleHeight(float size) {
        return (mSrcHeight / (float) 1920) * size;
    }

    @SuppressLint("NewApi")
    public void initData() {
        // Twelve columns leave eleven gaps between the offsets on both sides; for example, width
        // 1000 with offsets 20 and 30 gives floor(900 / 11) = 81.
        mXSpace = (float) Math.floor(
                (mSrcWidth - (mXOffset + mReportOffset) * 2) / 11);
        mAllHeight = 5 * mYSpace + getScaleHeight(80);
        mActHeight = 5 * mYSpace;

        mXYPaint = new Paint();
        mXYPaint.setStyle(Paint.Style.STROKE);
        mXYPaint.setStrokeWidth(1);
        mXYPaint.setAntiAlias(true);
        mXYPaint.setColor(getResources().getColor(R.color.colorA6DAFE));

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mEffect = new DashPathEffect(new float[] { 15, 5 }, 1);
    }

    private float[] getDataScale(double[] data) {
        double max = maxNum;
        float[] scale = new float[0];
        // Null data, or a maxNum that Utils.isDoubleMinValue flags, yields an empty array instead
        // of a division.
        if (data == null || Utils.isDoubleMinValue(max)) {
            return scale;
        }
        scale = new float[data.length];
        for (int i = 0; i < data.length; i++) {
            // For maxNum 200, a value of 50 gives 0.25, which places the point a quarter of
            // mActHeight above the baseline.
            scale[i] = (float) data[i] / (float) max;
        }
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(getScaleWidth(40));
            mPaint.setColor(
                    getResources().getColor(R.color.textview_text_group_sumpower));

            // The grid goes first so that the column lines, series and markers paint over it.
            drawXY(mAllHeight, 5 * mYSpace, canvas);

            for (int i = 0; i < 12; i++) {
                float x = mXOffset + mReportOffset + mXSpace * i;
                // Only even columns get a label, so the labels read 1, 3, 5 up to 11.
                if (i % 2 == 0) {
                    drawIndex(canvas, mAllHeight, i, x);
                }
                // Each column line runs from the top margin to the baseline and is dashed by the
                // effect drawXY put on mXYPaint.
                canvas.drawLine(x, getScaleHeight(80), x, mAllHeight, mXYPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(getScaleWidth(2));
            mPaint.setColor(
                    getResources().getColor(R.color.color00C600));
            drawLines(canvas, mPaint, mLineOneData, mValidIndex);
            mPaint.setColor(
                    getResources().getColor(R.color.color7CDBFE));
            drawLines(canvas, mPaint, mLineTwoData, mValidIndex);
            drawRealCircle(canvas, mLineOneData, mLineTwoData);
            // index passes size only after the handler has shown the last prefix, so the maxNum
            // label appears when the animation is done.
            if (index > size) {
                drawTextOnTop(getScaleHeight(50), canvas);
            }
        }
        catch (Exception e) {
            com.altania.wapp.platform.logmgr.Log.e("error",
                    "there is a fatal error", e);
        }
    }

    private void drawLines(Canvas canvas, Paint paint, double[] data, int validIndex) {
        Path path = new Path();
        if (data == null) {
            return;
        }
        int max = data.length;
        float[] dataScale = getDataScale(data);
        boolean isFirst = true;
        for (int i = 0; i < max; i++) {
            float x = mXOffset + mReportOffset + mXSpace * i;
            float y = mAllHeight - (dataScale[i] * mActHeight);
            // The mValidIndex column gets a line in the highlight colour, which also leaves
            // mXYPaint in that colour until drawXY resets it.
            if (i == validIndex) {
                mXYPaint.setColor(
                        getResources().getColor(R.color.color6DD571));
                canvas.drawLine(x, getScaleHeight(80),
                        x, mAllHeight,
                        mXYPaint);
            }
            // Missing points are left out of the path, so the line joins the present points on
            // either side of a gap; the first present point starts the path.
            if (data[i] != Double.MIN_VALUE) {
                if (isFirst) {
                    isFirst = false;
                    path.moveTo(x, mAllHeight - (dataScale[i] * mActHeight));
                }
                else {
                    path.lineTo(x, y);
                }
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Scans back from the end past trailing Double.MIN_VALUE entries: for [3, 5, MIN, MIN] it
     * stops at 1, while an all-missing, empty or null array gives -1.
     */
    private int getValidIndex(double[] data) {
        if (data != null) {
            int length = data.length;
            while ((--length >= 0) && data[length] == Double.MIN_VALUE) {
                ;
            }
            return length;
        }
        return -1;
    }

    private void drawIndex(Canvas canvas, float allHeight, int i, float x) {
        float offset1 = getScaleHeight(50);
        // In month mode, the first label also carries the current year and is shifted further left
        // than the other labels.
        if (i == 0) {
            if (isMonth) {
                canvas.drawText(getYear()
                        + getResources().getString(R.string.view_year)
                        + (i + 1)
                        + getResources().getString(R.string.view_month), x
                        - getScaleWidth(67), allHeight + getScaleHeight(45),
                        mPaint);
            }
            else {
                canvas.drawText((i + 1) + "", x - getScaleWidth(10),
                        allHeight + offset1,
                        mPaint);
            }
        }
        else if (isMonth) {
            canvas.drawText((i + 1)
                    + getResources().getString(R.string.view_month), x
                    - getScaleWidth(22), allHeight + getScaleHeight(45), mPaint);
        }
        else {
            canvas.drawText((i + 1) + "", x - getScaleWidth(10),
                    allHeight + offset1, mPaint);
        }
    }

    private void drawRealCircle(Canvas canvas, double[] lineOneData,
            double[] lineTwoData) {
        if (lineOneData == null || lineTwoData == null) {
            return;
        }

        // Called with the animated prefixes, so the last valid indices below follow the growing
        // end, and the marker with the halo moves as the lines extend.
        int length = lineOneData.length;
        float[] scaleLineOne = getDataScale(lineOneData);
        float[] scaleLineTwo = getDataScale(lineTwoData);

        int planVaildIndex = getValidIndex(lineOneData);
        int acVaildIndex = getValidIndex(lineTwoData);

        for (int i = 0; i < length; i++) {
            float x = mXOffset + mReportOffset + mXSpace * i;
            float y1 = mAllHeight - (scaleLineOne[i] * mActHeight);
            float y2 = mAllHeight - (scaleLineTwo[i] * mActHeight);

            if (mLineOneData[i] != Double.MIN_VALUE) {
                // Only the first series is compared; second-series points keep their own colour.
                if (mLineOneData[i] < mLineTwoData[i]) {
                    // 第一条线的值小于第二条线时，该点用红色描绘
                    drawCircle(getResources().getColor(R.color.colorFF4800),
                            getResources().getColor(R.color.colorFF4800), getScaleWidth(9), true, x, y1, canvas);
                }
                else {
                    int color = getResources().getColor(R.color.color00C600);
                    // Only the last present point of the first series gets a halo; its other
                    // points are plain dots.
                    if (i == planVaildIndex) {
                        drawCircle(color, color, getScaleWidth(9), true, x, y1, canvas);
                    }
                    else {
                        drawCircle(color, color, getScaleWidth(9), false, x, y1, canvas);
                    }
                }
            }
            if (mLineTwoData[i] != Double.MIN_VALUE) {
                int color = getResources().getColor(R.color.color7CDBFE);
                if (i == acVaildIndex) {
                    drawCircle(color, color, getScaleWidth(9), true, x, y2, canvas);
                }
                else {
                    drawCircle(color, color, getScaleWidth(9), false, x, y2, canvas);
                }
            }
        }
    }

    // drawShadow: 是否画阴影
    private void drawCircle(int colorIn, int colorOut, float circleWidth, boolean drawShadow, float x, float y, Canvas
                            canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        // With a shadow, a translucent disc of 5/3 the radius goes under the dot: radius 9 at 1080
        // width gives a 15-pixel halo at alpha 110.
        if (drawShadow) {
            mPaint.setColor(colorOut);
            mPaint.setAlpha(110);
            canvas.drawCircle(x, y,
                    circleWidth + (circleWidth * 2 / 3), mPaint);
            mPaint.setAlpha(0);
            mPaint.setStrokeWidth(0);
            // setColor replaces the alpha set above with the colour's own alpha for the inner dot.
            mPaint.setColor(colorIn);
            canvas.drawCircle(x, y, circleWidth, mPaint);
        }
        else {
            mPaint.setColor(colorIn);
            canvas.drawCircle(x, y, circleWidth, mPaint);
        }

    }

    /**
     * 绘制背景网格
     */

    private void drawXY(float allHeight, float mHeight, Canvas canvas) {
        mXYPaint.setColor(getResources().getColor(R.color.colorA6DAFE));

        mXYPaint.setPathEffect(mEffect);

        // Five horizontal lines split mHeight into four bands; with mHeight 500 they sit 125
        // apart, and the top one lies at allHeight - 500.
        float unitHeight = mHeight / (CHART_X_COUNT - 1);
        for (int i = 0; i < CHART_X_COUNT; i++) {
            mXYPaint.setStrokeWidth(2);
            float startX = mReportOffset;
            canvas.drawLine(startX, allHeight - i * unitHeight,
                    mSrcWidth - mReportOffset, allHeight - i * unitHeight,
                    mXYPaint);
        }
    }

    private void drawTextOnTop(float v, Canvas canvas) {
        mPaint.setColor(getResources().getColor(
                R.color.textview_text_group_sumpower));
        // Formats maxNum with digit grouping and the unit string from resources, starting at the
        // report offset.
        canvas.drawText(
                NumberFormatPresident.numberFormat(maxNum, "###,###",
                        mContent.getResources().getString(R.string.kwh_with_point)),
                mReportOffset, v, mPaint);

    }

    private String getYear() {
        // 获取当前年份
        Calendar cal = Calendar.getInstance();
        return String.valueOf(cal.get(Calendar.YEAR));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is the baseline plus a band of 55 reference pixels for the column labels,
        // plus one pixel; it replaces what super measured.
        setMeasuredDimension((int) mSrcWidth,
                (int) ((5 * mYSpace) + getScaleHeight(80)
                        + getScaleHeight(55)) + 1);

    }

    public void setData(double[] lineOne, double[] lineTwo) {
        this.initLineOne = lineOne;
        this.initLineTwo = lineTwo;
        // size follows lineOne only; Arrays.copyOf cuts lineTwo to the same prefix length, or pads
        // it with 0.0.
        size = lineOne.length;
        mValidIndex = Math.max(getValidIndex(lineOne), getValidIndex(initLineTwo));
        // Dropping any pending step and resetting index restarts the animation from one point
        // whenever the data is replaced.
        handler.removeMessages(0);
        index = 1;
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Shared by setData, the handler and onDraw: index is the next prefix length to show, and it
     * exceeds size once every point is shown.
     */
    private int size = 0;
    private int index = 1;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Each step shows the first index points, redraws and schedules the next step in 30
            // ms; once index passes size, the next message does nothing and the chain stops.
            if (msg.what == 0 && index <= size) {
                mLineOneData = Arrays.copyOf(initLineOne, index);
                mLineTwoData = Arrays.copyOf(initLineTwo, index);
                DoubleLinesView.this.postInvalidate();
                handler.sendEmptyMessageDelayed(0, 30);
                index++;
            }
        };
    };
}

/*
 * Draws a fixed-size line chart of a 24-hour power load, one sample per five minutes, with axes,
 * grid lines, axis labels and a title, scaled from a 1080×1920 reference layout. initData derives
 * every layout coordinate once from the display size. Callers push data through setPowerValue,
 * setMaxPowerValue and setPowerTimeTemps, each of which triggers a redraw. onDraw runs drawAxis,
 * which also draws the labels, the curve and the title with one shared Paint. setToastValue
 * reports the time and formatted value of one sample to the registered listener.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;

import java.text.DecimalFormat;

/**
 * On a 1080×1920 screen the scale factors are 1, so the layout is mYSpec 50, mStartPointX 100,
 * mStartPointY 80, mXPointY 480 and total height 660.
 */
public class RealTimeLoadView extends View {
    // reference screen size the layout values are designed for
    private static final int SCREEN_WIDTH_1080 = 1080;
    private static final int SCREEN_WIDTH_1920 = 1920;

    private float mSrcWidth;
    private float mSrcHeight;

    private Paint mPaint;

    private Rect textBounds;

    private float heightSpec = 50;
    private float mStartPointX;
    private float mStartPointY;
    private float mYUpHeight;
    private float mXPointY;
    private float mYRealHeight;
    private float textHeight = 30f;
    private double mMaxPowerValues = 0.0;

    private Path pointPath;


    /**
     * Screen coordinates of each sample, sized to ALL_POINTS. drawPoint overwrites them on every
     * draw.
     */
    private float[] mPowerValuesPointX;
    private float[] mPowerValuesPointY;


    private float mYSpec;   // Y grid spacing
    private float mXSpec;   // X half-width spacing
    private double[] mPowerValues;

    String yTopText = "kW";

    /**
     * Set after a no-data sample, so that the next real sample starts a new path segment instead
     * of joining across the gap.
     */
    private boolean pointPathIsNeedMove = false;

    private DecimalFormat decimalFormat = new DecimalFormat(".00");

    private String[] powerTimeTemps;

    private Canvas mCanvas;

    private float mAllHeight;

    private OnRealTimeLoadTouchListener realTimeLoadTouchListener = null;


    // one point every 5 minutes over 24 hours
    private static final int ALL_POINTS = 288;

    public interface OnRealTimeLoadTouchListener {
        /**
         * time is empty and isNeedDraw is false when the requested index has no sample. kwh is "-"
         * for a missing value.
         */
        void onTouch(String time, String kwh, boolean isNeedDraw);
    }

    public RealTimeLoadView(Context context) {
        this(context, null);
    }

    public RealTimeLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RealTimeLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        mPowerValuesPointX = new float[ALL_POINTS];
        mPowerValuesPointY = new float[ALL_POINTS];

        initData();
    }

    private void initData() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mSrcWidth = dm.widthPixels;
        mSrcHeight = dm.heightPixels;

        // Derived values at 1920 px height: mYSpec 50, mYUpHeight 450, mYRealHeight 600,
        // mAllHeight 600+60=660, and mXPointY 480, which is mStartPointY plus eight grid steps.
        mYSpec = getScaleHeight(heightSpec);
        mStartPointX = getScaleWidth(100);
        mStartPointY = getScaleHeight(heightSpec) + getScaleHeight(textHeight);

        mYUpHeight = mYSpec * 9;
        mYRealHeight = mYSpec * 3 + mYUpHeight;

        mAllHeight = mYRealHeight + getScaleHeight(textHeight) * 2;

        mXPointY = mYUpHeight + getScaleHeight(textHeight);

        textBounds = new Rect();

        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setStrokeWidth(getScaleWidth(2));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.COLOR_BBBBBB));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure spec is overridden. The width is always the full screen width and
        // the height is the derived chart height, whatever the layout asks for.
        setMeasuredDimension((int) mSrcWidth, (int) mAllHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawAxis(canvas);

        // mCanvas only keeps the last canvas reference. All drawing happens through the canvas
        // parameter.
        mCanvas = canvas;
    }

    private void drawAxis(Canvas canvas) {

        // x-axis
        mPaint.setColor(Color.parseColor("#999999"));
        mPaint.setStrokeWidth(getScaleWidth(4));
        // The x axis runs at mXPointY and extends 40 scaled px left of the y axis so it meets the
        // zero label.
        canvas.drawLine(mStartPointX - getScaleWidth(40), mXPointY, mSrcWidth - getScaleWidth(30),
                mYUpHeight + getScaleHeight(textHeight), mPaint);
        // y-axis
        canvas.drawLine(mStartPointX, mStartPointY, mStartPointX, mYRealHeight, mPaint);

        mPaint.setStrokeWidth(getScaleWidth(2));
        // boundingLine
        for (int i = 1; i < 11; i++) {
            canvas.drawLine(mStartPointX, mStartPointY + mYSpec * i,
                    mSrcWidth - getScaleWidth(30), mStartPointY + mYSpec * i, mPaint);
        }


        mPaint.setStrokeWidth(getScaleWidth(4));
        // x-axis2
        mXSpec = (mSrcWidth - mStartPointX - getScaleWidth(50)) / 2;
        canvas.drawLine(mStartPointX + mXSpec, mXPointY - getScaleHeight(14),
                mStartPointX + mXSpec, mYUpHeight + getScaleHeight(textHeight), mPaint);

        // x-axis3
        canvas.drawLine(mStartPointX + mXSpec * 2, mXPointY - getScaleHeight(14),
                mStartPointX + mXSpec * 2, mYUpHeight + getScaleHeight(textHeight), mPaint);

        drawXText(canvas);
        drawYText(canvas);
        drawPoint(canvas);
        drawTitle(canvas);
    }

    private void drawXText(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#999999"));
        mPaint.setStrokeWidth(getScaleWidth(1));
        mPaint.setTextSize(getScaleWidth(20));
        // 00:00
        mPaint.getTextBounds("00:00", 0, 5, textBounds);
        // The labels are anchored left at 00:00, centered at 12:00 and right-aligned at 24:00, so
        // none of them overhang the chart ends.
        canvas.drawText("00:00", mStartPointX + getScaleWidth(5),
                mXPointY + mYSpec / 2, mPaint);
        // 12:00
        mPaint.getTextBounds("12:00", 0, 5, textBounds);
        canvas.drawText("12:00",
                mStartPointX + mXSpec - textBounds.width() / 2,
                mXPointY + mYSpec / 2, mPaint);
        // 24:00
        mPaint.getTextBounds("24:00", 0, 5, textBounds);
        canvas.drawText("24:00",
                mStartPointX + mXSpec * 2 - textBounds.width(),
                mXPointY + mYSpec / 2, mPaint);
    }


    private void drawYText(Canvas canvas) {

        mPaint.setColor(Color.parseColor("#999999"));
        mPaint.setStrokeWidth(getScaleWidth(0));
        mPaint.setTextSize(getScaleWidth(25));

        String realMaxLoadTemp;

        // Below 1000 the raw double is shown as it is, e.g. 350.0. From 1000 up it is divided and
        // formatted to two decimals, so 2500 becomes "2.50" with unit MW.
        realMaxLoadTemp = mMaxPowerValues + "";
        yTopText = "kW";

        if (mMaxPowerValues >= 1000) {
            // switch the axis unit to MW for large values
            yTopText = "MW";
            realMaxLoadTemp = decimalFormat.format(mMaxPowerValues / 1000);
        }


        mPaint.getTextBounds(yTopText, 0, yTopText.length(), textBounds);
        canvas.drawText(yTopText,
                mStartPointX - textBounds.width() / 2, mStartPointY - getScaleHeight(10), mPaint);

        mPaint.setTextSize(getScaleWidth(20));
        mPaint.getTextBounds("0", 0, 1, textBounds);
        canvas.drawText("0", mStartPointX - textBounds.width() - getScaleWidth(10),
                mXPointY - getScaleHeight(10), mPaint);

        mPaint.getTextBounds(realMaxLoadTemp, 0, realMaxLoadTemp.length(), textBounds);
        // The maximum label is placed on the first grid line. drawPoint scales values so that
        // mMaxPowerValues lands on that same line.
        canvas.drawText(realMaxLoadTemp,
                mStartPointX - textBounds.width() - getScaleWidth(10), mStartPointY + mYSpec, mPaint);


    }

    private void drawTitle(Canvas canvas) {
        mPaint.setStrokeWidth(getScaleWidth(0));
        mPaint.setTextSize(getScaleWidth(35));
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.getTextBounds("实时负荷曲线", 0, 6, textBounds);
        // The title is right-aligned to the 24:00 tick. The short blue line to its left acts as a
        // legend swatch in the curve colour.
        float lastPonitX = mStartPointX + mXSpec * 2 - textBounds.width();

        canvas.drawText("实时负荷曲线", lastPonitX, mStartPointY - getScaleHeight(10), mPaint);
        // 小图标
        mPaint.setStrokeWidth(getScaleWidth(8));
        mPaint.setColor(Color.parseColor("#009cff"));
        canvas.drawLine(lastPonitX - getScaleWidth(70), mStartPointY - getScaleHeight(15),
                lastPonitX - getScaleWidth(20), mStartPointY - getScaleHeight(15), mPaint);
    }

    private void drawPoint(Canvas canvas) {

        // Maps a value to pixels: (450−100)/max at reference size, so max lands 350 px above the x
        // axis at y 130. A zero maximum gives a flat scale and avoids dividing by zero.
        float pointSpec = mMaxPowerValues == 0 ? 0f
                : (float) ((mYUpHeight - mYSpec * 2) / mMaxPowerValues);
        // The 288 slots span the width between the 00:00 and 24:00 ticks, about 3.23 px apart at
        // reference size, so slot 287 ends just before 24:00.
        float xPointSpec = mXSpec * 2 / ALL_POINTS;

        for (int index = 0; index < ALL_POINTS; index++) {
            mPowerValuesPointX[index] = mStartPointX + index * xPointSpec;
        }


        // No path is drawn when no values were set, but the axes and labels still are.
        if (mPowerValues != null && mPowerValues.length != 0) {

            pointPath = new Path();
            pointPathIsNeedMove = false;

            // A missing first sample is placed on the x axis so the path has a valid starting
            // point.
            if (Utils.isDoubleMinValue(mPowerValues[0])) {
                // no data
                mPowerValuesPointY[0] = mXPointY;


            } else {
                // have data
                mPowerValuesPointY[0] = (float) (mXPointY - pointSpec * mPowerValues[0]);

            }

            pointPath.moveTo(mPowerValuesPointX[0], mPowerValuesPointY[0]);

            // The loop runs over mPowerValues.length, so the data length must not exceed
            // ALL_POINTS, the size of the point arrays.
            for (int index = 1; index < mPowerValues.length; index++) {

                if (Utils.isDoubleMinValue(mPowerValues[index])) {
                    // no data

                    mPowerValuesPointY[index] = 0;
                    // A no-data sample only moves the pen and draws nothing. The flag then makes
                    // the next real sample move as well, leaving a gap in the curve.
                    pointPath.moveTo(mPowerValuesPointX[index], mPowerValuesPointY[index]);
                    pointPathIsNeedMove = true;

                } else {
                    // have data

                    mPowerValuesPointY[index] = (float) (mXPointY - pointSpec * mPowerValues[index]);
                    if (pointPathIsNeedMove) {
                        pointPath.moveTo(mPowerValuesPointX[index], mPowerValuesPointY[index]);
                        pointPathIsNeedMove = false;
                    } else {
                        pointPath.lineTo(mPowerValuesPointX[index], mPowerValuesPointY[index]);
                        pointPathIsNeedMove = false;
                    }
                }
            }


            mPaint.setColor(Color.parseColor("#009cff"));
            mPaint.setStrokeWidth(getScaleWidth(2));
            canvas.drawPath(pointPath, mPaint);
        }

    }


    /**
     * Copies the first length entries into a fresh array, so length must not exceed
     * powerValue.length. When either is zero, the method returns without a redraw, leaving an
     * all-zero array of the given length.
     */
    public void setPowerValue(double[] powerValue, int length) {
        mPowerValues = new double[length];
        if (powerValue.length == 0 || length == 0) {
            return;
        }

        for (int index = 0; index < length; index++) {
            mPowerValues[index] = powerValue[index];
        }

        // replace a missing or non-positive last value with the one before it
        if (length > 1) {
            // A trailing zero, a negative value or a no-data sample copies its predecessor, e.g.
            // [5.0, 0.0] becomes [5.0, 5.0], so the curve does not drop at its live end.
            if (!Utils.isDoubleMinValue(mPowerValues[length - 1])) {
                if (mPowerValues[length - 1] <= 0) {
                    mPowerValues[length - 1] = mPowerValues[length - 2];
                }
            } else {
                mPowerValues[length - 1] = mPowerValues[length - 2];
            }
        }

        invalidate();
    }

    public void setPowerTimeTemps(String[] powerTimeTemps) {
        this.powerTimeTemps = powerTimeTemps;
        invalidate();
    }

    public void setMaxPowerValue(double powerValues) {
        this.mMaxPowerValues = powerValues;
        invalidate();
    }

    /*
     * scales a width relative to a 1080 px wide screen
     */
    private float getScaleWidth(float width) {
        // Converts a width given for a 1080 px wide screen, e.g. 100 becomes 50 on a 540 px
        // screen.
        return mSrcWidth / SCREEN_WIDTH_1080 * width;
    }

    /*
     * scales a height relative to a 1920 px high screen
     */
    private float getScaleHeight(float height) {
        // Converts a height given for a 1920 px tall screen, using the display height at
        // construction time.
        return mSrcHeight / SCREEN_WIDTH_1920 * height;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * type is a sample index into both mPowerValues and powerTimeTemps, so powerTimeTemps must be
     * at least as long as the data.
     */
    private void setToastValue(int type) {
        if (realTimeLoadTouchListener != null) {

            // An index past the data reports an empty time and isNeedDraw false, so the listener
            // can hide its popup.
            if (type >= mPowerValues.length) {
                realTimeLoadTouchListener.onTouch("", "-", false);
                return;
            }

            if (mPowerValues[type] == Double.MAX_VALUE) {
                realTimeLoadTouchListener.onTouch(powerTimeTemps[type], "-", true);
            } else {
                // The number and the unit are joined without a space, e.g. 1500 gives a
                // two-decimal MW figure followed directly by "MW".
                String[] values = handlePowerUnit3(mPowerValues[type]);
                realTimeLoadTouchListener.onTouch(powerTimeTemps[type], values[0] + values[1], true);
            }
        }
    }

    public void setOnRealTimeLoadTouchListener(OnRealTimeLoadTouchListener realTimeLoadTouchListener) {
        this.realTimeLoadTouchListener = realTimeLoadTouchListener;
    }


    /**
     * Formats a power value with two decimals and its unit (kW or MW); missing values show N/A.
     */
    private String[] handlePowerUnit3(double powerValue) {

        String[] powerValues = new String[2];

        if (Utils.isDoubleMinValue(powerValue)) {

            powerValues[0] = "N/A";
            powerValues[1] = "kW";

            return powerValues;
        }

        // For non-negative doubles the bit patterns order the same way as the numeric values, so
        // any value of 1000 or more takes the MW branch.
        if (Double.doubleToLongBits(powerValue) >= Double.doubleToLongBits(1000)) {
            powerValues[0] = NumberFormatPresident.numberFormat(powerValue / 1000, "###,##0.00");
            powerValues[1] = "MW";
        } else {
            powerValues[0] = NumberFormatPresident.numberFormat(powerValue, "###,##0.00");
            powerValues[1] = "kW";
        }
        return powerValues;
    }
}

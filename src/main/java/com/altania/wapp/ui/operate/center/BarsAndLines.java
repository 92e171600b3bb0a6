/*
 * Draws a combined chart on a canvas: one rounded bar per x slot from the first series, a polyline
 * with ring markers through the second series, centred x labels under a baseline, four captions at
 * the top and an optional dashed percentage reference line. Callers supply the series through a
 * setData overload, the labels, colours and reference values through setData or setOtherPorperty,
 * and the slot count through setIndexNum; each setData call posts a redraw. drawSpecificReport
 * scales both series against the first two entries of the maximum list kept by AllCharts and draws
 * in a fixed order, so markers and the reference line sit over the bars. Captions, the red
 * low-value markers and the reference line appear only when the bar count equals the slot count.
 */
package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BarsAndLines extends AllCharts {

    private static final String TAG = "BarsAndLines";

    // 图表底部的y坐标
    private float mAllHeight = mYGap * 4 + getScaleHeight(20f);

    /**
     * Height that a scaled value of 1 rises above the baseline mAllHeight: three vertical gaps,
     * leaving one gap plus getScaleHeight(20f) above a full-height bar, where the captions are
     * drawn.
     */
    private float mActHeight = mYGap * 3;

    // 绘制X轴数据
    private String[] mXIndex;

    // 绘制数据
    private double[] mPowersBarData;

    /**
     * Line series values; Double.MIN_VALUE marks a missing point, which gets no marker and is left
     * out of the path.
     */
    private double[] mProfitLineData;

    // 折线图中数据的圆点
    private List<Point> list = new ArrayList<Point>();

    /**
     * Reused for every bar, so drawing allocates no rectangle per bar.
     */
    private RectF mRectF = new RectF();

    // x轴数据个数
    private int mIndexNum;

    // 计量指标
    private boolean mIsLine;

    // 图标说明数据
    private String[] mShowData;

    /**
     * Scratch bounds for measuring each x label before centring it on its slot.
     */
    private Rect mTextBounds = new Rect();

    // 标准日照数据
    private double mStanardValue;

    // 百分比数据
    private int mLineValue;

    // 折点颜色
    private int mBrokenColor;

    // 设置直线的颜色
    private int mLinesColor;

    /**
     * When true, markers whose value equals the line series minimum are filled solid red.
     */
    private boolean isMin;

    public void setMin(boolean min) {
        isMin = min;
    }

    public BarsAndLines(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always mScrWidth; height is four vertical gaps plus scaled 48 units plus one
        // pixel, which covers the 20-unit offset inside mAllHeight and the x labels drawn 20 units
        // below the baseline.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Set final dimension.
        setMeasuredDimension(mScrWidth,
                (int) mYGap * 4 + (int) getScaleHeight(20f + 28f) + 1);
    }

    /**
     * Sets labels, captions, reference values and colours without touching the data or posting a
     * redraw, so it pairs with setData(List), which only sets the series.
     */
    public void setOtherPorperty(String[] xindexs, String[] showData,
            double standardValue, int lineValue, int linesColor, int brokenColor,
            boolean isLine) {
        this.mXIndex = xindexs;

        this.mShowData = showData;
        this.mIsLine = isLine;
        this.mStanardValue = standardValue;
        this.mLineValue = lineValue;
        this.mBrokenColor = brokenColor;
        this.mLinesColor = linesColor;
    }

    @Override
    public void drawSpecificReport(Canvas canvas) {
        try {
            // Slot width depends on mIndexNum, so setIndexNum must run before drawing.
            mXGap = getXGap(mIndexNum);
            // Index 0 of the maximum list belongs to the bar series and index 1 to the line
            // series; drawBars and drawLines place each value v returned by getScale at y =
            // mAllHeight - mActHeight * v.
            double maxFormBar = mMaxList.get(0);
            double[] powersBarDatacope = getScale(maxFormBar, mPowersBarData);
            double maxFormLine = mMaxList.get(1);

            // In percentage mode the line scale is never below 100, so a series peaking at 60 is
            // drawn against 100, the same top that drawSpecificLine uses.
            if (mIsLine && mMaxList.get(1) < 100) {
                maxFormLine = 100;
            }

            double[] profitLineDatacope = getScale(maxFormLine,
                    mProfitLineData);

            // Stays 0 when getScale returns null, which turns off the captions and the reference
            // line unless mIndexNum is also 0.
            int barlength = 0;

            if (powersBarDatacope != null) {
                barlength = powersBarDatacope.length;
            }

            Path path = new Path();

            final Paint paint = getPaint();

            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(getScaleWidth(16f));
            // 绘制X轴数据
            drawXIndex(mXIndex, paint, canvas);

            // One paint is shared by every stage, so each stage sets its own colour, size and
            // style before drawing.
            paint.setColor(Color.parseColor("#9AD6FF"));
            // 绘制Bar data
            drawBars(powersBarDatacope, paint, canvas);

            paint.setTextSize(getScaleWidth(16f));
            paint.setColor(getResources().getColor(R.color.textview_text_group_sumpower));
            // Captions need four mShowData entries and are drawn only when the bar count matches
            // the slot count.
            if (barlength == mIndexNum) {
                drawSpecificText(canvas, paint);
            }

            // The polyline is stroked one scaled unit wide in mBrokenColor; handleCircle switches
            // the paint back to FILL for the markers.
            paint.setStyle(Paint.Style.STROKE);

            paint.setStrokeWidth(getScaleWidth(1f));

            // 设置折线颜色
            paint.setColor(mBrokenColor);

            drawLines(profitLineDatacope, path, paint, canvas);

            // 计量指标折线
            if (mIsLine && barlength == mIndexNum) {
                drawSpecificLine(canvas, mAllHeight, mActHeight, paint);
            }

        } catch (Exception e) {
            // Any exception, such as fewer than four captions or a missing maximum entry, is
            // logged and the rest of the frame stays undrawn.
            Log.e(TAG, "there is a fatal error!", e);
        }
    }

    /**
     * Captions 0 and 1 go left-aligned at the border on the first and second text rows; captions 2
     * and 3 go on the same rows right-aligned, by measuring each string and subtracting its width
     * plus a scaled 8-unit inset from the right border.
     */
    private void drawSpecificText(Canvas canvas, Paint paint) {

        canvas.drawText(mShowData[0], mBorderWidth, getScaleHeight(16f), paint);
        canvas.drawText(mShowData[1], mBorderWidth, getScaleHeight(16f + 24f),
                paint);
        Rect targetRect = new Rect();
        paint.getTextBounds(mShowData[2], 0, mShowData[2].length(), targetRect);

        canvas.drawText(mShowData[2], mScrWidth - mBorderWidth
                - getScaleWidth(8f) - targetRect.width(),
                getScaleHeight(16f), paint);

        Rect targetRect2 = new Rect();
        paint.getTextBounds(mShowData[3], 0, mShowData[3].length(), targetRect2);
        canvas.drawText(mShowData[3], mScrWidth - mBorderWidth
                - getScaleWidth(8f) - targetRect2.width(),
                getScaleHeight(16f + 24f),
                paint);
    }

    /**
     * Bar i starts at mXGap * (2i + 1) + mBorderWidth and is one gap wide, so bars and gaps
     * alternate with a gap at each end; with mXGap 40 and no border, bar 0 spans 40 to 80 and bar
     * 1 spans 120 to 160.
     */
    private void drawBars(double[] powersBarcope, Paint paint, Canvas canvas) {
        int i = 0;
        if (powersBarcope != null) {
            while (i < powersBarcope.length) {

                float leftx = mXGap * (i + 1) + mXGap * i + mBorderWidth;
                // Canvas y grows downward, so a larger scaled value gives a smaller top edge.
                float toby = (float) (mAllHeight - mActHeight * powersBarcope[i]);

                // A missing value is skipped but i still advances, so later bars keep their own
                // slots.
                if (mPowersBarData[i] == Double.MIN_VALUE) {
                    ++i;
                    continue;
                }
                mRectF.set(leftx, toby, leftx + mXGap, mAllHeight);
                // Corner radius is mXGap / 3.5; the plain rectangle then fills from one tenth of
                // the bar height below its top down to the baseline, over the lower part of the
                // shape from drawArcRect.
                drawArcRect(mXGap / 3.5f, mRectF, canvas, paint);
                canvas.drawRect(leftx, toby + (mAllHeight - toby) / 10,
                        leftx + mXGap, mAllHeight, paint);
                ++i;
            }
        }
    }

    /**
     * Builds one path through each present point at the slot centres, strokes it, then hands the
     * points to handleCircle. A missing point adds null to list so list indices stay aligned with
     * mProfitLineData, and the path runs straight from the previous present point to the next one.
     */
    private void drawLines(double[] profitLineDatacope, Path path2,
            Paint paint, Canvas canvas) {
        // 获取所有点列表
        boolean isFirst = true;

        // list is shared with handleCircle, so it is cleared each frame before being refilled.
        list.clear();
        if (profitLineDatacope != null) {
            for (int i = 0; i < profitLineDatacope.length; i++) {
                float xLoction = 0f;
                float yLoction = (float) (mAllHeight - mActHeight * profitLineDatacope[i]);
                if (i == 0) {
                    // Slot centre is mXGap * (2i + 1.5) + mBorderWidth, the middle of bar i; the i
                    // == 0 branch gives the same value as the general formula. With mXGap 40 and
                    // no border, centres fall at 60, 140, 220.
                    xLoction = mXGap + mXGap / 2 + mBorderWidth;
                } else {
                    xLoction = mXGap + mXGap / 2 + mBorderWidth + 2 * mXGap * i;
                }
                if (mProfitLineData[i] == Double.MIN_VALUE) {
                    list.add(null);
                    continue;
                }
                if (isFirst) {
                    path2.moveTo(xLoction, yLoction);
                    isFirst = false;
                }
                list.add(new Point(xLoction, yLoction, -1));
                if (!isFirst) {
                    path2.lineTo(xLoction, yLoction);
                }
            }
            // The path is drawn before the markers so the rings cover the line ends.
            canvas.drawPath(path2, paint);
            handleCircle(canvas, paint);
        }
    }

    /**
     * Labels are centred on the same slot centres as the bars and points, a scaled 20 units below
     * the baseline; with more than 12 labels only even indices are drawn, so 24 labels show 12.
     * Text is read from mXIndex while the count comes from the argument, which is mXIndex at the
     * one call site.
     */
    private void drawXIndex(String[] stringDatas, Paint paint, Canvas canvas) {
        if (stringDatas != null) {
            for (int i = 0; i < stringDatas.length; i++) {

                float xLoction = 0f;
                if (i == 0) {
                    xLoction = mXGap + mXGap / 2 + mBorderWidth;
                } else {
                    xLoction = mXGap + mXGap / 2 + mBorderWidth + 2 * mXGap * i;
                }
                paint.getTextBounds(mXIndex[i],
                        0,
                        mXIndex[i].length(),
                        mTextBounds);
                int targetWidth = mTextBounds.width();

                paint.setColor(getResources().getColor(R.color.textview_text_group_sumpower));
                if (stringDatas.length > 12) {
                    if (i % 2 == 0) {
                        canvas.drawText(mXIndex[i], xLoction - targetWidth
                                / 2f,
                                mAllHeight + getScaleHeight(20f), paint);
                    }
                } else {
                    canvas.drawText(mXIndex[i], xLoction - targetWidth / 2f,
                            mAllHeight + getScaleHeight(20f), paint);
                }
            }
        }
    }

    /**
     * Draws a dashed horizontal line across the plot at mLineValue percent of the line scale and
     * labels it with the percentage; nothing is drawn when the line series maximum is 0.
     */
    private void drawSpecificLine(Canvas canvas, float allHeight,
            float actHeight, Paint paint) {

        if (Utils.getMaxFromArray(mProfitLineData) == 0) {
            return;
        }
        // Dashes of 5 scaled units on and 2 off, with a phase of 1.
        float[] pts = {
                getScaleWidth(5f), getScaleWidth(2f)
        };

        // 虚线
        paint.setPathEffect(new DashPathEffect(pts, 1));

        paint.setColor(mLinesColor);

        double topDegreeDouble = 100;
        // For non-negative values, comparing raw bit patterns orders doubles the same way as
        // numbers, so the top becomes the larger of 100 and the line peak.
        if (Double.doubleToLongBits(topDegreeDouble) < Double.doubleToLongBits(mMaxList.get(1))) {
            topDegreeDouble = mMaxList.get(1);
        }

        float yloction = allHeight - (float) (mLineValue
                / topDegreeDouble)
                * actHeight;

        canvas.drawLine(mBorderWidth, yloction,
                mScrWidth - mBorderWidth,
                yloction, paint);

        // The dash effect is cleared before the label, so later strokes with the shared paint are
        // solid.
        paint.setPathEffect(null);

        paint.setTextSize(getScaleWidth(10f));
        paint.setStrokeWidth(0f);
        paint.setStyle(Paint.Style.FILL);

        // The label sits just under the line near the right border.
        canvas.drawText(mLineValue + "%",
                mScrWidth - mBorderWidth - getScaleWidth(17f),
                yloction + getScaleHeight(13f), paint);

    }

    /**
     * Each non-null point gets an outer disc of radius mRadius, in the colorF42C3F colour when its
     * value is at or below mStanardValue and in mBrokenColor otherwise, then a white disc one
     * pixel smaller inside it. The colorF42C3F colour applies only when list has one entry per
     * slot, that is when the line series length equals mIndexNum.
     */
    private void handleCircle(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0f);
        // Minimum of the whole line series, used to pick out the lowest points when isMin is set;
        // each point equal to it is highlighted, so ties all turn red.
        double num = Utils.getMinFromArray(mProfitLineData);
        int listSize = list.size();
        for (int x = 0; x < listSize; x++) {
            Point tempPoint = list.get(x);
            if (tempPoint == null) {
                continue;
            }

            // 不高于标准值的点
            if (mProfitLineData[x] <= mStanardValue && listSize == mIndexNum) {
                drawCircle(
                        canvas,
                        tempPoint.getCenterX(),
                        tempPoint.getCenterY(),
                        getResources().getColor(R.color.colorF42C3F),
                        mRadius);
            } else {
                drawCircle(
                        canvas,
                        tempPoint.getCenterX(),
                        tempPoint.getCenterY(),
                        mBrokenColor,
                        mRadius);
            }

            // The white disc turns the marker into a ring whose outline is one pixel wide.
            paint.setColor(Color.WHITE);
            canvas.drawCircle(tempPoint.getCenterX(), tempPoint.getCenterY(),
                    mRadius - 1,
                    paint);

            // Exact bit equality selects the points equal to the minimum, and the solid red disc
            // covers their ring.
            if (isMin && Double.doubleToLongBits(num) == Double
                    .doubleToLongBits(mProfitLineData[x]) && listSize == mIndexNum) {
                paint.setColor(Color.RED);
                canvas.drawCircle(tempPoint.getCenterX(), tempPoint.getCenterY(),
                        mRadius,
                        paint);
            }
        }
    }

    private float getXGap(int length) {
        // Splits the width inside both borders into 2n + 1 equal parts, one per bar and one per
        // gap; for n = 12 and 1000 pixels each part is 40.
        return (getScrWidth() - mBorderWidth * 2) / (length * 2 + 1);
    }

    @Override
    public void setData(List<double[]> datas) {
        // Expects the bar series at index 0 and the line series at index 1; ChartAnimation calls
        // this overload on an AllCharts with growing prefixes of each series.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        double[] powerDatas = datas.get(0);
        double[] profitDatas = datas.get(1);
        mPowersBarData = powerDatas;
        mProfitLineData = profitDatas;
        postInvalidate();

    }

    /**
     * Sets the data and every display property in one call, then posts a redraw; mIndexNum still
     * has to be set through setIndexNum.
     */
    public void setData(double[] powerDatas, double[] profitDatas,
            String[] xindexs, String[] showData, double standardValue,
            int lineValue, int linesColor, int brokenColor, boolean isLine) {

        mPowersBarData = powerDatas;
        mProfitLineData = profitDatas;
        mXIndex = xindexs;
        mShowData = showData;
        mIsLine = isLine;
        mStanardValue = standardValue;
        mLineValue = lineValue;
        mBrokenColor = brokenColor;
        mLinesColor = linesColor;

        postInvalidate();
    }

    /**
     * Number of x slots; it sets the slot width and gates the captions, the colorF42C3F markers
     * and the reference line.
     */
    public void setIndexNum(int indexNum) {
        this.mIndexNum = indexNum;
    }

}

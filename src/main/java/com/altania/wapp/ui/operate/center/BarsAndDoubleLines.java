/*
 * Draws a composite chart of rounded bars with two polylines over them, one line marked with
 * circles and the other with triangles. The width is cut into 2n+1 equal slots, where n is
 * mIndexNum; bars fill the odd slots and line points sit at their centres, so index i of every
 * array lines up in one column. drawSpecificReport runs each pass in this order: bars, x labels,
 * both lines on one shared scale, then the markers collected while tracing the lines, then the
 * corner texts when the bar count equals mIndexNum. Data arrives through the setData overloads,
 * setOtherProperty or init, while setIndexNum and setMaxGap set the column count and the highlight
 * gap.
 */
package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 功能描述: 
 *    一个圆角柱两条折线的复合控件
 */
public class BarsAndDoubleLines extends AllCharts {
    /**
     * Double.MIN_VALUE in any of these arrays marks a missing value: no bar is drawn there and the
     * line skips that point.
     */
    private double[] mBarData;
    private double[] mLineData;
    private double[] mLineTwoData;
//    两条折线的最大差值
    private double mMaxGap;
//    圆圈数
    private int mIndexNum;
//    折线颜色
    private int mOneLineColor;
    private int mTwoLineColor;
//    柱形颜色
    private int mBarColor;
    /**
     * Working colours that handleCircle reassigns for each marker before use, so these initial
     * values are never drawn.
     */
    private int mCircleColor = Color.RED;
    private int mTrangleColor = Color.BLUE;
//    圆圈
    private List<Point> mCircleList = new ArrayList<>();
//  三角形
    private List<Point> mTriangleList = new ArrayList<>();
    /**
     * Baseline of bars and lines, in pixels from the top; it is computed once when the object is
     * built, from mYGap as it stands then.
     */
    private float mAllHeight = 4 * mYGap + getScaleHeight(20.0F);
    /**
     * A scale value of 1 lifts a bar top or point 3 mYGap above the baseline, and 0 leaves it on
     * the baseline.
     */
    private float mActHeight = 3 * mYGap;
//    矩形区域，用来画圆角矩形
    private RectF mRectF = new RectF();
    private Rect mTextBounds = new Rect();
//    左上角，右上角显示数据
    private String[] mShowData;
//    底部下标分别为横轴下标
    private String[] mXIndex;

    public BarsAndDoubleLines(Context context) {
        super(context);
    }

    /**
     * Compared by exact equality against the absolute difference of the two lines in handleCircle;
     * zero or below turns highlighting off.
     */
    public void setMaxGap(double max) {
        mMaxGap = max;
    }

//    圆圈数
    public void setIndexNum(int indexNum) {
        // Sets the slot count for the next draw; highlighting and the corner texts only appear
        // when the data lengths equal this value.
        mIndexNum = indexNum;
    }

    @Override
    public void drawSpecificReport(Canvas canvas) {
        // Markers are rebuilt on every draw; without clearing, points from earlier passes would
        // pile up and misalign indices.
        mCircleList.clear();
        mTriangleList.clear();
        Paint paint = getPaint();
        paint.setTextSize(getScaleWidth(16.0F));
        try {
            // Example: width 1000, border 20 and 12 columns give (1000 - 40) / 25 = 38.4 px per
            // slot.
            mXGap = getXGap(mIndexNum);
            int barLenght = 0;
            if (mBarData != null) {
                barLenght = mBarData.length;
            }
            Path linePath1 = new Path();
            Path linePath2 = new Path();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mBarColor);
            drawBars(mBarData, paint, canvas);
            paint.setColor(getResources().getColor(R.color.textview_text_group_sumpower));
            drawXIndex(mXIndex, paint, canvas);
            paint.setStyle(Paint.Style.STROKE);
//            折线1颜色
            paint.setColor(mOneLineColor);
            // Both lines share the larger of the second and third mMaxList entries so their
            // heights are comparable, while bars scale on the first entry; fewer than three
            // entries throws into the catch below.
            double bigMax = mMaxList.get(1) > mMaxList.get(2) ? mMaxList.get(1)
                    : mMaxList.get(2);
            drawLine(mLineData, linePath1, mCircleList, paint, canvas, bigMax);
//         折线2颜色
            paint.setColor(mTwoLineColor);
            drawLine(mLineTwoData, linePath2, mTriangleList, paint, canvas, bigMax);
            handleCircle(canvas, paint);
//            柱状数据个数与圆圈数一致时，显示左上角和右上角数据
            if (barLenght == mIndexNum) {
                drawText(canvas, paint);
            }
        } catch (Exception e) {
            // Any failure, such as short arrays or too few corner strings, is logged; the rest of
            // this pass is dropped and whatever was already drawn stays.
            Log.e("BarsAndDoubles", "数据异常", e);
        }
    }

    /**
     *
     * @param datas 画柱状
     */
    private void drawBars(double[] datas, Paint paint, Canvas canvas) {
        if (datas != null) {
            double[] scale = getScale(mMaxList.get(0), mBarData);
            for (int i = 0; i < scale.length; i++) {
                // Left edge of bar i is border + slot * (2i + 1); with a 38.4 px slot and border
                // 20, bar 0 spans 58.4 to 96.8.
                float f = mBorderWidth + mXGap * (i + 1) + mXGap * i;
                float y = (float) (mAllHeight - mActHeight * scale[i]);
                if (mBarData[i] != Double.MIN_VALUE) {
                    mRectF.set(f, y, f + mXGap, mAllHeight);
                    // The plain rectangle below covers the lower nine tenths of the bar, so
                    // drawArcRect's shape only shows at the top; for y = 100 and baseline 300 it
                    // starts at 120.
                    drawArcRect(mXGap / 3.5F, mRectF, canvas, paint);
                    //            以y为基础点画矩形
                    canvas.drawRect(f, y + (mAllHeight - y) / 10.0F, f + mXGap,
                            mAllHeight, paint);
                }

            }
        }
    }

    /**
     * 画线
     * @param datas  数据
     * @param linePath1 折线路径
     * @param circleList 色点
     * @param paint 画笔
     * @param canvas 画布
     * @param max 最大值
     */
    private void drawLine(double[] datas, Path linePath1, List<Point> circleList, Paint paint, Canvas canvas, double max) {
        if (datas != null) {
            double[] points1 = getScale(max, datas);
            boolean isFistPoint = true;
            float x;
            float y;
            for (int i = 0; i < points1.length; i++) {
                if (i == 0) {
                    // Centre of bar i, so each point sits above its bar; with a 38.4 px slot and
                    // border 20, point 0 is at 77.6.
                    x = mBorderWidth + mXGap + mXGap / 2.0F;
                } else {
                    x = mBorderWidth + mXGap + mXGap / 2.0F + mXGap * 2.0F * i;
                }
                y = (float) (mAllHeight - mActHeight * points1[i]);
                // A missing value adds no vertex, so the path joins its neighbours with a straight
                // segment across the gap.
                if (datas[i] != Double.MIN_VALUE) {
                    if (isFistPoint) {
                        linePath1.moveTo(x, y);
                        isFistPoint = false;
                    }

                    // A marker goes in for every index, null for missing ones, so list positions
                    // stay aligned with the data arrays that handleCircle indexes.
                    circleList.add(new Point(x, y, -1));
                    if (!isFistPoint) {
                        linePath1.lineTo(x, y);
                    }
                } else {
                    circleList.add(null);
                }
            }
            canvas.drawPath(linePath1, paint);
        }
    }
//画横坐标下标
    private void drawXIndex(String[] texts, Paint paint, Canvas canvas) {
        if (texts != null) {
            for (int i = 0; i < texts.length; i++) {
                float x;
                if (i == 0) {
                    x = mBorderWidth + mXGap + mXGap / 2.0F;
                } else {
                    x = mBorderWidth + mXGap + mXGap / 2.0F + mXGap * 2.0F * i;
                }
                // Text is centred on the column by shifting left by half its measured width.
                paint.getTextBounds(mXIndex[i], 0, mXIndex[i].length(), mTextBounds);
                int with = mTextBounds.width();
                paint.setColor(getResources().getColor(R.color.textview_text_group_sumpower));
//             下标超过12个时，只在偶数列显示文字
                if (texts.length > 12) {
                    // With more than 12 labels only indices 0, 2, 4 and so on are drawn, so 24
                    // labels show 12.
                    if (i % 2 == 0) {
                        canvas.drawText(mXIndex[i], x - with / 2f, mAllHeight + getScaleHeight(20.0F),
                                paint);
                    }
                } else {
                    canvas.drawText(mXIndex[i], x - with / 2f, mAllHeight + getScaleHeight(20.0F),
                            paint);
                }
            }
        }
    }

    /**
     * 画左上角、右上角数据
     * @param canvas 画布
     * @param paint 画笔
     */
    private void drawText(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.textview_text_group_sumpower));
        // mShowData needs at least four entries: 0 and 1 on the left, 2 and 3 on the right.
        canvas.drawText(mShowData[0], mBorderWidth, getScaleHeight(16.0F), paint);
        canvas.drawText(mShowData[1], mBorderWidth + 4.0F,
                getScaleHeight(35.0F), paint);

        Rect rect = new Rect();
        paint.getTextBounds(mShowData[2], 0, mShowData[2].length(), rect);
        // Right-aligned by subtracting the measured text width from the inner right edge, which is
        // 8 scaled px inside the border.
        canvas.drawText(mShowData[2], mScrWidth - mBorderWidth - getScaleWidth(8.0F)
                        - rect.width(), getScaleHeight(16.0F), paint);

        Rect rect2 = new Rect();
        paint.getTextBounds(mShowData[3], 0, mShowData[3].length(), rect2);
        canvas.drawText(mShowData[3], mScrWidth - mBorderWidth - getScaleWidth(8.0F)
                        - rect2.width(), getScaleHeight(35.0F), paint);
    }

    /**
     * 画圆点和三角形
     * @param canvas 画布
     * @param paint 样式
     * @throws Exception 循环异常
     */
    private void handleCircle(Canvas canvas, Paint paint) throws Exception {
        float x;
        float y;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        // This white fill paint draws the inner part of both marker kinds.
        paint.setColor(Color.WHITE);
        Paint trianglePaint = new Paint();
        trianglePaint.setAntiAlias(true);
        trianglePaint.setColor(mTrangleColor);
        trianglePaint.setStyle(Paint.Style.STROKE);
        trianglePaint.setStrokeWidth(getScaleWidth(2.0F));
        int size = mCircleList.size();
        for (int i = 0; i < size; i++) {
            Point circleBean = mCircleList.get(i);
            // A column is highlighted when the absolute difference of the lines equals mMaxGap
            // exactly; for lines {5, 8} and {3, 2} with gap 6, only index 1 turns red.
            mCircleColor = mOneLineColor;
//             两条折线差值最大处标红
            if (mMaxGap > 0 && size == mIndexNum && Math.abs(mLineData[i] - mLineTwoData[i]) == mMaxGap) {
                mCircleColor = getResources().getColor(R.color.colorF42C3F);
            }
            if (circleBean != null) {
                x = circleBean.getCenterX();
                y = circleBean.getCenterY();
                // The coloured circle is drawn first, then a white disc of radius mRadius - 1 on
                // top of it.
                drawCircle(canvas, x, y, mCircleColor, mRadius);
                canvas.drawCircle(x, y, mRadius - 1, paint);
            }
        }
        int size2 = mTriangleList.size();
        for (int i = 0; i < size2; i++) {
            Point circleBean = mTriangleList.get(i);
            mTrangleColor = mTwoLineColor;
            if (mMaxGap > 0 && size == mIndexNum && Math.abs(mLineData[i] - mLineTwoData[i]) == mMaxGap) {
                mTrangleColor = getResources().getColor(R.color.colorF42C3F);
            }
            if (circleBean != null) {
                x = circleBean.getCenterX();
                y = circleBean.getCenterY();
                // The coloured outline is stroked first, then the same triangle is drawn with the
                // white fill paint.
                drawTrangle(canvas, x, y,  mTriangleSize, trianglePaint, mTrangleColor);
                drawTrangle(canvas, x, y, mTriangleSize, paint, paint.getColor());
            }
        }
    }

    private float getXGap(int size) {
        // There are 2n + 1 slots: n bars, n - 1 gaps between them and one margin on each side; n
        // of zero gives the whole width as a single slot.
        return (getScrWidth() - mBorderWidth * 2.0F) / (2 * size + 1);
    }

    /**
     *
     * @param barDatas 柱状数据
     * @param lineOneDatas 折线1数据
     * @param lineTwoDatas 折线2数据
     * @param oneLineColor   折线1颜色
     * @param two   折线2颜色
     * @param three 柱状颜色
     * @param four  左上、有上角显示
     * @param xindex 底部下标
     */
    public void setData(double[] barDatas, double[] lineOneDatas, double[] lineTwoDatas,
                        int oneLineColor, int two, int three, String[] four, String[] xindex) {
        mBarData = barDatas;
        mLineData = lineOneDatas;
        mLineTwoData = lineTwoDatas;
        mOneLineColor = oneLineColor;
        mTwoLineColor = two;
        mBarColor = three;
        mShowData = four;
        mXIndex = xindex;
        // postInvalidate schedules a redraw and can be called off the UI thread.
        postInvalidate();
    }

//    只设置数据，不重绘图形
    public void init(String[] four, String[] xindex) {
        // Sets only the corner texts and labels and does not redraw; they show on the next draw.
        mShowData = four;
        mXIndex = xindex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Leaves room below the baseline, which sits 20 scaled px under 4 mYGap, for labels at a
        // further 20 scaled px, plus 5 px and one spare pixel.
        setMeasuredDimension(mScrWidth, ((int) mYGap) * 4 + (int) (getScaleHeight(
                45.0F)) + 1);
    }

    @Override
    public void setData(List<double[]> datas) {
        // A null or empty list is ignored, but a list with fewer than three arrays throws here
        // because it is not caught.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        mBarData = datas.get(0);
        mLineData = datas.get(1);
        mLineTwoData = datas.get(2);
        postInvalidate();
    }

    public void setOtherProperty(int colorOne, int colorTwo, int colorForm, String[] upString, String[] downString) {
        // Changes colours and texts without a redraw; pair it with a setData call or wait for the
        // next draw.
        mOneLineColor = colorOne;
        mTwoLineColor = colorTwo;
        mBarColor = colorForm;
        mShowData = upString;
        mXIndex = downString;
    }
}

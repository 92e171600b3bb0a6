/*
 * Draws two data series as polylines on an AllCharts canvas, marking one with circles and the
 * other with triangles, and adds x-axis labels and four corner captions. Each drawSpecificReport
 * pass clears the two point lists and draws both lines through drawLine, which refills the lists.
 * The marker methods then read those lists, so markers must be drawn after the lines. A value of
 * Double.MIN_VALUE is a gap in either series. The setters replace the data and request a redraw,
 * and both series share the vertical scale taken from mMaxList.
 */
package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DoubleLines extends AllCharts {
    private static final String MSG = "DoubleLines";

    private double[] mDataOne = new double[] {};
    private double[] mDataTwo = new double[] {};
    private int mCircleColor = Color.RED;
    private int mTrangleColor = Color.BLUE;

    private String[] mUnits = new String[] {};
    private String[] mShowData;

    /**
     * Baseline of the plot: a scaled value s is drawn at y = mAllHeight - mActHeight * s, e.g.
     * with mYGap 100 and a scaled 20 of 20, s = 0.5 lands at 420 - 150 = 270. Both fields use
     * mYGap as it is when the object is built.
     */
    private float mAllHeight = 4 * mYGap + getScaleHeight(20);
    private float mActHeight = 3 * mYGap;

    private List<Point> mCircleList = new ArrayList<Point>();
    private List<Point> mTriangleList = new ArrayList<Point>();

    /**
     * Expected number of points; it sets the point spacing for the lines and gates both the
     * highlighting and the captions.
     */
    private int mIndexNum;
    private Rect mTextBounds = new Rect();

    public DoubleLines(Context context) {
        super(context);
    }

    public void setIndexNum(int num) {
        this.mIndexNum = num;
    }

    @Override
    public void drawSpecificReport(Canvas canvas) {
        try {
            mCircleList.clear();
            mTriangleList.clear();
            // Line spacing uses mIndexNum, while drawUnits later uses mUnits.length, so labels sit
            // under the points only when these two counts match.
            mXGap = getXGap(mIndexNum);
            Paint paint = getPaint();
            // 折线和圆圈部分
            Path path = new Path();
            paint.setColor(mCircleColor);
            // 取数据的最大值
            double maximum = mMaxList.get(0) > mMaxList.get(1) ? mMaxList.get(0) : mMaxList.get(1);

            drawLine(mDataOne, path, mCircleList, paint, canvas, maximum);

            Path pathTriAngle = new Path();
            // 三角形部分的折线
            paint.setColor(mTrangleColor);
            drawLine(mDataTwo, pathTriAngle, mTriangleList, paint, canvas, maximum);

            handleCircle(canvas, paint);
            handleTrangle(canvas, paint);

            drawUnits(canvas);

            paint.setTextSize(getScaleWidth(16));
            paint.setColor(getResources().getColor(R.color.textview_text_group_sumpower));
            // Captions are drawn only when the first series has exactly mIndexNum values.
            if (mDataOne.length == mIndexNum) {
                // 绘制标注
                drawText(canvas, paint);
            }

        } catch (Exception e) {
            Log.e(MSG, "DoubleLines", e);
        }
    }

    // 折线的绘制
    private void drawLine(double[] data, Path path, List<Point> list, Paint paint, Canvas canvas, double maximum) {
        if (data == null) {
            return;
        }

        double[] newDone = getScale(maximum, data);
        boolean first = true;

        for (int i = 0, len = newDone.length; i < len; i++) {
            float x = 0;
            float y = (float) (mAllHeight - mActHeight * newDone[i]);

            // Both branches give x = mBorderWidth + mXGap * (i + 1). For example, width 700,
            // border 50 and 5 points give a gap of 600 / 6 = 100 and x = 150, 250, ..., 550.
            if (i == 0) {
                x = mBorderWidth + mXGap;
            } else {
                x = mBorderWidth + 1 * mXGap * (i + 1);
            }
            // A missing value adds no vertex, but a null still goes into the list so list indexes
            // match data indexes. The path is not moved here, so the next lineTo joins the points
            // on either side of the gap.
            if (data[i] != Double.MIN_VALUE) {
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                }
                list.add(new Point(x, y, -1));
                if (!first) {
                    path.lineTo(x, y);
                }
            }
            else {
                list.add(null);
            }
        }

        // The whole series is drawn as one path in the colour currently set on the paint.
        canvas.drawPath(path, paint);
    }

    // 绘制标注
    private void drawText(Canvas canvas, Paint paint) {
        // Exactly four captions are needed: 0 and 1 sit on the left at scaled heights 16 and 40; 2
        // and 3 are right-aligned 8 scaled units inside the right border at the same heights.
        if (mShowData == null || mShowData.length != 4) {
            return;
        }
        canvas.drawText(mShowData[0], mBorderWidth, getScaleHeight(16), paint);
        canvas.drawText(mShowData[1], mBorderWidth, getScaleHeight(40), paint);

        Rect bounds = new Rect();
        paint.getTextBounds(mShowData[2], 0, mShowData[2].length(), bounds);
        canvas.drawText(mShowData[2], mScrWidth - mBorderWidth - getScaleWidth(8) - bounds.width(),
            getScaleHeight(16), paint);

        Rect bounds1 = new Rect();
        paint.getTextBounds(mShowData[3], 0, mShowData[3].length(), bounds1);
        canvas.drawText(mShowData[3], mScrWidth - mBorderWidth - getScaleWidth(8) - bounds1.width(),
            getScaleHeight(40), paint);
    }

    // X轴文字的绘制
    private void drawUnits(Canvas canvas) {
        int kNum = this.mUnits.length;
        // This overwrites the mXGap that drawLine used, so spacing now follows the label count.
        mXGap = this.getXGap(this.mUnits.length);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(getScaleWidth(16));

        paint.setColor(getResources().getColor(R.color.textview_text_group_sumpower));
        int width = 0;

        for (int i = 0; i < kNum; i++) {
            float x = 0;

            if (i == 0) {
                x = mBorderWidth + mXGap;
            } else {
                x = mBorderWidth + 1 * mXGap * (i + 1);
            }

            paint.getTextBounds(mUnits[i], 0, mUnits[i].length(), mTextBounds);
            width = mTextBounds.width();
            paint.setColor(getResources().getColor(R.color.textview_text_group_sumpower));

            // With more than 12 labels, only even indexes are drawn; for example, 24 labels show
            // 12.
            if (kNum > 12) {
                if (i % 2 == 0) {
                    // Subtracting half the measured text width centres each label under its point.
                    canvas.drawText(mUnits[i], x - width / 2f, mAllHeight + getScaleHeight(20), paint);
                }
            }
            else {
                canvas.drawText(mUnits[i], x - width / 2f, mAllHeight + getScaleHeight(20), paint);
            }
        }
    }

    // 请根据对齐方式修改checkMode(),修改之后需要修改handleCircle(),handleTrangle()
    private int[] checkMode() {
        // mode comes from the base class. The result pairs an index for series one with one for
        // series two, and any other mode returns null, which turns highlighting off.
        int[] index = null;
        switch (mode) {
        case 1: // 标记最大值
            index = new int[] {
                    Utils.getIndexOfMaxValue(mDataOne), Utils.getIndexOfMaxValue(mDataTwo) };
            break;
        case 2: // 标记最小值
            index = new int[] {
                    Utils.getIndexOfMinValue(mDataOne), Utils.getIndexOfMinValue(mDataTwo) };
            break;
        default:
            break;
        }

        return index;
    }

    // 用于处理特殊对齐方式在“圆圈”部分的使用
    private void handleCircle(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(Color.WHITE);

        int[] index = checkMode();
        int len = mCircleList.size();
        for (int i = 0; i < len; i++) {
            Point point = mCircleList.get(i);
            if (point == null) {
                continue;
            }

            int color = mCircleColor;

            // Points are compared by value, so every point equal to the extreme is highlighted,
            // ties included, and only when the list size equals mIndexNum.
            if (index != null && len == mIndexNum && mDataOne[i] == mDataOne[index[0]]) {
                color = getResources().getColor(R.color.colorF42C3F);
            }

            // A circle in the series or highlight colour is drawn first, then a white one of
            // radius minus 1 over it, leaving a coloured ring.
            drawCircle(canvas, point.getCenterX(), point.getCenterY(), color, mRadius);
            canvas.drawCircle(point.getCenterX(), point.getCenterY(), mRadius - 1, paint);
        }
    }

    // 用于处理特殊对齐方式在“三角形”部分的使用
    private void handleTrangle(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(Color.WHITE);

        // Stroke paint for the outer triangle; the white fill paint then draws a triangle one unit
        // smaller on top, so only the outline shows.
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(mTrangleColor);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(getScaleWidth(2));

        int[] index = checkMode();
        int len = mTriangleList.size();

        for (int i = 0; i < len; i++) {
            Point point = mTriangleList.get(i);
            if (point == null) {
                continue;
            }

            int color = mTrangleColor;
            // Same rule as for circles, using the second index from checkMode against the second
            // series.
            if (index != null && len == mIndexNum && mDataTwo[i] == mDataTwo[index[1]]) {
                color = getResources().getColor(R.color.colorF42C3F);
            }
            drawTrangle(canvas, point.getCenterX(), point.getCenterY(), mTriangleSize, paint2, color);
            drawTrangle(canvas, point.getCenterX(), point.getCenterY(), mTriangleSize - 1, paint, paint.getColor());
        }
    }

    // 得到点之间在X轴上的距离
    private float getXGap(int size) {
        // Splits the width inside both borders into size + 1 equal gaps, leaving one gap before
        // the first point and one after the last; size 0 gives a single gap.
        float xGap = (getScrWidth() - 2 * mBorderWidth) / (size + 1);

        return xGap;
    }

    /**
     * Replaces all four arrays and empties both point lists before asking for a redraw.
     */
    public void setData(double[] dataOne, double[] dataTwo, String[] units, String[] showData) {
        this.mDataOne = dataOne;
        this.mDataTwo = dataTwo;
        this.mUnits = units;
        this.mShowData = showData;

        mCircleList.clear();
        mTriangleList.clear();
        postInvalidate();
    }

    /**
     * Only the circle list is cleared; the triangle series stays as it was.
     */
    public void setDataOne(double[] dataOne) {
        this.mDataOne = dataOne;

        mCircleList.clear();
        postInvalidate();
    }

    public void setDataTwo(double[] dataTwo) {
        this.mDataTwo = dataTwo;
        mTriangleList.clear();
        postInvalidate();
    }

    /**
     * No redraw is requested here; the new colour shows on the next draw.
     */
    public void setCircleColor(int circleColor) {
        mCircleColor = circleColor;
    }

    public void setTrangleColor(int trangleColor) {
        mTrangleColor = trangleColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is 4 * mYGap plus 45 scaled units plus 1, which leaves room below the baseline
        // for the labels drawn 20 scaled units under it. Width is always mScrWidth, whatever the
        // measure spec.
        int realHeight = (int) mYGap * 4 + (int) getScaleHeight(45) + 1;
        setMeasuredDimension(mScrWidth, realHeight);
    }

    @Override
    public void setData(List<double[]> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        this.mDataOne = list.get(0);
        this.mDataTwo = list.get(1);
        postInvalidate();
    }

    /**
     * Only stores the labels and captions; they appear on the next redraw.
     */
    public void setOtherPorperty(String[] units, String[] showData) {
        this.mUnits = units;
        this.mShowData = showData;
    }
}

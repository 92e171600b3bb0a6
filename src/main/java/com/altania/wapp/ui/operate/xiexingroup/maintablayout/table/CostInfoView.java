/*
 * Draws a twelve-month line chart of two cost series, one built from getPerWattCost and one from
 * getPerKilowattHourCost, with dashed grid lines, month labels along the bottom and a money-unit
 * scale along the left. All sizes come once from the display metrics in initData, scaled against a
 * 1080x1920 reference, so the view is measured as screen width by mAllHeight whatever its parent
 * allows. setPointValues fills the two twelve-slot arrays by month, picks the axis top and its
 * unit, and then invalidates. onDraw paints the grid, then the labels, then the points, and
 * drawTextX must run before drawPoint because it fills the point x positions. Any negative slot
 * counts as a month with no data.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupCostInfo;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;

import java.text.DecimalFormat;

public class CostInfoView extends View {

    /**
     * Reference screen size: getScaleWidth and getScaleHeight multiply design-pixel constants by
     * the ratio of the real size to this one.
     */
    private static final int SCREEN_WIDTH_1080 = 1080;
    private static final int SCREEN_WIDTH_1920 = 1920;
    /**
     * Number of months; it sizes both value arrays, mPointX and the column spacing.
     */
    private static final int ALL_POINTS = 12;

    private float mSrcWidth;// 屏幕宽度
    private float mSrcHeight;// 屏幕高度

    private float mReportXOffset;// x轴偏移的距离(右)
    private float lineSpec = 80f;// 每条线的距离
    private float textHeight = 60f;// 文字的高度
    private PathEffect mEffect;// 虚线
    private float mStratX;// x轴的左边间距
    private float mStartY;// 从左上角到自定义图表的距离
    private float mTextHeight;
    private float mYSpec;// y轴竖直方向的像素间距
    private float mXSpec;// x轴水平方向的像素间距
    private float mYMaxHeight;// y轴的最大值的高度
    private float mXStartHeight;// x轴的高度起始点
    private Paint mWallCostPaint;
    private Paint mHourCostPaint;
    private Paint mPaint;
    private Paint mTextPaint;
    private Paint mTouchPaint;
    private float mAllHeight; // 总高度

    private Rect mTextBounds;
    /**
     * Written by drawTextX on every draw and read by drawPoint, so each point sits at the left
     * edge of its month label.
     */
    private float mPointX[] = new float[ALL_POINTS];// 存储点X的坐标

    private String mTitle = "月度运维成本";

    /**
     * Raw y-axis top that drawPoint divides by when it is above zero. At 0 every value is drawn
     * on the baseline.
     */
    private float mMaxValue = 0.03f;
    /**
     * Axis top in the chosen unit, used only for the Y labels; mMaxValue stays in raw units for
     * placing the points.
     */
    private float showMaxValue;
    private DecimalFormat decimalFormat = new DecimalFormat("0.000");
    /**
     * -0.01 means no data: drawPoint draws no circle or segment for a negative slot, and reset
     * writes this value back.
     */
    private float mWattCostValues[] = {-0.01f, -0.01f, -0.01f, -0.01f, -0.01f, -0.01f,
        -0.01f, -0.01f, -0.01f, -0.01f, -0.01f, -0.01f};
    private float mHourCostValues[] = {-0.01f, -0.01f, -0.01f, -0.01f, -0.01f, -0.01f,
        -0.01f, -0.01f, -0.01f, -0.01f, -0.01f, -0.01f};
    /**
     * Drawn above the Y labels; setPointValues switches it to a larger unit when the maximum is
     * large.
     */
    private String moneyUnits = "元";
    /**
     * The canvas from the latest onDraw, which drawTouchLine draws onto, so a frame must be drawn
     * before drawTouchLine is called.
     */
    private Canvas mCanvas;

    public CostInfoView(Context context) {
        this(context, null);
    }

    public CostInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CostInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With the default 0.03 the labels read 0.030, 0.024, 0.018, 0.012 and 0.006 before any
        // data arrives.
        showMaxValue = mMaxValue;
        initData();
    }

    private void initData() {
        // Uses the whole display rather than the view's own size, so the layout assumes the view
        // spans the screen width.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mSrcWidth = dm.widthPixels;
        mSrcHeight = dm.heightPixels;
        // Dash pattern of 10 drawn and 5 skipped, both scaled, with a phase of 1.
        mEffect = new DashPathEffect(new float[]{getScaleWidth(10), getScaleWidth(5)}, 1);

        mTextHeight = getScaleHeight(textHeight);
        mStartY = getScaleHeight(10f) + mTextHeight;
        mStratX = getScaleWidth(150f);
        mYSpec = getScaleHeight(lineSpec);
        mReportXOffset = getScaleWidth(80f);
        // Worked at 1080x1920: mStratX 150 and mReportXOffset 80 leave 850 px, so each month gets
        // about 70.8 px; mYSpec is 80 and mYMaxHeight 400.
        mXSpec = (mSrcWidth - mStratX - mReportXOffset) / ALL_POINTS;
        mYMaxHeight = mYSpec * 5;
        // At 1080x1920 this is 400 + 3 * 60 + 20 = 600 px; the margin is scaled by width even
        // though it adds height.
        mAllHeight = mYMaxHeight + mTextHeight * 3 + getScaleWidth(20f);
        // Baseline y where the value zero sits: mStartY (10 + 60 = 70) plus 400 gives 470 at the
        // reference size.
        mXStartHeight = mStartY + mYMaxHeight;
        initPaint();
    }

    /**
     * One paint per role; mPaint's style, width and path effect are changed again inside
     * drawBackground on each frame.
     */
    private void initPaint() {
        // 初始化画笔的设置

        // 折线1的画笔
        mWallCostPaint = new Paint();
        mWallCostPaint.setStrokeWidth(getScaleWidth(2f));
        mWallCostPaint.setStyle(Paint.Style.STROKE);
        mWallCostPaint.setAntiAlias(true);
        mWallCostPaint.setColor(Color.parseColor("#20cb8d"));

        mHourCostPaint = new Paint();
        mHourCostPaint.setStrokeWidth(getScaleWidth(2f));
        mHourCostPaint.setStyle(Paint.Style.STROKE);
        mHourCostPaint.setAntiAlias(true);
        mHourCostPaint.setColor(Color.parseColor("#2ba8e9"));

        // 背景及XY轴的画笔处理
        mPaint = new Paint();
        mPaint.setStrokeWidth(getScaleWidth(2f));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.COLOR_BBBBBB));

        // 文字显示的画笔处理
        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextSize(getScaleWidth(25f));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.parseColor("#000000"));

        // 触摸显示的画笔处理
        mTouchPaint = new Paint();
        mTouchPaint.setStrokeWidth(getScaleWidth(2f));
        mTouchPaint.setStyle(Paint.Style.STROKE);
        mTouchPaint.setAntiAlias(true);
        mTouchPaint.setColor(Color.parseColor("#2ba8e9"));

        mTextBounds = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs after the super call and always reports screen width by
        // mAllHeight.
        setMeasuredDimension((int) mSrcWidth, (int) mAllHeight);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Grid first, then labels, so text and lines are painted over the grid.
        drawBackground(canvas);// 绘制背景

        drawTextX(canvas); // 绘制X轴旁的文字

        drawTextY(canvas);// 绘制Y轴的文字

        drawPoint(canvas); // 绘制点
        // Kept after drawing so drawTouchLine can paint an overlay onto the same canvas.
        mCanvas = canvas;

    }

    // 绘制背景
    private void drawBackground(Canvas canvas) {
        // Restored each frame because the end of this method clears the dash effect and widens the
        // stroke for the axis.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(getScaleWidth(1f));
        mPaint.setPathEffect(mEffect);
        Path mPath = new Path();

        // 先画虚线
        float startY;
        // Five dashed lines at mStartY + i * mYSpec for i from 0 to 4; the top one marks the axis
        // maximum, and the sixth line, at the baseline, is drawn solid below.
        for (int i = 0; i < 5; i++) {
            startY = mStartY + i * mYSpec;
            mPath.reset();
            mPath.moveTo(mStratX, startY);
            mPath.lineTo(mSrcWidth - mReportXOffset, startY);
            canvas.drawPath(mPath, mPaint);
        }

        // 再画实线 --- x轴
        mPaint.setPathEffect(null);
        mPaint.setStrokeWidth(getScaleWidth(2f));
        // Solid x axis at mStartY + mYMaxHeight, which equals mXStartHeight.
        canvas.drawLine(mStratX, mStartY + mYMaxHeight, mSrcWidth - mReportXOffset,
                mStartY + mYMaxHeight, mPaint);

    }

    // 绘制X轴旁的文字
    private void drawTextX(Canvas canvas) {
        String mXWord;
        for (int i = 0; i < ALL_POINTS; i++) {
            // Labels run from "1" to "12"; slot i holds month i + 1.
            mXWord = i + 1 + "";
            mTextPaint.getTextBounds(mXWord, 0, mXWord.length(), mTextBounds);

            float dateXSpace = getScaleWidth(20f);
                // Each label starts 20 scaled pixels into its column, so at the reference size
                // month 1 sits at x 170 and month 2 at about 240.8.
                float xEachLength = mStratX + i * mXSpec + dateXSpace;
                mPointX[i] = xEachLength;
                canvas.drawText(mXWord, xEachLength, mXStartHeight + mTextHeight, mTextPaint);

        }
        mXWord = "月";
        mTextPaint.getTextBounds(mXWord, 0, mXWord.length(), mTextBounds);
        // The month unit goes just past the last column, level with the axis rather than with the
        // month numbers.
        canvas.drawText(mXWord, mStratX + ALL_POINTS * mXSpec + getScaleWidth(10f),
                mXStartHeight, mTextPaint);
    }

    /**
     * 绘制Y轴的文字
     */
    private void drawTextY(Canvas canvas) {
        mTextPaint.getTextBounds(moneyUnits, 0, moneyUnits.length(),
                mTextBounds);
        // Right-aligned 20 scaled pixels left of the axis start, with its baseline at its own text
        // height so it sits at the top edge.
        canvas.drawText(moneyUnits,
                mStratX - mTextBounds.width() - getScaleWidth(20f),
                mTextBounds.height(), mTextPaint);

        String mYWord;
        // Value per grid step; for example showMaxValue 3.5 gives steps of 0.7, labelled 3.500 at
        // the top line down to 0.700 on the lowest dashed line, and the baseline gets no label.
        float showMaxValueNumber = showMaxValue / 5;
        float startY;
        for (int i = 5; i >= 1; i--) {
            // i = 5 maps to the top line at mStartY and i = 1 to mStartY + 4 * mYSpec.
            startY = mStartY + mYSpec * (5 - i);
            mYWord = decimalFormat.format(i * showMaxValueNumber) + "";
            mTextPaint.getTextBounds(mYWord, 0, mYWord.length(), mTextBounds);
            // Right-aligned to the same margin as the unit and centred on the grid line by half
            // the text height.
            canvas.drawText(mYWord, mStratX - mTextBounds.width()
                    - getScaleWidth(20f), startY + mTextBounds.height() / 2, mTextPaint);
        }
    }

    /**
     * 绘制点
     */
    private void drawPoint(Canvas canvas) {

        // Pixels per raw unit: with mMaxValue 0.03 and mYMaxHeight 400 this is about 13333, so a
        // cost of 0.015 lands 200 px above the baseline; values above mMaxValue rise past the top
        // line.
        float value = mMaxValue > 0 ? mYMaxHeight /  mMaxValue : 0f;// 中间变量，y轴每个单位所拥有的像素值
        float pointRadius = getScaleWidth(10f); // 点的半径

        Path mPath = new Path();

        // 第一根折线
        if (mWattCostValues[0] >= 0) {
            canvas.drawCircle(mPointX[0], mXStartHeight - mWattCostValues[0] * value, pointRadius,
                    mWallCostPaint);
        }
        // The pen starts at month 1 even when it has no data, but the next lineTo only runs when
        // the previous slot is present, so a missing month is never joined.
        mPath.moveTo(mPointX[0] + pointRadius, mXStartHeight - mWattCostValues[0] * value);
        for (int i = 1; i < mWattCostValues.length; i++) {
            if (mWattCostValues[i] >= 0) {
                // A segment is added only between two present neighbours, running from the right
                // edge of the previous circle to the left edge of this one so the line does not
                // cross the circles.
                if (mWattCostValues[i - 1] >= 0) {
                    mPath.lineTo(mPointX[i] - pointRadius, mXStartHeight
                            - mWattCostValues[i] * value);
                }
                canvas.drawCircle(mPointX[i], mXStartHeight - mWattCostValues[i] * value, pointRadius,
                        mWallCostPaint);
                // After each present point the pen moves past its circle, so the next segment
                // starts there.
                mPath.moveTo(mPointX[i] + pointRadius, mXStartHeight
                        - mWattCostValues[i] * value);
            }
        }
        // The whole series is stroked in one call once every segment is collected.
        canvas.drawPath(mPath, mWallCostPaint);
        // Cleared so the second series does not repeat the first one's segments.
        mPath.reset();

        // 第二根折线
        if (mHourCostValues[0] >= 0) {
            canvas.drawCircle(mPointX[0], mXStartHeight - mHourCostValues[0] * value, pointRadius,
                    mHourCostPaint);
        }
        // Same gap and edge rules as the first series, with its own paint.
        mPath.moveTo(mPointX[0] + pointRadius, mXStartHeight - mHourCostValues[0] * value);
        for (int i = 1; i < mHourCostValues.length; i++) {
            if (mHourCostValues[i] >= 0) {
                if (mHourCostValues[i - 1] >= 0) {
                    mPath.lineTo(mPointX[i] - pointRadius, mXStartHeight
                            - mHourCostValues[i] * value);
                }
                canvas.drawCircle(mPointX[i], mXStartHeight - mHourCostValues[i] * value, pointRadius,
                        mHourCostPaint);
                mPath.moveTo(mPointX[i] + pointRadius, mXStartHeight
                        - mHourCostValues[i] * value);
            }
        }
        canvas.drawPath(mPath, mHourCostPaint);
    }

    // 画弧形的x坐标
    private float getCircleX(float mCurrentX, float mRightArcOffset, float mArc) {
        // Converts degrees to radians and offsets x by sin, so 90 degrees moves right by the full
        // offset and 0 leaves x unchanged.
        return (float) (mCurrentX + Math.sin(mArc * 0.017453292f) * mRightArcOffset);
    }

    // 画弧形的y坐标
    private float getCircleY(float mCurrentY, float mRightArcOffset, float mArc) {
        // Subtracts the cos term because screen y grows downward, so 0 degrees points straight up
        // and 180 straight down.
        return (float) (mCurrentY - Math.cos(mArc * 0.017453292f) * mRightArcOffset);
    }

    // 缩放比例
    private float getScaleWidth(float width) {
        // For example a 720 px wide screen gives a factor of about 0.667, so 150 becomes 100.
        return mSrcWidth / SCREEN_WIDTH_1080 * width;
    }

    // 缩放比例
    private float getScaleHeight(float height) {
        // Heights scale against the 1920 reference, not against width.
        return mSrcHeight / SCREEN_WIDTH_1920 * height;
    }

    /**
     * 绘制x,y方向上触摸线
     */
    private void drawTouchLine(final float x, final float y, String posAndValue) {

        // 以逗号分隔的多行提示文字
        final String[] values = posAndValue.split(",");
        // One-element arrays let the inner Runnable update totals, since captured locals must be
        // effectively final.
        final float[] valuesHeight = {0f};
        final float[] valuesWidth = {0f};
        // run() 在当前线程中同步执行
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 绘制横线
                mCanvas.drawLine(mStratX, y, mSrcWidth, y, mTouchPaint);

                // 绘制竖线
                mCanvas.drawLine(x, 0, x, mXStartHeight, mTouchPaint);

                // Finds the widest line so the box and any right-side text can be sized and
                // aligned to it.
                for (String posAndValue : values) {
                    mTextPaint.getTextBounds(posAndValue, 0, posAndValue.length(),
                            mTextBounds);
                    valuesWidth[0] = valuesWidth[0] > mTextBounds.width() ? valuesWidth[0]
                            : mTextBounds.width();
                }

                // The box is placed away from the nearer edges: in the left half it extends right
                // of x and in the right half left of x; in the upper half it hangs below y and in
                // the lower half it stacks above y.
                RectF d = new RectF();

                // 控制绘制小框到屏幕一半

                if (x <= mSrcWidth / 2) {
                    // 左半边
                    if (y <= mAllHeight / 2) {
                        // 上面的话画在底部 - y轴上
                        // 左边0-1-2-3依次向下取值
                        for (int i = 0; i < values.length; i++) {
                            mTextPaint.getTextBounds(
                                    values[i],
                                    0,
                                    values[i].length(),
                                    mTextBounds);
                            // Each line's baseline sits at the running height, with 3 scaled
                            // pixels between lines.
                            valuesHeight[0] += mTextBounds.height() + getScaleHeight(3f);

                            mCanvas.drawText(
                                    values[i],
                                    x + getScaleWidth(10f),
                                    y + valuesHeight[0] + getScaleHeight(20f),
                                    mTextPaint);
                        }

                        d.left = x + getScaleWidth(5f);
                        d.top = y + getScaleHeight(10f);
                        d.right = d.left + valuesWidth[0] + getScaleWidth(10f);
                        d.bottom = y
                                + getScaleHeight(30f)
                                + valuesHeight[0];

                    } else {
                        // 下，则画在上部
                        for (int i = values.length - 1; i >= 0; i--) {
                            mTextPaint.getTextBounds(
                                    values[i],
                                    0,
                                    values[i].length(),
                                    mTextBounds);
                            // In the lower half the values are walked in reverse, so the last
                            // value sits nearest the touch point and the list still reads top to
                            // bottom.
                            valuesHeight[0] += mTextBounds.height()
                                    + getScaleHeight(3f);

                            mCanvas.drawText(
                                    values[i],
                                    x + getScaleWidth(10f),
                                    y - valuesHeight[0]
                                            + getScaleHeight(10f),
                                    mTextPaint);
                        }

                        d.left = x + getScaleWidth(5f);
                        d.top = y - getScaleHeight(20f) - valuesHeight[0];
                        d.right = d.left + valuesWidth[0] + getScaleWidth(10f);
                        d.bottom = y - getScaleHeight(5f);
                    }
                } else {
                    // 右半边
                    if (y <= mAllHeight / 2) {
                        // 上面的话画在底部 - y轴上
                        // 左边0-1-2-3依次向下取值
                        for (int i = 0; i < values.length; i++) {
                            mTextPaint.getTextBounds(
                                    values[i],
                                    0,
                                    values[i].length(),
                                    mTextBounds);
                            valuesHeight[0] += mTextBounds.height()
                                    + getScaleHeight(3f);

                            // In the right half the text starts the widest width plus 10 scaled
                            // pixels left of x, so lines of different widths stay left-aligned.
                            mCanvas.drawText(
                                    values[i],
                                    x - valuesWidth[0]
                                            - getScaleWidth(10f),
                                    y + valuesHeight[0] + getScaleHeight(10f),
                                    mTextPaint);
                        }

                        // Anchored at its right edge, and the left is then derived from the widest
                        // line.
                        d.right = x - getScaleWidth(5f);
                        d.bottom = y
                                + getScaleHeight(15f) + valuesHeight[0];
                        d.left = d.right - valuesWidth[0] - getScaleWidth(10f);
                        d.top = y + getScaleHeight(10f);
                    } else {
                        // 下，则画在上部
                        for (int i = values.length - 1; i >= 0; i--) {
                            mTextPaint.getTextBounds(
                                    values[i],
                                    0,
                                    values[i].length(),
                                    mTextBounds);
                            valuesHeight[0] += mTextBounds.height()
                                    + getScaleHeight(3f);

                            mCanvas.drawText(
                                    values[i],
                                    x - valuesWidth[0]
                                            - getScaleWidth(10f),
                                    y - valuesHeight[0]
                                            + getScaleHeight(10f),
                                    mTextPaint);
                        }

                        d.right = x - getScaleWidth(5f);
                        d.bottom = y - getScaleHeight(5f);
                        d.left = d.right - getScaleWidth(10f)
                                - valuesWidth[0];
                        d.top = y - getScaleHeight(20f) - valuesHeight[0];
                    }
                }

                // Drawn with the stroke paint, so only the outline of the box appears.
                mCanvas.drawRect(d, mTouchPaint);
                // Requests a redraw of the view, which can be called from any thread.
                postInvalidate();

            }
        }).run();
    }

    /**
     * 设置每个点的坐标值
     */
    public void setPointValues(GroupCostInfo groupCostInfo) {
        int timeInt;

        // Reads only the first entry of getCostInfoBeenList, so that array must hold at least one
        // entry or indexing throws.
        for (int i = 0; i < groupCostInfo.getCostInfoBeenList()[0].getList().length; i++) {
            GroupCostInfo.CostInfo dateList =
                groupCostInfo.getCostInfoBeenList()[0].getList()[i];
            String dateMonth = dateList.getCollectTime();
            // The month comes from the last two characters of the collect time; a suffix of "07"
            // fills slot 6, an unknown suffix falls to slot 0 and overwrites January, and a string
            // shorter than two characters throws.
            switch (dateMonth.substring(dateList.getCollectTime().length() - 2)) {
                case "01":
                    timeInt = 0;
                    break;
                case "02":
                    timeInt = 1;
                    break;
                case "03":
                    timeInt = 2;
                    break;
                case "04":
                    timeInt = 3;
                    break;
                case "05":
                    timeInt = 4;
                    break;
                case "06":
                    timeInt = 5;
                    break;
                case "07":
                    timeInt = 6;
                    break;
                case "08":
                    timeInt = 7;
                    break;
                case "09":
                    timeInt = 8;
                    break;
                case "10":
                    timeInt = 9;
                    break;
                case "11":
                    timeInt = 10;
                    break;
                case "12":
                    timeInt = 11;
                    break;
                default:
                    timeInt = 0;
                    break;
            }
            // When two entries share a month the later one wins, and months absent from the list
            // keep their earlier values unless reset runs first.
            mWattCostValues[timeInt] = (float) dateList.getPerWattCost();
            mHourCostValues[timeInt] = (float) dateList.getPerKilowattHourCost();

        }
        // The unit checks run in increasing order so the largest one passed wins: 2,500,000 gives
        // 万元 and 250, then 百万元 and 2.5; exactly 10000 stays in 元.
        mMaxValue = (float) groupCostInfo.getMaxCostValue();
        showMaxValue = mMaxValue;
        if (mMaxValue > 10000) {
            moneyUnits = "万元";
            showMaxValue = mMaxValue / 10000;
        }

        if (mMaxValue > 1000000) {
            moneyUnits = "百万元";
            showMaxValue = mMaxValue / 1000000;
        }

        if (mMaxValue > 100000000) {
            moneyUnits = "亿元";
            showMaxValue = mMaxValue / 100000000;
        }
        invalidate();
    }

    /**
     * 重置
     */
    public void reset() {
        // Only the data is cleared; mMaxValue, showMaxValue and the unit keep their last values.
        for (int i = 0; i < ALL_POINTS; i++) {
            mWattCostValues[i] = -0.01f;
            mHourCostValues[i] = -0.01f;
        }
        invalidate();
    }

    /**
     * Toast需要展示的值
     */
    private String getToastValue(float cost) {
        // Negative costs, including the -0.01 marker, and the float minimum both show as N/A.
        if (cost < 0f || Utils.isFloatMinValue(cost)) {
            return "N/A元";
        }
        // Only the 亿元 and 万元 levels exist here, unlike the axis; for example 123456 becomes
        // 12.3456 formatted to three decimals with 万元.
        if (cost > 100000000) {
            return NumberFormatPresident.numberFormat(cost / 100000000, "###,##0.000")
                + "亿元";
        }

        if (cost > 10000) {
            return NumberFormatPresident.numberFormat(cost / 10000, "###,##0.000")
                + "万元";
        }

        return NumberFormatPresident.numberFormat(cost, "###,##0.000") +
            "元";
    }

    /**
     * 根据两个值的大小关系返回角度
     */
    private float getArc(float pointValue, float totalValue,
                         boolean isHorizontal) {
        // Returns degrees for getCircleX and getCircleY: 45 points up-right, 135 down-right, 225
        // down-left and 315 up-left.
        if (isHorizontal) {
            return pointValue > totalValue ? 225 : 315;
        } else {
            return pointValue > totalValue ? 135 : 45;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 消费所有触摸事件
        return true;
    }

}

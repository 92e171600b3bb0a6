/*
 * Draws a chart with two lines across 12 slots on a dashed grid. Sizes are given in a 1080×1920
 * reference layout and scaled to the display. setData stores the full arrays and starts a handler
 * loop that reveals them one point at a time: first a 500 ms delay, then a copy of a growing
 * prefix every 30 ms, each followed by a redraw. onDraw paints the grid, the slot lines and
 * labels, both polylines and their dots, and once every point is shown it adds the maxNum total at
 * the top. Values equal to Double.MIN_VALUE are treated as missing and get no path segment or dot.
 */
package com.altania.wapp.ui.operate.group;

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
    /**
     * 横轴数量
     */
    private static final int CHART_X_COUNT = 5;

    /**
     * 画笔
     */
    private Paint mPaint;
    /**
     * 画xy轴
     */
    private Paint mXYPaint;

    /**
     * 两个点之间x轴距离
     */
    private float mXSpace;
    /**
     * 两个点之间y轴距离
     */
    private float mYSpace;

    /**
     * 总对比值
     */
    private double maxNum;

    /**
     * 数据集合
     */
    private double[] mLineOneData = new double[0];
    /**
     * Prefixes that are visible at the moment; they start empty, so nothing is plotted before
     * setData.
     */
    private double[] mLineTwoData = new double[0];

    /**
     * 横线距离report左边距距离
     */
    private float mReportOffset;
    /**
     * 数据点在左边距之外的横向偏移
     */
    private float mXOffset;

    /**
     * 刻度所占高度
     */
    private float mAllHeight;
    /**
     * 实际图标占用高度
     */
    private float mActHeight;

    /**
     * This is the raw display height, while mSrcWidth is the scaled reportWidth, not the display
     * width.
     */
    private float mSrcHeight;
    private float mSrcWidth;

    private float mDisPlayWidth;

    private Context mContent;

    private boolean isMonth = true;

    private DashPathEffect mEffect;

    /**
     * 最后一个有效数据的下标
     */
    private int mValidIndex;
    /**
     * The full series from setData; the handler copies prefixes of these into the visible arrays.
     */
    private double[] initLineOne;
    private double[] initLineTwo;

    /**
     * size is the length of line one. index is how many points the next tick reveals, and the
     * animation is finished once index exceeds size.
     */
    private int size = 0;
    private int index = 1;
    /**
     * With 12 points, ticks show 1, 2 … 12 points. After the 12th, index becomes 13, the next
     * message returns, and the loop ends. Arrays.copyOf pads with zeros if initLineTwo is shorter
     * than index.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what != 0 || index > size) {
                return;
            }
            mLineOneData = Arrays.copyOf(initLineOne, index);
            mLineTwoData = Arrays.copyOf(initLineTwo, index);
            postInvalidate();
            sendEmptyMessageDelayed(0, 30);
            index++;
        }
    };

    /**
     * reportWidth, reportOffset, xOffset and histogramHeight are in reference pixels (1080 wide,
     * 1920 high) and are scaled here.
     */
    public DoubleLinesView(Context context, float reportWidth, float reportOffset, float xOffset, float histogramHeight) {
        super(context);

        mContent = context;
        DisplayMetrics mDisPlayMetrics = context.getResources().getDisplayMetrics();
        mDisPlayWidth = mDisPlayMetrics.widthPixels;
        mSrcWidth = getScaleWidth(reportWidth);
        mSrcHeight = mDisPlayMetrics.heightPixels;
        mReportOffset = getScaleWidth(reportOffset);
        mXOffset = getScaleWidth(xOffset);

        mYSpace = getScaleHeight(histogramHeight);

        initData();
    }

    public void setMaxNum(double num) {
        this.maxNum = num;
    }

    public void setMonth(boolean month) {
        isMonth = month;
    }

    /**
     * On a 720-pixel-wide display, 40 reference pixels become 720 / 1080 × 40 ≈ 26.7.
     */
    private float getScaleWidth(float src) {
        return (mDisPlayWidth / 1080) * src;
    }

    private float getScaleHeight(float src) {
        return (mSrcHeight / 1920) * src;
    }

    /**
     * 初始化数据
     */
    public void initData() {
        //parent中间距离
        float v = 2 * (mXOffset + mReportOffset);
        // Twelve slots leave 11 gaps; floor keeps each gap a whole pixel. For example, mSrcWidth
        // 1000 with v 100 gives 900 / 11 = 81.8, floored to 81.
        mXSpace = (float) Math.floor((mSrcWidth - v) / 11);
        // The grid spans five bands of mYSpace below an 80-unit top margin; the baseline, value 0,
        // sits at mAllHeight.
        mAllHeight = mYSpace * 5 + getScaleHeight(80);

        //根据坐标轴设置实际高度
        mActHeight = mYSpace * 5;

        //创建一个画笔
        mXYPaint = new Paint();
        mXYPaint.setStyle(Paint.Style.STROKE);
        mXYPaint.setStrokeWidth(1);
        mXYPaint.setAntiAlias(true);
        mXYPaint.setColor(getResources().getColor(R.color.colorA6DAFE));
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // Dashes 15 pixels on and 5 off, with a phase of 1; used by drawXY for the horizontal grid
        // lines.
        mEffect = new DashPathEffect(new float[]{15, 5}, 1);
    }

    /**
     * Turns each value into a fraction of maxNum; for example, 250 against 1000 gives 0.25,
     * plotted a quarter of mActHeight above the baseline. It gives an empty array when data is
     * null or Utils.isDoubleMinValue accepts maxNum.
     */
    private float[] getDataScale(double[] data) {
        double num = maxNum;
        float[] out = new float[0];
        if (data == null || Utils.isDoubleMinValue(num)) {
            return out;
        }
        out = new float[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (float) data[i] / (float) num;
        }
        return out;
    }

    /**
     * Any exception thrown while drawing is caught and logged, so a frame is skipped instead of
     * crashing the view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(getScaleWidth(40));
            mPaint.setColor(getResources().getColor(R.color.textview_text_group_sumpower));

            //画xy轴
            drawXY(mAllHeight, mYSpace * 5, canvas);
            // Twelve vertical slot lines; only the even ones (i = 0, 2, … 10) get labels, which
            // read 1, 3, 5, 7, 9, 11.
            for (int i = 0; i < 12; i++) {
                float linex = mXOffset + mReportOffset + mXSpace * i;
                if (i % 2 == 0) {
                    drawIndex(canvas, mAllHeight, i, linex);
                }
                canvas.drawLine(linex, getScaleHeight(80), linex, mAllHeight, mXYPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(getScaleWidth(2));
            mPaint.setColor(getResources().getColor(R.color.color00C600));
            //画第一条线的折线
            drawLines(canvas, mPaint, mLineOneData, mValidIndex);

            mPaint.setColor(getResources().getColor(R.color.color7CDBFE));
            //画第二条线条折线
            drawLines(canvas, mPaint, mLineTwoData, mValidIndex);
            drawRealCircle(canvas, mLineOneData, mLineTwoData);

            // The total at the top waits until the reveal animation has run out.
            if (index <= size) {
                return;
            }
            //画出上面数据
            float offsetTop = getScaleHeight(50);
            drawTextOnTop(offsetTop, canvas);
        } catch (Exception e) {
            Log.e("error", "there is a fatal error", e);
        }

    }

    /**
     * The first present point starts the path and later present points join it. Missing points are
     * skipped, so the line spans a gap straight across. The slot at mValidIndex gets its vertical
     * line redrawn in color6DD571; drawXY restores the grid colour on the next frame.
     */
    private void drawLines(Canvas canvas, Paint paint, double[] lineOneData, int mValidIndex) {
        Path path = new Path();
        if (lineOneData == null) {
            return;
        }
        int length = lineOneData.length;
        float[] dataScale = getDataScale(lineOneData);
        boolean direction = true;
        for (int i = 0; i < length; i++) {
            float x = mXOffset + mReportOffset + mXSpace * i;
            float y = mAllHeight - dataScale[i] * mActHeight;
            if (i == mValidIndex) {
                mXYPaint.setColor(getResources().getColor(R.color.color6DD571));
                canvas.drawLine(x, getScaleHeight(80), x, mAllHeight, mXYPaint);
            }
            if (lineOneData[i] == Double.MIN_VALUE) {
                continue;
            }
            if (direction) {
                path.moveTo(x, mAllHeight - dataScale[i] * mActHeight);
                direction = false;
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }


    /**
     * Scans backwards for the last entry that is not Double.MIN_VALUE; [5, 3, MIN, MIN] gives 1.
     * An all-missing, empty or null array gives -1.
     */
    private int getValidIndex(double[] datas) {
        int max = -1;
        if (datas != null) {
            int length = datas.length;
            while (--length >= 0) {
                if (datas[length] != Double.MIN_VALUE) {
                    break;
                }
            }
            max = length;
        }
        return max;
    }

    /**
     * In month mode, the first label puts the current year and the view_year text before "1" and
     * the view_month text; later labels show only the number and view_month. Otherwise each label
     * is just i + 1, drawn a little lower.
     */
    private void drawIndex(Canvas canvas, float mAllHeight, int i, float linex) {
        float offsetTop = getScaleHeight(45);
        float offsetLeft = getScaleWidth(67);
        float shiftLeft = getScaleWidth(22);
        float offsetBottom = getScaleHeight(50);

        if (i == 0) {
            if (isMonth) {
                String year = getYear() + getResources().getString(R.string.view_year) + (i + 1) + getResources().getString(R.string.view_month);
                canvas.drawText(year, linex - offsetLeft, mAllHeight + offsetTop, mPaint);
            } else {
                canvas.drawText((i + 1) + "", linex - getScaleWidth(10), mAllHeight + offsetBottom, mPaint);
            }

        } else {
            if (isMonth) {
                canvas.drawText((i + 1) + getResources().getString(R.string.view_month), linex - shiftLeft, mAllHeight + getScaleHeight(45), mPaint);
            } else {
                canvas.drawText((i + 1) + "", linex - getScaleWidth(10), mAllHeight + offsetBottom, mPaint);
            }

        }
    }

    /**
     * Loops over line one's length and indexes line two the same way; the handler always copies
     * both to the same length. A line-one point gets the colorFF4800 dot with a halo whenever it
     * is below line two's value at that slot. Otherwise it gets the color00C600 dot, with a halo
     * only at its own last present point. Line-two dots get a halo only at line two's last present
     * point.
     */
    private void drawRealCircle(Canvas canvas, double[] mLineOneData, double[] mLineTwoData) {
        if (mLineOneData == null) {
            return;
        }
        if (mLineTwoData == null) {
            return;
        }
        int length = mLineOneData.length;
        float[] scaleOne = getDataScale(mLineOneData);
        float[] scaleTwo = getDataScale(mLineTwoData);
        int maxa = getValidIndex(mLineOneData);
        int maxb = getValidIndex(mLineTwoData);
        for (int i = 0; i < length; i++) {
            float x = mXOffset + mReportOffset + mXSpace * i;

            float y = mAllHeight - scaleOne[i] * mActHeight;
            float d = mAllHeight - scaleTwo[i] * mActHeight;

            if (this.mLineOneData[i] != Double.MIN_VALUE) {
                if (this.mLineOneData[i] < this.mLineTwoData[i]) {
                    drawCircle(getResources().getColor(R.color.colorFF4800),
                            getResources().getColor(R.color.colorFF4800),
                            getScaleWidth(9), true,
                            x, y, canvas);
                } else {
                    int color = getResources().getColor(R.color.color00C600);
                    if (i == maxa) {
                        drawCircle(color, color, getScaleWidth(9), true, x, y, canvas);
                    } else {
                        drawCircle(color, color, getScaleWidth(9), false, x, y, canvas);
                    }
                }
            }
            if (this.mLineTwoData[i] != Double.MIN_VALUE) {
                int color = getResources().getColor(R.color.color7CDBFE);
                if (i == maxb) {
                    drawCircle(color, color, getScaleWidth(9), true, x, d, canvas);
                } else {
                    drawCircle(color, color, getScaleWidth(9), false, x, d, canvas);
                }
            }
        }

    }

    /**
     * The halo radius is radius × 5/3 (15 for a 9-unit dot at 1080 width), drawn at alpha 110 of
     * 255. The later setColor replaces the zero alpha with the colour's own, so the inner dot is
     * painted with the full colour.
     */
    private void drawCircle(int color, int colorShadow, float radius, boolean isDrawShadow, float cx, float cy, Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        int diffAphla = 110;
        int none = 0;
        if (isDrawShadow) {
            mPaint.setColor(colorShadow);
            mPaint.setAlpha(diffAphla);
            canvas.drawCircle(cx, cy, 2 * radius / 3 + radius, mPaint);   //绘制外层阴影圆环
            mPaint.setAlpha(none);
            mPaint.setStrokeWidth(0);
            mPaint.setColor(color);
            canvas.drawCircle(cx, cy, radius, mPaint);               //绘制内层实心圆点
        } else {
            mPaint.setColor(color);
            canvas.drawCircle(cx, cy, radius, mPaint);               //绘制内层实心圆
        }
    }

    /**
     * 画出xy坐标轴
     *
     * @param mAllHeight 所有高度
     * @param mActHeight 实际高度
     * @param canvas     画布
     */
    private void drawXY(float mAllHeight, float mActHeight, Canvas canvas) {
        mXYPaint.setColor(getResources().getColor(R.color.colorA6DAFE));
        mXYPaint.setPathEffect(mEffect);
        // Five lines with four gaps span the full grid height, so each gap is 1.25 × mYSpace. With
        // mYSpace 40, the lines sit at 0, 50, 100, 150 and 200 above the baseline.
        float dis = (mActHeight) / (CHART_X_COUNT - 1);
        for (int i = 0; i < CHART_X_COUNT; i++) {
            mXYPaint.setStrokeWidth(2);
            canvas.drawLine(mReportOffset, mAllHeight - i * dis, mSrcWidth - mReportOffset, mAllHeight - i * dis, mXYPaint);
        }
    }

    private void drawTextOnTop(float offsetTop, Canvas canvas) {
        mPaint.setColor(getResources().getColor(R.color.textview_text_group_sumpower));
        String all = "###,###";
        String unit = mContent.getResources().getString(R.string.kwh_with_point);
        // maxNum is formatted with a grouping pattern and the kwh_with_point unit text.
        String total = NumberFormatPresident.numberFormat(maxNum, all, unit);
        canvas.drawText(total, mReportOffset, offsetTop, mPaint);
    }

    //获得年份
    private String getYear() {
        Calendar date = Calendar.getInstance();
        return String.valueOf(date.get(Calendar.YEAR));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height ignores the measure specs: the grid plus its top margin, plus 55 reference
        // units below the baseline for labels drawn up to 50 under it.
        int height = (int) (mYSpace * 5 + getScaleHeight(80) + getScaleHeight(55));
        setMeasuredDimension((int) mSrcWidth, height + 1);
    }

    /**
     * doubles must not be null because its length is read. Calling again cancels any pending tick
     * and restarts the reveal from one point after 500 ms. mValidIndex takes the later of the two
     * last present points.
     */
    public void setData(double[] doubles, double[] doubles1) {
        this.initLineOne = doubles;
        this.initLineTwo = doubles1;
        this.size = doubles.length;
        //取两组数据中最后一个有效点的较大下标
        int lineOneMax = getValidIndex(doubles);
        int lineTwoMax = getValidIndex(initLineTwo);
        mValidIndex = Math.max(lineOneMax, lineTwoMax);
        handler.removeMessages(0);
        this.index = 1;
        handler.sendEmptyMessageDelayed(0, 500);
    }
}

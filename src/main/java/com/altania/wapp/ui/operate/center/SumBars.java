/*
 * Draws a chart with one column per slot, each stacking up to three colored layers, with x-axis
 * labels under the columns and four caption strings in the top corners. Callers set data, colors
 * and labels through the long setData, or through setOtherProperty plus setData(List), and set the
 * maximum value and column count through setMaxSumBars and setIndexNum before drawing. Only the
 * two setData methods request a redraw. On each draw, scaleData turns every layer into pixel
 * heights against the maximum, getXGap splits the width into alternating gap and bar slots, and
 * drawSpecificReport paints each column as a rounded shape filled by layer.
 */
package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;

import java.util.List;

/**
 * 合计柱状图（三层堆叠）；
 */
public class SumBars extends AllCharts
{
    private String[] mXIndex;
    
    /**
     * Value that maps to three mYGap of height; it must be positive, since zero makes the scale
     * factor zero and the scaled heights infinite or NaN.
     */
    private double mMaxSumBars; // 最大值
    
    private double[] mOneBarsData; // 第一层数据
    
    private double[] mTwoBarsData; // 第二层数据
    
    private double[] mThreeBarsData; // 第三层数据
    
    private int mOneBarColor; // 第一层颜色
    
    private int mTwoBarColor; // 第二层颜色
    
    private int mThreeBarColor; // 第三层颜色
    
    private RectF mRectF = new RectF(); // RectF类,圆角用
    
    /**
     * Sets the slot count for getXGap and the column count the data must match for the captions to
     * be drawn.
     */
    private int mIndexNum;  // X轴下标个数
    
    private String[] mShowData;
    
    public void setMaxSumBars(double maxSumBars)
    {
        this.mMaxSumBars = maxSumBars;
    }
    
    public void setIndexNum(int indexNum)
    {
        this.mIndexNum = indexNum;
    }
    
    public SumBars(Context context)
    {
        super(context);
    }
    
    public SumBars(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 重置控件宽高
        setMeasuredDimension(mScrWidth, (int)mYGap * 4 + (int)getScaleHeight(45f) + 1);
    }
    
    @Override
    public void drawSpecificReport(Canvas canvas)
    {
        try
        {
            double[] oneBarsData = scaleData(mOneBarsData);
            double[] twoBarsData = scaleData(mTwoBarsData);
            double[] threeBarsData = scaleData(mThreeBarsData);
            // The column count comes from the first layer; the other two arrays are read at the
            // same index, so they need at least as many entries, and a null first layer draws no
            // bars.
            int barCount = oneBarsData.length;
            
            // Baseline of the columns; scaled data is at most three y gaps tall, so the top gap
            // stays free for the captions.
            float xIndexHeight = mYGap * 4f + getScaleHeight(20f); // 柱状图底边的高度
            mXGap = getXGap(mIndexNum);
            Paint paint = getPaint();
            paint.setTextSize(getScaleWidth(16f));
            paint.setStyle(Paint.Style.FILL);
            // 绘制X轴下标
            drawIndex(mXIndex, paint, canvas, xIndexHeight);
            
            // 绘制数据
            for (int i = 0; i < barCount; i++)
            {
                // The left edge of column i is mBorderWidth + (2i+1)·mXGap; with mXGap 61.8 and
                // border 20, column 0 spans 81.8 to 143.6 and column 1 starts at 205.4.
                float beginPonitX = i * 2 * mXGap + mBorderWidth + mXGap;
                // 各层柱状图的顶边坐标
                float beginPonitY = (float)(xIndexHeight - oneBarsData[i]);
                float beginPonitY2 = (float)(xIndexHeight - twoBarsData[i] - oneBarsData[i]);
                float beginPonitY3 = (float)(xIndexHeight - threeBarsData[i] - oneBarsData[i] - twoBarsData[i]);
                
                // 绘制圆角矩形
                mRectF.set(beginPonitX, beginPonitY3, beginPonitX + mXGap, xIndexHeight);// 设置个新的长方形
                paint.setAlpha(255);
                float xRadius = mXGap / 3.5f;
                drawArcRect(xRadius, mRectF, canvas, paint);
                
                // 在圆角矩形内绘制各层柱状图
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                paint.setAlpha(0);
                paint.setColor(mOneBarColor);
                canvas.drawRect(beginPonitX, beginPonitY, beginPonitX + mXGap, xIndexHeight, paint);
                paint.setColor(mTwoBarColor);
                canvas.drawRect(beginPonitX, beginPonitY2, beginPonitX + mXGap, (float)(xIndexHeight - oneBarsData[i]), paint);
                paint.setColor(mThreeBarColor);
                canvas.drawRect(beginPonitX, beginPonitY3, beginPonitX + mXGap, (float)(xIndexHeight - oneBarsData[i] - twoBarsData[i]), paint);
                paint.setXfermode(null);
                
                /**
                 * 底部用最下面一层的颜色补一个矩形，使柱子底部为直角
                 */
                if (oneBarsData[i] != 0)
                {
                    paint.setColor(mOneBarColor);
                    canvas.drawRect(beginPonitX, xIndexHeight - xRadius, beginPonitX + mXGap, xIndexHeight, paint);
                }else if (twoBarsData[i] != 0 ) {
                    paint.setColor(mTwoBarColor);
                    canvas.drawRect(beginPonitX, xIndexHeight - xRadius, beginPonitX + mXGap, xIndexHeight, paint);
                }else if (threeBarsData[i] != 0 ) {
                    paint.setColor(mThreeBarColor);
                    canvas.drawRect(beginPonitX, xIndexHeight - xRadius, beginPonitX + mXGap, xIndexHeight, paint);
                } 
            }
            
            // 绘制说明文字
            if (barCount == mIndexNum)
            {
                paint.setColor(Color.parseColor("#666666")); 
                canvas.drawText(mShowData[0], mBorderWidth, getScaleHeight(16f), paint);
                canvas.drawText(mShowData[1], mBorderWidth + 4, getScaleHeight(35f), paint);
                canvas.drawText(mShowData[2], mScrWidth - mBorderWidth - getScaleWidth(40f), getScaleHeight(16f), paint);
                canvas.drawText(mShowData[3], mScrWidth - mBorderWidth - getScaleWidth(40f), getScaleHeight(35f), paint);
            }
            
        }
        catch (Exception e)
        {
            // Any exception, such as too few captions or a short layer array, ends this draw after
            // logging and leaves what was already drawn.
            Log.e("SumBars", "there is a fatal error!", e);
        }
    }
    
    private void drawIndex(String[] xIndex, Paint paint, Canvas canvas, float xIndexHeight)
    {
        // Labels share the left edge of their column and sit a scaled 20 below the baseline; null
        // labels draw nothing.
        if (xIndex == null)
        {
            return;
        }        
        
        paint.setColor(this.getResources().getColor(R.color.textview_text_group_sumpower));
        
        for (int i = 0; i < xIndex.length; i++)
        {
            float xIndexWidth = i * 2 * mXGap + mBorderWidth + mXGap;
            canvas.drawText(mXIndex[i], xIndexWidth, getScaleHeight(20f) + xIndexHeight, paint);
        }
    }
    
    /** 将数据压缩 按照比例换算,目的是为绘制时好看点，不至于绘制时极度不对称 */
    private double[] scaleData(double[] src_data)
    {
        // Example: mMaxSumBars 600 and mYGap 50 give a factor of 4, so 300 becomes 75 pixels and
        // 600 fills the three gaps at 150.
        double scaleOfY = mMaxSumBars / (mYGap * 3f); // 压缩的比例 将最大值压缩至三个Y间隙的高度内
        // A null layer yields an empty array rather than null.
        double[] dst_data = new double[0];
        if (src_data != null)
        {
            int len = src_data.length;
            dst_data = new double[len];
            for (int i = 0; i < len; i++)
            {
                // Double.MIN_VALUE marks a missing value and becomes an empty layer.
                if (src_data[i] == Double.MIN_VALUE)
                {
                    dst_data[i] = 0;
                }
                else
                {
                    dst_data[i] = src_data[i] / scaleOfY;
                }
            }
        }
        
        return dst_data;
    }
    
    /**
     * 获取X间隙
     * 
     * @param indexCount
     * @return
     */
    private float getXGap(int indexCount)
    {
        float myScrWidth = getScrWidth();
        // The width splits into 2·indexCount+1 equal slots, a gap before each bar and one after
        // the last; e.g. width 720, border 20 and 5 columns give 680/11 ≈ 61.8.
        return (myScrWidth - (2 * mBorderWidth)) / (2 * indexCount + 1);
    }
    
    public void setData(double[] oneBarData, double[] twoBarData, double[] threeBarData, int oneBarColor, int twoBarColor, int threeBarColor, String[] showData, String[] xIndex)
    {
        mOneBarsData = oneBarData;
        mTwoBarsData = twoBarData;
        mThreeBarsData = threeBarData;
        mOneBarColor = oneBarColor;
        mTwoBarColor = twoBarColor;
        mThreeBarColor = threeBarColor;
        mShowData = showData;
        mXIndex = xIndex;
        // postInvalidate schedules a redraw and may be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

    @Override
    public void setData(List<double[]> datas)
    {
        // Only the first three entries are read, so the list needs at least three; colors,
        // captions and labels keep their earlier values.
        if ((datas == null) || datas.isEmpty())
        {
            return;
        }
        mOneBarsData = datas.get(0);
        mTwoBarsData = datas.get(1);
        mThreeBarsData = datas.get(2);
        
        postInvalidate();
    }

    /**
     * Stores colors, captions and labels without requesting a redraw; they take effect on the next
     * draw, such as the one setData(List) triggers.
     */
    public void setOtherProperty(int oneBarColor, int twoBarColor, int threeBarColor, String[] showData, String[] xIndex)
    {
        mOneBarColor = oneBarColor;
        mTwoBarColor = twoBarColor;
        mThreeBarColor = threeBarColor;
        mShowData = showData;
        mXIndex = xIndex;
        
    }

}

/*
 * Draws a 10 × 8 grid of 80 cells in which the number of filled cells reflects a percentage passed
 * to setNum. setNum stores the value and posts a redraw; onDraw fills cells from the bottom row
 * upward and right to left within each row, then draws the grid lines over them. onMeasure derives
 * the cell size from the view's measured size.
 */
package com.altania.wapp.ui.maintain.plant;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.altania.wapp.platform.util.Utils;

/**
 * 每个子阵发电效率的进度展示,根据进度的百分比来填充对应的方块数量.
 */
public class AreaViewItemProgress extends View
{
    /**
     * Percentage shown by the grid; values that Utils.isDoubleMinValue flags are stored as zero.
     */
    double num;

    /**进度的控制比例*/
    private static final float PROPORTION = 0.8f;
    
    /**总高度*/
    private int mBoxTotalHeight = 112;

    /**总宽度*/
    private int mBoxTotalWidth = 138;
    
    /**每行方格的宽度*/
    private double mBoxWidth = 13.8;
    
    /**每列方格的高度*/
    private int mBoxHeight = 14;

    private static final int ZERO = 0;

    public AreaViewItemProgress(Context context) {
        super(context);
    }

    public AreaViewItemProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 给进度传递百分比 num */
    public void setNum(double num)
    {
        if (Utils.isDoubleMinValue(num))
        {
            this.num = ZERO;
        }
        else
        {
            this.num = num;
        }
        // 重绘画图形
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {

        super.onDraw(canvas);
        Paint myPaint = new Paint();
        myPaint.setAntiAlias(true);
        myPaint.setColor(Color.rgb(5, 209, 227));

        // 绘制颜色格子
        myDrawRect(canvas, myPaint);

        // 绘制格子框图
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.rgb(206, 231, 233));
        // 绘制行框图
        drawRowLines(canvas, linePaint);
        // 绘制列框图
        drawColLines(canvas, linePaint);

    }

    /** 绘制颜色格子 */
    private void myDrawRect(Canvas canvas, Paint myPaint)
    {
        // counter < msg rounds partial cells up: 33% gives 26.4, so 27 cells light, and anything
        // at or above 80 is raised to 81 so that all 80 cells fill.
        double msg = num * PROPORTION;

        if (msg >= 80)
        {
            // 保证全部格子点亮
            msg = 81;
        }
        // 记录点亮的格子
        int counter = 0;
        // i is the row counted from the bottom and j the column counted from the right.
        for (int i = 8; i > 0; i--)
        {
            // 颜色点亮，从下往上，从右往左
            for (int j = 10; j > 0 && counter < msg; j--)
            {

                canvas.drawRect((float)mBoxWidth * (j - 1), mBoxHeight * (i - 1), (float)mBoxWidth * j, mBoxHeight
                        * i, myPaint);
                counter++;
            }
        }

    }

    /** 绘制列框图 */
    private void drawColLines(Canvas canvas, Paint linePaint)
    {
        // Eleven vertical lines bound the 10 columns.
        for (int j = 0; j < 11; j++)
        {
            canvas.drawLine(((float)mBoxWidth * j), 0, ((float)mBoxWidth * j), mBoxTotalHeight, linePaint);
        }
    }

    /** 绘制行方框图 */
    private void drawRowLines(Canvas canvas, Paint linePaint)
    {
        // Nine horizontal lines bound the 8 rows.
        for (int i = 0; i < 9; i++)
        {
            canvas.drawLine(0, (mBoxHeight * i), mBoxTotalWidth, (mBoxHeight * i), linePaint);
        }
    }

    /** 测量view的宽高，并根据此调整各元素的尺寸，使整体适应位置 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mBoxTotalHeight = this.getMeasuredHeight();

        // Integer division: a 115 px height gives 14 px rows, so the grid spans 112 px and leaves
        // 3 px at the bottom.
        mBoxHeight = this.getMeasuredHeight() / 8;
        mBoxTotalWidth = this.getMeasuredWidth();

        // Widths stay fractional, so the 10 columns span the full measured width.
        mBoxWidth = (double)this.getMeasuredWidth() / (double)10;
    }
}

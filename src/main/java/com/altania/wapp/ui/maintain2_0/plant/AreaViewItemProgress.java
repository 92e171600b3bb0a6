/*
 * Draws a 10-column by 8-row grid and fills some cells from a percentage. setNum stores the value
 * and schedules a redraw, onMeasure sizes the cells from the measured size, and onDraw fills cells
 * before drawing the grid lines over them, so the lines stay visible on filled cells.
 */
package com.altania.wapp.ui.maintain2_0.plant;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.altania.wapp.platform.util.Utils;

/**
 * 区域视图Item Progress
 */

public class AreaViewItemProgress extends View{
    
    
    private int mBoxTotalHeight = 112;// 表格总高度
    
    private int mBoxTotalWidth = 138;// 表格总宽度
    /**
     * These defaults apply until onMeasure replaces them. The width is a double so the ten columns
     * span the full width without rounding.
     */
    private double mBoxWidth = 138.0 / 10.0;// 表格宽度
    private int mBoxHeight = 112 / 8;// 表格高度
    
    /**
     * Maps 0-100 onto the 80 cells at 0.8 cells per percent.
     */
    private final static float PROPORTION = 0.8f;// 百分比
    private final static int ZERO = 0;//常量值0
    
    double num;//百分比
    
	public AreaViewItemProgress(Context context) {
		super(context);
	}
	
	public AreaViewItemProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 设置百分比值
	 * @param num 要设置的百分比值,范围0-100
	 */
	public void setNum(double num) {
		if (Utils.isDoubleMinValue(num)) {
			this.num = ZERO;
		} else {
			this.num = num;
		}
		// postInvalidate lets this setter be called off the UI thread.
		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/**
		 * 	1. 绘制进度以及填充色
		 * */
		Paint progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(Color.rgb(5, 209, 227));

        myDrawRect(canvas,progressPaint);
        
        /**
         * 	2. 绘制横网线
         * */
        Paint rowPaint = new Paint();
        rowPaint.setAntiAlias(true);
        rowPaint.setColor(Color.rgb(206, 231, 233));
        drawRowLines(canvas, rowPaint);

        /**
         * 	3. 绘制纵网线
         * */
        drawColLines(canvas, rowPaint);
        
	}

    private void myDrawRect(Canvas canvas,Paint progressPaint){

    	double n =  PROPORTION * num;
        // Cells fill from the bottom row upward, right to left within each row, until count
        // reaches filledCells. So num 50 gives n 40 and fills the bottom four rows, and a fraction
        // rounds up: n 40.5 fills 41 cells. At n 80 or more, all 80 cells fill.
        double filledCells = n >= 80 ? 8 * 10 + 1 : n;// 达到80时填满全部格子
        for (int i = 8, count = 0; i > 0 && count < filledCells; i--) {
            for (int j = 10; j > 0 && count < filledCells; j--, count++) {
                canvas.drawRect((float) mBoxWidth * (j - 1), (i - 1) * mBoxHeight, (float) mBoxWidth * j,
                        i * mBoxHeight, progressPaint);
            }
        }
    }
	
	private void drawColLines(Canvas canvas, Paint linePaint){
        for(int i = 0;i<11;i++){
            canvas.drawLine((float) mBoxWidth * i, 0, (float) mBoxWidth * i, mBoxTotalHeight, linePaint);
        }
	}

	private void drawRowLines(Canvas canvas,Paint whiteBoxPaint){
		for(int i = 0;i< 9;i++){
            canvas.drawLine(0, i*mBoxHeight, mBoxTotalWidth, i*mBoxHeight, whiteBoxPaint);
        }
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mBoxTotalHeight = getMeasuredHeight();
		// Integer division, so a measured height of 115 gives 14 px rows.
		mBoxHeight = getMeasuredHeight() / 8;

		mBoxTotalWidth = getMeasuredWidth();
		mBoxWidth = getMeasuredWidth() / 10.0;
	}
}

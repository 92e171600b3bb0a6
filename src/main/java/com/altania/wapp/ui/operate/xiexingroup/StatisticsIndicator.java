/*
 * Custom view that draws a line across the screen width, over a fixed background color, with an
 * upward triangular notch whose tip sits at a settable x position. setPosition moves the notch and
 * redraws at once. The view always measures itself as the screen width by the triangle height plus
 * one pixel.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.altania.wapp.R;

public class StatisticsIndicator
	extends View
{
	private float mTriangleHeight = 10;
	/**
	 * By default half the base equals the height, so the notch is twice as wide as it is tall. The
	 * value is copied at construction, so a later setTriangleHeight does not change it.
	 */
	private float mHalfOfTriangleWidth = mTriangleHeight;
	// 当前三角形底边中点相对坐标原点的位置
	private float mPosition;
	private Paint mPaint;
	private Path mPath;
	// 屏幕宽度
	private int mSrcWidth;
	
	public StatisticsIndicator(Context context)
	{
		super(context);
		mSrcWidth = getResources().getDisplayMetrics().widthPixels;
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.parseColor("#4FB8FF"));
		mPath = new Path();
	}
	
	public float getPosition()
	{
		return mPosition;
	}
	
	public void setPosition(float position)
	{
		mPosition = position;
		invalidate();
	}
	
	public float getTriangleHeight()
	{
		return mTriangleHeight;
	}
	
	/**
	 * Only stored; the new height shows once the view is next measured and drawn.
	 */
	public void setTriangleHeight(float mTriangleHeight)
	{
		this.mTriangleHeight = mTriangleHeight;
	}
	
	public float getHalfOfTriangleWidth()
	{
		return mHalfOfTriangleWidth;
	}
	
	public void setHalfOfTriangleWidth(float mHalfOfTriangleWidth)
	{
		this.mHalfOfTriangleWidth = mHalfOfTriangleWidth;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawColor(getResources().getColor(R.color.llyt_bg_group_topparent));
		mPath.reset();
		// The path runs along y = triangle height, rises to the tip at (position, 0) and falls
		// back; e.g. position 200 and height 10 make the notch span x 190 to 210.
		mPath.moveTo(0, mTriangleHeight);
		mPath.lineTo(mPosition - mHalfOfTriangleWidth, mTriangleHeight);
		mPath.lineTo(mPosition, 0);
		mPath.lineTo(mPosition + mHalfOfTriangleWidth, mTriangleHeight);
		mPath.lineTo(mSrcWidth, mTriangleHeight);
		canvas.drawPath(mPath, mPaint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(mSrcWidth, (int)mTriangleHeight + 1);
	}
	
	/**
	 * Wipes every pixel of the given canvas by painting it in CLEAR mode.
	 */
	protected void clearCanvas(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); // 擦除CLEAR
		canvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC)); // OVERLAY貌似只能用于两个图层的叠加，SRC表示用本图层的交叉部分代替其他图层
	}
}

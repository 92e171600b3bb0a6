/*
 * Draws a stroked circle with a filled wedge inside it that starts at the top and sweeps clockwise
 * by the percentage given to setSweepAngle. Radius, stroke width and measured size are all scaled
 * by screen width relative to 1080 pixels, so the pie keeps the same share of the screen width on
 * every device.
 */
package com.altania.wapp.ui.operate.group;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 
 * 自定义圆饼
 */
public class PieView extends View {
	private float mRadius;
	private Paint mPaint;
	private Paint mArcPaint;
	private float maxAngle = 360;
	private float startAngle = -90;
	private float sweepAngle = 0;

	private float mSrcWidth;
	private float mSrcHeight;
	private static final int SCREEN_WIDTH_1920 = 1920;
	private static final int SCREEN_WIDTH_1080 = 1080;

	public PieView(Context context) {
		super(context);
		initData();
	}

	public PieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
	}

	public PieView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initData();
	}

	/**
	 * 初始数据
	 */
	private void initData() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mSrcWidth = dm.widthPixels;
		mSrcHeight = dm.heightPixels;
		// 圆的半径初始值
		mRadius = getScaleWidth(20);

		mPaint = new Paint();
		mPaint.setStrokeWidth(getScaleWidth(1));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.parseColor("#30c472"));
		
		mArcPaint = new Paint();
		mArcPaint.setStrokeWidth(getScaleWidth(1));
		mArcPaint.setStyle(Paint.Style.FILL);
		mArcPaint.setAntiAlias(true);
		mArcPaint.setColor(Color.parseColor("#30c472"));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size ignores the parent's measure specs: it is twice the radius plus a scaled margin
		// of 3, e.g. 43 pixels on a 1080-pixel-wide screen.
		setMeasuredDimension((int) (mRadius * 2 + getScaleWidth(3)),
				(int) (mRadius * 2 + getScaleWidth(3)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawCircle(canvas);
	}

	private void drawCircle(Canvas canvas) {
		canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);
		// The wedge uses the circle's bounding box with useCenter true, so it is a filled pie
		// slice drawn from the centre.
		canvas.drawArc(new RectF(0, 0, mRadius*2, mRadius*2), startAngle, sweepAngle, true, mArcPaint);

		
	}

	public void setSweepAngle(double sweepAngle) {
		// Converts a percentage to degrees: 25 gives 90 degrees and 100 gives a full circle.
		this.sweepAngle = (float)(maxAngle * sweepAngle / 100);
		invalidate();
	}

	/**
	 * 屏幕适配
	 */
	private float getScaleWidth(float width) {
		// For example, a 720-pixel-wide screen scales 20 to 720 / 1080 * 20, about 13.3 pixels.
		return mSrcWidth / SCREEN_WIDTH_1080 * width;
	}

	private float getScaleHeight(float height) {
		return mSrcHeight / SCREEN_WIDTH_1920 * height;
	}
}

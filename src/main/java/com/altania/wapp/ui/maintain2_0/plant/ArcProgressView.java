/*
 * Draws an animated ring gauge: a progress arc sweeping the percentage times 3.6 degrees, then a
 * background arc closing the rest of the circle, with the percentage and a label printed inside
 * once the sweep reaches a full turn. setData stores the values and posts to the view's own
 * handler, which steps mStepProgress by 10 degrees every 30 ms and redraws until it reaches 360.
 * Sizes are fixed values scaled by screen width over a 480-pixel base.
 */
package com.altania.wapp.ui.maintain2_0.plant;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.NumberFormatPresident;

public class ArcProgressView extends View {
	private Context mContext;

	private int mStepProgress = 1; // 用作进度增加条件

	private double mProgress; // 进度百分比
	private Paint mPaint;
	private float mRadius; // 半径
	private RectF mRectF; // 外部圆形的矩形
	private Rect mRect;

	private String mFlagName; // 标识

	private int mBackPaintWidth; // 背景圆弧宽度
	private int mProPaintWidth; // 进度圆弧宽度

	private int mArcBackgroundColor; // 背景圆弧颜色
	private int mProgressColor; // 进度圆弧颜色

	/**
	 * Starting from step 1, the animation takes 37 redraws, about 1.1 s after setData's initial
	 * 500 ms delay, and stops rescheduling once the step is 360.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mStepProgress < 360) {
                    postInvalidate();
                    // Starting from 1, the step runs 1, 11, …, 351, 360. The overshoot is clamped
                    // to 360 here, which is the only value that makes onDraw draw
                    // the text.
                    mStepProgress = Math.min(mStepProgress + 10, 360);
                    handler.sendEmptyMessageDelayed(0, 30);
                } else {
                    mStepProgress = 360;
                    postInvalidate();
                }
            }
		}
	};

	/**
	 * 设置当前动画进度值
	 * 
	 * @param step
	 *            当前进度值
	 */
	public void setStepProgress(int step) {
		// setData does not reset the step, so replaying the animation needs a small value here
		// before setData; values above 360 make onDraw draw nothing.
		mStepProgress = step;
	}

	public ArcProgressView(Context context) {
		super(context);
		mContext = context;
		initData();
	}

	private void initData() {
		// On a 1080-pixel-wide screen the scale is 2.25, giving radius 74.25 and stroke widths 4
		// and 6 after truncation.
		mRadius = 33 * getScale();
		mBackPaintWidth = (int) (2 * getScale());
		mProPaintWidth = (int) (3 * getScale());
		mArcBackgroundColor = getResources().getColor(
				R.color.arc_background_color);
		mProgressColor = getResources().getColor(R.color.progress_color);
		mProgress = 0;
		mFlagName = getResources().getString(R.string.ele_rate);

		// 初始化画笔
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mRectF = new RectF();
		mRect = new Rect();
	}

	/**
	 * 设置其他属性
	 */
	public void setOtherProperty(float radius, int paintBackWidth,
			int paintProgressWidth, int arcBackgroundColor, int progressColor) {
		// These values also feed onMeasure, so set them before the view is measured.
		mRadius = radius;
		mBackPaintWidth = paintBackWidth;
		mProPaintWidth = paintProgressWidth;
		mArcBackgroundColor = arcBackgroundColor;
		mProgressColor = progressColor;
	}

	/**
	 * 设置动画数据
	 * 
	 * @param progress
	 *            进度百分比
	 * @param flagName
	 *            标识
	 */
	public void setData(double progress, String flagName) {
		mProgress = progress;
		mFlagName = flagName;
		handler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float maxProgress = getMaxProgress(mProgress); // 旋转最终角度
		// 画外边圆弧，设置矩形左坐标和上坐标。一般是将paint的宽度，右坐标和下坐标是半径两端
		mRectF.set(mProPaintWidth, mProPaintWidth, mRadius * 2 + mProPaintWidth,
				mRadius * 2 + mProPaintWidth);

		// Below the target only the progress arc grows, clockwise from the top. For example, at 25
		// percent the target is 90, so step 51 draws 51 degrees.
		if (mStepProgress < maxProgress) { // 画进度圆弧
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(mProgressColor);
			mPaint.setStrokeWidth(mProPaintWidth);
			canvas.drawArc(mRectF, -90, mStepProgress, false, mPaint);
		} else if (mStepProgress <= 360) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(mProgressColor);
			mPaint.setStrokeWidth(mProPaintWidth);
			canvas.drawArc(mRectF, -90, maxProgress, false, mPaint); // 画进度圆弧

			mPaint.setColor(mArcBackgroundColor);
			mPaint.setStrokeWidth(mBackPaintWidth);
			canvas.drawArc(mRectF, -90 + maxProgress, mStepProgress
					- maxProgress, false, mPaint);
		}

		// 文字百分比
		if (mStepProgress == 360) {
			// Final frame only: the percentage is centred horizontally with its baseline 5 scaled
			// pixels above the radius, and the label's baseline sits 5 scaled pixels plus its own
			// text height below it.
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(getResources().getColor(R.color.progress_color));
			mPaint.setTextSize(getScale() * 14);
			String strtext = NumberFormatPresident.numberFormat(mProgress,
                    "###,##0.0", "%");
			mPaint.getTextBounds(strtext, 0, strtext.length(), mRect);
			int width = mRect.width();
			canvas.drawText(strtext, mProPaintWidth + mRadius - width / 2.0F,
					mRadius - getScale() * 5, mPaint);
			// 标识
			mPaint.setTextSize(getScale() * 12);
			mPaint.setColor(getResources().getColor(
					R.color.textview_text_group_sumpower));
			mPaint.getTextBounds(mFlagName, 0, mFlagName.length(), mRect);
			int widthName = mRect.width();
			int heightName = mRect.height();
			canvas.drawText(mFlagName, mProPaintWidth + mRadius - widthName / 2.0F,
					mRadius + 5 * getScale() + heightName, mPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent's measure specs are ignored; the view is always a square of the diameter plus
		// one progress stroke width on each side.
		setMeasuredDimension((int) (mRadius * 2 + mProPaintWidth * 2),
				(int) (mRadius * 2 + mProPaintWidth * 2));
	}

	private float getScale() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int baseWidth = 480;
		return screenWidth / (float) baseWidth;
	}

	/**
	 * 将进度百分比换算为圆弧角度
	 */
	private float getMaxProgress(double progress) {
		return (float) (progress * 3.6);
	}
}

/*
 * Custom view that animates a pie of up to three colored sectors, with a translucent arc and an
 * opaque white inner disk at the center so it reads as a ring chart. setData turns three fractions
 * into whole-degree sizes for the first two sectors, shifting the rounding remainder onto one of
 * them; the third sector fills whatever angle remains. Half a second later a Handler raises the
 * drawn angle by 10 degrees every 20 ms and redraws until it reaches 360. onDraw fills the sectors
 * clockwise from twelve o'clock and cuts the current one at the animated angle. Radii and colors
 * come from the ThreeCircle XML attributes.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;

public class ThreePartCircle
	extends View
{
	/**
	 * 圆的宽度1
	 */
	private int mOneCircleWidth;
	
	/**
	 * 圆的宽度2
	 */
	private int mTwoCircleWidth;
	
	/**
	 * 圆的宽度3
	 */
	private int mThreeCircleWidth;
	
	/**
	 * 画笔
	 */
	private Paint mPaint;
	
	/**
	 * 圆的颜色1
	 */
	private int mOneCircleColor;
	
	/**
	 * 圆的颜色2
	 */
	private int mTwoCircleColor;
	
	/**
	 * 圆的颜色3
	 */
	private int mThreeCircleColor;
	
	/**
	 * 各自圆的区域
	 */
	private RectF rectF = new RectF();
	/**
	 * 屏幕宽度，按1080的宽度换算尺寸
	 */
	private int mSrcWidth;
	/**
	 * 三个值全为0时外圈轮廓的颜色
	 */
	private int mOutCircleColor;
	
	/**
	 * 中心点圆的半径
	 */
	private int mRadius;
	
	private static final String TAG = "ThreePartCircle";
	
	/**
	 * 运行的角度
	 */
	private int mProgress = 0;
	
	/**
	 * 当三个值全部为0的时候，TRUE
	 */
	private boolean mIsAllZero = false;
	
	/**
	 * Color used for the first sector instead of its usual color while mIsAllZero is true.
	 */
	private int mAllZeroColor;
	
	/**
	 * Runs on the looper of the thread that built the view. Each message 0 adds 10 degrees and,
	 * while the angle is at or under 360, queues the next message 20 ms later. Past 360 the angle
	 * is clamped to 360 and the chain stops. Starting from 0, the angle reaches 360 about 0.7 s
	 * after the first message.
	 */
	private Handler handler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				mProgress += 10;
				if (mProgress <= 360)
				{
					handler.sendEmptyMessageDelayed(0, 20);
					postInvalidate();
				}
				else
				{
					mProgress = 360;
					postInvalidate();
				}
			}
		}
	};
	
	/**
	 * 第一个所占的进度
	 */
	private int mOnePart;
	
	/**
	 * 第二个所占的进度
	 */
	private int mTwoPart;
	
	/**
	 * Sets the angle without redrawing; setData does not reset it, so a fresh sweep from empty
	 * needs setProgress(0) first.
	 */
	public void setProgress(int progress)
	{
		this.mProgress = progress;
	}
	
	public boolean isIsAllZero()
	{
		return mIsAllZero;
	}
	
	/**
	 * Only stored. setData clears it for non-zero data but never sets it, so the all-zero colors
	 * appear only when a caller sets it.
	 */
	public void setIsAllZero(boolean mIsAllZero)
	{
		this.mIsAllZero = mIsAllZero;
	}
	
	public ThreePartCircle(Context context)
	{
		this(context, null);
	}
	
	public ThreePartCircle(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	/**
	 * Loops only over attributes present in the XML; any attribute left out keeps the int field
	 * default of zero, not the fallback values below.
	 */
	public ThreePartCircle(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ThreeCircle, defStyle, 0);
		int n = a.getIndexCount();
		
		for (int i = 0; i < n; i++)
		{
			int attr = a.getIndex(i);
			switch (attr)
			{
				case R.styleable.ThreeCircle_stroke_width1:
					// 默认为10px
					mOneCircleWidth = a.getDimensionPixelSize(attr,
						(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 10, getResources()
							.getDisplayMetrics()));
					break;
				
				case R.styleable.ThreeCircle_stroke_color1:
					// 默认为蓝色
					mOneCircleColor = a.getColor(attr, android.graphics.Color.BLUE);
					break;
				
				case R.styleable.ThreeCircle_stroke_width2:
					// 默认为pix
					mTwoCircleWidth = a.getDimensionPixelSize(attr,
						(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 10, getResources()
							.getDisplayMetrics()));
					break;
				
				case R.styleable.ThreeCircle_stroke_color2:
					// 默认为红色
					mTwoCircleColor = a.getColor(attr, android.graphics.Color.RED);
					break;
				
				case R.styleable.ThreeCircle_stroke_width3:
					// 默认为pix
					mThreeCircleWidth = a.getDimensionPixelSize(attr,
						(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 10, getResources()
							.getDisplayMetrics()));
					break;
				
				case R.styleable.ThreeCircle_stroke_color3:
					// 默认为绿色
					mThreeCircleColor = a.getColor(attr, android.graphics.Color.GREEN);
					break;
				case R.styleable.ThreeCircle_small_circle_radius: // 中间空心圆的半径
					mRadius =
						a.getDimensionPixelSize(attr,
							(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
								.getDisplayMetrics()));
					break;
				
				case R.styleable.ThreeCircle_none_one_color_in_three: // 三个值都为0时的的颜色
					mAllZeroColor = a.getColor(attr, android.graphics.Color.GREEN);
					break;
				
				case R.styleable.ThreeCircle_out_circle_color:
					mOutCircleColor = a.getColor(attr, android.graphics.Color.BLACK);
					break;
				
			}
		}
		// The TypedArray has to be recycled once its values are read.
		a.recycle();
		// Screen width, used by getScaleWidth to scale sizes given for a 1080-px-wide screen.
		mSrcWidth = getResources().getDisplayMetrics().widthPixels;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(2);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The center is the largest radius plus 5 px scaled to the screen, so on a 1080-px screen
		// it sits exactly in the middle of the measured square; e.g. radius 100 gives center 105
		// in a 210 px square.
		try
		{
			/*
			 * 这个是圆的圆心的绝对距离
			 */
			float centre = getMaxValueInThree() + getScaleWidth(5f);

			// Three stages: within the first part only the first sector grows; then the first is
			// full and the second grows; then both are full and the third grows. E.g. with parts
			// 120 and 90 at angle 150, the first spans 120 degrees and the second 30 degrees from
			// start angle 30.
			if (mProgress <= mOnePart)
			{
				/*
				 * 画圆弧,第一个值相对于圆心Y轴，而不是X轴而且是顺时钟方向
				 */
				int color = mOneCircleColor;
				// All-zero data draws one full sector in the all-zero color plus an outline circle
				// at the third radius.
				if (mIsAllZero)
				{
					color = mAllZeroColor;
					
					// 画外面轮廓
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setColor(mOutCircleColor);
					canvas.drawCircle(centre, centre, mThreeCircleWidth, mPaint);
				}
				// Canvas measures angles from three o'clock, so -90 starts the sweep at twelve
				// o'clock, running clockwise.
				drawArc(rectF, centre, mOneCircleWidth, color, -90, mProgress, canvas);
			}
			else if (mProgress <= mOnePart + mTwoPart)
			{
				drawArc(rectF, centre, mOneCircleWidth, mOneCircleColor, -90, mOnePart, canvas);
				drawArc(rectF, centre, mTwoCircleWidth, mTwoCircleColor, mOnePart - 90, mProgress - mOnePart, canvas);
			}
			else if (mProgress <= 360)
			{
				drawArc(rectF, centre, mOneCircleWidth, mOneCircleColor, -90, mOnePart, canvas);
				drawArc(rectF, centre, mTwoCircleWidth, mTwoCircleColor, mOnePart - 90, mTwoPart, canvas);
				drawArc(rectF,
					centre,
					mThreeCircleWidth,
					mThreeCircleColor,
					mOnePart - 90 + mTwoPart,
					mProgress - mOnePart - mTwoPart,
					canvas);
			}
			// Once the sweep is complete, fills the full center disk using the paint as drawArc
			// last left it, which is opaque white fill.
			if (mProgress >= 360)
			{
				canvas.drawCircle(centre, centre, mRadius, mPaint);
			}
		}
		catch (Exception e)
		{
			// Any drawing error is logged instead of propagating, leaving that frame partly drawn.
			Log.e(TAG, "ThreePartCircle error", e);
		}
	}
	
	/**
	 * <p>
	 * 画三段圆弧
	 * @param rectF 圆弧所在的区域
	 * @param centre 圆心坐标
	 * @param circleWidth 圆弧半径
	 * @param three 圆弧颜色
	 * @param i 起始角度
	 * @param progress 扫过的角度
	 * @param canvas 画布
	 */
	
	private void drawArc(RectF rectF, float centre, int circleWidth, int three, int i, int progress, Canvas canvas)
	{
		// The bounding square is centered on the center with the given radius, e.g. center 105 and
		// radius 100 give the square 5 to 205.
		float start = centre - circleWidth;
		float end = centre + circleWidth;
		rectF.set(start, start, end, end);
		mPaint.setAntiAlias(true);// 抗锯齿
		mPaint.setStyle(Paint.Style.FILL); // 设置实心
		mPaint.setStrokeWidth(2);
		mPaint.setColor(three);
		// useCenter true draws a filled pie slice starting at the given angle.
		canvas.drawArc(rectF, i, progress, true, mPaint);
		// 画中央透明小圆
		float smallStart = centre - mRadius;
		float smallEnd = centre + mRadius;
		mPaint.setColor(Color.parseColor("#E4F9FE"));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setAlpha(0x6e);
		// A stroke one eighth of the largest radius wide (12.5 px for radius 100) spreads the
		// translucent arc across both sides of the inner circle's edge.
		mPaint.setStrokeWidth(getMaxValueInThree() / 8f);
		rectF.set(smallStart, smallStart, smallEnd, smallEnd);
		canvas.drawArc(rectF, i, progress, false, mPaint); // 画优弧
		mPaint.setAlpha(0x00);
		// setColor replaces the alpha as well, so this inner slice is drawn opaque white and
		// covers the sector's center.
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(0);
		rectF.set(smallStart, smallStart, smallEnd, smallEnd);
		canvas.drawArc(rectF, i, progress, true, mPaint); // 画扇形
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Square side is twice the largest radius plus 10 px, e.g. 210 for radius 100.
		int width = getMaxValueInThree() * 2 + 10; // 再宽一点
		setMeasuredDimension(width, width);
	}
	
	/**
	 * <p>
	 * 得到三个值中最大的
	 * @return 三个圆宽度中的最大值
	 */
	private int getMaxValueInThree()
	{
		int temp = mOneCircleWidth > mTwoCircleWidth ? mOneCircleWidth : mTwoCircleWidth;
		temp = temp > mThreeCircleWidth ? temp : mThreeCircleWidth;
		return temp;
	}
	
	private float getScaleWidth(float width)
	{
		// Scales a size given for a 1080-px-wide screen, e.g. 5 becomes about 3.33 on a 720-px
		// screen.
		return mSrcWidth / 1080f * width;
	}
	
	/**
	 * <p>
	 * 画出进度动画 <br/>
	 * 每一个值乘以360度，表示需要画角度的比例
	 * @param oneData 第一个值的比例
	 * @param twoData 第二个值的比例
	 * @param threeData 第三个值的比例
	 */
	
	public void setData(float oneData, float twoData, float threeData)
	{
		// Clears the parts and drops pending animation steps, so an earlier sweep stops before the
		// new data is applied.
		mOnePart = 0;
		mTwoPart = 0;
		handler.removeMessages(0);
		if (oneData == 0 && twoData == 0 && threeData == 0)
		{
			// All-zero data gives the first part the whole circle, so onDraw stays in its first
			// stage for the full sweep.
			mOnePart = 360;
			handler.sendEmptyMessageDelayed(0, 500);
		}
		else
		{
			mIsAllZero = false;
			// Fractions become whole degrees by truncation, e.g. 0.333 gives 119.88, truncated to
			// 119.
			int onePart = (int)(oneData * 360); // 如果为0不处理
			int twoPart = (int)(twoData * 360);
			int threePart = (int)(threeData * 360);
			// A non-zero fraction that truncates to 0 degrees is raised to 1, so a tiny share
			// still shows.
			onePart = isLessThanOne(onePart, oneData);
			twoPart = isLessThanOne(twoPart, twoData);
			threePart = isLessThanOne(threePart, threeData);
			int sum = onePart + twoPart + threePart;
			int left = 360 - sum; // 剩下多少没画够
			// Excess example: fractions 0.5, 0.5 and 0.004 give 180, 180 and 1, sum 361 and left
			// -1; the first part is the largest, so it drops to 179.
			if (left < 0)
			{// 多画了，砍掉最大的零头
				int max = Math.max(Math.max(onePart, twoPart), threePart);
				if (onePart == max)
				{
					onePart += left;
				}
				else if (twoPart == max)
				{
					twoPart += left;
				}
			}
			else
			{// 少画了，加最大的零头
				// Shortfall example: 0.333 each gives 119 three times, sum 357 and left 3; the
				// second part is non-zero, so it becomes 122 and the third sector gets the
				// remaining 119 while drawing.
				if (twoPart == 0)
				{
					// With no second part the first part takes the remainder; when both are zero
					// the remainder falls to the third sector.
					if (onePart != 0)
					{
						onePart += left;
					}
				}
				else
				{
					twoPart += left;
				}
			}
			mTwoPart = twoPart;
			mOnePart = onePart;
			// The sweep starts half a second later through the handler.
			handler.sendEmptyMessageDelayed(0, 500); // 延迟半秒画
		}
	}

	/**
	 * Returns partValue, raised to at least 1 when initValue is non-zero; e.g. (0, 0.001f) gives 1
	 * and (0, 0f) gives 0.
	 */
	private int isLessThanOne(int partValue, float initValue)
	{
		// initValue!=0时，如果partValue不足1度，partValue为1度
		if (initValue != 0 && partValue < 1)
		{
			partValue = 1;
		}
		// 如果partValue不足1度，return 1，否则return partValue
		return initValue != 0 ? (partValue < 1 ? 1 : partValue) : partValue;
	}

}

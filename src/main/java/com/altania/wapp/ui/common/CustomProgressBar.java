/*
 * Draws a ring split into three coloured arcs over a background ring, and animates each arc from
 * zero up to its share of the circle. setArrayData turns three ratios into target angles out of
 * 357 degrees and queues one message per arc. The Handler then grows each arc by a fortieth of its
 * target every 30 ms and calls postInvalidate, so onDraw repaints from the current angles in
 * arrayData. onDraw paints the background, then the first, second and third arcs with one-degree
 * gaps between them, and finally a full ring when only one angle is non-zero.
 */
package com.altania.wapp.ui.common;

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
import android.view.MotionEvent;
import android.view.View;

import com.altania.wapp.R;

/**
 * 
 * 由三段圆弧组成的环形自定义进度条<br/>
 */
public class CustomProgressBar extends View
{
	/**
	* 标识第一个圆弧
	*/
	private static final int FIRST_DATA = 0;
	
	/**
	* 标识第二个圆弧
	*/
	private static final int SECOND_DATA = 1;
	
	/**
	* 标识第三个圆弧
	*/
	private static final int THIRD_DATA = 2;
	
	/**
	 * 圆弧总长度
	 */
	private static final double ALL_ANGLE = 357;
	
	/**
	 * 实现动画要拆分次数
	 */
	private static final int EVERY_COPIES = 40;
	
	/**
	 * 发送使用handler移动圆弧的延迟时间
	 */
	private static final int SEND_TIME = 30;
	
	/**
	 * 画笔
	 */
	private Paint mPaint;

	/**
	 * 圆弧数量
	 */
	private int number = 3;

	/**
	 * 三个弧度的目标值缓存
	 */
	private double[] arrayDataCaches;
	
	/**
	 * 三个弧度改变值
	 */
	private double[] arrayData;

	/**
	 * 背景圆环颜色
	 */
	String mBackGroundColor = "#F0F0F0";

	/**
	 * 背景颜色，默认白色
	 */
	private int mBackColor = Color.WHITE;

	/**
	 * 圆环宽度
	 */
	private int mCircleWidth;

	/**
	 * 第一个弧度颜色
	 */
	private int mFirstColor;

	/**
	 * 第二个弧度颜色
	 */
	private int mSecondColor;

	/**
	 * 第三个弧度颜色
	 */
	private int mThirdColor;

	/**
	 * 驱动圆弧动画的Handler
	 */
	private Handler mHandler = new Handler()
	{

		// The message's what field is the arc index, so the three arcs step independently. Each
		// message moves one arc a single step and, through dynamicAdd, queues the next step for
		// that arc only.
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case FIRST_DATA:
					arrayData[FIRST_DATA] = dynamicAdd(arrayData[FIRST_DATA], arrayDataCaches[FIRST_DATA], FIRST_DATA);
					break;

				case SECOND_DATA:
					arrayData[SECOND_DATA] = dynamicAdd(arrayData[SECOND_DATA], arrayDataCaches[SECOND_DATA],
							SECOND_DATA);
					break;

				case THIRD_DATA:
					arrayData[THIRD_DATA] = dynamicAdd(arrayData[THIRD_DATA], arrayDataCaches[THIRD_DATA], THIRD_DATA);
					break;
					
				default:
					break;
			}

		}

		/**
		 * 这个方法就是让圆弧动起来<br/>
		 * @param arrayDate 当前弧度
		 * @param tem 目标弧度
		 * @param i 圆弧标识
		 * @return 新的弧度
		 */
		private double dynamicAdd(double arrayDate, double tem, int i)
		{
			if (arrayDate < tem)
			{
				// The step is a fixed fraction of the target, so every arc takes about 40 ticks
				// whatever its size. For example, a target of 178.5 grows 4.4625 per tick; when
				// less than one step remains, the value snaps to the target instead of
				// overshooting.
				double cover = tem / EVERY_COPIES;
				double last = tem - arrayDate;
				if (last < cover)
				{
					arrayDate = tem;
				}
				else
				{
					arrayDate = arrayDate + cover;
				}
				postInvalidate();
				// The tick that reaches the target still queues one more; that tick finds the
				// angle no longer below the target and ends the chain. A target of 0 ends it on
				// the first message.
				mHandler.sendEmptyMessageDelayed(i, SEND_TIME);
			}
			return arrayDate;
		}

	};

	/**
	 * 设置背景颜色
	 * @param mBackGroundColor 背景色
	 */
	public void setmBackGroundColor(String mBackGroundColor)
	{
		this.mBackGroundColor = mBackGroundColor;
	}

	/**
	 *
	 * @param context
	 * @param attrs
	 */
	public CustomProgressBar(Context context,AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * 设置弧度，//获取最大弧度*所占的比例
	 * @param data 三个比例值0-1
	 */
	public void setArrayData(double[] data)
	{
		// The arrays are replaced, so every arc restarts at zero. data needs at least three
		// values, expected between 0 and 1. For example, {0.5, 0.3, 0.2} gives 178.5, 107.1 and
		// 71.4, which with three one-degree gaps fill 360.
		arrayDataCaches = new double[3];
		arrayData = new double[3];
		for(int i=0;i<number;i++)
		{
			arrayDataCaches[i]=data[i]*ALL_ANGLE;
		}
		postInvalidate();
		// Pending ticks from an earlier call are dropped first; otherwise an old chain and the new
		// one would both step the same arc.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessageDelayed(FIRST_DATA, 500);
		mHandler.sendEmptyMessageDelayed(SECOND_DATA, 500);
		mHandler.sendEmptyMessageDelayed(THIRD_DATA, 500);
	}

	/**
	 * 重置三个弧度的值
	 */
	public void onReset()
	{
		// Both arrays become zeros, so onDraw shows the all-zero state. Queued messages are not
		// removed, but any pending tick now meets a target of 0 and stops.
		arrayDataCaches = new double[3];
		arrayData = new double[3];
		for(int i=0;i<number;i++)
		{
			arrayDataCaches[i]=0;
		}
		postInvalidate();
		mHandler.sendEmptyMessageDelayed(FIRST_DATA, 500);
		mHandler.sendEmptyMessageDelayed(SECOND_DATA, 500);
		mHandler.sendEmptyMessageDelayed(THIRD_DATA, 500);
	}

	/**
	 * @param context
	 */
	public CustomProgressBar(Context context)
	{
		this(context, null);
	}

	/**
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		// 获取颜色
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomProgressBar, defStyle, 0);
		// getIndexCount covers only attributes actually set, so an absent one leaves its field at
		// its initial value: 0 for the width and arc colours, white for mBackColor.
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++)
		{
			int attr = a.getIndex(i);
			switch (attr)
			{
				// The cases are positions within R.styleable.CustomProgressBar: 0 is the ring
				// width, 1 the background colour, and 2 to 4 the first, second and third arc
				// colours.
				case 0:
					// With COMPLEX_UNIT_PX, applyDimension returns 20 unchanged, so this fallback
					// is 20 raw pixels.
					mCircleWidth = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics()));
					break;
				case 2:
					mFirstColor = a.getColor(attr,
							getResources().getColor(R.color.n_net_ele_quan));
					break;
				case 1:
					mBackColor = a.getColor(attr, Color.WHITE);
					break;
				case 3:
					mSecondColor = a.getColor(attr,
							getResources().getColor(R.color.customprogressbar_secondcolor));
					break;
				case 4:
					mThirdColor = a.getColor(attr,
							getResources().getColor(R.color.customprogressbar_thirdcolor));
					break;
				default:
					break;
			}
		}
		a.recycle();
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		mPaint = new Paint();
		// The width sets both centre coordinates. The radius keeps half the stroke plus 5 px
		// inside the view: width 200 with stroke 20 gives centre 100 and radius 85, so the stroke
		// spans 5 to 195.
		int centre = getWidth() / 2; 
		int radius = centre - mCircleWidth / 2 - 5; 

		mPaint.setStrokeWidth(mCircleWidth); 
		mPaint.setAntiAlias(true); 
		mPaint.setStyle(Paint.Style.STROKE);
		//使用RectF定义一个圆弧的长方形
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius); 
		// A non-white mBackColor from the attributes overrides the colour string. parseColor
		// throws IllegalArgumentException on a string it cannot parse.
		mPaint.setColor(Color.parseColor(mBackGroundColor));
		
		if(mBackColor!=Color.WHITE)
		{
			mPaint.setColor(mBackColor);
		}
		canvas.drawArc(oval, 0, 360, false, mPaint);
		if (arrayData != null)
		{
			if (arrayData[FIRST_DATA] > 0) // 设置圆弧颜色
			{
				// Called only when the first arc is positive; its output lies beneath the first
				// arc drawn next.
				chargeBelowOneDegree(canvas, oval); //设置特殊情况色
				mPaint.setColor(mFirstColor);
				canvas.drawArc(oval, 0, (float) arrayData[FIRST_DATA], false, mPaint);
			}

			// Order matters: later arcs start where earlier ones end, and setOnlyOneColor runs
			// last so its full ring covers the others when only one angle is non-zero.
			setSecondCircleColor(canvas, oval);
			setThirdCircleColor(canvas, oval);
			setOnlyOneColor(canvas, oval);
		}
	}

	/**
	 * 设置动画 只有一种颜色时
	 * @param canvas
	 * @param oval
	 */
	private void setOnlyOneColor(Canvas canvas, RectF oval)
	{
		//只有第三个动画有值，第一、第二没有值，则显示第三个颜色的全圆
		if (arrayData[FIRST_DATA] == 0 && arrayData[SECOND_DATA] == 0 && arrayData[THIRD_DATA] != 0)
		{
			mPaint.setColor(mThirdColor);
			canvas.drawArc(oval, 0, 360, false, mPaint);
		}
		//只有第一个动画有值，第二、第三没有值，则显示第一个颜色的全圆
		else if (arrayData[FIRST_DATA] != 0 && arrayData[SECOND_DATA] == 0 && arrayData[THIRD_DATA] == 0)
		{
			mPaint.setColor(mFirstColor);
			canvas.drawArc(oval, 0, 360, false, mPaint);
		}
		//只有第二个动画有值，第一、第三没有值，则显示第二个颜色的全圆
		else if (arrayData[FIRST_DATA] == 0 && arrayData[SECOND_DATA] != 0 && arrayData[THIRD_DATA] == 0)
		{
			mPaint.setColor(mSecondColor);
			canvas.drawArc(oval, 0, 360, false, mPaint);
		}
		//三个都是0表示不显示颜色，此时会显示背景颜色的圆弧
		else if (arrayData[FIRST_DATA] == 0 && arrayData[THIRD_DATA] == 0 && arrayData[SECOND_DATA] == 0)
		{
			// With all angles zero, the ring is repainted in mBackColor over the mBackGroundColor
			// ring.
			mPaint.setColor(mBackColor);
			canvas.drawArc(oval, 0, 360, false, mPaint);
		}
	}

	/**
	 * 设置第三种颜色
	 * @param canvas
	 * @param oval
	 */
	private void setThirdCircleColor(Canvas canvas, RectF oval)
	{
		// The third arc starts one degree past each earlier arc's end, and its sweep fills the
		// ring up to 359 degrees. Its own angle only decides whether it is drawn. For example,
		// with 178.5 and 107.1 it starts at 287.6 and sweeps 71.4.
		mPaint.setColor(mThirdColor);
		//三个动画都有数值，则第三个圆弧应该从前两个圆弧后面隔开2度角开始画，
		//长度为360减去前两者的弧度。
		if (arrayData[THIRD_DATA] > 0 && arrayData[FIRST_DATA] > 0 && arrayData[SECOND_DATA] > 0)
		{
			//前两者的值为  double型  表示开始的弧度，所以 （360-double的值）表示剩下的值动画，-3表示去掉圆弧之间的间隙
			//避免两个圆弧中间有缝隙
			canvas.drawArc(
					oval ,
					(float)(0+arrayData[FIRST_DATA]+arrayData[SECOND_DATA] + 2), 
					(float) (360 - arrayData[SECOND_DATA] - arrayData[FIRST_DATA]-3), false,
					mPaint);
		}
		//第一动画没有数值，则第三个圆弧应该从第二个圆弧后面隔开1度角开始画，
		//长度为360减去第二个弧度。
		//避免两个圆弧中间有缝隙
		else if (arrayData[THIRD_DATA] > 0 && arrayData[FIRST_DATA] <= 0 && arrayData[SECOND_DATA] > 0)
		{
			canvas.drawArc(
					oval, 
					(float) (0 + arrayData[SECOND_DATA] + 1),
					(float) (360 - arrayData[SECOND_DATA] - 2), false,
					mPaint);
		}
		//第二动画没有数值，则第三个圆弧应该从第一个圆弧后面隔开1度角开始画，
		//长度为360减去第一个弧度。
		//避免两个圆弧中间有缝隙
		else if (arrayData[THIRD_DATA] > 0 && arrayData[FIRST_DATA] > 0 && arrayData[SECOND_DATA] <= 0)
		{
			canvas.drawArc(
					oval, 
					(float) (0 + arrayData[FIRST_DATA] + 1),
					(float) (360 - arrayData[SECOND_DATA] - arrayData[FIRST_DATA]-2), false,
					mPaint);
		}
		//第一、第二动画都没有数值，则显示一个全圆
		else if (arrayData[THIRD_DATA] > 0 && (arrayData[FIRST_DATA] + arrayData[SECOND_DATA]) == 0)
		{
			canvas.drawArc(oval, 0, 360, false, mPaint);
		}
	}

	/**
	 *  设置圆圆弧的第二种颜色显示
	 * @param canvas
	 * @param oval
	 */
	private void setSecondCircleColor(Canvas canvas, RectF oval)
	{
		mPaint.setColor(mSecondColor);
		//第一第二都是有数值的情况下，第二个圆弧只有划过一度角，才能避免很中间的缝隙，使圆滑一致。
		//1表示加上划过一度角
		if (arrayData[SECOND_DATA] > 0 && arrayData[FIRST_DATA] > 0)
		{
			// The second arc starts one degree after the first ends and sweeps its own angle; for
			// example, 178.5 and 107.1 give 179.5 to 286.6.
			canvas.drawArc(
					oval , 
					(float) (0 + arrayData[FIRST_DATA] + 1),
					(float) arrayData[SECOND_DATA],
			false, mPaint);
		}
		//第一位没有数值，画第二个圆弧时不需要加一度的间隙，因为他没有画第一条弧线，就没有间隙，所以只画弧度长度即可
		else if (arrayData[SECOND_DATA] > 0 && arrayData[FIRST_DATA] <= 0)
		{
			canvas.drawArc(
					oval , 
					(float) (0 + arrayData[FIRST_DATA]),
					(float) arrayData[SECOND_DATA],
					false, mPaint);
		}

	}

	
	private void chargeBelowOneDegree(Canvas canvas, RectF oval)
	{
		// Acts when the second and/or third angle is in (0, 1]. It lays the first colour up to 355
		// or 357 degrees, then adds one-degree slivers of the others between 356 and 359.
		if (arrayData[SECOND_DATA] <= 1 && arrayData[SECOND_DATA] > 0 && arrayData[THIRD_DATA] <= 1 && arrayData[THIRD_DATA] > 0)
		{
			mPaint.setColor(mFirstColor);
			canvas.drawArc(oval, 0, (float) 355, false, mPaint);
			mPaint.setColor(mSecondColor);
			canvas.drawArc(oval, 356, (float) 1, false, mPaint);
			mPaint.setColor(mThirdColor);
			canvas.drawArc(oval, 358, (float) 1, false, mPaint);
		}
		else if (arrayData[SECOND_DATA] <= 1 && arrayData[SECOND_DATA] > 0 && arrayData[THIRD_DATA] == 0)
		{
			mPaint.setColor(mFirstColor);
			canvas.drawArc(oval, 0, (float) 357, false, mPaint);
			mPaint.setColor(mSecondColor);
			canvas.drawArc(oval, 358, (float) 1, false, mPaint);
		}
		else if (arrayData[THIRD_DATA] <= 1 && arrayData[THIRD_DATA] > 0 && arrayData[SECOND_DATA] == 0)
		{
			mPaint.setColor(mFirstColor);
			canvas.drawArc(oval, 0, (float) 357, false, mPaint);
			mPaint.setColor(mThirdColor);
			canvas.drawArc(oval, 358, (float) 1, false, mPaint);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning false on ACTION_DOWN declines the gesture, so the rest of that touch goes to
		// the parent, not this view.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			return false;
		}
		return super.onTouchEvent(event);
	}
}

/*
 * Shows one station's energy-saving report as an animated two-line chart with a table below it.
 * Each resume calls getEVMData, which sends an ENVIRONMENT request through OperationMgr for the
 * current statisticUnit. The handler field receives the EvmRetMsg, drops replies for a period no
 * longer selected, and otherwise turns the CO2 and coal series into arrays. It then derives one
 * shared maximum and the x labels, redraws the chart through createReport and passes the rows to
 * EnvironmentReportAdapter. Period tabs change statisticUnit and request again, and onPause
 * cancels pending tasks.
 */
package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altania.ui.overlayview.animationview.AnimationLine;
import com.altania.ui.overlayview.animationview.AnimationLineListener;
import com.altania.ui.overlayview.common.CanvasCoordinate;
import com.altania.ui.overlayview.common.ValuePoint;
import com.altania.ui.overlayview.coordinateview.SidewaysView;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.business.operation.EvmRetMsg;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.business.operation.OptMsgHead;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

public class EnvironmentReportActivity extends KpiBaseActivity implements View.OnClickListener
{
	private final static String TAG = "EnvironmentReportActivity";

	/*************节能环保界面的组件*************/
	private Context mContext;

	private ImageView mBack;

	private TextView mTitle;

	private TextView mUpdateTime;

	private TextView mReportCallOut;

	private TextView mReportValue1;

	private TextView mReportValue2;

	private RelativeLayout mChartLayout;

	private SidewaysView mCoordinateView;

	private AnimationLine mCo2Line;

	private AnimationLine mCoalLine;

	private EnvironmentReportAdapter mAdapter;

	/*************工具*************/

	private OperationMgr mOperationMgr;

	private CustomProgressDialogManager mCustomProgressDialogManager;

	/*************电站与时段参数*************/

	private String mStationId;

	/**
	 * Read once, when the activity object is built; later changes to the stored center address are
	 * not seen by this screen.
	 */
	private String mUrl = SvrVarietyLocalData.getInstance().getCenterIP();

	/**
	 * MONTH is the unit onClick gives the year tab, so the first request matches that tab.
	 */
	private StatisticUnit statisticUnit = StatisticUnit.MONTH;//初始为月

	private ScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.environment_report_layout);

		mContext = this;
		init();//调用父类方法,初始化控件
		mCustomProgressDialogManager = new CustomProgressDialogManager(mContext);
		// 获取功能模块请求管理模块实例
		mOperationMgr = OperationMgr.getInstance();

		mChartLayout = (RelativeLayout) findViewById(R.id.common_ly_report);

		mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
		mTitle.setText(getResources().getString(R.string.environment_report));
		mUpdateTime = (TextView) findViewById(R.id.tv_common_time);

		TextView legend_Co2 = (TextView) findViewById(R.id.tv_legend_co2_emission);
		mReportCallOut = (TextView) findViewById(R.id.tv_report_callout);
		mReportValue1 = (TextView) findViewById(R.id.tv_left_value_1);
		mReportValue2 = (TextView) findViewById(R.id.tv_left_value_2);
		// 处理二氧化碳单位的上下标
		legend_Co2.setText(com.altania.wapp.platform.util.Utils.str2SubscriptSpan(getResources().getString(
				R.string.co2_emission_no_unit), 2, 3, 0.5f));

		// 设置列表与图形一体的样式
		ImageView headShare = (ImageView) findViewById(R.id.head_menu);
		headShare.setBackgroundResource(R.drawable.icon_share_whitecolor);
		headShare.setOnClickListener(this);
		mDayPeriod.setOnClickListener(this);
		mMonthPeriod.setOnClickListener(this);
		mYearPeriod.setOnClickListener(this);
		mAllPeriod.setOnClickListener(this);

		ProfitListView listView = (ProfitListView) findViewById(R.id.lv_table);
		// Keeps the list from taking focus while it sits inside the ScrollView.
		listView.setFocusable(false);
		mScrollView = (ScrollView) findViewById(R.id.sl_scrollview);
		mAdapter = new EnvironmentReportAdapter(this);
		listView.setAdapter(mAdapter);

		// 处理一个时段的第一行之间的分割线
		mGap2.setVisibility(View.INVISIBLE);
		mGap3.setVisibility(View.INVISIBLE);

		// Passed as is into every request; it is null if the intent carries no such extra.
		mStationId = getIntent().getStringExtra("OPERATION_ID");

		mCoordinateView = new SidewaysView(this);
		mCo2Line = new AnimationLine(this);
		mCoalLine = new AnimationLine(this);

		// 添加子控件到动画布局
		mChartLayout.removeAllViews();
		mChartLayout.addView(mCoordinateView);
		mChartLayout.addView(mCo2Line);
		mChartLayout.addView(mCoalLine);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Utils.umengOnResume(this);

		// Returns to the top on each resume, before fresh data is requested.
		mScrollView.smoothScrollTo(0, 0);
		getEVMData();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Utils.umengOnPause(this);
		// Stops every task of the shared OperationMgr while paused, and onResume requests the data
		// again.
		OperationMgr.getInstance().cancelAllTask();
	}

	/**
	* 获取节能环保曲线图相关数据
	*/
	private void getEVMData()
	{
		// The dialog keeps a counter: plus is called once per request and decrease once per reply
		// in handleMessage.
		mCustomProgressDialogManager.show();
		mCustomProgressDialogManager.plus();
		Log.i(TAG, "ready to request environment");
		boolean ret = mOperationMgr.request(handler, mUrl, new OptMsgHead(ReqType.ENVIRONMENT,
				statisticUnit, mStationId, System.currentTimeMillis()));
		// When request reports it could not send, the counter is lowered here, because
		// handleMessage is the only other place that lowers it.
		if (!ret)
		{
			mCustomProgressDialogManager.decrease();
		}
		Log.i(TAG, "EVM " + statisticUnit.name() + " data request already send");
	}

	@Override
	public void onClick(View v)
	{
		// Each tab asks for the next finer unit: day gives HOUR, month gives DAY, year gives MONTH
		// and all gives YEAR.
		switch (v.getId())
		{
			case com.huadian.wind.R.id.back:
				finish();
				break;
			case R.id.head_menu:
				View top = findViewById(R.id.id_top);
				Utils.showShareDialog(mContext, top, mScrollView);
				break;
			case R.id.tv_time_period_day:
				statisticUnit = StatisticUnit.HOUR;
				setCurPeriod(mDayPeriod, mDayPeriodImg);
				mGap1.setVisibility(View.INVISIBLE);
				getEVMData();
				break;
			case R.id.tv_time_period_month:
				statisticUnit = StatisticUnit.DAY;
				setCurPeriod(mMonthPeriod, mMonthPeriodImg);
				mGap1.setVisibility(View.INVISIBLE);
				mGap2.setVisibility(View.INVISIBLE);
				getEVMData();
				break;
			case R.id.tv_time_period_year:
				statisticUnit = StatisticUnit.MONTH;
				setCurPeriod(mYearPeriod, mYearPeriodImg);

				mGap2.setVisibility(View.INVISIBLE);
				mGap3.setVisibility(View.INVISIBLE);
				getEVMData();
				break;
			case R.id.tv_time_period_all:
				statisticUnit = StatisticUnit.YEAR;
				setCurPeriod(mAllPeriod, mAllPeriodImg);
				mGap3.setVisibility(View.INVISIBLE);
				getEVMData();
				break;
		}
	}

	/**
	 * Created as the activity is built, so handleMessage runs on the main thread and may touch
	 * views directly.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 请求返回,减少计数
			mCustomProgressDialogManager.decrease();
			if (msg.obj instanceof EvmRetMsg)
			{
				EvmRetMsg bizRet = (EvmRetMsg) msg.obj;
				// If the user switches tabs while a request is in flight, the earlier OK reply
				// carries the old unit and is dropped here. The later reply then fills the screen.
				if (ServerRet.OK == bizRet.getRetCode() && statisticUnit != bizRet.getStatisticUnit())
				{
					Log.i(TAG, "EvmRetMsg for a previous period is ignored");
				}
				else if (ServerRet.OK == bizRet.getRetCode())
				{
					try
					{
						Log.i(TAG, "EvmRetMsg is parsing");
						double[] Co2E = com.altania.wapp.platform.util.Utils
								.getPoint2DoubleArray(bizRet.getReductionCO2());
						double[] CoalS = com.altania.wapp.platform.util.Utils
								.getPoint2DoubleArray(bizRet.getReductionCoal());
						double maxValue_co2 = Utils.getMaxFromArray(Co2E);
						double maxValue_coal = Utils.getMaxFromArray(CoalS);
						// One maximum for both series, so the axes and both lines share the same
						// vertical scale.
						double maxValue = (maxValue_co2 > maxValue_coal) ? maxValue_co2
								: maxValue_coal;
						// Labels are sized to the longer series: 12 CO2 points and 10 coal points
						// give 12 labels.
						int tempLen = Co2E.length > CoalS.length ? Co2E.length : CoalS.length;
						String[] xData = handleUnit(tempLen);

						// 左上角的最大值
						mReportCallOut.setText(NumberFormatPresident.numberFormatGt(maxValue,
								"###,##0.00", "###,##0.00",
								getResources().getString(R.string.environment_unit)));

						// 为主坐标轴说明设置刻度
						Utils.setCalibration2(mContext, mReportValue1, mReportValue2, maxValue);

						// 处理坐标轴数据显示的排列顺序
						if (StatisticUnit.YEAR == statisticUnit)
						{
							// Only YEAR data is reversed, after the maximum and the labels are
							// taken, since neither depends on order. Both the chart and the table
							// receive the reversed arrays.
							Co2E = Utils.reverseIntArray(Co2E);
							CoalS = Utils.reverseIntArray(CoalS);
						}
						// The reply's unit equals statisticUnit here, because replies for another
						// unit were filtered out above.
						createReport(bizRet.getStatisticUnit(), Co2E, CoalS, maxValue);
						mUpdateTime.setText(com.altania.wapp.platform.util.Utils
								.getFormatTimeYYMMDDHHmmss2(Utils.timeServerToMobile(bizRet
										.getUpdataTime())));
						// 装入列表实体类
						mAdapter.setData(com.altania.wapp.ui.common.Utils.transItems(xData,
								getResources().getStringArray(R.array.time_period_key), Co2E,
								CoalS), statisticUnit);
					} catch (Exception e)
					{
						// Any parse or view error is only logged, so the screen can stay partly
						// updated.
						Log.e(TAG, "fatal error", e);
					}
				}
				else if (ServerRet.CLIENT_ABORT_REQUEST == bizRet.getRetCode())
				{
					Log.i(TAG, "CLIENT_ABORT_REQUEST");
				}
				else
				{
					Log.i(TAG, "load_data_failed");
				}
			}
		}

		/**
		 * 子方法：画图
		 * @param time
		 * @param Co2E
		 * @param CoalS
		 * @param maxValue
		 */
		private void createReport(StatisticUnit time, double[] Co2E, double[] CoalS, double maxValue)
		{
			// The duration comes from the CO2 series only, and the coal line reuses it so both
			// lines animate together.
			long duration = com.altania.wapp.platform.util.Utils.getAnimationDuration(
					com.altania.wapp.platform.util.Utils.getValidIndex(Co2E), Co2E.length);
			//画图开始
			float staticPadLeft = Utils.getScaleWidth(EnvironmentReportActivity.this, 0.0f);
			float staticPadTop = Utils.getScaleHeight(EnvironmentReportActivity.this, 25.0f);
			float staticPadBottom = Utils.getScaleHeight(EnvironmentReportActivity.this, 28.0f);
			// 绘制横坐标及分割线
			mCoordinateView.setAnimationPadding(staticPadLeft, staticPadTop, staticPadLeft,
					staticPadBottom);
			mCoordinateView.setMaxValueY((float) maxValue);
			mCoordinateView.setPointLength(Co2E.length);
			mCoordinateView.setLineSize(0.5f);
			mCoordinateView.setLineColor(getResources().getColor(R.color.line_color));
			// Uses the axis adapter from ProfitReportActivity, built for the reply's unit.
			ProfitReportActivity.CoordinateAdapter coordinateAdapter = new ProfitReportActivity.CoordinateAdapter(time);
			mCoordinateView.setCoordinateAdapter(coordinateAdapter);
			mCoordinateView.setTextColor(getResources().getColor(
					R.color.textview_text_group_sumpower));
			mCoordinateView.invalidate();
			// 二氧化碳减排曲线
			mCo2Line.setAnimationPadding(staticPadLeft, staticPadTop, staticPadLeft,
					staticPadBottom);
			mCo2Line.setMaxValueY((float) maxValue);
			// Both lines start after the same 500 ms delay.
			mCo2Line.setAnimationStartDelay(500L);
			mCo2Line.setAnimationDuration(duration);
			mCo2Line.setPaintColor(getResources().getColor(R.color.line2_color));
			mCo2Line.setAnimationLineListener(mAnimationCo2LineListener);
			mCo2Line.setLinesValues(Co2E);
			// 节约标准煤曲线
			mCoalLine.setAnimationPadding(staticPadLeft, staticPadTop, staticPadLeft,
					staticPadBottom);
			mCoalLine.setMaxValueY((float) maxValue);
			mCoalLine.setAnimationStartDelay(500L);
			mCoalLine.setAnimationDuration(duration);
			mCoalLine.setPaintColor(getResources().getColor(R.color.line_color));
			mCoalLine.setAnimationLineListener(mAnimationCoalLineListener);
			mCoalLine.setLinesValues(CoalS);
		}
	};

	/**
	 * 二氧化碳减排量的监听器
	 */
	private AnimationLineListener mAnimationCo2LineListener = new AnimationLineListener()
	{
		@Override
		public void onDrawPoint(AnimationLine animationline, Canvas canvas,
				CanvasCoordinate canvasCoordinate, ValuePoint valuePoint, int index, Paint paint,
				double value)
		{
			// CO2 points are drawn as triangles in the CO2 line colour with white, which sets them
			// apart from the coal rings.
			com.altania.ui.overlayview.common.Utils.drawTriangle(canvas, canvasCoordinate,
					new Path(), valuePoint, animationline.getPointRadius(), paint,
					animationline.getRingWidth(), getResources().getColor(R.color.line2_color),
					Color.WHITE);
		}

		@Override
		public boolean isPointEnable(int index, double value)
		{
			// Points whose value isDoubleMinValue reports as the minimum are not drawn.
			return !Utils.isDoubleMinValue(value);
		}
	};

	/**
	 * 节约标准煤的监听器
	 */
	private AnimationLineListener mAnimationCoalLineListener = new AnimationLineListener()
	{
		@Override
		public void onDrawPoint(AnimationLine animationLine, Canvas canvas,
				CanvasCoordinate canvasCoordinate, ValuePoint valuePoint, int index, Paint paint,
				double value)
		{
			//绘制圆环
			com.altania.ui.overlayview.common.Utils.drawRingCircular(canvas, paint, valuePoint,
					animationLine.getPointRadius(), animationLine.getRingWidth(),
					getResources().getColor(R.color.line_color), Color.WHITE);
		}

		@Override
		public boolean isPointEnable(int index, double value)
		{
			// Uses the same rule as the CO2 line, so both lines skip the same kind of value.
			return !Utils.isDoubleMinValue(value);
		}
	};

	/*****************************************
	* 单位日期的转换
	******************************************/

	/**
	* 将屏幕绘制上的单位进行分时段转换处理
	* @param len
	* @return
	*/
	private String[] handleUnit(int len)
	{
		// If statisticUnit matches none of the branches, the result is an array of len nulls.
		String[] x_axis = new String[len];
		if (StatisticUnit.DAY == statisticUnit || StatisticUnit.MONTH == statisticUnit)
		{
			// 日
			x_axis = handleDayMonth(len);
		}
		if (StatisticUnit.HOUR == statisticUnit)
		{
			// 小时
			x_axis = handleHours(len);
		}
		if (StatisticUnit.YEAR == statisticUnit)
		{
			// 年
			x_axis = handleYear(len);
		}

		return x_axis;
	}

	/**
	 * 辅助方法：日、月
	 * @param len
	 * @return
	 */
	private String[] handleDayMonth(int len)
	{
		String[] day = new String[len];
		for (int i = 0; i < len; i++)
		{
			// Day numbers start at 1, so len 3 gives "1", "2", "3".
			day[i] = "" + (i + 1);
		}
		return day;
	}

	/**
	 * 辅助方法：小时
	 * @param len
	 * @return
	 */
	private String[] handleHours(int len)
	{
		String[] hours = new String[len];
		for (int i = 0; i < len; i++)
		{
			// Hours start at 0, so len 3 gives "0", "1", "2".
			hours[i] = "" + i;
		}
		return hours;
	}

	/**
	 * 辅助方法：年
	 * @param len
	 * @return
	 */
	private String[] handleYear(int len)
	{
		String[] year = new String[len];
		int nowYear = Integer.parseInt(com.altania.wapp.platform.util.Utils.getNowYear());
		// The labels end at the current year: len 3 starts at nowYear - 2 and covers three
		// consecutive years.
		int nowYearStart = nowYear - len + 1;
		for (int i = 0; i < len; i++)
		{
			year[i] = nowYearStart + i + "";
			//由于横坐标已经显示了单位,这里单位非必要项,仅显示时间即可
			year[i] = year[i].substring(2);
		}
		return year;
	}

	@Override
	protected void onDestroy()
	{
		// The dialog can still be showing if a reply never came, so it is dismissed before the
		// activity goes away.
		if (null != mCustomProgressDialogManager && mCustomProgressDialogManager.isShowing())
		{
			mCustomProgressDialogManager.dismiss();
		}
		super.onDestroy();
	}
}

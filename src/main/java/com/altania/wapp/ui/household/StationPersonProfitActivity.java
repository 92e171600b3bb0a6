/*
 * Shows one station's earnings history as an animated bar chart and as a table, switchable between
 * day, month and year views. Each onResume and each radio-button change calls request(), which
 * shows a progress dialog, clears the old data and asks HouseholdKpiProvider for the report with
 * the current unit. The reply comes back to mHandler, which either draws it through
 * setHistoryReportData or sets the failure flag. The radio group and the three-page pager are kept
 * in step in both directions. Every page's list shares one list adapter, so all pages show the
 * same rows.
 */
package com.altania.wapp.ui.household;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.ui.overlayview.animationview.AnimationBar;
import com.altania.ui.overlayview.coordinateview.BaseCoordinate;
import com.altania.ui.overlayview.coordinateview.SidewaysView;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.household.HouseholdKpiProvider;
import com.altania.wapp.business.household.HouseholdReqType;
import com.altania.wapp.business.household.StationProfitHisReportInfo;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.language.WappLanguage;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class StationPersonProfitActivity extends Activity implements
		View.OnClickListener, NoPreviewViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "StationPersonPowerReportActivity";
	private TextView mTvTitle;
	private TextView mTvRight;
	private ImageView mIvBack;
	private View view;
	private TextView mProfitValue1;
	private TextView mProfitValue2;
	private TextView mProfitValueMax;
	private TextView mTvOne;
	private TextView mTvTwo;
	private TextView mLogTvOne;
	private TextView mLogTvTwo;
	private ImageView mIOne;
	private ImageView mITwo;
	private RadioGroup mRadioGroup;
	private ListView mListView;
	private ImageView mIvOne;
	private ImageView mIvTwo;
	private ImageView mIvThree;
	private RelativeLayout mRelativeLayout;
	private BaseCoordinate mBaseBarCoordinate;
	private AnimationBar mAnimationPowerBar;
	private AnimationBar mAnimationRadaintBar;
	private RelativeLayout mRelativeLayoutTop;
	private TextView mTvLeft;
	
	private CustomProgressDialogManager mCustomProgressDialogManager;
	private NoPreviewViewPager mViewPager;
	private MListViewAdpter mAdpter;
	/**
	 * Resolved once, when the activity is built, from locally stored server settings for the
	 * personal-app right.
	 */
	private String requestUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_PERSONAL);
	private String mSid;
	/**
	 * Fixed at creation, so every request, whatever its unit, uses the same reference time.
	 */
	private long statisticTime = System.currentTimeMillis();
	/**
	 * Starts as an empty object so that request() can clear its profit array before any reply has
	 * arrived.
	 */
	private StationProfitHisReportInfo stationProfitHisReportInfo = new StationProfitHisReportInfo();

	/**
	 * Unit codes sent with each request. Radio index 0 maps to DAY, 1 to MONTH and 2 to YEAR.
	 */
	private static final String YEAR = "1"; // statUnit 年
	private static final String MONTH = "2";// statUnit 月
	private static final String DAY = "3"; // statUnit 日
	private String mUnit;
	/**
	 * Set when a request cannot be sent or the server returns a non-OK code. The dialog-close
	 * listener resets it.
	 */
	private boolean mIsToastShow = false;

	/**
	 * Field initializers run in declaration order, so statisticTime is already set when this runs.
	 */
	String formatTimeYYMM = Utils.getFormatTimeYYMM1(statisticTime);

	/**
	 * Receives the provider's replies. Only message 2907 carrying a StationProfitHisReportInfo is
	 * acted on.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2907:
				if (msg.obj instanceof StationProfitHisReportInfo) {
					stationProfitHisReportInfo = (StationProfitHisReportInfo) msg.obj;
					if (ServerRet.OK == stationProfitHisReportInfo.getRetCode()) {
						setHistoryReportData(stationProfitHisReportInfo);
					} else {
						Log.i(TAG, "request StationProfitHisReportInfo failed");
						setToastShow();
					}
				}
				break;
			default:
				break;
			}
			// Runs for every message, including unknown codes and wrong payloads, and balances the
			// plus() in request().
			mCustomProgressDialogManager.decrease();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findView must run before initView, because initView uses the views it looks up.
		setContentView(R.layout.activity_station_report);
		findView();
		initView();
	}

	/**
	 * 收益分析
	 * 
	 * @param stationProfitHisReportInfo2
	 */
	protected void setHistoryReportData(
			StationProfitHisReportInfo stationProfitHisReportInfo2) {

		// The returned list holds values at index 0 and labels at index 2, and feeds the table. A
		// null list leaves the table as it was.
		List<Object> arrayData = Utils.handleArray(
				stationProfitHisReportInfo2.getPowerProfit(), null, mUnit);
		double[] powerProfit = null;
		String[] pointLable = null;
		if (null != arrayData) {
			powerProfit = (double[]) arrayData.get(0);
			pointLable = (String[]) arrayData.get(2);
			mAdpter.setData(powerProfit, pointLable);
		}

		float paddingLeft = Utils.getScaleWidth(this, 35.0F);
		float paddingRight = Utils.getScaleWidth(this, 25.0F);
		float paddingTop = Utils.getScaleHeight(this, 35.0F);
		float paddingBottom = Utils.getScaleHeight(this, 26.0F);
		// The chart reads the array from the report field, which the handler sets just before
		// calling this method.
		powerProfit = stationProfitHisReportInfo.getPowerProfit();

		// With no data, the axis labels are set for Double.MIN_VALUE and the chart is not redrawn.
		if (null == powerProfit) {
			Utils.setCalibration5(WApplication.getContext(), mProfitValue1,
					mProfitValue2, mProfitValueMax, Double.MIN_VALUE);
			return;
		}

		int index = 0;
		// In the day view the array is cut to the first getCurrentMonthDay() entries, e.g. on the
		// 12th, 31 values become 12. Arrays.copyOfRange pads with zeros if the index is past the
		// end.
		if (mUnit == "3") {
			index = Utils.getCurrentMonthDay();
			powerProfit = Arrays.copyOfRange(powerProfit, 0, index);
		}

		// 动画时间由有效数值的下标和数组长度计算
		int validValueNum = Utils.getValidIndex(powerProfit);
		int arrayLength = powerProfit.length;
		// The bar animation length depends on how many valid values there are and on the array
		// length.
		long animationDuration = Utils.getAnimationDuration(validValueNum,
				arrayLength);

		// 获取最大值
		double maxPowerProfit = Utils.getMaxFromArray(powerProfit);

		// 初始化绘制的坐标系
		mBaseBarCoordinate.setAnimationPadding(paddingLeft, paddingTop,
				paddingRight, paddingBottom);
		// Sets the number of x-axis slots. It must match the (possibly cut) array given to the
		// bars.
		mBaseBarCoordinate.setPointLength(powerProfit.length);
		mBaseBarCoordinate.setMaxValueY((float) maxPowerProfit);
		mBaseBarCoordinate.setLineSize(0.5F);
		mBaseBarCoordinate.setLineColor(getResources().getColor(
				R.color.plant_label));// 坐标线
		mBaseBarCoordinate.setTextColor(getResources().getColor(
				R.color.plant_label)); // BAR、折线字体的color

		// 设置自定义的数据适配器
		mBaseBarCoordinate.setCoordinateAdapter(new CoordinateAdapter(mUnit));
		// 会调用自定义的数据适配器的相关方法
		mBaseBarCoordinate.invalidate();

		// 发电量柱子的相关画图参数的设置
		mAnimationPowerBar.setAnimationPadding(paddingLeft, paddingTop,
				paddingRight, paddingBottom);
		mAnimationPowerBar.setMaxValueY((float) maxPowerProfit);
		// Bars begin growing 500 ms after the axes are drawn.
		mAnimationPowerBar.setAnimationStartDelay(500);
		mAnimationPowerBar.setAnimationDuration(animationDuration);
		mAnimationPowerBar.setPaintColor(getResources().getColor(
				R.color.power_color));

		// Bar values are set only after padding, scale and timing, so the bars use those settings.
		mAnimationPowerBar.setBarsValue(powerProfit);
		mAnimationPowerBar
				.setAnimationBarListener(CoordinateAdapter.mAnimationBarListener);

		// A zero or Double.MIN_VALUE maximum means nothing to scale, so only a "0" label is shown
		// at the top.
		if (Utils.isDoubleMinValue(maxPowerProfit) || maxPowerProfit == 0) {
			
			mProfitValue1.setText("");
			mProfitValue2.setText("");
			mProfitValueMax.setText("0");
		}
		
		// 大于一万时按最大值三等分显示y轴刻度
		else if (WappLanguage.isGtTenThousand(maxPowerProfit) && maxPowerProfit>Double.MIN_VALUE) {
			// Labels at thirds of the maximum with no grouping or decimals, e.g. a maximum of
			// 30000 gives 10000, 20000 and 30000.
			mProfitValue1.setText(NumberFormatPresident.numberFormat(
					maxPowerProfit/3, "###"));
			mProfitValue2.setText(NumberFormatPresident.numberFormat(
					maxPowerProfit/3*2, "###"));
			mProfitValueMax.setText(NumberFormatPresident.numberFormat(
					maxPowerProfit, "###"));
		}else {
			// Smaller maxima get their y-axis labels from setCalibration4.
			Utils.setCalibration4(WApplication.getContext(), mProfitValue1,
					mProfitValue2, mProfitValueMax, maxPowerProfit);
		}
		
		
	}

	/**
	 * 初始化相关变量
	 */
	private void findView() {
		// The title and back button use ids from a different R class than the rest of the layout.
		mTvTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
		mIvBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
		mRelativeLayoutTop = (RelativeLayout) findViewById(R.id.id_top);
		mViewPager = (NoPreviewViewPager) findViewById(R.id.station_vp);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_d_m_y);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.rlyt_report);
		mProfitValue1 = (TextView) findViewById(R.id.tv_left_value_1);
		mProfitValue2 = (TextView) findViewById(R.id.tv_left_value_2);
		mProfitValueMax = (TextView) findViewById(R.id.tv_left_value_max);

		mIvOne = (ImageView) findViewById(R.id.onepoint);
		mIvTwo = (ImageView) findViewById(R.id.twopoint);
		mIvThree = (ImageView) findViewById(R.id.threepoint);
		mTvOne = (TextView) findViewById(R.id.tv_one);
		mTvTwo = (TextView) findViewById(R.id.tv_two);
		mIOne = (ImageView) findViewById(R.id.iv_one);
		mITwo = (ImageView) findViewById(R.id.iv_two);
		mLogTvOne = (TextView) findViewById(R.id.tv_log_name_1);
		mLogTvTwo = (TextView) findViewById(R.id.tv_log_name_2);
		mTvLeft = (TextView) findViewById(R.id.tv_left);
		mTvRight = (TextView) findViewById(R.id.tv_right);
	}

	/**
	 * 初始化控件的状态和显示
	 */
	private void initView() {
		mTvTitle.setText(R.string.station_profit);
		mRelativeLayoutTop.setBackgroundResource(R.color.top_bg);
		mViewPager.setAdapter(new MViewPagerAdpter());
		mViewPager.setOnPageChangeListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		// 获取传过来的值
		Intent intent = getIntent();
		mSid = intent.getStringExtra("sId");

		mIvBack.setOnClickListener(this);

		// The chart views are built in code and stacked in one RelativeLayout. The axes are added
		// first, so the bars are drawn on top of them.
		mBaseBarCoordinate = new SidewaysView(this);
		mAnimationPowerBar = new AnimationBar(this);
		mAnimationRadaintBar = new AnimationBar(this);

		// Clears whatever the layout put in this container, so only the three chart views remain.
		mRelativeLayout.removeAllViews();

		mRelativeLayout.addView(mBaseBarCoordinate);
		mRelativeLayout.addView(mAnimationPowerBar);
		mRelativeLayout.addView(mAnimationRadaintBar);

		mCustomProgressDialogManager = new CustomProgressDialogManager(this);
		mCustomProgressDialogManager
				.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {

					@Override
					public void onBehindDialogClose() {
						if (mIsToastShow) {
							Log.d(TAG, "in onBehindDialogClose");
							mIsToastShow = false;
						}
					}
				});

		// 隐藏 “充电量”的相关
		mITwo.setVisibility(View.INVISIBLE);
		// Only earnings are shown, so the second series' legend and labels are hidden.
		mTvTwo.setVisibility(View.INVISIBLE);
		mTvOne.setText(R.string.revenue_earnings);
		mLogTvTwo.setVisibility(View.GONE);
		mLogTvOne.setText(getResources().getString(R.string.earing));
		mTvLeft.setText(getResources().getString(R.string.earing));
		mTvRight.setVisibility(View.GONE);

		// Must exist before the pager builds any page, because each page's list is bound to this
		// adapter.
		mAdpter = new MListViewAdpter();
		// The default unit matches the first radio button and page.
		mUnit = DAY;
	}

	private void setToastShow() {
		mIsToastShow = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		Utils.umengOnResume(this);

		// Refetches on every resume, so returning to the screen reloads the current unit.
		request();
	}

	@Override
	protected void onPause() {
		super.onPause();

		Utils.umengOnPause(this);
	}

	/**
	 * 请求数据
	 */
	private void request() {
		// The dialog is shown before the request and counted with plus() after it. Each count is
		// undone once, by the handler or below.
		mCustomProgressDialogManager.show();

		// Clears the previous unit's array and table rows so they are not shown while the new
		// reply is pending.
		stationProfitHisReportInfo.setPowerProfit(null);
		mAdpter.clearData();

		boolean isSuc = HouseholdKpiProvider
				.getInstance()
				.requestSingleKpi(
						HouseholdReqType.HOUSEHOLD_SINGLE_STATION_PROFITHISREPORT,
						mHandler, requestUrl, statisticTime, mSid, mUnit);
		mCustomProgressDialogManager.plus();
		// If the request could not be sent, no reply will come, so the count is decreased here
		// instead.
		if (!isSuc) {
			setToastShow();
			mCustomProgressDialogManager.decrease();
		}
			
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The provider is a shared instance, so its tasks are cancelled when this screen ends.
		HouseholdKpiProvider.getInstance().cancelAllTask();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.huadian.wind.R.id.back) {
			finish();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Checking the matching button fires onCheckedChanged, which moves the pager to this same page
	 * and refetches with that page's unit.
	 */
	@Override
	public void onPageSelected(int arg0) {
		((RadioButton) mRadioGroup.getChildAt(arg0)).setChecked(true);
		changePoint(arg0);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Assumes every child is a RadioButton in page order. The checked one sets the page, the
		// unit and the indicator dots.
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton rbSelcct = (RadioButton) group.getChildAt(i);
			if (rbSelcct.isChecked()) {
				mViewPager.setCurrentItem(i);
				if (0 == i) {
					mUnit = DAY;
				} else if (1 == i) {
					mUnit = MONTH;
				} else if (2 == i) {
					mUnit = YEAR;
				}

				// Every check change starts a new request, even when the unit is unchanged.
				request();
				changePoint(i);
			}
		}
	}

	/**
	 * 切换页面指示点的选中状态
	 * 
	 * @param arg0
	 */
	private void changePoint(int arg0) {

		// Exactly one dot shows as chosen for 0 to 2. Any other value leaves the dots unchanged.
		if (0 == arg0) {
			mIvOne.setImageResource(R.drawable.slice_choosed);
			mIvTwo.setImageResource(R.drawable.slice_nochoosed);
			mIvThree.setImageResource(R.drawable.slice_nochoosed);
		} else if (1 == arg0) {
			mIvOne.setImageResource(R.drawable.slice_nochoosed);
			mIvTwo.setImageResource(R.drawable.slice_choosed);
			mIvThree.setImageResource(R.drawable.slice_nochoosed);
		} else if (2 == arg0) {
			mIvOne.setImageResource(R.drawable.slice_nochoosed);
			mIvTwo.setImageResource(R.drawable.slice_nochoosed);
			mIvThree.setImageResource(R.drawable.slice_choosed);
		}
	}

	/**
	 * 自定义viewpager的适配器
	 */
	class MViewPagerAdpter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page each for the day, month and year views.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages removed here are rebuilt by instantiateItem when the user pages back to them.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each new page overwrites the view and mListView fields, so they refer to the page
			// built last. All of those lists share mAdpter.
			view = LayoutInflater.from(StationPersonProfitActivity.this)
					.inflate(R.layout.station_person_report_table_item, null);
			mListView = (ListView) view.findViewById(R.id.lv_table);
			mListView.setAdapter(mAdpter);

			container.addView(view);
			return view;
		}
	}

	/**
	 * 自定义ListView的适配器
	 */
	class MListViewAdpter extends BaseAdapter {

		private double[] profit;
		private String[] time;

		/**
		 * Keeps the given arrays as they are. notifyDataSetChanged refreshes every list bound to
		 * this adapter.
		 */
		public void setData(double[] powerProfit, String[] powerTime) {
			profit = powerProfit;
			time = powerTime;
			notifyDataSetChanged();
		}

		public void clearData() {
			if (null != profit) {
				profit = null;
			}
			if (null != time) {
				time = null;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The row count follows profit, so time must have at least as many entries.
			return null == profit ? 0 : profit.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows are never looked up by item or id, so these return fixed placeholders.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			// A recycled row reuses the views cached in its tag and skips inflation and lookups.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(
						StationPersonProfitActivity.this).inflate(
						R.layout.listview_item_two_household, null);

				viewHolder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_unit);
				viewHolder.tvProfit = (TextView) convertView
						.findViewById(R.id.tv_itemone);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Values get thousands grouping and no decimals, e.g. 1234567 is shown as "1,234,567".
			viewHolder.tvProfit.setText(Utils.numberFormat(new BigDecimal(
					profit[position]), "###,###"));
			viewHolder.tvTime.setText(time[position]);

			return convertView;
		}

		class ViewHolder {
			TextView tvTime;
			TextView tvProfit;
			LinearLayout llItemTwo;
		}

	}

}

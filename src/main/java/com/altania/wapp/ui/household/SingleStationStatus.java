/*
 * Shows one station's history report as a bar chart and a table, for one of four indicators
 * (power, profit, CO2, radiant) over a day, month or year period. Tapping an indicator tab or a
 * period button updates indexState or statisticUnit and calls requestHistoryReport, which asks
 * HouseholdKpiProvider for data and passes mHandler as the callback. mHandler checks each reply's
 * type and return code and hands good reports to setHistoryReportData, which rebuilds the table
 * rows and redraws the chart. A progress-dialog counter goes up for each request and comes down on
 * each reply or on a send that fails.
 */
package com.altania.wapp.ui.household;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.ui.overlayview.animationview.AnimationBar;
import com.altania.ui.overlayview.animationview.AnimationLine;
import com.altania.ui.overlayview.animationview.AnimationLine2;
import com.altania.ui.overlayview.animationview.AnimationLineListener;
import com.altania.ui.overlayview.common.CanvasCoordinate;
import com.altania.ui.overlayview.common.ValuePoint;
import com.altania.ui.overlayview.coordinateview.BaseCoordinate;
import com.altania.ui.overlayview.coordinateview.SidewaysView;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.household.HouseholdKpiProvider;
import com.altania.wapp.business.household.HouseholdReqType;
import com.altania.wapp.business.household.StationCO2HisReportInfo;
import com.altania.wapp.business.household.StationPowerHisReportInfo;
import com.altania.wapp.business.household.StationProfitHisReportInfo;
import com.altania.wapp.business.household.StationRadaintHisReportInfo;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.language.WappLanguage;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own click and period-change listener; indexState and statisticUnit together
 * decide what each request asks for and how each reply is rendered.
 */
public class SingleStationStatus extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	private static final String TAG = "SingleStationActivity";
	private TextView mTvTitle;
	private ImageView mIvBack;
	/**
	 * Suffix added after mIndexName in the indicator title on each click; it stays empty until the
	 * first tab is tapped.
	 */
	String unit = "";
	/**
	 * setHistoryReportChart compares this label with string resources to choose how the axis
	 * labels are formatted, so it must hold exactly one of those resource strings.
	 */
	private String mIndexName = null;
	private int temp = 1;
	private CustomProgressDialogManager mCustomProgressDialogManager;

	private String mSId;
	TextView tv_vol,tv_time,tv_jw,tv_daypower,tv_totalpower,
	tv_power,tv_profit,tv_co2,tv_radiant,tv_charttitle,
	tv_right;
	private TextView reportValueMax,reportValue1, reportValue2;
	private TextView mTvIndexName;
	private RelativeLayout historyLayoutCantainer;
	private AnimationBar mAnimationBar;
	private RadioGroup mRadioGroup;
	
	private BaseCoordinate mBaseBarCoordinate;
    private ListView mStationDetails;
    private MListViewAdpter mStationAdapter;
    private TextView mTableTime;
    private TextView mTableName;
    /**
     * getTableDatas rebuilds this list in place, and the adapter is handed this same list object.
     */
    private List<StationEntity> mStationDatas;
    /**
     * The four indicator codes run from 1 to 4 in tab order; setImageShow relies on this by using
     * code minus one as the tab position.
     */
    private static final int POWER = 1;
    private static final int PROFIT = 2;
    private static final int CO2 = 3;
    private static final int RADAINT = 4;
    private int indexState = POWER;
    
    private TextView stationName;

	/**
	 * Taken once when the activity is created and sent unchanged with every request.
	 */
	private long statisticTime = System.currentTimeMillis();
	/**
	 * Set by setToastShow when a request or reply fails; cleared only when the dialog manager
	 * reports that its behind dialog has closed.
	 */
	private boolean mIsToastShow = false;
	private HouseholdKpiProvider provider;
	private static final  String NO_DATA = "N/A";
	private StationPowerHisReportInfo stationPowerHisReportInfo;
	private StationProfitHisReportInfo stationProfitHisReportInfo;
	/**
	 * Period code as set in onCheckedChanged ("3" for the day button, "2" for month, "1" for
	 * year); both table labels and axis labels read it.
	 */
	private String statisticUnit;
	private String requestUrl = "";
	LinearLayout ll_chartradiant;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_station_status);
		
		initView(savedInstanceState);
		
		// The extras supply the url and station id that every request sends, so they are read
		// before the first request below.
		Intent intent = getIntent();
		if(null != intent){
			requestUrl = intent.getStringExtra("reqeust_url");
			mSId = intent.getStringExtra("station_id");
			
			GlobalConstants.SourceType sourceType = (GlobalConstants.SourceType) getIntent().getSerializableExtra("sourceType");
			// Only the pr source type recolours the top bar; any other value, including null,
			// keeps the layout's own background.
			if (sourceType == GlobalConstants.SourceType.pr) {
				findViewById(R.id.id_top).setBackgroundResource(R.color.top_bg);
			}
		}
		
		// The manager must exist before requestHistoryReport runs, because that method calls
		// plus() on it.
		mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener()
        {
            @Override
            public void onBehindDialogClose()
            {
                if (mIsToastShow)
                {
                	android.util.Log.d(TAG, "in onBehindDialogClose");
                	mIsToastShow = false;
                }
            }
        });
        mIsToastShow = false;
        mCustomProgressDialogManager.show();
        
        // provider is assigned before the first request because requestHistoryReport uses it
        // without a null check.
        provider = HouseholdKpiProvider.getInstance();
        // The first load is the day view of the power indicator, matching indexState's initial
        // value.
        statisticUnit="3";
        requestHistoryReport("3", indexState);
        
	}
	
	/**
	 * Caches the views, wires the tab, back and period listeners, and creates the axis, bar and
	 * line views that the chart is built from.
	 */
	private void initView(Bundle savedInstanceState) {
		mContext = this;
		mTvTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
		mTvTitle.setText(R.string.power_station_report);
		mIvBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
		
		//图表
        mTvIndexName = (TextView) findViewById(R.id.tv_report_name);
		historyLayoutCantainer = (RelativeLayout) findViewById(R.id.history_report);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_d_m_y);
		reportValue1 = (TextView) findViewById(R.id.tv_left_value_report_1);
		reportValue2 = (TextView) findViewById(R.id.tv_left_value_report_2);
		reportValueMax = (TextView) findViewById(R.id.tv_left_value_report_max);
		tv_vol=(TextView) findViewById(R.id.tv_cvol);
		tv_time=(TextView) findViewById(R.id.tv_ctime);
		tv_jw=(TextView) findViewById(R.id.tv_cjw);
		tv_daypower=(TextView) findViewById(R.id.tv_cdaypower);
		tv_totalpower=(TextView) findViewById(R.id.tv_ctotalpower);
		tv_charttitle=(TextView) findViewById(R.id.tv_chart_title);
		ll_chartradiant=(LinearLayout)findViewById(R.id.ll_chart_radiant);
		tv_right=(TextView) findViewById(R.id.tv_right);
		
		tv_power=(TextView) findViewById(R.id.tv_hy_power);
		tv_profit=(TextView) findViewById(R.id.tv_hy_profit);
		tv_co2=(TextView) findViewById(R.id.tv_hy_co2);
		tv_radiant=(TextView) findViewById(R.id.tv_hy_radiant);
		tv_power.setOnClickListener(this);
		tv_profit.setOnClickListener(this);
		tv_co2.setOnClickListener(this);
		tv_radiant.setOnClickListener(this);
		iv_line1=(ImageView)findViewById(R.id.iv_line_1);
		iv_line2=(ImageView)findViewById(R.id.iv_line_2);
		iv_line3=(ImageView)findViewById(R.id.iv_line_3);
		iv_line4=(ImageView)findViewById(R.id.iv_line_4);
		
		stationName=(TextView) findViewById(R.id.tv_station_name);
		

        mAnimLineHistoryPowerColor = getResources().getColor(R.color.radiobutton_select);

		mIvBack.setOnClickListener(this);
		// The axis, bar and line views are stacked in one container; setHistoryReportChart later
		// replaces the container's children.
		mBaseBarCoordinate = new SidewaysView(this);
		mAnimationBar = new AnimationBar(this);
		mAnimationLineHistoryPower = new AnimationLine2(this);
        historyLayoutCantainer.addView(mBaseBarCoordinate);
        historyLayoutCantainer.addView(mAnimationBar);
        historyLayoutCantainer.addView(mAnimationLineHistoryPower);
        mRadioGroup.setOnCheckedChangeListener(this);
        mTvIndexName.setOnClickListener(this);
        mIndexName = this.getResources().getString(R.string.station_power);
        
        //列表view
        mStationDetails = (ListView) findViewById(R.id.lv_table);
        // The adapter starts with no data, so the list shows zero rows until the first reply
        // arrives.
        mStationAdapter = new MListViewAdpter();
        mStationDetails.setAdapter(mStationAdapter);
        mTableTime = (TextView) findViewById(R.id.tv_date);
        mTableName = (TextView) findViewById(R.id.tv_value_name);

	}
	
	/**
	 * The concrete type of obj picks which series is shown, and a null obj changes nothing.
	 */
	private void setHistoryReportData(Object obj) {
        if (null != obj) {
            double[] historyReportPower = null;
            if(obj instanceof StationPowerHisReportInfo){
            	historyReportPower = ((StationPowerHisReportInfo) obj).getGridConnectedPower();
            }
            if(obj instanceof StationProfitHisReportInfo){
            	historyReportPower = ((StationProfitHisReportInfo) obj).getPowerProfit();
            }
            if(obj instanceof StationCO2HisReportInfo){
            	historyReportPower = ((StationCO2HisReportInfo) obj).getReductionCO2();
            }
            if(obj instanceof StationRadaintHisReportInfo){
            	// Radiant values are scaled by 3.6 through arrayMultiplication, which leaves
            	// Double.MIN_VALUE entries unchanged.
            	historyReportPower = arrayMultiplication(((StationRadaintHisReportInfo) obj).getCurRadiant(), 3.6);
            }
            // For the day period, only the first Utils.getCurrentMonthDay() entries are kept; for
            // example, a 31-entry array on the 12th of the month becomes 12 entries.
            if(statisticUnit=="3"){
            	historyReportPower=Arrays.copyOfRange(historyReportPower, 0, Utils.getCurrentMonthDay());
            }
            
            //列表
            getTableDatas(historyReportPower);
            // The table rows are rebuilt and titled before setDatas calls notifyDataSetChanged, so
            // the list redraws with the new content.
            setTableTitle(indexState);
            mStationAdapter.setDatas(mStationDatas);
            
            //曲线图
            setHistoryReportChart(historyReportPower);
        }
    }

    /**
     * Scrolls the table back to the top so the new rows are seen from the first entry, then sets
     * the column headers for the indicator.
     */
    private void setTableTitle(int indexstate) {
    	//列表
    	mStationDetails.smoothScrollToPosition(0);
    	switch (indexstate) {
		case POWER:
			mTableTime.setText(getResources().getString(R.string.date));
            mTableName.setText(getResources().getString(R.string.gridpower_with_unit));
			break;
		case PROFIT:
			mTableTime.setText(getResources().getString(R.string.date));
            mTableName.setText(getResources().getString(R.string.earing));
			break;
		case CO2:
			mTableTime.setText(getResources().getString(R.string.date));
            mTableName.setText(getResources().getString(R.string.co2_emission));
			break;
		case RADAINT:
			mTableTime.setText(getResources().getString(R.string.date));
            mTableName.setText(getResources().getString(R.string.total_radait) + "(" + getResources().getString(R.string.MJ_m2) + ")");
			break;

		default:
			break;
		}
	}

	/**
	 * A null array returns early and leaves the previous rows in place.
	 */
	private void getTableDatas(double[] datas) {
		if (null == datas) {
            return;
        }
        // Profit is shown without decimals, radiant and CO2 with three, and power with two.
        String formatStr = "###,##0.00";
        if (indexState == PROFIT) {
            formatStr = "###,###";
        } else if (indexState == RADAINT || indexState == CO2) {
            formatStr = "###,##0.000";
        }
        // The list is created only once and then cleared, because the adapter keeps a reference to
        // this same instance.
        if (mStationDatas == null){
        	mStationDatas = new ArrayList<StationEntity>();
        }
        mStationDatas.clear();
        // The array is walked from the end, so the last index becomes the first row; for a length
        // of 3, the rows come from indexes 2, 1, 0. Entries flagged by Utils.isDoubleMinValue
        // produce no row.
        for (int i = datas.length - 1; i >= 0; i--) {
        	if (Utils.isDoubleMinValue(datas[i])) {
				continue;
			}
        	// The row label is built from the array index and the statisticUnit field, so the
        	// field must already hold the period that was requested.
        	String name = Utils.handleTime2(i, statisticUnit);
        	String value = Utils.numberFormat(new BigDecimal(datas[i]), formatStr);
        	StationEntity entity = new StationEntity(name, value);
        	mStationDatas.add(entity);
        }
		
	}

	/**
     * 设置历史报表曲线图数据
     *
     * @param historyReport
     */
    private void setHistoryReportChart(double[] historyReport) {
    	// Resetting this to 0 makes onDrawPoint draw points with a radius of half the stroke width
    	// rather than 8.
    	historyPowerValid = 0;//电量点位是否要变大
        // 定义属性值
        float pandingLeft = Utils.getScaleWidth(mContext, 50);
        float paddingRight = Utils.getScaleWidth(mContext, 2);
        float paddingTop = Utils.getScaleHeight(mContext, 35);
        float paddingBottom = Utils.getScaleHeight(mContext, 26);
        // The animation length is derived from how many points Utils.getValidIndex counts and from
        // the total length of the array.
        long animationDuration = Utils.getAnimationDuration(
                Utils.getValidIndex(historyReport), historyReport.length);
        // 获取y轴最大值
        double yMaxValue = Utils.getMaxFromArray(historyReport);

        // 设置柱状图坐标
        mBaseBarCoordinate.setAnimationPadding(pandingLeft, paddingTop, paddingRight, paddingBottom);
        mBaseBarCoordinate.setMaxValueY((float) yMaxValue);
        mBaseBarCoordinate.setPointLength(historyReport.length);
        mBaseBarCoordinate.setLineSize(0.5f);
        mBaseBarCoordinate.setLineColor(getResources().getColor(R.color.plant_label));
        mBaseBarCoordinate.setTextColor(getResources().getColor(R.color.plant_label));
        mBaseBarCoordinate.setCoordinateAdapter(new CoordinateAdapter(statisticUnit));
        mBaseBarCoordinate.invalidate();
        Log.i(TAG, "mIndexName"+mIndexName);
        // Only the axis and bar views are added back after clearing, so the line view added in
        // initView is not part of the chart after this call.
        historyLayoutCantainer.removeAllViews();
        historyLayoutCantainer.addView(mBaseBarCoordinate);
        historyLayoutCantainer.addView(mAnimationBar);

        mAnimationBar.setAnimationPadding(pandingLeft, paddingTop, paddingRight, paddingBottom);
        mAnimationBar.setAnimationStartDelay(500);
        mAnimationBar.setAnimationDuration(animationDuration);
        mAnimationBar.setPaintColor(getResources().getColor(R.color.radiobutton_select));
        // The bar listener is a static field of CoordinateAdapter, not an instance built for this
        // chart.
        mAnimationBar.setAnimationBarListener(CoordinateAdapter.mAnimationBarListener);
        mAnimationBar.setMaxValueY((float) yMaxValue);
        mAnimationBar.setBarsValue(historyReport);

        // When WappLanguage.isGtTenThousand holds, the labels show one third, two thirds and all
        // of the maximum; for example, 30000 gives 10000, 20000 and 30000. Otherwise a Utils
        // calibration helper chosen by indicator sets them.
        if (mIndexName.equals(getResources().getString(R.string.total_radait))) {
            if (WappLanguage.isGtTenThousand(yMaxValue) && yMaxValue > Double.MIN_VALUE) {
            	
				reportValue1.setText(NumberFormatPresident.numberFormat(yMaxValue / 3, "###.000"));
            	reportValue2.setText(NumberFormatPresident.numberFormat(yMaxValue / 3 * 2, "###.000"));
            	reportValueMax.setText(NumberFormatPresident.numberFormat(yMaxValue, "###.000"));
			}
            else {
                Utils.setCalibration3(WApplication.getContext(), reportValue1, reportValue2, reportValueMax, yMaxValue);
                }    		
        } else if (mIndexName.equals(getResources().getString(R.string.station_profit))) {
		    if (WappLanguage.isGtTenThousand(yMaxValue) && yMaxValue > Double.MIN_VALUE) {
            	reportValue1.setText(NumberFormatPresident.numberFormat(yMaxValue / 3, "###"));
            	reportValue2.setText(NumberFormatPresident.numberFormat(yMaxValue / 3 * 2, "###"));
            	reportValueMax.setText(NumberFormatPresident.numberFormat(yMaxValue, "###"));
			}
			else {
		    Utils.setCalibration5(WApplication.getContext(), reportValue1, reportValue2, reportValueMax,yMaxValue);
			}
	    } 
	    else if (mIndexName.equals(getResources().getString(R.string.co2_delete))) {
       	    if (WappLanguage.isGtTenThousand(yMaxValue) && yMaxValue > Double.MIN_VALUE) {
       	    	
            	reportValue1.setText(NumberFormatPresident.numberFormat(yMaxValue / 3, "###.000"));
            	reportValue2.setText(NumberFormatPresident.numberFormat(yMaxValue / 3 * 2, "###.000"));
            	reportValueMax.setText(NumberFormatPresident.numberFormat(yMaxValue, "###.000"));
			}
            else {
                Utils.setCalibration3(WApplication.getContext(), reportValue1, reportValue2, reportValueMax, yMaxValue);
                }
		}else {
            Utils.setCalibration4(WApplication.getContext(), reportValue1, reportValue2, reportValueMax, yMaxValue);
            }
		// Runs after the branches above and overrides them: when the maximum is flagged or zero,
		// the lower labels are blanked and the top label shows a zero in the indicator's decimal
		// format.
		if (Utils.isDoubleMinValue(yMaxValue) || yMaxValue==0) {
			if (mIndexName.equals(getResources().getString(R.string.total_radait))) {
				reportValue1.setText("");
				reportValue2.setText("");
				reportValueMax.setText("0.000");
			} else if (mIndexName.equals(getResources().getString(R.string.station_profit))) {
				reportValue1.setText("");
				reportValue2.setText("");
				reportValueMax.setText("0");
			} else {
				reportValue1.setText("");
				reportValue2.setText("");
				reportValueMax.setText("0.00");
			}
		}
		
	}
    
    /**
     * Line view created in initView; its colour is read from resources at that time.
     */
    private AnimationLine2 mAnimationLineHistoryPower;
    private int mAnimLineHistoryPowerColor;
	/**
     * 历史功率曲线事件
     */
    private AnimationLineListener mAnimationHistoryPowerLineListener = new AnimationLineListener() {

        @Override
        public boolean isPointEnable(int positon, double lineValue) {
            return !Utils.isDoubleMinValue(lineValue);
        }

        @Override
        public void onDrawPoint(AnimationLine animationLine, Canvas canvas, CanvasCoordinate canvasCoordinate,
                ValuePoint point, int positon, Paint paint, double lineValue) {
        	if(historyPowerValid == 1){
        		com.altania.ui.overlayview.common.Utils.drawRingCircular(canvas, paint, point, 8.0f, 0, mAnimLineHistoryPowerColor,
                        mAnimLineHistoryPowerColor);
        	}else{
        		com.altania.ui.overlayview.common.Utils.drawRingCircular(canvas, paint, point, animationLine.getStrokeWidth() / 2, 0, mAnimLineHistoryPowerColor,
                        mAnimLineHistoryPowerColor);
        	}
        }
    };
    /**
     * Read by onDrawPoint: 1 selects a fixed radius of 8, and any other value uses half the stroke
     * width.
     */
    int historyPowerValid = 0;//电量点位是否要变大

	private Context mContext;
	ImageView iv_line1,iv_line2,iv_line3,iv_line4;
	
	
	/**
	 * Each indicator tab sets indexState, the label and the unit, highlights its tab, and requests
	 * data for the current statisticUnit.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_hy_power://发电量
			indexState = POWER;
			mIndexName = getResources().getString(R.string.station_product_power);
			unit = "(kWh)";
			setImageShow(indexState);
			requestHistoryReport(statisticUnit, indexState);
			break;
		case R.id.tv_hy_profit://收益
			indexState = PROFIT;
			mIndexName = getResources().getString(R.string.station_profit);
			unit = "(¥)";
			setImageShow(indexState);
			requestHistoryReport(statisticUnit, indexState);
			break;
		case R.id.tv_hy_co2://减排
			indexState = CO2;
        	mIndexName = getResources().getString(R.string.co2_delete);
        	unit = "(t)";
        	setImageShow(indexState);
        	requestHistoryReport(statisticUnit, indexState);
        break;
		case R.id.tv_hy_radiant://总辐射量
			indexState = RADAINT;
			mIndexName = getResources().getString(R.string.total_radait);
			unit = "(" + getResources().getString(R.string.MJ_m2) + ")";
			setImageShow(indexState);
			requestHistoryReport(statisticUnit, indexState);
			break;
		case com.huadian.wind.R.id.back:
			// The activity finishes first and then cancels all provider tasks, so replies still
			// pending for this screen are dropped.
			finish();
			HouseholdKpiProvider.getInstance().cancelAllTask();
			break;

		default:
			break;
		}
		// This runs after every branch, including back and unknown ids, and sets the title from
		// whatever the label and unit now hold.
		mTvIndexName.setText(mIndexName + unit);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the pause to a Utils hook; onResume calls the matching resume hook.
		Utils.umengOnPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Utils.umengOnResume(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * 下发请求
	 * 
	 */
	private void requestHistoryReport(String unit, int indexState) {
		mCustomProgressDialogManager.plus();
		boolean result=false;
		if (indexState == POWER) {
			result = provider.requestSingleKpi(HouseholdReqType.HOUSEHOLD_SINGLE_STATION_POWERHISREPORT, mHandler, requestUrl, statisticTime, mSId, unit);
		} else if(indexState == PROFIT) {
			result = provider.requestSingleKpi(HouseholdReqType.HOUSEHOLD_SINGLE_STATION_PROFITHISREPORT, mHandler, requestUrl, statisticTime, mSId, unit);
		} else if (indexState == CO2) {
			result = provider.requestSingleKpi(HouseholdReqType.HOUSEHOLD_SINGLE_STATION_CO2, mHandler, requestUrl, statisticTime, mSId, unit);
		} else if (indexState == RADAINT) {
			result = provider.requestSingleKpi(HouseholdReqType.HOUSEHOLD_SINGLE_STATION_TOTALRADAINT, mHandler, requestUrl, statisticTime, mSId, unit);
		}
		if(!result){
			setToastShow();
			mCustomProgressDialogManager.decrease();
		}
	}
	
	/**
	 * Created in a field initializer, so it uses the looper of the thread that builds the
	 * activity, and the chart and table are updated on that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A reply is rendered only when both msg.what and the type of msg.obj match; otherwise
			// it is ignored apart from the counter decrement below.
			case 2906: 
				if(msg.obj  instanceof StationPowerHisReportInfo){
					stationPowerHisReportInfo = (StationPowerHisReportInfo) msg.obj;
					resolvePowerHistoryReport(stationPowerHisReportInfo);
				}
				break;
			case 2907: 
				if(msg.obj  instanceof StationProfitHisReportInfo ){
					stationProfitHisReportInfo=(StationProfitHisReportInfo) msg.obj;
					resolveProfitHistoryReport(stationProfitHisReportInfo);
				}
				break;
			case 2911:
				if (msg.obj instanceof StationRadaintHisReportInfo) {
					StationRadaintHisReportInfo stationRadaintHisReportInfo = (StationRadaintHisReportInfo) msg.obj;
					if (stationRadaintHisReportInfo.getRetCode() == ServerRet.OK) {
						setHistoryReportData(stationRadaintHisReportInfo);
					}else {
						Log.i(TAG, "request StationProfitHisReportInfo failed");
						setToastShow();
					}
				}
				break;
			case 2910:
				if (msg.obj instanceof StationCO2HisReportInfo) {
					StationCO2HisReportInfo stationCO2HisReportInfo = (StationCO2HisReportInfo) msg.obj;
					if (stationCO2HisReportInfo.getRetCode() == ServerRet.OK) {
						setHistoryReportData(stationCO2HisReportInfo);
					}else {
						Log.i(TAG, "request StationProfitHisReportInfo failed");
						setToastShow();
					}
				}
				break;
			default:
				break;
			}
			// Runs for every message, matched or not, which balances the plus() made in
			// requestHistoryReport.
			mCustomProgressDialogManager.decrease();//下发完请求后，减一
		}
	};
	
	/**
	 * Renders a profit report only on ServerRet.OK and otherwise logs and flags the failure.
	 */
	private void resolveProfitHistoryReport(StationProfitHisReportInfo sInfoList) {
		if (sInfoList.getRetCode() == ServerRet.OK) {
			setHistoryReportData(sInfoList);
		}else {
			Log.i(TAG, "request StationProfitHisReportInfo failed");
			setToastShow();
		}
	}
	
	/**
	 * 解析发电量信息
	 * 
	 */
	private void resolvePowerHistoryReport(
			StationPowerHisReportInfo sInfoList) {
		// Same check as for profit: an OK return code renders the power report, and any other code
		// logs and flags the failure.
		if (sInfoList.getRetCode() == ServerRet.OK) {
			setHistoryReportData(sInfoList);
		}else {
			Log.i(TAG, "request StationPowerHisReportInfo failed");
			setToastShow();
		}
	}


	@Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Shows the dialog, then sets statisticUnit before the request, because reply rendering
		// reads the field rather than the argument.
		mCustomProgressDialogManager.show();
        switch (checkedId) {
            case R.id.rb_day:
                statisticUnit="3";
                requestHistoryReport("3", indexState);
                break;
            case R.id.rb_month:
                statisticUnit="2";
                requestHistoryReport("2", indexState);
                break;
            case R.id.rb_year:
                statisticUnit="1";
                requestHistoryReport("1", indexState);
                break;
            default:
                break;
        }
	}
	
	/**
	 * Only records the failure; the flag is cleared when the dialog manager's close callback runs.
	 */
	private void setToastShow()
    {
        mIsToastShow = true;
    }
	
	/**
	 * Highlights the tab at position currentIndex minus 1 and shows its underline while dimming
	 * the other three; for example, PROFIT (2) highlights position 1, the profit tab.
	 */
	private void setImageShow(int currentIndex){
		ImageView[] imageViewArray = {iv_line1,iv_line2,iv_line3,iv_line4};
		TextView[] textViewArray = {tv_power,tv_profit,tv_co2,tv_radiant};
		for (int i = 0; i < 4; i++) {
			if(i == currentIndex-1){
				textViewArray[i].setTextColor(Color.parseColor("#0b91dd"));
				imageViewArray[i].setVisibility(View.VISIBLE);

			}else {
				textViewArray[i].setTextColor(getResources().getColor(R.color.plant_label));
				imageViewArray[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Counts the entries that are not exactly equal to Double.MIN_VALUE.
	 */
	private int getValidLength(double [] valuse){
		int length = 0;
		for (double d : valuse) {
			if(d != Double.MIN_VALUE){
				length++;
			}
		}
		return length;
	}
	/**
	 * Returns a new array and leaves the input untouched, and null gives an empty array. For
	 * example, [2.0, MIN_VALUE] with 3.6 gives [7.2, MIN_VALUE].
	 */
	private double[] arrayMultiplication(double[] datas,double multiplier){
		if (null == datas) {
			return new double[0];
		}
		double[] copyDatas = new double[datas.length];

		for (int i = 0; i < datas.length; i++) {
			if (datas[i] == Double.MIN_VALUE) {
				copyDatas[i] = Double.MIN_VALUE;
			} else {
				copyDatas[i] = datas[i] * multiplier;
			}
		}
		return copyDatas;
	}
	
	/**
     * 每个Item代表信息
     */
    class ViewHolder
    {
        TextView tvTime;
        TextView tvPower;
    }
    /**
     * 自定义的适配器
     */
    class MListViewAdpter extends BaseAdapter
    {
        private List<StationEntity> mDatas;
        /**
         * Stores the given reference rather than copying it and triggers a redraw at once.
         */
        public void setDatas(List<StationEntity> datas)
        {
            mDatas = datas;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            if (null == mDatas)
            {
                return 0;
            } 
            else
            {
                return mDatas.size();
            }
        }

        @Override
        public Object getItem(int position)
        {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated only when there is no view to recycle; a recycled row gets its
            // holder back from the view's tag.
            ViewHolder viewHolder;
            if (null == convertView)
            {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(SingleStationStatus.this).inflate(R.layout.listview_item_two_household, null);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_unit);
                viewHolder.tvPower = (TextView) convertView.findViewById(R.id.tv_itemone);

                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvTime.setText(mDatas.get(position).name);
            viewHolder.tvPower.setText(mDatas.get(position).value);
            return convertView;
        }
    }
    /**
     * One table row: the time label and its formatted value, both as display strings.
     */
    private class StationEntity {
    	public String name;
    	public String value;
    	public StationEntity(String name, String value){
    		this.name = name;
    		this.value = value;
    	}
    }
    
}

/*
 * Shows one power station's monthly loss analysis as a bar-and-line chart over an axis, plus a
 * table of the same data. When the page is visible or resumed, the fragment sends one POWER_LOSS
 * request for the station whose operation ID is in the activity intent. The reply arrives on the
 * inner Handler, which derives loss rates, rounds the lists, fills the chart views and the summary
 * labels, and hands a title-keyed map to TableAdapter. The chart views are made in onCreateView,
 * so a reply is only drawn after that call. Double.MIN_VALUE marks an invalid month throughout, in
 * the chart listeners and in the table cells alike.
 */
package com.altania.wapp.ui.operate.center;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altania.ui.overlayview.animationview.AnimationBarListener;
import com.altania.ui.overlayview.animationview.AnimationBars;
import com.altania.ui.overlayview.animationview.AnimationLine;
import com.altania.ui.overlayview.animationview.AnimationLineListener;
import com.altania.ui.overlayview.common.CanvasCoordinate;
import com.altania.ui.overlayview.common.ValuePoint;
import com.altania.ui.overlayview.coordinateview.SidewaysView;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.business.operation.OptMsgHead;
import com.altania.wapp.business.operation.PowerLossRetMsg;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PowerStationReportFragment extends Fragment{
	private static final String TAG = "powerStationReportFragment";
	private TextView mTime;
	private ScrollView mScrollView;
	private RelativeLayout mReportContainer;
	private ListView mTableListView;
	private TextView mReportCallOut;
	private TextView mReportLossOut;
	private TextView mReportValue1;
	private TextView mReportValue2;
	private TextView mReportLoss1;
	private TextView mReportLoss2;
	/**
	 * Read once when the fragment instance is created, so a later change of the center address is
	 * not seen by this instance.
	 */
	private String mUrl = SvrVarietyLocalData.getInstance().getCenterIP();
	private OperationMgr mOperationMgr = OperationMgr.getInstance();
	private CustomProgressDialogManager mCustomProgressDialog; // 进度条
	/**
	 * Replaced on each successful reply; the adapter copies it rather than keeping this reference.
	 */
	private Map<String, Object> mData = new HashMap<String, Object>();
	/**
	 * Column titles, also used as the keys of mData, so index 0 to 3 must line up with the order
	 * the data map was built in.
	 */
	private String[] mTitle;
	private SidewaysView mCoordinateView;				//坐标轴
	private AnimationBars mAnimationBars;
	private AnimationLine mLossRate;

	private boolean mIsFisrtIn = true;

	private TableAdapter mAdapter;

	/**
	 * Two colours for the two bar series, matching the two arrays that the reply handler puts into
	 * castValue.
	 */
	private int[] mPhaseColors = new int[] { Color.parseColor("#98AAEF"),
			Color.parseColor("#3FABF4") };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created here rather than in onCreateView because requestData can run from
		// setUserVisibleHint before any view exists.
		mCustomProgressDialog = new CustomProgressDialogManager(activity, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.kpi_stationpower_loss, container, false);
        mTime = (TextView) view.findViewById(R.id.loss_time);
		mReportContainer = (RelativeLayout) view.findViewById(R.id.common_ly_report);
		mTableListView = (ListView) view.findViewById(R.id.lv_table);
		mScrollView = (ScrollView) view.findViewById(R.id.sl_scrollview);
		mReportCallOut = (TextView) view.findViewById(R.id.tv_report_callout);
		mReportLossOut = (TextView) view.findViewById(R.id.tv_report_lossrate);
		mReportValue1 = (TextView) view.findViewById(R.id.tv_left_value_1);
		mReportValue2 = (TextView) view.findViewById(R.id.tv_left_value_2);
		mReportLoss1 = (TextView) view.findViewById(R.id.tv_right_value_1);
		mReportLoss2 = (TextView) view.findViewById(R.id.tv_right_value_2);
		// Keeps the list from taking focus away from the surrounding ScrollView.
		mTableListView.setFocusable(false);
		mLossRate = new AnimationLine(getActivity());
		mAnimationBars = new AnimationBars(getActivity(), mPhaseColors);
		mCoordinateView = new SidewaysView(getActivity());

		// Child order is drawing order: the axis is drawn first, then the bars, with the loss-rate
		// line on top.
		mReportContainer.removeAllViews();
		mReportContainer.addView(mCoordinateView);
		mReportContainer.addView(mAnimationBars);
		mReportContainer.addView(mLossRate);
		//表格的第一行标题
		mTitle = this.getResources().getStringArray(R.array.loss_analysis_table_title);
		mAdapter = new TableAdapter();
		mTableListView.setAdapter(mAdapter);

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		Utils.umengOnPageEnd("单电站-损耗分析");
		OperationMgr.getInstance().cancelAllTask();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The fragment can be told it is visible before it is attached, when getActivity() is
		// null; then no request is made here and onResume makes it instead.
		super.setUserVisibleHint(isVisibleToUser);
		mIsFisrtIn = false;
		if (isVisibleToUser && getActivity() != null) {
			requestData();
			if (mScrollView != null) mScrollView.smoothScrollTo(0, 0);
		}
	}

	private void requestData() {
		// The dialog is null only if this runs before onAttach.
		if (mCustomProgressDialog != null) {
			mCustomProgressDialog.show();
		}
		Log.i(TAG, "ready to request Power_loss");
		// 获取电站的运营ID
		String operationId = getActivity().getIntent().getStringExtra("OPERATION_ID");

		// OperationMgr answers through the handler below; the current time is sent along in the
		// request head.
		boolean hasReq = mOperationMgr.request(handler, mUrl, new OptMsgHead(
				ReqType.POWER_LOSS, StatisticUnit.MONTH, operationId,System.currentTimeMillis()));
		// The handler dismisses the dialog on every message, so when nothing was sent it has to be
		// dismissed here or it would stay on screen.
		if (!hasReq) {
			//表示没有发送请求出去
			if (mCustomProgressDialog != null) {
				mCustomProgressDialog.dismiss();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// mScrollView is set in onCreateView, which always runs before onResume.
		Utils.umengOnPageStart("单电站-损耗分析");
		mScrollView.smoothScrollTo(0, 0);
		// Together with setUserVisibleHint, a visible page requests again each time it resumes.
		if (getUserVisibleHint()) {
			requestData();
		}
	}

	/**
	 * Starts at -1, so calling it with no arguments returns -1; with lengths 12, 10, 12 it returns
	 * 12.
	 */
	private int getMaxValue(int... values){
		int maxvalue = -1;
		for (int i = 0; i < values.length; i++) {
			maxvalue = maxvalue < values[i] ? values[i] : maxvalue;
		}
		return maxvalue;
	}
	
	/**
	 * Builds row labels "1" to "n", where n is the longest of the three lists; for lengths 12, 10,
	 * 12 that gives "1".."12". None of the arrays may be null.
	 */
	private String[] getUnitData(double[] gridloss,double[] equiploss,double[] sendpower){
		int maxvalue = getMaxValue(gridloss.length,equiploss.length,sendpower.length);
		String[] unit = new String[maxvalue];
		for (int i = 0; i < unit.length; i++) {
			unit[i] = (i+1)+"";
		}
		return unit;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the message type is checked, so any reply, even one that is
			// ignored, ends the progress dialog.
			if (mCustomProgressDialog != null) {
				mCustomProgressDialog.dismiss();
			}
			// Only messages with what equal to 404 and a PowerLossRetMsg payload are handled; all
			// others are dropped.
			if (msg.what == 404) {
				if (msg.obj instanceof PowerLossRetMsg) {
					try {
						PowerLossRetMsg lossMsg = (PowerLossRetMsg) msg.obj;
						if (ServerRet.OK == lossMsg.getRetCode()) {
							Log.i(TAG, "PowerLossRetMsg is parsing");
							double[] loseList = lossMsg.getPowerCuts();			
							double[] equipList = lossMsg.getLoseEffectiveness();
							double[] powerList = lossMsg.getGridConnectedPower();
							
							// Rates come from the raw lists, before getPoint0DoubleArray, so they
							// use the unrounded values.
							double[] lossRate = getLossRate(loseList,equipList,powerList);
							double[] vloseList = Utils.getPoint0DoubleArray(loseList);
							double[] vequipList = Utils.getPoint0DoubleArray(equipList);
							double[] vpowerList = Utils.getPoint0DoubleArray(powerList);							
							
							// The labels and the table map use the processed lists; the adapter
							// looks them up by mTitle[0] to mTitle[3], as String[] and double[]
							// values.
							String[] unitdata = getUnitData(vloseList,vequipList,vpowerList);							
							mData = com.altania.wapp.ui.common.Utils.transItems(
									unitdata, mTitle,vloseList,vequipList, vpowerList);																		
							long updatekpitime = lossMsg.getUpdataTime();
							// The server timestamp is converted to device time before it is
							// formatted for the "updated" label.
							updatekpitime = Utils.timeServerToMobile(updatekpitime);
							mTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(updatekpitime));

							StatisticUnit statisticUnit = lossMsg.getStatisticUnit();
							// Animation length depends on how many power-cut entries are valid
							// compared with the list length.
							int validsum = Utils.getValidIndex(vloseList);
							long animationDuration = Utils.getAnimationDuration(validsum, vloseList.length);
							// Order matters: generateData puts list j into column j of each bar,
							// so column 0 is equipment loss and column 1 is power-cut loss.
							List<double[]> castValue = new ArrayList<double[]>();
							castValue.clear();
							castValue.add(vequipList);
							castValue.add(vloseList);
							// 统计最大值
							double callout = Utils.maxColInArray(castValue);
							// Maximum of the loss-rate percentages; it is the line's y maximum and
							// drives the right-side scale labels.
							double lossmax = Utils.getMaxFromArray(lossRate);
							mReportCallOut.setText(NumberFormatPresident.numberFormatGt(callout, 
									"###,###", "###,##0.00",getResources().getString(R.string.kWh_point)));
							mReportLossOut.setText(NumberFormatPresident.numberFormat(lossmax, "###,##0.00", "%"));
							Utils.setCalibration(WApplication.getContext(),mReportValue1,mReportValue2,callout,false);
							Utils.setCalibration2(WApplication.getContext(),mReportLoss1,mReportLoss2,lossmax);
							createReport(statisticUnit,animationDuration,callout,castValue,lossRate);
							// The table is refreshed after the chart, from the map built above.
							mAdapter.setAdapterData(mData);
							mAdapter.notifyDataSetChanged();
						} else if (ServerRet.CLIENT_ABORT_REQUEST == lossMsg.getRetCode()){
							Log.i(TAG, "PowerLossRetMsg CLIENT_ABORT_REQUEST");
						} else {
							Log.i(TAG, "PowerLossRetMsg is load_data_failed");
						}
					} catch (Exception e) {
						// Any exception while parsing or drawing is logged, and the screen keeps
						// what it showed before.
						Log.e("PowerStationActivity", "NullPointerException!",
								e);										
					}
				}
		} 
		}
		// If loseList or equipList is shorter than powerList, the missing months are marked
		// invalid with Double.MIN_VALUE. Example: lose 10,
		// equip 30, grid 160 gives loss 40 of 200, which is 20 (%). Any null list gives an empty
		// array.
		private double[] getLossRate(double[] loseList, double[] equipList, double[] powerList){
			// A null list gives no points at all rather than invalid ones.
			if (loseList == null || equipList == null || powerList == null) return new double[]{};
			// One rate per grid-connected entry, so powerList alone decides how many points the
			// line has.
			double[] lossRate = new double[powerList.length];
			for (int i = 0; i < powerList.length; i++) {
				double losePower = i < loseList.length ? loseList[i] : Double.MIN_VALUE;
				double lossEquip = i < equipList.length ? equipList[i] : Double.MIN_VALUE;
				double gridConnect = powerList[i];
				// Double.MIN_VALUE 表示无效数据
				if (losePower == Double.MIN_VALUE 
						|| lossEquip == Double.MIN_VALUE
						|| gridConnect == Double.MIN_VALUE) {
					lossRate[i] = Double.MIN_VALUE;
					continue;
				}
				// The rate is the share of the total that was lost: (cut + equipment) / (grid +
				// cut + equipment) × 100.
				double cast = losePower + lossEquip;
				double totalPower = gridConnect + cast;
				// All three values being zero would divide zero by zero, so that month is shown as
				// 0 % instead.
				if (totalPower == 0) {
					lossRate[i] = 0;				
				} else {
					lossRate[i] = cast / totalPower *100;					
				}
			}			
			return lossRate;
		}

		private void createReport(StatisticUnit statisticUnit,
								  long duration, double callOut, List<double[]> castValue, double[] lossRate) throws Exception {
			//左右Padding
			float paddingLeft = Utils.getScaleWidth(getActivity(), 0);
			// Both sides get the same horizontal padding, so the axis, bars and line line up point
			// for point.
			float paddingRight = paddingLeft;
			float paddingBottom = Utils.getScaleHeight(getActivity(), 28);
			float paddingTop = Utils.getScaleHeight(getActivity(), 30);

			// Builds the bar rows from castValue; see generateData for the layout.
			double[][] lineValues = generateData(castValue);

			mCoordinateView.setAnimationPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			mCoordinateView.setMaxValueY((float)callOut);
			// Axis point count comes from the first series (equipment loss), which is also the bar
			// count in generateData.
			mCoordinateView.setPointLength(castValue.get(0).length);
			mCoordinateView.setLineColor(getResources().getColor(R.color.line_color));
			// The axis labels come from ProfitReportActivity's adapter for the statistic unit in
			// the reply.
			ProfitReportActivity.CoordinateAdapter coordinateAdapter = new ProfitReportActivity.CoordinateAdapter(statisticUnit);
			mCoordinateView.setCoordinateAdapter(coordinateAdapter);
			mCoordinateView.setTextColor(getResources().getColor(R.color.textview_text_group_sumpower));
			mCoordinateView.invalidate();

			//设置折线的动画数据
			double max = Utils.getMaxFromArray(lossRate);
			mLossRate.setAnimationPadding(paddingLeft,paddingTop, paddingRight,paddingBottom);
			// The line is scaled to its own maximum rate, not to callOut, and is read against the
			// right-side scale labels.
			mLossRate.setMaxValueY((float)max);
			// Line and bars use the same 100 ms delay and the same duration, so they animate
			// together.
			mLossRate.setAnimationStartDelay(100);
			mLossRate.setAnimationDuration(duration);
			mLossRate.setPaintColor(getResources().getColor(R.color.loss_color));
			mLossRate.setAnimationLineListener(mAnimationLineListener);
			// Entries equal to Double.MIN_VALUE get no point, through mAnimationLineListener.
			mLossRate.setLinesValues(lossRate);

			//设置柱状图动画数据
			mAnimationBars.setAnimationPadding(paddingLeft,paddingTop, paddingRight,paddingBottom);
			mAnimationBars.setMaxValueY((float)callOut);
			mAnimationBars.setAnimationDuration(duration);
			mAnimationBars.setAnimationStartDelay(100);
			mAnimationBars.setAnimationBarListener(mAnimationBarListener);
			// Bar entries at or below 5e-323 are skipped through mAnimationBarListener.
			mAnimationBars.setBarsValues(lineValues);

		}

		// Turns the list of series into one row per x point, one column per series. Example:
		// equipment [5, 7] and cuts [1, 2] give [[5, 1], [7, 2]].
		private double[][] generateData(List<double[]> castValue) {
			double[][] lineValue = null;
			// A null list gives an empty array, so the bars have nothing to draw.
			if (castValue == null) {
				lineValue = new double[0][0];
				return lineValue;
			}
			try {
				//数组的第一维是横坐标
				lineValue = new double[castValue.get(0).length][2];
				for (int i = 0; i < lineValue.length; i++) {
					double[] values = lineValue[i];
					for (int j = 0; j < values.length; j++) {
						lineValue[i][j] = castValue.get(j)[i];
					}
				}
			} catch (Exception ex) {
				// If get(0) fails on an empty list, null is returned; a shorter second series
				// leaves the remaining cells at zero.
				Log.e(TAG, "the array goes wrong", ex);
			}

			return lineValue;
		}
	};


	private AnimationBarListener mAnimationBarListener = new AnimationBarListener() {
		@Override
		public boolean isPointEnable(int col, double value) {
			// Double.MIN_VALUE is below this threshold, so invalid months are skipped, and so are
			// zero and negative values.
			if(value <= 5e-323){
				return false;
			}
			return true;
		}
	};

	private AnimationLineListener mAnimationLineListener = new AnimationLineListener() {
		@Override
		public void onDrawPoint(AnimationLine animationLine, Canvas canvas,
                                CanvasCoordinate canvasCoordinate, ValuePoint valuePoint, int col, Paint paint, double value) {
			// Each point is drawn as a ring using the line's point radius and ring width, in the
			// loss colour and white.
			com.altania.ui.overlayview.common.Utils.drawRingCircular(canvas, paint, valuePoint,animationLine.getPointRadius(), animationLine.getRingWidth(),
					getResources().getColor(R.color.loss_color), Color.WHITE);
		}

		@Override
		public boolean isPointEnable(int col, double value) {
			// Only the exact invalid marker from getLossRate is hidden; a rate of 0 % is still
			// drawn.
			if (value == Double.MIN_VALUE) {
				return false;
			}
			return true;
		}
	};

	private class TableAdapter extends BaseAdapter {
		/**
		 * The adapter's own copy, filled by setAdapterData, so a later change to the fragment's
		 * mData does not change the table until it is copied again.
		 */
		private Map<String, Object> mAdapterData = new HashMap<String, Object>();

		public void setAdapterData(Map<String, Object> mData) {
			// A null map keeps the table as it was instead of clearing it.
			if (mData == null) {
				return;
			}
			mAdapterData.clear();
			for (Map.Entry<String, Object> entry : mData.entrySet()) {
				mAdapterData.put(entry.getKey(), entry.getValue());
			}
		}


		// 返回ListView的条数
		@Override
		public int getCount() {
			// The row count follows the label array; the extra row is the title header, and there
			// are no rows before the first reply.
			String[] unit = (String[]) mAdapterData.get(mTitle[0]);
			if (unit != null) {
				return unit.length + 1;
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused; the holder keeps the looked-up child views in the row's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				final View view = View.inflate(WApplication.getContext(), R.layout.listview_item_four,
						null);
				holder.mUnit = (TextView) view.findViewById(R.id.tv_unit);
				holder.mLoss = (TextView) view.findViewById(R.id.tv_itemone);
				holder.mEquipLoss = (TextView)view.findViewById(R.id.tv_itentwo_value);
				holder.mSendEle = (TextView) view.findViewById(R.id.tv_itemthree_value);
				holder.mContainer = (LinearLayout) view.findViewById(R.id.item_body);
				holder.mGapmGridLoss = (TextView) view.findViewById(R.id.line_gap2);
				holder.mGapmEquipLoss = (TextView) view.findViewById(R.id.line_gap3);
				view.setTag(holder);
				convertView = view;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row 0 is the header: the plain title style is set again each time, since a reused
			// view may have been a data row before.
			if(position == 0){
				holder.mUnit.setBackgroundResource(0);
				holder.mContainer.setBackgroundColor(Color.WHITE);
				holder.mGapmGridLoss.setVisibility(View.INVISIBLE);
				holder.mGapmEquipLoss.setVisibility(View.INVISIBLE);
				holder.mUnit.setTextColor(WApplication.getContext()
						.getResources().getColor(R.color.table_title));
				holder.mUnit.setText(mTitle[0]);
				holder.mUnit.setPadding(0, 10, 0, 0);
				holder.mLoss.setTextColor(WApplication.getContext()
						.getResources().getColor(R.color.table_title));
				holder.mLoss.setText(mTitle[1]);
				holder.mLoss.setPadding(0, 10, 0, 0);
				holder.mEquipLoss.setTextColor(WApplication.getContext()
						.getResources().getColor(R.color.table_title));
				holder.mEquipLoss.setText(mTitle[2]);
				holder.mEquipLoss.setPadding(0, 10, 0, 0);
				holder.mSendEle.setTextColor(WApplication.getContext()
						.getResources().getColor(R.color.table_title));
				holder.mSendEle.setText(mTitle[3]);
				holder.mSendEle.setPadding(0, 10, 0, 0);
			} else {
				holder.mUnit.setBackgroundResource(R.drawable.kpi_item_head);
				// Data rows alternate between two backgrounds by whether the position is odd or
				// even.
				if (position%2==0){
					holder.mContainer.setBackgroundResource(R.drawable.kpi_background_one);					
				}
				else {
					holder.mContainer.setBackgroundResource(R.drawable.kpi_background_two);
				}
				// A failure in one row is logged and leaves that row only partly filled, without
				// stopping the list.
				try {
					setTableData(holder,position);
				} catch (Exception e) {
					Log.e("PowerStationReportFragment", "there is a fatal error",e);
				}
			}

			return convertView;
		}

		private class ViewHolder{
			public TextView mUnit;
			public TextView mLoss;									
			public TextView mGapmGridLoss;
			public TextView mGapmEquipLoss;
			public TextView mEquipLoss;
			public TextView mSendEle;
			public LinearLayout mContainer;
		}

		private void setTableData(ViewHolder holder, int position) {
			//倒序显示：第一行数据对应最后一个下标
			int temp = getCount() - position - 1;
			String[] Unit = (String[]) mAdapterData.get(mTitle[0]);
			double[] vgridloss = (double[]) mAdapterData.get(mTitle[1]);
			double[] vequiploss = (double[]) mAdapterData.get(mTitle[2]);
			double[] vgirdpower = (double[]) mAdapterData.get(mTitle[3]);
			// The extremes are found again for every row drawn, from the whole series.
			double maxGridLoss = Utils.getMaxFromArray(vgridloss);
			double maxEquipLoss = Utils.getMaxFromArray(vequiploss);
			double minGeneration = Utils.getMinFromArray(vgirdpower);
			setUnitData(holder,temp,Unit);
			setGridPowerData(holder,temp,maxGridLoss,vgridloss);
			setEquipLossData(holder,temp, maxEquipLoss,vequiploss);
			setSendPowerData(holder,temp,minGeneration,vgirdpower);
		}

		private void setSendPowerData(ViewHolder holder, int temp, double minGeneration, double[] vgirdpower) {
			// A series shorter than the label array shows "-" for months it has no entry for.
			if (temp >= vgirdpower.length) {
				holder.mSendEle.setTextColor(WApplication.getContext()
						.getResources().getColor(R.color.tv_text_group_table_item));
				holder.mSendEle.setText("-");
			}else if (vgirdpower[temp] == Double.MIN_VALUE) {
				holder.mSendEle.setTextColor(WApplication.getContext()
						.getResources().getColor(R.color.tv_text_group_table_item));
				holder.mSendEle.setText(getResources().getString(R.string.invalid_value));
			} else {
				// Only the smallest grid-connected value is highlighted, and only when there is
				// more than one entry; bitwise comparison marks every tie.
				if(vgirdpower.length > 1 && Double.doubleToLongBits(vgirdpower[temp]) 
						== Double.doubleToLongBits(minGeneration) ){
					holder.mSendEle.setTextColor(getResources()
		    				.getColor(R.color.colorfd3d3d));
					holder.mSendEle.setText(Utils.numberFormat(new BigDecimal(vgirdpower[temp]),
							"###,###"));
				}else{
					holder.mSendEle.setTextColor(getResources()
		    				.getColor(R.color.tv_text_group_table_item));
					holder.mSendEle.setText(Utils.numberFormat(new BigDecimal(vgirdpower[temp]),
							"###,###"));
				}			
			}
		}

		private void setEquipLossData(ViewHolder holder, int temp, double maxEquipLoss, double[] vequiploss) {
			if (temp >= vequiploss.length) {
				holder.mEquipLoss.setTextColor(WApplication.getContext()
						.getResources().getColor(R.color.tv_text_group_table_item));
				holder.mEquipLoss.setText("-");
			} else if (vequiploss[temp] == Double.MIN_VALUE) {
				holder.mEquipLoss.setTextColor(WApplication.getContext()
						.getResources().getColor(R.color.tv_text_group_table_item));
				holder.mEquipLoss.setText(getResources().getString(R.string.invalid_value));
			} else {
				// The highest equipment loss is highlighted only when it is above zero, so an
				// all-zero series gets no highlight.
				if (vequiploss.length > 1 && maxEquipLoss > 0 && Double.doubleToLongBits(vequiploss[temp]) == Double.doubleToLongBits(maxEquipLoss) ) {
					holder.mEquipLoss.setTextColor(getResources()
							.getColor(R.color.colorfd3d3d));
					holder.mEquipLoss.setText(Utils.numberFormat(new BigDecimal(vequiploss[temp]),
							"###,###"));
				} else {
					holder.mEquipLoss.setTextColor(getResources()
							.getColor(R.color.tv_text_group_table_item));
					holder.mEquipLoss.setText(Utils.numberFormat(new BigDecimal(vequiploss[temp]), "###,###"));
				}				

			}	
		}

		private void setGridPowerData(ViewHolder holder, int temp, double maxGridLoss, double[] vgridloss) {
			if (temp >= vgridloss.length) {
				holder.mLoss.setTextColor(WApplication.getContext()
						.getResources().getColor(R.color.tv_text_group_table_item));
				holder.mLoss.setText("-");
			} else if (vgridloss[temp] == Double.MIN_VALUE) {
				holder.mLoss.setTextColor(WApplication.getContext()
						.getResources().getColor(R.color.tv_text_group_table_item));
				holder.mLoss.setText(getResources().getString(R.string.invalid_value));
			} else {
				 // Same rule as equipment loss: the highest power-cut loss is highlighted only
				 // when it is positive and the series has more than one entry.
				 if(vgridloss.length > 1 && Double.doubleToLongBits(vgridloss[temp]) 
						== Double.doubleToLongBits(maxGridLoss) && maxGridLoss > 0){
					holder.mLoss.setTextColor(getResources()
		    				.getColor(R.color.colorfd3d3d));
					holder.mLoss.setText(Utils.numberFormat(new BigDecimal(vgridloss[temp]), "###,###"));
				}else{
					holder.mLoss.setTextColor(getResources()
		    				.getColor(R.color.tv_text_group_table_item));
					holder.mLoss.setText(Utils.numberFormat(new BigDecimal(vgridloss[temp]), "###,###"));
				}		
				
			}	
		}

		private void setUnitData(ViewHolder holder, int temp, String[] Unit) {
			holder.mUnit.setTextColor(WApplication.getContext()
					.getResources().getColor(R.color.table_title));
			// If the index is past the label array, the invalid-value text is shown instead of a
			// label.
			if (temp >= Unit.length) {
				holder.mUnit.setText(getResources().getString(R.string.invalid_value));
			} else {
				holder.mUnit.setText(Unit[temp] + "");
			}
		}
	}
}

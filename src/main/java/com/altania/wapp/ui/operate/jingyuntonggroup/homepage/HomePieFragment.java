/*
 * Shows a group's station capacity split as a pie chart with a text legend, and its environmental
 * benefit figures. requestEnvironmentKpiAndConstruct sends requests through the shared
 * GroupKpiProvider and passes mHandler to receive the results. The handler sends each result, by
 * its message code, to setEnvironmentData or setConstructData, and those methods write into the
 * views. Requests must wait until onCreateView has set kpiProvider and the views, and until
 * onAttach has set mContext, which the setters use. The construct request is sent only when
 * getIs930Node() is true.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupConstruct;
import com.altania.wapp.business.group.GroupEnvironment;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.IGroupKpiProvider;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.MPChartHelper;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;

import java.util.HashMap;

public class HomePieFragment extends Fragment {
	private Context mContext;
	private View mainView;
	private TextView tvCo2, tvJyjm, tvSljf, tvYZ, tvZY, tvCY, tvTS, tvYZName, tvZYName, tvCYName, tvTSName, tv_all_count;
	/**
	 * Slice values for the pie in the order installed, plan, planing, buying; rebuilt on each
	 * construct result.
	 */
	private float[] datas;
	private PieChart pieChart;

	private IGroupKpiProvider kpiProvider;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
	 * setters run there and can touch views; a message whose obj is not the expected type is
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 集团能效运维------厂站基本指标(集团)
			case 2604:
				if (msg.obj instanceof GroupConstruct) {
					GroupConstruct groupConstruct = (GroupConstruct)msg.obj;
					// Only an OK return code updates the views; any other code leaves the previous
					// values on screen.
					if (ServerRet.OK == groupConstruct.getRetCode() && groupConstruct != null) {
						setConstructData(groupConstruct);
					}
				}
				break;
			// 集团能效运维------环保效益
			case 2603:
				if (msg.obj instanceof GroupEnvironment) {
					GroupEnvironment groupEnvironment = (GroupEnvironment)msg.obj;
					if (groupEnvironment != null) {
						setEnvironmentData(groupEnvironment);
					}
				}
				break;
			}
		}
	};
	
	public HomePieFragment() {
		
	}
	
	public static HomePieFragment newInstance() {
		HomePieFragment fragment = new HomePieFragment();
		Bundle args = new Bundle();
		
		return fragment;
	}
	
	// 处理环保效益的数据
	private void setEnvironmentData(GroupEnvironment obj) {
		// Each figure goes to NumberFormatPresident with two patterns and a unit string: tonnes
		// for CO2 and coal, a tree unit for the tree count, whose first pattern has no decimals.
		double reductionCO2 = obj.getReductionCO2();
		double reductionCoal = obj.getReductionCoal();
		double plantingTrees = obj.getPlantingTrees();
		
		tvCo2.setText(NumberFormatPresident.numberFormatGt(reductionCO2, "###,##0.00", "###,##0.00", mContext.getString(R.string.unit_ton)));
		tvJyjm.setText(NumberFormatPresident.numberFormatGt(reductionCoal, "###,##0.00", "###,##0.00", mContext.getString(R.string.unit_ton)));
		tvSljf.setText(NumberFormatPresident.numberFormatGt(plantingTrees, "###,###", "###,##0.00", mContext.getString(R.string.trees)));
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for the string and resource lookups in the setters.
		mContext = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.home_pie_fragment, container, false);
		pieChart = (PieChart) mainView.findViewById(R.id.chart);
		tvYZ = (TextView) mainView.findViewById(R.id.tv_yz);
		tvZY = (TextView) mainView.findViewById(R.id.tv_zy);
		tvCY = (TextView) mainView.findViewById(R.id.tv_cy);
		tvTS = (TextView) mainView.findViewById(R.id.tv_ts);
		
		tvYZName = (TextView) mainView.findViewById(R.id.plant_both_text);
		tvZYName = (TextView) mainView.findViewById(R.id.plant_build_text);
		tvCYName = (TextView) mainView.findViewById(R.id.plant_no_build_text);
		tvTSName = (TextView) mainView.findViewById(R.id.plant_merge_text);
		tv_all_count = (TextView) mainView.findViewById(R.id.tv_all_count); // 总装机
		
		tvJyjm = (TextView) mainView.findViewById(R.id.tv_jyjm);
		tvCo2 = (TextView) mainView.findViewById(R.id.tv_co2);
		tvSljf = (TextView) mainView.findViewById(R.id.tv_sljf);
		
		// Shared provider instance; requestEnvironmentKpiAndConstruct relies on it being set here.
		kpiProvider = GroupKpiProvider.getInstance();
		
		return mainView;
	}
	
	// 处理厂站状态的数据
	private void setConstructData(GroupConstruct groupConstruct) {
		String installedName = groupConstruct.getInstalledName();
		String planName = groupConstruct.getPlanName();
		String planingName = groupConstruct.getPlaningName();
		String buyingName = groupConstruct.getBuyingName();
		// Names from the server replace the layout's legend text only when they are non-empty.
		if (!TextUtils.isEmpty(installedName)) {
			tvYZName.setText(installedName);
		}
		if (!TextUtils.isEmpty(planName)) {
			tvZYName.setText(planName);
		}
		if (!TextUtils.isEmpty(planingName)) {
			tvCYName.setText(planingName);
		}
		if (!TextUtils.isEmpty(buyingName)) {
			tvTSName.setText(buyingName);
		}
		
		datas = new float[4];
		// All slice labels are blank, so the chart carries no slice text; the four legend
		// TextViews carry it instead.
		String[] labels = new String[] { "", "", "", "" };
		
		// calc sum; a capacity marked as error data is taken out again below
		double sum = groupConstruct.getInstalledCapacity() + groupConstruct.getPlanCapacity()
				+ groupConstruct.getPlaningCapacity() + groupConstruct.getBuyingCapacity();
		// 第一个值是已运，单位根据后台算出的value改变
		// Integer.MIN_VALUE 为错误数据，定义为0
		if (groupConstruct.getInstalledCapacity() == -2.147483648E09) {
			// The sentinel was already added into sum, so subtracting it cancels it: installed =
			// MIN_VALUE with the others at 10, 20 and 30 gives sum = MIN_VALUE + 60, which becomes
			// 60 here; the legend text for that slice is left unchanged.
			datas[0] = 0f;
			sum -= groupConstruct.getInstalledCapacity();
		} else {
			// unit[0] and unit[1] are joined as the scaled value and its unit, then the station
			// count with no decimals and the plant unit, e.g. "(" + unit[0] + unit[1] + "  1,234"
			// + plant unit + ")".
			String[] unit = Utils.handlePowerUnit3Three(groupConstruct.getInstalledCapacity());
			tvYZ.setText("(" + unit[0] + unit[1] + "  "
					+ NumberFormatPresident.numberFormat2(groupConstruct.getInstalledCapacityNum(), "###,###") + mContext.getResources().getString(R.string.unit_plant) + ")");
			
			// Stored unscaled, so the slices keep their true proportions whatever unit the legend
			// shows.
			datas[0] = (float)groupConstruct.getInstalledCapacity();
		}
		// 第二个是在建，单位根据后台算出的value改变
		if (groupConstruct.getPlanCapacity() == -2.147483648E09) {
			datas[1] = 0f;
			sum -= groupConstruct.getPlanCapacity();
		} else {
			String[] unit = Utils.handlePowerUnit3Three(groupConstruct.getPlanCapacity());
			tvZY.setText("(" + unit[0] + unit[1] + "  " + NumberFormatPresident.numberFormat2(groupConstruct.getPlanCapacityNum(), "###,###") + mContext.getResources().getString(R.string.unit_plant)
					+ ")");
			datas[1] = (float)groupConstruct.getPlanCapacity();
		}
		// 第三个是待建，单位根据后台算出的value改变
		if (groupConstruct.getPlaningCapacity() == -2.147483648E09) {
			datas[2] = 0f;
			sum -= groupConstruct.getPlaningCapacity();
		} else {
			String[] unit = Utils.handlePowerUnit3Three(groupConstruct.getPlaningCapacity());
			tvCY.setText("(" + unit[0] + unit[1] + "  " + NumberFormatPresident.numberFormat2(groupConstruct.getPlaningCapacityNum(), "###,###") + mContext.getResources().getString(R.string.unit_plant)
					+ ")");
			datas[2] = (float)groupConstruct.getPlaningCapacity();
		}
		
		// 第四个是退市，单位根据后台算出的value改变
		if (groupConstruct.getBuyingCapacity() == -2.147483648E09) {
			datas[3] = 0f;
			sum -= groupConstruct.getBuyingCapacity();
		} else {
			String[] unit1 = Utils.handlePowerUnit3Three(groupConstruct.getBuyingCapacity());
			tvTS.setText("(" + unit1[0] + unit1[1] + "  "
					+ NumberFormatPresident.numberFormat2(groupConstruct.getBuyingCapacityNum(), "###,###") + mContext.getResources().getString(R.string.unit_plant) + ")");
			datas[3] = (float)groupConstruct.getBuyingCapacity();
		}
		
		// sum单位根据后台算出的单位为准
		String[] unit2 = Utils.handlePowerUnit3Three(sum);
		// 如果四个值均为0，则赋初值，并将文字区域改为" "
		if (0 == datas[0] && 0 == datas[1] && 0 == datas[2] && 0 == datas[3]) {
			// When all four slices are zero they are replaced by a single slice of 1 with a blank
			// label, so the pie still has one non-zero slice; the centre still shows the sum.
			datas = new float[] { 1 };
			labels[0] = " ";
			// Centre text puts the scaled value and its unit on two lines.
			MPChartHelper.setPieChart(pieChart, datas, labels, unit2[0] + "\n" + unit2[1], false);
		} else {
			MPChartHelper.setPieChart(pieChart, datas, labels, unit2[0] + "\n" + unit2[1], false);
		}
	}
	
	/**
	 * Builds one parameter map, with the current domain id and the device time converted to server
	 * time, and uses it for both requests; the results come back through mHandler.
	 */
	public void requestEnvironmentKpiAndConstruct() {
		String groupIP = SvrVarietyLocalData.getInstance().getGroupIP();
		long newTimestamp = Utils.timeMobileToServer(System.currentTimeMillis(), LocalData.getInstance().getTimeZone());
		
		HashMap paramWithCodeIP = new HashMap<>();
		
		paramWithCodeIP.put("domainId", OperateOverViewFragmentJYT.currentDomainId);
		paramWithCodeIP.put("statisticTime", String.valueOf(newTimestamp));
		
		//请求环保效益数据
		kpiProvider.requestGroupKpi(GroupReqType.GROUP_ENVIRONMENT, mHandler, groupIP, paramWithCodeIP);
		// The construct request is sent only when this flag is true; otherwise the pie and legend
		// keep their current content.
		if (LocalData.getInstance().getIs930Node()) {
			//请求厂站基本指标数据
			kpiProvider.requestGroupKpi(GroupReqType.GROUP_CONSTRUCT, mHandler, groupIP, paramWithCodeIP);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}

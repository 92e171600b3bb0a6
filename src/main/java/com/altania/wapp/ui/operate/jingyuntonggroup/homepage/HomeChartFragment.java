/*
 * Shows a group's power figures in one combined bar-and-line chart with three tabs: the current
 * month by day, the year by month, and a run of years. requestGroupPowerKpi checks the month tab
 * and sends three KPI requests, one for each dateType value 3, 2 and 1, and mHandler receives all
 * three answers. Each answer is cached in map under its dateType. generateData draws the cached
 * entry for the checked tab with that tab's axis labels, after scaling the bar series into a unit
 * picked from their largest value and the app language. Tab clicks set dateType and redraw from
 * the cache without sending a new request.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.huadian.wind.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.IGroupKpiProvider;
import com.altania.wapp.business.jingyuntonggroup.GroupPowerJYT;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.MPChartHelper;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class HomeChartFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Axis labels for the year tab, passed to generateData when dateType is 2.
     */
    public static final String[] months = new String[]{ "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };

    /**
     * Filled in onCreateView with "1".."n", where n is the number of days in the month current at
     * that moment; it is not rebuilt later.
     */
    public String[] days;
    /**
     * Empty until an answer cached under key 1 arrives; getYears then rebuilds it with one label
     * per entry of that answer's plan series.
     */
    public String[] years = {};

    private View mainView;
    private CombinedChart combineChart;
    private IGroupKpiProvider kpiProvider;
    private Context mContext;

    private RadioGroup radioGroup;
    /**
     * 单选按钮
     */
    RadioButton radioMonth, radioYear, radioTotal;
    /**
     * Order must stay month, year, total, because setRadioBackChange picks each button's shape by
     * its index here.
     */
    private RadioButton[] radioButtons;
    /**
     * 3 is the month tab, 2 the year tab and 1 the total tab. The same value is the map key and
     * the request's dateType. It starts at 3 to match the month tab that requestGroupPowerKpi
     * checks.
     */
    private int dateType = 3;

    private TextView home_report_yuan; // 报表单位
    private TextView homePpowerUnitKwh, rankUnit;
    RelativeLayout rlChart;

    /**
     * Cache of the latest OK answer for each dateType; a newer answer replaces the older one, and
     * nothing in this class removes entries.
     */
    Map<Integer, GroupPowerJYT> map = new HashMap<>();
    /**
     * Raw series from the cached entry: plan values for the line, theory values for the first
     * bars, product values for the second. The wan lists are the copies handed to the chart after
     * unit scaling. generateData replaces all seven lists on every call.
     */
    private List<Float> lineValues;
    private List<Float> barValues;
    private List<Float> userPower;
    private List<String> xAxisValues;
    private List<Float> wanlineValues;
    private List<Float> wanBarValues;
    private List<Float> wanUserPower;

    /**
     * Builds the given number of year labels ending at the current year, oldest first; for a
     * current year Y and an input of 3, the result is Y-2, Y-1, Y.
     */
    private void getYears(int year) {
        Calendar instance = Calendar.getInstance();
        int i = instance.get(Calendar.YEAR); // 获取当前的年份
        List<String> strings = new ArrayList<>();
        for (int j = 0; j < year; j++) {
            String years = i + "";
            strings.add(years);
            i--;
        }
        // Labels were collected counting down from the current year, so reversing puts the oldest
        // year on the left of the axis.
        Collections.reverse(strings);
        String[] strings1 = strings.toArray(new String[strings.size()]);
        years = strings1;
    }

    public static HomeChartFragment newInstance() {
        HomeChartFragment fragment = new HomeChartFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the lists empty so they are non-null before the first answer arrives;
        // generateData swaps in new lists anyway.
        userPower = new ArrayList<>();
        xAxisValues = new ArrayList<>();
        lineValues = new ArrayList<>();
        wanlineValues = new ArrayList<>();
        barValues = new ArrayList<>();
        wanBarValues = new ArrayList<>();
        wanUserPower = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // kpiProvider and the radio buttons are only set here, so requestGroupPowerKpi must not
        // run before onCreateView.
        mainView = inflater.inflate(com.altania.wapp.R.layout.home_chart_fragment, container, false);
        combineChart = (CombinedChart) mainView.findViewById(R.id.chart_line);
        radioGroup = (RadioGroup) mainView.findViewById(com.altania.wapp.R.id.switch_icon);
        // The listener is attached before anything checks a button, so the later setChecked on the
        // month tab goes through onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);
        radioMonth = (RadioButton) mainView.findViewById(com.altania.wapp.R.id.radio_month);
        radioYear = (RadioButton) mainView.findViewById(com.altania.wapp.R.id.radio_year);
        radioTotal = (RadioButton) mainView.findViewById(com.altania.wapp.R.id.radio_total);
        radioButtons = new RadioButton[] { radioMonth, radioYear, radioTotal };
        homePpowerUnitKwh = (TextView) mainView.findViewById(com.altania.wapp.R.id.home_power_unit_kwh);
        home_report_yuan = (TextView) mainView.findViewById(com.altania.wapp.R.id.home_report_yuan);
        rlChart = (RelativeLayout) mainView.findViewById(com.altania.wapp.R.id.rl_chart);
        rlChart.setVisibility(View.VISIBLE);
        rankUnit = (TextView) mainView.findViewById(com.altania.wapp.R.id.rank_unit);
        // Builds day labels 1 through the current month's length, e.g. 30 labels in a 30-day
        // month.
        days = new String[getCurrentMonthDay()];
        for (int j = 0; j < days.length; j++) {
            days[j] = String.valueOf(j + 1);
        }
        kpiProvider = GroupKpiProvider.getInstance();
        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Needs the view created first. It checks the month tab, which sets dateType to 3, then fires
     * the three requests. The answers come back through mHandler in whatever order they arrive,
     * and each one is drawn only if its tab is still checked.
     */
    public void requestGroupPowerKpi() {
        // 默认选中当月
        radioMonth.setChecked(true);

        // One server-side timestamp, taken in the stored time zone, is shared by all three
        // requests so that they describe the same moment.
        long currentdomaintime = Utils.timeMobileToServer(System.currentTimeMillis(),
                LocalData.getInstance().getTimeZone());

        String groupServerUrl = SvrVarietyLocalData.getInstance().getGroupIP();
        HashMap<String, String> monthTimeMap = new HashMap<>();
        monthTimeMap.put("domainId", OperateOverViewFragmentJYT.currentDomainId);
        monthTimeMap.put("statisticTime", String.valueOf(currentdomaintime));
        monthTimeMap.put("dateType", "3");
        kpiProvider.requestGroupKpi(GroupReqType.GROUP_POWER_KPI, mHandler, groupServerUrl, monthTimeMap);

        HashMap<String, String> yearTimeMap = new HashMap<>();
        yearTimeMap.put("domainId", OperateOverViewFragmentJYT.currentDomainId);
        yearTimeMap.put("statisticTime", String.valueOf(currentdomaintime));
        yearTimeMap.put("dateType", "2");
        kpiProvider.requestGroupKpi(GroupReqType.GROUP_POWER_KPI_MONTH, mHandler, groupServerUrl, yearTimeMap);

        HashMap<String, String> totalTimeMap = new HashMap<>();
        totalTimeMap.put("domainId", OperateOverViewFragmentJYT.currentDomainId);
        totalTimeMap.put("statisticTime", String.valueOf(currentdomaintime));
        totalTimeMap.put("dateType", "1");
        kpiProvider.requestGroupKpi(GroupReqType.GROUP_POWER_KPI_YEAR, mHandler, groupServerUrl, totalTimeMap);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Draws the cached answer for the current dateType, using xValues as the x-axis labels, so the
     * caller must pass the labels that belong to that tab.
     */
    private void generateData(String[] xValues) {
        userPower = new ArrayList<>();
        xAxisValues = new ArrayList<>();
        lineValues = new ArrayList<>();
        wanlineValues = new ArrayList<>();
        barValues = new ArrayList<>();
        wanBarValues = new ArrayList<>();
        wanUserPower = new ArrayList<>();
        // With nothing cached for this tab, the method returns with the lists emptied and the
        // chart left as it was.
        GroupPowerJYT groupPowerJYT = map.get(dateType);
        if (groupPowerJYT == null) {
            return;
        }
        lineValues = Arrays.asList(groupPowerJYT.getmPlanPower());
        barValues = Arrays.asList(groupPowerJYT.getmTheoryPower());
        userPower = Arrays.asList(groupPowerJYT.getmProductPower());
        xAxisValues = Arrays.asList(xValues);
        int size = xAxisValues.size();
        // Long axes show half their labels and short ones show one more than the count. For
        // example, 31 days gives 15 labels and 12 months gives 13.
        if (size >= 20) {
            combineChart.getXAxis().setLabelCount(xAxisValues.size() / 2);
        } else {
            combineChart.getXAxis().setLabelCount(xAxisValues.size() + 1);
        }

        // The line series is a completion rate, so the percent label is set here and the plan
        // values are copied below with no unit change.
        home_report_yuan.setText(getString(com.altania.wapp.R.string.percent_progress));
        // 单位不变
        for (int i = 0; i < lineValues.size(); i++) {

            wanlineValues.add(lineValues.get(i));
        }

        // 转换单位
        if (barValues == null || userPower == null)
            return;
        // MAX ends up as the larger of the two bar series' maxima. For example, a top theory value
        // of 80000 and a top product value of 120000 give MAX 120000.
        Float max1 = Collections.max(barValues);
        Float max2 = Collections.max(userPower);
        String configLanguge = Utils.getConfigLanguge(mContext);
        List<Float> tempList = (max1 > max2) ? barValues : userPower;
        Float MAX = Collections.max(tempList);
        // Chinese and Japanese scale in steps of 10^4 and 10^8; English scales in steps of 10^3,
        // 10^6 and 10^9. Each branch also sets the matching unit text.
        switch (configLanguge) {
        case "zh":
        case "ja":
            // Example: MAX 250000 falls in this range, so a bar value of 250000 is drawn as 25 in
            // this unit.
            if (MAX > 10000 && MAX < 100000000) {
                homePpowerUnitKwh.setText(getString(com.altania.wapp.R.string.power_unit_wankwh));
                // Both series are indexed by barValues' size, so userPower must be at least as
                // long as barValues.
                for (int i = 0; i < barValues.size(); i++) {
                    // 数据为-1时保持原值，不换算
                    if (barValues.get(i) == -1) {
                        wanBarValues.add(barValues.get(i));
                    } else {
                        wanBarValues.add(barValues.get(i) / 10000f);
                    }
                    if (userPower.get(i) == -1) {
                        wanUserPower.add(userPower.get(i));
                    } else {
                        wanUserPower.add(userPower.get(i) / 10000f);
                    }
                }
            } else if (MAX > 100000000) {
                homePpowerUnitKwh.setText(getString(com.altania.wapp.R.string.power_unit_billionkwh));
                for (int i = 0; i < barValues.size(); i++) {
                    // 数据为-1时保持原值，不换算
                    if (barValues.get(i) == -1) {
                        wanBarValues.add(barValues.get(i));
                    } else {
                        wanBarValues.add(barValues.get(i) / 100000000f);
                    }
                    if (userPower.get(i) == -1) {
                        wanUserPower.add(userPower.get(i));
                    } else {
                        wanUserPower.add(userPower.get(i) / 100000000f);
                    }
                }
            } else {
                homePpowerUnitKwh.setText(getString(com.altania.wapp.R.string.power_unit_kwh));
                for (int i = 0; i < barValues.size(); i++) {
                    wanBarValues.add(barValues.get(i));
                    wanUserPower.add(userPower.get(i));
                }
            }
            break;
        case "en":
            // Example: MAX 5000000 skips this range and lands in the next branch, so 5000000 is
            // drawn as 5.
            if (MAX > 1000 && MAX < 1000000f) {
                homePpowerUnitKwh.setText(getString(com.altania.wapp.R.string.power_unit_wankwh));
                for (int i = 0; i < barValues.size(); i++) {
                    // 数据为-1时保持原值，不换算
                    if (barValues.get(i) == -1) {
                        wanBarValues.add(barValues.get(i));
                    } else {
                        wanBarValues.add(barValues.get(i) / 1000f);
                    }
                    if (userPower.get(i) == -1) {
                        wanUserPower.add(userPower.get(i));
                    } else {
                        wanUserPower.add(userPower.get(i) / 1000f);
                    }
                }
            } else if (MAX > 1000000 && MAX < 1000000000) {
                homePpowerUnitKwh.setText(getString(com.altania.wapp.R.string.power_unit_billionkwh));
                for (int i = 0; i < barValues.size(); i++) {
                    // 数据为-1时保持原值，不换算
                    if (barValues.get(i) == -1) {
                        wanBarValues.add(barValues.get(i));
                    } else {
                        wanBarValues.add(barValues.get(i) / 1000000f);
                    }
                    if (userPower.get(i) == -1) {
                        wanUserPower.add(userPower.get(i));
                    } else {
                        wanUserPower.add(userPower.get(i) / 1000000f);
                    }
                }
            } else if (MAX > 1000000000) {
                homePpowerUnitKwh.setText(getString(com.altania.wapp.R.string.power_unit_billionkwh_en));
                for (int i = 0; i < barValues.size(); i++) {
                    // 数据为-1时保持原值，不换算
                    if (barValues.get(i) == -1) {
                        wanBarValues.add(barValues.get(i));
                    } else {
                        wanBarValues.add(barValues.get(i) / 1000000000f);
                    }
                    if (userPower.get(i) == -1) {
                        wanUserPower.add(userPower.get(i));
                    } else {
                        wanUserPower.add(userPower.get(i) / 1000000000f);
                    }
                }
            } else {
                homePpowerUnitKwh.setText(getString(com.altania.wapp.R.string.power_unit_kwh));
                for (int i = 0; i < barValues.size(); i++) {
                    wanBarValues.add(barValues.get(i));
                    wanUserPower.add(userPower.get(i));
                }
            }
            break;
        // For any other language, neither scaled bar list is filled and the unit text keeps its
        // last value.
        default:
            break;
        }

        // The flag is true for the year and total tabs and false for the month tab. It controls
        // the percent label's visibility and is passed on to the chart helper.
        boolean isMonth = dateType == 3 ? false : true;
        if (isMonth) {
            home_report_yuan.setVisibility(View.VISIBLE);
        } else {
            home_report_yuan.setVisibility(View.GONE);
        }
        // The chart receives the scaled bar lists and the unscaled rate line, along with the
        // labels for the three series.
        MPChartHelper.setCombineChartTwoBar(combineChart, xAxisValues, wanBarValues, wanUserPower, wanlineValues,
                getString(com.altania.wapp.R.string.use_energy), getString(com.altania.wapp.R.string.total_energy),
                getString(com.altania.wapp.R.string.plan_completion_rate2), isMonth);
    }

    /**
     * Handler() binds to the looper of the thread that creates the fragment, so map and the views
     * are touched only on that thread. An answer that comes after the fragment left its activity
     * is dropped, as getString and the chart need the fragment attached.
     */
    private Handler mHandler = new Handler() {
        // Message 2624 fills map key 3 and draws with days, 2625 fills key 2 and draws with
        // months, and 2626 fills key 1 and draws with years.
        public void handleMessage(android.os.Message msg) {
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
            case 2625:
                // The instanceof test also rejects a null obj, so a message without a payload is
                // ignored.
                if (!(msg.obj instanceof GroupPowerJYT))
                    break;
                GroupPowerJYT monthGroupPower = (GroupPowerJYT) msg.obj;
                // An answer whose return code is not OK is not cached, and any earlier entry for
                // that tab stays in place.
                if (ServerRet.OK != monthGroupPower.getRetCode()) {
                    break;
                }
                if (null == monthGroupPower) {
                    return;
                }
                map.put(2, monthGroupPower);
                if (dateType == 2) {
                    generateData(months);
                }
                break;
            case 2626:
                if (!(msg.obj instanceof GroupPowerJYT))
                    break;
                GroupPowerJYT totalGroupPower = (GroupPowerJYT) msg.obj;
                if (ServerRet.OK != totalGroupPower.getRetCode()) {
                    break;
                }
                if (null == totalGroupPower) {
                    return;
                }
                map.put(1, totalGroupPower);
                // years is rebuilt before drawing, so the total tab's labels match the length of
                // this answer's plan series.
                if (totalGroupPower.getmPlanPower() != null) {
                    int length = totalGroupPower.getmPlanPower().length;
                    getYears(length);
                }
                if (dateType == 1) {
                    generateData(years);
                }
                break;
            case 2624:
                if (!(msg.obj instanceof GroupPowerJYT))
                    break;
                GroupPowerJYT dayGroupPower = (GroupPowerJYT) msg.obj;
                if (ServerRet.OK != dayGroupPower.getRetCode()) {
                    break;
                }
                if (null == dayGroupPower) {
                    return;
                }
                // Each response is cached, and drawn with its own labels only while its tab is
                // the checked one; the others wait until their tab is picked.
                map.put(3, dayGroupPower);
                if (dateType == 3) {
                    generateData(days);
                }
                break;
            default:
                break;
            }
        };
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case com.altania.wapp.R.id.radio_month:
            setRadioBackChange(0, com.altania.wapp.R.drawable.shape_single_item_left_corner_fill);
            rankUnit.setVisibility(View.INVISIBLE);
            dateType = 3;
            // If nothing is cached yet, the chart keeps the previous tab's data until the handler
            // draws the answer when it arrives.
            if (map != null && map.containsKey(3)) {
                generateData(days);
            }
            break;
        case com.altania.wapp.R.id.radio_year:
            setRadioBackChange(1, com.altania.wapp.R.drawable.shape_single_item_non_corner_fill);
            rankUnit.setVisibility(View.VISIBLE);
            dateType = 2;
            if (map != null && map.containsKey(2)) {
                generateData(months);
            }
            break;
        case com.altania.wapp.R.id.radio_total:
            setRadioBackChange(2, com.altania.wapp.R.drawable.shape_single_item_right_corner_fill);
            rankUnit.setVisibility(View.VISIBLE);
            dateType = 1;
            if (map != null && map.containsKey(1)) {
                generateData(years);
            }
            break;
        }
    }

    /**
     * The button at checkedID gets the filled shape passed in. Every other button gets its
     * unfilled shape by position: 0 has a left corner, 1 no corner and 2 a right corner.
     */
    private void setRadioBackChange(int checkedID, int shape) {
        Drawable drawable = getResources().getDrawable(shape);
        for (int j = 0; j < radioButtons.length; j++) {
            if (j == checkedID) {
                radioButtons[j].setBackground(drawable);
            } else {
                switch (j) {
                case 0:
                    radioButtons[j].setBackground(
                            getResources().getDrawable(com.altania.wapp.R.drawable.shape_single_item_left_corner));
                    break;
                case 1:
                    radioButtons[j].setBackground(
                            getResources().getDrawable(com.altania.wapp.R.drawable.shape_single_item_non_corner));
                    break;
                case 2:
                    radioButtons[j].setBackground(
                            getResources().getDrawable(com.altania.wapp.R.drawable.shape_single_item_right_corner));
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取当前月天数
     * @return
     */
    public static int getCurrentMonthDay() {
        // Going to the 1st and rolling the date back by one wraps within the same month to its
        // last day without changing the month. For example, in March this returns 31, and in
        // February 28 or 29.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

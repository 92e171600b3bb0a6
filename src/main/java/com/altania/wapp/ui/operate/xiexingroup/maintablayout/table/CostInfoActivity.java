/*
 * Shows cost figures for the domain in MainTabLayoutActivity.currentDomainId: a per-watt and a
 * per-kilowatt-hour cost for one year, and that year's monthly costs drawn by CostInfoView. Each
 * year triggers two GROUP_GET_COSTINFO requests through GroupKpiProvider. A yearly request
 * (dateType "1") is answered on mHandler and a monthly request (dateType "2") on mMonthHandler.
 * Every request shows the progress dialog, and either a failed dispatch or the handler's reply
 * calls decrease. Picking a year in YearPickerDialog calls onYearSelected, which clears the shown
 * values and sends both requests again.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupCostInfo;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

import java.util.Calendar;
import java.util.HashMap;

public class CostInfoActivity extends Activity implements YearPickerDialog.YearSelectedListenter {
    private TextView                   tvYearSelect;
    private CostInfoView               mCostInfoView;
    private TextView                   tvYearTitle;
    private TextView                   tvYearWattCost;
    private TextView                   tvYearHourCost;
    private YearPickerDialog           mDialog;
    private ImageView                  ivBack;

    private GroupKpiProvider           mGroupKpiProvider;
    /**
     * Read once, when the activity object is built, and reused for every request.
     */
    private String                     url        = SvrVarietyLocalData.getInstance().getGroupIP();
    private String                     domainId   = "";
    /**
     * Only a starting value; onCreate replaces it with the calendar's current year before any
     * request is sent.
     */
    private String                     currentYear = "2016";
    private CustomProgressDialogManager mCustomProgressDialogManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_info);
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        // Copied once, so every later request, including those after a year change, uses the
        // domain that was current when the activity was created.
        domainId = MainTabLayoutActivity.currentDomainId;
        currentYear = "" + Calendar.getInstance().get(Calendar.YEAR);
        // Must run after domainId and currentYear are set, because findView also sends the first
        // two requests and reads both fields.
        findView();
        tvYearSelect.setText(currentYear + "年");

    }

    /**
     * Binds the views and listeners, then starts the yearly and monthly cost requests for
     * currentYear.
     */
    private void findView() {
        mCostInfoView = (CostInfoView) findViewById(R.id.cost_info);
        tvYearSelect = (TextView) findViewById(R.id.tv_cost_info_year_selected);
        tvYearTitle = (TextView) findViewById(R.id.tv_year_title);
        tvYearHourCost = (TextView) findViewById(R.id.tv_year_hour_cost);
        tvYearWattCost = (TextView) findViewById(R.id.tv_year_watt_cost);
        mDialog = new YearPickerDialog(this);
        mDialog.setOnYearSelectedListenter(this);
        tvYearSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.show();
            }
        });
        ivBack = (ImageView)findViewById(com.huadian.wind.R.id.back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            } });

        //请求年度成本
        requestCostInfo("", currentYear, currentYear, "1", mHandler);
        //请求各月度成本
        requestCostInfo("", currentYear + "01", currentYear + "12", "2", mMonthHandler);

    }

    /**
     * Receives the yearly cost reply; only a GroupCostInfo with ServerRet.OK reaches the display.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //let the data to display to the table
            if (msg.what == GroupReqType.GROUP_GET_COSTINFO.getAppMsgType() && msg.obj instanceof GroupCostInfo) {
                GroupCostInfo obj = (GroupCostInfo) msg.obj;
                if (ServerRet.OK == obj.getRetCode()) {
                    setYearCostData(obj);
                }
            }
            // Runs for every message, even an unexpected type or a failed result, so each dialog
            // show is matched by one decrease.
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Receives the monthly cost reply and decreases the dialog the same way as mHandler.
     */
    private Handler mMonthHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //let the data to display to the table
            if (msg.what == GroupReqType.GROUP_GET_COSTINFO.getAppMsgType() && msg.obj instanceof GroupCostInfo) {
                GroupCostInfo obj = (GroupCostInfo) msg.obj;
                if (ServerRet.OK == obj.getRetCode()) {
                    setCostInfoViewData(obj);
                }
            }
           mCustomProgressDialogManager.decrease();
        }
    };


    private void setCostInfoViewData(GroupCostInfo groupCostInfo) {

        // Leaves the chart untouched unless the first group has at least one entry.
        if (groupCostInfo == null || groupCostInfo.getCostInfoBeenList()==null ||groupCostInfo.getCostInfoBeenList().length==0 || groupCostInfo.getCostInfoBeenList()[0].getList() == null || groupCostInfo.getCostInfoBeenList()[0].getList().length == 0) {
            return;
        }

        mCostInfoView.setPointValues(groupCostInfo);
    }

    /**
     * Reads only the first group and its first entry.
     */
    private void setYearCostData(GroupCostInfo groupCostInfo) {

         if (groupCostInfo == null || groupCostInfo.getCostInfoBeenList()==null ||groupCostInfo.getCostInfoBeenList().length==0) {
             return;
        }

        // Sets the title once a first group exists, even if the later check finds its list empty
        // and leaves the cost texts as they are.
        tvYearTitle.setText(currentYear + "年"+groupCostInfo.getCostInfoBeenList()[0].getName()+"成本");

        if (groupCostInfo.getCostInfoBeenList()[0].getList() == null || groupCostInfo.getCostInfoBeenList()[0].getList().length == 0) {
            return;
        }

        GroupCostInfo.CostInfo costInfo = groupCostInfo.getCostInfoBeenList()[0].getList()[0];
        // Both values use the pattern ###,##0.00 with the 元 suffix.
        tvYearWattCost.setText(NumberFormatPresident.numberFormat(costInfo.getPerWattCost(), "###,##0.00") + "元");
        tvYearHourCost.setText(NumberFormatPresident.numberFormat(costInfo.getPerKilowattHourCost(), "###,##0.00") + "元");

    }


    /**
     * 成本数据请求
     */
    private void requestCostInfo(String stationId, String beginDate, String endDate, String type, Handler handler) {
        HashMap<String,String> reqMap = new HashMap<String,String>();
        // stationId is always sent empty. For dateType "2" the range is months, from
        // currentYear+"01" to currentYear+"12".
        reqMap.put("domainId", domainId);
        reqMap.put("stationId", "");
        reqMap.put("beginDate", beginDate);
        reqMap.put("endDate", endDate);
        reqMap.put("dateType",type);

        mCustomProgressDialogManager.show();

        // A false return means no reply will reach the handler, so the dialog count is lowered
        // here.
        if(!mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_COSTINFO, handler, url, reqMap)) {
            mCustomProgressDialogManager.decrease();
        }
    }

    @Override
    public void onYearSelected(String year) {
        tvYearSelect.setText(year + "年");
        // Updated before the requests because setYearCostData builds the title from currentYear.
        currentYear = year;

        // Placeholders stop the previous year's figures from showing while the new replies are
        // pending.
        tvYearWattCost.setText("0.000元");
        tvYearHourCost.setText("0.000元");
        tvYearTitle.setText(currentYear+"年成本");

        // Clears the monthly chart, because setCostInfoViewData skips an empty reply and would
        // otherwise leave the old year's points.
        mCostInfoView.reset();

        //请求年度成本
        requestCostInfo("", year, year, "1", mHandler);
        //请求各月度成本
        requestCostInfo("", currentYear + "01", currentYear + "12", "2", mMonthHandler);

    }
}

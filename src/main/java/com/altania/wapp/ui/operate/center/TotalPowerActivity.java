/*
 * Shows a month of grid-connected power for a list of stations: a yearly total, a bar chart of
 * daily totals, and a grid of per-station values for the selected day. A server version check in
 * onCreate picks one of two request paths for the rest of the activity. On the older path, each
 * station gets its own month and day requests; mMonthHandler sums the replies into the year total,
 * and mDayHandler fills the daily arrays until statinonListLength reaches zero. On the newer path,
 * a single request is answered through mHandler. Both paths end in setPowerBars, which sorts each
 * day's stations and selects a day through barsClick.
 */
package com.altania.wapp.ui.operate.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.business.group.GroupPowerPandect;
import com.altania.wapp.business.operation.GeneratingPowerRetMsg;
import com.altania.wapp.business.operation.GridConnectedPower;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.business.operation.OptMsgHead;
import com.altania.wapp.business.operation.StationInfoList;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.altania.wapp.ui.operate.group.BarsView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for the bar chart (day bars and month header) and for the station
 * grid.
 */
public class TotalPowerActivity extends Activity implements BarsView.OnBarsClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "TotalPowerActivity";
    private BarsView mSendPowerBars;
    private LinearLayout mBarsContainer;
    private ImageView mBack;
    private ImageView mHeadMenu;
    private TextView mTitle;
    private TextView mPowerValue;
    private TextView mPowerValueUnit;
    private GridView mGridView;
    /**
     * Zero-based index of the selected day, where -1 means none; setPowerBars replaces an
     * out-of-range value with the current valid day.
     */
    private int mPosition = -1;
    private StationInfoList mStationInfoList;
    private String mUrl;
    private boolean mIsToastShow = false;
    /**
     * One station array per day, kept in the same order as the matching row of
     * mMonthGridPowerArrayArray once sortData has run.
     */
    private ArrayList<StationInfoList.StationBean[]> stationBeenArray = new ArrayList<StationInfoList.StationBean[]>();
    private TotalPowerAdapter mTotalPowerAdapter;
    /**
     * Daily totals for the month. The old path sums them from every station, and the new path
     * takes them directly from the server.
     */
    private double[] mMonthGridPowerArray;
    private CustomProgressDialogManager mCustomProgressDialogManager;
    /**
     * Set once in onCreate from the server version; it decides which request path every later
     * month change uses.
     */
    private boolean isNewProductpower = false;

    private GridConnectedPower mGridConnectedPower=new GridConnectedPower();
    private double mYearGridPower;
    /**
     * Per-day, per-station power, indexed [day][station].
     */
    private double[][] mMonthGridPowerArrayArray;

    private long powerTime;

    /**
     * Count of station DAY replies still outstanding on the old path. The new path never sets it,
     * so it stays 0 and mHandler's check always passes.
     */
    private int statinonListLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_power);
        mCustomProgressDialogManager = new CustomProgressDialogManager(this, false);
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        mHeadMenu = (ImageView) findViewById(R.id.head_menu);
        mHeadMenu.setVisibility(View.VISIBLE);
        mHeadMenu.setBackgroundResource(R.drawable.icon_share_whitecolor);
        mTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mBarsContainer = (LinearLayout) findViewById(R.id.llyt_group_barscontainer);
        mGridView = (GridView) findViewById(R.id.gv_allpower);
        mGridView.setOnItemClickListener(this);
        mPowerValue = (TextView) findViewById(R.id.tv_allPower);
        mPowerValueUnit = (TextView) findViewById(R.id.tv_allPower_unit);
        mTitle.setText(R.string.title_power_statistics);
        mSendPowerBars = new BarsView(this);
        mSendPowerBars.setBarsClickListener(this);
        mBarsContainer.removeAllViews();
        mBarsContainer.addView(mSendPowerBars);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeadMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                Utils.showShareDialog(TotalPowerActivity.this);
            }

        });
        try {
            // A negative comparison means the server version is below the given one, so the
            // per-station requests are used. If the comparison throws, the flag keeps its default
            // of false.
            if (Utils.versionCompareNew(SvrVarietyLocalData.getInstance().getVersion(), "PV710V200R005C00SPC530") < 0) {
                isNewProductpower = false;
            } else {
                isNewProductpower = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPosition = -1;
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {
            @Override
            public void onBehindDialogClose() {
                // The flag only records that a request failed; closing the dialog clears it.
                if (mIsToastShow) {
                    com.altania.wapp.platform.logmgr.Log.d(TAG,"in onBehindDialogClose");
                    mIsToastShow = false;
                }
            }
        });

        mUrl = SvrVarietyLocalData.getInstance().getCenterIP();
        mStationInfoList = (StationInfoList) getIntent().getSerializableExtra("OPERATION_STATION_INFO_LIST");

        // The picker's head time drives both the calendar label and the first set of requests.
        long headTime = mSendPowerBars.getDatePicker().getHeadTime();
        mSendPowerBars.setCanlander(Utils.getFormatTimeYYMM(headTime));
        if (!isNewProductpower) {
            requestMonthGridPower(headTime);
            requestDayGridPower(headTime);
        } else {
            requestGridPowerNew(headTime);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        this.mIsToastShow = false;
    }


    private void setToastShow() {
        this.mIsToastShow = true;
    }

    /**
     * Turns a time into a zero-based day of the month; for example, a time on the 15th gives 14.
     * This is used as the last selectable bar and the default selection.
     */
    private int getValidIndex(long time) {
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(time);
        return cl.get(Calendar.DAY_OF_MONTH) - 1;
    }

    /**
     * Formats the total with the kWh label; element 0 of the result goes to the value text and
     * element 1 to the unit text.
     */
    private void setGroupPower(GroupPowerPandect groupPowerPandect) {
        if (ServerRet.OK == groupPowerPandect.getRetCode()) {
            com.altania.wapp.platform.logmgr.Log.i(TAG, "parse GroupPowerPandect start");
            String[] power = NumberFormatPresident.numberFormatArray(
                    groupPowerPandect.getProductPower(), "###,##0.00",
                    getResources().getString(R.string.kWh_point));
            mPowerValue.setText(power[0]);
            mPowerValueUnit.setText(power[1]);
        } else {
            com.altania.wapp.platform.logmgr.Log.i(TAG, "request GroupPowerPandect failed");
            setToastShow();
            setToastShow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        // Cancels all pending OperationMgr requests whenever the activity leaves the foreground.
        OperationMgr.getInstance().cancelAllTask();
    }

    /**
     * The day arrives 1-based and is turned into a row index, so day 3 reads row 2. Nothing
     * happens until daily data and the per-day station arrays exist for that row.
     */
    @Override
    public void barsClick(int day) {
        mPosition = day - 1;
        if (mMonthGridPowerArray == null || mMonthGridPowerArray.length == 0
                || stationBeenArray.size() <= mPosition) {
            return;
        }
        double[] data = mMonthGridPowerArrayArray[mPosition];
        StationInfoList.StationBean[] dataStationInfo = stationBeenArray.get(mPosition);
        // The adapter is created on the first click and afterwards only given the new row, so the
        // grid keeps one adapter.
        if (mTotalPowerAdapter == null) {
            mTotalPowerAdapter = new TotalPowerAdapter(this, dataStationInfo, data);
            mGridView.setAdapter(mTotalPowerAdapter);
        } else {
            mTotalPowerAdapter.setData(dataStationInfo, data);
            mTotalPowerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A month change re-requests through the same path chosen in onCreate, clears the selected day
     * and relabels the chart with the header time.
     */
    @Override
    public void headClick(long headtime) {
        if (mSendPowerBars == null) {
            return;
        }
        powerTime = mSendPowerBars.getDatePicker().getFullMonth();
        if (!isNewProductpower) {
            requestMonthGridPower(powerTime);
            requestDayGridPower(powerTime);
        } else {
            requestGridPowerNew(powerTime);
        }
        mPosition = -1;
        this.mSendPowerBars.setCanlander(Utils.getFormatTimeYYMM(headtime));
        mSendPowerBars.invalidate();
    }

    @Override
    protected void onDestroy() {
        if (mCustomProgressDialogManager != null) {
            if (mCustomProgressDialogManager.isShowing()) {
                mCustomProgressDialogManager.dismiss();
            }
        }
        super.onDestroy();
    }



    /**
     * Sends one GENERATING_POWER request per station. message.arg1 carries the station index, and
     * mDayHandler reads it back to fill that station's column. Each send raises the dialog count;
     * a failed send lowers it again and, for DAY, also lowers the outstanding-reply count.
     */
    private void requestGridPower(Handler handler,StatisticUnit unit, long time) {
        if (mStationInfoList == null) {
            return;
        }
        StationInfoList.StationBean[] stationBeens = mStationInfoList.getStationList();
        if (stationBeens == null) {
            return;
        }
        // The outstanding count is reset to the station count before the DAY requests go out, so
        // mDayHandler draws only after the last reply.
        if (unit == StatisticUnit.DAY) {
            statinonListLength = stationBeens.length;
        }
        mCustomProgressDialogManager.show();
        for (int i = 0; i < stationBeens.length; i++) {
            StationInfoList.StationBean stationBean = stationBeens[i];
            mCustomProgressDialogManager.plus();
            Message message = new Message();
            message.arg1 = i;
            if (!OperationMgr.getInstance().request(handler, mUrl,
                    new OptMsgHead(ReqType.GENERATING_POWER, unit, stationBean
                            .getsId(), time), message)) {
                setToastShow();
                if (unit == StatisticUnit.DAY) {
                    statinonListLength--;
                }
                mCustomProgressDialogManager.decrease();
            }
        }
    }

    /**
     * Clears the year total and daily arrays, then sends one request with the login user and the
     * time. The reply reaches mHandler with what 414, and a send that fails lowers the dialog
     * count at once.
     */
    private void requestGridPowerNew(long time) {

        if (mStationInfoList == null) {
            return;
        }
        StationInfoList.StationBean[] stationBens = mStationInfoList.getStationList();
        if (stationBens == null) {
            return;
        }

        mYearGridPower = 0;
        mMonthGridPowerArrayArray = null;
        stationBeenArray.clear();
        mMonthGridPowerArray = null;
        mCustomProgressDialogManager.show();

       final  Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userName", LocalData.getInstance().getLoginUserName());
        paramMap.put("requestDate", time + "");
       final String mUrls = OperationMgr.getInstance().urlCat(mUrl,  "appKpi/GridConnectedPower");

        if(!OperationMgr.getInstance().requestDataNew(mUrls, paramMap,new GridConnectedPower(),mHandler,414)){
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }

    }
   private void requestMonthGridPower(long time) {
       // The total is reset because mMonthHandler adds every station's reply into it.
       mYearGridPower = 0;
        requestGridPower(mMonthHandler,StatisticUnit.MONTH, time);
    }
    private void requestDayGridPower(long time) {
        // The daily arrays are cleared because mDayHandler creates them only when null and then
        // adds into them.
        mMonthGridPowerArrayArray = null;
        stationBeenArray.clear();
        mMonthGridPowerArray = null;
       requestGridPower(mDayHandler,StatisticUnit.DAY, time);
    }
/**
 * Adds each station's monthly values into the year total and refreshes the text on every reply, so
 * the figure grows as replies arrive. For example, station A [10, 20] and station B [5] give 35.
 */
Handler mMonthHandler=new Handler(){
       @Override
       public void handleMessage(Message message) {
           if (message.obj instanceof GeneratingPowerRetMsg) {
               GeneratingPowerRetMsg grid = (GeneratingPowerRetMsg) message.obj;
               if (ServerRet.OK == grid.getRetCode()) {
                   double[] gridmonth = grid.getGridConnectedPower();
                   if (gridmonth == null) {
                       // The dialog count is lowered here before returning, which keeps this
                       // message from lowering it a second time below.
                       mCustomProgressDialogManager.decrease();
                       return;
                   }
                   for (double gridm : gridmonth) {
                      mYearGridPower += gridm;
                   }
                   String[] allPower = NumberFormatPresident.numberFormatArray(
                           mYearGridPower, "###,##0.00",
                           TotalPowerActivity.this.getResources().getString(R.string.kWh_point));
                   mPowerValue.setText(allPower[0]);
                   mPowerValueUnit.setText(allPower[1]);
               } else {
                   setToastShow();
               }
           }
           mCustomProgressDialogManager.decrease();
       }
   };
    /**
     * Handles the single new-path reply: the year total, the daily totals and each station's daily
     * values all come from one object.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==414){
                if (msg.obj instanceof GridConnectedPower) {
                    mGridConnectedPower = (GridConnectedPower) msg.obj;
                    if ((ServerRet.OK == mGridConnectedPower.getRetCode())) {
                        mYearGridPower = mGridConnectedPower.getYearGridConnectedPower();
                        //yearly total
                        String[] allPower = NumberFormatPresident.numberFormatArray(
                                mYearGridPower, "###,##0.00",
                                TotalPowerActivity.this.getResources().getString(R.string.kWh_point));
                        mPowerValue.setText(allPower[0]);
                        mPowerValueUnit.setText(allPower[1]);
                        //daily grid power of the month
                        mMonthGridPowerArray= mGridConnectedPower.getDayGridConnectedPower();
                        if (mMonthGridPowerArray == null) {
                            mCustomProgressDialogManager.decrease();
                            return;
                        }
                        //per-station grid power for each day
                        int days=mMonthGridPowerArray.length;
                        if(mMonthGridPowerArrayArray==null){
                            mMonthGridPowerArrayArray = new double[days][mStationInfoList.getStationList().length];
                        }
                        if (mMonthGridPowerArray == null) {
                            mMonthGridPowerArray = new double[days];
                        }
                        for (int j = 0; j < days; j++) {
                            for (int i = 0; i < mStationInfoList.getStationList().length; i++) {
                                mMonthGridPowerArrayArray[j][i] = mGridConnectedPower.getStationList().get(i).getGridConnectedPower()[j];
                            }
                        }
                        if (statinonListLength <= 0) {
                            for (int daysIndex = 0; daysIndex < days; daysIndex++) {
                                StationInfoList.StationBean[] stationBeen = new StationInfoList.StationBean[mStationInfoList.getStationList().length];
                                for (int i = 0; i < mStationInfoList.getStationList().length; i++) {
                                    StationInfoList.StationBean station = mStationInfoList.getStationList()[i];
                                    stationBeen[i] = station;
                                }
                                stationBeenArray.add(stationBeen);
                            }

                            setPowerBars(mMonthGridPowerArray);
                        }

                    }else{
                        setToastShow();
                    }

                }
            }
            mCustomProgressDialogManager.decrease();

        }
    };
    /**
     * Every reply lowers the outstanding count, whether it succeeded or not. A successful reply
     * writes its values into its station's column and adds them into the daily totals; for
     * example, 3 and 4 on day 1 give a total of 7.
     */
    Handler mDayHandler = new Handler() {
        public void handleMessage(Message message) {
            if (message.obj instanceof GeneratingPowerRetMsg) {
                statinonListLength--;
                GeneratingPowerRetMsg power = (GeneratingPowerRetMsg) message.obj;
                if (ServerRet.OK == power.getRetCode() && power.getGridConnectedPower() != null) {
                    double[] grid = power.getGridConnectedPower();
                    int daysInMonth = grid.length;
                    if (mMonthGridPowerArrayArray == null) {
                        mMonthGridPowerArrayArray = new double[daysInMonth][mStationInfoList.getStationList().length];
                    }
                    if (mMonthGridPowerArray == null) {
                        mMonthGridPowerArray = new double[daysInMonth];
                    }
                    for (int i = 0; i < daysInMonth; i++) {
                        // The column comes from the arg1 index set in requestGridPower.
                        mMonthGridPowerArrayArray[i][power.getUserDefinedMessage().arg1] = grid[i];
                        mMonthGridPowerArray[i] += grid[i];
                    }
                } else {
                    setToastShow();
                }
                // If every reply failed, the daily totals stay null and nothing is drawn.
                if (statinonListLength <= 0 && mMonthGridPowerArray != null) {
                    for (int daysIndex = 0; daysIndex < mMonthGridPowerArray.length; daysIndex++) {
                        // Each day gets its own array of the same beans because sortData reorders
                        // every day independently.
                        StationInfoList.StationBean[] stationBeen = new StationInfoList.StationBean[mStationInfoList.getStationList().length];
                        for (int i = 0; i < mStationInfoList.getStationList().length; i++) {
                            StationInfoList.StationBean station = mStationInfoList.getStationList()[i];
                            stationBeen[i] = station;
                        }
                        stationBeenArray.add(stationBeen);
                    }

                    setPowerBars(mMonthGridPowerArray);
                }
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Scales the bars to the largest daily total and limits the selectable days to the
     * month-time's day of month. A stored selection inside that range is kept; otherwise the last
     * valid day is used, so with a valid index of 14 a selection of 20 becomes 14. Any exception
     * is logged and leaves the chart as it was.
     */
    private void setPowerBars(double[] mMonthGridPowerArray) {
        if (mMonthGridPowerArray != null) {
            try {
                double maxInData = Utils.getMaxFromArray(mMonthGridPowerArray);
                mSendPowerBars.setMaxInData(maxInData);
                if (isNewProductpower) {
                    mSendPowerBars.setMonthData(mGridConnectedPower.getMonthGridConnectedPower());
                }
                long headTime = mSendPowerBars.getDatePicker().getFullMonth();
                mSendPowerBars.setValidIndex(getValidIndex(headTime));
                mSendPowerBars.setIndex(mPosition >= 0
                        && mPosition <= getValidIndex(headTime) ? mPosition
                        : getValidIndex(headTime));
                // The chart gets the daily totals before sorting, because sortData only reorders
                // the per-station rows and their station arrays, not the totals.
                mSendPowerBars.setData(mMonthGridPowerArray);

                // sort mMonthGridPowerArray and stationBeen
                sortData();

                // After sorting, the grid shows the stations for the last valid day.
                barsClick(getValidIndex(headTime) + 1);
            } catch (Exception e) {
                com.altania.wapp.platform.logmgr.Log.e(TAG, "parse GroupProductPower error", e);
            }
        }
    }

    /**
     * Bubble-sorts each day's station values in descending order and swaps the station beans in
     * step, so the adapter still pairs each value with its station. For example, [2, 5, 1] becomes
     * [5, 2, 1]. Values flagged by isDoubleMinValue are always swapped rightward. The method stops
     * entirely at the first null row.
     */
    private void sortData() {
        if (stationBeenArray == null || mMonthGridPowerArrayArray == null || mMonthGridPowerArray == null) {
            return;
        }
        for (int i = 0; i < mMonthGridPowerArray.length; i++) {
            StationInfoList.StationBean[] stationBeen = stationBeenArray.get(i);
            double[] dt = mMonthGridPowerArrayArray[i];
            if (dt == null || stationBeen == null) {
                return;
            }
            for (int j = 0; j < dt.length - 1; ++j) {
                for (int k = 0; k < dt.length - 1 - j; ++k) {
                    if (Utils.isDoubleMinValue(dt[k]) || dt[k] < dt[k + 1]) {
                        double temp = dt[k];
                        dt[k] = dt[k + 1];
                        dt[k + 1] = temp;
                        StationInfoList.StationBean tempBean = stationBeen[k];
                        stationBeen[k] = stationBeen[k + 1];
                        stationBeen[k + 1] = tempBean;
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the station grid is handled; positions beyond the adapter's count are ignored.
        switch (parent.getId()) {
            case R.id.gv_allpower:
                Adapter adapter = parent.getAdapter();
                if (adapter.getCount() <= position) {
                    break;
                }
                Object item = adapter.getItem(position);
                if (item instanceof StationInfoList.StationBean) {
                    StationInfoList.StationBean stationBean = (StationInfoList.StationBean) item;
                    String stationID = stationBean.getsId();
                    int stationType = stationBean.getStationType();

                    // Pending requests are cancelled before leaving, then SwitchOverActivity opens
                    // with the station id, type, centre address and the two flags.
                    OperationMgr.getInstance().cancelAllTask();
                    Intent detailIntent = new Intent();
                    detailIntent.setClass(this, SwitchOverActivity.class);
                    detailIntent.putExtra("OPERATION_ID", stationID);
                    detailIntent.putExtra("OPERATION_IP", SvrVarietyLocalData.getInstance().getCenterIP());
                    detailIntent.putExtra("type", stationType);
                    detailIntent.putExtra("isCenter", true);
                    detailIntent.putExtra("isOverViewCome", true);
                    this.startActivity(detailIntent);
                }
                break;
            default:
                break;
        }
    }
}

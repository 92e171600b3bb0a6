/*
 * Shows a group's power-plan fulfilment: a headline ratio, a double vertical progress of plan
 * against product power, and a list of domains and stations in which each row draws its own
 * fulfilment sphere and plan and product curves. The first onResume reads the domain id from the
 * intent and sends three GroupKpiProvider requests, all answering to one Handler. A counter in the
 * progress dialog manager is raised per request and lowered per reply or per request the provider
 * refuses. Replies fill the header, the progress bars and the list adapter. Failures set a flag
 * that becomes a toast when the dialog closes, and onPause cancels pending work so an unfinished
 * load is redone on the next resume.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.ui.overlayview.CoordinateBaseAdapter;
import com.altania.ui.overlayview.animationview.AnimationLine;
import com.altania.ui.overlayview.animationview.AnimationLineListener;
import com.altania.ui.overlayview.common.CanvasCoordinate;
import com.altania.ui.overlayview.common.Utils;
import com.altania.ui.overlayview.common.ValuePoint;
import com.altania.ui.overlayview.coordinateview.GridBaseView;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.BigScreenNextPlanProductPower;
import com.altania.wapp.business.group.BigScreenPower;
import com.altania.wapp.business.group.BigScreenPowerKpi;
import com.altania.wapp.business.group.BigScreenProductPower;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.StationPowerFulFillRatio;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.XiexinBaseMenuPopupWindow;
import com.altania.wapp.ui.operate.center.OverviewActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 集团版展示功率计划完成比例，各个电站的当前计划完成比例,月理论功率曲线，实际功率曲线。
 */
public class PowerPlanApprochActivityForGcl extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public static final String TAG = "PowerPlanApprochActivity";

    private Context mContext;
    private TextView mTvYearPlanDone;
    private DoubleVerticalProgress mDvp;
    private ListView mListView;
    private CustomProgressDialogManager mCustomProgressDialogManager;
    /**
     * Set when a request cannot be sent or the KPI reply has a non-OK code; the dialog-close
     * listener reads and clears it, and each first load resets it.
     */
    private boolean mIsToastShow = false;
    /**
     * Read from the scrollviewy extra, 0 when absent, and only passed on to MainTabLayoutActivity
     * when a domain row is clicked.
     */
    private int scrollViewY;
    /**
     * Stays empty unless the launching intent carries a domainId extra; it is sent as the domainId
     * condition of every request.
     */
    private String domainId = "";
    private Map<String, View> mViewMaps = new HashMap<String, View>();
    /**
     * True until the first resume starts loading; onPause sets it back only when the dialog is
     * still showing, so an interrupted load is repeated.
     */
    private boolean isFirstLoadData = true;
    private TextView mTitle;
    private ImageView mBack;
    private ImageView headmenu;
    private XiexinBaseMenuPopupWindow mBasePopupWindow;
    /**
     * Last KPI reply, kept so a later onResume can refill the progress bars that onStop emptied
     * without sending a new request.
     */
    private BigScreenPowerKpi mBigScreenPowerKpi;

    /**
     * Point style for the plan curve: each drawn point is a ring in the same light blue as the
     * line.
     */
    private AnimationLineListener mTheoryPowerLineListener = new AnimationLineListener() {
        @Override
        public void onDrawPoint(AnimationLine line, Canvas canvas, CanvasCoordinate canvasCoordinate, ValuePoint point,
                                int position, Paint paint, double value) {
            Utils.drawRingCircular(canvas, paint, point, line.getPointRadius(), line.getRingWidth(),
                    getResources().getColor(R.color.color7CDBFE), getResources().getColor(R.color.color7CDBFE));
        }

        // Values for which isDoubleMinValue is true get no point drawn.
        @Override
        public boolean isPointEnable(int position, double value) {
            return !com.altania.wapp.platform.util.Utils.isDoubleMinValue(value);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registers this activity in the group home list; onDestroy removes it again.
        com.altania.wapp.platform.util.Utils.addGroupHomeActivity(this);
        setContentView(R.layout.activity_group_powerplanapproch_layout_xin);
        mContext = this;
        scrollViewY = getIntent().getIntExtra("scrollviewy", 0);
        mListView = (ListView) findViewById(R.id.lv_plant_pr_list);
        mListView.setOnItemClickListener(this);
        mDvp = (DoubleVerticalProgress) findViewById(R.id.dvp);
        mTvYearPlanDone = (TextView) findViewById(R.id.tv_year_plan_done);
        mTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mTitle.setText(getResources().getString(R.string.month_plan_done));
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        mBack.setOnClickListener(this);
        headmenu = (ImageView) findViewById(R.id.head_menu);
        headmenu.setBackgroundResource(R.drawable.icon_page_options);
        headmenu.setOnClickListener(this);
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        // When the dialog closes, a pending failure flag becomes one toast and is cleared, so
        // several failed requests in one load show a single message.
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {
            @Override
            public void onBehindDialogClose() {
                if (mIsToastShow) {
                    Log.d(TAG, "in onBehindDialogClose");
                    Toast.makeText(PowerPlanApprochActivityForGcl.this, getResources().getString(R.string.loadDataFailed), Toast.LENGTH_SHORT).show();
                    mIsToastShow = false;
                }
            }
        });
        // 初始化菜单popupwindow
        mBasePopupWindow = new XiexinBaseMenuPopupWindow(this);
        mBasePopupWindow.setIsGroup(true);
    }

    /**
     * Configures one row's chart: the grid and both lines get the same padding and the same
     * maximum Y so their scales line up, and the grid's point count follows the actual series
     * length. In getView the actual series is the product power and the theory series is the plan
     * power.
     */
    private void createReport(GridBaseView gridBaseView, AnimationLine actualPowerLines, AnimationLine theoryLines,
                              double[] actualPoints, double[] theoryPoints, double maxValue, List<Integer> actualPowerErrorIndex) {

        int validIndex = com.altania.wapp.platform.util.Utils.getValidIndex(actualPoints);
        // The duration depends on the valid index found in the actual series and on its length;
        // both lines use it and the same start delay, so they animate together.
        long duration = com.altania.wapp.platform.util.Utils.getAnimationDuration(validIndex, actualPoints.length);
        float leftWidth = com.altania.wapp.platform.util.Utils.getScaleWidth(this, 0f);
        float rightWidth = com.altania.wapp.platform.util.Utils.getScaleHeight(this, 28f);
        float height = com.altania.wapp.platform.util.Utils.getScaleHeight(this, 30f);

        // coordinateView
        gridBaseView.setAnimationPadding(leftWidth, height, leftWidth, rightWidth);
        gridBaseView.setMaxValueY((float) maxValue);
        gridBaseView.setPointLength(actualPoints.length);
        gridBaseView.setLineSize(0.5f);
        gridBaseView.setLineColor(getResources().getColor(R.color.colorA6DAFE));
        gridBaseView.setCoordinateAdapter(new CoordinateAdapter());
        gridBaseView.setTextColor(getResources().getColor(R.color.textview_text_group_sumpower));
        // Redraws the grid once its padding, scale, colors and label adapter are set.
        gridBaseView.invalidate();

        // ActualPowerLines
        actualPowerLines.setAnimationPadding(leftWidth, height, leftWidth, rightWidth);
        actualPowerLines.setMaxValueY((float) maxValue);
        actualPowerLines.setAnimationStartDelay(500);
        actualPowerLines.setAnimationDuration(duration);
        actualPowerLines.setPaintColor(getResources().getColor(R.color.color00C600));
        actualPowerLines.setAnimationLineListener(new ActualLinesListener());
        actualPowerLines.setLinesValues(actualPoints);
        // TheoryPowerLines
        theoryLines.setAnimationPadding(leftWidth, height, leftWidth, rightWidth);
        theoryLines.setMaxValueY((float) maxValue);
        theoryLines.setAnimationStartDelay(500);
        theoryLines.setAnimationDuration(duration);
        theoryLines.setPaintColor(getResources().getColor(R.color.color7CDBFE));
        theoryLines.setAnimationLineListener(mTheoryPowerLineListener);
        theoryLines.setLinesValues(theoryPoints);
    }

    /**
     * Parses the string from getNowMonth as an int, so "03" gives 3 and a non-numeric string
     * throws NumberFormatException; it is called for every axis label color.
     */
    private int getMonth() {
        String now = com.altania.wapp.platform.util.Utils.getNowMonth();
        return Integer.parseInt(now);
    }

    /**
     * Returns the positions where the actual value is below the theory value, comparing only up to
     * the shorter array; either array null gives an empty list. Example: actual {5,3,7} and theory
     * {4,6,7,8} compare three positions and return [1].
     */
    private List<Integer> getActualPowerIndex(double[] actualPointList, double[] theoryPointList) {
        List<Integer> retIndex = new ArrayList<Integer>();
        if (actualPointList == null || theoryPointList == null) {
            return retIndex;
        }
        int count = Math.min(actualPointList.length, theoryPointList.length);
        for (int i = 0; i < count; i++) {
            if (actualPointList[i] < theoryPointList[i]) {
                retIndex.add(i);
            }
        }
        return retIndex;
    }

    /**
     * Drops the adapter reference and resets the double progress to empty arrays with a zero
     * maximum; onResume later refills it from mBigScreenPowerKpi.
     */
    @Override
    protected void onStop() {
        super.onStop();
        approchAdapter = null;
        double[] points = {};
        mDvp.setProgressData(points, points, 0);
    }

    /**
     * Sends three requests with the same condition map. Each raises the dialog counter, and if the
     * provider refuses a request, the failure flag is set and the counter lowered again, since no
     * reply will come to lower it.
     */
    private void requestData() {
        GroupKpiProvider provider = GroupKpiProvider.getInstance();

        String groupIp = SvrVarietyLocalData.getInstance().getGroupIP();

        Map<String, Object> condition = new HashMap<String, Object>();
        condition.put("domainId", domainId);
        condition.put("businessList", MainTabLayoutActivity.reqBusinessList);
        // statisticTime is the current time converted with the locally stored time zone, sent as a
        // string.
        condition.put("statisticTime", String.valueOf(com.altania.wapp.platform.util.Utils.timeMobileToServer(System.currentTimeMillis(),
                LocalData.getInstance().getTimeZone())));

        Log.i(TAG, "request groupkpi group_station_fr");
        Log.i(TAG, "request groupkpi group_power_pandect");
        mCustomProgressDialogManager.plus();
        boolean result2 = provider.requestGroupKpi(GroupReqType.GROUP_GET_POWER, mMsgHandler, groupIp, condition);
        if (!result2) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }

        Log.i(TAG, "request groupkpi group_power");
        mCustomProgressDialogManager.plus();
        boolean result = provider
                .requestGroupKpi(GroupReqType.GROUP_GET_PLANPRODUCTPOWER, mMsgHandler, groupIp, condition);
        if (!result) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }

        boolean result1 = provider.requestGroupKpi(GroupReqType.GROUP_GET_PRODUCT_POWER, mMsgHandler, groupIp, condition);
        mCustomProgressDialogManager.plus();
        if (!result1) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }

    }

    /**
     * Dispatches replies by message code and then by object type. A reply of an unexpected type is
     * ignored, but the counter is still lowered once for the message.
     */
    private Handler mMsgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 2629:
                if (msg.obj instanceof BigScreenPowerKpi) {
                    // The KPI reply is cached before it is applied so later resumes can reuse it.
                    BigScreenPowerKpi mSmallPower = (BigScreenPowerKpi) msg.obj;
                    mBigScreenPowerKpi = mSmallPower;
                    setScreenPowerKpiData(mSmallPower);
                }
                break;
            case 2627:
                // 获取发电量数据
                if (msg.obj instanceof BigScreenProductPower) {
                    BigScreenProductPower obj = (BigScreenProductPower) msg.obj;
                    if (ServerRet.OK == obj.getRetCode()) {
                        if (obj != null) {
                            if (mDvp != null) {
                                // The first two elements the formatter returns are joined and
                                // shown as the right label of the double progress.
                                String[] productArr = NumberFormatPresident.numberFormatArray(obj.getYearProductPower(), "###,##0.000", mContext
                                        .getResources().getString(R.string.kwh_with_point));
                                mDvp.setRightText(productArr[0] + productArr[1]);
                            }
                        }
                    }
                }
                break;

            case 2630:
                if (msg.obj instanceof BigScreenNextPlanProductPower) {
                    BigScreenNextPlanProductPower plan = (BigScreenNextPlanProductPower) msg.obj;
                    convertScreenToNormal(plan);
                }
                break;
            default:
                break;
            }

            // Runs for every message, unknown codes included, balancing the plus made for each
            // request.
            mCustomProgressDialogManager.decrease();
        }

    };

    /**
     * Replaced on every OK station reply and cleared in onStop; the list view keeps its own
     * reference to the adapter it was given.
     */
    private ApprochAdapter approchAdapter;

    /**
     * Flattens a reply into one array of rows: domains first, flagged as non-stations, then
     * stations with their type and IP. On a non-OK code nothing changes and the list keeps its
     * previous adapter. Example: two domains and three stations give five rows, with the domains
     * at positions 0 and 1.
     */
    private void convertScreenToNormal(BigScreenNextPlanProductPower powerPlanProductPowerDetail) {
        BigScreenNextPlanProductPower.StationDetail[] stationDetails;
        List<StationPowerFulFillRatio> datas;
        ServerRet retCode = powerPlanProductPowerDetail.getRetCode();
        if (ServerRet.OK == retCode) {
            datas = new ArrayList<StationPowerFulFillRatio>();
            BigScreenNextPlanProductPower.DomainDetail[] domainDetails = powerPlanProductPowerDetail.getDomainDetails();
            if (domainDetails != null) {
                for (BigScreenNextPlanProductPower.DomainDetail domain : domainDetails) {
                    StationPowerFulFillRatio data = new StationPowerFulFillRatio();
                    data.setStationId(domain.getDomainId());
                    data.setStationName(domain.getDomainName());
                    data.setPlanPowerArray(domain.getPlanPower());
                    data.setProductPowerArray(domain.getProductPower());
                    data.setFulfilmentRatio(domain.getFulfilmentRatio());
                    data.setIsStation(false);
                    datas.add(data);
                }
            }

            stationDetails = powerPlanProductPowerDetail.getStationDetails();
            if (stationDetails != null) {
                for (BigScreenNextPlanProductPower.StationDetail detail : stationDetails) {
                    StationPowerFulFillRatio data = new StationPowerFulFillRatio();
                    data.setStationId(detail.getStationId());
                    data.setStationName(detail.getStationName());
                    data.setPlanPowerArray(detail.getPlanPower());
                    data.setProductPowerArray(detail.getProductPower());
                    data.setFulfilmentRatio(detail.getFulfilmentRatio());
                    data.setIsStation(true);
                    data.setStationType(detail.getStationType());
                    data.setStationIp(detail.getStationIp());
                    datas.add(data);
                }
            }

            // toArray fills the pre-sized array, which the new adapter then holds.
            StationPowerFulFillRatio[] stationPowerFulFillRatios = new StationPowerFulFillRatio[datas.size()];
            datas.toArray(stationPowerFulFillRatios);
            approchAdapter = new ApprochAdapter(stationPowerFulFillRatios);

            mListView.setAdapter(approchAdapter);

        }
    }

    /**
     * bigscreenKpi数据处理
     */
    private void setScreenPowerKpiData(BigScreenPowerKpi bigScreenPowerKpi) {
        ServerRet retCode = bigScreenPowerKpi.getRetCode();
        if (ServerRet.OK == retCode) {
            Log.i(TAG, "parse BigScreenPowerKpi start");
            try {
                // When getIsXiexin730Node is true the ratio is shown as received. Otherwise it is
                // multiplied by 100, so 0.853 becomes 85.3 and is formatted with one decimal and a
                // % unit.
                if (LocalData.getInstance().getIsXiexin730Node()) {
                    mTvYearPlanDone.setText(NumberFormatPresident.numberFormat(bigScreenPowerKpi.getFulfilmentRatio(), "###,##0.0", "%"));
                } else {
                    mTvYearPlanDone.setText(NumberFormatPresident.numberFormat(bigScreenPowerKpi.getFulfilmentRatio() * 100, "###,##0.0", "%"));
                }

                double[] planPowers = bigScreenPowerKpi.getPlanPower();
                double[] productPowers = bigScreenPowerKpi.getProductPower();

                double maxPlanPower = com.altania.wapp.platform.util.Utils.getMaxFromArray(planPowers);
                double maxProductPower = com.altania.wapp.platform.util.Utils.getMaxFromArray(productPowers);

                // The progress scale takes the larger of the two maxima so both bar sets fit; an
                // exception here is logged and leaves the views as far as they were set.
                double maxValue = maxPlanPower > maxProductPower ? maxPlanPower : maxProductPower;

                mDvp.setProgressData(planPowers, productPowers, maxValue);
            } catch (Exception e) {
                Log.e(TAG, "parse BigScreenPowerKpi error", e);
            }
        } else {
            Log.i(TAG, "request BigScreenPowerKpi failed");
            // A non-OK code only sets the flag; the toast appears once the dialog closes.
            setToastShow();
        }
    }

    /**
     * Acts only on an OK code, skips a null detail array and null entries, and reads the plan
     * ratio of entries whose type is "year".
     */
    private void setBigScreenPowerData(BigScreenPower mBigScreenPower) {
        ServerRet retCode = mBigScreenPower.getRetCode();
        if (ServerRet.OK == retCode) {
            Log.i(TAG, "parse BigScreenPower start");
            BigScreenPower.BigScreenPowerDetail[] bigScreenPowerDetails = mBigScreenPower.getBigScreenPowerDetail();
            if (bigScreenPowerDetails != null) {
                for (BigScreenPower.BigScreenPowerDetail mDetail : bigScreenPowerDetails) {
                    if (mDetail != null) {
                        if (mDetail.getType().equals("year")) {
                            mDetail.getPlanRatio();
                        }
                    }
                }
            }

        }
    }

    /**
     * On the first resume this clears the failure flag, shows the dialog before any request raises
     * its counter, takes domainId from the intent when present, and loads. Later resumes send no
     * request and only reapply the cached KPI reply to refill the progress that onStop emptied.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstLoadData) {
            isFirstLoadData = false;
            mIsToastShow = false;
            mCustomProgressDialogManager.show();
            String domainIdTmp = getIntent().getStringExtra("domainId");
            if (domainIdTmp != null) {
                domainId = domainIdTmp;
            }
            requestData();
        } else {
            if (mBigScreenPowerKpi != null) {
                setScreenPowerKpiData(mBigScreenPowerKpi);
            }
        }
    }

    private void setToastShow() {
        mIsToastShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels all outstanding provider tasks whenever the activity leaves the foreground.
        // If the first load was still pending, the next resume requests the data again.
        GroupKpiProvider.getInstance().cancelAllTask();
        // Only a dialog still showing marks the load as unfinished; if every reply had arrived,
        // the flag stays false and nothing is reloaded.
        if (mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
            isFirstLoadData = true;
        }
    }

    /**
     * Back finishes the activity; the menu icon opens the group menu popup anchored to that icon.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.huadian.wind.R.id.back) {
            finish();
        } else if (id == R.id.head_menu) {
            mBasePopupWindow.show(headmenu);
        }
    }

    /**
     * Labels the grid's horizontal axis; positions are 0-based and the labels are 1-based.
     */
    private class CoordinateAdapter extends CoordinateBaseAdapter {

        @Override
        public String getText(int position, int totalPosition) {
            // Only odd 1-based positions get a label: position 0 gives "1", 1 gives "", 8 gives
            // "9" and 10 gives "11".
            if ((position + 1) % 2 != 0) {
                return (position + 1) < 10 ? String.valueOf(position + 1) : String.valueOf(String.format(Locale.ENGLISH, "%02d", (position + 1)));
            }
            return "";
        }

        @Override
        public String getMaxText(int totalPositon) {
            // The last label is zero-padded to two digits, so 5 gives "05" and 31 gives "31".
            return String.format(Locale.ENGLISH, "%02d", (totalPositon));
        }

        @Override
        public int getColor(int position, int totalPosition) {
            // The 0-based label position plus one is compared with the month number returned by
            // getMonth().
            int month = getMonth();
            // The matching label gets a highlight color; every other label uses the same color as
            // the grid lines.
            return position + 1 == month ? getResources().getColor(R.color.color6DD571) : getResources()
                    .getColor(R.color.colorA6DAFE);
        }

    }

    /**
     * Point style for the actual curve: rings in the same green as the line, with no point where
     * isDoubleMinValue is true for the value.
     */
    private class ActualLinesListener implements AnimationLineListener {
        @Override
        public void onDrawPoint(AnimationLine line, Canvas canvas, CanvasCoordinate canvasCoordinate, ValuePoint point,
                                int position, Paint paint, double value) {
            Utils.drawRingCircular(canvas, paint, point, line.getPointRadius(), line.getRingWidth(),
                    getResources().getColor(R.color.color00C600), getResources().getColor(R.color.color00C600));
        }

        @Override
        public boolean isPointEnable(int position, double value) {
            return !com.altania.wapp.platform.util.Utils.isDoubleMinValue(value);
        }
    }

    /**
     * Domain rows open MainTabLayoutActivity for that domain, passing on the scroll position and
     * the shared business list. Station rows open OverviewActivity in group mode with the station
     * id, type and IP. The cast holds because ApprochAdapter only returns StationPowerFulFillRatio
     * items.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StationPowerFulFillRatio item = (StationPowerFulFillRatio) parent.getItemAtPosition(position);
        if (!item.getIsStation()) {
            Intent intent = new Intent();
            intent.putExtra("domainId", item.getStationId());
            intent.setClass(mContext, MainTabLayoutActivity.class);
            intent.putExtra("scrollviewy", scrollViewY);
            intent.putExtra("businessList", MainTabLayoutActivity.reqBusinessList);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("OPERATION_ID", item.getStationId());
            intent.setClass(mContext, OverviewActivity.class);
            intent.putExtra("isGroup", true);
            intent.putExtra("type", item.getStationType());
            intent.putExtra("OPERATION_IP", item.getStationIp());
            mContext.startActivity(intent);
        }

    }

    /**
     * Binds one row per StationPowerFulFillRatio; a null array counts as an empty list.
     */
    private class ApprochAdapter extends BaseAdapter {

        private StationPowerFulFillRatio[] stationPowerFulFillRatios;

        public ApprochAdapter(StationPowerFulFillRatio[] stationPowerFulFillRatios) {
            this.stationPowerFulFillRatios = stationPowerFulFillRatios;
        }

        @Override
        public int getCount() {
            return stationPowerFulFillRatios == null ? 0 : stationPowerFulFillRatios.length;
        }

        @Override
        public Object getItem(int pos) {
            // No bounds check is made; the list only asks for positions below getCount.
            return stationPowerFulFillRatios[pos];
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup arg2) {

            ViewHolder viewHolder = null;

            // A new row view gets its own grid and two line views once; recycled rows get them
            // back through the tag.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.power_plan_approch_item, null);

                viewHolder.mLinesParent = (RelativeLayout) convertView.findViewById(R.id.ll_lines_parent);
                viewHolder.mCanvasSphere = (com.altania.wapp.ui.operate.group.CanvasSphere) convertView.findViewById(R.id.canvas_sphere);
                viewHolder.stationName = (TextView) convertView.findViewById(R.id.station_name);
                viewHolder.maxPowerValue = (TextView) convertView.findViewById(R.id.tv_max_power);
                viewHolder.powerValue1 = (TextView) convertView.findViewById(R.id.tv_left_value_1);
                viewHolder.powerValue2 = (TextView) convertView.findViewById(R.id.tv_left_value_2);

                viewHolder.actualLine = new AnimationLine(PowerPlanApprochActivityForGcl.this);
                viewHolder.theoryLine = new AnimationLine(PowerPlanApprochActivityForGcl.this);
                viewHolder.mCoordinateView = new GridBaseView(PowerPlanApprochActivityForGcl.this);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            try {
                StationPowerFulFillRatio item = (StationPowerFulFillRatio) getItem(pos);
                viewHolder.stationName.setText(item.getStationName());
                double fulfilmentRatio = item.getFulfilmentRatio();

                // The ratio is multiplied by 100, so 0.42 becomes 42; if the result counts as a
                // min value, Double.MIN_VALUE is passed to the sphere instead.
                double progress = fulfilmentRatio * 100;
                viewHolder.mCanvasSphere.setProgress(com.altania.wapp.platform.util.Utils.isDoubleMinValue(progress) ? Double.MIN_VALUE : progress);

                double[] points = item.getPlanPowerArray();
                double[] statistics = item.getProductPowerArray();
                // Here the product power is the actual series and the plan power is the theory
                // series.
                List<Integer> actualPowerErrorIndex = getActualPowerIndex(statistics, points);
                double maxPlanPower = com.altania.wapp.platform.util.Utils.getMaxFromArray(statistics);
                double maxTheoryPower = com.altania.wapp.platform.util.Utils.getMaxFromArray(points);
                // Both curves share one scale, the larger of the two maxima, which also feeds the
                // max label and the two calibration labels.
                double maxPower = maxPlanPower > maxTheoryPower ? maxPlanPower : maxTheoryPower;
                viewHolder.maxPowerValue.setText(NumberFormatPresident.numberFormatGt(maxPower, "###", "###.00", getResources().getString(R.string.kwh_with_point)));
                com.altania.wapp.platform.util.Utils.setCalibration(mContext, viewHolder.powerValue1, viewHolder.powerValue2, maxPower, false);
                // addView throws if a view already has a parent, so the chart views are detached
                // before being added again. Adding the grid, then the plan line, then the product
                // line draws the product line on top.
                viewHolder.mLinesParent.removeAllViews();
                viewHolder.mLinesParent.addView(viewHolder.mCoordinateView);
                viewHolder.mLinesParent.addView(viewHolder.theoryLine);
                viewHolder.mLinesParent.addView(viewHolder.actualLine);
                createReport(viewHolder.mCoordinateView, viewHolder.actualLine, viewHolder.theoryLine, statistics, points, maxPower,
                        actualPowerErrorIndex);
            } catch (Exception e) {
                Log.e(TAG, "ApprochAdapter error ", e);
            }

            return convertView;
        }

        /**
         * Holds a row's text and sphere views and its three chart views, so recycled rows skip the
         * lookups and keep their charts.
         */
        private class ViewHolder {
            RelativeLayout mLinesParent;
            com.altania.wapp.ui.operate.group.CanvasSphere mCanvasSphere;
            GridBaseView mCoordinateView;
            AnimationLine actualLine;
            AnimationLine theoryLine;
            TextView stationName;
            TextView maxPowerValue;
            TextView powerValue1;
            TextView powerValue2;

        }
    }

    /**
     * Dismisses a dialog still showing so it does not outlive the activity, and undoes the
     * registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        com.altania.wapp.platform.util.Utils.removeGroupHomeActivity(this);
        super.onDestroy();
    }

    /**
     * Back only finishes this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}

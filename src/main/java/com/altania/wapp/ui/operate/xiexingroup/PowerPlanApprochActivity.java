/*
 * Shows monthly plan completion for a group of stations. onResume sends three group KPI requests
 * through the shared GroupKpiProvider, and mMsgHandler receives the replies. The replies fill a
 * per-station list of charts, the overall completion-ratio text and the plan-versus-actual bars in
 * mDvp. CustomProgressDialogManager counts the pending requests: each request adds one and each
 * handled message takes one away. A failure only sets mIsToastShow, and the toast appears later
 * from the dialog manager's close callback. onPause cancels the provider's tasks, and onStop
 * clears the adapter reference and empties the progress bars.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupPower;
import com.altania.wapp.business.group.GroupPowerPandect;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.StationPowerFulFillRatio;
import com.altania.wapp.business.group.StationPowerFulFillRatioList;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.operate.group.CanvasSphere;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
* 月度计划完成
*/
public class PowerPlanApprochActivity extends Activity implements View.OnClickListener {
    
    /**
     * 日志标记
     */
    public static final String TAG = "PowerPlanApprochActivity";
    
    /**
     * 标题
     */
    private TextView mTitle;
    
    /**
     * Set to the activity in onCreate; used to inflate list rows and read string resources.
     */
    private Context mContext;
    
    /**
     * 返回
     */
    private ImageView mBack;
    
    /**
     * Shows one row per station; rows are built by ApprochAdapter.
     */
    private ListView mListView;
    
    /**
     * Replaced by a new adapter on every successful station-list reply and set to null in onStop.
     */
    private ApprochAdapter approchAdapter;
    
    /**
     * 累计发电量完成率
     */
    private TextView mTvYearPlanDone;
    
    /**
     * 计划与实际发电量
     */
    private DoubleVerticalProgress mDvp;
    
    /**
     * 进度条
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;
    
    /**
     * 是否显示加载失败提示
     */
    private boolean mIsToastShow = false;
    
    /**
     * 理论值动画
     */
    private AnimationLineListener mTheoryPowerLineListener = new AnimationLineListener() {
        
        // Draws each point of the plan line as a ring, using color7CDBFE for both colours so it
        // matches the plan line's paint colour set in createReport.
        @Override
        public void onDrawPoint(AnimationLine animationLine, Canvas canvas, CanvasCoordinate canvasCoordinate,
                ValuePoint pointF, int curIndex, Paint paint, double value) {
            Utils.drawRingCircular(canvas,
                    paint,
                    pointF,
                    animationLine.getPointRadius(),
                    animationLine.getRingWidth(),
                    getResources().getColor(R.color.color7CDBFE),
                    getResources().getColor(R.color.color7CDBFE));
        }
        
        // Points whose value Utils.isDoubleMinValue flags are not drawn; all other values are.
        @Override
        public boolean isPointEnable(int curIndex, double value) {
            return !com.altania.wapp.platform.util.Utils.isDoubleMinValue(value);
        }
    };
    
    /**
     * 消息回调
     */
    private Handler mMsgHandler = new Handler() {
        // Runs on the looper of the thread that built the activity, so it can touch views
        // directly. Each branch checks both the message code and the runtime type of obj; a
        // message whose obj has another type is ignored apart from the counter decrease at the
        // end.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            
                // Reply carrying the per-station fulfilment list.
                case 2610:
                    
                    if (msg.obj instanceof StationPowerFulFillRatioList) {
                        
                        StationPowerFulFillRatioList stationPowerFulFillRatioList =
                                (StationPowerFulFillRatioList)msg.obj;
                        
                        if (stationPowerFulFillRatioList.getRetCode() == ServerRet.OK) {
                            
                            Log.i(TAG, "parse StationPowerFulFillRatioList start");
                            
                            StationPowerFulFillRatio[] stationPowerFulFillRatios =
                                    stationPowerFulFillRatioList.getStationPFArray();
                            // A new adapter is built for every reply; a null array gives zero rows
                            // through getCount.
                            approchAdapter = new ApprochAdapter(stationPowerFulFillRatios);
                            mListView.setAdapter(approchAdapter);
                        }
                        else {
                            Log.i(TAG, "request StationPowerFulFillRatioList failed");
                            // Only raises the flag; the toast appears when the progress dialog
                            // manager reports that it has closed.
                            setToastShow();
                        }
                    }
                    break;
                
                // Reply carrying the group overview, of which only the fulfilment ratio is used.
                case 2602:
                    
                    if (msg.obj instanceof GroupPowerPandect) {
                        
                        GroupPowerPandect groupPowerPandect = (GroupPowerPandect)msg.obj;
                        
                        if (groupPowerPandect.getRetCode() == ServerRet.OK) {
                            
                            Log.i(TAG, "parse GroupPowerPandect start");
                            double fulfilmentRatio = groupPowerPandect.getFulfilmentRatio();
                            // The pattern groups thousands and keeps at least one integer digit
                            // and exactly one fractional digit.
                            mTvYearPlanDone.setText(NumberFormatPresident.numberFormat(fulfilmentRatio,
                                    "###,##0.0",
                                    "%"));
                        }
                        else {
                            Log.i(TAG, "request GroupPowerPandect failed");
                            setToastShow();
                        }
                    }
                    break;
                
                // Reply carrying monthly plan and actual power; unlike the other branches, the
                // return code is checked inside setPowerPlanData.
                case 2607:
                    
                    if (msg.obj instanceof GroupPower) {
                        
                        GroupPower groupPower = (GroupPower)msg.obj;
                        
                        setPowerPlanData(groupPower);
                    }
                    
                    break;
                
                default:
                    break;
            }
            
            // Runs for every message, including unknown codes and wrong obj types, and balances
            // the plus() done before each request in requestData.
            mCustomProgressDialogManager.decrease();
            
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before setContentView because Android throws if a
        // feature is requested after the content is set.
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_powerplanapproch_layout_xin);
        mContext = this;
        // findView also creates mCustomProgressDialogManager, which onResume needs before it can
        // show the dialog.
        findView();
    }
    
    /**
     * 绘图报表
     */
    @SuppressWarnings("deprecation")
    private void createReport(GridBaseView coordinate, AnimationLine actualbPowerLine, AnimationLine theoryPowerLine,
            double[] actualPowers, double[] theoryPowers, double max, List<Integer> bigColorPointList) {
        //调整曲线动画时长
        long duration = com.altania.wapp.platform.util.Utils.getAnimationDuration(
                com.altania.wapp.platform.util.Utils.getValidIndex(actualPowers), actualPowers.length);
        
        // With a base of 0, the left and right padding come from scaling zero; only top (30) and
        // bottom (28) get a scaled margin.
        float primaryScale = 0;
        
        float left = com.altania.wapp.platform.util.Utils.getScaleWidth(this, primaryScale);
        float bottom = com.altania.wapp.platform.util.Utils.getScaleHeight(this, 28);
        float top = com.altania.wapp.platform.util.Utils.getScaleHeight(this, 30);
        float right = com.altania.wapp.platform.util.Utils.getScaleWidth(this, primaryScale);
        // 坐标系
        coordinate.setAnimationPadding(left, top, right, bottom);// 动画显示范围
        // The grid and both lines get the same padding and the same max, so the lines are plotted
        // against the same scale as the grid labels.
        coordinate.setMaxValueY((float)max);// 最大值
        
        // The number of grid positions comes from the length of the actual series.
        coordinate.setPointLength(actualPowers.length);
        coordinate.setLineSize(0.5f);
        coordinate.setLineColor(getResources().getColor(R.color.colorA6DAFE));
        // Supplies the axis label text and colours described in CoordinateAdapter.
        coordinate.setCoordinateAdapter(new CoordinateAdapter());
        coordinate.setTextColor(getResources().getColor(R.color.textview_text_group_sumpower));
        coordinate.invalidate();
        
        // 实际发电量
        actualbPowerLine.setAnimationPadding(left, top, right, bottom);// 动画显示范围
        actualbPowerLine.setMaxValueY((float)max);// 最大值
        // Both lines get the same start delay and duration so they animate together; the duration
        // comes from the count of valid actual values relative to the array length.
        actualbPowerLine.setAnimationStartDelay(500);
        actualbPowerLine.setAnimationDuration(duration);
        actualbPowerLine.setPaintColor(getResources().getColor(R.color.color00C600));
        actualbPowerLine.setAnimationLineListener(new ActualLinesListener());
        // Values are set after colour, listener and scale are configured.
        actualbPowerLine.setLinesValues(actualPowers);// 设置数据
        
        // 理论发电量
        theoryPowerLine.setAnimationPadding(left, top, right, bottom);// 动画显示范围
        theoryPowerLine.setMaxValueY((float)max);// 最大值
        theoryPowerLine.setAnimationStartDelay(500);
        theoryPowerLine.setAnimationDuration(duration);
        theoryPowerLine.setPaintColor(getResources().getColor(R.color.color7CDBFE));
        theoryPowerLine.setAnimationLineListener(mTheoryPowerLineListener);
        theoryPowerLine.setLinesValues(theoryPowers);// 设置数据
    }
    
    /**
     * Same drawing and skip rule as mTheoryPowerLineListener, but uses color00C600 to match the
     * actual line's paint.
     */
    private class ActualLinesListener implements AnimationLineListener {
        
        @Override
        public void onDrawPoint(AnimationLine animationLine, Canvas canvas, CanvasCoordinate canvasCoordinate,
                ValuePoint pointF, int curIndex, Paint paint, double value) {
            
            Utils.drawRingCircular(canvas,
                    paint,
                    pointF,
                    animationLine.getPointRadius(),
                    animationLine.getRingWidth(),
                    getResources().getColor(R.color.color00C600),
                    getResources().getColor(R.color.color00C600));
            
        }
        
        @Override
        public boolean isPointEnable(int curIndex, double value) {
            
            return !com.altania.wapp.platform.util.Utils.isDoubleMinValue(value);
        }
    }
    
    /**
     * Labels the horizontal axis with 1-based positions; for example, positions 0 to 11 give "1",
     * "", "3", "", and so on up to "11", "".
     */
    private class CoordinateAdapter extends CoordinateBaseAdapter {
        
        @Override
        public String getText(int position, int totalPosition) {
            int showIndex = position + 1;
            // Only odd 1-based positions get text; even ones return an empty label.
            if (showIndex % 2 != 0) {
                if (showIndex < 10) {
                    return String.valueOf(showIndex);
                }
                // The value is always 10 or more here, so "%02d" prints it unchanged, e.g. 11
                // gives "11".
                return String.valueOf(String.format(Locale.ENGLISH, "%02d", showIndex));
            }
            else {
                return "";
            }
        }
        
        @Override
        public String getMaxText(int totalPositon) {
            
            // Pads to two digits, e.g. 12 gives "12" and 5 gives "05".
            return String.format(Locale.ENGLISH, "%02d", totalPositon);
        }
        
        @Override
        public int getColor(int position, int totalPosition) {
            
            // The 0-based label position plus one is compared with the month number returned by
            // getMonth().
            if (position + 1 == getMonth()) {
                
                // The current month's label gets color6DD571; every other label uses colorA6DAFE,
                // the same colour as the grid lines.
                return getResources().getColor(R.color.color6DD571);
            }
            else {
                
                return getResources().getColor(R.color.colorA6DAFE);
            }
        }
    }
    
    /**
     * getNowMonth must return a numeric string, e.g. "07" parses to 7; a non-numeric value throws
     * NumberFormatException, and getColor calls this for every label.
     */
    private int getMonth() {
        
        return Integer.parseInt(com.altania.wapp.platform.util.Utils.getNowMonth());
    }
    
    /**
     * 实际值小于理论值的下标
     */
    private List<Integer> getActualPowerIndex(double[] actualPowers, double[] theoryPowers) {
        
        // Never returns null; if either array is null the list is empty.
        List<Integer> iList = new ArrayList<Integer>();
        if (actualPowers == null || theoryPowers == null) {
            return iList;
        }
        
        // Only the overlapping range is compared; e.g. actual {5, 9, 3} against theory {6, 8}
        // checks two indices and returns [0].
        int count = Math.min(actualPowers.length, theoryPowers.length);
        for (int index = 0; index < count; index++) {
            if (actualPowers[index] < theoryPowers[index]) {
                iList.add(Integer.valueOf(index));
            }
        }
        
        return iList;
    }
    
    /**
     * 请求数据
     */
    private void requestData() {

        // All three requests go to the same singleton provider with the same handler, group IP and
        // current time.
        GroupKpiProvider groupKpiProvider = GroupKpiProvider.getInstance();
        
        Log.i(TAG, "request groupkpi group_station_fr");
        // Adds to the counter before each request so that a fast reply cannot decrease it first.
        mCustomProgressDialogManager.plus();
        if (!groupKpiProvider.requestGroupKpi(GroupReqType.GROUP_STATION_FR,
                mMsgHandler,
                SvrVarietyLocalData.getInstance().getGroupIP(),
                System.currentTimeMillis())) {
            
            // A request that fails to start gets no reply, so the failure is flagged and the count
            // added above is taken back here.
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
        
        Log.i(TAG, "request groupkpi group_power_pandect");
        mCustomProgressDialogManager.plus();
        if (!groupKpiProvider.requestGroupKpi(GroupReqType.GROUP_POWER_PANDECT,
                mMsgHandler,
                SvrVarietyLocalData.getInstance().getGroupIP(),
                System.currentTimeMillis())) {
            
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }

        Log.i(TAG, "request groupkpi group_power");
        mCustomProgressDialogManager.plus();
        if (!groupKpiProvider.requestGroupKpi(GroupReqType.GROUP_POWER,
                mMsgHandler,
                SvrVarietyLocalData.getInstance().getGroupIP(),
                System.currentTimeMillis())) {
            
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }
    
    /**
     * 显示计划与实际发电量
     */
    private void setPowerPlanData(GroupPower groupPower) {
        
        // On any return code other than OK, the bars are left unchanged and only the failure flag
        // is set.
        if (ServerRet.OK == groupPower.getRetCode()) {
            Log.i(TAG, "parse GroupPower start");
            try {

                double[] planValues = groupPower.getPlanPower();// 计划
                double[] productValues = groupPower.getProductPower();// 实际
                double planMax = com.altania.wapp.platform.util.Utils.getMaxFromArray(planValues);
                double productMax = com.altania.wapp.platform.util.Utils.getMaxFromArray(productValues);
                // Both series share the larger of the two maxima, e.g. plan 1200 and actual 1500
                // give 1500.
                double max = planMax > productMax ? planMax : productMax;
                mDvp.setProgressData(planValues, productValues, max);

                // The "###,###" pattern groups thousands with no decimals, e.g. 1500 becomes
                // "1,500".
                mDvp.setRightText(NumberFormatPresident.numberFormat(max,
                        "###,###",
                        mContext.getResources().getString(R.string.kwh_with_point)));

            }
            catch (Exception e) {
                // Any exception is only logged; if it happens before setProgressData, the bars
                // keep their previous data.
                Log.e(TAG, "parse GroupPower error", e);
            }
        }
        else {
            Log.i(TAG, "request GroupPower failed");
            setToastShow();
        }
    }
    
    @Override
    protected void onResume() {
        
        super.onResume();
        // 重置加载失败提示标志
        mIsToastShow = false;
        
        // 显示进度条
        mCustomProgressDialogManager.show();
        
        // Data is requested again on every resume, not only on first creation.
        requestData();
        
    }
    
    private void setToastShow()
    {
        mIsToastShow = true;
    }
    
    @Override
    protected void onStop() {

        super.onStop();
        // Nulling the field does not detach the adapter already set on mListView.
        approchAdapter = null;
        double[] planValues = new double[]{};// 计划
        double[] productValues = new double[]{};// 实际
        // Empty arrays with max 0 clear the bars, so old values are not shown while a later resume
        // reloads the data.
        mDvp.setProgressData(planValues, productValues, 0);
    }
    
    @Override
    protected void onPause() {
        
        super.onPause();
        GroupKpiProvider groupKpiProvider = GroupKpiProvider.getInstance();
        
        // Cancels every task of the shared provider; onResume issues fresh requests.
        groupKpiProvider.cancelAllTask();
        
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button's id comes from a different R class than head_menu, matching the lookup
        // in findView.
        if (id == com.huadian.wind.R.id.back) {
            
            // 返回跳转
            finish();
        }
        else if (id == R.id.head_menu) {
            com.altania.wapp.platform.util.Utils.showShareDialog(this);
        }
        
    }
    
    /**
     * 绑定全部View
     */
    private void findView() {
        
        mListView = (ListView)findViewById(R.id.lv_plant_pr_list);
        mDvp = (DoubleVerticalProgress)findViewById(R.id.dvp);
        mTvYearPlanDone = (TextView)findViewById(R.id.tv_year_plan_done);
        
        // 标题
        mTitle = (TextView)findViewById(com.huadian.wind.R.id.head_title);
        // Both the header title and the back button come from the shared header layout ids.
        mTitle.setText(getResources().getString(R.string.month_plan_done));
        
        // 标题返回按钮
        mBack = (ImageView)findViewById(com.huadian.wind.R.id.back);
        mBack.setOnClickListener(this);
        
        // 分享
        ImageView shareButton = (ImageView)findViewById(R.id.head_menu);
        shareButton.setBackgroundResource(R.drawable.icon_share_whitecolor);
        shareButton.setOnClickListener(this);
        
        // 进度条
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        
        // 监听关闭进度条
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(
                new CustomProgressDialogManager.BehindDialogCloseListener() {
            
            @Override
            public void onBehindDialogClose() {
                // Shows at most one toast per flagged failure, however many requests failed,
                // because the flag is cleared right after.
                if (mIsToastShow) {
                    Log.d(TAG, "in onBehindDialogClose");
                    Toast.makeText(PowerPlanApprochActivity.this,
                            getResources().getString(R.string.loadDataFailed),
                            Toast.LENGTH_SHORT).show();
                    
                    // 显示完提示后，将标志复位
                    mIsToastShow = false;
                }
                
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        
        // 销毁同时隐藏进度条
        if (null != mCustomProgressDialogManager && true == mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        
        super.onDestroy();
    }
    
    /**
     * Binds a StationPowerFulFillRatio array to rows; the array may be null, which gives zero
     * rows.
     */
    private class ApprochAdapter extends BaseAdapter {
        
        private StationPowerFulFillRatio[] stationPowerFulFillRatios;
        
        public ApprochAdapter(StationPowerFulFillRatio[] stationPowerFulFillRatios) {
            super();
            this.stationPowerFulFillRatios = stationPowerFulFillRatios;
        }
        
        @Override
        public int getCount() {
            
            return stationPowerFulFillRatios == null ? 0 : stationPowerFulFillRatios.length;
        }
        
        @Override
        public Object getItem(int position) {
            
            return stationPowerFulFillRatios[position];
        }
        
        @Override
        public long getItemId(int position) {
            
            // The row id is simply the position.
            return position;
        }
        
        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            
            PowerPlanApprochActivity.ApprochAdapter.ViewHolder holder = null;
            // A new row inflates the layout and also creates its chart views in code; these are
            // not in the layout and are added to mLinesParent on each bind.
            if (null == view) {
                
                holder = new PowerPlanApprochActivity.ApprochAdapter.ViewHolder();
                
                view = View.inflate(mContext, R.layout.power_plan_approch_item, null);
                
                holder.mLinesParent = (RelativeLayout)view.findViewById(R.id.ll_lines_parent);
                holder.mCanvasSphere = (CanvasSphere)view.findViewById(R.id.canvas_sphere);
                holder.stationName = (TextView)view.findViewById(R.id.station_name);
                holder.maxPowerValue = (TextView)view.findViewById(R.id.tv_max_power);
                holder.powerValue1 = (TextView)view.findViewById(R.id.tv_left_value_1);
                holder.powerValue2 = (TextView)view.findViewById(R.id.tv_left_value_2);
                holder.actualLine = new AnimationLine(PowerPlanApprochActivity.this);
                holder.theoryLine = new AnimationLine(PowerPlanApprochActivity.this);
                holder.mCoordinateView = new GridBaseView(PowerPlanApprochActivity.this);
                
                view.setTag(holder);
            }
            else {
                
                holder = (PowerPlanApprochActivity.ApprochAdapter.ViewHolder)view.getTag();
            }
            try {
                
                // The cast relies on getItem returning the element at pos from the array.
                final StationPowerFulFillRatio stationPF = (StationPowerFulFillRatio)this.getItem(pos);
                
                holder.stationName.setText(stationPF.getStationName());
                double fulfilmentRatio = stationPF.getFulfilmentRatio();
                
                // A ratio flagged by isDoubleMinValue is replaced with Double.MIN_VALUE before it
                // is passed to the sphere.
                holder.mCanvasSphere.setProgress(
                        com.altania.wapp.platform.util.Utils.isDoubleMinValue(Double.valueOf(fulfilmentRatio))
                                ? Double.MIN_VALUE
                                : fulfilmentRatio);
                
                double[] planValues = stationPF.getPlanPowerArray();// 计划
                double[] productValues = stationPF.getProductPowerArray();// 实际
                
                // Indices where actual is below plan are passed to createReport as
                // bigColorPointList.
                List<Integer> bigColorPointList = getActualPowerIndex(productValues, planValues);
                double productMax = com.altania.wapp.platform.util.Utils.getMaxFromArray(productValues);// 实际发电量最大值
                double planMax = com.altania.wapp.platform.util.Utils.getMaxFromArray(planValues);// 计划发电量最大值
                // The larger maximum scales both lines and the grid, and is also used for the max
                // label and the calibration texts.
                double max = productMax > planMax ? productMax : planMax;
                
                holder.maxPowerValue.setText(NumberFormatPresident.numberFormatGt(max,
                        "###",
                        "###.00",
                        PowerPlanApprochActivity.this.getResources().getString(R.string.kwh_with_point)));
                com.altania.wapp.platform.util.Utils.setCalibration(PowerPlanApprochActivity.this.mContext,
                        holder.powerValue1,
                        holder.powerValue2,
                        max,
                        false);
                // A recycled row still holds its chart views, so they are removed and added again
                // to avoid duplicates; the add order puts the grid at the bottom and the actual
                // line on top.
                holder.mLinesParent.removeAllViews();
                holder.mLinesParent.addView(holder.mCoordinateView);
                holder.mLinesParent.addView(holder.theoryLine);
                holder.mLinesParent.addView(holder.actualLine);
                createReport(holder.mCoordinateView,
                        holder.actualLine,
                        holder.theoryLine,
                        productValues,
                        planValues,
                        max,
                        bigColorPointList);
                
            }
            catch (Exception e) {
                // Any binding error is logged, and the row is returned with whatever was set
                // before the error.
                Log.e(TAG, "ApprochAdapter error ", e);
            }
            
            return view;
        }
        
        /**
         * Caches the row's layout views plus the grid and line views created in code, so a
         * recycled row can be rebound without lookups.
         */
        private class ViewHolder {
            
            RelativeLayout mLinesParent;
            
            //折线图
            AnimationLine actualLine;
            
            AnimationLine theoryLine;
            
            GridBaseView mCoordinateView;
            
            // 站名
            TextView stationName;
            
            // 完成率
            CanvasSphere mCanvasSphere;
            
            // 最大值
            TextView maxPowerValue;
            
            // 值1
            TextView powerValue1;
            
            // 值2
            TextView powerValue2;
        }
    }
}

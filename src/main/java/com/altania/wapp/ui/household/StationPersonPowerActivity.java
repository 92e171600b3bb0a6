/*
 * Shows a station's power and radiation history as two animated line charts over one shared axis,
 * with a table of the same values below them. The data path is: onResume or a unit change calls
 * request(), which sends two KPI requests. mHandler stores each reply. When both stored objects
 * hold arrays, setHistoryReportData feeds the chart views and the table adapter. The ViewPager
 * pages and the RadioGroup buttons stay in step by index, and each selection re-requests data for
 * the day, month or year unit. A counting progress dialog is raised once per request and lowered
 * once per reply or failed send.
 */
package com.altania.wapp.ui.household;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.ui.overlayview.animationview.AnimationLine;
import com.altania.ui.overlayview.animationview.AnimationLineListener;
import com.altania.ui.overlayview.common.CanvasCoordinate;
import com.altania.ui.overlayview.common.ValuePoint;
import com.altania.ui.overlayview.coordinateview.BaseCoordinate;
import com.altania.ui.overlayview.coordinateview.SidewaysView;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.household.HouseholdKpiProvider;
import com.altania.wapp.business.household.HouseholdReqType;
import com.altania.wapp.business.household.StationPowerHisReportInfo;
import com.altania.wapp.business.household.StationRadaintHisReportInfo;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * Listens for the back button, pager page changes and radio selections, and routes each of them to
 * a chart refresh or to finishing the screen.
 */
public class StationPersonPowerActivity extends Activity implements View.OnClickListener,
        NoPreviewViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "StationPersonPowerReportActivity";

    /**
     * Unit codes passed both to the KPI requests and to the axis adapter; radio index 0 maps to
     * DAY, 1 to MONTH and 2 to YEAR.
     */
    public static final String YEAR = "1";
    public static final String MONTH = "2";
    public static final String DAY = "3";

    // 标题
    private TextView mTvTitle;
    // 返回按钮
    private ImageView mIvBack;

    // 折线图区域
    private RelativeLayout mRelativeLayout;
    // 滑动切换控件
    private NoPreviewViewPager mViewPager;
    // 每个折线条数据适配器
    private MListViewAdpter mAdpter;
    // 页面view
    private View mView;
    // 每个折线显示view
    private ListView mListView;
    // 单位选择器
    private RadioGroup mRadioGroup;
    // 顶部布局
    private RelativeLayout mRelativeLayoutTop;

    // 左侧折线对应的显示view
    // 左边折线显示数据
    private TextView mPowerValue1;
    private TextView mPowerValue2;
    private TextView mPowerValueMax;
    private TextView mRadiationValue1;
    private TextView mRadiationValue2;
    private TextView mRadiationValueMax;

    // 左侧折线的滑动标志
    private ImageView mIvOne;
    private ImageView mIvTwo;
    private ImageView mIvThree;
    private TextView mTvLogLeft;
    private TextView mTvLogRight;

    // 服务器地址
    private String requestUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_PERSONAL);
    // 时间
    private long statisticTime = System.currentTimeMillis();

    String formatTimeYYMM = Utils.getFormatTimeYYMM1(statisticTime);
    // 电站id
    private String mSid;
    /**
     * These start as empty objects so the handler's null checks work before any reply arrives;
     * each reply then replaces the object outright.
     */
    private StationPowerHisReportInfo stationPowerHisReportInfo = new StationPowerHisReportInfo();
    private StationRadaintHisReportInfo stationRadaintHisReportInfo = new StationRadaintHisReportInfo();

    // 坐标轴
    private BaseCoordinate mBaseBarCoordinate;
    // 左侧折线图
    private AnimationLines mAnimationPowerBar;
    // 右侧折线图
    private AnimationLines mAnimationRadaintBar;

    /**
     * The unit currently shown; it is set to DAY in initView, before the first request in onResume
     * reads it.
     */
    private String mUnit;

    /**
     * Works as a counter: request() adds one per sent request and the handler removes one per
     * message, so the dialog tracks outstanding replies.
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;

    /*
     * 折线点的绘制处理
     */
    private AnimationLineListener mAnimationPowerLineListener = new AnimationLineListener() {
        // Draws a ring only at positions 0, 12, 24 and so on, so a long series gets a marker every
        // twelfth point rather than at every point.
        @Override
        public void onDrawPoint(AnimationLine animationLine, Canvas canvas, CanvasCoordinate canvasCoordinate,
                ValuePoint point, int pointPosition, Paint paint, double value) {
            // 画圈
            if (pointPosition % 12 == 0) {
                com.altania.ui.overlayview.common.Utils.drawRingCircular(canvas, paint, point, 4f, 1f,
                        getResources().getColor(R.color.power_color), Color.WHITE);
            }
        }

        @Override
        public boolean isPointEnable(int position, double value) {
            // Points holding the minimum-double marker for missing data are disabled, so the line
            // skips them instead of dropping to an extreme value.
            return !Utils.isDoubleMinValue(value);

        }
    };

    /**
     * The two replies arrive in any order, so each case only stores its object; drawing is decided
     * after the switch, once both are known.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 2911:// 辐照度
                if (msg.obj instanceof StationRadaintHisReportInfo) {
                    stationRadaintHisReportInfo = (StationRadaintHisReportInfo) msg.obj;
                    // A failed reply still replaces the stored object, and only the toast flag
                    // records the failure.
                    if (ServerRet.OK != stationRadaintHisReportInfo.getRetCode()) {
                        Log.i(TAG, "request " + "StationRadaintHisReportInfo" + " failed");

                        setToastShow();
                    }
                }
                break;
            case 2906:// 发电量
                if (msg.obj instanceof StationPowerHisReportInfo) {
                    stationPowerHisReportInfo = (StationPowerHisReportInfo) msg.obj;
                    if (ServerRet.OK != stationPowerHisReportInfo.getRetCode()) {
                        Log.i(TAG, "request " + "StationPowerHisReportInfo" + " failed");

                        setToastShow();
                    }
                }
                break;
            default:
                break;
            }

            // Drawing waits until both arrays are non-null; request() nulls them first, so an
            // older reply cannot draw against a newer one.
            if ((stationPowerHisReportInfo.getGridConnectedPower() != null)
                    && (stationRadaintHisReportInfo.getCurRadiant() != null)) {
                setHistoryReportData();
            }
            // Runs for every message, including codes not handled above, and balances one plus()
            // from request().
            mCustomProgressDialogManager.decrease();
        }

    };
    /**
     * Set on any failed send or bad reply code, and cleared when the dialog's close listener runs.
     */
    private boolean mIsToastShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_report);
        findView();
        initView();
    }

    /**
     * Fills the table, then configures the axis and both lines from the two arrays. It is only
     * called from the handler once both arrays exist.
     */
    protected void setHistoryReportData() {
        List<Object> arrayList = Utils.handleArray(stationPowerHisReportInfo.getGridConnectedPower(),
                stationRadaintHisReportInfo.getCurRadiant(), mUnit);
        // If handleArray returns null, the table keeps the empty state that request() left, while
        // the charts are still drawn.
        if (arrayList != null) {
            double[] array = (double[]) arrayList.get(0);
            double[] array2 = (double[]) arrayList.get(1);
            String[] strings = (String[]) arrayList.get(2);
            mAdpter.setData(array, array2, strings);
        }
        // The same four paddings go to the axis and to both lines, so their plotting areas line up
        // exactly.
        float animationPaddingLeft = Utils.getScaleWidth(this, 47f);
        float animationPaddingRight = Utils.getScaleWidth(this, 55f);

        float animationPaddingTop = Utils.getScaleHeight(this, 35f);
        float animationPaddingBottom = Utils.getScaleHeight(this, 26f);
        double[] powerDoubleArray = stationPowerHisReportInfo.getGridConnectedPower();
        // 辐照度
        double[] radiantDoubleArray = stationRadaintHisReportInfo.getCurRadiant();
        // In DAY mode both arrays are cut to the current day of the month, e.g. day 9 keeps
        // indexes 0 to 8; Arrays.copyOfRange pads with zeros if an array is shorter than that.
        if ("3".equals(mUnit)) {
            int currentMonthDay = Utils.getCurrentMonthDay();
            powerDoubleArray = Arrays.copyOfRange(powerDoubleArray, 0, currentMonthDay);
            radiantDoubleArray = Arrays.copyOfRange(radiantDoubleArray, 0, currentMonthDay);
        }

        // One duration, derived from the power array's last valid index, is used for both lines,
        // so they animate together.
        int validIndex = Utils.getValidIndex(powerDoubleArray);
        long duration = Utils.getAnimationDuration(validIndex, powerDoubleArray.length);
        // 坐标轴与左侧折线的最大值保持一致
        double maxPower = Utils.getMaxFromArray(powerDoubleArray);
        // The axis takes its Y maximum from the power series, so the axis grid matches the left
        // line and not the radiation line.
        mBaseBarCoordinate.setAnimationPadding(animationPaddingLeft, animationPaddingTop, animationPaddingRight,
                animationPaddingBottom);
        mBaseBarCoordinate.setMaxValueY((float) maxPower);
        mBaseBarCoordinate.setPointLength(powerDoubleArray.length);
        mBaseBarCoordinate.setLineSize(0.5f);
        mBaseBarCoordinate.setLineColor(getResources().getColor(R.color.plant_label));
        mBaseBarCoordinate.setTextColor(getResources().getColor(R.color.plant_label));

        // A new adapter is built on each refresh, so the axis labels follow the unit that was
        // current when the data arrived.
        mBaseBarCoordinate.setCoordinateAdapter(new CoordinateAdapter(mUnit));
        mBaseBarCoordinate.invalidate();
        // **************设置折线图*****************
        mAnimationPowerBar.setAnimationPadding(animationPaddingLeft, animationPaddingTop, animationPaddingRight,
                animationPaddingBottom);
        mAnimationPowerBar.setMaxValueY((float) maxPower);
        mAnimationPowerBar.setAnimationStartDelay(200);
        mAnimationPowerBar.setStrokeWidth(2f);
        mAnimationPowerBar.setAnimationDuration(duration);
        mAnimationPowerBar.setPaintColor(getResources().getColor(R.color.power_color));
        mAnimationPowerBar.setLinesValues(powerDoubleArray);
        mAnimationPowerBar.setAnimationLineListener(mAnimationPowerLineListener);
        // **************设置折线图 end*****************
        // The calibration runs before the blanking below, so empty data leaves the labels blank.
        Utils.setCalibration4(WApplication.getContext(), mPowerValue1, mPowerValue2, mPowerValueMax, maxPower);
        // When there is no power data, or the maximum is zero, only the top label stays and reads
        // 0.00, the same two decimals the table uses for power.
        if (Utils.isDoubleMinValue(maxPower) || maxPower == 0) {
            mPowerValue1.setText("");
            mPowerValue2.setText("");
            mPowerValueMax.setText("0.00");
        }
        // 阳光强度
        double maxRadiant = Utils.getMaxFromArray(radiantDoubleArray);
        // **************设置折线图*****************
        mAnimationRadaintBar.setAnimationPadding(animationPaddingLeft, animationPaddingTop, animationPaddingRight,
                animationPaddingBottom);
        // The radiation line is scaled to its own maximum, independent of the axis, and its scale
        // is shown by the right-hand labels.
        mAnimationRadaintBar.setMaxValueY((float) maxRadiant);
        mAnimationRadaintBar.setAnimationStartDelay(200);
        mAnimationRadaintBar.setStrokeWidth(2f);
        mAnimationRadaintBar.setAnimationDuration(duration);
        mAnimationRadaintBar.setPaintColor(getResources().getColor(R.color.radaint_color));
        mAnimationRadaintBar.setLinesValues(radiantDoubleArray);
        // The power listener is reused here, so the radiation line gets the same missing-value
        // rule and ring colour.
        mAnimationRadaintBar.setAnimationLineListener(mAnimationPowerLineListener);

        Utils.setCalibration3(WApplication.getContext(), mRadiationValue1, mRadiationValue2,
                       mRadiationValueMax, maxRadiant);

        // **************设置折线图 end*****************
        if (Utils.isDoubleMinValue(maxRadiant) || maxRadiant == 0) {
            mRadiationValue1.setText("");
            mRadiationValue2.setText("");
            mRadiationValueMax.setText("0.000");
        }
    }

    // 查询控件id
    private void findView() {
        mTvTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mIvBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        mRelativeLayoutTop = (RelativeLayout) findViewById(R.id.id_top);

        mViewPager = (NoPreviewViewPager) findViewById(R.id.station_vp);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_d_m_y);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.rlyt_report);

        // 左侧折线的对应的显示view
        // 左边折线显示数据
        mPowerValue1 = (TextView) findViewById(R.id.tv_left_value_1);
        mPowerValue2 = (TextView) findViewById(R.id.tv_left_value_2);
        mPowerValueMax = (TextView) findViewById(R.id.tv_left_value_max);
        mRadiationValue1 = (TextView) findViewById(R.id.tv_right_value_1);
        mRadiationValue2 = (TextView) findViewById(R.id.tv_right_value_2);
        mRadiationValueMax = (TextView) findViewById(R.id.tv_right_value_max);

        mIvOne = (ImageView) findViewById(R.id.onepoint);
        mIvTwo = (ImageView) findViewById(R.id.twopoint);
        mIvThree = (ImageView) findViewById(R.id.threepoint);
        mTvLogLeft = (TextView) findViewById(R.id.tv_left);
        mTvLogRight = (TextView) findViewById(R.id.tv_right);
    }

    // 初始化显示控件内容
    private void initView() {
        // The table adapter must exist before the pager adapter is set, because every page binds
        // its ListView to this one instance.
        mAdpter = new MListViewAdpter();
        mTvTitle.setText(R.string.station_power);
        mRelativeLayoutTop.setBackgroundResource(R.color.top_bg);
        mTvLogLeft.setText(R.string.power_output);
        mTvLogRight.setText(R.string.radaint_output);
        mRadioGroup.setOnCheckedChangeListener(this);
        mSid = getIntent().getStringExtra("sId");
        // DAY matches radio index 0, so the first request agrees with the first page and button.
        mUnit = DAY;
        mIvBack.setOnClickListener(this);
        // ***画折线
        mBaseBarCoordinate = new SidewaysView(this);
        mAnimationPowerBar = new AnimationLines(this);
        mAnimationRadaintBar = new AnimationLines(this);

        // Later children draw on top, so the axis sits underneath and the radiation line is drawn
        // over the power line.
        mRelativeLayout.removeAllViews();
        mRelativeLayout.addView(mBaseBarCoordinate);
        mRelativeLayout.addView(mAnimationPowerBar);
        mRelativeLayout.addView(mAnimationRadaintBar);
        mViewPager.setAdapter(new MViewPagerAdpter());
        mViewPager.setOnPageChangeListener(this);

        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        // The listener only logs and clears mIsToastShow when the dialog closes with a failure
        // recorded.
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(
                new CustomProgressDialogManager.BehindDialogCloseListener() {

            @Override
            public void onBehindDialogClose() {
                if (mIsToastShow) {
                    Log.d(TAG, "in onBehindDialogClose");
                    mIsToastShow = false;
                }
            }
        });

    }

    private void setToastShow() {
        mIsToastShow = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        // Data is fetched again on every resume, not only at creation, using the statisticTime
        // captured when the activity was built.
        request();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
    }

    // 发送请求
    private void request() {
        // The dialog is shown before the counter is raised; each plus() below pairs with one
        // decrease(), either from the handler or from an immediate send failure.
        mCustomProgressDialogManager.show();
        // Nulling both arrays and clearing the table ensures the handler draws only after both new
        // replies have arrived.
        stationPowerHisReportInfo.setGridConnectedPower(null);
        stationRadaintHisReportInfo.setCurRadiant(null);
        if (mAdpter != null) {
            mAdpter.clearData();
        }
        HouseholdKpiProvider provider = HouseholdKpiProvider.getInstance();
        boolean stationPowerHisTask = provider.requestSingleKpi(
                HouseholdReqType.HOUSEHOLD_SINGLE_STATION_POWERHISREPORT, mHandler, requestUrl, statisticTime, mSid,
                mUnit);
        // plus() runs after the send, but the handler runs on this same main thread, so no reply
        // can be handled in between.
        mCustomProgressDialogManager.plus();
        // When the task could not be started no message will come, so the count is lowered here
        // instead.
        if (!stationPowerHisTask) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
        boolean stationRadiantHisTask = provider.requestSingleKpi(
                HouseholdReqType.HOUSEHOLD_SINGLE_STATION_TOTALRADAINT, mHandler, requestUrl, statisticTime, mSid,
                mUnit);
        mCustomProgressDialogManager.plus();
        if (!stationRadiantHisTask) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending provider tasks are cancelled so no reply is delivered to this handler after the
        // activity is gone.
        HouseholdKpiProvider.getInstance().cancelAllTask();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.huadian.wind.R.id.back) {
            finish();
        }
    }

    // 页面更改滑动
    class MViewPagerAdpter extends PagerAdapter {

        @Override
        public int getCount() {
            // Three pages, one per radio button, and the index is shared with the RadioGroup
            // children.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates its own ListView, yet all of them share mAdpter, so every page
            // shows the same rows. mView and mListView keep only the most recently created page.
            mView = LayoutInflater.from(StationPersonPowerActivity.this).inflate(R.layout.station_person_report_table_item,
                    null);
            mListView = (ListView) mView.findViewById(R.id.lv_table);
            mListView.setAdapter(mAdpter);
            container.addView(mView);
            return mView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Checking the button fires onCheckedChanged, which sets the unit and issues the request,
        // so swiping and tapping share one path. This assumes child i is a RadioButton.
        RadioButton childAt = (RadioButton) mRadioGroup.getChildAt(position);
        childAt.setChecked(true);
    }

    // 设置单选按钮事件
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Scans for the checked child instead of using checkedId, so the unit follows the child's
        // position in the group.
        for (int i = 0; i < group.getChildCount(); i++) {
            boolean checked = ((RadioButton) group.getChildAt(i)).isChecked();
            if (checked) {
                mViewPager.setCurrentItem(i);
                if (i == 0) {
                    mUnit = DAY;
                } else if (i == 1) {
                    mUnit = MONTH;
                } else if (i == 2) {
                    mUnit = YEAR;
                }
                // Every selection issues a new request, even when only the page changed.
                request();
                changePoint(i);
            }
        }
    }

    // 更改折线页面标示
    private void changePoint(int position) {

        // Lights one of three indicator dots; a position outside 0 to 2 leaves all three
        // unchanged.
        if (position == 0) {
            mIvOne.setImageResource(R.drawable.slice_choosed);
            mIvTwo.setImageResource(R.drawable.slice_nochoosed);
            mIvThree.setImageResource(R.drawable.slice_nochoosed);
        } else if (position == 1) {
            mIvOne.setImageResource(R.drawable.slice_nochoosed);
            mIvTwo.setImageResource(R.drawable.slice_choosed);
            mIvThree.setImageResource(R.drawable.slice_nochoosed);
        } else if (position == 2) {
            mIvOne.setImageResource(R.drawable.slice_nochoosed);
            mIvTwo.setImageResource(R.drawable.slice_nochoosed);
            mIvThree.setImageResource(R.drawable.slice_choosed);
        }

    }

    /**
     * Holds three parallel arrays indexed by row. getView reads radiant and time at each power
     * index, so both must be at least as long as power.
     */
    class MListViewAdpter extends BaseAdapter {
        private double[] power;
        private double[] radiant;
        private String[] time;

        /**
         * Replaces the references and refreshes the list at once. The arrays come from
         * Utils.handleArray in setHistoryReportData.
         */
        public void setData(double[] power1, double[] radiant2, String[] time3) {
            power = power1;
            radiant = radiant2;
            time = time3;
            notifyDataSetChanged();
        }

        /**
         * This drops the arrays and calls notifyDataSetChanged, so the list shows no rows until
         * the next setData.
         */
        public void clearData() {
            if (power != null) {
                power = null;
            }
            if (radiant != null) {
                radiant = null;
            }
            if (time != null) {
                time = null;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count is the power length, but only when both value arrays are present;
            // otherwise the list is empty.
            if (power != null && radiant != null) {
                return power.length;
            }
            return 0;
        }

        @Override
        public Object getItem(int posittion) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(StationPersonPowerActivity.this)
                        .inflate(R.layout.listview_item_three_household, null);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_unit);
                holder.tvPower = (TextView) convertView.findViewById(R.id.tv_itemone);
                holder.tvRadaint = (TextView) convertView.findViewById(R.id.tv_itentwo_value);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The missing-data marker shows as N/A instead of a huge negative number.
            if (Utils.isDoubleMinValue(power[position])) {
                holder.tvPower.setText("N/A");
            } else {
                // new BigDecimal takes the double's exact binary value, and the pattern groups
                // thousands and fixes two decimals for power.
                holder.tvPower.setText(Utils.numberFormat(new BigDecimal(power[position]), "###,##0.00"));  // 添加千位符
            }
            if (Utils.isDoubleMinValue(radiant[position])) {
                holder.tvRadaint.setText("N/A");
            } else {
                // Radiation uses the same grouping but three decimals, matching the 0.000 label
                // set when there is no radiation data.
                holder.tvRadaint.setText(Utils.numberFormat(new BigDecimal(radiant[position]), "###,##0.000"));  // 添加千位符
            }
            holder.tvTime.setText(time[position]);
            return convertView;
        }

        class ViewHolder {
            TextView tvTime;
            TextView tvPower;
            TextView tvRadaint;
        }
    }
}

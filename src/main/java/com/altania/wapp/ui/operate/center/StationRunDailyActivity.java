/*
 * Shows one station's daily run report: on each resume it reads the station id from the launching
 * intent, takes the date held by the date picker and asks the operation manager for a day report,
 * and each picked date sends the same request again. Each request builds a fresh MessageHandler
 * whose listener forwards a reply to the shared report listener only while that handler is still
 * the latest. Older replies just release their progress count. A successful reply fills the text
 * views through setDataOnUi, where missing numbers and times become "N/A".
 */
package com.altania.wapp.ui.operate.center;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.business.operation.IOperationMgr;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.business.operation.OptMsgHead;
import com.altania.wapp.business.operation.StationDayReportRetMsg;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.MessageHandler;
import com.altania.wapp.ui.common.MessageListener;

/**
 * 站点下日报界面
 * 
 */
public class StationRunDailyActivity extends Activity implements View.OnClickListener
{
    /**
     * 日志Tag；
     */
    private static final String TAG = "StationRunDailyActivity";
    
    /**
     * 波浪线；
     */
    private static final String WAVES_MARK = "~";
    
    /**
     * 返回；
     */
    private ImageView mBack;
    
    /**
     * 头右侧图标；
     */
    private ImageView mMenu;
    
    /**
     * 系统地址；
     */
    private String mUrl = SvrVarietyLocalData.getInstance().getCenterIP();

    /**
     * 页面标题；
     */
    private TextView mTitle;
    
    /**
     * 站点名称：例如 华南省；
     */
    private TextView mName;
    
    /**
     * 日期：例如 2015年1月20日；
     */
    private TextView mTime;
    
    /**
     * 日报的天气情况；
     */
    private TextView mTemp;
    
    /**
     * 日总产量；
     */
    private TextView mDayPower;
    
    /**
     * 日上网电量；
     */
    private TextView mDayProductPower;
    
    /**
     * 每MW装机容量发电量；
     */
    private TextView mEverykwPower;
    
    /**
     * 最大功率时间；
     */
    private TextView mStartendTime;
    
    /**
     * 本日最大功率；
     */
    private TextView mDayMax;
    
    /**
     * 本月总产量；
     */
    private TextView mMonthPower;

    /**
     * 本年总产量；
     */
    private TextView mYearPower;
    
    /**
     * 总容量；
     */
    private TextView mPlanCapacity;
    
    /**
     * 备注信息；
     */
    private TextView mPs;
    
    /**
     * 上网电量；
     */
    private LinearLayout mProductPowerDay;
    
    /**
     * 选择日期的容器； 点击切换时间
     */
    private LinearLayout mChooseDate;
    
    /**
     * 时间选择框；
     */
    private DatePickerDialog mDatePickerDialog;
    
    /**
     * 上下文；
     */
    private Context mContext;
    
    /**
     * CustomProgressDialog的管理封装；
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;
    
    /**
     * 消息处理；
     */
    private MessageHandler mHandler;
    
    /**
     * 电站日报返回消息（411）的监听；
     */
    private MessageListener mStationDayReportRetMsgListener = new MessageListener(411)
    {
        // This listener is not added to any handler itself; createReportListener calls it only for
        // replies to the current mHandler. A reply of another type or with a non-OK code leaves
        // the page unchanged, but the progress count still drops at the end to match the plus() in
        // requestInfos.
        @Override
        public void onMesageReceive(Message msg)
        {
            Log.i(TAG, "onMesageReceive");
            if (msg.obj instanceof StationDayReportRetMsg)
            {
                StationDayReportRetMsg stationDayReportRetMsg = (StationDayReportRetMsg)msg.obj;
                
                if (ServerRet.OK == stationDayReportRetMsg.getRetCode())
                {
                    setDataOnUi(stationDayReportRetMsg);
                    Log.i(TAG, "setDataOnUi");
                }
            }
            mCustomProgressDialogManager.decrease();
        }
    };
    
    /**
     * Views and the date picker must exist before onResume calls initData, which reads mTitle,
     * mTime and mDatePickerDialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_rundaily);
        mContext = this;
        initView();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        Utils.umengOnPause(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        Utils.umengOnResume(this);
        // Requests again on every resume, so returning to the page reloads the report for the date
        // the picker currently holds instead of keeping the old values.
        initData();
    }
    
    /**
     * 初始化数据请求；
     */
    private void initData()
    {
        // 获取当前页面站点ID，并发送请求电站日报数据
        String stationId = getIntent().getStringExtra("OPERATION_ID");
        // 设置标题和日期
        mTitle.setText(this.getResources().getString(R.string.plant_run_daily));
        // The picker's seconds value feeds both the label and the request, so the shown date and
        // the requested day stay the same.
        long date = mDatePickerDialog.getSeconds();
        mTime.setText(Utils.getFormatTimeYYMMDD2(date));
        requestInfos(stationId, date);
    }

    /**
     * 发送电站日报数据请求；
     */
    private void requestInfos(String stationId, long date)
    {
        IOperationMgr optMgr = OperationMgr.getInstance();
        
        // Counted up before sending; each path after this must count down once: the failed-send
        // branch below, or the listener when a reply arrives.
        mCustomProgressDialogManager.plus();
        
        // A new handler per request makes older handlers stale: if day A is requested and then day
        // B before A's reply comes, A's listener sees a handler different from mHandler and only
        // decreases the count, so only B's reply fills the page.
        mHandler = new MessageHandler();
        mHandler.addMessageListener(createReportListener(mHandler));
        
        boolean request = optMgr.request(mHandler,
                mUrl,
                new OptMsgHead(ReqType.STATION_DAY_REPORT, StatisticUnit.DAY, stationId, date));
        
        // When the manager refuses the request no reply will come, so the count is released here
        // to keep the progress dialog from staying up.
        if (!request)
        {
            Log.i(TAG, "request is failed");
            mCustomProgressDialogManager.decrease();
        }
    }
    
    /**
     * 只让最新请求的回复更新界面；
     */
    private MessageListener createReportListener(final MessageHandler handler)
    {
        return new MessageListener(411)
        {
            @Override
            public void onMesageReceive(Message msg)
            {
                // The comparison uses mHandler as it is when the reply arrives, not when the
                // listener was made, so any later request turns this listener stale.
                if (handler == mHandler)
                {
                    mStationDayReportRetMsgListener.onMesageReceive(msg);
                }
                else
                {
                    mCustomProgressDialogManager.decrease();
                }
            }
        };
    }
    
    /**
     * 初始化一些控件；
     */
    private void initView()
    {
        // mBack and mTitle are looked up through com.huadian.wind.R, the other views through this
        // package's R.
        mBack = (ImageView)findViewById(com.huadian.wind.R.id.back);
        mBack.setOnClickListener(this);

        mMenu = (ImageView)findViewById(R.id.head_menu);
        // The right-hand header icon is swapped for the share icon; its click opens the share
        // dialog in onClick.
        mMenu.setBackgroundResource(R.drawable.icon_share_whitecolor);
        mMenu.setOnClickListener(this);
        
        mProductPowerDay = (LinearLayout)findViewById(R.id.ll_product_power_day);
        
        mTitle = (TextView)findViewById(com.huadian.wind.R.id.head_title);
        mName = (TextView)findViewById(R.id.station_rundaily_name);
        mTime = (TextView)findViewById(R.id.station_rundaily_time);
        mTemp = (TextView)findViewById(R.id.station_rundaily_temp);
        mDayPower = (TextView)findViewById(R.id.station_rundaily_day_power);
        mDayProductPower = (TextView)findViewById(R.id.station_rundaily_day_product_power);
        mEverykwPower = (TextView)findViewById(R.id.station_rundaily_everykw_power);
        mStartendTime = (TextView)findViewById(R.id.station_rundaily_startend_time);
        mDayMax = (TextView)findViewById(R.id.station_rundaily_day_max);
        mMonthPower = (TextView)findViewById(R.id.station_rundaily_month_power);
        mYearPower = (TextView)findViewById(R.id.station_rundaily_year_power);
        mPlanCapacity = (TextView)findViewById(R.id.station_rundaily_plan_capacity);
        mPs = (TextView)findViewById(R.id.station_rundaily_ps);
        
        mChooseDate = (LinearLayout)findViewById(R.id.llyt_choose_date);
        mChooseDate.setOnClickListener(this);
        
        // 这是选择日期的时间弹窗；
        mDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateFinish()
        {
            // Each confirmed date updates the label and sends a new request. The progress counter
            // rises once per pick, and only the reply to the latest request updates the page.
            @Override
            public void onDateListener(long seconds)
            {
                // Same formatter as initData, so a picked date is shown in the same form as the
                // starting one.
                String strtime = Utils.getFormatTimeYYMMDD2(seconds);
                mTime.setText(strtime);
                
                Log.i("time-----------", seconds + " = " + strtime);
    
                // The station id is read from the intent again on each pick.
                String stationId = getIntent().getStringExtra("OPERATION_ID");
                // 发送电站日报请求；
                requestInfos(stationId, seconds);
            }
        });
        // 封装进度条，一定不要提前设置转态：否则会出现，进度条一直存在；
        mCustomProgressDialogManager = new CustomProgressDialogManager(this, true);
    }
    
    /**
     * 获得请求回来数据后； 赋值；
     * @param stationDayReport 电站日报返回消息
     */
    private void setDataOnUi(StationDayReportRetMsg stationDayReport)
    {
        // 判断是否存在上网数据，显示不同的布局样式
        if (!stationDayReport.haveProductPowerDay)
        {   // 并不存在上网电量数据;
            // GONE rather than INVISIBLE, so the row also gives up its space when there is no
            // grid-feed value.
            mProductPowerDay.setVisibility(View.GONE);
        }
        else
        {
            mProductPowerDay.setVisibility(View.VISIBLE);
        }
        
        String kwhUnit = this.getResources().getString(R.string.kwh);
        String kwUnit = this.getResources().getString(R.string.kw);
        String mwUnit = this.getResources().getString(R.string.mw);
        
        // 站点名称；
        mName.setText(stationDayReport.getStationName());

        // 天气显示，如果拿回来的天气数据为空，显示无效值；
        String temp = stationDayReport.getStationWeather();
        // Both null and empty weather show the invalid-value text instead of a blank field.
        if (null == temp || temp.equals(""))
        {
            temp = (this.getResources().getString(R.string.invalid_value));
        }
        mTemp.setText(temp);
        
        // 天总发电量，无效值用“N/A”表示； 否则为格式化后的数据展示；
        setUiAndData(mDayPower, stationDayReport.getDayPower(), kwhUnit);
        // 日上网电量；
        setUiAndData(mDayProductPower, stationDayReport.getmProductPowerDay(), kwhUnit);

        // 每MW装机发电量；
        setUiAndData(mEverykwPower, stationDayReport.getMWPower(), kwhUnit);
        
        // 开始时间；
        String start = judgeLongIsNull(stationDayReport.getStartTime()) ? 
                "N/A"
                : Utils.getFormatTimeHHmmss(Utils.timeServerToMobile(stationDayReport.getStartTime()));        
        
        // 结束时间；
        String end = judgeLongIsNull(stationDayReport.getStopTime()) ? 
                "N/A"
                : Utils.getFormatTimeHHmmss(Utils.timeServerToMobile(stationDayReport.getStopTime()));    
        
        // Each side is decided on its own, so a missing start and stop give "N/A~N/A", while a
        // missing stop alone gives the formatted start followed by "~N/A".
        mStartendTime.setText(start + WAVES_MARK + end);
        
        // 最大功率；
        setUiAndData(mDayMax, "###,##0.00", stationDayReport.getMaxPower(), kwUnit);
        
        // 本月总产量；
        setUiAndData(mMonthPower,stationDayReport.getMonthPower(), kwhUnit);
        // 本年总产量；
        setUiAndData(mYearPower,stationDayReport.getYearPower(), kwhUnit);
        
        // 总装机容量；
        setUiAndData(mPlanCapacity,"###,##0.00000", stationDayReport.getAllCapacity(), mwUnit);
        
        // 备注信息，如果为空，赋值为无效值;
        String ps = stationDayReport.getRemark();
        // Same fallback as the weather: null or empty remarks show the invalid-value text.
        if(null == ps  || "".equals(ps))
        {
            ps = this.getResources().getString(R.string.invalid_value);
        }
        mPs.setText(ps);
    }
    
    /**
     * 按指定格式赋值；
     * @param view
     * @param pointSize
     * @param data
     * @param common
     */
    private void setUiAndData(TextView view,String pointSize, double data, String common)
    {
        // This overload takes the pattern before the value and only reorders them, e.g. (mDayMax,
        // "###,##0.00", 12.5, kwUnit) becomes (mDayMax, 12.5, "###,##0.00", kwUnit).
        setUiAndData(view,data,pointSize,common);
    }
    
    /**
     * 赋值逻辑；
     * @param view
     * @param data
     * @param common
     */
    private void setUiAndData(TextView view, double data, String common)
    {
        // The pattern "###,###" is the default used for the energy values; maximum power and
        // capacity pass their own patterns with two and five decimal places.
        setUiAndData(view,data,"###,###",common);
    }
    
    /**
     * 赋值逻辑；
     * @param view
     * @param data
     * @param pointSize
     * @param common
     */
    private void setUiAndData(TextView view, double data, String pointSize, String common)
    {
        // Values flagged by Utils.isDoubleMinValue count as missing and show "N/A" without a unit;
        // any other value is passed to NumberFormatPresident with the pattern and unit.
        if (Utils.isDoubleMinValue(data))
        {
            view.setText("N/A");
        }
        else
        {
            view.setText(NumberFormatPresident.numberFormat(data,pointSize,common));
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            // 返回；
            case com.huadian.wind.R.id.back:
                finish();
                break;
                
            case R.id.head_menu:
                // Both views are looked up at click time and handed to the share dialog: the root
                // layout and the scrolling detail area.
                ScrollView sv_detail = (ScrollView)findViewById(R.id.sv_detail);
                View rootview = findViewById(R.id.layout_root);
                Utils.showShareDialog(mContext,rootview,sv_detail);
                break;
                
            // 切换时间图标；
            case R.id.llyt_choose_date:
                // Confirming a date in the dialog calls the OnDateFinish callback set in initView,
                // which sends the new request.
                mDatePickerDialog.show();
                break;
                
            default:
                break;
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // The null check covers a destroy before initView ran; a dialog still showing is dismissed
        // before the activity goes away.
        if (null != mCustomProgressDialogManager && mCustomProgressDialogManager.isShowing())
        {
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 判断传入的time是否是null；
     * @param time
     * @return boolean
     */
    public boolean judgeLongIsNull(long time)
    {
        boolean isNull = false;
        // Long.MIN_VALUE marks a missing time; any other value, 0 included, counts as present and
        // gets formatted.
        if (time == Long.MIN_VALUE)
        {
            isNull = true;
        }
        return isNull;
    }
    
}

/*
 * Shows a station's alarm summary in three groups (device, limit and inefficient), each with
 * per-level counts and a ring chart of level shares, and opens a list screen when a group or level
 * row is tapped. onCreate binds the views and resolves the request address. Each onResume rereads
 * the launching intent, shows a progress dialog and sends three count requests whose replies come
 * back through mHandler. The handler routes each reply by message code to a parse method that
 * clamps the counts, sums them and rewrites the ratio array shared with that group's chart.
 * onPause stops outstanding requests, and the next resume fetches fresh counts.
 */
package com.altania.wapp.ui.maintain.alarmmgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.AlarmNumInfo;
import com.altania.wapp.business.alarmmgr.IAlarmMgr;
import com.altania.wapp.business.alarmmgr.RiskAlarmLevelBean;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.BaseMenuPopupWindow;
import com.altania.wapp.ui.common.CustomProgressBar;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 告警一级界面
 */
public class AlarmMgrMainActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "AlarmMgrMainActivity";
    /**
     * Key used for the station extra read in onResume and passed on in onClick, and for the
     * station parameter of the device and limit requests.
     */
    public static final String STATIONID = "stationId";
    /**
     * Shared singleton consulted for the fallback station id and for the address of the
     * inefficient request.
     */
    LocalData localData;
    /** 标题 */
    private TextView mTitle;

    /** 返回标志 */
    private ImageView mBack;

    /**
     * Created once in onCreate and shown anchored to the mMenu icon when that icon is tapped.
     */
    private BaseMenuPopupWindow mPopupWindow;

    /**
     * Hidden in onResume when the launching intent carries warningFlag 200, shown otherwise.
     */
    private ImageView mMenu;

    private ImageView mDevicePushFlag;// 推送标志
    /** 接口请求地址 */
    private String mRequestUrl;

    /** 告警相关接口 */
    private IAlarmMgr mAlarmMgr;

    /** 电站ID */
    private String mStationId = "";

    /**
     * Raw warningFlag extra, -1 when absent; forwarded unchanged to the list screen on every tap.
     */
    private int warningFlag;

    private Context mContext;

    /**
     * 自定义进度条对话框管理
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * 设备告警数量
     */
    private TextView mDeviceAlarmTotalNum;
    /**
     * 设备限电告警数量
     */
    private TextView mLimitAlarmTotalNum;
    /**
     * 设备低效告警数量
     */
    private TextView mInefficientAlarmTotalNum;

    /**
     * 设备告警重要数量
     */
    private TextView mDeviceMajorAlarmNum;
    /**
     * 设备告警次要数量
     */
    private TextView mDeviceMinorAlarmNum;
    /**
     * 设备告警提示数量
     */
    private TextView mDeviceSuggestiveAlarmNum;

    /**
     * 限电告警次要数量
     */
    private TextView mLimitMinorAlarmNum;
    /**
     * 限电告警提示数量
     */
    private TextView mLimitSuggestiveAlarmNum;
    /**
     * 低效告警重要数量
     */
    private TextView mInefficientMajorAlarmNum;
    /**
     * 低效告警次要数量
     */
    private TextView mInefficientMinorAlarmNum;
    /**
     * 低效告警提示数量
     */
    private TextView mInefficientSuggestiveAlarmNum;

    /**
     * 设备告警重要布局
     */
    private LinearLayout mDeviceMajorAlarm;
    /**
     * 设备告警次要布局
     */
    private LinearLayout mDeviceMinorAlarm;
    /**
     * 设备告警提示布局
     */
    private LinearLayout mDeviceSuggestiveAlarm;

    /**
     * 限电告警次要布局
     */
    private LinearLayout mLimitMinorAlarm;
    /**
     * 限电告警提示布局
     */
    private LinearLayout mLimitSuggestiveAlarm;

    /**
     * 低效告警重要布局
     */
    private LinearLayout mInefficientMajorAlarm;
    /**
     * 低效告警次要布局
     */
    private LinearLayout mInefficientMinorAlarm;
    /**
     * 低效告警提示布局
     */
    private LinearLayout mInefficientSuggestiveAlarm;

    /**
     * 设备告警布局
     */
    private LinearLayout mDeviceAlarmLayout;
    /**
     * 限电告警布局
     */
    private LinearLayout mLimitAlarmLayout;
    /**
     * 低效告警布局
     */
    private LinearLayout mInefficientAlarmLayout;

    /**
     * Ring chart for device alarms; it is given mDeviceAlarmBarData in initAlarmView and handed
     * the array again after each update.
     */
    private CustomProgressBar mDeviceAlarmBar;

    private CustomProgressBar mLimitAlarmBar;

    private CustomProgressBar mInefficientAlarmBar;

    private TextView mUpdateTime;

    /** 告警环形图各级别比例 */
    private double[] mDeviceAlarmBarData = new double[] { 0, 0, 0 };
    /**
     * Same three-slot layout for the limit chart; slot 0 is set to 0 on each non-empty reply
     * because that group has no major level.
     */
    private double[] mLimitAlarmBarData = new double[] { 0, 0, 0 };
    private double[] mInefficientAlarmBarData = new double[] { 0, 0, 0 };

    /**
     * Created on the thread that constructs the activity, so replies posted to it are handled on
     * the UI thread and may touch views directly. Every message, whatever its code, first hides
     * the progress dialog, so the first of the three replies closes it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != mCustomProgressDialogManager) {
                mCustomProgressDialogManager.dismiss();
            }

            // Code 2 feeds the device group, 5 the limit group, 7 the inefficient group and 12 the
            // risk level names.
            switch (msg.what) {
            case 7:
                if (msg.obj instanceof AlarmNumInfo) {
                    AlarmNumInfo alarmNumInfo = (AlarmNumInfo) msg.obj;
                    ServerRet ret = alarmNumInfo.getRetCode();
                    // A reply whose return code is not OK is only logged; the group keeps its
                    // previous numbers and chart.
                    if (ServerRet.OK != ret) {
                        // 访问服务端失败，服务端返回了校验错误
                        Log.i(TAG, "parseDeviceAlarmNumInfo: server return error.");
                        return;
                    }
                    parseInefficientAlarmNumInfo(alarmNumInfo);
                } else {
                    // A payload of any other type shows a toast instead of updating the group.
                    Toast.makeText(mContext, R.string.unknownTarget, Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                if (msg.obj instanceof AlarmNumInfo) {
                    AlarmNumInfo alarmNumInfo = (AlarmNumInfo) msg.obj;
                    ServerRet ret = alarmNumInfo.getRetCode();
                    if (ServerRet.OK != ret) {
                        // 访问服务端失败，服务端返回了校验错误
                        Log.i(TAG, "parseDeviceAlarmNumInfo: server return error.");
                        return;
                    }
                    parseLimitAlarmNumInfo(alarmNumInfo);
                } else {
                    Toast.makeText(mContext, R.string.unknownTarget, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (msg.obj instanceof AlarmNumInfo) {
                    AlarmNumInfo alarmNumInfo = (AlarmNumInfo) msg.obj;
                    ServerRet ret = alarmNumInfo.getRetCode();
                    if (ServerRet.OK != ret) {
                        // 访问服务端失败，服务端返回了校验错误
                        Log.i(TAG, "parseDeviceAlarmNumInfo: server return error.");
                        return;
                    }
                    parseDeviceAlarmNumInfo(alarmNumInfo);
                } else {
                    Toast.makeText(mContext, R.string.unknownTarget, Toast.LENGTH_SHORT).show();
                }
                break;
            case 12:
                if (msg.obj instanceof RiskAlarmLevelBean) {
                    RiskAlarmLevelBean bean = (RiskAlarmLevelBean) msg.obj;
                    // The instanceof test already excludes null, so only a missing data list
                    // reaches this break.
                    if (bean == null || bean.getData() == null) {
                        break;
                    }

                    int Size = bean.getData().size();
                    // Each entry whose level is "1", "2" or "3" overwrites the matching global
                    // label; among duplicates the last one wins, and other levels are ignored.
                    for (int i = 0; i < Size; i++) {
                        RiskAlarmLevelBean.LevelBean data = bean.getData().get(i);
                        if ("1".equals(data.getLevel())) {
                            GlobalConstants.ALARM_RISK_LEVEL_IMPORT = data.getLevelText();
                        }
                        if ("2".equals(data.getLevel())) {
                            GlobalConstants.ALARM_RISK_LEVEL_COMMON = data.getLevelText();
                        }
                        if ("3".equals(data.getLevel())) {
                            GlobalConstants.ALARM_RISK_LEVEL_TIPS = data.getLevelText();
                        }
                    }
                }
            default:
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmmgr_main);
        mContext = this;
        localData = LocalData.getInstance();
        mPopupWindow = new BaseMenuPopupWindow(mContext);

        // 标题
        mTitle = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
        mTitle.setText(getResources().getString(R.string.alarm_name));

        // 返回标志
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
        mBack.setOnClickListener(this);

        mMenu = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
        mMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.show(mMenu);
            }
        });

        // Binds the views before onResume sends the requests whose replies write into them.
        initAlarmView();

        // 初始化自定义进度条对话框管理对象。
        mCustomProgressDialogManager = new CustomProgressDialogManager(mContext);

        // Address used by the device and limit requests; the inefficient request looks up its own.
        mRequestUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);

        mAlarmMgr = AlarmMgrImpl.getInstance();

        // Risk level names are requested only when this server variant check passes; the reply
        // arrives as code 12 and updates global labels rather than this page.
        if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
            AlarmMgrImpl.getInstance().requestRiskLevel(mHandler, SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN));
        }
    }

    private void initAlarmView(){
        mDeviceAlarmBar = (CustomProgressBar)findViewById(R.id.device_alarm_circle);
        // Hands the chart the field array itself, so the parse methods write into the same array
        // before passing it again with setArrayData.
        mDeviceAlarmBar.setArrayData(mDeviceAlarmBarData);

        mDeviceAlarmTotalNum = (TextView) findViewById(R.id.tv_device_alarm_total_num);
        mDeviceMajorAlarmNum = (TextView) findViewById(R.id.tv_device_alarm_major_num);
        mDeviceMajorAlarm = (LinearLayout) findViewById(R.id.ll_device_alarm_major);
        // Every level row and group row uses this activity as listener; onClick tells them apart
        // by view id.
        mDeviceMajorAlarm.setOnClickListener(this);
        mDeviceMinorAlarmNum = (TextView) findViewById(R.id.tv_device_alarm_minor_num);
        mDeviceMinorAlarm = (LinearLayout) findViewById(R.id.ll_device_alarm_minor);
        mDeviceMinorAlarm.setOnClickListener(this);
        mDeviceSuggestiveAlarmNum = (TextView) findViewById(R.id.tv_device_alarm_prompt_num);
        mDeviceSuggestiveAlarm = (LinearLayout) findViewById(R.id.ll_device_alarm_prompt);
        mDeviceSuggestiveAlarm.setOnClickListener(this);
        mDeviceAlarmLayout = (LinearLayout) findViewById(R.id.ll_device_alarm_total);
        mDeviceAlarmLayout.setOnClickListener(this);
        mDevicePushFlag = (ImageView) findViewById(R.id.iv_push_flag);

        mLimitAlarmBar = (CustomProgressBar)findViewById(R.id.limit_alarm_circle);
        mLimitAlarmBar.setArrayData(mLimitAlarmBarData);

        mLimitAlarmTotalNum = (TextView) findViewById(R.id.tv_limit_alarm_total_num);
        // The limit group has no major row, which matches its two-level parse method.
        mLimitMinorAlarm = (LinearLayout) findViewById(R.id.ll_limit_alarm_minor);
        mLimitMinorAlarm.setOnClickListener(this);
        mLimitMinorAlarmNum = (TextView) findViewById(R.id.tv_limit_alarm_minor_num);
        mLimitSuggestiveAlarm = (LinearLayout) findViewById(R.id.ll_limit_alarm_prompt);
        mLimitSuggestiveAlarm.setOnClickListener(this);
        mLimitSuggestiveAlarmNum = (TextView) findViewById(R.id.tv_limit_alarm_prompt_num);
        mLimitAlarmLayout = (LinearLayout) findViewById(R.id.ll_limit_alarm_total);
        mLimitAlarmLayout.setOnClickListener(this);

        mInefficientAlarmBar = (CustomProgressBar)findViewById(R.id.inefficient_alarm_circle);
        mInefficientAlarmBar.setArrayData(mInefficientAlarmBarData);

        mInefficientAlarmTotalNum = (TextView) findViewById(R.id.tv_inefficient_alarm_total_num);
        mInefficientMajorAlarmNum = (TextView) findViewById(R.id.tv_inefficient_alarm_major_num);
        mInefficientMajorAlarm = (LinearLayout) findViewById(R.id.ll_inefficient_alarm_major);
        mInefficientMajorAlarm.setOnClickListener(this);
        mInefficientMinorAlarmNum = (TextView) findViewById(R.id.tv_inefficient_alarm_minor_num);
        mInefficientMinorAlarm = (LinearLayout) findViewById(R.id.ll_inefficient_alarm_minor);
        mInefficientMinorAlarm.setOnClickListener(this);
        mInefficientSuggestiveAlarmNum = (TextView) findViewById(R.id.tv_inefficient_alarm_prompt_num);
        mInefficientSuggestiveAlarm = (LinearLayout) findViewById(R.id.ll_inefficient_alarm_prompt);
        mInefficientSuggestiveAlarm.setOnClickListener(this);
        mInefficientAlarmLayout = (LinearLayout) findViewById(R.id.ll_inefficient_alarm_total);
        mInefficientAlarmLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Station id, warningFlag and pushFlag are reread from the current intent on every resume,
        // so an intent delivered through onNewIntent takes effect here; a missing station id
        // becomes null and getStationId then falls back to the stored one.
        super.onResume();
        // 页面统计 --页面进入
        Utils.umengOnResume(this);
        /* 获取电站ID */
        mStationId = getIntent().getStringExtra(STATIONID);
        /* 获取告警权限 */
        warningFlag = getIntent().getIntExtra("warningFlag", -1);
        // Only the exact value 200 hides the menu; -1 (absent) and any other value show it.
        if (warningFlag != -1) {
            if (warningFlag == 200) {
                mMenu.setVisibility(View.GONE); // 无菜单
            } else {
                mMenu.setVisibility(View.VISIBLE);
            }
        } else {
            mMenu.setVisibility(View.VISIBLE);
        }
        // 是否有推送
        int pushFlag = getIntent().getIntExtra("pushFlag", 0);
        // pushFlag defaults to 0, and only 100 shows the push marker.
        if (pushFlag == 100) {
            mDevicePushFlag.setVisibility(View.VISIBLE);
        } else {
            mDevicePushFlag.setVisibility(View.GONE);
        }
        // Shown once for all three requests; it is hidden by the first handler message or by any
        // request call that returns false.
        mCustomProgressDialogManager.show();

        // The three requests run independently and their replies may arrive in any order; each
        // reply touches only its own group.
        requestDeviceAlarmNum();
        requestLimimtAlarmNum();
        requestInefficientAlarmNum();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, onResume would keep reading the extras of the first launch.
        setIntent(intent);
    }

    private String getStationId() {
        // An id from the intent takes precedence. When it is empty, the stored id is used and
        // cached in mStationId until the next onResume rereads the intent. Example: extra absent
        // and stored id "S1" gives "S1", and mStationId becomes "S1".
        String sId = localData.getStationId();
        if (!TextUtils.isEmpty(mStationId)) {
            sId = mStationId;
        } else {
            mStationId = sId;
        }
        return sId;
    }

    private void requestDeviceAlarmNum() {
        Log.d(TAG, "requestAlarmNum: mRequestUrl=" + mRequestUrl);
        /* 添加访问服务器参数 */
        Map<String, String> params = new HashMap<String, String>();
        params.put(STATIONID, getStationId());
        // A false return means no reply will come to hide the dialog, so it is dismissed here;
        // this also hides it for the other two requests still pending.
        boolean isSuccess = mAlarmMgr.requestAlarmNum(mHandler, mRequestUrl, params);
        if (!isSuccess) {
            if (null != mCustomProgressDialogManager) {
                mCustomProgressDialogManager.dismiss();
            }
        }
    }

    private void requestLimimtAlarmNum() {
        Log.d(TAG, "requestAlarmNum: mRequestUrl=" + mRequestUrl);
        /* 添加访问服务器参数 */
        Map<String, String> params = new HashMap<String, String>();
        params.put(STATIONID, getStationId());
        // Same pattern as the device request, with a null fourth argument.
        boolean isSuccess = mAlarmMgr.requestLimitAlarmNum(mHandler, mRequestUrl, params, null);
        if (!isSuccess) {
            if (null != mCustomProgressDialogManager) {
                mCustomProgressDialogManager.dismiss();
            }
        }
    }

    private void requestInefficientAlarmNum() {
        // Looks up its own address through localData, shadowing the mRequestUrl field, and uses
        // the parameter names sid, state and alarmType instead of STATIONID.
        String mRequestUrl = localData.getXmppAppKpiIp(null);

        Log.d(TAG, "requestAlarmNum: mRequestUrl=" + mRequestUrl);
        /* 添加访问服务器参数 */
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", getStationId());
        params.put("state", String.valueOf(0));
        params.put("alarmType", "behindAlarm");
        boolean isSuccess = mAlarmMgr.requestInefficientAlarmNum(mHandler, mRequestUrl, params, null);
        if (!isSuccess) {
            if (null != mCustomProgressDialogManager) {
                mCustomProgressDialogManager.dismiss();
            }
        }
    }

    private void parseDeviceAlarmNumInfo(AlarmNumInfo alarmNumInfo) {
        Log.d(TAG, "parseDeviceAlarmNumInfo: alarmNumInfo=" + alarmNumInfo);

        // A count below zero, or one matching the value that Utils.isIntegerMinValue checks for,
        // is shown as 0 and left out of the total.
        int majorNum = alarmNumInfo.getImportantWarningNum();
        int minorNum = alarmNumInfo.getCommonWarningNum();
        int promptNum = alarmNumInfo.getTipsWarningNum();
        int totalNum = 0;
        if ((majorNum < 0) || Utils.isIntegerMinValue(majorNum)) {
            majorNum = 0;
        } else {
            totalNum += majorNum;
        }
        mDeviceMajorAlarmNum.setText(String.valueOf(majorNum));

        if ((minorNum < 0) || Utils.isIntegerMinValue(minorNum)) {
            minorNum = 0;
        } else {
            totalNum += minorNum;
        }
        mDeviceMinorAlarmNum.setText(String.valueOf(minorNum));

        if ((promptNum < 0) || Utils.isIntegerMinValue(promptNum)) {
            promptNum = 0;
        } else {
            totalNum += promptNum;
        }
        mDeviceSuggestiveAlarmNum.setText(String.valueOf(promptNum));

        // Example: major 2, minor 3 and prompt 5 give a total of 10 and shares 0.2, 0.3 and 0.5.
        // The last share is taken as the remainder, so the three add to 1.
        mDeviceAlarmTotalNum.setText(String.valueOf(totalNum));
        // With a zero total the array is left as it was, so the chart keeps its earlier shares
        // (all 0 before any data) while the counts read 0.
        if (totalNum != 0) {
            mDeviceAlarmBarData[0] = (float) majorNum / (float) totalNum;
            mDeviceAlarmBarData[1] = (float) minorNum / (float) totalNum;
            mDeviceAlarmBarData[2] = 1 - mDeviceAlarmBarData[0] - mDeviceAlarmBarData[1];
        }

        mDeviceAlarmBar.setArrayData(mDeviceAlarmBarData);
    }

    private void parseLimitAlarmNumInfo(AlarmNumInfo alarmNumInfo) {
        Log.d(TAG, "parseLimitAlarmNumInfo: alarmNumInfo=" + alarmNumInfo);

        // Only the common and tips counts are read for this group.
        int minorNum = alarmNumInfo.getCommonWarningNum();
        int promptNum = alarmNumInfo.getTipsWarningNum();
        int totalNum = 0;

        if ((minorNum < 0) || Utils.isIntegerMinValue(minorNum)) {
            minorNum = 0;
        } else {
            totalNum += minorNum;
        }
        mLimitMinorAlarmNum.setText(String.valueOf(minorNum));

        if ((promptNum < 0) || Utils.isIntegerMinValue(promptNum)) {
            promptNum = 0;
        } else {
            totalNum += promptNum;
        }
        mLimitSuggestiveAlarmNum.setText(String.valueOf(promptNum));

        mLimitAlarmTotalNum.setText(String.valueOf(totalNum));
        if (totalNum != 0) {
            // Slot 0 is forced to 0. Example: minor 1 and prompt 3 give a total of 4 and shares 0,
            // 0.25 and 0.75.
            mLimitAlarmBarData[0] = 0;
            mLimitAlarmBarData[1] = (float) minorNum / (float) totalNum;
            mLimitAlarmBarData[2] = 1 - mLimitAlarmBarData[0] - mLimitAlarmBarData[1];
        }

        mLimitAlarmBar.setArrayData(mLimitAlarmBarData);
    }

    private void parseInefficientAlarmNumInfo(AlarmNumInfo alarmNumInfo) {
        Log.d(TAG, "parseInefficientAlarmNumInfo: alarmNumInfo=" + alarmNumInfo);

        getResources();
        // Uses the same clamping, total and share steps as the device group.
        int majorNum = alarmNumInfo.getImportantWarningNum();
        int minorNum = alarmNumInfo.getCommonWarningNum();
        int promptNum = alarmNumInfo.getTipsWarningNum();
        int totalNum = 0;

        if ((majorNum < 0) || Utils.isIntegerMinValue(majorNum)) {
            majorNum = 0;
        } else {
            totalNum += majorNum;
        }
        mInefficientMajorAlarmNum.setText(String.valueOf(majorNum));

        if ((minorNum < 0) || Utils.isIntegerMinValue(majorNum)) {
            minorNum = 0;
        } else {
            totalNum += minorNum;
        }
        mInefficientMinorAlarmNum.setText(String.valueOf(minorNum));

        if ((promptNum < 0) || Utils.isIntegerMinValue(majorNum)) {
            promptNum = 0;
        } else {
            totalNum += promptNum;
        }
        mInefficientSuggestiveAlarmNum.setText(String.valueOf(promptNum));

        mInefficientAlarmTotalNum.setText(String.valueOf(totalNum));
        // Example: major 1, minor 1 and prompt 2 give a total of 4 and shares 0.25, 0.25 and 0.5;
        // a zero total leaves the previous shares in place.
        if (totalNum != 0) {
            mInefficientAlarmBarData[0] = (float) majorNum / (float) totalNum;
            mInefficientAlarmBarData[1] = (float) minorNum / (float) totalNum;
            mInefficientAlarmBarData[2] = 1 - mInefficientAlarmBarData[0] - mInefficientAlarmBarData[1];
        }

        mInefficientAlarmBar.setArrayData(mInefficientAlarmBarData);
    }

    @Override
    public void onClick(View v) {
        // Fills in the stored station id when none came with the intent, so the list screen still
        // gets one.
        if (TextUtils.isEmpty(mStationId)) {
            mStationId = LocalData.getInstance().getStationId();
        }
        // The intent is built before the switch, even for the back button, which only finishes.
        Intent intent = new Intent(AlarmMgrMainActivity.this, AlarmmgrListActivity.class);
        intent.putExtra(STATIONID, mStationId);
        intent.putExtra("warningFlag", warningFlag);
        // alarmType：1 设备告警，2 限电告警，3 低效告警；alarmLevel：1 重要，2 次要，3 提示
        switch (v.getId()) {
        case com.huadian.wind.R.id.iv_back:
            finish();
            break;
        case R.id.ll_device_alarm_major:
            intent.putExtra("alarmType", 1);
            intent.putExtra("alarmLevel", 1);
            startActivity(intent);
            break;
        case R.id.ll_device_alarm_minor:
            intent.putExtra("alarmType", 1);
            intent.putExtra("alarmLevel", 2);
            startActivity(intent);
            break;
        case R.id.ll_device_alarm_prompt:
            intent.putExtra("alarmType", 1);
            intent.putExtra("alarmLevel", 3);
            startActivity(intent);
            break;
        // Group rows put no alarmLevel extra, so the list screen receives only the type.
        case R.id.ll_device_alarm_total:
            intent.putExtra("alarmType", 1);
            startActivity(intent);
            break;
        case R.id.ll_limit_alarm_total:
            intent.putExtra("alarmType", 2);
            startActivity(intent);
            break;
        case R.id.ll_limit_alarm_minor:
            intent.putExtra("alarmType", 2);
            intent.putExtra("alarmLevel", 2);
            startActivity(intent);
            break;
        case R.id.ll_limit_alarm_prompt:
            intent.putExtra("alarmType", 2);
            intent.putExtra("alarmLevel", 3);
            startActivity(intent);
            break;
        case R.id.ll_inefficient_alarm_major:
            intent.putExtra("alarmType", 3);
            intent.putExtra("alarmLevel", 1);
            startActivity(intent);
            break;
        case R.id.ll_inefficient_alarm_minor:
            intent.putExtra("alarmType", 3);
            intent.putExtra("alarmLevel", 2);
            startActivity(intent);
            break;
        case R.id.ll_inefficient_alarm_prompt:
            intent.putExtra("alarmType", 3);
            intent.putExtra("alarmLevel", 3);
            startActivity(intent);
            break;
        case R.id.ll_inefficient_alarm_total:
            intent.putExtra("alarmType", 3);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onPause() {
        // Outstanding requests are cancelled through the alarm manager on every pause; onResume
        // sends them again when the page returns.
        super.onPause();
        // 页面统计 --页面退出
        Utils.umengOnPause(this);

        // 关闭接口数据请求
        mAlarmMgr.cancelAllTask();
    }

    @Override
    protected void onDestroy() {
        // 页面控件释放
        if (null != mCustomProgressDialogManager) {
            // Closes the dialog if it is still showing, for example when no reply arrived, before
            // the activity is torn down.
            if (mCustomProgressDialogManager.isShowing()) {
                mCustomProgressDialogManager.dismiss();
            }
        }
        super.onDestroy();
    }

}

/*
 * Lets the user build and send a GROUP_UNIFICATION KPI request and shows the reply as text. The
 * user picks a statistic unit, a start day and an end day, and appends field names. onResume
 * resets both days to today. postRequest passes these values and mHandler to GroupKpiProvider. The
 * reply comes back to mHandler, which shows its toString when retCode is OK and shows a toast
 * otherwise.
 */
package com.altania.wapp.ui.operate.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.GroupUnification;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.operate.center.DatePickerDialog;

public class ApiTestActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "ApiTestActivity";

    /**
     * Message code for refreshing the field-name label, separate from the 2620 code used for the
     * request reply.
     */
    private static final int UPDATE_FILED_NAME = 10000;

    private String[] statisticUnits = {"年", "月", "日"};
    //所选统计单位
    private int mStatisticUnit;
    private EditText etStatisticUnit;
    //所选起始时间
    private TextView tvStartTime;
    //所选结束时间
    private TextView tvEndTime;
    //请求要查询的参数
    private TextView tvRequestName;
    //所加测点名称
    private EditText etFiledName;
    /**
     * Comma-separated list built by appendFiledName and sent as it is with the request. It starts
     * empty and nothing in this class clears it.
     */
    private String mFiledName = "";
    //请求结果返回的json字符串
    private TextView tvReturnJson;

    /**
     * Day strings with the dashes removed, as sent with the request. startDate and endDate hold
     * the same days as millisecond times, used for comparison.
     */
    private String startTime;
    private String endTime;
    private long startDate;
    private long endDate;

    /**
     * Created as a field, so it is bound to the main thread's looper. Its view updates run there,
     * including those posted from the worker thread in updateFiledName.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_FILED_NAME:
                    tvRequestName.setText(mFiledName);
                    break;
                case 2620: // GroupUnification 请求结果
                    // Replies of any other type are ignored, and only an OK reply is written to
                    // the screen.
                    if (msg.obj instanceof GroupUnification) {
                        GroupUnification info = (GroupUnification) msg.obj;
                        if (ServerRet.OK == info.getRetCode()) {
                            tvReturnJson.setText(info.toString());
                        } else {
                            Log.i(TAG, "request failed");
                            Toast.makeText(ApiTestActivity.this, "Request Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_api_test);
        findViewById(R.id.bt_add_filedName).setOnClickListener(this);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvStartTime.setOnClickListener(this);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvEndTime.setOnClickListener(this);
        tvRequestName = (TextView) findViewById(R.id.tv_request_name);
        findViewById(R.id.bt_post_request).setOnClickListener(this);
        tvReturnJson = (TextView) findViewById(R.id.tv_return_json);
        etStatisticUnit = getEtSelectStatisticUnit();
        etStatisticUnit.setOnClickListener(this);

        etFiledName = getEtFiledName();

        ImageView iv_back = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
        iv_back.setOnClickListener(this);

    }

    private EditText getEtSelectStatisticUnit() {
        return (EditText) findViewById(R.id.et_select_statisticUnit);
    }

    private EditText getEtFiledName() {
        return (EditText) findViewById(R.id.et_filedName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both ends are reset to the current time on every resume, so a range picked earlier is
        // lost when the activity returns to the front.
        startDate = System.currentTimeMillis();
        startTime = getFormatTime(Utils.getFormatTimeYYMMDD(startDate));

        endDate = System.currentTimeMillis();
        endTime = getFormatTime(Utils.getFormatTimeYYMMDD(endDate));

        // The labels show the dashed form, while startTime and endTime hold it with the dashes
        // removed.
        tvStartTime.setText(Utils.getFormatTimeYYMMDD(startDate));
        tvEndTime.setText(Utils.getFormatTimeYYMMDD(endDate));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_select_statisticUnit://选择统计时间
                showStatisticUnitSelectDialog();
                break;
            case R.id.bt_add_filedName:
                appendFiledName(etFiledName.getText().toString().trim());
                updateFiledName();
                break;
            case R.id.tv_start_time://选择起始时间
                showStartTimePickerDialog();
                break;
            case R.id.tv_end_time:
                showEndTimePickerDialog();
                break;
            case R.id.bt_post_request:
                postRequest();
                break;
            case com.huadian.wind.R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void showStatisticUnitSelectDialog() {
        new AlertDialog.Builder(this).setTitle("请选择请求时间粒度")
                .setSingleChoiceItems(statisticUnits, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int idx) {
                        switch (idx) {
                            case 0: //年
                                etStatisticUnit.setText("Year");
                                mStatisticUnit = 1;
                                dialog.dismiss();
                                break;
                            case 1: //月
                                etStatisticUnit.setText("Month");
                                mStatisticUnit = 2;
                                dialog.dismiss();
                                break;
                            case 2: //日
                                etStatisticUnit.setText("Day");
                                mStatisticUnit = 3;
                                dialog.dismiss();
                                break;
                        }
                    }
                }).setNegativeButton("Cancel", null).show();
    }

    /**
     * Strips every dash, so a YYYY-MM-DD value becomes YYYYMMDD. On an exception, such as from a
     * null argument, it returns the empty string.
     */
    private String getFormatTime(String formatTime) {
        String time = "";
        try {
            time = formatTime.replaceAll("-", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    private void showStartTimePickerDialog() {
        new com.altania.wapp.ui.operate.center.DatePickerDialog(this,
                new DatePickerDialog.OnDateFinish() {
                    @Override
                    public void onDateListener(long date) {
                        startDate = date;
                        // A start later than the end is pulled back to the end, with a warning
                        // toast. For example, picking a start one day after the end makes start
                        // equal to end.
                        if (endDate < startDate) {
                            startDate = endDate;
                            Toast.makeText(ApiTestActivity.this, "结束时间不能小于起始时间", Toast.LENGTH_SHORT).show();
                        }
                        String yymmdd = Utils.getFormatTimeYYMMDD(startDate);
                        tvStartTime.setText(yymmdd);
                        Log.i("time-----------", date + " = " + yymmdd);
                        startTime = getFormatTime(yymmdd);
                    }
                }).show();
    }

    private void showEndTimePickerDialog() {
        new com.altania.wapp.ui.operate.center.DatePickerDialog(this,
                new DatePickerDialog.OnDateFinish() {
                    @Override
                    public void onDateListener(long date) {
                        endDate = date;
                        // Mirrors the start check: an end earlier than the start is moved up to
                        // the start.
                        if (endDate < startDate) {
                            endDate = startDate;
                            Toast.makeText(ApiTestActivity.this, "结束时间不能小于起始时间", Toast.LENGTH_SHORT).show();
                        }
                        String yymmdd = Utils.getFormatTimeYYMMDD(endDate);
                        tvEndTime.setText(yymmdd);
                        Log.i("time-----------", date + " = " + yymmdd);
                        endTime = getFormatTime(yymmdd);
                    }
                }).show();
    }

    private void appendFiledName(String filedName) {
        // Blank input is ignored. The first name is taken as it is and later ones get a leading
        // comma, so entering a and then b gives "a,b". Duplicates are not filtered, and the input
        // box is cleared after each accepted name.
        if (!filedName.equals("")) {
            if (mFiledName.equals("")) {
                mFiledName += filedName;
            } else {
                mFiledName += ("," + filedName);
            }
            etFiledName.setText("");
        }
    }

    private void updateFiledName() {
        // The label update is sent as a message from a new thread, and mHandler applies it on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = UPDATE_FILED_NAME;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    private void postRequest() {
        // A false return is only logged, and the result arrives later through mHandler.
        // mStatisticUnit is sent even when it is still 0.
        if (!GroupKpiProvider.getInstance().requestUnitedGroupKpi(
                GroupReqType.GROUP_UNIFICATION, mHandler, SvrVarietyLocalData.getInstance().getGroupIP(), mFiledName, mStatisticUnit,
                startTime, endTime)) {
            Log.i(TAG, "Failed to request GroupUnification");
        }
    }

}

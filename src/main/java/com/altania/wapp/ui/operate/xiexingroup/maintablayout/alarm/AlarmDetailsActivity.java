/*
 * Shows one alarm's full record on a details screen. onCreate inflates the layout and calls
 * initView, which binds the text views and then calls initData. initData reads the
 * AlarmMessageInfo that the caller put into the intent under ALARM_INFO and fills in the station,
 * device, alarm name, the three times and the status. With no extra, the fields stay as laid out
 * and only the title and the back button are set up.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CommonBaseActivity;

public class AlarmDetailsActivity extends CommonBaseActivity {
    /**
     * Intent extra key: AlarmFragment writes the tapped row under this key, and initData reads it
     * back.
     */
    public static final String ALARM_INFO = "AlarmDetailsActivity";
    private TextView stationName;
    private TextView deviceName;
    private TextView alarmName;
    private TextView rasiedDate;
    private TextView sureDate;
    private TextView resumeDate;
    private TextView alarmStastu;
    private TextView tvTitle;
    private ImageView ivBack;

    private AlarmMessageInfo mAlarmMessageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_details);
        initView();
    }

    private void initView() {
        stationName = $(R.id.station_name);
        deviceName = $(R.id.device_name);
        alarmName = $(R.id.alarm_name);
        rasiedDate = $(R.id.rasied_date);
        sureDate = $(R.id.sure_date);
        resumeDate = $(R.id.resume_date);
        alarmStastu = $(R.id.alarm_status);
        ivBack = $(com.huadian.wind.R.id.back);
        tvTitle = $(com.huadian.wind.R.id.head_title);
        initData();
    }

    private void initData() {

        tvTitle.setText("告警详情");
        // getSerializableExtra returns null when the extra is absent, and the next check handles
        // that case.
        mAlarmMessageInfo = (AlarmMessageInfo) getIntent().getSerializableExtra(ALARM_INFO);
        if (mAlarmMessageInfo!=null) {
            stationName.setText(mAlarmMessageInfo.getsName());
            deviceName.setText(mAlarmMessageInfo.getDevName());
            alarmName.setText(mAlarmMessageInfo.getAlarmName());
            rasiedDate.setText(Utils.getLongTimeYYMMDDHHmmss3(mAlarmMessageInfo.getHappenTime()));
            sureDate.setText(Utils.getLongTimeYYMMDDHHmmss3(mAlarmMessageInfo.getDealTime()));
            resumeDate.setText(Utils.getLongTimeYYMMDDHHmmss3(mAlarmMessageInfo.getResumeTime()));
            // The alarm state arrives as a string and must parse as an integer. The same number
            // picks the label from AlarmStatus and, below, the colour: state 0 is shown in red and
            // every other state in dark grey.
            alarmStastu.setText(AlarmStatus.getAlarmStatusEnum(Integer.parseInt(mAlarmMessageInfo.getAlarmState())).getAlarmName());
            if (Integer.parseInt(mAlarmMessageInfo.getAlarmState()) ==0){
                alarmStastu.setTextColor(Color.parseColor("#ff0000"));
            }else{
                alarmStastu.setTextColor(Color.parseColor("#333333"));
            }
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}

/*
 * A clickable row for a defect's details screen that shows a device name and alarm reason, built
 * from either a DefectDetail or a DefectRelateDev. Each source has its own initView, which
 * inflates defect_object_view, fills both texts and wires the click. The XML constructors do
 * neither, so such a view has no content or click handler. onClick opens
 * DefectObjectDetailsActivity and passes the source object as an extra.
 */
package com.altania.wapp.ui.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.bean.DefectDeviceAlarm;
import com.altania.wapp.bean.DefectRelateDev;
import com.altania.wapp.business.defect.DefectDetail;
import com.altania.wapp.ui.maintain.defects.DefectObjectDetailsActivity;

import java.util.List;

/**
 * 缺陷详情页面中缺陷对象.
 */
public class DefectObjectView extends RelativeLayout implements View.OnClickListener
{

    private TextView deviceName;
    private TextView alarmReason;
    private DefectRelateDev defectRelateDev;
    private DefectDetail detail;

    /**
     * 根据缺陷详情创建.
     * @param context ctx
     * @param detail DefectDetail
     */
    public DefectObjectView(Context context, DefectDetail detail)
    {
        super(context);
        initView(detail);
    }

    /**
     * 根据关联设备创建.
     * @param context ctx
     * @param defectRelateDev DefectRelateDev
     */
    public DefectObjectView(Context context, DefectRelateDev defectRelateDev)
    {
        super(context);
        initView(defectRelateDev);
    }

    public DefectObjectView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DefectObjectView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    private void initView(DefectDetail detail){
        this.detail = detail;
        LayoutInflater.from(getContext()).inflate(R.layout.defect_object_view, this, true);
        deviceName = (TextView)findViewById(R.id.device_name);
        alarmReason = (TextView)findViewById(R.id.alarm_reason_tx);
        findViewById(R.id.defect_view_layout).setOnClickListener(this);
        // Concatenating with an empty string turns the value into text, showing "null" when it is
        // null.
        deviceName.setText("" + detail.getDm_device_select());
        // A null or empty alarm type shows the no-alarm text; any other type leaves the reason
        // blank.
        if (TextUtils.isEmpty(detail.getAlarmType())) {
            alarmReason.setText(getContext().getResources().getString(R.string.no_alarm_device_tx));
        } else {
            alarmReason.setText("");
        }
    }
    private void initView(DefectRelateDev defectRelateDev){
        this.defectRelateDev = defectRelateDev;
        LayoutInflater.from(getContext()).inflate(R.layout.defect_object_view, this, true);
        deviceName = (TextView)findViewById(R.id.device_name);
        alarmReason = (TextView)findViewById(R.id.alarm_reason_tx);
        findViewById(R.id.defect_view_layout).setOnClickListener(this);
        deviceName.setText("" + defectRelateDev.getDm_device_select());
        List<DefectDeviceAlarm> devAlarms =defectRelateDev.getDevAlarms();
        String alarmReasonTx = "";
        // Alarm names are joined with commas, so alarms A, B and C give "A,B,C". A null or empty
        // list shows the no-alarm text instead.
        if (null != devAlarms && devAlarms.size() > 0){
            for (DefectDeviceAlarm defectDeviceAlarm : devAlarms){
                if (alarmReasonTx.length() > 0) {
                    alarmReasonTx = alarmReasonTx + "," +  defectDeviceAlarm.getAlarmName();
                } else {
                    alarmReasonTx = alarmReasonTx +  defectDeviceAlarm.getAlarmName();
                }
            }
            alarmReason.setText(alarmReasonTx);
        } else{
            alarmReason.setText(getContext().getResources().getString(R.string.no_alarm_device_tx));
        }
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(getContext(), DefectObjectDetailsActivity.class);
        // Only the field set by the constructor used is non-null, so exactly one of the two extras
        // is added, under its own key.
        if (null != detail){
            intent.putExtra("defectDetail", detail);
        }
        if (null != defectRelateDev){
            intent.putExtra("defectRelateDev", defectRelateDev);
        }
        getContext().startActivity(intent);
    }
}

/*
 * Shows the details of one alarm passed in through the launching intent. onCreate looks up the
 * header and detail views, reads the alarm entity and two optional extras, then fills the views
 * through parseAlarmInfo. The extras set the header background and whether the menu icon appears.
 * The back icon closes the screen, and the menu icon opens a shared popup menu.
 */
package com.altania.wapp.ui.maintain.alarmmgr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.BaseMenuPopupWindow;

import java.io.Serializable;

public class AlarmOverlineInfoActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "AlarmOverlineInfoActivity";
    public static final String KEY_ALARM_INFO = "alarm_info";
    private ImageView mBack;
    private TextView mTitle;
    private ImageView mMenu;
    private Context mContext;
    private BaseMenuPopupWindow mPopupWindow;
    private ImageView alarmSeverity;
    private TextView alarmName;
    private TextView alarmObj;
    private TextView alarmResiedDate;
    private TextView alarmCauseCode;
    private TextView alarmCheckedStatus;

    private TextView alarmCause;
    private TextView tvResumeDate;
    private TextView tvRemark;
    private LinearLayout llResumeDate;
    private LinearLayout llRemark;
    private TextView tvBelongInterval;

    private TextView stationName;
    private LinearLayout stationNameContainer;

    private RelativeLayout topView;
    /**
     * Set only from the KEY_ALARM_INFO extra. parseAlarmInfo reads its fields directly, so the
     * launching intent must carry an AdapterEntity under that key.
     */
    private AlarmmgrListActivity.AdapterEntity mAlarmInfo;

    GlobalConstants.SourceType mSourceType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmmgr_overline_info);

        mContext = this;

        // The popup is created here and shown from the menu icon's own listener, so the activity's
        // onClick only needs to handle the back icon.
        mPopupWindow = new BaseMenuPopupWindow(this);
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
        mBack.setOnClickListener(this);

        mTitle = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
        mTitle.setText(R.string.alarm_info);

        topView = (RelativeLayout) findViewById(R.id.rlyt_common_head);

        mMenu = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.show(mMenu);
            }
        });

        alarmSeverity = (ImageView) this.findViewById(com.huadian.wind.R.id.iv_severity);
        alarmName = (TextView) this.findViewById(com.huadian.wind.R.id.tv_name);
        alarmObj = (TextView) this.findViewById(com.huadian.wind.R.id.tv_alarm_object);
        alarmResiedDate = (TextView) this.findViewById(com.huadian.wind.R.id.tv_rasied_date);
        alarmCauseCode = (TextView) this.findViewById(com.huadian.wind.R.id.tv_cause_code);
        alarmCheckedStatus = (TextView) this.findViewById(com.huadian.wind.R.id.tv_check_status);
        stationName = (TextView) this.findViewById(R.id.tv_stationname_value);
        stationNameContainer = (LinearLayout) findViewById(R.id.llyt_stationname);

        llRemark = (LinearLayout) findViewById(R.id.llyt_remark);
        tvRemark = (TextView) findViewById(R.id.tv_remark);

        tvResumeDate = (TextView) this.findViewById(com.huadian.wind.R.id.tv_resume_date);
        tvBelongInterval = (TextView) this.findViewById(R.id.tv_belong_interval);
        llResumeDate = (LinearLayout) this.findViewById(R.id.ll_resume_date);

        // Hides or shows the station row before any data is bound; parseAlarmInfo applies the same
        // rule again and also fills in the name.
        if (LocalData.getInstance().getMaintainImproveIn()){
            stationNameContainer.setVisibility(View.VISIBLE);
        }else {
            stationNameContainer.setVisibility(View.GONE);
        }

        alarmCause = (TextView) this.findViewById(com.huadian.wind.R.id.tv_alarm_cause);

        Serializable alarmInfo = getIntent().getSerializableExtra(KEY_ALARM_INFO);
        if (alarmInfo != null) {
            mAlarmInfo = (AlarmmgrListActivity.AdapterEntity) alarmInfo;
        }

        parseAlarmInfo(mAlarmInfo);

        // A missing extra gives null, which leaves the header background from the layout; only
        // SourceType.pr changes it.
        mSourceType = (GlobalConstants.SourceType)getIntent().getSerializableExtra("sourceType");
        if (mSourceType == GlobalConstants.SourceType.pr)  {
            topView.setBackgroundResource(R.color.top_bg);
        }
        // The default of -1 means "not supplied" and keeps the menu visible. Only a flag of
        // exactly 200 hides it, so a value such as 100 shows the menu too.
        int warningFlag =  getIntent().getIntExtra("warningFlag",-1);
        if (warningFlag != -1 && warningFlag == 200){
            mMenu.setVisibility(View.GONE);
        }else {
            mMenu.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the shared Utils hooks; onPause makes the matching call.
        Utils.umengOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
    }

    /**
     * Copies one alarm entity into the detail views. The level picks the severity icon, and the
     * status picks the confirmation text. The resume-date row is shown only when the entity has
     * one.
     */
    private void parseAlarmInfo(AlarmmgrListActivity.AdapterEntity alarmInfo){

        // Only levels 1 to 3 set an icon; any other level leaves the icon defined in the layout.
        switch (alarmInfo.level) {
            case 0x01:
                alarmSeverity.setImageResource(R.drawable.ic_alarm_item_major);
                break;
            case 0x02:
                alarmSeverity.setImageResource(R.drawable.ic_alarm_item_minor);
                break;
            case 0x03:
                alarmSeverity.setImageResource(R.drawable.ic_alarm_item_suggestion);
                break;
        }

        if (LocalData.getInstance().getMaintainImproveIn()){
            stationNameContainer.setVisibility(View.VISIBLE);
            stationName.setText(alarmInfo.mStationName);
        }else {
            stationNameContainer.setVisibility(View.GONE);
        }

        alarmName.setText(alarmInfo.mAlarmName);
        alarmObj.setText(alarmInfo.mAlarmDev);
        alarmResiedDate.setText(alarmInfo.timeStr);
        // String.valueOf turns the cause code into text, because an int passed to setText would be
        // read as a string resource id.
        alarmCauseCode.setText(String.valueOf(alarmInfo.causeId));

        // Status 3 shows the "not processed" text, 0 shows "confirmed", and every other value
        // falls through to "unconfirmed". For example, status 1 or 2 both read "unconfirmed".
        switch (alarmInfo.status) {
            case 3:
                alarmCheckedStatus.setText(R.string.not_processed_msg_box);
                break;
            default:
                alarmCheckedStatus.setText(alarmInfo.status == 0 ? mContext.getResources().getString(R.string.alarm_confirmed)
                        : mContext.getResources().getString(R.string.alarm_unconfirmed));
                break;
        }

        // When the entity has no resume date, this row keeps the visibility it has in the layout,
        // because it is never hidden here.
        if (alarmInfo.haveResumeDate) {
            llResumeDate.setVisibility(View.VISIBLE);
            tvResumeDate.setText(alarmInfo.clearTime);
        }

        alarmCause.setText(alarmInfo.causeReason);

        tvBelongInterval.setText(alarmInfo.belongInterval);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is routed here; the menu icon has its own anonymous listener.
        if (v.getId() == com.huadian.wind.R.id.iv_back) {
            finish();
        }
    }

}

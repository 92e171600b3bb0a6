/*
 * newInstance stores the alarm type in the arguments, and onCreate reads it back. The first
 * onCreateView inflates the list and asks AlarmMgrImpl for one page of the station's alarms. The
 * reply arrives as a Message on the main-looper handler. The handler turns each AlarmInfo into a
 * DefectDeviceAlarmEntity and hands the shared alarms list to the adapter.
 */
package com.altania.wapp.ui.maintain.defects;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.bean.DefectDeviceAlarmEntity;
import com.altania.wapp.business.alarmmgr.AlarmInfo;
import com.altania.wapp.business.alarmmgr.AlarmList;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 故障上报:设备告警界面. Lists the station's alarms (type 1001: device alarms; type 1002: online
 * diagnosis, the "behindAlarm" kind) with a check box each, for the defect to be filed against.
 */
public class DefectDeviceAlarmFragment extends Fragment {

    public static final int TYPE_DEVICE_ALARM = 1001;
    public static final int TYPE_ONLINE_DIAGNOSIS = 1002;
    private static final String ARG_TYPE = "alarmFragmentType";
    /**
     * Only the first page of at most 50 alarms is requested, and no further page is fetched here.
     */
    private static final int PAGE_SIZE = 50;

    private int type;
    private View rootView;
    private DefectDeviceAlarmAdapter adapter;
    /**
     * The same list instance is given to the adapter when it is built and is refilled in place by
     * showAlarms.
     */
    private final List<DefectDeviceAlarmEntity> alarms = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Anything other than an AlarmList with retCode OK is ignored. The list then stays as
            // it was and no error is shown.
            if (msg.obj instanceof AlarmList && ((AlarmList) msg.obj).getRetCode() == ServerRet.OK) {
                showAlarms(((AlarmList) msg.obj).getAlarmInfos());
            }
        }
    };

    public static DefectDeviceAlarmFragment newInstance(int type) {
        DefectDeviceAlarmFragment fragment = new DefectDeviceAlarmFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing key fall back to device alarms.
        type = getArguments() == null ? TYPE_DEVICE_ALARM : getArguments().getInt(ARG_TYPE, TYPE_DEVICE_ALARM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept when the view is created again. A returning fragment reuses the
        // inflated list and does not request again, so the request runs once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.defect_device_alarm_fragment_layout, container, false);
            ListView listView = (ListView) rootView.findViewById(R.id.lv_defect_device_alarm);
            listView.setEmptyView(rootView.findViewById(R.id.tv_defect_device_alarm_empty));
            adapter = new DefectDeviceAlarmAdapter(getContext(), alarms);
            listView.setAdapter(adapter);
            requestAlarms();
        }
        return rootView;
    }

    private void requestAlarms() {
        Map<String, String> param = new HashMap<>();
        param.put("stationId", LocalData.getInstance().getStationId());
        param.put("pageNumber", "1");
        param.put("pageSize", String.valueOf(PAGE_SIZE));
        // Only the online-diagnosis type narrows the query with alarmType. Device alarms send no
        // type filter.
        if (type == TYPE_ONLINE_DIAGNOSIS) {
            param.put("alarmType", "behindAlarm");
        }
        AlarmMgrImpl.getInstance().requestAlarmInfo(handler,
                SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN), param);
    }

    private void showAlarms(AlarmInfo[] infos) {
        // Cleared first, so a second reply replaces the list rather than appending to it. A null
        // array leaves the list empty, and the empty view shows.
        alarms.clear();
        if (infos != null) {
            for (AlarmInfo info : infos) {
                DefectDeviceAlarmEntity entity = new DefectDeviceAlarmEntity();
                entity.mAlarmId = info.getAlarmId();
                entity.mAlarmName = info.getAlarmName();
                entity.mAlarmDev = info.getAlarmDev();
                entity.mStationId = info.getStationId();
                entity.mStationName = info.getStationName();
                entity.level = info.getSeverityId();
                entity.status = info.getCheckStatus();
                entity.causeId = info.getCauseCode();
                // time keeps the raw raise time, and timeStr holds the formatted form of the same
                // value.
                entity.time = info.getRasiedDat();
                entity.timeStr = Utils.getFormatTimeYYMMDDHHmmss2(info.getRasiedDat());
                entity.versionId = info.getModelVersionId();
                alarms.add(entity);
            }
        }
        adapter.setData(alarms);
    }

    @Override
    public void onDestroy() {
        // Drops handler messages still queued, so a reply already posted is not processed after
        // the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

/*
 * Read-only details screen for a defect's object. It reads a DefectDetail or a DefectRelateDev
 * from the intent extras and fills the device fields from whichever is present; DefectDetail wins
 * when both are given. For DefectRelateDev it also turns each device alarm into a DevAlarmItem
 * row. Tapping a row builds an AlarmmgrListActivity.AdapterEntity from that row and opens
 * AlarmInfoActivity with it.
 */
package com.altania.wapp.ui.maintain.defects;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.bean.DefectDeviceAlarm;
import com.altania.wapp.bean.DefectRelateDev;
import com.altania.wapp.business.defect.DefectDetail;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmInfoActivity;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;
import com.altania.wapp.ui.maintain.patrol.bean.DevAlarmItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefectObjectDetailsActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TextView tvDeviceManufacturer;
    private LinearLayout lyRightDevDatails;
    private TextView tvFaultType;
    private TextView tvEquipmentModel;
    private TextView tvSuperiorEquipment;
    private ListView listDefectDetail;
    private DefectObjectDetailsAdapter adapter;
    private List<DevAlarmItem> datas;
    private TextView deviceType;
    private DefectDetail defectDetail;
    private DefectRelateDev defectRelateDev;
    private TextView tvSelectItem;
    private ImageView iVback;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defect_object_detail);
        tvDeviceManufacturer = (TextView) findViewById(R.id.tv_device_manufacturer);
        lyRightDevDatails = (LinearLayout) findViewById(R.id.ly_right_dev_datails);
        tvFaultType = (TextView) findViewById(R.id.tv_fault_type);
        tvEquipmentModel = (TextView) findViewById(R.id.tv_equipment_model);
        tvSuperiorEquipment = (TextView) findViewById(R.id.tv_superior_equipment);
        listDefectDetail = (ListView) findViewById(R.id.list_defect_detail);
        deviceType = (TextView) findViewById(R.id.tv_device_type);

        // The right-hand details panel and the header's select button are hidden, since the screen
        // only displays data.
        lyRightDevDatails.setVisibility(View.GONE);

        // 返回按钮
        iVback = (ImageView) findViewById(com.huadian.wind.R.id.back);
        iVback.setOnClickListener(this);

        // 选择按钮
        tvSelectItem = (TextView) findViewById(com.huadian.wind.R.id.tv_select_item);
        tvSelectItem.setVisibility(View.GONE);

        // 设置标题
        title = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        title.setText(R.string.object_details_tx);

        // listView 绑定适配器
        datas = new ArrayList<>();
        // The adapter gets the same list instance that initData fills later, so
        // notifyDataSetChanged is enough to show the rows.
        adapter = new DefectObjectDetailsAdapter(this, datas);
        listDefectDetail.setAdapter(adapter);

        // 数据接收
        Serializable defectDetail2 = getIntent().getSerializableExtra("defectDetail");
        // Either extra may be absent; a missing one leaves its field null, and initData uses that
        // to choose what to show.
        if (defectDetail2 != null) {
            defectDetail = (DefectDetail) defectDetail2;
        }

        Serializable defectRelateDev2 = getIntent().getSerializableExtra("defectRelateDev");
        if (defectRelateDev2 != null) {
            defectRelateDev = (DefectRelateDev) defectRelateDev2;
        }

        // set item listener
        listDefectDetail.setOnItemClickListener(this);

        /**
         * 初始化数据
         */
        initData();
    }

    private void initData() {
        // When both objects are present, only defectDetail is shown and no alarm rows are added.
        if (defectDetail != null) {
            tvFaultType.setText(defectDetail.getFaultTypeValue());
            deviceType.setText(defectDetail.getDeviceType());
            // A null vendor is shown as empty text.
            if (defectDetail.getEquipmentVender() != null) {
                tvDeviceManufacturer.setText(defectDetail.getEquipmentVender());
            } else {
                tvDeviceManufacturer.setText("");
            }
            // Concatenating with an empty string turns the version into text whatever its type.
            tvEquipmentModel.setText("" + defectDetail.getEquipmentVersion());
            tvSuperiorEquipment.setText(defectDetail.getDm_device_select());
        } else if (defectRelateDev != null) {
            // 设备详情
            deviceType.setText(defectRelateDev.getDevType());
            if (defectRelateDev.getEquipmentVender() != null) {
                tvDeviceManufacturer.setText(defectRelateDev.getEquipmentVender());
            } else {
                tvDeviceManufacturer.setText("");
            }
            tvEquipmentModel.setText("" + defectRelateDev.getEquipmentVersion());
            tvSuperiorEquipment.setText(defectRelateDev.getDm_device_select());

            List<DefectDeviceAlarm> alarms = defectRelateDev.getDevAlarms();
            // Each alarm becomes one row; the station name comes from the parent defectRelateDev,
            // not from the alarm.
            if (alarms != null && alarms.size() > 0) {
                for (DefectDeviceAlarm defectDeviceAlarm : alarms) {
                    DevAlarmItem devAlarmItem = new DevAlarmItem();
                    devAlarmItem.setAlarmLevel(defectDeviceAlarm.getAlarmLevel());
                    devAlarmItem.setAlarmName(defectDeviceAlarm.getAlarmName());
                    devAlarmItem.setAlarmState(defectDeviceAlarm.getAlarmState());
                    devAlarmItem.setDeviceName(defectDeviceAlarm.getDevName());
                    devAlarmItem.setDeviceType(defectDeviceAlarm.getDevTypeName());
                    devAlarmItem.setHappenTime(defectDeviceAlarm.getHappenTime());
                    devAlarmItem.setStationName(defectRelateDev.getsName());
                    devAlarmItem.setCauseId(defectDeviceAlarm.getCauseId());
                    datas.add(devAlarmItem);
                }
                // A refresh is needed because the adapter was bound before the rows were added.
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.huadian.wind.R.id.back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, AlarmInfoActivity.class);
        // In this class, rows are added only in initData's defectRelateDev branch, so a tapped row
        // implies defectRelateDev was set.
        intent.putExtra("stationId", defectRelateDev.getStationId());
        intent.putExtra("alarmType", 1);
        AlarmmgrListActivity.AdapterEntity adapterEntity = new AlarmmgrListActivity.AdapterEntity();
        // The happen time is passed through Utils.timeServerToMobile and then formatted into the
        // string the alarm screen receives.
        adapterEntity.timeStr = Utils.getFormatTimeYYMMDDHHmmss2(Utils.timeServerToMobile(datas
                .get(position).getHappenTime()));
        adapterEntity.status = datas.get(position).getAlarmState();
        // The three level labels map to levels 1, 2 and 3 in the order checked; any other label
        // gives -1. Example: a row with the second label gets level 2.
        if (datas.get(position).getAlarmLevel().equals("重要")) {
            adapterEntity.level = 1;
        } else if (datas.get(position).getAlarmLevel().equals("次要")) {
            adapterEntity.level = 2;
        } else if (datas.get(position).getAlarmLevel().equals("提示")) {
            adapterEntity.level = 3;
        } else {
            adapterEntity.level = -1;
        }
        // The original label is passed along with the numeric level.
        adapterEntity.levelName = datas.get(position).getAlarmLevel();
        adapterEntity.mStationName = datas.get(position).getStationName();
        adapterEntity.mAlarmName = datas.get(position).getAlarmName();
        adapterEntity.causeId = datas.get(position).getCauseId();
        adapterEntity.mAlarmDev = datas.get(position).getDeviceName();
        intent.putExtra("alarm_info", adapterEntity);
        intent.putExtra("warningFlag", 200);
        intent.putExtra("sourceType", GlobalConstants.SourceType.ts);
        startActivity(intent);
    }
}

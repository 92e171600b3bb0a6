/*
 * Form fragment for reporting a defect on a device that has no alarm. The user picks a device type
 * from a dialog and a device from a picker screen; the chosen device's vendor, model and type are
 * then filled in from a server reply. Requests go through the DefectMgrImpl singleton together
 * with mHandler, whose registered listeners receive the replies and update the fields. The station
 * id and server address are read once in onCreate and are sent with every request.
 */
package com.altania.wapp.ui.maintain.defects;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.defect.DefectReqType;
import com.altania.wapp.business.defect.DeviceModel;
import com.altania.wapp.business.defect.DeviceTypeList;
import com.altania.wapp.business.defect.bean.PickerBean;
import com.altania.wapp.business.defect.manager.DefectMgrImpl;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.common.MessageHandler;
import com.altania.wapp.ui.common.MessageListener;
import com.altania.wapp.ui.maintain.defects.picker.device.DevicePickerActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 故障上报:设备无告警界面
 */
public class DefectDeviceNoAlarmFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code for DevicePickerActivity; onActivityResult acts on a result only when it
     * carries this code.
     */
    public static final int PICK_DEVICE = 5003;

    private EditText etDeviceFrom;
    private EditText etDeviceModel;
    private EditText etDeviceBelong;
    private RelativeLayout rlDeviceType;
    private ImageView ivFindDeviceBelong;
    private TextView tvDeviceType;
    private View rootView;
    private String mDeviceBelong;
    private String mDeviceId;
    private String mDeviceModel;
    /**
     * Type id from the device model reply, kept as text.
     */
    private String mDeviceTypeId;
    /**
     * Passes reply messages to the two listeners added in initView.
     */
    private MessageHandler mHandler = new MessageHandler();
    private DefectMgrImpl defectMgr;
    private PickerDialog devTypePickDialog;
    private List<PickerBean> deviceTypeList;
    private String stationId;
    private String mUrl;
    
    public static DefectDeviceNoAlarmFragment newInstance() {
        DefectDeviceNoAlarmFragment fragment = new DefectDeviceNoAlarmFragment();

        return fragment;
    }
    
    // 设备型号返回Message处理
    private MessageListener deviceModelListener = new MessageListener(1519)
    {
        @Override
        public void onMesageReceive(Message msg) 
        {
            // A successful device model reply fills in the vendor, model name, type id and type
            // name; another object type or return code changes nothing.
            if (msg.obj instanceof DeviceModel)
            {
                DeviceModel deviceModel = (DeviceModel) msg.obj;
                if (ServerRet.OK == deviceModel.getRetCode())
                {
                    etDeviceFrom.setText(deviceModel.getVenderName());
                    etDeviceModel.setText(deviceModel.getModelName());
                    mDeviceTypeId = String.valueOf(deviceModel.getDevTypeId());
                    tvDeviceType.setText(deviceModel.getDevTypeName());
                }
            }
        }
    };

    // 设备类型列表返回Message处理
    private MessageListener devTypeListLisenter = new MessageListener(1517)
    {
        @Override
        public void onMesageReceive(Message msg)
        {
            // On success, the fragment stores the type list and opens the picker with the
            // currently shown type text as the current value; any other return code shows a
            // network toast instead.
            if (msg.obj instanceof DeviceTypeList)
            {
                DeviceTypeList deviceTypeList = (DeviceTypeList) msg.obj;
                if (ServerRet.OK == deviceTypeList.getRetCode())
                {
                    DefectDeviceNoAlarmFragment.this.deviceTypeList = deviceTypeList.getDevTypeList();
                    devTypePickDialog.setData(DefectDeviceNoAlarmFragment.this.deviceTypeList, 
                            tvDeviceType.getText().toString());
                    devTypePickDialog.show();
                }
                else
                {
                    Toast.makeText(DefectDeviceNoAlarmFragment.this.getContext(), "网络状况不佳，暂时无法获取设备类型列表"
                            , Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The station id and server address stay fixed for the fragment's lifetime; every request
        // sends the station id as sId.
        stationId = LocalData.getInstance().getStationId();
        defectMgr = DefectMgrImpl.getInstance();
        // The address is looked up under a key in LocalData and prefixed with the http scheme.
        mUrl = "http://" + LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated, so initView and its listener
        // registration run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.defect_device_no_alarm_fragment_layout, container,
                    false);
            initView();
        }

        return rootView;
    }

    private void initView() {
        tvDeviceType = (TextView) rootView.findViewById(R.id.tv_flaw_device_type);
        rlDeviceType = (RelativeLayout) rootView.findViewById(R.id.rl_device_type);
        rlDeviceType.setOnClickListener(this);

        // The dialog is built once here and refilled from each type-list reply.
        devTypePickDialog = new PickerDialog(getContext(), 
                getResources().getString(R.string.select_device_type), tvDeviceType);
        devTypePickDialog.setCanceledOnTouchOutside(true);

        etDeviceBelong = (EditText) rootView.findViewById(R.id.et_device_belong);
        ivFindDeviceBelong = (ImageView) rootView.findViewById(R.id.iv_find_device_belong);
        ivFindDeviceBelong.setOnClickListener(this);

        etDeviceModel = (EditText) rootView.findViewById(R.id.et_device_model);
        etDeviceFrom = (EditText) rootView.findViewById(R.id.et_device_from);

        // Registration happens before any click can send a request, so replies reaching mHandler
        // find these listeners.
        mHandler.addMessageListener(deviceModelListener);
        mHandler.addMessageListener(devTypeListLisenter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_find_device_belong:
                Intent intent = new Intent();
                // The picker receives the station id and the type text currently shown.
                intent.putExtra("stationId", stationId);
                intent.putExtra("devType", tvDeviceType.getText().toString());
                intent.setClass(getContext(), DevicePickerActivity.class);
                startActivityForResult(intent, PICK_DEVICE);
                break;
            case R.id.rl_device_type:
                Map<String,String>map = new HashMap<String, String>();
                map.put("sId", stationId);
                // Only the type-list request is sent here; the dialog opens later, when
                // devTypeListLisenter gets the reply. A false return shows a failure toast.
                if (!defectMgr.requestDefectInfo(DefectReqType.DEVICE_TYPE, mHandler, mUrl, map))
                {
                    Toast.makeText(getContext(), 
                            getResources().getString(R.string.obtaining_device_type_list_failed),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and missing data are ignored.
        if (requestCode == PICK_DEVICE && resultCode == Activity.RESULT_OK && data != null) {
            mDeviceBelong = data.getStringExtra("deviceName");
            etDeviceBelong.setText(mDeviceBelong);
            mDeviceId = data.getStringExtra("deviceId");
            
            // Picking a device starts a model lookup, and deviceModelListener fills the form from
            // its reply.
            getDeviceInfo(mDeviceId);
        }
    }
    
    private void getDeviceInfo(String deviceId)
    {
        // The lookup sends both the station id and the chosen device id.
        Map<String, String> map = new HashMap<String, String>();
        map.put("sId", stationId);
        map.put("deviceId", deviceId);
        if (!defectMgr.requestDefectInfo(DefectReqType.DEVICE_MODEL, mHandler, mUrl, map))
        {
            Toast.makeText(getContext(), R.string.associated_info_failed, 
                    Toast.LENGTH_SHORT).show();
        }
    }
}

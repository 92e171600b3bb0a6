/*
 * Provides a maintenance test screen where a user types device IDs, presses one button per request
 * and views each server reply. onCreate binds the input fields and buttons, caches the station and
 * alarm server addresses and a stationId parameter map, and points a shared Intent at TestShow.
 * onClick parses the matching ID and hands mHandler to the asset, plant-info or alarm manager, so
 * each reply arrives later as a Message rather than as a return value. mHandler matches msg.what
 * and the payload's class, turns the payload's toString into one line per comma-separated part,
 * and starts TestShow with it. The full-asset reply is instead written into the on-screen text
 * view.
 */
package com.altania.wapp.ui.maintain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.IAlarmMgr;
import com.altania.wapp.business.alarmmgr.LimitAlarmList;
import com.altania.wapp.business.alarmmgr.LimitAlarmNumInfo;
import com.altania.wapp.business.asset.AssetMgrImpl;
import com.altania.wapp.business.asset.IAssetMgr;
import com.altania.wapp.business.asset.assetall.AssetAllList;
import com.altania.wapp.business.asset.assetall.StationAllInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.plant.IPlantInfoProvider;
import com.altania.wapp.business.plant.PlantAreaInfo;
import com.altania.wapp.business.plant.PlantBoostTransformerInfo;
import com.altania.wapp.business.plant.PlantBoxTransformerInfo;
import com.altania.wapp.business.plant.PlantBusBoxInfo;
import com.altania.wapp.business.plant.PlantColStaMeterInfo;
import com.altania.wapp.business.plant.PlantCombinerboxInfo;
import com.altania.wapp.business.plant.PlantConInverterInfo;
import com.altania.wapp.business.plant.PlantDauInfo;
import com.altania.wapp.business.plant.PlantEmiInfo;
import com.altania.wapp.business.plant.PlantGatewayMeterInfo;
import com.altania.wapp.business.plant.PlantInfo;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantInverterInfo;
import com.altania.wapp.business.plant.PlantNonProductionMeterInfo;
import com.altania.wapp.business.plant.PlantPVDetailsInfo;
import com.altania.wapp.business.plant.PlantPhoCabinetInfo;
import com.altania.wapp.business.plant.PlantPhoScreenInfo;
import com.altania.wapp.business.plant.PlantPidInfo;
import com.altania.wapp.business.plant.PlantPowerQualityDevInfo;
import com.altania.wapp.business.plant.PlantPowerRadIntCurveInfo;
import com.altania.wapp.business.plant.PlantProductionMeterInfo;
import com.altania.wapp.business.plant.PlantSubarrayInfo;
import com.altania.wapp.business.plant.PlantTransformerInfo;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the click listener for every button wired in onCreate, so all presses route
 * through the single onClick, which picks the request by view id.
 */
public class TestInterface extends Activity implements View.OnClickListener
{

    /**
     * Each EditText field holds one device ID typed by the user; onClick reads only the field that
     * belongs to the pressed button, so other fields may stay empty.
     */
    private EditText dauId;

    private EditText areaId;

    private EditText subArrayId;

    private EditText inverterId;

    private EditText conInverter;

    private EditText emiId;

    private EditText combinerBoxId;

    private EditText gatewayMeterId;

    private EditText colStaMeterId;

    private EditText productMeterId;

    private EditText nonProductMeterId;

    private EditText busBoxId;

    private EditText boxTransformerId;

    private EditText pIDid;

    private EditText powerQualityId;

    private EditText phoScreenId;

    private EditText phoCabinetId;

    private EditText boostTransformerId;

    private EditText pvId;

    private EditText transformerId;

    /**
     * Only the full-asset reply is written here; every other reply opens TestShow instead of
     * touching this view.
     */
    private TextView mInfo;

    /**
     * Set to this in onCreate and used as the toast context in both onClick and mHandler, so it is
     * null before onCreate runs.
     */
    private Context mContext;

    /**
     * The three manager fields hold the singletons fetched in onCreate; each request call on them
     * receives mHandler so the reply can be posted back to this activity.
     */
    private IAssetMgr mAssetMgr;

    private IPlantInfoProvider mPlantInfoProvider;

    private IAlarmMgr mAlarmMgr;

    /**
     * Station server address read once in onCreate and passed to every plant-info request, so a
     * later change in SvrVarietyLocalData is not seen until the activity is recreated.
     */
    String stationUrl;

    /**
     * Alarm server address, read once in onCreate like stationUrl and used only by the two
     * limit-alarm requests.
     */
    private String alarmUrl;

    /**
     * Shared parameter map whose only entry, stationId, is stored in onCreate; the plant-info
     * requests reuse it, while the alarm and curve requests build their own map at click time.
     */
    Map<String, String> map = new HashMap<String, String>();

    /**
     * One Intent reused for every result; because the same key is written each time, TestShow
     * always receives only the most recent string.
     */
    private Intent intent = new Intent();

    /**
     * Holds the last formatted reply text; it is overwritten on each handled message and is kept
     * only for the moment before it is put into the intent.
     */
    private String showString;

    /**
     * Created by the no-argument Handler constructor while the activity is built on the main
     * thread, so handleMessage runs on that thread and may update views and start activities
     * directly.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // The switch below compares msg.what with fixed integers that the request managers
            // set; each case also checks the payload's class, so both must match for anything to
            // happen.
            super.handleMessage(msg);
            switch (msg.what)
            {
                // If obj is null or of another class, instanceof fails and the message is dropped
                // with no feedback; the same guard applies to every case below.
                case 504:
                    if (msg.obj instanceof PlantInverterInfo)
                    {
                        PlantInverterInfo info = (PlantInverterInfo) msg.obj;
                        // Every comma becomes a line break, including commas inside values; for
                        // example "id=7,name=A,B" becomes "id=7", "name=A" and "B" on three lines.
                        showString = info.toString().replace(",", "\n");
                        // putExtra replaces any earlier value under "showString" on the shared
                        // intent, so no stale text from a previous reply survives.
                        intent.putExtra("showString", showString);
                        // A new TestShow is started for each reply, so several quick requests
                        // stack several screens.
                        startActivity(intent);
                    }
                    break;
                // Whole-plant reply, requested by the station button; formatted and shown exactly
                // like the other device replies.
                case 501:
                    if (msg.obj instanceof PlantInfo)
                    {
                        PlantInfo info = (PlantInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;

                // Sub-array reply; the same type check, comma split and TestShow launch as the
                // case above.
                case 503:
                    if (msg.obj instanceof PlantSubarrayInfo)
                    {
                        PlantSubarrayInfo info = (PlantSubarrayInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;

                case 502:
                    if (msg.obj instanceof PlantAreaInfo)
                    {
                        PlantAreaInfo info = (PlantAreaInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;

                case 505:
                    if (msg.obj instanceof PlantDauInfo)
                    {
                        PlantDauInfo info = (PlantDauInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                // Reply for the conInverter field's request; handled with the same pattern.
                case 507:
                    if (msg.obj instanceof PlantConInverterInfo)
                    {
                        PlantConInverterInfo info = (PlantConInverterInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                case 511:
                    if (msg.obj instanceof PlantEmiInfo)
                    {
                        PlantEmiInfo info = (PlantEmiInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                case 508:
                    if (msg.obj instanceof PlantCombinerboxInfo)
                    {
                        PlantCombinerboxInfo info = (PlantCombinerboxInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                // The meter replies in this and the next three cases differ only in the payload
                // class they accept.
                case 514:
                    if (msg.obj instanceof PlantGatewayMeterInfo)
                    {
                        PlantGatewayMeterInfo info = (PlantGatewayMeterInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                case 515:
                    if (msg.obj instanceof PlantColStaMeterInfo)
                    {
                        PlantColStaMeterInfo info = (PlantColStaMeterInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                case 516:
                    if (msg.obj instanceof PlantProductionMeterInfo)
                    {
                        PlantProductionMeterInfo info = (PlantProductionMeterInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                case 517:
                    if (msg.obj instanceof PlantNonProductionMeterInfo)
                    {
                        PlantNonProductionMeterInfo info = (PlantNonProductionMeterInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                case 512:
                    if (msg.obj instanceof PlantBusBoxInfo)
                    {
                        PlantBusBoxInfo info = (PlantBusBoxInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                // PID device reply, requested from the pIDid field.
                case 518:
                    if (msg.obj instanceof PlantPidInfo)
                    {
                        PlantPidInfo info = (PlantPidInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                case 519:
                    if (msg.obj instanceof PlantPowerQualityDevInfo)
                    {
                        PlantPowerQualityDevInfo info = (PlantPowerQualityDevInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                case 513:
                    if (msg.obj instanceof PlantBoxTransformerInfo)
                    {
                        PlantBoxTransformerInfo info = (PlantBoxTransformerInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                case 520:
                    if (msg.obj instanceof PlantPhoScreenInfo)
                    {
                        PlantPhoScreenInfo info = (PlantPhoScreenInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                case 521:
                    if (msg.obj instanceof PlantPhoCabinetInfo)
                    {
                        PlantPhoCabinetInfo info = (PlantPhoCabinetInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                // Transformer reply; this request was sent without the extra null argument that
                // most other plant-info requests pass.
                case 506:
                    if (msg.obj instanceof PlantTransformerInfo)
                    {
                        PlantTransformerInfo info = (PlantTransformerInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                case 522:
                    if (msg.obj instanceof PlantBoostTransformerInfo)
                    {
                        PlantBoostTransformerInfo info = (PlantBoostTransformerInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                // A whole alarm list is split the same way, so commas between entries and commas
                // within an entry both become line breaks.
                case 6:
                    if (msg.obj instanceof LimitAlarmList)
                    {
                        LimitAlarmList list = (LimitAlarmList) msg.obj;
                        showString = list.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                // Alarm count reply from the limit-number button, shown in TestShow like the
                // device replies.
                case 5:
                    if (msg.obj instanceof LimitAlarmNumInfo)
                    {
                        LimitAlarmNumInfo info = (LimitAlarmNumInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                // Power and radiation curve reply, from a request that sends only a stationId map
                // and no device ID.
                case 524:
                    if (msg.obj instanceof PlantPowerRadIntCurveInfo)
                    {
                        PlantPowerRadIntCurveInfo info = (PlantPowerRadIntCurveInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                case 59:
                    // The toast is shown before the payload is checked, so "OK" appears even when
                    // obj is not an AssetAllList or the return code is not ServerRet.OK.
                    Toast.makeText(mContext, "OK", Toast.LENGTH_SHORT).show();
                    if (msg.obj instanceof AssetAllList)
                    {
                        AssetAllList info = (AssetAllList) msg.obj;
                        // When the return code is not OK, mInfo keeps its previous text and no
                        // error is shown beyond the toast above.
                        if (info.getRetCode() == ServerRet.OK)
                        {
                            StationAllInfo allInfo = info.getStationAllInfo();
                            // A successful reply may still carry no station data; mInfo then shows
                            // the literal text "NULL" instead of throwing on toString.
                            if (null == allInfo)
                            {
                                mInfo.setText("NULL");
                            }
                            else
                            {
                                mInfo.setText(allInfo.toString());
                            }
                        }
                    }
                    break;
                // PV details reply from the pv_detail field.
                case 523:
                    if (msg.obj instanceof PlantPVDetailsInfo)
                    {
                        PlantPVDetailsInfo info = (PlantPVDetailsInfo) msg.obj;
                        showString = info.toString().replace(",", "\n");
                        intent.putExtra("showString", showString);
                        startActivity(intent);
                    }
                    break;
                // Any other what value is ignored, so a reply with an unmatched code gives the
                // user no sign at all.
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The superclass call must come first, and setContentView must run before any findViewById
        // below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_interface_maintain);
        // Stored for the toasts shown later in onClick and mHandler.
        mContext = this;
        // The target class is set once here and reused by every startActivity in mHandler; no
        // reply can arrive before this, because requests start only from clicks after onCreate.
        intent.setClass(this, TestShow.class);

        // Each manager is fetched as a singleton, so state kept inside them is shared with other
        // screens that use the same instances.
        mAssetMgr = AssetMgrImpl.getInstance();
        mPlantInfoProvider = PlantInfoProviderImpl.getInstance();
        mAlarmMgr = AlarmMgrImpl.getInstance();
        // The two addresses are looked up by right type and cached; the asset button instead looks
        // up its own address at click time.
        stationUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN);
        alarmUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);
        // The stationId is captured as it is now; the plant-info requests keep sending this value
        // even if the stored station changes while the screen is open.
        map.put("stationId", LocalData.getInstance().getStationId());
        // The info view is resolved through a different R class than the input and button ids
        // below.
        mInfo = (TextView) findViewById(com.huadian.wind.R.id.tv_info);
        // 用户获取各部件ID的输入框控件
        areaId = (EditText) findViewById(R.id.edit_area);
        // Each lookup pairs a layout id with the field that onClick parses; swapping two ids here
        // would send one device's ID to another device's request.
        subArrayId = (EditText) findViewById(R.id.edit_subarry);
        inverterId = (EditText) findViewById(R.id.edit_inverter);
        conInverter = (EditText) findViewById(R.id.edit_conInverter);
        dauId = (EditText) findViewById(R.id.edit_dau);
        transformerId = (EditText) findViewById(R.id.edit_transformer);
        busBoxId = (EditText) findViewById(R.id.edit_bus_box);
        pIDid = (EditText) findViewById(R.id.edit_pid);
        combinerBoxId = (EditText) findViewById(R.id.edit_combiner_box);
        boxTransformerId = (EditText) findViewById(R.id.edit_box_transformer);
        emiId = (EditText) findViewById(R.id.edit_emi);
        gatewayMeterId = (EditText) findViewById(R.id.edit_gateway_meter);
        colStaMeterId = (EditText) findViewById(R.id.edit_colsta_meter);
        productMeterId = (EditText) findViewById(R.id.edit_product_meter);
        nonProductMeterId = (EditText) findViewById(R.id.edit_non_product_meter);
        powerQualityId = (EditText) findViewById(R.id.edit_power_quality);
        phoScreenId = (EditText) findViewById(R.id.edit_pho_screen);
        phoCabinetId = (EditText) findViewById(R.id.edit_pho_cabinet);
        boostTransformerId = (EditText) findViewById(R.id.edit_boost_transformer);
        pvId = (EditText) findViewById(R.id.edit_pv_detail);

        // 用于获取各部件信息的按钮控件
        ((Button) findViewById(R.id.btn_download_asset)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_station)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_area)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_sub_array)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_inverter)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_conInverter)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_dau)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_transformer)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_bus_box)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_pid)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_combiner_box)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_box_transformer)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_emi)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_gateway_meter)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_colsta_meter)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_product_meter)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_non_product_meter)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_power_quality)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_pho_screen)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_pho_cabinet)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_boost_transformer)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_pv_detail)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_limit_num)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_limit_info)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_power_radiation)).setOnClickListener(this);
    }

    /**
     * Each ID field must hold a decimal integer in long range. Long.parseLong throws
     * NumberFormatException on an empty or non-numeric field; it is caught here and a toast is shown
     * instead of sending the request. Results
     * are not returned here; they arrive later in mHandler.
     */
    @Override
    public void onClick(View v)
    {
        // The try wraps the whole switch, so a bad ID in any field stops only that one request,
        // and the user sees the toast below.
        try
        {
        // Dispatches on the pressed view's id; each case sends exactly one request and returns at
        // once.
        switch (v.getId())
        {
            // The full-asset download needs no typed ID; it uses the fixed-asset server address
            // and the current stationId, both read at click time.
            case R.id.btn_download_asset:
                mAssetMgr
                    .requestBlueprintAll(
                        mHandler,
                        SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_FIXED_MAN),
                        LocalData.getInstance().getStationId());
                break;
            case R.id.btn_area:
                // Long.parseLong does not trim, so " 12" throws and the toast appears, while "-12"
                // and "+12" parse and are sent as is; the parsed value goes straight into the
                // request.
                mPlantInfoProvider.requestAreaInfo(mHandler, stationUrl,
                    Long.parseLong(areaId.getText().toString()), null, map);
                break;
            case R.id.btn_sub_array:
                mPlantInfoProvider.requestSubarryInfo(mHandler, stationUrl,
                    Long.parseLong(subArrayId.getText().toString()), null, map);
                break;
            case R.id.btn_inverter:
                mPlantInfoProvider.requestInverterInfo(mHandler, stationUrl,
                    Long.parseLong(inverterId.getText().toString()), null, map);
                break;
            case R.id.btn_conInverter:
                mPlantInfoProvider.requestConInverterInfo(mHandler, stationUrl,
                    Long.parseLong(conInverter.getText().toString()), null, map);
                break;
            case R.id.btn_dau:
                // The DAU request takes the ID and map without the extra null argument that the
                // area, sub-array and inverter requests pass.
                mPlantInfoProvider.requestDauInfo(mHandler, stationUrl,
                    Long.parseLong(dauId.getText().toString()), map);
                break;
            case R.id.btn_transformer:
                mPlantInfoProvider.requestTransformerInfo(mHandler, stationUrl,
                    Long.parseLong(transformerId.getText().toString()), map);
                break;
            case R.id.btn_emi:
                mPlantInfoProvider.requestEmiInfo(mHandler, stationUrl,
                    Long.parseLong(emiId.getText().toString()), null, map);
                break;
            case R.id.btn_gateway_meter:
                mPlantInfoProvider.requestGatewayMeterInfo(mHandler, stationUrl,
                    Long.parseLong(gatewayMeterId.getText().toString()), null, map);
                break;
            case R.id.btn_colsta_meter:
                mPlantInfoProvider.requestColStaMeterInfo(mHandler, stationUrl,
                    Long.parseLong(colStaMeterId.getText().toString()), null, map);
                break;
            case R.id.btn_product_meter:
                mPlantInfoProvider.requestProductionMeterInfo(mHandler, stationUrl,
                    Long.parseLong(productMeterId.getText().toString()), null, map);
                break;
            case R.id.btn_non_product_meter:
                mPlantInfoProvider.requestNonProductionMeterInfo(mHandler, stationUrl,
                    Long.parseLong(nonProductMeterId.getText().toString()), null, map);
                break;
            case R.id.btn_bus_box:
                mPlantInfoProvider.requestBusBoxInfo(mHandler, stationUrl,
                    Long.parseLong(busBoxId.getText().toString()), null, map);
                break;
            case R.id.btn_pid:
                mPlantInfoProvider.requestPidInfo(mHandler, stationUrl,
                    Long.parseLong(pIDid.getText().toString()), null, map);
                break;
            case R.id.btn_combiner_box:
                // Like the DAU and transformer cases, the combiner-box request has no extra null
                // argument before the map.
                mPlantInfoProvider.requestCombinerBoxInfo(mHandler, stationUrl,
                    Long.parseLong(combinerBoxId.getText().toString()), map);
                break;
            case R.id.btn_box_transformer:
                mPlantInfoProvider.requestBoxTransformerInfo(mHandler, stationUrl,
                    Long.parseLong(boxTransformerId.getText().toString()), null, map);
                break;
            case R.id.btn_power_quality:
                // The power-quality request is sent with the same server address and map as every
                // other device request.
                mPlantInfoProvider.requestPowerQualityDevInfoInfo(mHandler, stationUrl,
                    Long.parseLong(powerQualityId.getText().toString()), null, map);
                break;
            case R.id.btn_pho_screen:
                mPlantInfoProvider.requestPhoScreenInfo(mHandler, stationUrl,
                    Long.parseLong(phoScreenId.getText().toString()), null, map);
                break;
            case R.id.btn_pho_cabinet:
                mPlantInfoProvider.requestPhoCabinetInfo(mHandler, stationUrl,
                    Long.parseLong(phoCabinetId.getText().toString()), null, map);
                break;
            case R.id.btn_boost_transformer:
                mPlantInfoProvider.requestBoostTransformerInfo(mHandler, stationUrl,
                    Long.parseLong(boostTransformerId.getText().toString()), null, map);
                break;
            case R.id.btn_pv_detail:
                mPlantInfoProvider.requestPVDetailsInfo(mHandler, stationUrl,
                    Long.parseLong(pvId.getText().toString()), null, map);
                break;
            case R.id.btn_station:
                // The plant request carries no device ID and passes the map before the null, the
                // reverse of the device requests' argument order.
                mPlantInfoProvider.requestPlantInfo(mHandler, stationUrl, map, null);
                break;
            case R.id.btn_limit_num:
                // A fresh map is built on each click, so the stationId sent here is the one stored
                // at press time, not the one cached in onCreate.
                Map<String, String> map3 = new HashMap<String, String>();
                map3.put("stationId", LocalData.getInstance().getStationId());
                mAlarmMgr.requestLimitAlarmNum(mHandler, alarmUrl, map3, null);
                break;
            case R.id.btn_limit_info:
                Map<String, String> map2 = new HashMap<String, String>();
                // Asks for page 1 with a page size of 50; both values are turned into strings
                // because the parameter map holds only strings.
                map2.put("pageNumber", String.valueOf(1));
                map2.put("pageSize", String.valueOf(50));
                map2.put("stationId", LocalData.getInstance().getStationId());
                mAlarmMgr.requestLimitAlarmInfo(mHandler, alarmUrl, map2, null);
                break;
            case R.id.btn_power_radiation:
                Map<String, String> map4 = new HashMap<String, String>();
                map4.put("stationId", LocalData.getInstance().getStationId());
                // The curve request takes only the handler, address and map, with no ID and no
                // extra null argument.
                mPlantInfoProvider.requestPowerRadIntCurveInfo(mHandler, stationUrl, map4);
                break;
            default:
                // Clicks from views not matched above do nothing.
                break;
        }
        }
        catch (NumberFormatException e)
        {
            // Only a parse failure reaches here; no request was sent for that click, and the typed
            // text stays in the field so the user can correct it.
            Toast.makeText(mContext, "Invalid ID", Toast.LENGTH_SHORT).show();
        }
    }
}

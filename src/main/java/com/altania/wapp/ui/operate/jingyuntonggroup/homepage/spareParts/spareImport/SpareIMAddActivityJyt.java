/*
 * Creates or edits a spare-part warehousing record. An empty acceId means create mode: the next
 * record number is requested and the add button is shown. Otherwise the record is loaded by id and
 * the confirm and abandon buttons are shown. The adapter holds the form. Its listener opens picker
 * screens whose results come back in onActivityResult with codes 303 and 304, and results for code
 * 302 become new item rows. wareHouse serialises the adapter's data with Gson and sends it.
 * mHandler then acts on the reply, selected by msg.what, and always dismisses the progress dialog.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.ui.common.Gson.CommonGsonStore;
import com.altania.wapp.ui.common.picker.AcceIdInfo;
import com.altania.wapp.ui.common.picker.CheckPersonInfo;
import com.altania.wapp.ui.common.picker.CommonStationPickerActivityJyt;
import com.altania.wapp.ui.common.picker.RMIStationInfo;
import com.altania.wapp.ui.common.picker.SpareCheckerSelectActivityJyt;
import com.altania.wapp.ui.common.picker.SpareType;
import com.altania.wapp.ui.common.picker.StoreKeeper;
import com.altania.wapp.ui.operate.jingyuntonggroup.JytBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SpareIMAddActivityJyt extends JytBaseActivity implements View.OnClickListener {


    private static final String TAG = "SpareIMAddActivityJyt";
    private RecyclerView rcv;

    private SpareIMAddAdapter adapterAdd;
    private LinearLayout llOptions;
    private String acceId;
    private TextView tvAdd;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        acceId = intent.getStringExtra("acceId");
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        initRecyclerView();
        setHideSoftInputOutOfEditText(true);
        initNetworkRequest();
        initElse();
    }

    //初始化
    private void initRecyclerView() {
        rcv = (RecyclerView) findViewById(R.id.rcv);
        adapterAdd = new SpareIMAddAdapter(this);
        adapterAdd.setEmptyView(R.layout.common_empty_view, rcv);
        // Keeps header and footer views visible together with the empty view when there are no
        // item rows.
        adapterAdd.setHeaderFooterEmpty(true, true);
        adapterAdd.bindToRecyclerView(rcv);
        adapterAdd.setSpareIMAddListener(new SpareIMAddAdapter.SpareIMAddListener() {
            @Override
            public void selectStoreKeeper() {
                // The keeper picker needs the adapter's sid, so the tap does nothing until one is
                // set; the result returns under request code 304.
                if (TextUtils.isEmpty(adapterAdd.getSid())) return;
                Intent intent = new Intent(mContext, SpareCheckerSelectActivityJyt.class);
                intent.putExtra("sId", adapterAdd.getSid());
                startActivityForResult(intent, 304);
            }

            @Override
            public void selectCompany() {
                // The chosen station comes back under request code 303 as the "station" extra.
                startActivityForResult(new Intent(mContext, CommonStationPickerActivityJyt.class), 303);
            }
        });

    }

    private void initElse() {
        ivBack.setOnClickListener(this);
        tvAdd = (TextView) findViewById(R.id.tv_add);

        llOptions = (LinearLayout) findViewById(R.id.ll_options);
        setViewBelowScrollView(llOptions);
        // acceId from the launching intent decides the mode, the request sent and which buttons
        // are visible.
        if (TextUtils.isEmpty(acceId)) {
            getNewAcceId();
            tvTitle.setText("新增验收入库");
            tvAdd.setOnClickListener(this);
            setViewBelowScrollView(tvAdd);
            tvAdd.setVisibility(View.VISIBLE);
            llOptions.setVisibility(View.GONE);
        } else {
            getAcceById();
            tvTitle.setText("修改入库单");
            findViewById(R.id.tv_confirm).setOnClickListener(this);
            findViewById(R.id.tv_abandon).setOnClickListener(this);
            tvAdd.setVisibility(View.GONE);
            llOptions.setVisibility(View.VISIBLE);
        }
    }


    //获取新的编号
    private void getNewAcceId() {
        HashMap qMap = new HashMap();
        qMap.put("token720", "");
        mGroupKpiProvider.requestGroupKpi(GroupReqType.GET_ACCE_ID, mHandler, url, qMap);
        mCustomProgressDialogManager.show();
    }

    //根据id获取
    private void getAcceById() {
        // Only reached in edit mode, but the guard still prevents a request with an empty id.
        if (TextUtils.isEmpty(acceId)) return;
        HashMap qMap = new HashMap();
        qMap.put("token720", "");
        qMap.put("acceId", acceId);
        mGroupKpiProvider.requestGroupKpi(GroupReqType.GET_ACCE_BYID, mHandler, url, qMap);
        mCustomProgressDialogManager.show();
    }

    //放弃
    private void giveup() {
        if (TextUtils.isEmpty(acceId)) return;
        HashMap qMap = new HashMap();
        qMap.put("token720", "");
        qMap.put("acceId", acceId);
        mGroupKpiProvider.requestGroupKpi(GroupReqType.IMPORT_GIVEUP, mHandler, url, qMap);
        mCustomProgressDialogManager.show();
    }

    //入库
    private void wareHouse() {
        // If the adapter's checkRequestData returns false, nothing is sent and no dialog is shown.
        if (!adapterAdd.checkRequestData()) return;
        try {
            // The Gson output is reparsed into a JSONObject so an extra key can be added before
            // sending. A JSONException is only printed, and then no request is sent and no dialog
            // is shown.
            JSONObject all = new JSONObject(CommonGsonStore.instance.gson.toJson(adapterAdd.getWareHouseInfo()));
            // The modify flag is set only in edit mode, which is how the same request serves both
            // create and update.
            if(!TextUtils.isEmpty(acceId))
                all.put("modify",true);
            mGroupKpiProvider.requestGroupKpi(GroupReqType.WARE_HOUSING, mHandler, url, all.toString());
            mCustomProgressDialogManager.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_spare_import_add;
    }

    /**
     * Dispatches replies by msg.what: 3003 is the next number, 3007 the save result, 3009 the
     * loaded record, 3018 the abandon result and 3004 a check person.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3003:
                    if (msg.obj instanceof AcceIdInfo) {
                        AcceIdInfo info = (AcceIdInfo) msg.obj;
                        String data = info.getData();
                        // When the server returns no number, a fallback ending in -0000 is built
                        // from today's date, and the increment step below turns it into -0001.
                        if (TextUtils.isEmpty(data))
                            data = "BPCK-" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd") + "-0000";
                        try {
                            // Increments the part after the last '-'. For example, "A-0009" gives
                            // prefix "A-" and 9, then "A-0010". %04d pads to four digits. With no
                            // '-', lastIndexOf is -1 and the whole
                            // string is parsed.
                            String prefix = data.substring(0, data.lastIndexOf('-') + 1);
                            int number = Integer.parseInt(data.substring(data.lastIndexOf('-') + 1));
                            data = prefix + String.format(Locale.CHINESE,"%04d", ++number);
                        } catch (Exception e) {
                            // Reached when the part after the last '-' is not a number, for
                            // example "A-x". The code then appends '-' and a random value from 0
                            // to 9999, giving something like "A-x-1234".
                            e.printStackTrace();
                            data = data + "-" + ((int) (Math.random() * 10000));
                        }
                        adapterAdd.setNumber(data, true);
                    }
                    break;
                case 3007:
                    if (msg.obj instanceof OneBooleanDataInfo) {
                        OneBooleanDataInfo info = (OneBooleanDataInfo) msg.obj;
                        // Success is judged by isData here, but by isSuccess for abandon under
                        // 3018.
                        if (info.isData()) {
                            ToastUtils.showShort("操作成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // getDataString is only set when data was not a boolean, so "exists"
                            // marks a duplicate number, and the adapter is asked to move to its
                            // number field.
                            if(!TextUtils.isEmpty(info.getDataString())&&info.getDataString().equals("exists")) {
                                ToastUtils.showShort("编码重复，请修改编码");
                                adapterAdd.jumpToAcceIdView();
                            }else
                                ToastUtils.showShort("操作失败");
                        }

                    }
                    break;
                case 3009:
                    if (msg.obj instanceof SpareImportSingleInfo) {
                        SpareImportSingleInfo info = (SpareImportSingleInfo) msg.obj;
                        adapterAdd.setData(info.getBean());
                    }
                    break;
                case 3018:
                    if (msg.obj instanceof OneBooleanDataInfo) {
                        OneBooleanDataInfo info = (OneBooleanDataInfo) msg.obj;
                        if (info.isSuccess()) {
                            ToastUtils.showShort("已放弃");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showShort("放弃失败");
                        }
                    }
                    break;
                case 3004:
                    if (msg.obj instanceof CheckPersonInfo) {
                        CheckPersonInfo info = (CheckPersonInfo) msg.obj;
                        adapterAdd.setCheckPerson(info.getPerson());
                    }
                    break;

                default:
                    break;
            }
            mCustomProgressDialogManager.dismiss();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.huadian.wind.R.id.back:
                finish();
                break;
            case R.id.tv_add:
                wareHouse();
                break;
            case R.id.tv_confirm:
                wareHouse();
                break;
            case R.id.tv_abandon:
                giveup();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without an intent are ignored for every request code.
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case 302:
                ArrayList<SpareType.ListBean> listBeans = data.getParcelableArrayListExtra("data");
                if (listBeans != null && listBeans.size() > 0) {
                    // Each selected item becomes a row with inNum "1" and type 1. The id is
                    // converted to a string for matterId, and the model is stored in ts. A null or
                    // empty list adds nothing.
                    List<WareHouseInfo.ItemsBean> itemsBeanList = new ArrayList<>(listBeans.size());
                    for (SpareType.ListBean listBean : listBeans) {
                        WareHouseInfo.ItemsBean itemsBean = new WareHouseInfo.ItemsBean();
                        itemsBean.setInNum("1");
                        itemsBean.setManufacturer(listBean.getManufacturer());
                        itemsBean.setMatterId(String.valueOf(listBean.getId()));
                        itemsBean.setMatterName(listBean.getName());
                        itemsBean.setTs(listBean.getModel());
                        itemsBean.setType(1);
                        itemsBean.setUnit(listBean.getUnit());
                        itemsBeanList.add(itemsBean);
                    }
                    adapterAdd.addData(itemsBeanList);
                }
                break;

            case 303:
                RMIStationInfo.ListBean station = data.getParcelableExtra("station");
                // Both this result and the keeper result are passed to the adapter unchecked.
                adapterAdd.setStation(station);
                break;
            case 304:
                StoreKeeper.ListBean person = data.getParcelableExtra("person");
                adapterAdd.setKeeper(person);
                break;

            default:
                break;
        }
    }
}

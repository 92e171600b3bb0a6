/*
 * Creates or edits an outgoing spare-parts order, choosing the mode from whether the acceId extra
 * is empty. Create mode asks the server for a new order number and shows the add button. Edit mode
 * loads the existing order and shows confirm and abandon buttons. The form's data lives in
 * SpareEMAddAdapter, whose callbacks open picker screens under request codes 303 to 305;
 * onActivityResult writes the picked values back into the adapter. Every server reply arrives on
 * mHandler keyed by msg.what, and each reply closes the progress dialog opened by the request.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport;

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
import com.altania.wapp.ui.common.picker.CommonStationPickerActivityJyt;
import com.altania.wapp.ui.common.picker.RMIStationInfo;
import com.altania.wapp.ui.common.picker.SpareCheckerSelectActivityJyt;
import com.altania.wapp.ui.common.picker.SpareType;
import com.altania.wapp.ui.common.picker.StoreKeeper;
import com.altania.wapp.ui.operate.jingyuntonggroup.JytBaseActivity;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport.OneBooleanDataInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集运通 备品出库新增&编辑
 */
public class SpareEMAddActivityJyt extends JytBaseActivity implements View.OnClickListener {
    private static final String TAG = "SpareEMAddActivityJyt";

    /**
     * Order serial number of the order being edited; empty or null means create mode, and later
     * methods branch on that.
     */
    private String acceId;
    private RecyclerView recyclerView;
    private LinearLayout llOptions;
    private TextView tvAdd;
    private SpareEMAddAdapter adapterAdd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spare_import_add;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        acceId = intent.getStringExtra("acceId");
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        initRecyclerView();
        setHideSoftInputOutOfEditText(true);//点击输入框外区域时隐藏软键盘
        initNetworkRequest();
        initElse();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rcv);
        // Starts with no rows; rows come later from setData (edit mode) or addData (picked spare
        // types).
        adapterAdd = new SpareEMAddAdapter(null, this);
        adapterAdd.setEmptyView(R.layout.common_empty_view, recyclerView);
        adapterAdd.setHeaderFooterEmpty(true, true);
        adapterAdd.setSpareEMAddListener(new SpareEMAddAdapter.SpareEMAddListener() {
            @Override
            public void selectInStation() {
                Intent intent = new Intent(mContext, CommonStationPickerActivityJyt.class);
                startActivityForResult(intent, 303);
            }

            @Override
            public void selectAcceptStation() {
                Intent intent = new Intent(mContext, CommonStationPickerActivityJyt.class);
                startActivityForResult(intent, 304);
            }

            @Override
            public void selectAuditor() {
                // The auditor list depends on the accepting station, so until one is chosen this
                // tap does nothing.
                String sId = adapterAdd.getAcceptSid();
                if (TextUtils.isEmpty(sId)) return;
                Intent intent = new Intent(mContext, SpareCheckerSelectActivityJyt.class);
                intent.putExtra("sId", sId);
                startActivityForResult(intent, 305);
            }
        });
        recyclerView.setAdapter(adapterAdd);
    }

    private void initElse() {
        ivBack.setOnClickListener(this);
        tvAdd = findViewById(R.id.tv_add);
        llOptions = findViewById(R.id.ll_options);
        setViewBelowScrollView(llOptions);
        // The branch decides which request is sent (new number or existing order) and which button
        // row is visible.
        if (TextUtils.isEmpty(acceId)) {
            getNewAcceId();
            tvTitle.setText("新增备品出库");
            tvAdd.setOnClickListener(this);
            setViewBelowScrollView(tvAdd);
            tvAdd.setVisibility(View.VISIBLE);
            llOptions.setVisibility(View.GONE);
        } else {
            getAcceById();

            tvTitle.setText("修改出库单");
            findViewById(R.id.tv_confirm).setOnClickListener(this);
            findViewById(R.id.tv_abandon).setOnClickListener(this);
            tvAdd.setVisibility(View.GONE);
            llOptions.setVisibility(View.VISIBLE);
        }
    }

    private void getAcceById() {
        if (TextUtils.isEmpty(acceId)) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("token720", "");
        params.put("serialNum", acceId);
        // The reply arrives on mHandler as message 3014, which fills the adapter.
        mGroupKpiProvider.requestGroupKpi(GroupReqType.GET_EXPORT_SINGLE, mHandler, url, params);
        mCustomProgressDialogManager.show();
    }

    private void getNewAcceId() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token720", "");
        // The reply arrives as message 3011, where the returned number is incremented before use.
        mGroupKpiProvider.requestGroupKpi(GroupReqType.GET_EXPORT_ACCE_ID, mHandler, url, params);
        mCustomProgressDialogManager.show();
    }


    private void outApplication() {
        // When the adapter reports incomplete data, nothing is sent and no dialog is shown.
        if (!adapterAdd.checkRequestData()) return;
        try {
            // Converts the Gson output into a JSONObject so an extra key can be added before
            // sending. A JSONException only prints its trace; no request goes out and the dialog
            // stays closed.
            JSONObject jsonObject = new JSONObject(CommonGsonStore.instance.gson.toJson(adapterAdd.getOutApplicationInfo()));
            if (!TextUtils.isEmpty(acceId)) {
                // Marks the submission as a change to an existing order; in create mode the key is
                // left out.
                jsonObject.put("modify", true);
            }
            mGroupKpiProvider.requestGroupKpi(GroupReqType.OUT_APPLICATION, mHandler, url, jsonObject.toString());
            mCustomProgressDialogManager.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void giveup() {
        if (TextUtils.isEmpty(acceId)) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("token720", "");
        params.put("key", "giveUp");
        params.put("serialNum", acceId);
        params.put("value", true);
        // The reply arrives as message 3019, which checks isSuccess rather than isData.
        mGroupKpiProvider.requestGroupKpi(GroupReqType.EXPORT_GIVEUP, mHandler, url, params);
        mCustomProgressDialogManager.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_abandon:
                giveup();
                break;
            // Add and confirm both submit through outApplication; acceId and the modify flag
            // decide between a new order and a change.
            case R.id.tv_add:
                outApplication();
                break;
            case R.id.tv_confirm:
                outApplication();
                break;
            case com.huadian.wind.R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without data leave the form unchanged.
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case 302: {
                ArrayList<SpareType.ListBean> listBeans = data.getParcelableArrayListExtra("data");
                if (listBeans != null && listBeans.size() > 0) {
                    List<OutApplicationInfo.ItemsBean> list = new ArrayList<>();
                    // Each picked spare type becomes one order line with an apply quantity of "1",
                    // self-use effect type, zeroed stock counts, and its name, code, model and
                    // unit copied over.
                    for (SpareType.ListBean dataBean : listBeans) {
                        OutApplicationInfo.ItemsBean itemsBean = new OutApplicationInfo.ItemsBean();
                        itemsBean.setAcceNum(0);
                        itemsBean.setApplyNum(String.valueOf(1));
                        itemsBean.setCode(dataBean.getCode());
                        itemsBean.setEffectType(UseType.selfuse.getId());
                        itemsBean.setExitsNum(0);
                        itemsBean.setFactualInum(0);
                        itemsBean.setMaterialName(dataBean.getName());
                        itemsBean.setMaterialNum(String.valueOf(dataBean.getId()));
                        itemsBean.setTypeSpecification(dataBean.getModel());
                        itemsBean.setUnit(dataBean.getUnit());
                        list.add(itemsBean);
                    }
                    adapterAdd.addData(list);
                }
            }
            break;
            case 303:
                RMIStationInfo.ListBean stationBean = data.getParcelableExtra("station");
                adapterAdd.setInStation(stationBean);
                break;
            case 304:
                RMIStationInfo.ListBean stationBean1 = data.getParcelableExtra("station");
                adapterAdd.setAcceptStation(stationBean1);
                break;
            case 305:
                StoreKeeper.ListBean keeper = data.getParcelableExtra("person");
                adapterAdd.setAuditor(keeper);
                break;
            default:
                break;
        }
    }

    /**
     * Created during activity construction, so it runs on the main thread and can update views
     * directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 出库单详情
                case 3014: {
                    if (msg.obj instanceof SpareExportSingleInfo) {
                        SpareExportSingleInfo info = (SpareExportSingleInfo) msg.obj;
                        adapterAdd.setData(info.getData());
                    }
                }
                break;
                // 新出库单号
                case 3011: {
                    if (msg.obj instanceof AcceIdInfo) {
                        AcceIdInfo acceIdInfo = (AcceIdInfo) msg.obj;
                        String newAcceId = acceIdInfo.getData();
                        if (TextUtils.isEmpty(newAcceId)) {
                            // Fallback when the server sends no number: a fixed prefix, today's
                            // date as yyyyMMdd and a "-0000" suffix, which the increment below
                            // turns into "-0001".
                            newAcceId = "YSRK-" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd") + "-0000";
                        }
                        try {
                            // Splits at the last dash and increments the numeric tail, keeping at
                            // least four digits. For example "X-12-0041" becomes "X-12-" and
                            // "0041", then 42, giving "X-12-0042". Without a dash, s1 is empty and
                            // the whole string is incremented. "9999" becomes "10000", because
                            // %04d sets only a minimum width.
                            String s1 = newAcceId.substring(0, newAcceId.lastIndexOf('-') + 1);
                            String s2 = newAcceId.substring(newAcceId.lastIndexOf('-') + 1);
                            int i = Integer.parseInt(s2) + 1;
                            newAcceId = s1 + String.format(Locale.CHINESE, "%04d", i);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If the tail is not numeric, for example "X-AB", a random integer
                            // from 0 to 9999 is appended after another dash, such as "X-AB-1234".
                            newAcceId = newAcceId + "-" + ((int) (Math.random() * 10000));
                        }
                        adapterAdd.setNumber(newAcceId, true);
                    }
                }
                break;
                // 出库申请提交结果
                case 3013: {
                    if (msg.obj instanceof OneBooleanDataInfo) {
                        OneBooleanDataInfo info = (OneBooleanDataInfo) msg.obj;
                        // Success here is read from the reply's data flag; on failure the screen
                        // stays open for another try.
                        if (info.isData()) {
                            ToastUtils.showShort("操作成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showShort("操作失败");
                        }
                    }
                }
                break;
                // 放弃出库单结果
                case 3019: {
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
                }
                break;

                default:
                    break;
            }
            // Runs after every message, unknown codes included, closing the dialog opened by
            // whichever request was sent.
            mCustomProgressDialogManager.dismiss();
        }

    };
}

/*
 * Loads one spare-part export record by its serial number and shows it either read-only or for
 * approval. The intent supplies the "isDetails" flag and the serial number; initViewAndData then
 * builds the list adapter and option bar from that flag and requests the record. The Handler
 * receives the reply, fills the adapter and keeps the record in returnBean, which the row remark
 * watchers edit in place. Pass and reject turn returnBean's items into a SpareExportPassInfo, send
 * it as JSON, and a successful reply sets RESULT_OK and closes the screen.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.ui.common.Gson.CommonGsonStore;
import com.altania.wapp.ui.operate.jingyuntonggroup.JytBaseActivity;
import com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport.OneBooleanDataInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpareEMCheckActivityJyt extends JytBaseActivity implements View.OnClickListener {
    private static final String TAG = "SpareEMCheckActivityJyt";
    private RecyclerView rcv;
    private SpareEMCheckAdapter adapterCheck;
    private LinearLayout llOptions;
    /**
     * handleIntent overwrites this with the "isDetails" extra, which defaults to false when
     * absent; the adapter and option bar read it, so it has to be set before initViewAndData
     * builds them.
     */
    private boolean fromDetails = true;
    private String acceId;
    /**
     * The loaded record, shared by the Handler, audit and the remark watchers; audit does nothing
     * while it is null.
     */
    private SpareExportSingleInfo.DataBean returnBean;
    private SpareExportPassInfo requestBean;

    /**
     * Dispatches replies by message code; the progress dialog is dismissed after every message,
     * including codes it does not handle.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // audit result
                case 3017:
                    // A reply of an unexpected type is ignored, but the dialog still closes below.
                    if (msg.obj instanceof OneBooleanDataInfo) {
                        if (((OneBooleanDataInfo) msg.obj).isSuccess()) {
                            ToastUtils.showShort("操作成功");
                            // RESULT_OK tells the calling screen the audit went through so it can
                            // refresh.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showShort("操作失败");
                        }
                    }
                    break;
                // single export record
                case 3014:
                    if (msg.obj instanceof SpareExportSingleInfo) {
                        SpareExportSingleInfo info = (SpareExportSingleInfo) msg.obj;
                        // setData skips a null record, yet returnBean is still assigned, so a null
                        // record also leaves audit blocked.
                        adapterCheck.setData(info.getData());
                        returnBean = info.getData();
                    }
                    break;
                default:
                    break;
            }
            mCustomProgressDialogManager.dismiss();
        }
    };
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        fromDetails = intent.getBooleanExtra("isDetails", false);
        acceId = intent.getStringExtra("acceId");
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        initRecyclerView();
        initElse();
        initNetworkRequest();
        getAcceById();
    }

    private void initRecyclerView() {
        rcv = (RecyclerView) findViewById(R.id.rcv);
        // The flag is passed on so rows know whether the remark field is editable.
        adapterCheck = new SpareEMCheckAdapter(this, fromDetails);
        adapterCheck.bindToRecyclerView(rcv);
        adapterCheck.setEmptyView(R.layout.common_empty_view, rcv);
    }

    private void initElse() {
        ivBack.setOnClickListener(this);
        findViewById(R.id.tv_unpass).setOnClickListener(this);
        findViewById(R.id.tv_pass).setOnClickListener(this);

        tvTitle.setText("备品出库");
        llOptions = (LinearLayout) findViewById(R.id.ll_options);
        // In details mode the pass/reject bar is hidden and the layout is told it is absent.
        llOptions.setVisibility(fromDetails ? View.GONE : View.VISIBLE);
        setViewBelowScrollView(llOptions, !fromDetails);
    }

    private void getAcceById() {
        // Without a serial number no request is sent and the list keeps its empty view.
        if (TextUtils.isEmpty(acceId)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The token is sent empty; the serial number alone selects the record.
        map.put("token720", "");
        map.put("serialNum", acceId);
        mGroupKpiProvider.requestGroupKpi(GroupReqType.GET_EXPORT_SINGLE, mHandler, url, map);
        mCustomProgressDialogManager.show();
    }

    private void audit(boolean pass) {
        // Both a serial number and a loaded record are required, so pressing pass or reject before
        // the fetch reply arrives does nothing.
        if (TextUtils.isEmpty(acceId) || null == returnBean) {
            return;
        }
        SpareExportPassInfo info = new SpareExportPassInfo();
        requestBean = info;
        // The dismiss reason is the same fixed text whether the audit passes or rejects.
        info.setDismissReason("unpass");
        requestBean.setPass(pass);
        requestBean.setSerialNum(acceId);
        requestBean.setToken720("");
        // With no items, setItems is never called and the request carries no item list of its own.
        if (returnBean.getItems() != null && returnBean.getItems().size() > 0) {
            List<SpareExportPassInfo.ItemsBean> items = new ArrayList<>();
            for (SpareExportSingleInfo.DataBean.ItemsBean bean : returnBean.getItems()) {
                SpareExportPassInfo.ItemsBean itemsBean = new SpareExportPassInfo.ItemsBean();
                // Numeric fields go out as strings, and the factual quantity copies the applied
                // quantity: an applyNum of 5 yields "5" for both.
                itemsBean.setApplyNum(String.valueOf(bean.getApplyNum()));
                itemsBean.setEffectType(String.valueOf(bean.getEffectType()));
                itemsBean.setFactualInum(String.valueOf(bean.getApplyNum()));
                itemsBean.setMaterialName(bean.getMaterialName());
                // The material number is sent empty rather than taken from the item's code.
                itemsBean.setMaterialNum("");
                itemsBean.setRemarks(bean.getRemarks());
                itemsBean.setRid(bean.getRid());
                // Each item repeats the record's serial number.
                itemsBean.setSerialNum(acceId);
                itemsBean.setTypeSpecification(bean.getTypeSpecification());
                itemsBean.setUnit(bean.getUnit());
                items.add(itemsBean);
            }
            requestBean.setItems(items);
        }


        // Unlike the fetch, which sends a map, the audit body is the request object serialized to
        // a JSON string.
        mGroupKpiProvider.requestGroupKpi(GroupReqType.EXPORT_AUDIT, mHandler, url, CommonGsonStore.instance.gson.toJson(requestBean));
        mCustomProgressDialogManager.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            // The back button's id comes from a different R class than the other buttons.
            case com.huadian.wind.R.id.back:
                finish();
                break;

            case R.id.tv_pass:
                audit(true);
                break;
            case R.id.tv_unpass:
                audit(false);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spare_import_check;
    }

    /**
     * Shows the record's fields in one header view above one row per export item.
     */
    public class SpareEMCheckAdapter extends BaseQuickAdapter<SpareExportSingleInfo.DataBean.ItemsBean, BaseViewHolder> {

        private EditText etInstation, etAcceptStation, etRequireTime, etReciver;
        private TextView tvAcceId;
        private boolean isDetails;

        public SpareEMCheckAdapter(Context mContext, boolean isDetails) {
            super(R.layout.fragment_spare_export_check_item, null);
            this.isDetails = isDetails;

            // The header is inflated once and its views are kept so setData can fill them on each
            // load.
            View view = View.inflate(mContext, R.layout.fragment_spare_export_check_header, null);
            tvAcceId = (TextView) view.findViewById(R.id.tv_acceId);
            etInstation = (EditText) view.findViewById(R.id.et_in_station);
            etAcceptStation = (EditText) view.findViewById(R.id.et_acceptStation);
            etRequireTime = (EditText) view.findViewById(R.id.et_require_time);
            etReciver = (EditText) view.findViewById(R.id.et_reciver);

            setHeaderView(view);
        }

        @Override
        protected void convert(final BaseViewHolder helper, SpareExportSingleInfo.DataBean.ItemsBean item) {
            // The adapter position counts the header, so with one header the first item shows
            // number 1.
            helper.setText(R.id.tv_number, String.valueOf(helper.getAdapterPosition()))
                    .setText(R.id.et_name, item.getMaterialName())
                    .setText(R.id.et_number, item.getCode())
                    .setText(R.id.et_model, item.getTypeSpecification())
                    .setText(R.id.et_unit, item.getUnit())
                    .setText(R.id.et_request_nubmer, String.valueOf(item.getApplyNum()))
                    .setText(R.id.et_use, UseType.getNameById(item.getEffectType()))
                    .setText(com.huadian.wind.R.id.et_remark, item.getRemarks())
                    .setEnabled(com.huadian.wind.R.id.et_remark, !isDetails);
            //设置回调
            EditText etRemark = (EditText) helper.getView(com.huadian.wind.R.id.et_remark);
            // The position is looked up when the text changes, not when the row is bound, so it
            // reflects where the row currently sits.
            etRemark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Subtracting the header count maps a row to its item index: with one header,
                    // adapter position 3 edits item 2. A row no longer bound gives a negative
                    // value and is skipped.
                    int position = helper.getAdapterPosition() - getHeaderLayoutCount();
                    if (position >= 0 && returnBean != null && returnBean.getItems() != null && returnBean.getItems().size() > position) {
                        returnBean.getItems().get(position).setRemarks(s.toString());
                    }
                }
            });


        }

        private void setData(SpareExportSingleInfo.DataBean data) {
            if (data != null) {
                // Replaces the whole item list and then refreshes the header fields from the same
                // record.
                setNewData(data.getItems());
                if (tvAcceId != null) {
                    tvAcceId.setText(data.getSerialNum());
                }
                if (etInstation != null) {
                    etInstation.setText(data.getInSname());
                }
                if (etAcceptStation != null) {
                    etAcceptStation.setText(data.getApplySname());
                }
                if (etRequireTime != null) {
                    // Long.MIN_VALUE marks a missing required time and clears the field; any other
                    // value is shown as a year-month-day date.
                    etRequireTime.setText(data.getRequiredTime() == Long.MIN_VALUE ? null : TimeUtils.millis2String(data.getRequiredTime(), "yyyy-MM-dd"));
                }
                if (etReciver != null) {
                    etReciver.setText(data.getReceiverName());
                }
            }
        }
    }
}

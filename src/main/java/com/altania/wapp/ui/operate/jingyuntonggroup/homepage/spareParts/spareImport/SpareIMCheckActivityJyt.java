/*
 * Shows one spare-part receipt for acceptance and sends either an acceptance or a rejection for it
 * to the server. The receipt comes from the intent extras: a parcelled receipt in details mode, or
 * an acceptance id whose receipt is fetched by request. The fetched receipt is cloned into
 * currentInfo and, outside details mode, copied into checkItems with cleared fields. The list rows
 * edit remarks in checkItems. doAcceptance joins currentInfo and checkItems into one JSON body,
 * and mHandler handles every reply and closes the progress dialog.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备件验收
 */
public class SpareIMCheckActivityJyt extends JytBaseActivity implements View.OnClickListener {
    private static final String TAG = "SpareIMCheckActivityJyt";
    private RecyclerView rcv;
    /**
     * Editable copies of the fetched items, in the same order as the rows shown; remark edits land
     * here and are sent along with the acceptance.
     */
    private List<SpareImportListInfo.ListInfoBean.ItemsBean> checkItems = new ArrayList<>();
    private SpareIMCheckAdapter adapterCheck;
    /**
     * The receipt sent on acceptance; it stays null until a parcel arrives or the fetch reply is
     * handled, and doAcceptance does nothing while it is null.
     */
    private SpareImportListInfo.ListInfoBean currentInfo;
    /**
     * Overwritten in handleIntent, where a missing extra gives false, so the initial true never
     * reaches the views.
     */
    private boolean fromDetails = true;
    private String acceId;
    private LinearLayout llOptions;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Without the extra the screen opens in editable acceptance mode, with the option buttons
        // shown and remarks enabled.
        fromDetails = intent.getBooleanExtra("isDetails", false);
        currentInfo = intent.getParcelableExtra("data");
        acceId = intent.getStringExtra("acceId");
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        // The adapter must exist before the branch below calls setData, and the mode flag must
        // already be read because the adapter takes it in its constructor.
        initRecyclerView();
        initElse();
        initNetworkRequest();
        // A parcelled receipt in details mode is shown directly with no request, so checkItems
        // stays empty; otherwise the receipt is loaded by id, and with no id the list stays empty.
        if (fromDetails && currentInfo != null) {
            adapterCheck.setData(currentInfo);
        } else if (!TextUtils.isEmpty(acceId)) {
            getAcceById();
        }
    }

    private void initRecyclerView() {
        rcv = findViewById(R.id.rcv);
        adapterCheck = new SpareIMCheckAdapter(mContext, fromDetails);
        rcv.setAdapter(adapterCheck);
    }

    private void initElse() {
        findViewById(com.huadian.wind.R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_unpass).setOnClickListener(this);
        findViewById(R.id.tv_pass).setOnClickListener(this);

        tvTitle.setText("验收入库");
        llOptions = findViewById(R.id.ll_options);
        // Details mode hides the pass and reject buttons, so acceptance and rejection are only
        // reachable in editable mode.
        llOptions.setVisibility(fromDetails? View.GONE : View.VISIBLE);
        setViewBelowScrollView(llOptions, !fromDetails);
    }

    /**
     * 获取备件单信息详情
     */
    private void getAcceById() {
        if (TextUtils.isEmpty(acceId)) return;
        Map<String, Object> params = new HashMap<>();
        params.put("token720", "");
        params.put("acceId", acceId);
        // The reply comes back through mHandler, which reads the receipt from msg.obj; the dialog
        // shown here is closed there.
        mGroupKpiProvider.requestGroupKpi(GroupReqType.GET_ACCE_BYID, mHandler, url, params);
        mCustomProgressDialogManager.show();
    }

    /**
     * 确认验收
     */
    public void doAcceptance() {
        if (currentInfo == null) return;
        // Records the original item count so the appended copies can be cut off again, for example
        // 3 loaded items plus 3 copies gives 6 for serialising, then subList(3, 6) is cleared.
        int loadedCount = currentInfo.getItems().size();
        currentInfo.getItems().addAll(checkItems);
        try {
            String json = CommonGsonStore.instance.gson.toJson(currentInfo);
            // The copies are taken out again once serialised, so a repeated tap sends them only once.
            currentInfo.getItems().subList(loadedCount, currentInfo.getItems().size()).clear();
            JSONObject o = new JSONObject(json);
            // A value of Long.MIN_VALUE marks the time as unset, and putting null in a JSONObject
            // removes the key, so the body then has no oropTime at all.
            o.put("oropTime", currentInfo.getOropTime() == Long.MIN_VALUE? null : TimeUtils.millis2String(currentInfo.getOropTime()));
            o.put("token720", "");
            mGroupKpiProvider.requestGroupKpi(GroupReqType.DO_ACCEPTANCE, mHandler, url, o.toString());
            mCustomProgressDialogManager.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 验收驳回
     */
    private void rebut() {
        if (TextUtils.isEmpty(acceId)) return;
        Map<String, Object> params = new HashMap<>();
        params.put("token720", "");
        params.put("acceId", acceId);
        // The HashMap keeps the key with a null value, so no rejection reason is given from this
        // screen.
        params.put("cause", null);
        mGroupKpiProvider.requestGroupKpi(GroupReqType.ACCEPTANCE_REBUT, mHandler, url, params);
        mCustomProgressDialogManager.show();
    }


    /**
     * Every message, matched or not, ends with the progress dialog being dismissed, so each
     * request shown above always gets its dialog closed here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 获取备件单详情
                case 3009: {
                    if (msg.obj instanceof SpareImportSingleInfo) {
                        SpareImportSingleInfo spareImportListInfo = (SpareImportSingleInfo) msg.obj;
                        // The list shows the items of the fetched bean itself, while the edits and
                        // the request body use the clone and the copies built below.
                        adapterCheck.setData(spareImportListInfo.getBean());
                        try {
                            currentInfo = spareImportListInfo.getBean().clone();
                            // Only editable mode prepares a body for submission; details mode
                            // keeps the clone unchanged and builds no copies.
                            if (!fromDetails) {
                                // Cleared first so that a second reply does not append a second
                                // set of copies.
                                checkItems.clear();
                                currentInfo.setAccepterId(null);
                                currentInfo.setAccepterName(null);
                                currentInfo.setAcceTime(Long.MIN_VALUE);
                                currentInfo.setAlterTime(Long.MIN_VALUE);
                                currentInfo.setCause(null);
                                currentInfo.setFlowInstanceId(null);
                                currentInfo.setId(null);
                                // MIN_VALUE in numeric fields acts as the unset marker in the same
                                // way as oropTime in doAcceptance.
                                currentInfo.setMatterAllPrice(Integer.MIN_VALUE);
                                currentInfo.setMatterNames(null);
                                currentInfo.setOptimisticLockVersion(null);
                                currentInfo.setSource(1);
                                currentInfo.setState(2);
                                // The index runs over the fetched bean's items, so copy i matches
                                // row i of the list and item i of currentInfo.
                                for (int i = 0; i < spareImportListInfo.getBean().getItems().size(); i++) {
                                    SpareImportListInfo.ListInfoBean.ItemsBean itemsBean = spareImportListInfo.getBean().getItems().get(i);
                                    SpareImportListInfo.ListInfoBean.ItemsBean clone = itemsBean.clone();
                                    clone.setAcceId(null);
                                    // Both the receipt item and its copy take the received count
                                    // as the accepted count, so acceptance defaults to the full
                                    // quantity.
                                    currentInfo.getItems().get(i).setAcceNum(String.valueOf(itemsBean.getInNum()));
                                    clone.setAcceNum(String.valueOf(itemsBean.getInNum()));
                                    clone.setAcceRemarks(null);
                                    clone.setAllPrice(Integer.MIN_VALUE);
                                    clone.setDiffNum(null);
                                    clone.setDiffRemarks(null);
                                    clone.setId(null);
                                    clone.setItemsId(null);
                                    clone.setManufacturer(null);
                                    clone.setOptimisticLockVersion(null);
                                    clone.setOropRemarks(null);
                                    clone.setPosition(null);
                                    clone.setPrice(Integer.MIN_VALUE);
                                    clone.setType(2);
                                    clone.setWarrantyYears(null);
                                    checkItems.add(clone);
                                }
                            }
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                // 确认验收
                case 3015: {
                    // If the reply is not an OneBooleanDataInfo, no toast is shown and the screen
                    // stays open.
                    boolean isSuccess = false;
                    if (msg.obj instanceof OneBooleanDataInfo) {
                        OneBooleanDataInfo info = (OneBooleanDataInfo) msg.obj;
                        isSuccess = info.isSuccess();
                        if (isSuccess) {
                            ToastUtils.showShort("验收成功");
                            // Reset only once the server accepts, so a repeated send keeps the same value.
                            currentInfo.setOropTime(Long.MIN_VALUE);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showShort("验收失败");
                        }
                    }
                }
                break;
                // 验收驳回
                case 3016: {
                    boolean isSuccess = false;
                    if (msg.obj instanceof OneBooleanDataInfo) {
                        OneBooleanDataInfo info = (OneBooleanDataInfo) msg.obj;
                        isSuccess = info.isSuccess();
                        // A successful rejection returns RESULT_OK like an acceptance does, so the
                        // caller cannot tell them apart from the result code.
                        if (isSuccess) {
                            ToastUtils.showShort("驳回成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showShort("驳回失败");
                        }
                    }
                }
                break;
                default:
                    break;
            }
            mCustomProgressDialogManager.dismiss();
        }
    };


    /**
     * Binds the receipt header fields once in setData and one row per item; row remark edits are
     * written into checkItems, not into the shown items.
     */
    public class SpareIMCheckAdapter extends BaseQuickAdapter<SpareImportListInfo.ListInfoBean.ItemsBean, BaseViewHolder> {

        private TextView tvCompany;
        private EditText etSource;
        private EditText etCheckPerson;
        private TextView tvStoreKeeper;
        private TextView tvNumber;
        private boolean isDetails;

        public SpareIMCheckAdapter(Context mContext, boolean isDetails) {
            // Starts with no data; rows appear only after setData.
            super(R.layout.fragment_spare_import_check_item, null);
            this.isDetails = isDetails;
            View view = View.inflate(mContext, R.layout.fragment_spare_import_check_header, null);
            setHeaderView(view);
            tvCompany = view.findViewById(R.id.tv_company);
            // The header views are looked up once here and reused by every setData call.
            tvStoreKeeper = view.findViewById(R.id.et_store_keeper);
            etCheckPerson = view.findViewById(R.id.et_check_person);
            tvNumber = view.findViewById(R.id.tv_nubmer);
            etSource = view.findViewById(R.id.et_source);
        }

        @Override
        protected void convert(final BaseViewHolder helper, SpareImportListInfo.ListInfoBean.ItemsBean item) {
            EditText etRemark = helper.getView(com.huadian.wind.R.id.et_remark);
            // Rows are recycled, so the watcher from the earlier binding is taken from the view
            // tag and removed. Otherwise the setText below would write this item's remark into the
            // previous item's copy.
            Object oldWatcher = etRemark.getTag(com.huadian.wind.R.id.et_remark);
            if (oldWatcher instanceof TextWatcher) {
                etRemark.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            // getAdapterPosition counts the header, so with the single header the first item is
            // numbered 1.
            helper.setText(R.id.tv_code, String.valueOf(helper.getAdapterPosition()))
                    .setText(R.id.et_name, item.getMatterName())
                    .setText(R.id.et_company, item.getManufacturer())
                    .setText(R.id.et_type, item.getTs())
                    .setText(R.id.et_unit, item.getUnit())
                    .setText(R.id.et_in_number, String.valueOf(item.getInNum()))
                    .setText(R.id.et_position, item.getPosition())
                    .setText(R.id.et_years, item.getWarrantyYears())
                    .setText(com.huadian.wind.R.id.et_remark, item.getAcceRemarks())
                    .setEnabled(com.huadian.wind.R.id.et_remark, !isDetails);
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 列表带有头部，需减去头部数量得到数据下标
                    int position = helper.getAdapterPosition() - getHeaderLayoutCount();
                    // In details mode checkItems is empty, so any edit returns here; the bounds
                    // check also covers a row that is no longer attached.
                    if (checkItems == null || position < 0 || position >= checkItems.size()) return;
                    checkItems.get(position).setOropRemarks(s.toString());
                }
            };
            etRemark.addTextChangedListener(watcher);
            // Stored under the view's id so the next binding of this recycled row can remove it.
            etRemark.setTag(com.huadian.wind.R.id.et_remark, watcher);
        }

        /**
         * Null input leaves the list and header unchanged; otherwise it replaces the rows with the
         * bean's item list and refills each header field that was found.
         */
        private void setData(SpareImportListInfo.ListInfoBean listInfoBean) {
            if (listInfoBean != null) {
                setNewData(listInfoBean.getItems());
                if (tvCompany != null) {
                    tvCompany.setText(listInfoBean.getInSationName());
                }
                if (etSource != null) {
                    // Only source 0 gets the first label; every other value shows the second.
                    etSource.setText(listInfoBean.getSource() == 0 ? "采购到货" : "调拨到货");
                }
                if (etCheckPerson != null) {
                    etCheckPerson.setText(listInfoBean.getOroposerName());
                }
                if (tvStoreKeeper != null) {
                    tvStoreKeeper.setText(listInfoBean.getAccepterName());
                }
                if (tvNumber != null) {
                    tvNumber.setText(listInfoBean.getAcceId());
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spare_import_check;
    }

    @Override
    public void onClick(View v) {
        // Back only closes the screen; the other two buttons start requests whose replies close it
        // on success.
        switch (v.getId()) {
            case com.huadian.wind.R.id.back:
                finish();
                break;
            case R.id.tv_unpass:
                rebut();
                break;
            case R.id.tv_pass:
                doAcceptance();
                break;
            default:
                break;
        }
    }
}

/*
 * Drives the editable form for a spare-parts outbound application. A header holds the serial
 * number, date, in-station, accept station, receiver and auditor; each row is one part; a footer
 * opens a part picker. Taps on the header's station and auditor fields go to a SpareEMAddListener,
 * and the chosen beans are stored and shown through setInStation, setAcceptStation and setAuditor.
 * Row edits are written straight into each ItemsBean by text watchers. setData fills the header
 * and rows from a saved record, and checkRequestData validates everything and assembles the
 * OutApplicationInfo that getOutApplicationInfo returns.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.common.picker.PersonSelectBean;
import com.altania.wapp.ui.common.picker.RMIStationInfo;
import com.altania.wapp.ui.common.picker.StoreKeeper;
import com.altania.wapp.ui.operate.jingyuntonggroup.reportforms.DateSelectedWindowNew;
import com.altania.wapp.ui.operate.jingyuntonggroup.reportforms.OnDateCheckListner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Adapter over the part rows, holding the header and footer views and all header selection state
 * in its own fields.
 */
public class SpareEMAddAdapter extends BaseQuickAdapter<OutApplicationInfo.ItemsBean, BaseViewHolder>{

    private static final String TAG = "SpareEMAddAdapter";
    /**
     * One popup is shared by every row's use field. Its anchor is reset on each tap, so a choice
     * always lands in the row that opened it.
     */
    private ListPopupWindow popupWindow;
    private TextView tvDate;
    private EditText etNumber;
    private DateSelectedWindowNew dateSelect;
    private TextView etCompany;
    private TextView etReceiver;
    private TextView etAcceptStation;
    private TextView tvAuditor;
    //接收当前日期的毫秒值
    private long requireTime;

    /**
     * The popup's labels in display order. The popup's click index reads from this same list.
     */
    private List<PersonSelectBean> popList;
    /**
     * Mirrors the serial-number field on every edit. checkRequestData reads this value, not the
     * EditText.
     */
    private String acceId;
    /**
     * Null until chosen. checkRequestData refuses to build a request while this, acceptStation or
     * auditor is null.
     */
    private RMIStationInfo.ListBean inStation;
    private RMIStationInfo.ListBean acceptStation;
    private StoreKeeper.ListBean auditor;
    private OutApplicationInfo outApplicationInfo;
    private SpareEMAddListener spareEMAddListener;
    private Activity mActivity;

    /**
     * cnt must be an Activity, since it is cast here and later used to start the picker for a
     * result. The header, footer and popup are built once, before any row is bound.
     */
    public SpareEMAddAdapter(List<OutApplicationInfo.ItemsBean> data, Context cnt) {
        super(R.layout.fragment_spare_export_add_item, data);
        mContext = cnt;
        mActivity = (Activity) mContext;
        initHeader();
        initFooter();
        initPopupwindow();
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        remove(position);
                        break;
                    // Choosing an entry in the popup writes into this field, and the field's
                    // watcher then stores the matching effect type in the row's item.
                    case R.id.et_use:
                        if (popupWindow != null) {
                            popupWindow.setAnchorView(view);
                            popupWindow.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, OutApplicationInfo.ItemsBean item) {
        // Rows are recycled, so the watchers left from the previous item are removed first.
        // Otherwise the setText calls below would fire them and write this item's texts into the
        // old item.
        detachWatcher((EditText) helper.getView(R.id.et_ask_number));
        detachWatcher((EditText) helper.getView(R.id.et_use));
        detachWatcher((EditText) helper.getView(com.huadian.wind.R.id.et_remark));
        // The row number is the adapter position. Because the header occupies position 0, the
        // first part shows 1.
        helper.addOnClickListener(R.id.iv_delete)
                .addOnClickListener(R.id.et_use)
                .setText(R.id.tv_number, String.valueOf(helper.getAdapterPosition()))
                .setText(R.id.et_name, item.getMaterialName())
                .setText(R.id.et_code, item.getCode())
                .setText(R.id.et_model, item.getTypeSpecification())
                .setText(R.id.et_unit, item.getUnit())
                .setText(R.id.et_ask_number, item.getApplyNum())
                .setText(R.id.et_use, UseType.getNameById(item.getEffectType()))
                .setText(com.huadian.wind.R.id.et_remark,item.getRemarks());
        // Watchers are attached only after the texts are set, so binding a row never writes back
        // into its item.
        setListeners(helper, item);
    }

    /**
     * 添加头布局
     */
    private void initHeader() {
        final View view = View.inflate(mContext, R.layout.fragment_spare_export_add_header, null);
        setHeaderView(view);
        tvDate = (TextView) view.findViewById(R.id.tv_date);
        // The date defaults to today, and requireTime holds the matching millis until the picker
        // changes it.
        if (null != tvDate) {
            requireTime = System.currentTimeMillis();
            tvDate.setText(TimeUtils.millis2String(requireTime, "yyyy-MM-dd"));
        }
        etNumber = (EditText) view.findViewById(R.id.et_acceId);
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passing false stores the text without setting it back into the field, which
                // would fire this watcher again.
                setNumber(s.toString(),false);
            }
        });

        etCompany = (TextView) view.findViewById(R.id.tv_in_station);
        etReceiver = (TextView) view.findViewById(R.id.tv_receiver);
        etAcceptStation = (TextView) view.findViewById(R.id.tv_acceptStation);
        tvAuditor = (TextView) view.findViewById(R.id.tv_auditor);
        if (etCompany != null) {
            etCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != spareEMAddListener){
                        spareEMAddListener.selectInStation();
                    }
                }
            });
        }

        if (etAcceptStation != null) {
            etAcceptStation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != spareEMAddListener){
                        spareEMAddListener.selectAcceptStation();
                    }
                }
            });
        }

        if (tvAuditor != null) {
            tvAuditor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != spareEMAddListener) {
                        spareEMAddListener.selectAuditor();
                    }
                }
            });
        }

        if (etReceiver != null) {
            // For display only. checkRequestData reads the login name again rather than this text.
            etReceiver.setText(LocalData.getInstance().getLoginUserName());
        }

        //初始化时间筛选器
        dateSelect = new DateSelectedWindowNew(mActivity, true, true);
        dateSelect.setOnDateCheckListener(new OnDateCheckListner() {
            @Override
            public void onDateChecked(String date) {
                // setShowDate writes the shown text itself and returns local-midnight millis, or
                // Long.MIN_VALUE for an empty string.
                requireTime = setShowDate(date);
            }
        });
        LinearLayout llDate = (LinearLayout) view.findViewById(R.id.ll_date);
        llDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateSelect.showPopupWindow(tvDate);
            }
        });
    }

    /**
     * 添加footer
     */
    private void initFooter() {
        View view = View.inflate(mContext, R.layout.fragment_spare_import_footer, null);
        setFooterView(view);
        TextView add = (TextView) view.findViewById(R.id.tv_add_item);
        if (add != null) {
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Parts are listed per in-station, so the button does nothing until one is
                    // chosen.
                    if (TextUtils.isEmpty(getInSid())){
                        return;
                    }
                    Intent intent = new Intent(mContext, SpareExportListSelectActivityJyt.class);
                    intent.putExtra("sid", getInSid());
                    // The picked parts come back through the hosting Activity's onActivityResult
                    // under request code 302.
                    mActivity.startActivityForResult(intent, 302);
                }
            });
        }
        setFooterView(view);
    }

    /**
     * Each watcher captures this row's item, so edits go straight into the bean that
     * checkRequestData later sends. bindWatcher tags each watcher on its view so the next bind can
     * detach it.
     */
    private void setListeners(BaseViewHolder helper, final OutApplicationInfo.ItemsBean item) {
        EditText askNumber = helper.getView(R.id.et_ask_number);
        bindWatcher(askNumber, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setApplyNum(s.toString());
            }
        });
        EditText use = helper.getView(R.id.et_use);
        bindWatcher(use, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // UseType maps the shown label back to its id, the reverse of the lookup used when
                // binding.
                item.setEffectType(UseType.getIdByName(s.toString()));
            }
        });
        EditText remark = helper.getView(com.huadian.wind.R.id.et_remark);
        bindWatcher(remark, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setRemarks(s.toString());
            }
        });
    }

    /**
     * The view tag serves as the slot for the current watcher, so these fields' tags must not be
     * used for anything else.
     */
    private void detachWatcher(EditText view) {
        Object tag = view.getTag();
        if (tag instanceof TextWatcher) {
            view.removeTextChangedListener((TextWatcher) tag);
        }
    }

    private void bindWatcher(EditText view, TextWatcher watcher) {
        view.addTextChangedListener(watcher);
        view.setTag(watcher);
    }

    private void initPopupwindow() {
        // Three labels. Their order is both the popup order and the index used in the click
        // handler below.
        popList = new ArrayList<PersonSelectBean>() {{
            add(new PersonSelectBean("自用"));
            add(new PersonSelectBean("调出"));
            add(new PersonSelectBean("报废"));
        }};

        popupWindow = new ListPopupWindow(mContext);
        popupWindow.setAdapter(new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_1, new ArrayList<String>() {{
            for (int i = 0; i < popList.size(); i++) {
                add(popList.get(i).getName());
            }
        }}));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setModal(true);//设置是否是模式
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The anchor is whichever use field last opened the popup. Setting its text fires
                // that row's watcher.
                EditText anchor = (EditText) popupWindow.getAnchorView();
                if (anchor != null) {
                    anchor.setText(popList.get(i).getName());
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * A null record is ignored. Otherwise every header value is replaced, including a null serial
     * number or station name.
     */
    public void setData(SpareExportSingleInfo.DataBean data) {
        if (null != data) {
            // Passing true also puts the number into the field. The field's watcher then calls
            // setNumber again with the same value.
            setNumber(data.getSerialNum(),true);

            RMIStationInfo.ListBean inStationBean = new RMIStationInfo.ListBean();
            inStationBean.setSname(data.getInSname());
            inStationBean.setSid(data.getInSid());
            setInStation(inStationBean);

            RMIStationInfo.ListBean acceptStationBean = new RMIStationInfo.ListBean();
            acceptStationBean.setSname(data.getApplySname());
            acceptStationBean.setSid(data.getApplySid());
            setAcceptStation(acceptStationBean);

            requireTime = data.getRequiredTime();
            // Long.MIN_VALUE is the same empty-date marker setShowDate returns; it clears the date
            // text instead of formatting it.
            tvDate.setText(requireTime != Long.MIN_VALUE ? TimeUtils.millis2String(requireTime, "yyyy-MM-dd") : null);
            etReceiver.setText(data.getReceiverName());

            StoreKeeper.ListBean auditorBean = new StoreKeeper.ListBean();
            auditorBean.setUserName(data.getAuditorName());
            auditorBean.setUserId(data.getAuditorId());
            setAuditor(auditorBean);

            // With no items in the record, the header is updated but the existing rows are kept.
            if (null == data.getItems() || data.getItems().size()<=0){
                return;
            }
            List<OutApplicationInfo.ItemsBean> items = new ArrayList<>();
            for (SpareExportSingleInfo.DataBean.ItemsBean bean:data.getItems()){
                OutApplicationInfo.ItemsBean itemsBean = new OutApplicationInfo.ItemsBean();
                itemsBean.setAcceNum(bean.getAcceNum());
                // The row field is text, so the numeric count is stored as its string.
                itemsBean.setApplyNum(String.valueOf(bean.getApplyNum()));
                itemsBean.setCode(bean.getCode());
                itemsBean.setEffectType(bean.getEffectType());
                itemsBean.setExitsNum(bean.getExitsNum());
                itemsBean.setFactualInum(bean.getFactualInum());
                itemsBean.setMaterialName(bean.getMaterialName());
                itemsBean.setMaterialNum(bean.getMaterialNum());
                itemsBean.setRemarks(bean.getRemarks());
                itemsBean.setSerialNum(bean.getSerialNum());
                itemsBean.setTypeSpecification(bean.getTypeSpecification());
                itemsBean.setUnit(bean.getUnit());
                items.add(itemsBean);
            }
            // Replaces all rows with the converted list.
            setNewData(items);
        }
    }

    /**
     * Checks the serial number, then the two stations and the auditor, then that at least one row
     * exists. It stops at the first failure with a short toast and returns false.
     */
    public boolean checkRequestData() {
        // Replaced on every call. After a failed check, getOutApplicationInfo therefore returns a
        // bean with none of this call's header or items.
        outApplicationInfo = new OutApplicationInfo();
        OutApplicationInfo.AccepBean accep = new OutApplicationInfo.AccepBean();
        if (TextUtils.isEmpty(getAcceId())){
            ToastUtils.showShort("编码不能为空");
            return false;
        }
        accep.setSerialNum(getAcceId());
        if (inStation == null || acceptStation == null || auditor == null) {
            ToastUtils.showShort("请选择电站和审核人");
            return false;
        }
        accep.setInSid(inStation.getSid());
        accep.setInSname(inStation.getSname());
        accep.setApplySid(acceptStation.getSid());
        accep.setApplySname(acceptStation.getSname());
        // The required time is sent as the shown text, not as requireTime.
        accep.setRequiredTime(tvDate.getText().toString());
        // The receiver is always the logged-in user, whatever the header shows.
        accep.setReceiverName(LocalData.getInstance().getLoginUserName());
        accep.setAuditorId(auditor.getUserId());
        accep.setAuditorName(auditor.getUserName());
        outApplicationInfo.setAccep(accep);
        if (getData().size() > 0) {
            // Every row is stamped with the current serial number, so rows loaded under an earlier
            // number take the new one.
            for (OutApplicationInfo.ItemsBean bean : getData()) {
                bean.setSerialNum(getAcceId());
            }
            outApplicationInfo.setItems(getData());
        } else {
            ToastUtils.showShort("请选择备品清单");
            return false;
        }
        return true;
    }

    /**
     * Null until checkRequestData has run once. Only meaningful after it returned true.
     */
    public OutApplicationInfo getOutApplicationInfo() {
        return outApplicationInfo;
    }

    /**
     * Does nothing while the header field is missing. isChange decides whether the value is also
     * pushed into the EditText; the field's own watcher passes false.
     */
    public void setNumber(String acceId,boolean isChange) {
        if (etNumber != null) {
            this.acceId=acceId;
            if (isChange) {
                etNumber.setText(acceId);
            }
        }
    }

    public String getAcceId() {
        return acceId;
    }

    /**
     * A null bean is ignored and the previous selection stays. The same holds for setAcceptStation
     * and setAuditor.
     */
    public void setInStation(RMIStationInfo.ListBean bean) {
        if (bean != null) {
            inStation = bean;
            etCompany.setText(bean.getSname());
        }
    }

    public void setAcceptStation(RMIStationInfo.ListBean bean) {
        if (bean != null) {
            acceptStation=bean;
            etAcceptStation.setText(bean.getSname());
        }
    }

    public void setAuditor(StoreKeeper.ListBean bean) {
        if(bean!=null){
            auditor=bean;
            tvAuditor.setText(bean.getUserName());
        }
    }

    public String getAcceptSid(){
        if (acceptStation!=null){
            return acceptStation.getSid();
        }
        return null;
    }

    /**
     * Null until an in-station is chosen, which keeps the footer's add button inactive.
     */
    public String getInSid(){
        if (inStation!=null){
            return inStation.getSid();
        }
        return null;
    }

    /**
     * Eight characters split 4+2+2 into year, month and day, and are shown with unpadded parts
     * because they pass through int; a month of "03" becomes 3. Six give year and month with day
     * 1. Four or fewer give the year with month and day 1, and the raw string is shown. The result
     * is the millis of local midnight on that day.
     */
    private long setShowDate(String date){
        if(TextUtils.isEmpty(date)){
            return Long.MIN_VALUE;
        }

        int year = 0;
        int month = 1;
        int day = 1;
        String value = date;
        int length = date.length();
        if (length>6){
            year = Integer.parseInt(date.substring(0,4));
            month = Integer.parseInt(date.substring(4,6));
            day = Integer.parseInt(date.substring(6,8));
            value = year + "-" + month + "-" + day;
        }else{
            if (length>4){
                year = Integer.parseInt(date.substring(0,4));
                month = Integer.parseInt(date.substring(4,6));
                value = year + "-" + month;
                day = 1;
            }else{
                try {
                    year = Integer.valueOf(date);
                } catch (NumberFormatException e) {
                    // A short value that is not a number falls back to the current year, while the
                    // raw text is still shown.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    year = calendar.get(Calendar.YEAR);
                }
                month = 1;
                day = 1;
            }
        }
        tvDate.setText(value);
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based
        calendar.set(year,month - 1,day,0,0,0);
        return calendar.getTimeInMillis();
    }

    public void setSpareEMAddListener(SpareEMAddListener spareEMAddListener){
        this.spareEMAddListener = spareEMAddListener;
    }

    /**
     * Callbacks fired by taps on the header's in-station, accept-station and auditor fields. A
     * choice is stored and displayed by the matching setter above.
     */
    public interface SpareEMAddListener{
        public void selectAuditor();

        public void selectInStation();

        public void selectAcceptStation();
    }
}

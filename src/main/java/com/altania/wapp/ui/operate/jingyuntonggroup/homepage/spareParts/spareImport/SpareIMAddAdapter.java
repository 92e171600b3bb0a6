/*
 * Builds the form for a spare-parts warehouse-in request as a RecyclerView adapter. A header holds
 * the request number, the applicant, the station, the keeper and the source choice. Each row shows
 * one part with editable quantity, position, warranty years and remarks, and a footer opens a
 * picker activity to add parts. Row edits are written straight back into the bound item through
 * text watchers, so the adapter's data list is the live state of the rows. setData fills header
 * and rows from an existing request. checkRequestData validates the form and builds the object
 * that getWareHouseInfo returns, so it has to run first.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.common.picker.RMIStationInfo;
import com.altania.wapp.ui.common.picker.StoreKeeper;

import java.util.ArrayList;
import java.util.List;

public class SpareIMAddAdapter  extends BaseQuickAdapter<WareHouseInfo.ItemsBean, BaseViewHolder> {
    private static final String TAG = "SpareIMAddAdapter";
    private RMIStationInfo.ListBean station;
    private StoreKeeper.ListBean keeper;

    /**
     * Replaced at the start of every checkRequestData call, even one that fails validation; null
     * before the first call.
     */
    private WareHouseInfo wareHouseInfo;
    private RadioGroup rg;
    private RadioButton rgZero;
    private RadioButton rgOne;
    private SpareIMAddListener spareIMAddListener;
    private EditText etCheckPerson; //申请人

    private EditText etNumber;
    /**
     * Mirrors the number field's text, kept current by its watcher and by setNumber; read through
     * getNubmer.
     */
    private String nubmer;//原始申请编号
    private SpareImportListInfo.ListInfoBean fullData; //选择到模块备品备件请求报文

    private TextView tvCompany;
    private TextView tvStoreKeeper;

    private Activity mActivity;

    /**
     * The context is cast to Activity because the footer starts the picker for a result through
     * it; header and footer are built here before any rows are bound.
     */
    public SpareIMAddAdapter(Context context) {
        super(R.layout.fragment_spare_import_add_item, null);
        mContext = context;
        mActivity = (Activity)context;
        initHeader();
        initFooter();
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete icon is registered as a child click in convert; removing the
                // item drops it from getData, so it no longer goes into the request.
                if (view.getId() == R.id.iv_delete) {
                    adapter.remove(position);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, final WareHouseInfo.ItemsBean item) {
        helper.addOnClickListener(R.id.iv_delete);
        clearWatcher((EditText) helper.getView(R.id.et_in_number));
        clearWatcher((EditText) helper.getView(R.id.et_position));
        clearWatcher((EditText) helper.getView(R.id.et_years));
        clearWatcher((EditText) helper.getView(com.huadian.wind.R.id.et_remark));
        // The adapter position counts the header, so the first part row shows 1, the second 2, and
        // so on.
        helper.setText(R.id.tv_code, String.valueOf(helper.getAdapterPosition()))
                .setText(R.id.et_name, item.getMatterName())
                .setText(R.id.et_company, item.getManufacturer())
                .setText(R.id.et_model, item.getTs())
                .setText(R.id.et_unit, item.getUnit())
                .setText(R.id.et_in_number,item.getInNum())
                .setText(R.id.et_position, item.getPosition())
                .setText(R.id.et_years, item.getWarrantyYears())
                .setText(com.huadian.wind.R.id.et_remark, item.getOropRemarks());


        // Watchers are attached only after the texts are set, so binding itself never writes back
        // into the item.
        setListeners(helper, item);
    }

    /**
     * Removes the watcher that watch stored in the view's tag; a field with no tagged watcher is
     * left alone.
     */
    private void clearWatcher(EditText editText) {
        if (editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
    }

    /**
     * The tag is the only record of the attached watcher, which lets clearWatcher remove it on the
     * next bind and keeps one watcher per field.
     */
    private void watch(EditText editText, TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
        editText.setTag(watcher);
    }

    /**
     * Built once; its fields hold the request-level values that checkRequestData reads.
     */
    private void initHeader(){
        View headerView = View.inflate(mContext, R.layout.fragment_spare_import_add_header,null);
        tvCompany = headerView.findViewById(R.id.tv_company);
        etNumber = headerView.findViewById(R.id.et_number);
        etCheckPerson = headerView.findViewById(R.id.et_check_person);
        // The applicant field defaults to the logged-in user; setData or setCheckPerson may
        // overwrite it.
        etCheckPerson.setText(LocalData.getInstance().getLoginUserName());
        rg = headerView.findViewById(com.huadian.wind.R.id.rg);
        rgZero = headerView.findViewById(R.id.rb_all);
        rgOne = headerView.findViewById(R.id.rb_one);


        // Typing only updates the cached number; passing false keeps setNumber from writing the
        // text back into the field and firing this watcher again.
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setNumber(s.toString(), false);
            }
        });

        // Station choice is handed to the listener; with no listener set, the tap does nothing.
        if(tvCompany != null){
            tvCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(spareIMAddListener != null){
                        spareIMAddListener.selectCompany();
                    }
                }
            });
        }

        tvStoreKeeper = headerView.findViewById(R.id.tv_store_keeper);
        if(tvStoreKeeper != null){
            tvStoreKeeper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(spareIMAddListener != null){
                        spareIMAddListener.selectStoreKeeper();
                    }
                }
            });
        }


        setHeaderView(headerView);
    }

    private void initFooter(){
        View footerView = View.inflate(mContext, R.layout.fragment_spare_import_footer,null);
        TextView tvAddItem = footerView.findViewById(R.id.tv_add_item);

        if(tvAddItem != null){
            tvAddItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 302 is what the hosting activity receives in onActivityResult
                    // when the picker returns.
                    Intent intent = new Intent(mContext,SpareImportListSelectActivityJyt.class);
                    mActivity.startActivityForResult(intent, 302);
                }
            });
        }

        setFooterView(footerView);
    }

    /**
     * Each watcher captures the item bound now; since convert clears the previous watchers first,
     * edits reach only the item currently shown in that row.
     */
    private void setListeners(final BaseViewHolder helper, final WareHouseInfo.ItemsBean item) {
        EditText etInNumber = helper.getView(R.id.et_in_number);
        watch(etInNumber, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Quantity is kept as raw text, so clearing the field stores an empty string
                // rather than a number.
                item.setInNum(s.toString());
            }
        });

        EditText etPosition = helper.getView(R.id.et_position);
        watch(etPosition, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setPosition(s.toString());
            }
        });

        EditText etWarnYears = helper.getView(R.id.et_years);
        watch(etWarnYears, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setWarrantyYears(s.toString());
            }
        });

        EditText etAcceptMemo = helper.getView(com.huadian.wind.R.id.et_remark);
        watch(etAcceptMemo, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setOropRemarks(s.toString());
            }
        });

    }


    public RMIStationInfo.ListBean getStation() {
        return station;
    }
    /**
     * Returns null while no station has been chosen.
     */
    public String getSid(){
        if(station!= null){
            return station.getSid();
        }
        return null;
    }

    /**
     * A null station is stored, but the label keeps showing the previous name.
     */
    public void setStation(RMIStationInfo.ListBean station) {
        this.station = station;
        if(tvCompany != null && station != null){
            tvCompany.setText(station.getSname());
        }
    }

    public StoreKeeper.ListBean getKeeper() {
        return keeper;
    }

    /**
     * Stores the keeper and shows its user name in the header label.
     */
    public void setKeeper(StoreKeeper.ListBean keeper) {
        this.keeper = keeper;
        if(tvStoreKeeper != null){
            tvStoreKeeper.setText(keeper.getUserName());
        }
    }

    /**
     * The cached number changes only when the header field exists; with changeView true the field
     * text is replaced, which fires its watcher and stores the same value once more.
     */
    public void setNumber(String number,boolean changeView){
        if(etNumber != null){
            nubmer = number;
            if(changeView){
                etNumber.setText(number);
            }
        }
    }

    public String getNubmer(){
        return nubmer;
    }

    public void setCheckPerson(String name){
        if(etCheckPerson != null){
            etCheckPerson.setText(name);
        }
    }

    /**
     * The rb_all button gives "0"; any other button, and also no selection at all, gives "1".
     */
    private String getSource(){
        if(rg != null){
            return rg.getCheckedRadioButtonId() == rgZero.getId() ? "0" : "1" ;
        }else {
            return null;
        }
    }

    /**
     * Inverse of getSource: 0 checks rb_all, any other value checks rb_one.
     */
    private void setSource(int source){
        rg.check(source == 0 ? R.id.rb_all : R.id.rb_one);
    }


    /**
     * Fills the form from an existing request; a null argument leaves the form unchanged.
     */
    public void setData(SpareImportListInfo.ListInfoBean data){
        if(data != null){
            fullData = data;
            etNumber.setTag(data);
            setNumber(data.getAcceId(), true);
            // Keeper and station are rebuilt as minimal beans carrying just id and name, which is
            // all checkRequestData reads from them.
            StoreKeeper.ListBean temp = new StoreKeeper.ListBean();
            temp.setUserId(data.getAccepterId());
            temp.setUserName(data.getAccepterName());
            setKeeper(temp);

            RMIStationInfo.ListBean tempStation = new RMIStationInfo.ListBean();
            tempStation.setSid(data.getInSationId());
            tempStation.setSname(data.getInSationName());
            setStation(tempStation);

            setSource(data.getSource());
            etCheckPerson.setText(data.getOroposerName());
            // Rows are replaced only when the request has items; a null or empty list keeps the
            // current rows.
            if(data.getItems() != null && data.getItems().size()>0){
                List<WareHouseInfo.ItemsBean>newData = new ArrayList<>();
                for(SpareImportListInfo.ListInfoBean.ItemsBean item : data.getItems()){
                    WareHouseInfo.ItemsBean wItem = new WareHouseInfo.ItemsBean();
                    wItem.setAcceRemarks(item.getAcceRemarks());
                    // Converted with String.valueOf into the text form that the row field displays
                    // and its watcher writes back.
                    wItem.setInNum(String.valueOf(item.getInNum()));
                    wItem.setManufacturer(item.getManufacturer());
                    wItem.setMatterId(item.getMatterId());
                    wItem.setMatterName(item.getMatterName());
                    wItem.setOropRemarks(item.getOropRemarks());
                    wItem.setPosition(item.getPosition());
                    wItem.setTs(item.getTs());
                    wItem.setType(item.getType());
                    wItem.setUnit(item.getUnit());
                    wItem.setWarrantyYears(item.getWarrantyYears());
                    newData.add(wItem);
                }
                // setNewData replaces the whole list and redraws, so rows added earlier are
                // discarded.
                setNewData(newData);
            }

        }

    }



    /**
     * Checks in order: number, then keeper and station, then at least one row; the first failure
     * shows a toast and returns false, and only a true result means the built request is complete.
     */
    public boolean checkRequestData(){
        wareHouseInfo = new WareHouseInfo();
        WareHouseInfo.AccepBean accepBean = new WareHouseInfo.AccepBean();
        if(TextUtils.isEmpty(etNumber.getText().toString())){
            ToastUtils.showShort("编码不能为空");
            // An empty number also scrolls back to the header and opens the keyboard on the number
            // field.
            jumpToAcceIdView();
            return false;
        }
        accepBean.setAcceId(etNumber == null ? "" : etNumber.getText().toString());
        if(getKeeper() == null || getStation() == null){
            ToastUtils.showShort("请选择单位和验收人");
            return false;
        }
        accepBean.setAccepterName(getKeeper() == null ? null : getKeeper().getUserName());
        accepBean.setAccepterId(getKeeper() == null ? null : getKeeper().getUserId());
        // The applicant sent is the logged-in user, not the text in the applicant field.
        accepBean.setOroposerName(LocalData.getInstance().getLoginUserName());
        accepBean.setSource(getSource());
        accepBean.setInSationId(getStation() == null ? null : getStation().getSid());
        accepBean.setInSationName(getStation() == null ? null : getStation().getSname());
        wareHouseInfo.setAccep(accepBean);
        // An empty list fails the check even though the header is already filled into
        // wareHouseInfo.
        if(getData().size()>0){
            wareHouseInfo.setItems(getData());
            return true;
        }else {
            ToastUtils.showShort("请选择备品清单");
            return false;
        }

    }

    public WareHouseInfo getWareHouseInfo(){
        return wareHouseInfo;
    }

    /**
     * Position 0 is the header, so this brings the number field into view before focusing it and
     * showing the keyboard.
     */
    public void jumpToAcceIdView(){
        getRecyclerView().smoothScrollToPosition(0);
        etNumber.requestFocus();
        KeyboardUtils.showSoftInput(etNumber);
    }


    public void setSpareIMAddListener(SpareIMAddListener spareIMAddListener) {
        this.spareIMAddListener = spareIMAddListener;
    }

    /**
     * Implemented by the host to open the station and keeper pickers when the header labels are
     * tapped.
     */
    public interface SpareIMAddListener{
        void selectCompany();
        void selectStoreKeeper();
    }
}

/*
 * Loads a work ticket from appTicket/getTicketOne, shows its fields read-only, and lets the user
 * fill in the changed-signer time, new charge person and signer before saving, handing over or
 * committing through appTicket/handleTicketOne. The base activity hooks drive the flow: findView
 * binds views and wires clicks, and requestData reads the task ids from the bundle and starts the
 * fetch. The fetched JSON becomes mWorkTicketOne, which initDataView copies into the views.
 * Handover and commit first open a person picker, and its result comes back through
 * onActivityResult, which routes by request code. All three posts build on getRequestMap, so they
 * share the token, the ids, the remark text and the loaded ticket's assignee and process instance
 * id.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.Constant;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.base.BaseActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.base.OperationType;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.BaseCallBack;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.BaseTicketBean;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.GsonUtil;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.OkHttpManager;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.TimeFormatUtils;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CheckEditText;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CustomDatePicker;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.ExpandLayout;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.NoScrollListView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.WorkTicketScrollerView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1.bean.WorkTicketOne;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.adapter.NoticeInfoAdapter;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.ui.PersonChooseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for the two operation buttons, the time field, the sign icon and
 * the expand toggle. The download link gets it only after the attachment size reply arrives.
 */
public class WorkTicketOneActivity13 extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the person picker. onActivityResult tells the handover pick from the
     * commit pick only by these values, so they must stay distinct.
     */
    private static final int REQUEST_CODE_HANDOVER = 1132;
    private static final int REQUEST_CODE_COMMIT = 1131;

    private TextView tv_number_content;
    private TextView tv_company_content;
    private TextView tv_person_content;
    private TextView tv_opreate_address_content;
    private TextView tv_planwork_time_content;
    private TextView tv_opreate_task;
    private TextView tvExpand;
    private TextView download_file;
    private LinearLayout llDownloadProgress;
    private TextView tvStationContent;
    private TextView tvChargeManContent;
    /**
     * The remark text is sent as otherJob in every request built by getRequestMap. It is prefilled
     * from the loaded ticket only when that value is non-empty.
     */
    private CheckEditText remark_edit;
    private TextView countText;
    private NoScrollListView workCheckList;
    private NoScrollListView workDetailList1;
    private NoScrollListView workDetailList2;
    private NoScrollListView workDetailList3;
    /**
     * Not looked up in the layout. The scroller view's showFirstTime callback in
     * setWorkTicketScrollView hands it over, and initDataView writes the creation time into it, so
     * that callback must have run before the ticket data arrives.
     */
    private TextView creatTime;
    private TextView classStaffSign;
    private TextView changeClassStaffList;
    private TextView signPersonSign;
    private TextView signPersonSignTime;
    private TextView recWktChargeSign;
    private TextView recvTime;
    private TextView guardAddrJob;
    private TextView contPersonSign;
    private TextView onDutyPersionSign;
    private TextView onDutyChargeSign;
    private TextView ackWktChargeSign;
    private TextView maintenancePersonSign;
    private TextView maintenancePersonSignTime;
    private TextView permitPersonSign;
    private TextView permitTime;
    /**
     * Filled by the date picker's handler or from the loaded ticket. saveData and commitOperate
     * turn its text back into milliseconds with Utils.getMillisFromYYMMDDHHmm.
     */
    private CheckEditText changeSignPersonSignTime;
    private CheckEditText newChargePersion;
    private TextView infoCountText;
    /**
     * Can be typed, or set to the logged-in user's real name by tapping sign_img.
     */
    private CheckEditText changeSignPersonSign;
    private ImageView sign_img;

    /**
     * Container of the delay rows. initDataView shows or hides it as one block.
     */
    private LinearLayout ll_delay_charge_persion;

    private TextView delayTimeSs;
    private TextView delayChargePersonSign;
    private TextView delayPermitPersonSign;

    /**
     * Position of this screen in Constant.WORK_TICKET_ONE_STEP, counted from 1. The title uses
     * entry currentStep - 1, so 9 selects index 8, while the scroller view receives the value 9
     * unchanged.
     */
    private int currentStep = 9;
    private ExpandLayout mExpandLayout;

    /**
     * Stays null until getTicketOne succeeds and its JSON parses. While it is null, initDataView
     * does nothing and getRequestMap sends empty assignee and process ids.
     */
    private WorkTicketOne mWorkTicketOne;

    /**
     * Copied from the launching bundle in requestData. businessKey is the ticket id used as wtId,
     * businessKey and the attachment id; sId is sent as the station id; sName is only displayed.
     */
    String taskId;
    String businessKey;
    String sId;
    String procInSd;
    String sName;

    /**
     * Built once in initDataPicker's sibling initDatePicker and reopened on each tap of the time
     * field.
     */
    private CustomDatePicker mCustomDatePicker;
    private String apxName;
    /**
     * Attachment size from getAttachFileSize. It stays 0 until that reply parses, and is passed
     * with apxName to downloadFileOperate.
     */
    private long mAttachmenSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiexin_workticketone13);
    }

    @Override
    protected void findView(View view) {
        mExpandLayout = (ExpandLayout) $(R.id.expandLayout);

        workDetailList1 = (NoScrollListView) $(R.id.workDetailList1);
        workDetailList2 = (NoScrollListView) $(R.id.workDetailList2);
        workDetailList3 = (NoScrollListView) $(R.id.workDetailList3);
        tv_number_content = (TextView) $(R.id.tv_number_content);
        tv_company_content = (TextView) $(R.id.tv_company_content);
        tv_person_content = (TextView) $(R.id.tv_person_content);
        tv_opreate_address_content = (TextView) $(R.id.tv_opreate_address_content);
        tv_planwork_time_content = (TextView) $(R.id.tv_planwork_time_content);
        tv_opreate_task = (TextView) $(R.id.tv_opreate_task);
        tvExpand = (TextView) $(R.id.tv_Expand);
        download_file = (TextView) $(R.id.download_file);
        llDownloadProgress = (LinearLayout) $(R.id.ll_download_progress);
        tvStationContent = (TextView) $(R.id.tv_station_content);
        tvChargeManContent = (TextView) $(R.id.tv_chargeMan_content);
        remark_edit = (CheckEditText) $(R.id.remark_edit);
        countText = (TextView) $(R.id.count_tv);
        remark_edit.setCountTextView(countText);
        workCheckList = (NoScrollListView) $(R.id.work_check_list);

        classStaffSign = (TextView) $(R.id.ll_text).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text).findViewById(R.id.text_name_title)).setText(getString(R.string.class_staff_sign));
        changeClassStaffList = (TextView) $(R.id.ll_text2).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text2).findViewById(R.id.text_name_title)).setText(getString(R.string.change_class_staff_list));
        signPersonSign = (TextView) $(R.id.ll_text3).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text3).findViewById(R.id.text_name_title)).setText(getString(R.string.sign_person_sign));
        signPersonSignTime = (TextView) $(R.id.ll_text4).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text4).findViewById(R.id.text_name_title)).setText(getString(R.string.sign_person_sign_time));
        recWktChargeSign = (TextView) $(R.id.ll_text5).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text5).findViewById(R.id.text_name_title)).setText(getString(R.string.recWkt_charge_sign));
        recvTime = (TextView) $(R.id.ll_text6).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text6).findViewById(R.id.text_name_title)).setText(getString(R.string.recv_time));
        // This row keeps the title its layout gives it; only its value view is held.
        guardAddrJob = (TextView) $(R.id.ll_wraptext).findViewById(R.id.text_name);
        contPersonSign = (TextView) $(R.id.ll_text8).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text8).findViewById(R.id.text_name_title)).setText(getString(R.string.cont_person_sign));
        onDutyPersionSign = (TextView) $(R.id.ll_text7).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text7).findViewById(R.id.text_name_title)).setText(getString(R.string.on_duty_charge_sign));
        onDutyChargeSign = (TextView) $(R.id.ll_text9).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text9).findViewById(R.id.text_name_title)).setText(getString(R.string.on_duty_charge_sign));
        maintenancePersonSignTime = (TextView) $(R.id.ll_text10).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text10).findViewById(R.id.text_name_title)).setText(getString(R.string.maintenance_person_sign_time));
        maintenancePersonSign = (TextView) $(R.id.ll_text11).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text11).findViewById(R.id.text_name_title)).setText(getString(R.string.maintenance_person_sign));
        ackWktChargeSign = (TextView) $(R.id.ll_text12).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text12).findViewById(R.id.text_name_title)).setText(getString(R.string.ackWkt_charge_sign));
        permitPersonSign = (TextView) $(R.id.ll_text13).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text13).findViewById(R.id.text_name_title)).setText(getString(R.string.permit_person_sign));
        // A standalone view rather than a row. initDataView puts a whole sentence into it, with
        // the permit time embedded.
        permitTime = (TextView) $(R.id.permitTime);

        changeSignPersonSignTime = (CheckEditText) $(R.id.ll_time).findViewById(R.id.time_edit);
        ((TextView) $(R.id.ll_time).findViewById(R.id.time_text)).setText(getString(R.string.change_sign_person_sign_time));

        // The length filter rejects input past 20 characters. The counter starts at ( 0/20 ) so it
        // reads correctly before the first edit, and setContentLength gets the same 20 so the
        // count and the filter agree.
        newChargePersion = (CheckEditText) $(R.id.ll_info).findViewById(R.id.info_edit);
        newChargePersion.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        ((TextView) $(R.id.ll_info).findViewById(R.id.info_text)).setText(getString(R.string.new_charge_persion));
        infoCountText = (TextView) $(R.id.ll_info).findViewById(R.id.info_count_tv);
        infoCountText.setText("( 0/20 )");
        newChargePersion.setCountTextView(infoCountText);
        newChargePersion.setContentLength(20);

        changeSignPersonSign = (CheckEditText) $(R.id.ll_sign).findViewById(R.id.sign_edit);
        ((TextView) $(R.id.ll_sign).findViewById(R.id.sign_text)).setText(getString(R.string.sign_person_sign));
        sign_img = (ImageView) $(R.id.ll_sign).findViewById(R.id.sign_img);

        ((TextView) $(R.id.ll_text17).findViewById(R.id.text_name_title)).setText(getString(R.string.permit_person_sign));

        ll_delay_charge_persion = (LinearLayout) $(R.id.ll_delay_charge_persion);
        delayTimeSs = (TextView) $(R.id.ll_text14).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text14).findViewById(R.id.text_name_title)).setText(getString(R.string.delay_time_ss));
        delayChargePersonSign = (TextView) $(R.id.ll_text15).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text15).findViewById(R.id.text_name_title)).setText(getString(R.string.maintenance_person_sign));
        delayPermitPersonSign = (TextView) $(R.id.ll_text16).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text16).findViewById(R.id.text_name_title)).setText(getString(R.string.ackWkt_charge_sign));

        // initEvent uses changeSignPersonSignTime, sign_img, tvExpand and mExpandLayout, so it has
        // to run after they are bound above.
        initEvent();

        // The picker's handler writes into changeSignPersonSignTime, which is already bound at
        // this point.
        initDatePicker();
    }

    /**
     * The download link is not registered here. requestAttachmentSize adds it after a successful
     * size reply, so tapping the link earlier does nothing.
     */
    private void initEvent() {
        $(R.id.tv_operate_1).setOnClickListener(this);
        $(R.id.tv_operate_2).setOnClickListener(this);
        changeSignPersonSignTime.setOnClickListener(this);
        sign_img.setOnClickListener(this);
        tvExpand.setOnClickListener(this);

        mExpandLayout.initExpand(true);
        // The title comes from the same step array the scroller view uses, shifted by one because
        // currentStep counts from 1.
        setTitleMid(Constant.WORK_TICKET_ONE_STEP[currentStep - 1]);
    }

    @Override
    protected void requestData(Bundle bundle) {
        // Without a bundle there are no ids to query. Nothing is loaded and the views stay empty.
        if (bundle == null) {
            return;
        }
        taskId = bundle.getString("taskId");
        businessKey = bundle.getString("businessKey");
        procInSd = bundle.getString("procInSd");
        sId = bundle.getString("sId");
        sName = bundle.getString("stationName");
        requestInitData();
    }

    /**
     * Fetches the ticket by wtId = businessKey and sId. The loading indicator is dismissed on both
     * outcomes. On failure only the server message is toasted, and mWorkTicketOne keeps its
     * previous value.
     */
    private void requestInitData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token710", LocalData.getInstance().getLoginToken());
        map.put("wtId", businessKey);
        map.put("sId", sId);
        map.put("language_code", Utils.getConfigLanguge(this));
        showLoading();
        OkHttpManager.getInstance().ticketPost("appTicket/getTicketOne", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                dismissLoadingDelay();
                // If the response does not parse to an object, mWorkTicketOne is null and
                // initDataView leaves the screen untouched.
                mWorkTicketOne = GsonUtil.gsonToBean(response, WorkTicketOne.class);
                initDataView();
            }
        });
    }

    /**
     * Copies every field of mWorkTicketOne into its view. Empty ticket values overwrite the
     * labels, except that the editable fields, the delay block and the attachment link are only
     * changed under the conditions below.
     */
    private void initDataView() {
        if (mWorkTicketOne != null) {
            tv_number_content.setText(mWorkTicketOne.getWtCode());
            tv_company_content.setText(mWorkTicketOne.getWtUnit());
            tv_person_content.setText(mWorkTicketOne.getWtMember());
            tv_opreate_address_content.setText(mWorkTicketOne.getDeviceName());
            tvStationContent.setText(sName);
            tvChargeManContent.setText(mWorkTicketOne.getChargeMan());
            // Start and end are formatted separately and joined by " 至 ". For example, start text
            // A and end text B give "A 至 B".
            tv_planwork_time_content.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanStime()) +
                    " 至 " + Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanEtime()));
            tv_opreate_task.setText(mWorkTicketOne.getWtTask());
            creatTime.setText(TimeFormatUtils.creatTimeFormat(mWorkTicketOne.getCreateTime()));

            // Each list gets a new adapter over the ticket's own list and its title set from
            // Constant. Because setAdapter replaces the old adapter, running initDataView again
            // replaces the rows instead of appending to them.
            NoticeInfoAdapter noticeInfoAdapter = new NoticeInfoAdapter(this, mWorkTicketOne.getDangerAndPrecaution(),
                    true, Constant.DANGER_AND_PRECAUTION_TITLE);
            OneTicketAdapter adapter1 = new OneTicketAdapter(this, mWorkTicketOne.getSafeItemList_A0(),
                    true, Constant.SAFE_TITLE_DATA_ONE_1);
            OneTicketAdapter adapter2 = new OneTicketAdapter(this, mWorkTicketOne.getSafeItemList_A1(),
                    true, Constant.SAFE_TITLE_DATA_ONE_2);
            OneTicketAdapter adapter3 = new OneTicketAdapter(this, mWorkTicketOne.getSafeItemList_A2(),
                    true, Constant.SAFE_TITLE_DATA_ONE_3);
            workDetailList1.setAdapter(adapter1);
            workDetailList2.setAdapter(adapter2);
            workDetailList3.setAdapter(adapter3);
            workCheckList.setAdapter(noticeInfoAdapter);
            // An empty otherJob leaves whatever text the remark field already holds.
            if (!TextUtils.isEmpty(mWorkTicketOne.getOtherJob())) {
                remark_edit.setText(mWorkTicketOne.getOtherJob());
            }
            // 申请人核对信息
            signPersonSign.setText(mWorkTicketOne.getSignPersonSign());
            signPersonSignTime.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getSignPersonSignTime()));
            recWktChargeSign.setText(mWorkTicketOne.getRecWktChargeSign());
            recvTime.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getRecvTime()));
            guardAddrJob.setText(mWorkTicketOne.getGuardAddrJob());
            contPersonSign.setText(mWorkTicketOne.getContPersonSign());
            onDutyPersionSign.setText(mWorkTicketOne.getOnDutyPersionSign());
            onDutyChargeSign.setText(mWorkTicketOne.getOnDutyChargeSign());
            maintenancePersonSign.setText(mWorkTicketOne.getMaintenancePersonSign());
            maintenancePersonSignTime.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getMaintenancePersonSignTime()));
            ackWktChargeSign.setText(mWorkTicketOne.getAckWktChargeSign());
            permitPersonSign.setText(mWorkTicketOne.getPermitPersonSign());
            // The formatted permit time is embedded inside the fixed sentence rather than shown
            // alone.
            permitTime.setText("上述安全措施已全部执行，核对无误，自" + Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPermitTime()) + "许可开始工作");

            // 延期
            if (!TextUtils.isEmpty(mWorkTicketOne.getDelayChargePersonSign()) && !TextUtils.isEmpty(mWorkTicketOne.getDelayPermitPersonSign())) {
                ll_delay_charge_persion.setVisibility(View.VISIBLE);
                delayTimeSs.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getDelayTimeSs()));
                delayChargePersonSign.setText(mWorkTicketOne.getDelayChargePersonSign());
                delayPermitPersonSign.setText(mWorkTicketOne.getDelayPermitPersonSign());
            } else {
                ll_delay_charge_persion.setVisibility(View.GONE);
            }

            // With an attachment path, the size is requested and the link is recolored with the
            // attachment icon at once, but it becomes clickable only when the size reply succeeds.
            // Without a path, the link keeps its layout look and gets no listener.
            if (!TextUtils.isEmpty(mWorkTicketOne.getApxPath())) {
                requestAttachmentSize();
                download_file.setTextColor(Color.parseColor("#1d76d4"));
                download_file.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.attachmenticon_bule), null, null, null);
                // Kept for downloadFileOperate, together with mAttachmenSize.
                apxName = mWorkTicketOne.getApxName();
            }

            // 修订人填写内容
            if (!TextUtils.isEmpty(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getChangeSignPersonSignTime()))) {
                changeSignPersonSignTime.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getChangeSignPersonSignTime()));
            }
            if (!TextUtils.isEmpty(mWorkTicketOne.getNewChargePersion())) {
                newChargePersion.setText(mWorkTicketOne.getNewChargePersion());
            }
            if (!TextUtils.isEmpty(mWorkTicketOne.getChangeSignPersonSign())) {
                changeSignPersonSign.setText(mWorkTicketOne.getChangeSignPersonSign());
            }
        }
    }

    /**
     * Sets a lower bound of 2000-01-01 00:00 and no upper bound. The handler copies the chosen
     * text into the time field and ignores resultStatus.
     */
    private void initDatePicker() {
        mCustomDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time, int resultStatus) {
                changeSignPersonSignTime.setText(time);
            }
        }, "2000-01-01 00:00", null);
        mCustomDatePicker.showSpecificTime(true);
        mCustomDatePicker.setIsLoop(true);
    }

    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView ticketView) {
        ticketView.setTicketDate(Constant.WORK_TICKET_ONE_STEP, currentStep, new WorkTicketScrollerView.ShowFirstTime() {
            @Override
            public void showFirstTime(TextView v) {
                creatTime = v;
            }
        }, null, Constant.getFlowPathViewWidthOne(this));
    }

    @Override
    protected void saveData() {
        if (isEmptyData(1, new CheckEditText[]{remark_edit,changeSignPersonSignTime,newChargePersion,changeSignPersonSign})) {
            return;
        }
        Map map = getRequestMap();
        showLoading(getResources().getString(R.string.wait_save));
        // The picked time text becomes epoch milliseconds and is sent as a decimal string. For
        // example, a millisecond value of 1500000000000 is sent as "1500000000000".
        map.put("changeSignPersonSignTime",""+Utils.getMillisFromYYMMDDHHmm(changeSignPersonSignTime.getText().toString()));
        map.put("newChargePersion", newChargePersion.getText().toString());
        map.put("changeSignPersonSign", changeSignPersonSign.getText().toString());
        map.put("operationType", "" + OperationType.SAVE.getValue());
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                dismissLoadingDelay();
                showShortToast(getString(R.string.save_data_ok));
                // Save closes the screen right after the toast. Handover and commit go through
                // delayFinish instead.
                WorkTicketOneActivity13.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_file:
                downloadFileOperate(apxName,mAttachmenSize,businessKey, download_file,llDownloadProgress);
                break;
            case R.id.sign_img:
                // Overwrites any typed signer with the logged-in user's real name.
                changeSignPersonSign.setText(LocalData.getInstance().getUserRealName());
                break;
            case R.id.time_edit:
                // The picker opens at the current time, with the same 2000-01-01 00:00 lower bound
                // used at construction.
                mCustomDatePicker.show(Utils.getFormatTimeYYMMDDHHmm2(System.currentTimeMillis()), 0, "2000-01-01 00:00", null, true);
                break;
            case R.id.tv_Expand:
                mExpandLayout.toggleExpand();
                // The label follows the state after the toggle: expanded shows 收起 with an up
                // arrow, collapsed shows 展开 with a down arrow.
                if (mExpandLayout.isExpand()){
                    tvExpand.setText("收起");
                    tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.drop_up_arrow), null);
                }else {
                    tvExpand.setText("展开");
                    tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.drop_down_arrow), null);
                }
                break;
            case R.id.tv_operate_1:
                // Handover opens the picker without validating the editable fields;
                // handOverOperate does not send them anyway.
                selectPersonForReslut(REQUEST_CODE_HANDOVER, sId, "signPersonConfirm", true);
                break;
            case R.id.tv_operate_2:
                // Commit runs the same validation as saveData before the picker opens, so a failed
                // check never reaches the picker.
                if (isEmptyData(1, new CheckEditText[]{remark_edit,changeSignPersonSignTime,newChargePersion,changeSignPersonSign})) {
                    return;
                }
                selectPersonForReslut(REQUEST_CODE_COMMIT, sId, "permitPersonSign", false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code PersonChooseActivity.RESULT_CODE is acted on. Any other result,
        // including a cancelled pick, changes nothing.
        if (resultCode == PersonChooseActivity.RESULT_CODE) {
            String person = data.getStringExtra("person");
            String userregistesite = data.getStringExtra("userregistesite");
            // The picked person and their registration site are joined by a slash. For example,
            // "p1" and "s2" give "p1/s2", and a missing extra appears as "null" in the string. The
            // result becomes the assignee of the handover or commit.
            String s = person+"/"+userregistesite;
            switch (requestCode) {
                case REQUEST_CODE_HANDOVER:
                    handOverOperate(s);
                    break;
                case REQUEST_CODE_COMMIT:
                    commitOperate(s);
                    break;
            }
        }
    }

    /**
     * Replaces the assignee that getRequestMap set with the picked person and adds the HANDOVER
     * type. The changed-signer fields are not included, so unsaved edits to them are not sent.
     */
    private void handOverOperate(String person) {
        Map map = getRequestMap();
        showLoading(getResources().getString(R.string.wait_handover));
        map.put("assignee", person);
        map.put("operationType", "" + OperationType.HANDOVER.getValue());
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                // No explicit dismissLoadingDelay here, unlike the failure path; delayFinish
                // receives only the success message.
                delayFinish(getString(R.string.handover_data_ok));
            }
        });
    }

    /**
     * Sends the same changed-signer fields as saveData, plus the picked assignee and the COMMIT
     * type. The fields are read again now, after the picker returns, not at the moment they were
     * validated in onClick.
     */
    private void commitOperate(String person) {
        Map map = getRequestMap();
        showLoading(getResources().getString(R.string.wait_commit));
        map.put("assignee", person);
        map.put("changeSignPersonSignTime",""+Utils.getMillisFromYYMMDDHHmm(changeSignPersonSignTime.getText().toString()));
        map.put("newChargePersion", newChargePersion.getText().toString());
        map.put("changeSignPersonSign", changeSignPersonSign.getText().toString());
        map.put("operationType", "" + OperationType.COMMIT.getValue());
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                delayFinish(getString(R.string.commit_data_ok));
            }
        });
    }

    /**
     * Builds the request body shared by every handleTicketOne post: token, language, task id,
     * ticket and station ids, and the current remark text. businessKey is sent under both
     * businessKey and wtId, and the process instance id under both processInsId and procInsId.
     * Before the ticket loads, those ticket-derived keys are present with empty strings rather
     * than left out.
     */
    private Map getRequestMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token710", LocalData.getInstance().getLoginToken());
        map.put("businessKey", businessKey);
        //流程参数
        map.put("wtId", businessKey);
        // 分站ID
        map.put("sId", sId);
        map.put("language_code", Utils.getConfigLanguge(this));
        map.put("taskId", taskId);

        map.put("otherJob", remark_edit.getText().toString());
        if (mWorkTicketOne != null) {
            map.put("assignee", mWorkTicketOne.getAssignee());
            map.put("processInsId", mWorkTicketOne.getProcInsId());
            map.put("procInsId", mWorkTicketOne.getProcInsId());
        } else {
            map.put("assignee", "");
            map.put("processInsId", "");
            map.put("procInsId", "");
        }
        return map;
    }

    /**
     * 获取申请单附件大小
     */
    private void requestAttachmentSize() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ticketType", "2");
        map.put("id", businessKey);
        OkHttpManager.getInstance().ticketPost("appTicket/getAttachFileSize", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                BaseTicketBean ticketBean = GsonUtil.gsonToBean(response, BaseTicketBean.class);
                if (ticketBean != null) {
                    // The link becomes clickable only after a successful, parsable reply, so
                    // downloadFileOperate always receives a size set by that reply.
                    download_file.setOnClickListener(WorkTicketOneActivity13.this);
                    // The data value is cast to Double, the type Gson gives untyped JSON numbers,
                    // and longValue truncates toward zero. For example, 2048.0 gives 2048 and
                    // 1536.7 gives 1536.
                    mAttachmenSize = ((Double) ticketBean.getData()).longValue();
                }
            }
        });
    }
}

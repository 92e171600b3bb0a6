/*
 * Shows one step of a type-one work ticket and lets the user fill in the permit time, permit
 * person and remark, then save, hand over or commit the ticket. requestData reads the task, ticket
 * and station keys from the passed bundle and loads the ticket from the server. initDataView
 * copies the ticket into the views and, when it has an attachment path, asks for the attachment
 * size; only then does the download link become clickable. Save posts straight away, while
 * hand-over and commit first open a person picker and post from onActivityResult with the chosen
 * assignee. All three posts go to the same handleTicketOne endpoint with the shared fields from
 * getRequestMap and differ in operationType and extra fields.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
 * Implements OnClickListener itself, so one onClick switch handles the operate buttons, the sign
 * icon, the permit time field, the expand toggle and the download link by view id.
 */
public class WorkTicketOneActivity9 extends BaseActivity implements View.OnClickListener{
    /**
     * Step number for this screen. The title reads WORK_TICKET_ONE_STEP at currentStep-1, so 8
     * picks the eighth entry, and the same value is passed to the step scroll view.
     */
    private int currentStep = 8;
    /**
     * Lists for the three safety-measure tables and the danger and precaution table, filled with
     * adapters in initDataView.
     */
    private NoScrollListView workDetailList1,workDetailList2,workDetailList3,workCheckList;
    private TextView tv_number_content,tv_company_content,tv_person_content,
            tv_opreate_address_content,tv_planwork_time_content,tv_opreate_task,tvExpand,
            download_file,tvStationContent,tvChargeManContent;
    private LinearLayout llDownloadProgress;
    private CheckEditText remark_edit;
    /**
     * Value cells of the repeated label/value rows, each the text_name child of its row container
     * found in findView; creatTime is not found there but handed over by the step scroll view.
     */
    private TextView countText,classStaffSign,changeClassStaffList,
    signPersonSign,signPersonSignTime,recWktChargeSign,recvTime,
            guardAddrJob,contPersonSign,onDutyPersionSign,onDutyChargeSign,
            maintenancePersonSignTime,maintenancePersonSign,ackWktChargeSign,creatTime;
    /**
     * Ticket loaded by requestInitData; it stays null until that call succeeds, and while null
     * getRequestMap sends empty strings for assignee and process ids.
     */
    private WorkTicketOne mWorkTicketOne;
    private static final int REQUEST_CODE_COMMIT = 1091; // 提交
    private static final int REQUEST_CODE_HANDOVER = 1092; // 办理
    String taskId;
    /**
     * Read from the bundle in requestData; businessKey identifies the ticket and is sent both as
     * businessKey and as wtId.
     */
    String businessKey;
    /**
     * Built once in initDatePicker and shown again on each click of the permit time field.
     */
    private CustomDatePicker mCustomDatePicker;
    private ExpandLayout mExpandLayout;
    /**
     * Permit time and permit person are checked before save or commit, and their text is posted
     * with those operations.
     */
    private CheckEditText permitTime;
    private CheckEditText permitPersonSign;
    /**
     * Tapping it puts the logged-in user's real name into permitPersonSign.
     */
    private ImageView sign_img;
    /**
     * Station id and name from the bundle; sId goes into every ticket request and into the person
     * picker, sName only into the station label.
     */
    String sId;
    String sName;
    /**
     * Stays 0 until the attachment size request succeeds, and is then passed to
     * downloadFileOperate.
     */
    private long mAttachmenSize = 0;
    /**
     * Set only when the loaded ticket has an attachment path.
     */
    private String apxName;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        // Only sets the layout; views are bound in findView and data is loaded in requestData.
        setContentView(R.layout.activity_xiexin_workticketone9);
    }

    @Override
    protected void findView(View view) {
        // Every other lookup assigns the result of $ directly to its field type; only the
        // ExpandLayout is cast explicitly.
        mExpandLayout = (ExpandLayout)$(R.id.expandLayout);
        workDetailList1 = $(R.id.workDetailList1);
        workDetailList2 = $(R.id.workDetailList2);
        workDetailList3 = $(R.id.workDetailList3);
        tv_number_content = $(R.id.tv_number_content);
        tv_company_content = $(R.id.tv_company_content);
        tv_person_content = $(R.id.tv_person_content);
        tv_opreate_address_content = $(R.id.tv_opreate_address_content);
        tv_planwork_time_content = $(R.id.tv_planwork_time_content);
        tv_opreate_task = $(R.id.tv_opreate_task);
        tvExpand = $(R.id.tv_Expand);
        download_file = $(R.id.download_file);
        llDownloadProgress = $(R.id.ll_download_progress);
        tvStationContent = $(R.id.tv_station_content);
        tvChargeManContent = $(R.id.tv_chargeMan_content);
        remark_edit = $(R.id.remark_edit);
        countText = $(R.id.count_tv);
        // Hands the counter view to the remark field so it can show its character count there.
        remark_edit.setCountTextView(countText);
        workCheckList = $(R.id.work_check_list);
        // The layout repeats one row several times, so each value cell is looked up inside its own
        // container and that row's title is set from a string resource right after.
        classStaffSign = $(R.id.ll_text).findViewById(R.id.text_name);
        ((TextView)($(R.id.ll_text).findViewById(R.id.text_name_title))).setText(getString(R.string.class_staff_sign));
        changeClassStaffList = $(R.id.ll_text2).findViewById(R.id.text_name);
        ((TextView)($(R.id.ll_text2).findViewById(R.id.text_name_title))).setText(getString(R.string.change_class_staff_list));
        signPersonSign = $(R.id.ll_text3).findViewById(R.id.text_name);
        ((TextView)($(R.id.ll_text3).findViewById(R.id.text_name_title))).setText(getString(R.string.sign_person_sign));
        signPersonSignTime = $(R.id.ll_text4).findViewById(R.id.text_name);
        ((TextView)($(R.id.ll_text4).findViewById(R.id.text_name_title))).setText(getString(R.string.sign_person_sign_time));
        recWktChargeSign = $(R.id.ll_text5).findViewById(R.id.text_name);
        ((TextView)($(R.id.ll_text5).findViewById(R.id.text_name_title))).setText(getString(R.string.recWkt_charge_sign));
        recvTime = $(R.id.ll_text6).findViewById(R.id.text_name);
        ((TextView)($(R.id.ll_text6).findViewById(R.id.text_name_title))).setText(getString(R.string.recv_time));
        // The guard address row keeps its layout title; only its value cell is taken.
        guardAddrJob = $(R.id.ll_wraptext).findViewById(R.id.text_name);
        contPersonSign = $(R.id.ll_text8).findViewById(R.id.text_name);
        ((TextView)($(R.id.ll_text8).findViewById(R.id.text_name_title))).setText(getString(R.string.cont_person_sign));
        onDutyPersionSign = $(R.id.ll_text7).findViewById(R.id.text_name);
        ((TextView)($(R.id.ll_text7).findViewById(R.id.text_name_title))).setText(getString(R.string.on_duty_charge_sign));
        onDutyChargeSign = $(R.id.ll_text9).findViewById(R.id.text_name);
        ((TextView)($(R.id.ll_text9).findViewById(R.id.text_name_title))).setText(getString(R.string.on_duty_charge_sign));
        maintenancePersonSignTime = $(R.id.ll_text10).findViewById(R.id.text_name);
        ((TextView)($(R.id.ll_text10).findViewById(R.id.text_name_title))).setText(getString(R.string.maintenance_person_sign_time));
        maintenancePersonSign = $(R.id.ll_text11).findViewById(R.id.text_name);
        ((TextView)($(R.id.ll_text11).findViewById(R.id.text_name_title))).setText(getString(R.string.maintenance_person_sign));
        ackWktChargeSign = $(R.id.ll_text12).findViewById(R.id.text_name);
        ((TextView)($(R.id.ll_text12).findViewById(R.id.text_name_title))).setText(getString(R.string.ackWkt_charge_sign));
        // permitTime is the time_edit child, which is why onClick matches R.id.time_edit for it.
        permitTime = $(R.id.ll_time).findViewById(R.id.time_edit);
        ((TextView)($(R.id.ll_time).findViewById(R.id.time_text))).setText(getString(R.string.permit_time));
        permitPersonSign = $(R.id.ll_sign).findViewById(R.id.sign_edit);
        ((TextView)($(R.id.ll_sign).findViewById(R.id.sign_text))).setText(getString(R.string.permit_person_sign));
        sign_img = $(R.id.ll_sign).findViewById(R.id.sign_img);
        // These run after all lookups because they use sign_img, permitTime, tvExpand and
        // mExpandLayout.
        initEvent();
        initDatePicker();

    }


    private void initEvent(){
        // tv_operate_1 leads to hand-over and tv_operate_2 to commit; the download link is not
        // registered here but only after the attachment size arrives.
        $(R.id.tv_operate_1).setOnClickListener(this);
        $(R.id.tv_operate_2).setOnClickListener(this);
        sign_img.setOnClickListener(this);
        permitTime.setOnClickListener(this);
        tvExpand.setOnClickListener(this);
        mExpandLayout.initExpand(true);
        // Same index rule as the currentStep field: entry currentStep-1 becomes the title.
        setTitleMid(Constant.WORK_TICKET_ONE_STEP[currentStep-1]);
    }

    @Override
    protected void requestData(Bundle savedInstanceSate) {
        // Without a bundle nothing is loaded, the views stay empty and taskId, businessKey and sId
        // remain null.
        if(savedInstanceSate == null){
            return;
        }
        taskId = savedInstanceSate.getString("taskId");
        businessKey = savedInstanceSate.getString("businessKey");
        savedInstanceSate.getString("code");
        sId = savedInstanceSate.getString("sId");
        sName = savedInstanceSate.getString("stationName");
        requestInitData();

    }

    /**
     * Posts the login token, ticket id, station id and language to getTicketOne. On success the
     * reply is parsed into mWorkTicketOne before the views are filled; on failure only a toast
     * shows the server message.
     */
    private void requestInitData() {
        Map<String,String> map = new HashMap<>();
        map.put("token710", LocalData.getInstance().getLoginToken());
        map.put("wtId",businessKey);
        map.put("sId",sId);
        map.put("language_code",Utils.getConfigLanguge(this));
        OkHttpManager.getInstance().ticketPost("appTicket/getTicketOne", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String object) {
               // If parsing yields null, initDataView leaves every view untouched.
               mWorkTicketOne = GsonUtil.gsonToBean(object, WorkTicketOne.class);
               initDataView();
            }
        });
    }

    /**
     * Copies the loaded ticket into the views and builds the four list adapters. It writes
     * creatTime, which is only assigned by the callback in setWorkTicketScrollView, so that
     * callback has to have run first.
     */
    private void initDataView() {
        if(mWorkTicketOne != null){
            tv_number_content.setText(mWorkTicketOne.getWtCode());
            tv_company_content.setText(mWorkTicketOne.getWtUnit());
            tv_person_content.setText(mWorkTicketOne.getWtMember());
            tv_opreate_address_content.setText(mWorkTicketOne.getDeviceName());
            tvStationContent.setText(sName);
            tvChargeManContent.setText(mWorkTicketOne.getChargeMan());
            // Start and end go through the same formatter and are joined with " 至 " between them.
            tv_planwork_time_content.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanStime())+" 至 "+Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanEtime()));
            tv_opreate_task.setText(mWorkTicketOne.getWtTask());
            creatTime.setText(TimeFormatUtils.creatTimeFormat(mWorkTicketOne.getCreateTime()));
            NoticeInfoAdapter fillNoticeAdapter = new NoticeInfoAdapter(WorkTicketOneActivity9.this,mWorkTicketOne.getDangerAndPrecaution(),true,Constant.DANGER_AND_PRECAUTION_TITLE);//填写危险点预控措施
            OneTicketAdapter safeAdapter= new OneTicketAdapter(WorkTicketOneActivity9.this,mWorkTicketOne.getSafeItemList_A0(),true, Constant.SAFE_TITLE_DATA_ONE_1);//全员安全措施
            OneTicketAdapter safeAdapter1= new OneTicketAdapter(WorkTicketOneActivity9.this,mWorkTicketOne.getSafeItemList_A1(),true, Constant.SAFE_TITLE_DATA_ONE_2);//运行人员安全措施
            OneTicketAdapter safeAdapter2= new OneTicketAdapter(WorkTicketOneActivity9.this,mWorkTicketOne.getSafeItemList_A2(),true, Constant.SAFE_TITLE_DATA_ONE_3);//检修人员安全措施
            workDetailList1.setAdapter(safeAdapter);
            workDetailList2.setAdapter(safeAdapter1);
            workDetailList3.setAdapter(safeAdapter2);
            workCheckList.setAdapter(fillNoticeAdapter);
            // An empty otherJob leaves whatever the remark field already holds.
            if(!TextUtils.isEmpty(mWorkTicketOne.getOtherJob())){
                remark_edit.setText(mWorkTicketOne.getOtherJob());
            }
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

            // An attachment path turns the link blue, shows the attachment icon and triggers the
            // size request; the link becomes clickable only once that request succeeds.
            if(!TextUtils.isEmpty(mWorkTicketOne.getApxPath())){
                requestAttachmentSize();
                download_file.setTextColor(Color.parseColor("#1d76d4"));
                Drawable mDrawableRight = ContextCompat.getDrawable(this,R.drawable.attachmenticon_bule);
                download_file.setCompoundDrawablesWithIntrinsicBounds(mDrawableRight, null, null, null); //设置左边的图片
                apxName = mWorkTicketOne.getApxName();
            }
            // The permit time is formatted twice: once to test for an empty result and once to
            // show it.
            if(!TextUtils.isEmpty(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPermitTime()))){
                permitTime.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPermitTime()));
            }
            if(!TextUtils.isEmpty(mWorkTicketOne.getPermitPersonSign())){
                permitPersonSign.setText(mWorkTicketOne.getPermitPersonSign());
            }

        }
    }

    /**
     * Builds the picker once. Its handler writes the picked text straight into permitTime, and
     * saveData and commitOperate later turn that text back into millis. The end bound is null
     * here, while each show call passes its own range.
     */
    private void initDatePicker() {
        //日期格式为yyyy-MM-dd HH:mm
        mCustomDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time,int timeMillis) {
                permitTime.setText(time);
            }
        }, "2000-01-01 00:00", null);
        mCustomDatePicker.showSpecificTime(true); //显示时和分
        mCustomDatePicker.setIsLoop(true);//允许循环

    }


    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView mWorkTicketScrollerView) {
        // Hands the step list and current step to the scroll view and keeps the TextView it gives
        // back as creatTime, which initDataView later fills with the creation time.
        mWorkTicketScrollerView.setTicketDate(Constant.WORK_TICKET_ONE_STEP, currentStep, new WorkTicketScrollerView.ShowFirstTime() {
            @Override
            public void showFirstTime(TextView firstTime) {
                creatTime = firstTime;
            }
        }, null,Constant.getFlowPathViewWidthOne(this));
    }

    /**
     * 保存数据
     */
    @Override
    protected void saveData(){
        // Stops before any request if isEmptyData reports the remark, permit time or permit person
        // field as empty.
        if(isEmptyData(1, remark_edit,permitTime,permitPersonSign)){
            return;
        }
        // The shared map is built first so the save-specific fields below are added to it; its
        // assignee from the loaded ticket is kept for save.
        Map<String,String> map = getRequestMap();
        showLoading(getResources().getString(R.string.wait_save));
        map.put("permitPersonSign",permitPersonSign.getText().toString());
        // The picker text in yyyy-MM-dd HH:mm form is sent as a millisecond value turned into a
        // string.
        map.put("permitTime",Utils.getMillisFromYYMMDDHHmm(permitTime.getText().toString())+"");
        map.put("operationType",OperationType.SAVE.getValue()+"");
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String object) {
                dismissLoadingDelay();
                showShortToast(getString(R.string.save_data_ok));
                // Closes the screen right after the success toast; on failure it stays open.
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.sign_img:
                permitPersonSign.setText(LocalData.getInstance().getUserRealName());
                break;
            case R.id.time_edit:
                // Opens the picker preset to the current time and limited to 2000-01-01 00:00
                // through 2099-12-31 23:59.
                mCustomDatePicker.show(Utils.getFormatTimeYYMMDDHHmm2(System.currentTimeMillis()),0,
                        "2000-01-01 00:00", "2099-12-31 23:59",true);
                break;
            case R.id.tv_Expand:
                // Label and arrow follow the state read after toggling, so expanded shows "收起"
                // with the up arrow and collapsed shows "展开" with the down arrow.
                mExpandLayout.toggleExpand();
                if(mExpandLayout.isExpand()) {
                    tvExpand.setText("收起");
                    Drawable mDrawableRight = ContextCompat.getDrawable(this,R.drawable.drop_up_arrow);
                    tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawableRight, null); //设置右边的图片

                }else{
                    tvExpand.setText("展开");
                    Drawable mDrawableRight = ContextCompat.getDrawable(this,R.drawable.drop_down_arrow);
                    tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawableRight, null); //设置右边的图片
                }
                break;
            case R.id.download_file:
                // Reached only after requestAttachmentSize has set this listener, so
                // mAttachmenSize already holds the fetched size.
                downloadFileOperate(apxName, mAttachmenSize,
                        businessKey, download_file, llDownloadProgress);
                break;
            case R.id.tv_operate_1:
                // Opens the person picker without the field check that commit has; the choice
                // returns in onActivityResult under REQUEST_CODE_HANDOVER.
                selectPersonForReslut(REQUEST_CODE_HANDOVER,sId,"examineCountersign",true);
                break;
            case R.id.tv_operate_2:
                // Same check as saveData, so the picker for commit only opens with remark, permit
                // time and permit person filled.
                if(isEmptyData(1, remark_edit,permitTime,permitPersonSign)){
                    return;
                }
                selectPersonForReslut(REQUEST_CODE_COMMIT,sId,"classStaffConfirm",false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code PersonChooseActivity.RESULT_CODE is handled, and data is read without a
        // null check, so that code must always come back with an Intent. The assignee string joins
        // the two extras with a slash, so "p1" and "s1" become "p1/s1". A missing extra becomes the
        // text "null".
        if (resultCode == PersonChooseActivity.RESULT_CODE) {
            String nameStr = data.getStringExtra("person")
                    + "/" + data.getStringExtra("userregistesite");
            // Any other request code is ignored even when a person was chosen.
            switch (requestCode) {
                case REQUEST_CODE_HANDOVER:
                    handOverOperate(nameStr);
                    break;
                case REQUEST_CODE_COMMIT:
                    commitOperate(nameStr);
                    break;
            }

        }
    }



    /**
     * 办理
     */
    private void handOverOperate(String persons) {
        // Reuses the shared map and replaces its assignee with the picked persons; hand-over sends
        // no permit fields.
        Map<String,String> map = getRequestMap();
        showLoading(getResources().getString(R.string.wait_handover));
        map.put("assignee",persons);
        map.put("operationType",OperationType.HANDOVER.getValue()+"");
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String object) {
                // Success ends the screen through delayFinish with the hand-over message; failure
                // keeps it open and shows the server message.
                delayFinish(getString(R.string.handover_data_ok));
            }
        });
    }
	/**
     * 提交
     */
    private void commitOperate(String persons) {
        // Sends the picked assignee plus the permit person and permit time, converted the same way
        // as in saveData.
        Map<String,String> map = getRequestMap();
        showLoading(getResources().getString(R.string.wait_commit));
        map.put("assignee",persons);
        map.put("permitPersonSign",permitPersonSign.getText().toString());
        map.put("permitTime",Utils.getMillisFromYYMMDDHHmm(permitTime.getText().toString())+"");
        map.put("operationType",OperationType.COMMIT.getValue()+"");
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String object) {
                delayFinish(getString(R.string.commit_data_ok));
            }
        });
    }

    /**
     * Builds the fields shared by save, hand-over and commit. The process instance id goes under
     * both processInsId and procInsId, and businessKey under both businessKey and wtId. Hand-over
     * and commit overwrite the assignee put here.
     */
    private Map getRequestMap(){
        Map<String,String> map = new HashMap<>();
        map.put("token710", LocalData.getInstance().getLoginToken());
        map.put("businessKey",businessKey);
        map.put("wtId",businessKey);
        map.put("sId",sId);
        map.put("language_code",Utils.getConfigLanguge(this));
        map.put("taskId",taskId);
        // The remark text is read when the request is built, so edits made after loading are sent.
        map.put("otherJob",remark_edit.getText().toString());
        // Before the ticket loads, empty strings keep the assignee and process id keys present in
        // the request.
        if(mWorkTicketOne != null){
            map.put("assignee",mWorkTicketOne.getAssignee());
            map.put("processInsId",mWorkTicketOne.getProcInsId());
            map.put("procInsId",mWorkTicketOne.getProcInsId());
        }else{
            map.put("assignee","");
            map.put("processInsId","");
            map.put("procInsId","");
        }

        return map;
    }

    /**
     * 获取工作票附件大小
     */
    private void requestAttachmentSize() {
        // Asks for the size of the attachment of the ticket identified by businessKey.
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("ticketType", "2");
        mParams.put("id",businessKey);
        OkHttpManager.getInstance().ticketPost("appTicket/getAttachFileSize", mParams, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String object) {
                BaseTicketBean baseTicketBean = GsonUtil.gsonToBean(object, BaseTicketBean.class);
                // A null parse leaves the link unclickable and the size at 0.
                if (baseTicketBean != null) {
                    download_file.setOnClickListener(WorkTicketOneActivity9.this);
                    // The cast expects data to hold a Double; longValue drops the fraction, so
                    // 2048.0 becomes 2048 and 10.7 becomes 10.
                    mAttachmenSize = ((Double) baseTicketBean.getData()).longValue();
                }
            }
        });
    }

}

/*
 * Drives the work-end step of a type-one work ticket. It loads the ticket from the server, shows
 * its details, safety lists and earlier signatures, and collects the completion fields before
 * saving, handing over or committing. requestData reads the task identifiers from the incoming
 * bundle and posts getTicketOne; the parsed WorkTicketOne is kept in mWorkTicketOne and drawn by
 * initDataView. Save, handover and commit each start from getRequestMap, add their own fields and
 * post handleTicketOne with a different operation type. Handover and commit first open a person
 * picker, and onActivityResult routes the chosen person back by request code.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
 * 一种票(工作票) 工作终结页面
 */
public class WorkTicketOneActivity15 extends BaseActivity implements View.OnClickListener {
    /**
     * onActivityResult uses these two codes to tell which button opened the person picker; they
     * only need to differ from each other.
     */
    private static final int REQUEST_CODE_COMMIT = 1151;//提交操作
    private static final int REQUEST_CODE_HANDOVER = 1152;//移交操作
    /**
     * Fixed step number for this screen. It picks the title from WORK_TICKET_ONE_STEP and tells
     * the scroller which step to mark.
     */
    private int currentStep = 10;
    /**
     * findView does not bind this view; the scroller callback in setWorkTicketScrollView hands it
     * over, and initDataView later writes the ticket's creation time into it.
     */
    private TextView creatTime;//创建时间
    private TextView permitTime;//许可时间
    private TextView tv_number_content;//编号
    private TextView countText;//计数textView
    private CheckEditText remark_edit;//备注
    private TextView tv_company_content;//工作单位
    private TextView tv_person_content;//工作成员
    private TextView tv_opreate_address_content;//工作地点
    private TextView tv_opreate_task;//工作任务
    private TextView tvStationContent;//工作站点
    private TextView tvChargeManContent;//工作负责人
    private TextView tv_planwork_time_content;//计划工作时间
    private TextView download_file;//附件下载
    private ExpandLayout mExpandLayout;//展开布局
    private NoScrollListView workDetailList1;//工作票工作内容一览表-安全措施部分1
    private NoScrollListView workDetailList2;//工作票工作内容一览表-安全措施部分2
    private NoScrollListView workDetailList3;//工作票工作内容一览表-安全措施部分3
    private NoScrollListView workCheckList;//专业危险及预控措施
    private TextView signPersonSign;
    private TextView signPersonSignTime;
    private TextView recWktChargeSign;
    private TextView recvTime;
    private TextView guardAddrJob;
    private TextView contPersonSign;
    private TextView onDutyPersionSign;
    private TextView onDutyChargeSign;
    private TextView maintenancePersonSignTime;
    private TextView maintenancePersonSign;
    private TextView ackWktChargeSign;
    private TextView permitPersonSign;
    private TextView delayChargePersonSign;
    private TextView delayPermitPersonSign;
    private CheckEditText changeClassStaffList;//变更工作班人员
    private CheckEditText classStaffSign;//工作班人员签名
    private LinearLayout llDownloadProgress;//附件下载进度条
    private TextView infoCountText;//变更人员计数textView
    private CheckEditText workDoneTime;//工作完成时间
    private CheckEditText workDoneChargePersonSign;
    private ImageView sign_img;//签名
    private ImageView sign_img2;//签名
    private TextView changeSignPersonSignTime;
    private TextView newChargePersion;//新负责人
    private TextView changeSignPersonSign;
    private TextView changeClassChargeSign;
    private TextView delayTimeSs;
    private TextView tvExpand;//展开/收起
    private LinearLayout ll_delay_charge_persion;//工作延期
    private LinearLayout ll_change_charge_persion;//变更负责人
    /**
     * These are set only in requestData, from the incoming bundle. businessKey also serves as the
     * ticket id: it is sent as wtId and as the attachment id.
     */
    String taskId, businessKey, procInSd, sId, sName;//传递过来的参数
    /**
     * Stays 0 until getAttachFileSize succeeds. It is then passed to downloadFileOperate together
     * with apxName.
     */
    private long mAttachmenSize = 0;//附件大小
    private String apxName;//附件名字
    /**
     * Null until getTicketOne succeeds. While it is null, getRequestMap sends empty strings for
     * assignee and the process instance ids.
     */
    private WorkTicketOne mWorkTicketOne;
    private CustomDatePicker mCustomDatePicker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiexin_workticketone15);
    }

    @Override
    protected void findView(View view) {
        // Many rows reuse one item layout that holds text_name and text_name_title. So each value
        // view is looked up inside its row container, and that row's title is set from a string
        // resource.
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
        // Links the remark field to its character counter view.
        remark_edit.setCountTextView(countText);

        workCheckList = (NoScrollListView) $(R.id.work_check_list);

        // The sign row holds both the editable name field and the sign_img button that fills it in
        // initEvent.
        classStaffSign = (CheckEditText) $(R.id.ll_sign).findViewById(R.id.sign_edit);
        TextView signText = (TextView) $(R.id.ll_sign).findViewById(R.id.sign_text);
        signText.setText(getString(R.string.class_staff_sign));

        changeClassStaffList = (CheckEditText) $(R.id.ll_info).findViewById(R.id.info_edit);
        // The length filter caps typing at 250 characters, and setContentLength is also given 250.
        // Keep the two limits equal so the counter and the filter agree.
        changeClassStaffList.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
        TextView infoText = (TextView) $(R.id.ll_info).findViewById(R.id.info_text);
        infoText.setText(getString(R.string.change_class_staff_list));
        infoCountText = (TextView) $(R.id.ll_info).findViewById(R.id.info_count_tv);
        changeClassStaffList.setCountTextView(infoCountText);
        changeClassStaffList.setContentLength(250);

        sign_img = (ImageView) $(R.id.ll_sign).findViewById(R.id.sign_img);
        signPersonSign = (TextView) $(R.id.ll_text3).findViewById(R.id.text_name);
        TextView textName = (TextView) $(R.id.ll_text3).findViewById(R.id.text_name_title);
        textName.setText(getString(R.string.sign_person_sign));
        signPersonSignTime = (TextView) $(R.id.ll_text4).findViewById(R.id.text_name);
        TextView textSignTime = (TextView) $(R.id.ll_text4).findViewById(R.id.text_name_title);
        textSignTime.setText(getString(R.string.sign_person_sign_time));
        recWktChargeSign = (TextView) $(R.id.ll_text5).findViewById(R.id.text_name);
        TextView tvPersionSign = (TextView) $(R.id.ll_text5).findViewById(R.id.text_name_title);
        tvPersionSign.setText(getString(R.string.recWkt_charge_sign));
        recvTime = (TextView) $(R.id.ll_text6).findViewById(R.id.text_name);
        TextView tvItemTime = (TextView) $(R.id.ll_text6).findViewById(R.id.text_name_title);
        tvItemTime.setText(getString(R.string.recv_time));
        // This wrapped-text row only gets its value view bound; its title is not set here.
        guardAddrJob = (TextView) $(R.id.ll_wraptext).findViewById(R.id.text_name);
        contPersonSign = (TextView) $(R.id.ll_text8).findViewById(R.id.text_name);
        TextView tvOnDutyPersion = (TextView) $(R.id.ll_text8).findViewById(R.id.text_name_title);
        tvOnDutyPersion.setText(getString(R.string.cont_person_sign));
        onDutyPersionSign = (TextView) $(R.id.ll_text7).findViewById(R.id.text_name);
        TextView tvOnDutyChargePersion = (TextView) $(R.id.ll_text7).findViewById(R.id.text_name_title);
        tvOnDutyChargePersion.setText(getString(R.string.on_duty_charge_sign));
        onDutyChargeSign = (TextView) $(R.id.ll_text9).findViewById(R.id.text_name);
        TextView changeSignPersionSign = (TextView) $(R.id.ll_text9).findViewById(R.id.text_name_title);
        changeSignPersionSign.setText(getString(R.string.on_duty_charge_sign));
        maintenancePersonSignTime = (TextView) $(R.id.ll_text10).findViewById(R.id.text_name);
        TextView tvMaintenanceTime = (TextView) $(R.id.ll_text10).findViewById(R.id.text_name_title);
        tvMaintenanceTime.setText(getString(R.string.maintenance_person_sign_time));
        maintenancePersonSign = (TextView) $(R.id.ll_text11).findViewById(R.id.text_name);
        TextView tvMaintance = (TextView) $(R.id.ll_text11).findViewById(R.id.text_name_title);
        tvMaintance.setText(getString(R.string.maintenance_person_sign));
        ackWktChargeSign = (TextView) $(R.id.ll_text12).findViewById(R.id.text_name);
        TextView tvContent = (TextView) $(R.id.ll_text12).findViewById(R.id.text_name_title);
        tvContent.setText(getString(R.string.ackWkt_charge_sign));
        permitPersonSign = (TextView) $(R.id.ll_text13).findViewById(R.id.text_name);
        TextView tvPermitPersion = (TextView) $(R.id.ll_text13).findViewById(R.id.text_name_title);
        tvPermitPersion.setText(getString(R.string.permit_person_sign));
        permitTime = (TextView) $(R.id.permitTime);

        // initDataView shows or hides this whole block, so it must be bound before the ticket data
        // arrives.
        ll_change_charge_persion = (LinearLayout) $(R.id.ll_change_charge_persion);
        changeSignPersonSignTime = (TextView) $(R.id.ll_text14).findViewById(R.id.text_name);
        TextView chSignTime = (TextView) $(R.id.ll_text14).findViewById(R.id.text_name_title);
        chSignTime.setText(getString(R.string.change_sign_person_sign_time));
        newChargePersion = (TextView) $(R.id.ll_text15).findViewById(R.id.text_name);
        TextView chSign = (TextView) $(R.id.ll_text15).findViewById(R.id.text_name_title);
        chSign.setText(getString(R.string.new_charge_persion));
        changeSignPersonSign = (TextView) $(R.id.ll_text16).findViewById(R.id.text_name);
        TextView choSignTime = (TextView) $(R.id.ll_text16).findViewById(R.id.text_name_title);
        choSignTime.setText(getString(R.string.sign_person_sign));
        changeClassChargeSign = (TextView) $(R.id.ll_text17).findViewById(R.id.text_name);
        TextView chanSign = (TextView) $(R.id.ll_text17).findViewById(R.id.text_name_title);
        chanSign.setText(getString(R.string.permit_person_sign));

        // initDataView toggles the visibility of this delay block in the same way as the
        // change-of-charge block.
        ll_delay_charge_persion = (LinearLayout) $(R.id.ll_delay_charge_persion);
        delayTimeSs = (TextView) $(R.id.ll_text18).findViewById(R.id.text_name);
        TextView delayTime = (TextView) $(R.id.ll_text18).findViewById(R.id.text_name_title);
        delayTime.setText(getString(R.string.delay_time_ss));
        delayChargePersonSign = (TextView) $(R.id.ll_text19).findViewById(R.id.text_name);
        TextView delayPersonSign = (TextView) $(R.id.ll_text19).findViewById(R.id.text_name_title);
        delayPersonSign.setText(getString(R.string.maintenance_person_sign));
        delayPermitPersonSign = (TextView) $(R.id.ll_text20).findViewById(R.id.text_name);
        TextView delayPermitSign = (TextView) $(R.id.ll_text20).findViewById(R.id.text_name_title);
        delayPermitSign.setText(getString(R.string.ackWkt_charge_sign));

        // Tapping workDoneTime opens the date picker; initEvent adds the click listener and
        // onClick handles time_edit.
        workDoneTime = (CheckEditText) $(R.id.ll_time).findViewById(R.id.time_edit);
        TextView timeText = (TextView) $(R.id.ll_time).findViewById(R.id.time_text);
        timeText.setText(getString(R.string.work_done_time));
        workDoneChargePersonSign = (CheckEditText) $(R.id.ll_sign2).findViewById(R.id.sign_edit);
        TextView signText2 = (TextView) $(R.id.ll_sign2).findViewById(R.id.sign_text);
        signText2.setText(getString(R.string.ackWkt_charge_sign));
        sign_img2 = (ImageView) $(R.id.ll_sign2).findViewById(R.id.sign_img);
        // Runs after every view above is bound, because initEvent attaches listeners to
        // workDoneTime, sign_img, sign_img2 and tvExpand.
        initEvent();
        initDatePicker();
    }

    private void initEvent() {
        // download_file is not registered here. It becomes clickable only after
        // requestAttachmentSize succeeds.
        $(R.id.tv_operate_1).setOnClickListener(this);
        $(R.id.tv_operate_2).setOnClickListener(this);
        workDoneTime.setOnClickListener(this);
        sign_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills the class staff sign field with the logged-in user's real name, replacing
                // anything already typed.
                classStaffSign.setText(LocalData.getInstance().getUserRealName());
            }
        });
        sign_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same for the work-done charge person sign field.
                workDoneChargePersonSign.setText(LocalData.getInstance().getUserRealName());
            }
        });
        tvExpand.setOnClickListener(this);
        // Starts the layout expanded. onClick then switches tvExpand between its two labels and
        // arrows.
        mExpandLayout.initExpand(true);
        // Array index is currentStep - 1. With a step of 10, the title is element 9 of
        // WORK_TICKET_ONE_STEP.
        setTitleMid(Constant.WORK_TICKET_ONE_STEP[currentStep - 1]);
    }

    @Override
    protected void requestData(Bundle savedInstanceState) {
        // With a null bundle the identifiers stay null and no request is sent, so the screen stays
        // empty.
        if (savedInstanceState == null) {
            return;
        }
        taskId = savedInstanceState.getString("taskId");
        businessKey = savedInstanceState.getString("businessKey");
        procInSd = savedInstanceState.getString("procInSd");
        sId = savedInstanceState.getString("sId");
        // The station name comes from the bundle under the key "stationName", and initDataView
        // shows it in tvStationContent.
        sName = savedInstanceState.getString("stationName");
        requestInitData();
    }

    private void requestInitData() {
        // The load request carries the login token, businessKey as wtId, the station id and the
        // configured language.
        Map<String, String> map = new HashMap<>();
        map.put("token710", LocalData.getInstance().getLoginToken());
        map.put("wtId", businessKey);
        map.put("sId", sId);
        map.put("language_code", Utils.getConfigLanguge(this));
        // The loading indicator is dismissed in both callbacks below.
        showLoading();
        OkHttpManager.getInstance().ticketPost("appTicket/getTicketOne", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String result) {
                dismissLoadingDelay();
                // If parsing yields null, initDataView draws nothing because it checks
                // mWorkTicketOne first.
                mWorkTicketOne = GsonUtil.gsonToBean(result, WorkTicketOne.class);
                initDataView();
            }
        });
    }

    private void initDataView() {
        if (mWorkTicketOne != null) {
            tv_number_content.setText(mWorkTicketOne.getWtCode());
            tv_company_content.setText(mWorkTicketOne.getWtUnit());
            tv_person_content.setText(mWorkTicketOne.getWtMember());
            tv_opreate_address_content.setText(mWorkTicketOne.getDeviceName());
            tvStationContent.setText(sName);
            tvChargeManContent.setText(mWorkTicketOne.getChargeMan());
            // Both plan times go through the same formatter and are joined as "start 至 end".
            tv_planwork_time_content.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanStime())
                    + " 至 " + Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanEtime()));
            tv_opreate_task.setText(mWorkTicketOne.getWtTask());
            creatTime.setText(TimeFormatUtils.creatTimeFormat(mWorkTicketOne.getCreateTime()));

            // Four lists are filled here. The danger-and-precaution list uses NoticeInfoAdapter
            // with false. Safety item lists A0, A1 and A2 use OneTicketAdapter with true. Each
            // adapter gets its own title constant.
            NoticeInfoAdapter noticeInfoAdapter = new NoticeInfoAdapter(this,
                    mWorkTicketOne.getDangerAndPrecaution(), false, Constant.DANGER_AND_PRECAUTION_TITLE);
            OneTicketAdapter oneTicketAdapter1 = new OneTicketAdapter(this, mWorkTicketOne.getSafeItemList_A0(), true,
                    Constant.SAFE_TITLE_DATA_ONE_1);
            OneTicketAdapter oneTicketAdapter2 = new OneTicketAdapter(this, mWorkTicketOne.getSafeItemList_A1(), true,
                    Constant.SAFE_TITLE_DATA_ONE_2);
            OneTicketAdapter oneTicketAdapter3 = new OneTicketAdapter(this, mWorkTicketOne.getSafeItemList_A2(), true,
                    Constant.SAFE_TITLE_DATA_ONE_3);
            workDetailList1.setAdapter(oneTicketAdapter1);
            workDetailList2.setAdapter(oneTicketAdapter2);
            workDetailList3.setAdapter(oneTicketAdapter3);
            workCheckList.setAdapter(noticeInfoAdapter);
            // Server values overwrite an editable field only when they are non-empty. A blank
            // server value leaves the field as it is.
            if (!TextUtils.isEmpty(mWorkTicketOne.getOtherJob())) {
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
            permitPersonSign.setText(mWorkTicketOne.getPermitPersonSign());
            // The permit time is embedded inside a fixed Chinese sentence rather than shown on its
            // own.
            permitTime.setText("上述安全措施已全部执行，核对无误，自" + Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPermitTime()) + "许可开始工作");
            //变更负责人
            if (!TextUtils.isEmpty(mWorkTicketOne.getChangeSignPersonSign())
                    && !TextUtils.isEmpty(mWorkTicketOne.getChangeClassChargeSign())) {
                // This block is visible only when both the change signer sign and the change class
                // charge sign are non-empty. A ticket that has only a new charge person stays
                // hidden.
                ll_change_charge_persion.setVisibility(View.VISIBLE);
                changeSignPersonSignTime.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getChangeSignPersonSignTime()));
                newChargePersion.setText(mWorkTicketOne.getNewChargePersion());
                changeSignPersonSign.setText(mWorkTicketOne.getChangeSignPersonSign());
                changeClassChargeSign.setText(mWorkTicketOne.getChangeClassChargeSign());
            } else {
                ll_change_charge_persion.setVisibility(View.GONE);
            }
            //工作延期
            if (!TextUtils.isEmpty(mWorkTicketOne.getDelayChargePersonSign())
                    && !TextUtils.isEmpty(mWorkTicketOne.getDelayPermitPersonSign())) {
                // The delay block is visible only when both the delay charge sign and the delay
                // permit sign are non-empty; otherwise it is GONE.
                ll_delay_charge_persion.setVisibility(View.VISIBLE);
                delayTimeSs.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getDelayTimeSs()));
                delayChargePersonSign.setText(mWorkTicketOne.getDelayChargePersonSign());
                delayPermitPersonSign.setText(mWorkTicketOne.getDelayPermitPersonSign());
            } else {
                ll_delay_charge_persion.setVisibility(View.GONE);
            }
            //附件
            if (!TextUtils.isEmpty(mWorkTicketOne.getApxPath())) {
                // A non-empty attachment path starts the size request, colours the link blue and
                // swaps its icon. apxName is stored for the later download call.
                requestAttachmentSize();//获取附件大小
                download_file.setTextColor(Color.parseColor("#1d76d4"));//字体变成蓝色
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.attachmenticon_bule);
                download_file.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                apxName = mWorkTicketOne.getApxName();
            }
            // The work-done time is formatted twice. The field is filled only when the formatted
            // text is non-empty.
            if (!TextUtils.isEmpty(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getWorkDoneTime()))) {
                workDoneTime.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getWorkDoneTime()));
            }
            if (!TextUtils.isEmpty(mWorkTicketOne.getWorkDoneChargePersonSign())) {
                workDoneChargePersonSign.setText(mWorkTicketOne.getWorkDoneChargePersonSign());
            }
            if (!TextUtils.isEmpty(mWorkTicketOne.getClassStaffSign())) {
                classStaffSign.setText(mWorkTicketOne.getClassStaffSign());
            }
            if (!TextUtils.isEmpty(mWorkTicketOne.getChangeClassStaffList())) {
                changeClassStaffList.setText(mWorkTicketOne.getChangeClassStaffList());
            }
        }
    }

    private void initDatePicker() {
        // The picker writes its chosen text straight into workDoneTime. Save and commit parse that
        // text back with getMillisFromYYMMDDHHmm, so the picker's format and that parser must
        // match.
        mCustomDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time, int index) { // 回调接口，获得选中的时间
                workDoneTime.setText(time);
            }
        }, "2000-01-01 00:00", null);
        mCustomDatePicker.showSpecificTime(true); // 显示时和分
        mCustomDatePicker.setIsLoop(true); // 允许循环滚动
    }

    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView workTicketScrollView) {
        // Passes the step names and currentStep to the scroller. Its ShowFirstTime callback is the
        // only place creatTime is assigned.
        workTicketScrollView.setTicketDate(Constant.WORK_TICKET_ONE_STEP, currentStep, new WorkTicketScrollerView.ShowFirstTime() {
            @Override
            public void showFirstTime(TextView textView) {
                creatTime = textView;
            }
        }, null, Constant.getFlowPathViewWidthOne(this));
    }
//保存
    @Override
    protected void saveData() {
        // Checks the same five fields that the commit button checks. If the check reports empty
        // data, nothing is sent.
        boolean isTagsEmpty = isEmptyData(2, new CheckEditText[]{remark_edit, changeClassStaffList, classStaffSign,
                workDoneTime, workDoneChargePersonSign});
        if (isTagsEmpty) {
            return;
        }
        // The common map from getRequestMap already holds the identifiers and otherJob; the
        // completion fields are added below.
        Map map = getRequestMap();
        showLoading(getResources().getString(R.string.wait_save));
        // The picker text is converted to epoch milliseconds and appended to "" to send it as a
        // decimal string.
        map.put("workDoneTime", Utils.getMillisFromYYMMDDHHmm(workDoneTime.getText().toString()) + "");
        map.put("workDoneChargePersonSign", workDoneChargePersonSign.getText().toString());
        map.put("classStaffSign", classStaffSign.getText().toString());
        map.put("changeClassStaffList", changeClassStaffList.getText().toString());
        // Sent to the same handleTicketOne endpoint as handover and commit; only this operation
        // type marks the request as a save.
        map.put("operationType", OperationType.SAVE.getValue() + "");
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String msg) {
                dismissLoadingDelay();
                showShortToast(msg);
            }

            @Override
            protected void onSuccess(String result) {
                dismissLoadingDelay();
                showShortToast(getString(R.string.save_data_ok));
                // Save closes the screen right after its toast. Handover and commit use
                // delayFinish instead.
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_operate_1://移交
                // Handover goes straight to the person picker with role key "endChargeConfirm" and
                // does not validate the form.
                selectPersonForReslut(REQUEST_CODE_HANDOVER,sId,"endChargeConfirm",true);
                break;
            case R.id.tv_operate_2://提交
                // Commit validates the same five fields as saveData before it opens the picker
                // with role key "chargeManConfirm".
                boolean isTagsEmpty = isEmptyData(2, new CheckEditText[]{remark_edit, changeClassStaffList,
                        classStaffSign, workDoneTime, workDoneChargePersonSign});
                if (isTagsEmpty) {
                    return;
                }
                selectPersonForReslut(REQUEST_CODE_COMMIT, sId, "chargeManConfirm", false);
                break;
            case R.id.time_edit:
                // Opens the picker with the current time preselected and the same lower bound of
                // 2000-01-01 00:00 as initDatePicker.
                mCustomDatePicker.show(Utils.getFormatTimeYYMMDDHHmm2(System.currentTimeMillis()),
                        0, "2000-01-01 00:00", null, true);
                break;
            case R.id.download_file:
                // This case is reached only after requestAttachmentSize has registered the
                // listener, which also means mAttachmenSize is already set.
                downloadFileOperate(apxName, mAttachmenSize, businessKey, download_file, llDownloadProgress);
                break;
            case R.id.tv_Expand:
                // The layout is toggled first, and its new state is read afterwards to choose the
                // label and arrow.
                mExpandLayout.toggleExpand();
                if (mExpandLayout.isExpand()) {
                    tvExpand.setText("收起");
                    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.drop_up_arrow);
                    tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    tvExpand.setText("展开");
                    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.drop_down_arrow);
                    tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
                break;

            default:
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code PersonChooseActivity.RESULT_CODE goes on to handover or commit. Any
        // other result, including a cancelled picker (RESULT_CANCELED is 0), leaves the ticket as
        // it is.
        if (resultCode == PersonChooseActivity.RESULT_CODE) {
            // The assignee id is the picked person and site joined by a slash. For example, "u1"
            // and "s2" give "u1/s2".
            String handleId = data.getStringExtra("person") + "/"
                    + data.getStringExtra("userregistesite");
            // The request code decides whether the chosen person receives a handover or a commit.
            if (requestCode == REQUEST_CODE_HANDOVER) {
                handOverOperate(handleId);
            } else if (requestCode == REQUEST_CODE_COMMIT) {
                commitOperate(handleId);
            }
        }
    }
//移交
    private void handOverOperate(String personData) {
        Map map = getRequestMap();
        showLoading(getResources().getString(R.string.wait_handover));
        // Because put replaces an existing key, this assignee overwrites the one getRequestMap
        // copied from the ticket.
        map.put("assignee", personData);
        // Handover sends only the common fields and the new assignee. The completion fields typed
        // on this screen are not included.
        map.put("operationType", OperationType.HANDOVER.getValue() + "");
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                delayFinish(getString(R.string.handover_data_ok));
            }
        });
    }

//提交
    private void commitOperate(String personData) {
        Map map = getRequestMap();
        showLoading(getResources().getString(R.string.wait_commit));
        map.put("assignee", personData);
        // Commit sends the same completion fields as saveData, plus the chosen assignee, with the
        // COMMIT operation type.
        map.put("workDoneTime", Utils.getMillisFromYYMMDDHHmm(workDoneTime.getText().toString()) + "");
        map.put("workDoneChargePersonSign", workDoneChargePersonSign.getText().toString());
        map.put("classStaffSign",classStaffSign.getText().toString());
        map.put("changeClassStaffList", changeClassStaffList.getText().toString());
        map.put("operationType", OperationType.COMMIT.getValue() + "");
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
    private Map getRequestMap() {
        // Every handleTicketOne call starts from this map.
        Map<String, String> map = new HashMap<>();
        map.put("token710", LocalData.getInstance().getLoginToken());
        // businessKey is sent under both businessKey and wtId. The process instance id is likewise
        // sent under both processInsId and procInsId.
        map.put("businessKey", businessKey);
        map.put("wtId", businessKey);
        map.put("sId", sId);
        map.put("language_code",Utils.getConfigLanguge(this));
        map.put("taskId", taskId);
        // The remark text is sent as otherJob on every save, handover and commit.
        map.put("otherJob", remark_edit.getText().toString());
        // Before the ticket has loaded, these three keys are still present but hold empty strings.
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
     * 获取附件大小
     */
    private void requestAttachmentSize() {
        HashMap<String, String> requestParam = new HashMap<String, String>();
        // Unlike the other requests, this one sends no token or language; it carries only the
        // fixed ticketType value and businessKey as id.
        requestParam.put("ticketType", "2");
        requestParam.put("id", businessKey);// 工作票Id
        OkHttpManager
                .getInstance()
                .ticketPost("appTicket/getAttachFileSize", requestParam, new BaseCallBack() {

                    @Override
                    protected void onFailure(String retCode, String message) {
                        // On failure only a toast is shown; no loading indicator was started, and
                        // the attachment link stays unclickable.
                        showShortToast(message);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        BaseTicketBean baseTicketInfo = GsonUtil.gsonToBean(response, BaseTicketBean.class);
                        if (baseTicketInfo != null) {
                            // 获取附件成功后，附件才可以点击
                            download_file.setOnClickListener(WorkTicketOneActivity15.this);
                            // The response's data is read as a Double and truncated to a long. For
                            // example, 2048.0 becomes 2048, and any fractional part is dropped.
                            mAttachmenSize = ((Double) baseTicketInfo.getData()).longValue();
                        }
                    }
                });
    }
}

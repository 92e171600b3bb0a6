/*
 * Shows and processes step 7 of a work ticket. The ticket is loaded from appTicket/getTicketOne
 * using the businessKey and sId taken from the launch bundle. The screen fills read-only fields
 * and four lists, and lets the user enter a maintenance-person signature and time and pick a
 * permit person and a charge person through PersonChooseActivity. Save, send back, hand over and
 * commit all post to appTicket/handleTicketOne, using a shared map from getRequestMap plus an
 * operationType. mWorkTicketOne, the two assignee strings and the two picker positions are state
 * shared between the load, onActivityResult and these requests. When the ticket has an attachment
 * path, a second request fetches its size, and only then does the download link take clicks.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CommomConfirmDialog;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CustomDatePicker;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.ExpandLayout;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.NoScrollListView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.WorkTicketScrollerView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1.bean.WorkTicketOne;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.adapter.NoticeInfoAdapter;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.entity.PmsWtsafeStepT;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.ui.PersonChooseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkTicketOneActivity7 extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes let onActivityResult tell which picker returned. The permit and charge codes
     * only store a choice, while the handover code starts a handover request at once.
     */
    private static final int REQUEST_CODE_PERMIT = 1071;
    private static final int REQUEST_CODE_CHARGE = 1072;
    private static final int REQUEST_CODE_HANDOVER = 1073;
    // 工单步骤
    private int currentStep = 7;
    /**
     * Not looked up in findView. It is the TextView handed back by the progress view callback in
     * setWorkTicketScrollView, and initDataView writes the formatted creation time into it.
     */
    private TextView creatTime;

    private TextView classStaffSign;
    private TextView changeClassStaffList;
    private NoScrollListView workCheckList;
    private TextView tv_company_content;
    private TextView tv_person_content;
    private TextView tv_number_content;
    private TextView tv_opreate_address_content;
    private TextView tv_planwork_time_content;// 计划工作时间
    private NoScrollListView workDetailList1;
    private NoScrollListView workDetailList2;
    private NoScrollListView workDetailList3;
    private CheckEditText remark_edit;
    private TextView countText;
    private TextView signPersonSign;
    private TextView signPersonSignTime;
    private TextView recWktChargeSign;
    private TextView recvTime;
    private TextView guardAddrJob;
    private TextView contPersonSign;
    private TextView onDutyPersionSign;
    private TextView onDutyChargeSign;
    private CheckEditText maintenancePersonSign;
    private TextView tv_opreate_task;
    private CheckEditText maintenancePersonSignTime;
    private CheckEditText permitPerson;
    private CheckEditText ackWktCharge;
    private ImageView permitPerson_img;
    private ImageView ackWktCharge_img2;
    private ImageView sign_img;
    private CustomDatePicker mCustomDatePicker;

    private ExpandLayout mExpandLayout;
    private TextView tvExpand;
    private TextView download_file;
    private LinearLayout llDownloadProgress;
    private TextView tvStationContent;
    private TextView tvChargeManContent;
    /**
     * taskId, businessKey, sId and sName are copied from the launch bundle in requestData.
     * businessKey doubles as the ticket id (wtId) and as the attachment id in
     * requestAttachmentSize.
     */
    String taskId;
    String businessKey;
    String sId;
    String sName;

    /**
     * Built in onActivityResult as person/userregistesite/0/permitMan or .../chargeMan. They stay
     * null until a person is actually chosen, which is what the commit branch of onClick checks.
     */
    private String permitPersonAssignee;
    private String ackWktChargeAssignee;
    private WorkTicketOne mWorkTicketOne;
    /**
     * Stay -1 until a picker returns a position. The next time the same picker opens, the value is
     * passed back as its position extra.
     */
    private int permitPersonPosition = -1;
    private int ackWktChargePosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiexin_workticketone7);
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
        // Binds the counter view to the remark field, so the field can update it as the text
        // changes.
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

        guardAddrJob = (TextView) $(R.id.ll_wraptext).findViewById(R.id.text_name);

        contPersonSign = (TextView) $(R.id.ll_text8).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text8).findViewById(R.id.text_name_title)).setText(getString(R.string.cont_person_sign));

        onDutyPersionSign = (TextView) $(R.id.ll_text7).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text7).findViewById(R.id.text_name_title)).setText(getString(R.string.on_duty_charge_sign));

        onDutyChargeSign = (TextView) $(R.id.ll_text9).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text9).findViewById(R.id.text_name_title)).setText(getString(R.string.on_duty_charge_sign));

        maintenancePersonSign = (CheckEditText) $(R.id.ll_sign).findViewById(R.id.sign_edit);
        ((TextView) $(R.id.ll_sign).findViewById(R.id.sign_text)).setText(getString(R.string.maintenance_person_sign));
        sign_img = (ImageView) $(R.id.ll_sign).findViewById(R.id.sign_img);

        maintenancePersonSignTime = (CheckEditText) $(R.id.ll_time).findViewById(R.id.time_edit);
        ((TextView) $(R.id.ll_time).findViewById(R.id.time_text)).setText(getString(R.string.maintenance_person_sign_time));

        permitPerson = (CheckEditText) $(R.id.ll_selectperson).findViewById(R.id.selectperson_edit);
        ((TextView) $(R.id.ll_selectperson).findViewById(R.id.selectperson_text)).setText(getString(R.string.permit_person));
        permitPerson_img = (ImageView) $(R.id.ll_selectperson).findViewById(R.id.selectperson_img);

        ackWktCharge = (CheckEditText) $(R.id.ll_selectperson2).findViewById(R.id.selectperson_edit);
        ((TextView) $(R.id.ll_selectperson2).findViewById(R.id.selectperson_text)).setText(getString(R.string.ackWkt_charge));
        ackWktCharge_img2 = (ImageView) $(R.id.ll_selectperson2).findViewById(R.id.selectperson_img);

        // Runs after every view above is bound, because these two methods attach listeners to
        // sign_img, maintenancePersonSignTime and the picker icons.
        initEvent();
        initDatePicker();

    }


    /**
     * Wires the three operation buttons, the sign icon, the expand toggle and the time field to
     * onClick. The two person icons open the picker with task key examineCountersign and isCurrent
     * false. download_file is left without a listener here; requestAttachmentSize attaches it once
     * the size is known. The title is WORK_TICKET_ONE_STEP[currentStep - 1], which is index 6 for
     * step 7.
     */
    private void initEvent() {
        $(R.id.tv_operate_1).setOnClickListener(this);
        $(R.id.tv_operate_2).setOnClickListener(this);
        $(R.id.tv_operate_3).setOnClickListener(this);
        sign_img.setOnClickListener(this);
        permitPerson_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPersonForReslut(REQUEST_CODE_PERMIT, sId, "examineCountersign", false, permitPersonPosition);
            }
        });
        ackWktCharge_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPersonForReslut(REQUEST_CODE_CHARGE, sId, "examineCountersign", false, ackWktChargePosition);
            }
        });
        tvExpand.setOnClickListener(this);
        mExpandLayout.initExpand(true);
        maintenancePersonSignTime.setOnClickListener(this);
        setTitleMid(Constant.WORK_TICKET_ONE_STEP[currentStep - 1]);
    }

    /**
     * Opens PersonChooseActivity with the station id, task key, current-task flag, last position
     * and a fixed ticketType of workTicketOne_xx. The chosen person comes back through
     * onActivityResult under the same requestCode.
     */
    protected void selectPersonForReslut(int requestCode, String sId, String processInsState, boolean isCurrent, int position) {
        Intent intent = new Intent(this, PersonChooseActivity.class);
        intent.putExtra("sId", sId);
        intent.putExtra("current_task", isCurrent);
        intent.putExtra("taskDefKey", processInsState);
        intent.putExtra("position", position);
        intent.putExtra("ticketType", "workTicketOne_xx");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void requestData(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        taskId = bundle.getString("taskId");
        businessKey = bundle.getString("businessKey");
        bundle.getString("code");
        sId = bundle.getString("sId");
        sName = bundle.getString("stationName");
        requestInitData();
    }

    /**
     * On success the response is parsed into mWorkTicketOne and the views are filled. On failure
     * only a toast is shown and mWorkTicketOne stays null, so getRequestMap falls back to empty
     * assignee and process ids.
     */
    private void requestInitData() {
        Map<String, String> map = new HashMap<>();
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
                mWorkTicketOne = GsonUtil.gsonToBean(response, WorkTicketOne.class);
                initDataView();
            }
        });
    }

    /**
     * Blanks permitPersonSign on each item of the given list in place and returns that same list.
     * A null list passes straight through as null.
     */
    private List<PmsWtsafeStepT> setPmsWtsafeData(List<PmsWtsafeStepT> safeItem) {
        if (safeItem != null) {
            for (int i = 0; i < safeItem.size(); i++) {
                safeItem.get(i).setPermitPersonSign("");
            }
        }
        return safeItem;
    }

    /**
     * The whole fill is skipped when the parse produced no ticket, leaving the views as they were
     * laid out.
     */
    private void initDataView() {
        if (mWorkTicketOne != null) {
            tv_number_content.setText(mWorkTicketOne.getWtCode());
            tv_company_content.setText(mWorkTicketOne.getWtUnit());
            tv_person_content.setText(mWorkTicketOne.getWtMember());
            tv_opreate_address_content.setText(mWorkTicketOne.getDeviceName());
            tvStationContent.setText(sName);
            tvChargeManContent.setText(mWorkTicketOne.getChargeMan());
            // Start and end planned times are each formatted with the same helper and joined with
            // " 至 " into one line.
            tv_planwork_time_content.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanStime()) + " 至 " + Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanEtime()));
            tv_opreate_task.setText(mWorkTicketOne.getWtTask());//工作任务
            creatTime.setText(TimeFormatUtils.creatTimeFormat(mWorkTicketOne.getCreateTime()));// 创建申请
            // The danger-and-precaution list feeds workCheckList. The three safety item lists A0,
            // A1 and A2 feed workDetailList1 to workDetailList3, each with its own header
            // constant.
            NoticeInfoAdapter adapter = new NoticeInfoAdapter(this, mWorkTicketOne.getDangerAndPrecaution(),
                    true, Constant.DANGER_AND_PRECAUTION_TITLE);// 危害辩识 及停电措施
            OneTicketAdapter adapter1 = new OneTicketAdapter(this, mWorkTicketOne.getSafeItemList_A0(),
                    true, Constant.SAFE_TITLE_DATA_ONE_1);
            OneTicketAdapter adapter2 = new OneTicketAdapter(this, mWorkTicketOne.getSafeItemList_A1(),
                    true, Constant.SAFE_TITLE_DATA_ONE_2);
            OneTicketAdapter adapter3 = new OneTicketAdapter(this, mWorkTicketOne.getSafeItemList_A2(),
                    true, Constant.SAFE_TITLE_DATA_ONE_3);
            workDetailList1.setAdapter(adapter1);
            workDetailList2.setAdapter(adapter2);
            workDetailList3.setAdapter(adapter3);
            workCheckList.setAdapter(adapter);

            // Editable fields are only overwritten when the server value is non-empty. A blank
            // value therefore leaves whatever the field already holds.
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

            // With an attachment path present, the link is recoloured and given the attachment
            // icon, and apxName is kept for the download. It still takes no clicks until
            // requestAttachmentSize succeeds.
            if (!TextUtils.isEmpty(mWorkTicketOne.getApxPath())) {
                requestAttachmentSize();
                download_file.setTextColor(Color.parseColor("#1d76d4"));
                download_file.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.attachmenticon_bule), null, null, null);
                apxName = mWorkTicketOne.getApxName();
            }
            if (!TextUtils.isEmpty(mWorkTicketOne.getMaintenancePersonSign())) {
                maintenancePersonSign.setText(mWorkTicketOne.getMaintenancePersonSign());
            }
            // The raw time is formatted twice: once to test for an empty result and once to fill
            // the field.
            if (!TextUtils.isEmpty(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getMaintenancePersonSignTime()))) {
                maintenancePersonSignTime.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getMaintenancePersonSignTime()));
            }
            // These two fields receive only the display name. Their assignee fields stay null
            // until the user picks a person.
            if (!TextUtils.isEmpty(mWorkTicketOne.getPermitPersonSign())) {
                permitPerson.setText(mWorkTicketOne.getPermitPersonSign());
            }
            if (!TextUtils.isEmpty(mWorkTicketOne.getAckWktChargeSign())) {
                ackWktCharge.setText(mWorkTicketOne.getAckWktChargeSign());
            }
        }
    }

    /**
     * The handler writes the picked time string straight into maintenancePersonSignTime. saveData
     * and commitOperate convert that text back to milliseconds with getMillisFromYYMMDDHHmm.
     */
    private void initDatePicker() {
        mCustomDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time, int resultStatus) {
                maintenancePersonSignTime.setText(time);
            }
        }, "2000-01-01 00:00", null);
        // 显示时和分
        mCustomDatePicker.showSpecificTime(true);
        // 允许循环滚动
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
        if (isEmptyData(1, new CheckEditText[]{remark_edit, maintenancePersonSignTime,
                maintenancePersonSign, ackWktCharge, permitPerson})) {
            return;
        }
        Map requestMap = getRequestMap();
        showLoading(getResources().getString(R.string.wait_save));
        requestMap.put("maintenancePersonSign", maintenancePersonSign.getText().toString());
        requestMap.put("maintenancePersonSignTime", "" + Utils.getMillisFromYYMMDDHHmm(maintenancePersonSignTime.getText().toString()));
        requestMap.put("operationType", "" + OperationType.SAVE.getValue());
        showLoading();
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne", requestMap, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                dismissLoadingDelay();
                showShortToast(getString(R.string.save_data_ok));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_file:
                // mAttachmenSize is 0 until requestAttachmentSize has stored the reported size.
                downloadFileOperate(apxName, mAttachmenSize, businessKey, download_file, llDownloadProgress);
                break;
            case R.id.sign_img:
                // Signing fills the field with the logged-in user's real name from LocalData.
                maintenancePersonSign.setText(LocalData.getInstance().getUserRealName());
                break;
            case R.id.time_edit:
                // Opens the picker at the current time, bounded from 2000-01-01 00:00 to
                // 2099-12-31 23:59.
                mCustomDatePicker.show(Utils.getFormatTimeYYMMDDHHmm2(System.currentTimeMillis()),
                        0, "2000-01-01 00:00", "2099-12-31 23:59",true);
                break;
            case R.id.tv_Expand:// 展开
                // The state is read after toggling, so an expanded layout shows 收起 with an up
                // arrow and a collapsed one shows 展开 with a down arrow.
                mExpandLayout.toggleExpand();
                if (mExpandLayout.isExpand()) {
                    tvExpand.setText("收起");
                    tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.drop_up_arrow), null);
                } else {
                    tvExpand.setText("展开");
                    tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.drop_down_arrow), null);
                }
                break;
            case R.id.tv_operate_1:// 退回

                sendBackConfirm();

                break;
            case R.id.tv_operate_2:
                // Handover uses task key leadManApproval with isCurrent true. Its result is not
                // stored; it triggers handOverOperate straight away.
                selectPersonForReslut(REQUEST_CODE_HANDOVER, sId, "leadManApproval", true);
                break;
            case R.id.tv_operate_3:// 提交
                // A name restored from the loaded ticket has no assignee, so it must be picked again.
                if (permitPersonAssignee == null) {
                    permitPerson.setText("");
                }
                if (ackWktChargeAssignee == null) {
                    ackWktCharge.setText("");
                }
                // Runs after the clearing above, so a restored name that was never re-picked now
                // counts as empty here.
                if (isEmptyData(1, new CheckEditText[]{remark_edit, maintenancePersonSignTime,
                        maintenancePersonSign, ackWktCharge, permitPerson})) {
                    return;
                }
                commitOperate();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is dismissed on either answer. sendBackOperate runs only when confirm is true.
     */
    private void sendBackConfirm() {
        new CommomConfirmDialog(WorkTicketOneActivity7.this, getString(R.string.optrete_ticket_sendback_confirm_top),
            getString(R.string.optrete_ticket_sendback_confirm_bottom), new CommomConfirmDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    sendBackOperate();
                }
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code PersonChooseActivity.RESULT_CODE is acted on. Any other result,
        // including a cancel, leaves the current selections unchanged.
        if (resultCode == PersonChooseActivity.RESULT_CODE) {
            // The extras person, name and userregistesite come from the picker. position falls
            // back to -1 when absent.
            String person = data.getStringExtra("person");
            String name = data.getStringExtra("name");
            String userregistesite = data.getStringExtra("userregistesite");
            int position = -1;
            if (data.hasExtra("position")) {
                position = data.getIntExtra("position", -1);
            }
            // For example, person u1 at site s1 gives u1/s1. The permit branch then stores
            // u1/s1/0/permitMan and the charge branch stores u1/s1/0/chargeMan.
            String assignee = person + "/" + userregistesite;
            switch (requestCode) {
                case REQUEST_CODE_PERMIT:
                    permitPerson.setText(name);
                    permitPersonAssignee = assignee + "/" + 0 + "/" + "permitMan";
                    permitPersonPosition = position;
                    break;
                case REQUEST_CODE_CHARGE:
                    ackWktCharge.setText(name);
                    ackWktChargeAssignee = assignee + "/" + 0 + "/" + "chargeMan";
                    ackWktChargePosition = position;
                    break;
                case REQUEST_CODE_HANDOVER:
                    // The handover posts at once, with no confirmation dialog.
                    handOverOperate(assignee);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Before posting, the permit-person signature is blanked on every safety item, and each list
     * is sent as JSON under safeItemA0 to safeItemA2. This changes the lists inside mWorkTicketOne
     * itself. With no loaded ticket those three keys are simply left out.
     */
    private void sendBackOperate() {
        Map requestMap = getRequestMap();
        showLoading(getResources().getString(R.string.wait_sendback));
        requestMap.put("operationType", "" + OperationType.SEND_BACK.getValue());
        if (mWorkTicketOne != null) {
            requestMap.put("safeItemA0", GsonUtil.gsonString(setPmsWtsafeData(mWorkTicketOne.getSafeItemList_A0())));
            requestMap.put("safeItemA1", GsonUtil.gsonString(setPmsWtsafeData(mWorkTicketOne.getSafeItemList_A1())));
            requestMap.put("safeItemA2", GsonUtil.gsonString(setPmsWtsafeData(mWorkTicketOne.getSafeItemList_A2())));
        }
        showLoading();
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne", requestMap, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                delayFinish(getString(R.string.sendback_data_ok));
            }
        });
    }

    /**
     * The picked assignee replaces the ticket's own assignee that getRequestMap put under the same
     * key, because HashMap.put overwrites.
     */
    private void handOverOperate(String assignee) {
        Map requestMap = getRequestMap();
        showLoading(getResources().getString(R.string.wait_handover));
        requestMap.put("assignee", assignee);
        requestMap.put("operationType", "" + OperationType.HANDOVER.getValue());
        showLoading();
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne", requestMap, new BaseCallBack() {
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

    /**
     * The assignee value is the charge person first, then the permit person, joined by a comma.
     * For example, c1/s1/0/chargeMan,p1/s1/0/permitMan. It replaces the ticket assignee from
     * getRequestMap.
     */
    private void commitOperate() {
        Map requestMap = getRequestMap();
        showLoading(getResources().getString(R.string.wait_commit));
        requestMap.put("assignee", ackWktChargeAssignee + "," + permitPersonAssignee);
        requestMap.put("maintenancePersonSign", maintenancePersonSign.getText().toString());
        requestMap.put("maintenancePersonSignTime", "" + Utils.getMillisFromYYMMDDHHmm(maintenancePersonSignTime.getText().toString()));
        requestMap.put("operationType", "" + OperationType.COMMIT.getValue());
        showLoading();
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne", requestMap, new BaseCallBack() {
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
     * Builds the fields every handleTicketOne call shares. businessKey goes under both businessKey
     * and wtId, the process instance id under both processInsId and procInsId, and the current
     * remark text as otherJob.
     */
    private Map getRequestMap() {
        Map map = new HashMap();
        map.put("token710", LocalData.getInstance().getLoginToken());
        map.put("businessKey", businessKey);
        map.put("wtId", businessKey);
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
     * apxName is set in initDataView when the ticket has an attachment. mAttachmenSize stays 0
     * until the size request succeeds.
     */
    private String apxName;
    private long mAttachmenSize = 0;

    /**
     * Asks for the attachment size with ticketType 2 and the ticket's businessKey as id. Only a
     * successful, non-null parse attaches the click listener to download_file. If the request
     * fails, the link keeps its colour but does nothing when tapped.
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
                BaseTicketBean b = GsonUtil.gsonToBean(response, BaseTicketBean.class);
                if (b != null) {
                    download_file.setOnClickListener(WorkTicketOneActivity7.this);
                    // The data field is read as a Double and truncated to a long, which is then
                    // passed to downloadFileOperate.
                    mAttachmenSize = ((Double) b.getData()).longValue();
                }
            }
        });
    }
}

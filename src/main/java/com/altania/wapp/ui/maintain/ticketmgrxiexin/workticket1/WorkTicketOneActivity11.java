/*
 * Shows one work ticket at a fixed step of its flow and lets the user fill in the delay time and
 * the delay sign before saving, submitting or handing it over. findView binds the views, then
 * wires the click listeners and the date picker. requestData reads the task and ticket keys from
 * the bundle and starts a POST that loads the ticket. On success, that POST stores the parsed
 * ticket and fills the read-only rows. Save, submit and hand-over all send the map built by
 * getRequestMap. Submit and hand-over first go through a person picker whose result comes back in
 * onActivityResult. The ticket object, the ticket key, the station id and the task id are the
 * state these requests share.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1;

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
 * 功能描述：工作票一
 */
public class WorkTicketOneActivity11 extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned only in the scroll view's first-time callback in setWorkTicketScrollView.
     * initDataView writes the formatted create time into it.
     */
    private TextView creatTime;
    private CheckEditText remark_edit;
    private TextView countText;
    /**
     * workCheckList shows the danger and precaution list. workDetailList1 to workDetailList3 show
     * the ticket's safety item lists A0, A1 and A2, in that order.
     */
    private NoScrollListView workCheckList, workDetailList1, workDetailList2, workDetailList3;
    private TextView tv_number_content, tv_company_content, tv_person_content, tv_opreate_address_content, tvStationContent,
            tvChargeManContent, tv_planwork_time_content, tv_opreate_task;

    /**
     * This field and the sign and time fields below it are read-only value views. Each takes its
     * text from the loaded ticket in initDataView.
     */
    private TextView classStaffSign;
    private TextView signPersonSign;
    private TextView signPersonSignTime;
    private TextView recWktChargeSign, recvTime, guardAddrJob, contPersonSign;
    private TextView onDutyPersionSign, onDutyChargeSign, maintenancePersonSignTime, maintenancePersonSign;
    private TextView ackWktChargeSign;
    private TextView permitPersonSign;
    private TextView permitTime;

    /**
     * Visible only when both the change sign person and the change class charge sign on the ticket
     * are non-empty. Otherwise it is hidden along with the four change rows.
     */
    private LinearLayout ll_change_charge_persion;
    private TextView changeClassStaffList;
    private TextView changeSignPersonSignTime, newChargePersion, changeSignPersonSign, changeClassChargeSign;

    /**
     * Tapping it fills delayChargePersonSign with the logged-in user's real name.
     */
    private ImageView sign_img;
    /**
     * Together with remark_edit, these are the editable inputs at this step. They are checked by
     * isEmptyData before save and submit. They are sent as delayTimeSs (converted to milliseconds)
     * and delayChargePersonSign.
     */
    private CheckEditText delayTimeSs, delayChargePersonSign;
    private ExpandLayout mExpandLayout;
    private TextView tvExpand, download_file;
    private final static int REQUEST_CODE_COMMIT = 1101;//提交到下一步
    private final static int REQUEST_CODE_HANDOVER = 1102;//移交

    /**
     * Used as a 1-based step number. The title reads WORK_TICKET_ONE_STEP[8], and the same value
     * is passed to the scroll view.
     */
    private int currentStep = 9;
    private CustomDatePicker mCustomDatePicker;
    private WorkTicketOne mWorkTicketOne;
    /**
     * Stays 0 until the attachment size request succeeds. It is then handed to
     * downloadFileOperate.
     */
    private long mAttachmenSize = 0;
    private LinearLayout llDownloadProgress;
    /**
     * Set only when the ticket has a non-empty attachment path, so it stays null for tickets
     * without one.
     */
    private String apxName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiexin_workticketone11);
    }

    @Override
    protected void findView(View view) {
        // Binds each view by id. Many rows reuse one included layout with a text_name value view
        // and a text_name_title label, so the value view is stored and the label is set from a
        // string resource.
        mExpandLayout = $(R.id.expandLayout);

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
        // Links the remark field to its counter view so the count shows beside the input.
        remark_edit.setCountTextView(countText);
        workCheckList = $(R.id.work_check_list);

        classStaffSign = $(R.id.ll_text).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text).findViewById(R.id.text_name_title)).setText(getString(R.string.class_staff_sign));

        changeClassStaffList = $(R.id.ll_text2).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text2).findViewById(R.id.text_name_title)).setText(getString(R.string.change_class_staff_list));

        signPersonSign = $(R.id.ll_text3).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text3).findViewById(R.id.text_name_title)).setText(getString(R.string.sign_person_sign));

        signPersonSignTime = $(R.id.ll_text4).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text4).findViewById(R.id.text_name_title)).setText(getString(R.string.sign_person_sign_time));

        recWktChargeSign = $(R.id.ll_text5).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text5).findViewById(R.id.text_name_title)).setText(getString(R.string.recWkt_charge_sign));

        recvTime = $(R.id.ll_text6).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text6).findViewById(R.id.text_name_title)).setText(getString(R.string.recv_time));

        // No title is set for this row, so the label comes from the layout itself.
        guardAddrJob = $(R.id.ll_wraptext).findViewById(R.id.text_name);

        contPersonSign = $(R.id.ll_text8).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text8).findViewById(R.id.text_name_title)).setText(getString(R.string.cont_person_sign));

        onDutyPersionSign = $(R.id.ll_text7).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text7).findViewById(R.id.text_name_title)).setText(getString(R.string.on_duty_charge_sign));

        onDutyChargeSign = $(R.id.ll_text9).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text9).findViewById(R.id.text_name_title)).setText(getString(R.string.on_duty_charge_sign));

        maintenancePersonSignTime = $(R.id.ll_text10).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text10).findViewById(R.id.text_name_title)).setText(getString(R.string.maintenance_person_sign_time));

        maintenancePersonSign = $(R.id.ll_text11).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text11).findViewById(R.id.text_name_title)).setText(getString(R.string.maintenance_person_sign));

        ackWktChargeSign = $(R.id.ll_text12).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text12).findViewById(R.id.text_name_title)).setText(getString(R.string.ackWkt_charge_sign));

        permitPersonSign = $(R.id.ll_text13).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text13).findViewById(R.id.text_name_title)).setText(getString(R.string.permit_person_sign));

        permitTime = $(R.id.permitTime);

        ll_change_charge_persion = $(R.id.ll_change_charge_persion);
        changeSignPersonSignTime = $(R.id.ll_text14).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text14).findViewById(R.id.text_name_title)).setText(getString(R.string.change_sign_person_sign_time));

        newChargePersion = $(R.id.ll_text15).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text15).findViewById(R.id.text_name_title)).setText(getString(R.string.new_charge_persion));

        changeSignPersonSign = $(R.id.ll_text16).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text16).findViewById(R.id.text_name_title)).setText(getString(R.string.sign_person_sign));

        changeClassChargeSign = $(R.id.ll_text17).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text17).findViewById(R.id.text_name_title)).setText(getString(R.string.permit_person_sign));

        // The ll_sign row holds an editable sign field and an image that fills it with the current
        // user's name.
        delayChargePersonSign = $(R.id.ll_sign).findViewById(R.id.sign_edit);
        ((TextView) $(R.id.ll_sign).findViewById(R.id.sign_text)).setText(getString(R.string.maintenance_person_sign));
        sign_img = $(R.id.ll_sign).findViewById(R.id.sign_img);

        // The ll_time row's edit field opens the date picker when tapped instead of being typed
        // into.
        delayTimeSs = $(R.id.ll_time).findViewById(R.id.time_edit);

        ((TextView) $(R.id.ll_time).findViewById(R.id.time_text)).setText(getString(R.string.delay_time_ss));
        ((TextView) $(R.id.ll_text18).findViewById(R.id.text_name_title)).setText(getString(R.string.ackWkt_charge_sign));

        // Must run after the views above are bound. initEvent attaches listeners to sign_img,
        // delayTimeSs and tvExpand, and the date picker's handler writes into delayTimeSs.
        initEvent();
        initDatePicker();
    }

    /**
     * Filled in requestData from the bundle. taskId is sent only by getRequestMap. businessKey is
     * sent as wtId in every ticket request and as the id in the attachment size request.
     */
    String taskId;
    String businessKey;
    /**
     * sId goes into every ticket request and the person picker. sName is only displayed in the
     * station row.
     */
    String sId, sName;

    @Override
    protected void requestData(Bundle savedInstanceState) {
        // With no bundle, no request is made and every value row stays empty.
        if (savedInstanceState == null) {
            return;
        }
        taskId = savedInstanceState.getString("taskId");
        businessKey = savedInstanceState.getString("businessKey");

        savedInstanceState.getString("code");
        sId = savedInstanceState.getString("sId");
        sName = savedInstanceState.getString("stationName");
        requestInitData();
    }

    /**
     * The download link gets no listener here. It is only registered after the attachment size
     * request succeeds, so taps do nothing before then.
     */
    private void initEvent() {
        $(R.id.tv_operate_1).setOnClickListener(this);
        $(R.id.tv_operate_2).setOnClickListener(this);
        sign_img.setOnClickListener(this);
        delayTimeSs.setOnClickListener(this);
        tvExpand.setOnClickListener(this);

        // The expandable section starts expanded. The tv_Expand handler toggles it from this
        // state.
        mExpandLayout.initExpand(true);
        setTitleMid(Constant.WORK_TICKET_ONE_STEP[currentStep - 1]);
    }

    /**
     * POSTs the login token, the ticket key as wtId, the station id and the language code to
     * appTicket/getTicketOne. Success parses the body into the ticket and fills the views. Failure
     * only shows the server message.
     */
    private void requestInitData() {
        Map<String, String> map = new HashMap<>();
        map.put("token710", LocalData.getInstance().getLoginToken());
        map.put("wtId", businessKey);
        map.put("sId", sId);
        map.put("language_code", Utils.getConfigLanguge(this));
        showLoading();
        OkHttpManager.getInstance().ticketPost("appTicket/getTicketOne",
                map, new BaseCallBack() {
                    @Override
                    protected void onFailure(String retCode, String message) {
                        dismissLoadingDelay();
                        showShortToast(message);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        dismissLoadingDelay();
                        // If parsing yields null, initDataView returns at once and the rows stay
                        // empty.
                        mWorkTicketOne = GsonUtil.gsonToBean(response, WorkTicketOne.class);
                        initDataView();
                    }
                });
    }

    private void initDataView() {
        if (mWorkTicketOne == null) {
            return;
        }
        tv_number_content.setText(mWorkTicketOne.getWtCode());
        tv_company_content.setText(mWorkTicketOne.getWtUnit());
        tv_person_content.setText(mWorkTicketOne.getWtMember());
        tv_opreate_address_content.setText(mWorkTicketOne.getDeviceName());
        tvStationContent.setText(this.sName);
        tvChargeManContent.setText(mWorkTicketOne.getChargeMan());
        // Both plan times use the same formatter and are joined by " 至 ", giving for example a
        // start time, then 至, then an end time on one line.
        tv_planwork_time_content.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanStime()) + " 至 " + Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanEtime()));
        tv_opreate_task.setText(mWorkTicketOne.getWtTask());
        // Relies on creatTime having been set by the scroll view callback before the load
        // completes.
        creatTime.setText(TimeFormatUtils.creatTimeFormat(mWorkTicketOne.getCreateTime()));

        // Each adapter gets the activity, its list from the ticket, true, and a title constant.
        // The three safety adapters differ only in their list and title.
        NoticeInfoAdapter noticeInfoAdapter = new NoticeInfoAdapter(this, mWorkTicketOne.getDangerAndPrecaution(), true, Constant.DANGER_AND_PRECAUTION_TITLE);//风险与保护措施
        OneTicketAdapter oneTicketAdapter1 = new OneTicketAdapter(this, mWorkTicketOne.getSafeItemList_A0(), true, Constant.SAFE_TITLE_DATA_ONE_1);
        OneTicketAdapter oneTicketAdapter2 = new OneTicketAdapter(this, mWorkTicketOne.getSafeItemList_A1(), true, Constant.SAFE_TITLE_DATA_ONE_2);
        OneTicketAdapter oneTicketAdapter3 = new OneTicketAdapter(this, mWorkTicketOne.getSafeItemList_A2(), true, Constant.SAFE_TITLE_DATA_ONE_3);
        workDetailList1.setAdapter(oneTicketAdapter1);
        workDetailList2.setAdapter(oneTicketAdapter2);
        workDetailList3.setAdapter(oneTicketAdapter3);


        workCheckList.setAdapter(noticeInfoAdapter);

        // Written only when non-empty, so an empty otherJob does not overwrite the remark field.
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
        // Embeds the formatted permit time in a fixed sentence rather than showing it alone.
        permitTime.setText("上述安全措施已全部执行，核对无误，自" + Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPermitTime()) + "许可开始工作");
        // For example, a change sign present with an empty class charge sign still hides the whole
        // change block.
        if (TextUtils.isEmpty(mWorkTicketOne.getChangeSignPersonSign()) || TextUtils.isEmpty(mWorkTicketOne.getChangeClassChargeSign())) {
            ll_change_charge_persion.setVisibility(View.GONE);
        } else {
            ll_change_charge_persion.setVisibility(View.VISIBLE);
            changeSignPersonSignTime.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getChangeSignPersonSignTime()));
            newChargePersion.setText(mWorkTicketOne.getNewChargePersion());
            changeSignPersonSign.setText(mWorkTicketOne.getChangeSignPersonSign());
            changeClassChargeSign.setText(mWorkTicketOne.getChangeClassChargeSign());
        }
        // An attachment path starts the size request, colours the link blue and adds the
        // attachment icon. Without a path, the link keeps its layout style and gets no listener.
        if (!TextUtils.isEmpty(mWorkTicketOne.getApxPath())) {
            requestAttachmentSize();
            download_file.setTextColor(Color.parseColor("#1d76d4"));
            download_file.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.attachmenticon_bule), null, null, null);
            apxName = mWorkTicketOne.getApxName();
        }
        // The delay time is formatted twice, once for the check and once for the text. The field
        // is set only when the formatted result is non-empty.
        if (!TextUtils.isEmpty(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getDelayTimeSs()))) {
            delayTimeSs.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getDelayTimeSs()));
        }
        if (!TextUtils.isEmpty(mWorkTicketOne.getDelayChargePersonSign())) {
            delayChargePersonSign.setText(mWorkTicketOne.getDelayChargePersonSign());
        }
    }

    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView mScrollView) {
        // Passes the step names, the current step and the width from
        // Constant.getFlowPathViewWidthOne to the flow view. The callback hands back the first
        // TextView, which becomes creatTime.
        mScrollView.setTicketDate(Constant.WORK_TICKET_ONE_STEP, currentStep, new WorkTicketScrollerView.ShowFirstTime() {
            @Override
            public void showFirstTime(TextView firstTV) {
                creatTime = firstTV;
            }
        }, null, Constant.getFlowPathViewWidthOne(this));
    }

    @Override
    protected void saveData() {
        // Stops before any request when isEmptyData returns true for the remark, delay time or
        // delay sign field.
        if (isEmptyData(1, new CheckEditText[]{remark_edit, delayTimeSs, delayChargePersonSign})) {
            return;
        }
        Map requestMap = getRequestMap();
        showLoading(getResources().getString(R.string.wait_save));
        // The picked text is converted to milliseconds and sent as a string, since the request map
        // holds strings.
        requestMap.put("delayTimeSs", "" + Utils.getMillisFromYYMMDDHHmm(delayTimeSs.getText().toString()));
        requestMap.put("delayChargePersonSign", delayChargePersonSign.getText().toString());
        // Same endpoint as submit and hand-over. Only operationType tells the server this is a
        // save.
        requestMap.put("operationType", OperationType.SAVE.getValue() + "");
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne",
                requestMap, new BaseCallBack() {
                    @Override
                    protected void onFailure(String retCode, String message) {
                        dismissLoadingDelay();
                        showShortToast(message);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        dismissLoadingDelay();
                        showShortToast(getString(R.string.save_data_ok));
                        // The screen closes right after a successful save, after the toast.
                        finish();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Hand-over and submit both open the person picker with a request code. The outcome is
        // handled in onActivityResult.
        switch (v.getId()) {
            case R.id.tv_operate_1://移交
                // Hand-over is not validated and uses the delayAndChangeExamine key with true.
                // Submit uses delayChargeConfirm with false after the field check.
                selectPersonForReslut(REQUEST_CODE_HANDOVER, sId, "delayAndChangeExamine", true);
                break;
            case R.id.tv_operate_2://提交
                if (isEmptyData(1, new CheckEditText[]{remark_edit, delayTimeSs, delayChargePersonSign})) {
                    return;
                }
                selectPersonForReslut(REQUEST_CODE_COMMIT, sId, "delayChargeConfirm", false);
                break;
            case R.id.tv_Expand:
                // Toggles first and then reads isExpand, so the label and arrow match the new
                // state: 收起 with an up arrow when open, 展开 with a down arrow when closed.
                mExpandLayout.toggleExpand();
                if (mExpandLayout.isExpand()) {
                    tvExpand.setText("收起");
                    tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(WorkTicketOneActivity11.this, R.drawable.drop_up_arrow), null);
                } else {
                    tvExpand.setText("展开");
                    tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(WorkTicketOneActivity11.this, R.drawable.drop_down_arrow), null);
                }
                break;
            case R.id.time_edit:
                // Opens at the current time, limited to 2000-01-01 00:00 through 2099-12-31 23:59.
                mCustomDatePicker.show(Utils.getFormatTimeYYMMDDHHmm2(System.currentTimeMillis()), 0,
                        "2000-01-01 00:00", "2099-12-31 23:59", true);
                break;
            case R.id.sign_img:
                delayChargePersonSign.setText(LocalData.getInstance().getUserRealName());
                break;
            case R.id.download_file:
                // Reachable only after requestAttachmentSize has registered this listener, so
                // mAttachmenSize has already been read by then.
                downloadFileOperate(apxName, mAttachmenSize, businessKey, download_file, llDownloadProgress);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code PersonChooseActivity.RESULT_CODE is handled, so a cancelled or other
        // result from the person picker does nothing. personData joins the two extras with a slash:
        // person "u1" and site "s1" give "u1/s1".
        if (resultCode == PersonChooseActivity.RESULT_CODE) {
            String strSignPerson = data.getStringExtra("person");
            String site = data.getStringExtra("userregistesite");
            String personData = strSignPerson + "/" + site;
            // Any other request code is ignored even with a valid picker result.
            switch (requestCode) {
                case REQUEST_CODE_COMMIT://提交
                    commitOperate(personData);
                    break;
                case REQUEST_CODE_HANDOVER://移交
                    handOverOperate(personData);
                    break;
            }
        }
    }

    /**
     * Sends the shared map with assignee replaced by the chosen person and operationType HANDOVER.
     * The delay fields are not added.
     */
    private void handOverOperate(String assignee) {
        Map requestMap = getRequestMap();
        showLoading(getResources().getString(R.string.wait_handover));
        // HashMap.put replaces the ticket's own assignee that getRequestMap stored under the same
        // key.
        requestMap.put("assignee", assignee);
        requestMap.put("operationType", OperationType.HANDOVER.getValue() + "");
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne",
                requestMap, new BaseCallBack() {
                    @Override
                    protected void onFailure(String retCode, String message) {
                        dismissLoadingDelay();
                        showShortToast(message);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        // On success, delayFinish is called with the hand-over message. Unlike the
                        // failure path, it does not call dismissLoadingDelay.
                        delayFinish(getString(R.string.handover_data_ok));
                    }
                });
    }


    /**
     * Like hand-over, but also sends the delay time in milliseconds and the delay sign, with
     * operationType COMMIT.
     */
    private void commitOperate(String assignee) {
        Map requestMap = getRequestMap();
        showLoading(getResources().getString(R.string.wait_commit));
        requestMap.put("assignee", assignee);
        requestMap.put("delayTimeSs", "" + Utils.getMillisFromYYMMDDHHmm(delayTimeSs.getText().toString()));
        requestMap.put("delayChargePersonSign", delayChargePersonSign.getText().toString());
        requestMap.put("operationType", OperationType.COMMIT.getValue() + "");
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne",
                requestMap, new BaseCallBack() {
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
     * Builds the fields shared by save, submit and hand-over. The ticket key goes under both
     * businessKey and wtId, and the process instance id under both processInsId and procInsId.
     */
    private Map getRequestMap() {
        Map map = new HashMap<>();
        map.put("token710", LocalData.getInstance().getLoginToken());
        map.put("businessKey", businessKey);
        map.put("wtId", businessKey);
        map.put("sId", sId);
        map.put("language_code", Utils.getConfigLanguge(this));
        map.put("taskId", taskId);
        // The remark is read at call time, so edits made after loading are what get sent.
        map.put("otherJob", remark_edit.getText().toString());
        if (mWorkTicketOne != null) {
            map.put("assignee", mWorkTicketOne.getAssignee());
            map.put("processInsId", mWorkTicketOne.getProcInsId());
            map.put("procInsId", mWorkTicketOne.getProcInsId());
        } else {
            // Before the ticket has loaded, these three keys are sent as empty strings instead of
            // being left out.
            map.put("assignee", "");
            map.put("processInsId", "");
            map.put("procInsId", "");
        }
        return map;
    }


    /**
     * Sends ticketType "2" and the ticket key to appTicket/getAttachFileSize. Failure only shows a
     * toast, and the link stays without a listener.
     */
    private void requestAttachmentSize() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ticketType", "2");
        map.put("id", businessKey);
        OkHttpManager.getInstance().ticketPost("appTicket/getAttachFileSize",
                map, new BaseCallBack() {
                    @Override
                    protected void onFailure(String retCode, String message) {
                        showShortToast(message);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        BaseTicketBean gsonToBean = GsonUtil.gsonToBean(response, BaseTicketBean.class);
                        if (gsonToBean != null) {
                            download_file.setOnClickListener(WorkTicketOneActivity11.this);
                            // The data value is cast to Double and truncated to long, so 2048.0
                            // becomes 2048. A null bean leaves the size at 0 and the link
                            // inactive.
                            mAttachmenSize = ((Double) gsonToBean.getData()).longValue();
                        }
                    }
                });
    }

    /**
     * The picker's handler writes the chosen time straight into the delay time field and ignores
     * isClear. The range starts at 2000-01-01 00:00 and passes null as the end.
     */
    private void initDatePicker() {
        mCustomDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time, int isClear) {
                delayTimeSs.setText(time);
            }
        }, "2000-01-01 00:00", null); // 日期格式：yyyy-MM-dd HH:mm
        // 显示时和分
        mCustomDatePicker.showSpecificTime(true);
        // 允许循环滚动
        mCustomDatePicker.setIsLoop(true);
    }

}

/*
 * Displays one step of a type-one work ticket and lets the user save it, hand it over or commit
 * it. The ticket is fetched from appTicket/getTicketOne using ids read from the restored bundle,
 * parsed into mWorkTicketOne, and copied into read-only rows and list adapters. The remark and the
 * class-charge sign are the only editable inputs, and every write goes to
 * appTicket/handleTicketOne with an operationType on top of the fields built by getRequestMap.
 * Handover and commit first open a person picker, and onActivityResult posts the chosen
 * "person/site" string. The attachment link only becomes clickable after a separate size request
 * succeeds.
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

public class WorkTicketOneActivity14 extends BaseActivity implements View.OnClickListener {
    /**
     * The two request codes let onActivityResult tell a handover pick from a commit pick, since
     * both go to the same person picker.
     */
    private static final int REQUEST_CODE_COMMIT = 1141;
    private static final int REQUEST_CODE_HANDOVER = 1142;
    private TextView ackWktChargeSign;
    private String apxName;
    private TextView changeSignPersonSign;
    private CheckEditText changeClassChargeSign;
    private CustomDatePicker mCustomDatePicker;
    private TextView classStaffSign;
    private TextView changeClassStaffList;
    private TextView contPersonSign;
    /**
     * Fixed step of this screen. It is passed to the step scroller as is, and used as currentStep
     * - 1 = 8 to index WORK_TICKET_ONE_STEP for the title.
     */
    private int currentStep = 9;
    private TextView delayChargePersonSign;
    private LinearLayout ll_delay_charge_persion;
    private TextView delayPermitPersonSign;
    private TextView delayTimeSs;
    private TextView download_file;
    private ExpandLayout mExpandLayout;
    private TextView guardAddrJob;
    /**
     * Used as the ticket id everywhere: wtId for loading, both businessKey and wtId in
     * getRequestMap, id for the attachment size request, and the key for downloading.
     */
    String businessKey;
    private LinearLayout llDownloadProgress;
    private TextView maintenancePersonSign;
    private TextView maintenancePersonSignTime;
    private TextView newChargePersion;
    private TextView onDutyChargeSign;
    private TextView onDutyPersionSign;
    private TextView permitPersonSign;
    private TextView permitTime;
    String procInSd;
    private TextView recWktChargeSign;
    private TextView recvTime;
    private CheckEditText remark_edit;
    private TextView signPersonSign;
    private TextView signPersonSignTime;
    String sId;
    private ImageView sign_img;
    String sName;
    String taskId;
    private TextView tvChargeManContent;
    private TextView tvExpand;
    private TextView tvStationContent;

    private TextView tv_company_content;
    private TextView tv_number_content;
    private TextView tv_person_content;
    private TextView tv_opreate_address_content;
    private TextView tv_planwork_time_content;
    private TextView tv_opreate_task;
    private TextView countText;
    private NoScrollListView workDetailList1;
    private NoScrollListView workDetailList2;
    private NoScrollListView workDetailList3;
    /**
     * 第二次
     */
    private TextView changeSignPersonSignTime;
    /**
     * Not looked up in findView; the ShowFirstTime callback in setWorkTicketScrollView assigns it,
     * and initDataView writes the formatted create time into it.
     */
    private TextView creatTime;
    private NoScrollListView workCheckList;
    /**
     * Stays 0 until the attachment size reply arrives; it is passed unchanged to
     * downloadFileOperate.
     */
    private long mAttachmenSize;

    /**
     * Null until the load succeeds and Gson returns a bean; getRequestMap sends empty strings for
     * its fields while it is null.
     */
    private WorkTicketOne mWorkTicketOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiexin_workticketone14);

    }

    @Override
    protected void findView(View view) {
        // Resolves every view of the layout through $. Most rows reuse one layout with a text_name
        // value child and a text_name_title label, so each row keeps only the value view in a
        // field and sets the label once here.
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
        countText = $(R.id.count_tv);
        // Links the remark editor to the count_tv view for its character count.
        remark_edit.setCountTextView(countText);
        workCheckList = (NoScrollListView) $(R.id.work_check_list);

        classStaffSign = $(R.id.ll_text).findViewById(R.id.text_name);
        TextView classStaffSignView = $(R.id.ll_text).findViewById(R.id.text_name_title);
        classStaffSignView.setText(getString(R.string.class_staff_sign));
        changeClassStaffList = (TextView) $(R.id.ll_text2).findViewById(R.id.text_name);
        TextView changeClassStaffListView = $(R.id.ll_text2).findViewById(R.id.text_name_title);
        changeClassStaffListView.setText(getString(R.string.change_class_staff_list));
        signPersonSign = (TextView) $(R.id.ll_text3).findViewById(R.id.text_name);
        TextView signPersonSignView = $(R.id.ll_text3).findViewById(R.id.text_name_title);
        signPersonSignView.setText(getString(R.string.sign_person_sign));
        signPersonSignTime = (TextView) $(R.id.ll_text4).findViewById(R.id.text_name);
        TextView signPersonSignTimeView = $(R.id.ll_text4).findViewById(R.id.text_name_title);
        signPersonSignTimeView.setText(getString(R.string.sign_person_sign_time));
        recWktChargeSign = (TextView) $(R.id.ll_text5).findViewById(R.id.text_name);
        TextView recWktChargeSignView = $(R.id.ll_text5).findViewById(R.id.text_name_title);
        recWktChargeSignView.setText(getString(R.string.recWkt_charge_sign));
        recvTime = (TextView) $(R.id.ll_text6).findViewById(R.id.text_name);
        TextView recvTimeView = $(R.id.ll_text6).findViewById(R.id.text_name_title);
        recvTimeView.setText(getString(R.string.recv_time));

        // For this wrapped row only the value view is kept, and no title is set here.
        guardAddrJob = (TextView) $(R.id.ll_wraptext).findViewById(R.id.text_name);
        contPersonSign = (TextView) $(R.id.ll_text8).findViewById(R.id.text_name);
        TextView contPersonSignView = $(R.id.ll_text8).findViewById(R.id.text_name_title);
        contPersonSignView.setText(getString(R.string.cont_person_sign));

        onDutyPersionSign = (TextView) $(R.id.ll_text7).findViewById(R.id.text_name);
        TextView onDutyPersionSignView = $(R.id.ll_text7).findViewById(R.id.text_name_title);
        onDutyPersionSignView.setText(getString(R.string.on_duty_charge_sign));

        onDutyChargeSign = (TextView) $(R.id.ll_text9).findViewById(R.id.text_name);
        TextView onDutyChargeSignView = $(R.id.ll_text9).findViewById(R.id.text_name_title);
        onDutyChargeSignView.setText(getString(R.string.on_duty_charge_sign));
        maintenancePersonSignTime = (TextView) $(R.id.ll_text10).findViewById(R.id.text_name);
        TextView maintenancePersonSignTimeView = $(R.id.ll_text10).findViewById(R.id.text_name_title);
        maintenancePersonSignTimeView.setText(getString(R.string.maintenance_person_sign_time));
        maintenancePersonSign = (TextView) $(R.id.ll_text11).findViewById(R.id.text_name);
        TextView maintenancePersonSignView = $(R.id.ll_text11).findViewById(R.id.text_name_title);
        maintenancePersonSignView.setText(getString(R.string.maintenance_person_sign));
        ackWktChargeSign = (TextView) $(R.id.ll_text12).findViewById(R.id.text_name);
        TextView ackWktChargeSignView = $(R.id.ll_text12).findViewById(R.id.text_name_title);
        ackWktChargeSignView.setText(getString(R.string.ackWkt_charge_sign));
        permitPersonSign = (TextView) $(R.id.ll_text13).findViewById(R.id.text_name);
        TextView permitPersonSignView = $(R.id.ll_text13).findViewById(R.id.text_name_title);
        permitPersonSignView.setText(getString(R.string.permit_person_sign));
        // A standalone text view; initDataView fills it with a whole sentence around the permit
        // time.
        permitTime = $(R.id.permitTime);

        changeSignPersonSignTime = (TextView) $(R.id.ll_text17).findViewById(R.id.text_name);
        TextView changeSignPersonSignTimeView = $(R.id.ll_text17).findViewById(R.id.text_name_title);
        changeSignPersonSignTimeView.setText(getString(R.string.change_sign_person_sign_time));
        newChargePersion = (TextView) $(R.id.ll_text18).findViewById(R.id.text_name);
        TextView newChargePersionView = $(R.id.ll_text18).findViewById(R.id.text_name_title);
        newChargePersionView.setText(getString(R.string.new_charge_persion));
        changeSignPersonSign = (TextView) $(R.id.ll_text19).findViewById(R.id.text_name);
        TextView changeSignPersonSignView = $(R.id.ll_text19).findViewById(R.id.text_name_title);
        changeSignPersonSignView.setText(getString(R.string.sign_person_sign));
        // The ll_sign row holds an editable CheckEditText, its label and sign_img. Tapping the
        // image fills the editor with the logged-in user's real name.
        changeClassChargeSign = (CheckEditText) $(R.id.ll_sign).findViewById(R.id.sign_edit);
        TextView changeClassChargeSignView = $(R.id.ll_sign).findViewById(R.id.sign_text);
        changeClassChargeSignView.setText(getString(R.string.permit_person_sign));
        sign_img = (ImageView) $(R.id.ll_sign).findViewById(R.id.sign_img);
        // The whole delay section, which initDataView shows or hides depending on the two delay
        // signatures.
        ll_delay_charge_persion = $(R.id.ll_delay_charge_persion);
        delayTimeSs = (TextView) $(R.id.ll_text14).findViewById(R.id.text_name);
        TextView delayTimeSsView = $(R.id.ll_text14).findViewById(R.id.text_name_title);
        delayTimeSsView.setText(getString(R.string.delay_time_ss));
        delayChargePersonSign = (TextView) $(R.id.ll_text15).findViewById(R.id.text_name);
        TextView delayChargePersonSignView = $(R.id.ll_text15).findViewById(R.id.text_name_title);
        delayChargePersonSignView.setText(getString(R.string.maintenance_person_sign));
        delayPermitPersonSign = (TextView) $(R.id.ll_text16).findViewById(R.id.text_name);
        TextView delayPermitPersonSignView = $(R.id.ll_text16).findViewById(R.id.text_name_title);
        delayPermitPersonSignView.setText(getString(R.string.ackWkt_charge_sign));

        // Must run after the lookups above, because initEvent uses sign_img, tvExpand and
        // mExpandLayout.
        initEvent();
    }

    private void initEvent() {
        // tv_operate_1 starts a handover and tv_operate_2 a commit. download_file is not
        // registered here; requestAttachmentSize registers it.
        $(R.id.tv_operate_1).setOnClickListener(this);
        $(R.id.tv_operate_2).setOnClickListener(this);
        sign_img.setOnClickListener(this);
        tvExpand.setOnClickListener(this);
        // The tv_Expand handler later toggles this layout and relabels the button from its new
        // state.
        mExpandLayout.initExpand(true);
        setTitleMid(Constant.WORK_TICKET_ONE_STEP[currentStep - 1]);
    }

    @Override
    protected void requestData(Bundle savedInstanceState) {
        // Without a bundle no ids are read and nothing is loaded, so the screen keeps its empty
        // rows and mWorkTicketOne stays null.
        if (null == savedInstanceState) {
            return;
        }

        taskId = savedInstanceState.getString("taskId");
        businessKey = savedInstanceState.getString("businessKey");
        procInSd = savedInstanceState.getString("procInSd");
        sId = savedInstanceState.getString("sId");
        // The station name is stored under "stationName" and is shown directly as the station row,
        // not taken from the loaded ticket.
        sName = savedInstanceState.getString("stationName");

        requestInitData();
    }

    private void requestInitData() {
        Map<String, String> map = new HashMap<>();
        // The load request carries the login token, the ticket id as wtId, the station id and the
        // configured language.
        map.put("token710", LocalData.getInstance().getLoginToken());
        map.put("wtId", businessKey);
        map.put("sId", sId);
        map.put("language_code", Utils.getConfigLanguge(this));
        // The loading indicator is dismissed in both callbacks, so a failed load still clears it
        // and shows the server message.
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
                // If Gson yields null, initDataView does nothing and the rows stay blank.
                mWorkTicketOne = GsonUtil.gsonToBean(response, WorkTicketOne.class);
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
            // Start and end plan times are formatted separately and joined with " 至 " between
            // them.
            tv_planwork_time_content.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanStime()) + " 至 " + Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanEtime()));
            tv_opreate_task.setText(mWorkTicketOne.getWtTask());
            // Depends on creatTime having been set by the step scroller callback before this
            // response arrives.
            creatTime.setText(TimeFormatUtils.creatTimeFormat(mWorkTicketOne.getCreateTime()));
            // 通用注意
            NoticeInfoAdapter noticeInfoAdapter = new NoticeInfoAdapter(this, mWorkTicketOne.getDangerAndPrecaution(), true, Constant.DANGER_AND_PRECAUTION_TITLE);
            // Each of the three safety lists, A0, A1 and A2, gets its own adapter and title
            // constant and is bound to workDetailList1, 2 and 3 in that order. The danger and
            // precaution list goes to workCheckList through a NoticeInfoAdapter.
            OneTicketAdapter safeOneTicketAdapter1 = new OneTicketAdapter(this, mWorkTicketOne.getSafeItemList_A0(), true, Constant.SAFE_TITLE_DATA_ONE_1);
            OneTicketAdapter safeOneTicketAdapter2 = new OneTicketAdapter(this, mWorkTicketOne.getSafeItemList_A1(), true, Constant.SAFE_TITLE_DATA_ONE_2);
            OneTicketAdapter safeOneTicketAdapter3 = new OneTicketAdapter(this, mWorkTicketOne.getSafeItemList_A2(), true, Constant.SAFE_TITLE_DATA_ONE_3);
            workDetailList1.setAdapter(safeOneTicketAdapter1);
            workDetailList2.setAdapter(safeOneTicketAdapter2);
            workDetailList3.setAdapter(safeOneTicketAdapter3);
            workCheckList.setAdapter(noticeInfoAdapter);

            // 其他安全措施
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
            // The permit time is embedded in a fixed sentence rather than shown as a bare value.
            permitTime.setText("上述安全措施已全部执行，核对无误，自" + Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPermitTime()) + "许可开始工作");
            changeSignPersonSignTime.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getChangeSignPersonSignTime()));
            newChargePersion.setText(mWorkTicketOne.getNewChargePersion());
            changeSignPersonSign.setText(mWorkTicketOne.getChangeSignPersonSign());

            // 延期信息
            if (!TextUtils.isEmpty(mWorkTicketOne.getDelayChargePersonSign()) &&
                    !TextUtils.isEmpty(mWorkTicketOne.getDelayPermitPersonSign())) {
                ll_delay_charge_persion.setVisibility(View.VISIBLE);
                delayTimeSs.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getDelayTimeSs()));
                delayChargePersonSign.setText(mWorkTicketOne.getDelayChargePersonSign());
                delayPermitPersonSign.setText(mWorkTicketOne.getDelayPermitPersonSign());
            } else {
                ll_delay_charge_persion.setVisibility(View.GONE);
            }


            // An attachment exists only when apxPath is non-empty. In that case the link is
            // recoloured and given an icon, its size is requested, and apxName is kept for the
            // download.
            if (!TextUtils.isEmpty(mWorkTicketOne.getApxPath())) {
                requestAttachmentSize();
                download_file.setTextColor(Color.parseColor("#1d76d4"));
                download_file.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.attachmenticon_bule), null, null, null);
                apxName = mWorkTicketOne.getApxName();
            }

            // As with the remark, only a non-empty server value replaces what is already in the
            // sign editor.
            if (!TextUtils.isEmpty(mWorkTicketOne.getChangeClassChargeSign())) {
                changeClassChargeSign.setText(mWorkTicketOne.getChangeClassChargeSign());
            }
        }
    }

    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView mTicketStepScrollView) {
        // Passes the step titles, the current step, a callback that captures the view for the
        // first time into creatTime, null for the next argument, and the flow path width.
        mTicketStepScrollView.setTicketDate(Constant.WORK_TICKET_ONE_STEP, currentStep,
                new WorkTicketScrollerView.ShowFirstTime() {
                    @Override
                    public void showFirstTime(TextView textView) {
                        creatTime = textView;
                    }
                }, null, Constant.getFlowPathViewWidthOne(this));
    }

    /**
     * 保存数据
     */
    @Override
    protected void saveData() {
        // When isEmptyData reports true for the remark and the sign editor, the save is abandoned
        // before any request or loading indicator.
        if (isEmptyData(1, new CheckEditText[]{remark_edit, changeClassChargeSign})) {
            return;
        }

        // Starts from the shared fields and adds the sign editor text and the SAVE operation type,
        // written as a decimal string.
        Map requestMap = getRequestMap();
        showLoading(getResources().getString(R.string.wait_save));
        requestMap.put("changeClassChargeSign", changeClassChargeSign.getText().toString());
        requestMap.put("operationType", OperationType.SAVE.getValue() + "");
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
                // Save closes the screen immediately after the toast, while handover and commit
                // end through delayFinish instead.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_file:
                // Reachable only after requestAttachmentSize succeeded and registered the click
                // listener, so mAttachmenSize is already set.
                downloadFileOperate(apxName, mAttachmenSize, businessKey, download_file, llDownloadProgress);
                break;
            case R.id.tv_Expand:
                mExpandLayout.toggleExpand();
                // The label and arrow are chosen from the state after the toggle. Expanded shows
                // 收起 with the up arrow, and collapsed shows 展开 with the down arrow.
                if (mExpandLayout.isExpand()) {
                    tvExpand.setText("收起");
                    tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.drop_up_arrow), null);
                } else {
                    tvExpand.setText("展开");
                    tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.drop_down_arrow), null);
                }
                break;
            case R.id.sign_img:
                // Signs with the logged-in user's real name, replacing any text typed there.
                changeClassChargeSign.setText(LocalData.getInstance().getUserRealName());
                break;
            case R.id.tv_operate_1:
                // Handover opens the picker without checking the inputs first. Its result comes
                // back under REQUEST_CODE_HANDOVER.
                selectPersonForReslut(REQUEST_CODE_HANDOVER, sId, "permitPersonSign", true);
                break;
            case R.id.tv_operate_2:
                // Commit applies the same check as saveData before the picker opens, so an
                // incomplete form never reaches commitOperate.
                if (isEmptyData(1, new CheckEditText[]{remark_edit, changeClassChargeSign})) {
                    return;
                }

                selectPersonForReslut(REQUEST_CODE_COMMIT, sId, "classStaffConfirm", false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code PersonChooseActivity.RESULT_CODE from the person picker is acted on; the
        // request code then chooses between handover and commit.
        if (resultCode == PersonChooseActivity.RESULT_CODE) {
            // The picker returns a name and a site, which are joined as "name/site". For example,
            // name "A" and site "B" give "A/B", and a missing site gives "A/null" through string
            // concatenation.
            String person = data.getStringExtra("person");
            String position = data.getStringExtra("userregistesite");
            person += "/" + position;
            // The request code decides which operation receives the joined person string. Any
            // other code is ignored.
            switch (requestCode) {
                case REQUEST_CODE_HANDOVER:
                    handOverOperate(person);
                    break;
                case REQUEST_CODE_COMMIT:
                    commitOperate(person);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 交接操作
     * @param personData 交接人员信息
     */
    private void handOverOperate(String personData){
        // The handover map replaces the assignee taken from the ticket with the picked person and
        // does not send the class-charge sign.
        Map requestMap = getRequestMap();
        showLoading(getResources().getString(R.string.wait_handover));
        requestMap.put("assignee", personData);
        requestMap.put("operationType", OperationType.HANDOVER.getValue() + "");
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne", requestMap, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                // On success the screen ends through delayFinish with the handover message.
                delayFinish(getString(R.string.handover_data_ok));
            }
        });
    }

    /**
     * 提交操作
     * @param personData 提交人员信息
     */
    private void commitOperate(String personData){
        // Commit sends the picked person as assignee, the current sign editor text and the COMMIT
        // operation type on top of the shared fields.
        Map requestMap = getRequestMap();
        showLoading(getResources().getString(R.string.wait_commit));
        requestMap.put("assignee", personData);
        requestMap.put("changeClassChargeSign", changeClassChargeSign.getText().toString());
        requestMap.put("operationType", OperationType.COMMIT.getValue() + "");
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne", requestMap, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                // On success the screen ends through delayFinish with the commit message.
                delayFinish(getString(R.string.commit_data_ok));
            }
        });
    }

    /**
     * Builds the fields common to save, handover and commit. The ticket id goes in as both
     * businessKey and wtId, and the process instance id as both processInsId and procInsId. The
     * map is raw, so callers can put any values into it.
     */
    private Map getRequestMap(){
        Map map = new HashMap();
        map.put("token710", LocalData.getInstance().getLoginToken());
        map.put("businessKey", businessKey);
        map.put("wtId", businessKey);
        map.put("sId", sId);
        map.put("language_code", Utils.getConfigLanguge(this));
        map.put("taskId", taskId);
        // The remark is read at call time, so every save, handover and commit sends the current
        // editor text as otherJob.
        map.put("otherJob", remark_edit.getText().toString());
        // Before the ticket has loaded, the assignee and process ids fall back to empty strings
        // instead of being left out.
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

    private void requestAttachmentSize() {
        HashMap<String, String> map = new HashMap<>();
        // The size request uses a fixed ticketType of "2", with the ticket id as id.
        map.put("ticketType", "2");
        map.put("id", businessKey);
        OkHttpManager.getInstance().ticketPost("appTicket/getAttachFileSize", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                // Only a toast is shown on failure, because no loading indicator was started. The
                // download link then stays without a click listener.
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                // The click listener is registered only when the reply parses.
                BaseTicketBean ticketBean = GsonUtil.gsonToBean(response, BaseTicketBean.class);
                if (ticketBean != null) {
                    download_file.setOnClickListener(WorkTicketOneActivity14.this);
                    // Gson reads an untyped JSON number as Double, so the value is converted to
                    // long. For example, 2048.0 becomes 2048.
                    mAttachmenSize = ((Double) ticketBean.getData()).longValue();
                }
            }
        });
    }
}

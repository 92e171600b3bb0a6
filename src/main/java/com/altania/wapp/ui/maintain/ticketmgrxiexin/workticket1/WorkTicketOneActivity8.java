/*
 * Shows one step of a work-ticket flow: it loads a ticket from the server, fills read-only
 * signature and time rows and three safety-item lists, and lets the user edit the remark and the
 * confirming charge signature before saving, handing over or committing. requestData stores the
 * bundle keys and calls requestInitData, whose success path parses the ticket and calls
 * initDataView. initDataView may start requestAttachmentSize, which turns on the download link.
 * Save posts straight away. Handover and commit first open a person picker, and onActivityResult
 * sends the chosen person to handOverOperate or commitOperate. Every write builds on getRequestMap
 * and shares taskId, businessKey and sId from the bundle plus the loaded mWorkTicketOne.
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

public class WorkTicketOneActivity8 extends BaseActivity implements View.OnClickListener {

    /**
     * 1-based index of this screen in Constant.WORK_TICKET_ONE_STEP; it drives both the title and
     * the progress strip.
     */
    private int currentStep = 8;
    /**
     * The two request codes must differ, because onActivityResult tells commit and handover picker
     * results apart only by this value.
     */
    private static final int REQUEST_CODE_COMMIT = 1081;
    private static final int REQUEST_CODE_HANDOVER = 1082;
    private TextView tv_opreate_task;
    private TextView tvExpand;
    private ExpandLayout mExpandLayout;
    private NoScrollListView workDetailList1, workDetailList2, workDetailList3, workCheckList;
    private WorkTicketOne mWorkTicketOne;
    private TextView download_file;
    private LinearLayout llDownloadProgress;
    private TextView contPersonSign,permitPersonSign;
    String taskId, businessKey, sId, sName;
    private TextView maintenancePersonSign, maintenancePersonSignTime;
    private TextView tv_number_content, tv_company_content, tv_person_content, tv_opreate_address_content;
    private TextView tvStationContent, tvChargeManContent;
    private TextView tv_planwork_time_content, creatTime;
    private TextView recvTime;
    private TextView signPersonSignTime;
    private TextView guardAddrJob;
    private TextView onDutyPersionSign;
    private TextView onDutyChargeSign;
    private TextView changeClassStaffList;
    private TextView recWktChargeSign;
    private TextView classStaffSign;
    private CheckEditText ackWktChargeSign;
    private TextView signPersonSign;
    private TextView countText;

    private CheckEditText remark_edit;
    private ImageView sign_img;
    private CustomDatePicker mCustomDatePicker;
    /**
     * Stays 0 until requestAttachmentSize succeeds; it is then passed to downloadFileOperate.
     */
    private long mAttachmenSize=0;
    /**
     * Stays null unless the loaded ticket has a non-empty attachment path.
     */
    private String apxName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiexin_workticketone8);

    }

    @Override
    protected void findView(View view) {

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
        remark_edit.setCountTextView(countText);
        workCheckList = $(R.id.work_check_list);

        // Each ll_textN row reuses one layout with a text_name value view and a text_name_title
        // label. The field keeps the value view, and the label is filled from a string resource on
        // the next line.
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
        // This wrapped row gets a value view only; no title is set here.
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
        ackWktChargeSign = $(R.id.ll_sign).findViewById(R.id.sign_edit);
        ((TextView) $(R.id.ll_sign).findViewById(R.id.sign_text)).setText(getString(R.string.ackWkt_charge_sign));
        sign_img= $(R.id.ll_sign).findViewById(R.id.sign_img);
        permitPersonSign = $(R.id.ll_text12).findViewById(R.id.text_name);
        ((TextView) $(R.id.ll_text12).findViewById(R.id.text_name_title)).setText(getString(R.string.permit_person_sign));



        initEvent();


    }

    private void initEvent() {

        $(R.id.tv_operate_1).setOnClickListener(this);
        $(R.id.tv_operate_2).setOnClickListener(this);
        sign_img.setOnClickListener(this);
        tvExpand.setOnClickListener(this);
        mExpandLayout.initExpand(true);

        // Array index is currentStep - 1, so with currentStep 8 the title is element 7, the eighth
        // entry.
        setTitleMid(Constant.WORK_TICKET_ONE_STEP[currentStep - 1]);


    }

    @Override
    protected void requestData(Bundle bundle) {

        // With no extras, no request is sent, and taskId, businessKey and sId stay null.
        if (bundle == null) {
            return;
        }

        taskId = bundle.getString("taskId");
        businessKey = bundle.getString("businessKey");
        bundle.getString("code");
        sId = bundle.getString("sId");
        sName = bundle.getString("stationName");

        // Must run after the keys above are read, because the request map sends businessKey as
        // wtId along with sId.
        requestInitData();

    }

    private void requestInitData() {


        Map<String, String> map = new HashMap<>();
        map.put("token710", LocalData.getInstance().getLoginToken());
        map.put("wtId", businessKey);
        map.put("sId", sId);
        map.put("language_code", Utils.getConfigLanguge(this));

        showLoading();
        // Both callbacks dismiss the loading shown just above. A failure only shows the server
        // message and leaves mWorkTicketOne unset, so the views stay empty.
        OkHttpManager.getInstance().ticketPost("appTicket/getTicketOne", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                dismissLoadingDelay();
                // Replaces any earlier ticket; initDataView then reads everything from this
                // object.
                mWorkTicketOne = GsonUtil.gsonToBean(response, WorkTicketOne.class);
                initDataView();
            }
        });

    }


    private void initDataView() {

        // Guards against a parse that gave no ticket; all the setText calls below would otherwise
        // dereference null.
        if (mWorkTicketOne == null) {
            return;
        }
        tv_number_content.setText(mWorkTicketOne.getWtCode());
        tv_company_content.setText(mWorkTicketOne.getWtUnit());
        tv_person_content.setText(mWorkTicketOne.getWtMember());

        tv_opreate_address_content.setText(mWorkTicketOne.getDeviceName());

        tvStationContent.setText(sName);
        tvChargeManContent.setText(mWorkTicketOne.getChargeMan());
        // Start and end are each formatted by the same helper and joined with the Chinese "至"
        // separator, giving "start 至 end".
        tv_planwork_time_content.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanStime()) + " 至 " + Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanEtime()));
        tv_opreate_task.setText(mWorkTicketOne.getWtTask());

        // creatTime is assigned only by the ShowFirstTime callback in setWorkTicketScrollView, so
        // that callback has to have run before this line.
        creatTime.setText(TimeFormatUtils.creatTimeFormat(mWorkTicketOne.getCreateTime()));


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

        // The server remark overwrites the edit box only when non-empty, so an empty value leaves
        // whatever the field already holds.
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
        permitPersonSign.setText(mWorkTicketOne.getPermitPersonSign());
        // An attachment path triggers three actions: fetching the file size, restyling the link
        // with a color and icon, and keeping the file name for download. Without a path, the link
        // keeps its default look and gets no click listener.
        if (!TextUtils.isEmpty(mWorkTicketOne.getApxPath())) {
            requestAttachmentSize();
            download_file.setTextColor(Color.parseColor("#1d76d4"));
            download_file.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.attachmenticon_bule), null, null, null);
             apxName = mWorkTicketOne.getApxName();
        }

        //权签工作负责人签名
        if (!TextUtils.isEmpty(mWorkTicketOne.getAckWktChargeSign())) {
            ackWktChargeSign.setText(mWorkTicketOne.getAckWktChargeSign());
        }


    }

    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView workTicketScrollerView) {
        // Passes the step list and current step to the progress strip. The callback hands back the
        // strip's first-time TextView, which initDataView later fills with the ticket's creation
        // time. The null argument is a second callback left unused here.
        workTicketScrollerView.setTicketDate(Constant.WORK_TICKET_ONE_STEP, currentStep, new WorkTicketScrollerView.ShowFirstTime() {
            @Override
            public void showFirstTime(TextView firsttime) {
                creatTime = firsttime;
            }
        }, null, Constant.getFlowPathViewWidthOne(this));
    }

    @Override
    protected void saveData() {

        //过滤必填控件
        if (isEmptyData(1, remark_edit, ackWktChargeSign)) {
            return;
        }

        // Saving keeps the loaded ticket's assignee from getRequestMap, because no "assignee" is
        // put afterwards.
        Map<String, String> map = getRequestMap();

        showLoading(getResources().getString(R.string.wait_save));

        // The confirming signature and SAVE operation type are added on top of the shared map. The
        // same endpoint serves handover and commit, and only operationType separates them.
        map.put("ackWktChargeSign", ackWktChargeSign.getText().toString());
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
                // Save closes the screen at once after the toast. Handover and commit go through
                // delayFinish instead.
                WorkTicketOneActivity8.this.finish();

            }
        });

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.download_file:
            // Reachable only after requestAttachmentSize has attached this listener to
            // download_file. It passes the stored name and size together with businessKey and the
            // views used to show progress.
            downloadFileOperate(apxName,mAttachmenSize,businessKey,download_file,llDownloadProgress);
                break;

            case R.id.sign_img:
                // Tapping the sign icon fills the confirming signature with the logged-in user's
                // real name instead of typed text.
                ackWktChargeSign.setText(LocalData.getInstance().getUserRealName());
                break;
            case R.id.tv_Expand:
                // Toggles first and then reads the new state. When expanded, the label shows "收起"
                // with an up arrow; when collapsed, it shows "展开" with a down arrow.
                mExpandLayout.toggleExpand();
                if (mExpandLayout.isExpand()) {
                    tvExpand.setText("收起");
                    tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.drop_up_arrow), null);

                } else {

                    tvExpand.setText("展开");
                    tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.drop_down_arrow), null);
                }


                break;
           //工作票移交
            case R.id.tv_operate_1:
                // Handover opens the picker without the required-field check used by commit. The
                // request code sends the result to handOverOperate.
                selectPersonForReslut(REQUEST_CODE_HANDOVER, sId, "examineCountersign", true);


                break;
             //提交工作票
            case R.id.tv_operate_2:

                //过滤必填控件
                if (isEmptyData(1, remark_edit,ackWktChargeSign)) {
                    return;
                }

                // Runs only when the remark and confirming signature pass the required check, so
                // commitOperate receives a validated form.
                selectPersonForReslut(REQUEST_CODE_COMMIT, sId, "classStaffConfirm", false);

                break;

            default:
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result code of PersonChooseActivity.RESULT_CODE from the person picker is handled;
        // cancel or any other code leaves the ticket untouched.
        if (resultCode == PersonChooseActivity.RESULT_CODE) {

            String username = data.getStringExtra("person");
            String userclass = data.getStringExtra("userregistesite");
            // Joins name and site with a slash; for example, "user1" and "siteA" become
            // "user1/siteA". This string is sent as the new assignee.
            String person = username + "/" + userclass;

            // Each request code maps to exactly one operation; an unknown code is ignored.
            switch (requestCode) {

                case REQUEST_CODE_COMMIT:
                    commitOperate(person);
                    break;
                case REQUEST_CODE_HANDOVER:

                    handOverOperate(person);
                    break;
                default:
                    break;


            }


        }

    }

    /**
     * 移交操作
     *
     * @param person
     */
    private void handOverOperate(final String person) {

        Map<String, String> map = getRequestMap();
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

                // On success the screen closes through delayFinish with the handover message. On
                // failure the loading is dismissed and the screen stays open for a retry.
                delayFinish(getString(R.string.handover_data_ok));

            }
        });

    }

    /**
     * 提交
     *
     * @param person
     */
    private void commitOperate(String person) {

        Map<String, String> map = getRequestMap();
        showLoading(getResources().getString(R.string.wait_commit));
        map.put("assignee", person);

        // Commit sends the confirming signature like save does; handover does not add it.
        map.put("ackWktChargeSign", ackWktChargeSign.getText().toString());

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

    private Map<String, String> getRequestMap() {
        // Builds the fields shared by save, handover and commit. Callers add their own
        // operationType and may overwrite keys, because a later HashMap put replaces an earlier
        // value.
        Map<String, String> map = new HashMap<>();
        map.put("token710", LocalData.getInstance().getLoginToken());
        // businessKey is sent under both "businessKey" and "wtId", and the process instance id
        // under both "processInsId" and "procInsId", so either key name finds the same value.
        map.put("businessKey", businessKey);
        map.put("wtId", businessKey);
        map.put("sId", sId);
        map.put("language_code", Utils.getConfigLanguge(this));
        map.put("taskId", taskId);

        // Every write includes the current remark text, including handover, which skips
        // validation.
        map.put("otherJob", remark_edit.getText().toString());

        // If the ticket never loaded, empty strings are sent in place of the assignee and process
        // ids. For commit and handover, "assignee" is then overwritten with the picked person.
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
        HashMap<String,String> map = new HashMap<>();
        map.put("ticketType","2");
        map.put("id",businessKey);
        // Runs without a loading indicator. A failure only toasts, leaving the download link
        // without a listener and the size at 0.
        OkHttpManager.getInstance().ticketPost("appTicket/getAttachFileSize", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                BaseTicketBean baseBean = GsonUtil.gsonToBean(response, BaseTicketBean.class);
                if(baseBean!=null){
                    // The download link becomes clickable only after a parsed response, so onClick
                    // never sees download_file before then.
                    download_file.setOnClickListener(WorkTicketOneActivity8.this);
                    // Gson maps an untyped JSON number in an Object field to Double, so the value
                    // is cast and truncated to long; for example, 2048.0 becomes 2048.
                    mAttachmenSize=((Double)baseBean.getData()).longValue();
                }
            }
        });
    }

}

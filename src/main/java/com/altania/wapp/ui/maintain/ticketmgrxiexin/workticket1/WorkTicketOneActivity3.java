/*
 * Shows and processes step three of a work-ticket flow. The ticket's ids arrive in a bundle; the
 * ticket is then fetched from the server into mWorkTicketOne and written into read-only fields,
 * three safety-item lists and a danger list. The user fills in a remark, a signer name and a sign
 * time. Save, send back, hand over and commit all post to the same handleTicketOne endpoint, told
 * apart by operationType and sharing the fields from getRequestMap. Hand over and commit first
 * pick a person in PersonChooseActivity and continue in onActivityResult.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1;

import android.app.Dialog;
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
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CommomConfirmDialog;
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
 * The activity is its own click listener, so every clickable view here is handled in the single
 * switch in onClick.
 */
public class WorkTicketOneActivity3 extends BaseActivity implements View.OnClickListener
{
    private TextView tvExpand, countText, classStaffSign, changeClassStaffList;

    private ExpandLayout mExpandLayout;

    private NoScrollListView workDetailList1, workDetailList2, workDetailList3, workCheckList;

    private TextView tv_number_content, tv_person_content, tv_company_content,
            tv_opreate_address_content, tv_planwork_time_content, tv_opreate_task, download_file;

    private TextView tvStationContent, tvChargeManContent,
            changeClassStaffListTitle, classStaffSignTitle;

    private TextView creatTime;

    /**
     * The step number is 1-based: the title reads WORK_TICKET_ONE_STEP[currentStep - 1], which is
     * index 2, while the scroller view gets the raw value 3.
     */
    private int currentStep = 3;

    private CheckEditText remark_edit, signPersonSign, signPersonSignTime;

    private ImageView sign_img;

    private CustomDatePicker mCustomDatePicker;

    private WorkTicketOne mWorkTicketOne;

    /**
     * All four are read in requestData and reused by every request. businessKey is also the
     * attachment id and is sent under two keys by getRequestMap.
     */
    String sId, sName, taskId, businessKey;

    /**
     * Stays null unless the loaded ticket has an attachment path; it is passed to
     * downloadFileOperate.
     */
    private String apxName;

    private LinearLayout llDownloadProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiexin_workticketone3);
    }

    @Override
    protected void findView(View contentView)
    {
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

        // The remark editor is linked to a counter view, so its length count is shown as the user
        // types.
        remark_edit = $(R.id.ll_remark).findViewById(R.id.remark_edit);
        countText = $(R.id.count_tv);
        remark_edit.setCountTextView(countText);

        workCheckList = $(R.id.work_check_list);


        // ll_text and ll_text2 contain the same child ids, so each field is looked up inside its
        // own container and its title is set in code.
        classStaffSign = $(R.id.ll_text).findViewById(R.id.text_name);
        ((TextView)$(R.id.ll_text).findViewById(R.id.text_name_title))
                .setText(getString(R.string.class_staff_sign));


        changeClassStaffList = $(R.id.ll_text2).findViewById(R.id.text_name);
        ((TextView)$(R.id.ll_text2).findViewById(R.id.text_name_title))
                .setText(getString(R.string.change_class_staff_list));

        // ll_sign and ll_time are labelled the same way, with their titles set in code.
        signPersonSign = $(R.id.ll_sign).findViewById(R.id.sign_edit);

        ((TextView)$(R.id.ll_sign).findViewById(R.id.sign_text))
                .setText(getString(R.string.sign_person_sign));
        sign_img = $(R.id.ll_sign).findViewById(R.id.sign_img);

        signPersonSignTime = $(R.id.ll_time).findViewById(R.id.time_edit);

        ((TextView)$(R.id.ll_time).findViewById(R.id.time_text))
                .setText(getString(R.string.sign_person_sign_time));

        // Listeners and the title are set before the date picker is built. The picker is only used
        // later, from a click on the time field.
        initEvent();

        initDatePicker();
    }

    private void initEvent()
    {
        $(R.id.tv_operate_1).setOnClickListener(this);
        $(R.id.tv_operate_2).setOnClickListener(this);
        $(R.id.tv_operate_3).setOnClickListener(this);

        signPersonSignTime.setOnClickListener(this);
        sign_img.setOnClickListener(this);

        tvExpand.setOnClickListener(this);

        // The expand layout is initialised as expanded, which matches the onClick branch that
        // toggles it.
        mExpandLayout.initExpand(true);

        setTitleMid(Constant.WORK_TICKET_ONE_STEP[currentStep - 1]);
    }

    @Override
    protected void requestData(Bundle savedInstanceState) {
        // With no bundle no ids are read and nothing is requested, so the screen stays empty and
        // the fields stay null.
        if(savedInstanceState == null) {
            return;
        }
        taskId = savedInstanceState.getString("taskId");
        businessKey = savedInstanceState.getString("businessKey");
        savedInstanceState.getString("code");

        sId = savedInstanceState.getString("sId");

        //站点名称
        sName = savedInstanceState.getString("stationName");

        // The fetch needs businessKey and sId, so it runs only after both are read.
        requestInitData();
    }

    private void requestInitData() {

        // The fetch sends businessKey as wtId, plus the station id, the login token and the
        // configured language.
        Map<String,String> parameterMap = new HashMap<>();
        parameterMap.put("token710", LocalData.getInstance().getLoginToken());
        parameterMap.put("wtId", businessKey);
        parameterMap.put("sId", sId);
        parameterMap.put("language_code", Utils.getConfigLanguge(this));

        showLoading();

        // On failure the server message is shown. On success the JSON is parsed into
        // mWorkTicketOne and the screen is filled. If parsing gives null, initDataView leaves the
        // screen unchanged.
        OkHttpManager.getInstance().ticketPost("appTicket/getTicketOne",parameterMap, new BaseCallBack() {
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
     * Copies the loaded ticket into the views. It does nothing when no ticket has been parsed.
     */
    private void initDataView() {
        if(mWorkTicketOne != null) {
            tv_number_content.setText(mWorkTicketOne.getWtCode());
            tv_company_content.setText(mWorkTicketOne.getWtUnit());
            tv_person_content.setText(mWorkTicketOne.getWtMember());
            tv_opreate_address_content.setText(mWorkTicketOne.getDeviceName());
            tvStationContent.setText(this.sName);
            tvChargeManContent.setText(mWorkTicketOne.getChargeMan());
            // The planned start and end are formatted separately and joined with a fixed separator
            // into one line.
            tv_planwork_time_content.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanStime()) + " 至 "
                    + Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanEtime()));

            tv_opreate_task.setText(mWorkTicketOne.getWtTask());
            // creatTime is only assigned by the ShowFirstTime callback in setWorkTicketScrollView,
            // so this line relies on that callback having run first.
            creatTime.setText(TimeFormatUtils.creatTimeFormat(mWorkTicketOne.getCreateTime()));

            // Each list gets its own adapter and title constant: A0, A1 and A2 go to
            // workDetailList1, 2 and 3, and the danger-and-precaution items go to workCheckList.
            NoticeInfoAdapter dangerInfo = new NoticeInfoAdapter(this,mWorkTicketOne.getDangerAndPrecaution(),
                    true, Constant.DANGER_AND_PRECAUTION_TITLE);

            OneTicketAdapter safeA0Info = new OneTicketAdapter(this,mWorkTicketOne.getSafeItemList_A0(),
                    true, Constant.SAFE_TITLE_DATA_ONE_1);
            OneTicketAdapter safeA1Info = new OneTicketAdapter(this,mWorkTicketOne.getSafeItemList_A1(),
                    true, Constant.SAFE_TITLE_DATA_ONE_2);
            OneTicketAdapter safeA2Info = new OneTicketAdapter(this,mWorkTicketOne.getSafeItemList_A2(),
                    true, Constant.SAFE_TITLE_DATA_ONE_3);

            workDetailList1.setAdapter(safeA0Info);
            workDetailList2.setAdapter(safeA1Info);
            workDetailList3.setAdapter(safeA2Info);

            workCheckList.setAdapter(dangerInfo);

            // Editable fields are only overwritten when the server value is non-empty, so a blank
            // server value leaves what the user has already typed.
            if(!TextUtils.isEmpty(mWorkTicketOne.getOtherJob())) {
                remark_edit.setText(mWorkTicketOne.getOtherJob());
            }
            if(!TextUtils.isEmpty(mWorkTicketOne.getSignPersonSign())) {
                signPersonSign.setText(mWorkTicketOne.getSignPersonSign());
            }
            // The check is made on the formatted sign time, so the field is only filled when
            // formatting gives a non-empty string.
            if(!TextUtils.isEmpty(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getSignPersonSignTime()))) {
                signPersonSignTime.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getSignPersonSignTime()));
            }

            // With an attachment path, the attachment size is requested and the link is restyled.
            // download_file only gets its click listener after the size request succeeds.
            if(!TextUtils.isEmpty(mWorkTicketOne.getApxPath())) {
                requestAttachmentSize();
                download_file.setTextColor(Color.parseColor("#1d76d4"));
                Drawable drawable = ContextCompat.getDrawable(WorkTicketOneActivity3.this, R.drawable.attachmenticon_bule);
                download_file.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                apxName = mWorkTicketOne.getApxName();
            }
        }


    }

    /**
     * The chosen time is written into the sign-time field as text. resultStatus is ignored.
     */
    private void initDatePicker() {
        CustomDatePicker.ResultHandler handler = new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time, int resultStatus) {
                signPersonSignTime.setText(time);
            }
        };
        // A fixed earliest time is set and no latest time is given. The picker shows no specific
        // time and scrolls in a loop.
        mCustomDatePicker = new CustomDatePicker(this, handler, "2000-01-01 00:00",
                null);

        mCustomDatePicker.showSpecificTime(false);
        mCustomDatePicker.setIsLoop(true);
    }

    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView ticketView) {

        // The scroller view hands back the text view that shows the creation time. It is kept in
        // creatTime for initDataView.
        WorkTicketScrollerView.ShowFirstTime showFirstTime = new WorkTicketScrollerView.ShowFirstTime() {
            @Override
            public void showFirstTime(TextView textView) {
                creatTime = textView;
            }
        };
        // The step list, the current step and the flow-path width are passed so the scroller can
        // mark step three.
        ticketView.setTicketDate(Constant.WORK_TICKET_ONE_STEP,currentStep,showFirstTime,
                null, Constant.getFlowPathViewWidthOne(this));
    }

    @Override
    protected void saveData() {
        // Saving stops when isEmptyData reports one of the three fields as missing. Commit runs
        // the same check before choosing a person.
        if (isEmptyData(1, remark_edit, signPersonSign, signPersonSignTime))
        {
            return;
        }
        // Common fields come first; the signer name and time are added after.
        Map requestMap = getRequestMap();

        showLoading(getResources().getString(R.string.wait_save));

        requestMap.put("signPersonSign", signPersonSign.getText().toString());
        // The displayed time text is converted to milliseconds and sent as a decimal string
        // through string concatenation.
        requestMap.put("signPersonSignTime", "" + Utils.getMillisFromYYMMDDHHmm(signPersonSignTime.getText().toString()));
        requestMap.put("operationType", "" + OperationType.SAVE.getValue());

        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne",requestMap, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                dismissLoadingDelay();

                // Save closes the screen straight after the toast, while the other operations use
                // delayFinish.
                showShortToast(getString(R.string.save_data_ok));
                finish();
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_operate_1:
                sendBackConfirm();
              break;
            case R.id.tv_operate_2:
                // Hand over opens person selection with no field check. Commit, below, validates
                // first.
                selectPersonForReslut(REQUEST_CODE_HANDOVER, sId, "signPersonExamine", true);
              break;
            case R.id.tv_operate_3:
                if(isEmptyData(1, remark_edit, signPersonSign, signPersonSignTime)){
                    return;
                }
                selectPersonForReslut(REQUEST_CODE_COMMIT, sId, "ticketReceivingConfirm", false);
              break;
            case R.id.time_edit:
                // The picker opens at the current time, formatted the same way as the sign-time
                // field.
                mCustomDatePicker.show(Utils.getFormatTimeYYMMDDHHmm2(System.currentTimeMillis() ), 0,
                        "2000-01-01 00:00",null, true);
              break;
            case R.id.sign_img:
                // Tapping the sign image fills in the logged-in user's real name as the signature.
                signPersonSign.setText(LocalData.getInstance().getUserRealName());
              break;
            case R.id.tv_Expand:

                // The expansion is toggled first and then read back, so the label and arrow match
                // the new state.
                mExpandLayout.toggleExpand();
                if (mExpandLayout.isExpand())
                {
                    tvExpand.setText("收起");
                    Drawable drawable = ContextCompat.getDrawable(WorkTicketOneActivity3.this, R.drawable.drop_up_arrow);
                    tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
                else
                {
                    tvExpand.setText("展开");
                    Drawable drawable = ContextCompat.getDrawable(WorkTicketOneActivity3.this, R.drawable.drop_down_arrow);
                    tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }

              break;
            case R.id.download_file:
                // mAttachmenSize is still 0 until the size request has succeeded.
                downloadFileOperate(apxName, mAttachmenSize, businessKey, download_file, llDownloadProgress);
              break;
        }
    }

    /**
     * Only a confirm in the dialog sends the ticket back. The dialog is dismissed either way.
     */
    private void sendBackConfirm() {
        new CommomConfirmDialog(WorkTicketOneActivity3.this,
                getString(R.string.optrete_ticket_sendback_confirm_top),
                getString(R.string.optrete_ticket_sendback_confirm_bottom), new CommomConfirmDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean isConfirm) {
                if(isConfirm) {
                    sendBackOperate();
                }
                dialog.dismiss();
            }
        }).show();
    }
    /**
     * These codes route the PersonChooseActivity result to commit or hand over in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_COMMIT = 1031;
    private static final int REQUEST_CODE_HANDOVER = 1032;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code PersonChooseActivity.RESULT_CODE is handled, and data is then read
        // without a null check.
        if (resultCode == PersonChooseActivity.RESULT_CODE) {
            String person_user = data.getStringExtra("person");
            String userregistesite = data.getStringExtra("userregistesite");

            // The assignee is sent as person and site joined by a slash, e.g. "u1" and "s1" give
            // "u1/s1".
            String findPerson = person_user + "/" + userregistesite;

            switch (requestCode) {
                case REQUEST_CODE_COMMIT:
                    commitOperate(findPerson);
                    break;
                case REQUEST_CODE_HANDOVER:
                    handOverOperate(findPerson);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Send back sends only the common fields and the SEND_BACK type. It carries no signer fields.
     */
    private void sendBackOperate() {
        Map requestMap = getRequestMap();

        showLoading(getResources().getString(R.string.wait_sendback));

        requestMap.put("operationType", "" + OperationType.SEND_BACK.getValue());

        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne",requestMap, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                // On success, delayFinish shows the message and closes the screen.
                delayFinish(getString(R.string.sendback_data_ok));
            }
        });


    }

    /**
     * Hand over passes the chosen person as the new assignee, with the HANDOVER type.
     */
    private void handOverOperate(String findPerson) {
        Map requestMap = getRequestMap();

        showLoading(getResources().getString(R.string.wait_handover));

        // This put replaces the assignee that getRequestMap took from the loaded ticket.
        requestMap.put("assignee", findPerson);
        requestMap.put("operationType", "" + OperationType.HANDOVER.getValue());

        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne",requestMap, new BaseCallBack() {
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
     * Commit sends the chosen assignee together with the signer name and time, like save, but with
     * the COMMIT type.
     */
    private void commitOperate(String findPerson) {
        Map requestMap = getRequestMap();

        showLoading(getResources().getString(R.string.wait_commit));

        //指定下一步执行的人
        requestMap.put("assignee", findPerson);

        // The signer fields are read again here, after person selection, so edits made before
        // returning are included.
        requestMap.put("signPersonSign", signPersonSign.getText().toString());
        requestMap.put("signPersonSignTime", "" + Utils.getMillisFromYYMMDDHHmm(signPersonSignTime.getText().toString()));

        requestMap.put("operationType", "" + OperationType.COMMIT.getValue());

        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne",requestMap, new BaseCallBack() {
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
     * Builds the fields shared by every handleTicketOne request in a raw Map. Callers add or
     * overwrite keys afterwards.
     */
    private Map getRequestMap() {
        Map map = new HashMap();
        map.put("token710", LocalData.getInstance().getLoginToken());
        map.put("businessKey", businessKey);
        // businessKey goes under both businessKey and wtId, and the process instance id under both
        // processInsId and procInsId, so either key is present.
        map.put("wtId", businessKey);

        map.put("sId", sId);
        map.put("language_code", Utils.getConfigLanguge(this));
        map.put("taskId", taskId);
        // The current remark text goes with every operation, send back included.
        map.put("otherJob", remark_edit.getText().toString());

        // Before a ticket has loaded, the three ticket-derived keys are still sent, with empty
        // strings.
        if(mWorkTicketOne != null) {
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
     * Stays 0 until requestAttachmentSize succeeds. It is passed to the download call.
     */
    private long mAttachmenSize = 0L;

    private void requestAttachmentSize() {
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("ticketType", "2");
        // The attachment is looked up by the ticket's businessKey.
        parmas.put("id", businessKey);

        OkHttpManager.getInstance().ticketPost("appTicket/getAttachFileSize", parmas,
                new BaseCallBack() {
                    @Override
                    protected void onFailure(String reCode, String message) {
                        // A failed size request only shows a toast, and download_file then never
                        // gets its click listener.
                        showShortToast(message);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        // The data field is cast to Double and truncated by longValue, so a size
                        // of 1536.0 becomes 1536. The listener is attached only when the response
                        // parses.
                        BaseTicketBean baseTicket = GsonUtil.gsonToBean(response, BaseTicketBean.class);
                        if (baseTicket != null) {
                            download_file.setOnClickListener(WorkTicketOneActivity3.this);
                            mAttachmenSize = ((Double) baseTicket.getData()).longValue();
                        }
                    }
                });
    }
}

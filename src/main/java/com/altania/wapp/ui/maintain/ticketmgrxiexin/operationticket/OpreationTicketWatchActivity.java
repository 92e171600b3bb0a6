/*
 * Shows one operation ticket at a fixed flow step and lets the user save, submit, hand over, send
 * back or cancel it. Details load from appTicket/queryOticketView using the ticket key and station
 * id read from the launching intent. The parsed bean is kept in mOperatorTicket so the action
 * requests can read its process instance id. Each action posts to appTicket/handleOticket with
 * that id, the task id, the ticket key and an OperationType value; on success it closes through
 * delayFinish, and on failure it shows the server message and stays open. Submit and hand-over
 * first open PersonChooseActivity, and the chosen person and site come back through
 * onActivityResult, which then sends the request.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.Constant;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.base.BaseActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.base.OperationType;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.base.RefreshType;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket.bean.OpreatorTicketBean;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.BaseCallBack;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.GsonUtil;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.OkHttpManager;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.TimeFormatUtils;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CheckEditText;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CommomConfirmDialog;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.NoScrollListView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.WorkTicketScrollerView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.ui.PersonChooseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 操作票详情
 * 
 */
public class OpreationTicketWatchActivity extends BaseActivity {
    private static final String TAG = "OpreationTicketWatchActivity";

    /**
     * Request code for the person picker opened by hand-over; onActivityResult matches it to call
     * onHandOver.
     */
    private static final int OPREATOR_HAND_OVER_CODE = 1;

    /**
     * Request code for the person picker opened by submit; onActivityResult matches it to call
     * onSubmit.
     */
    private static final int OPREATOR_SUBMIT_CODE = 2;

    /**
     * Flow step this screen shows, passed to the flow-path header; the title reads
     * Constant.OPREATOR_TICKET at index currentNode - 1, so 4 selects index 3.
     */
    private int currentNode = 4;

    private TextView tvTaskNumber;

    private TextView tvCompany;

    private TextView tvOpreateMode;

    private TextView tvOpreateTask;

    private TextView tvPerson;

    private TextView tvStationName;

    private CheckEditText etSignName;

    private CheckEditText etRemark;

    private ImageView ivSignName;

    private TextView tvRemarkCount;

    private String mTaskId;

    private String mBusinessKey;

    private String mStationId;

    private ScrollView mScrollView;

    /**
     * Starts as an empty bean rather than null, so the action requests can call getProcInsid even
     * before the query has returned; a successful query replaces it.
     */
    private OpreatorTicketBean mOperatorTicket = new OpreatorTicketBean();

    /**
     * Not found in the layout; it is handed over by the flow-path header's ShowFirstTime callback
     * and later filled by loadUiData.
     */
    private TextView tvCreateTime;
    
    private TextView tvGuardianPerson;
    
    private NoScrollListView lvOpreateTask;
    
    private OpreateTaskAdapter mAdapter;
    
    private TextView tvShrink;
    
    private LinearLayout llTaskDetail;
    
    /**
     * Person name and registration site returned by the picker; both are joined as name/site into
     * the assignee of hand-over and submit.
     */
    private String mAssignName;
    
    private String mUserregistesite;
    
    private String mStationName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_xiexin_opreate_watch);
    }

    @Override
    protected void requestData(Bundle mbundle) {
        if (null != mbundle) {
            // The ids come from the activity's intent, not from mbundle; mbundle only decides
            // whether they are read, and the query below runs in either case.
            mTaskId = getIntent().getStringExtra("taskId");
            mBusinessKey = getIntent().getStringExtra("businessKey");
            mStationId = getIntent().getStringExtra("sId");
            mStationName = getIntent().getStringExtra("stationName");
        }
        requestData();
    }

    protected void requestData() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("sId", mStationId);
        params.put("otId", mBusinessKey);
        // The server looks the ticket up by station id and ticket key (businessKey sent as otId);
        // the loading indicator shown above is dismissed in both callbacks.
        OkHttpManager.getInstance().ticketPost("appTicket/queryOticketView",
                params, new BaseCallBack() {

                    @Override
                    protected void onFailure(String retCode, String message) {
                        showShortToast(message);
                        dismissLoadingDelay();
                    }

                    @Override
                    protected void onSuccess(String response) {
                        dismissLoadingDelay();
                        // The try also covers loadUiData, so an exception while filling the views
                        // is only logged and may leave the screen partly filled.
                        try {
                            OpreatorTicketBean opreatorTicket = GsonUtil
                                    .gsonToBean(response,
                                            OpreatorTicketBean.class);
                            // A null parse result keeps the previous bean and leaves the views
                            // unchanged.
                            if (null != opreatorTicket) {
                                mOperatorTicket = opreatorTicket;
                                loadUiData(mOperatorTicket);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }

                });
    }

    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView scrollview) {
        scrollview.setBackgroundColor(getResources().getColor(
                R.color.common_white));
        scrollview
                .setTicketDate(
                        Constant.OPREATOR_TICKET,
                        currentNode,
                        new WorkTicketScrollerView.ShowFirstTime() {
                            @Override
                            public void showFirstTime(TextView firstTime) {
                                // Stores the header's first-time view so loadUiData can write the
                                // formatted creation time into it; if the data arrived first, the
                                // null view would throw inside the caught block.
                                tvCreateTime = firstTime;
                            }
                        },
                        null,
                        Constant
                                .getFlowPathViewWidth(
                                        OpreationTicketWatchActivity.this,
                                        5));
    }

    @Override
    protected void findView(View view) {
        // Views are looked up on the activity, not on the passed view.
        tvTaskNumber = (TextView) findViewById(R.id.tv_number_content);
        tvCompany = (TextView) findViewById(R.id.tv_company_content);
        tvOpreateTask = (TextView) findViewById(R.id.tv_opreate_task);
        tvOpreateMode = (TextView) findViewById(R.id.tv_opreate_mode_content);
        tvPerson = (TextView) findViewById(R.id.tv_person_content);
        tvStationName = (TextView) findViewById(R.id.tv_station_name_content);
        etSignName = (CheckEditText) findViewById(R.id.tv_sign_name);
        etRemark = (CheckEditText) findViewById(R.id.et_remark_value);
        tvRemarkCount = (TextView) findViewById(R.id.tv_remark_count);
        // Links the remark field to its counter view so the field can update the count shown
        // there.
        etRemark.setCountTextView(tvRemarkCount);
        mScrollView = (ScrollView) findViewById(R.id.scroll);
        ivSignName = (ImageView) findViewById(R.id.iv_sign_name);
        // Only the sign button is wired here; its click goes to this activity's onClick, which
        // fills in the current user's name.
        ivSignName.setOnClickListener(this);
        tvGuardianPerson = (TextView) findViewById(R.id.tv_guardian_person);
        lvOpreateTask = (NoScrollListView) findViewById(R.id.lv_opreate_task);
        mAdapter = new OpreateTaskAdapter();
        lvOpreateTask.setAdapter(mAdapter);
        tvShrink = (TextView)findViewById(R.id.tv_shrink);
        llTaskDetail = (LinearLayout)findViewById(R.id.ll_task_detail);
        // Toggles the task detail block: collapsing hides it and shows the down arrow with "展开",
        // expanding shows it with the up arrow and "收起" and scrolls back to the top.
        tvShrink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llTaskDetail.getVisibility() == View.VISIBLE) {
                    llTaskDetail.setVisibility(View.GONE);
                    tvShrink.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_arrow), null);
                    tvShrink.setText("展开");
                } else {
                    llTaskDetail.setVisibility(View.VISIBLE);
                    tvShrink.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_up_arrow), null);
                    tvShrink.setText("收起");
                    mScrollView.scrollTo(0, 0);
                }
            }
        });
        // With currentNode 4 this reads element 3 of Constant.OPREATOR_TICKET.
        setTitleMid(Constant.OPREATOR_TICKET[currentNode - 1]);
        // Makes the save action visible; saveData below is the override it leads to.
        setTvSaveVisible(View.VISIBLE);
    }

    private void loadUiData(OpreatorTicketBean opreatorTicket) {
        // Fields passed through handleTextValue show empty text for null; remark, guardian and
        // charge man below are set directly from the bean.
        tvTaskNumber.setText(handleTextValue(opreatorTicket.getOtcode()));
        tvCompany.setText(handleTextValue(opreatorTicket.getWtUnit()));
        tvPerson.setText(handleTextValue(opreatorTicket.getRecvOrderman()));
        // The station name comes from the launching intent, not from the response.
        tvStationName.setText(mStationName);
        // A null mode is mapped to "", so like an unknown code it leaves the mode text
        // unchanged.
        switch (handleTextValue(opreatorTicket.getOperMode())) {
        case "1":
            tvOpreateMode.setText("单人操作");
            break;
        case "0":
            tvOpreateMode.setText("监护下操作");
            break;
        case "2":
            tvOpreateMode.setText("检修人员操作");
            break;
        }
        tvOpreateTask.setText(handleTextValue(opreatorTicket.getTask()));
        etRemark.setText(opreatorTicket.getRemark());
        tvGuardianPerson.setText(opreatorTicket.getProtectMan());
        etSignName.setText(opreatorTicket.getChargeMan());
        tvCreateTime.setText(TimeFormatUtils.creatTimeFormat(opreatorTicket
                .getCreateTime()));
        // A null item list leaves the adapter's earlier data in place instead of clearing it.
        if (null != opreatorTicket.getOperTktSSItemsList()) {
            mAdapter.setData(opreatorTicket.getOperTktSSItemsList());
        }
        // Scrolls back to the top once the content has been replaced.
        mScrollView.scrollTo(0, 0);
    }

    /**
     * Maps null and empty strings to "" so setText and the mode switch get a non-null value; for
     * example null gives "" and "1" stays "1".
     */
    private String handleTextValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            return value;
        }
    }

    @Override
    protected void saveData() {
        // Stops before any request if the sign name is empty or the remark fails its word-length
        // check; checkFillContent has already shown the toast.
        if (!checkFillContent()) {
            return;
        }
        showLoading(getString(R.string.wait_save));
        Map<String, String> params = new HashMap<>();
        params.put("procInsId", mOperatorTicket.getProcInsid());
        params.put("taskId", mTaskId);
        // Saving keeps the ticket on the current step, so no next assignee is sent.
        params.put("assignee", "");
        params.put("operateType", String.valueOf(OperationType.SAVE.getValue()));
        params.put("chargeMan", etSignName.getText().toString());
        params.put("remark", etRemark.getText().toString());
        params.put("otid", mBusinessKey);
        // Sent as "true" on save and submit and as "false" on send-back, alongside the charge man
        // value.
        params.put("chargeManReCheckTimeServerAotuCreate", "true");
        OkHttpManager.getInstance().ticketPost("appTicket/handleOticket",
                params, new BaseCallBack() {

                    @Override
                    protected void onSuccess(String response) {
                        // Closes with the save message and RefreshType.ITEM_UNCHANGED, while
                        // submit, hand-over, send-back and cancel close with their message alone.
                        delayFinish(getString(R.string.save_data_ok),
                                RefreshType.ITEM_UNCHANGED.getValue());
                    }

                    @Override
                    protected void onFailure(String retCode, String message) {
                        dismissLoadingDelay();
                        showShortToast(message);
                    }

                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_submit:
            if (checkFillContent()) {
                // Submit validates first, then opens the picker with request code 2; the request
                // is sent only after a person is chosen.
                goPersonActForResult(OPREATOR_SUBMIT_CODE, mStationId, "ssoExamine",
                    "operateTicket_ss");
            }
            break;
        // Hand-over skips checkFillContent and goes straight to the picker with request code 1.
        case R.id.btn_hand_over:
                goPersonActForResult(OPREATOR_HAND_OVER_CODE, mStationId,
                                        "watchResponsiblePersonExamine", "operateTicket_ss");
            break;
        case R.id.btn_send_back:
            // Send-back is not validated; it only asks for confirmation.
            sendBackConfirm();
            break;
        case R.id.btn_cancellation:
            // Cancellation is validated first and then asks for confirmation.
            if (checkFillContent()) {
                cancellationConfirm();
            }
            break;
        case R.id.iv_sign_name:
            // Fills the sign field with the current user's real name from LocalData.
            etSignName.setText(LocalData.getInstance().getUserRealName());
            break;
        default:
            break;
        }
    }

    private void onHandOver() {
        showLoading(getString(R.string.wait_handover));
        Map<String, String> params = new HashMap<>();
        params.put("procInsId", mOperatorTicket.getProcInsid());
        params.put("taskId", mTaskId);
        // Assignee is name and site joined by "/", for example a picked name P at site S gives
        // "P/S"; both come from the last picker result.
        params.put("assignee", mAssignName + "/" + mUserregistesite);
        params.put("operateType",
                String.valueOf(OperationType.HANDOVER.getValue()));
        params.put("otid", mBusinessKey);
        // Hand-over sends neither charge man nor remark, unlike save and submit.
        OkHttpManager.getInstance().ticketPost("appTicket/handleOticket",
                params, new BaseCallBack() {

                    @Override
                    protected void onSuccess(String response) {
                        delayFinish(getString(R.string.handover_data_ok));
                    }

                    @Override
                    protected void onFailure(String retCode, String message) {
                        dismissLoadingDelay();
                        showShortToast(message);
                    }

                });
    }

    private void onSendBack() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        // Send-back clears the charge man and guardian on the server by sending empty values with
        // both auto-create flags "false", and keeps the current remark.
        params.put("procInsId", mOperatorTicket.getProcInsid());
        params.put("taskId", mTaskId);
        params.put("assignee", "");
        params.put("operateType",
                String.valueOf(OperationType.SEND_BACK.getValue()));
        params.put("remark", etRemark.getText().toString());
        params.put("chargeMan", "");
        params.put("protectMan", "");
        params.put("chargeManReCheckTimeServerAotuCreate", "false");
        params.put("protectManCheckTimeServerAotuCreate", "false");
        params.put("otid", mBusinessKey);
        OkHttpManager.getInstance().ticketPost("appTicket/handleOticket",
                params, new BaseCallBack() {

                    @Override
                    protected void onSuccess(String response) {
                        delayFinish(getString(R.string.sendback_data_ok));
                    }

                    @Override
                    protected void onFailure(String retCode, String message) {
                        dismissLoadingDelay();
                        showShortToast(message);
                    }

                });
    }

    private void onSubmit() {
        showLoading(getString(R.string.wait_commit));
        Map<String, String> params = new HashMap<>();
        params.put("procInsId", mOperatorTicket.getProcInsid());
        params.put("taskId", mTaskId);
        // Same name/site assignee as hand-over, taken from the picker result that triggered this
        // call.
        params.put("assignee", mAssignName + "/" + mUserregistesite);
        params.put("operateType",
                String.valueOf(OperationType.COMMIT.getValue()));
        // Submit sends the same charge man, remark and auto-create flag as save, but with COMMIT
        // and a real assignee.
        params.put("chargeMan", etSignName.getText().toString());
        params.put("remark", etRemark.getText().toString());
        params.put("otid", mBusinessKey);
        params.put("chargeManReCheckTimeServerAotuCreate", "true");
        OkHttpManager.getInstance().ticketPost("appTicket/handleOticket",
                params, new BaseCallBack() {

                    @Override
                    protected void onSuccess(String response) {
                        delayFinish(getString(R.string.commit_data_ok));
                    }

                    @Override
                    protected void onFailure(String retCode, String message) {
                        dismissLoadingDelay();
                        showShortToast(message);
                    }

                });
    }

    private void onCancellation() {
        showLoading(getString(R.string.wait_cancellation));
        Map<String, String> params = new HashMap<>();
        params.put("procInsId", mOperatorTicket.getProcInsid());
        params.put("taskId", mTaskId);
        params.put("assignee", "");
        params.put("operateType",
                String.valueOf(OperationType.CANCELLATION.getValue()));
        // Cancellation sends only the remark besides the ids; checkFillContent has still required
        // a sign name before reaching here.
        params.put("remark", etRemark.getText().toString());
        params.put("otid", mBusinessKey);
        OkHttpManager.getInstance().ticketPost("appTicket/handleOticket",
                params, new BaseCallBack() {

                    @Override
                    protected void onSuccess(String response) {
                        delayFinish(getString(R.string.cancellation_data_ok));
                    }

                    @Override
                    protected void onFailure(String retCode, String message) {
                        dismissLoadingDelay();
                        showShortToast(message);
                    }

                });
    }

    private void sendBackConfirm() {
        // The dialog is dismissed whether the user confirms or not; only a confirm sends the
        // send-back request.
        CommomConfirmDialog dialog = new CommomConfirmDialog(
                OpreationTicketWatchActivity.this,
                getString(R.string.optrete_ticket_sendback_confirm_top),
                getString(R.string.optrete_ticket_sendback_confirm_bottom),
                new CommomConfirmDialog.OnCloseListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            onSendBack();
                        }
                        dialog.dismiss();

                    }
                });
        dialog.show();
    }

    private void cancellationConfirm() {
        // Same pattern as send-back: confirm calls onCancellation, and the dialog is dismissed in
        // both cases.
        CommomConfirmDialog dialog = new CommomConfirmDialog(
                OpreationTicketWatchActivity.this,
                getString(R.string.optrete_ticket_cancellation_confirm_top),
                getString(R.string.optrete_ticket_cancellation_confirm_bottom),
                new CommomConfirmDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            onCancellation();
                        }
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private boolean checkFillContent() {
        // The empty sign name toast does not return here; the remark check still runs, so an empty
        // name with an over-long remark shows both toasts and returns false.
        if (isEmptyData(new CheckEditText[] { etSignName })) {
            showShortToast(getString(R.string.ticket_content_empyt));
        }
        if (!etRemark.checkSingleWordLength()) {
            showShortToast(getString(R.string.single_word_length_tip));
            return false;
        }
        // Reaches here only when the remark passes; the result is then decided by the sign name,
        // so an empty name gives false after its single toast.
        return !isEmptyData(new CheckEditText[] { etSignName });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code PersonChooseActivity.RESULT_CODE from the person picker starts hand-over
        // or submit. Any other result, including a cancelled picker, does nothing.
        if (resultCode == PersonChooseActivity.RESULT_CODE) {
            // Without data the previous name and site stay in the fields and are reused by the
            // request below.
            if (data != null) {
                mAssignName = data.getStringExtra("person");
                mUserregistesite = data.getStringExtra("userregistesite");
            }
            // Request code 1 leads to hand-over and 2 to submit; any other code is ignored.
            switch (requestCode) {
            case OPREATOR_HAND_OVER_CODE:
                onHandOver();
                break;
            case OPREATOR_SUBMIT_CODE:
                onSubmit();
                break;
            default:
                break;
            }
        }
    }
}

/*
 * Shows and drives the operator step of an operation ticket. requestData fetches the ticket from
 * appTicket/queryOticketView, and loadUiData fills the form and the step list. Save, hand-over,
 * submit and void all post to appTicket/handleOticket and differ only in operateType, assignee and
 * which form fields they send. Hand-over and submit first open a person picker, and
 * onActivityResult stores the chosen person before it sends the request. checkFillContent guards
 * save, submit and void, but hand-over is sent without it.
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
 * 描述：操作票--》操作人员
 */
public class OpreationTicketOperatorActivity extends BaseActivity {
    private static final String TAG = "OpreationTicketOperatorActivity";

    /**
     * 操作人员移交的请求码
     */
    private static final int OPREATOR_HAND_OVER_CODE = 01;

    /**
     * 操作人员提交的请求码
     */
    private static final int OPREATOR_SUBMIT_CODE = 02;

    /**
     * 当前操作节点
     */
    private int currentNode = 5;

    /**
     * Workflow task id. It is sent as taskId with every handleOticket request.
     */
    private String mTaskId;

    /**
     * 业务主键
     */
    private String mBusinessKey;

    /**
     * Station id. It is sent as sId when loading and passed to the person picker to scope who can
     * be chosen.
     */
    private String mStationId;

    /**
     * 发令人签名
     */
    private CheckEditText etSignName;

    /**
     * 备注
     */
    private CheckEditText etRemark;

    /**
     * 发令时间
     */
    private TextView tvCreateTime;

    private TextView tvCompany;

    private TextView tvOpreateTask;

    private TextView tvOpreateMode;

    private TextView tvGuardianPerson;

    private TextView tvWatchPerson;

    private TextView tvTaskNumber;

    private TextView tvPerson;

    private ImageView ivSignName;

    private LinearLayout llTaskDetail;

    private NoScrollListView lvOpreateTask;

    private TextView tvShrink;

    private OpreateTaskAdapter mAdapter;

    private ScrollView mScrollView;


    /**
     * 操作站名称
     */
    private TextView tvStationName;

    /**
     * Starts as an empty bean, so save, hand-over, submit or void sent before the query succeeds
     * send whatever getProcInsid returns on an empty bean.
     */
    private OpreatorTicketBean mOperatorTicket = new OpreatorTicketBean();

    /**
     * 人员选择后返回的人员
     */
    private String mAssignName;

    /**
     * 人员选择后返回地址
     */
    private String mUserregistesite;

    /**
     * Shown as-is in tvStationName. The server response never overwrites it.
     */
    private String mStationName;

    /**
     * Linked to etRemark in findView so the remark field can update its own character counter.
     */
    private TextView tvRemarkCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_xiexin_opreator);

    }

    @Override
    protected void requestData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Extras are read here only when savedInstanceState is non-null. Both cases then go on
            // to load the ticket.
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
        // The query is keyed by station id and ticket id (otId = mBusinessKey).
        params.put("sId", mStationId);
        params.put("otId", mBusinessKey);

        OkHttpManager.getInstance().ticketPost("appTicket/queryOticketView", params,
                new BaseCallBack() {
                    @Override
                    protected void onFailure(String retCode, String errorMsg) {
                        // A failed load only hides the spinner, so the form keeps its empty or
                        // previous contents and no message is shown.
                        dismissLoadingDelay();
                    }

                    @Override
                    protected void onSuccess(String response) {
                        dismissLoadingDelay();
                        try {
                            OpreatorTicketBean bean = GsonUtil
                                    .gsonToBean(response, OpreatorTicketBean.class);
                            // A null parse result keeps the previous mOperatorTicket and leaves
                            // the UI untouched. A parse exception is caught and only logged.
                            if (bean != null) {
                                mOperatorTicket = bean;
                                loadUiData(mOperatorTicket);

                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                });

    }


    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView scrollView) {
        // Besides styling, this call gives the flow view the ticket's step names and current node.
        // The callback hands back the view's first-time TextView, which becomes tvCreateTime.
        scrollView.setBackgroundColor(getResources().getColor(R.color.common_white));
        scrollView.setTicketDate(Constant.OPREATOR_TICKET,
                currentNode, new WorkTicketScrollerView.ShowFirstTime() {
                    @Override
                    public void showFirstTime(TextView tvTime) {
                        tvCreateTime = tvTime;
                    }
                },
                null, Constant.getFlowPathViewWidth(this, 5));

    }


    @Override
    protected void findView(View v) {
        tvTaskNumber = (TextView) findViewById(R.id.tv_number_content);
        tvCompany = (TextView) findViewById(R.id.tv_company_content);
        tvOpreateTask = (TextView) findViewById(R.id.tv_opreate_task);
        tvOpreateMode = (TextView) findViewById(R.id.tv_opreate_mode_content);
        tvPerson = (TextView) findViewById(R.id.tv_person_content);
        tvStationName = (TextView) findViewById(R.id.tv_station_name_content);
        etSignName = (CheckEditText) findViewById(R.id.tv_sign_name);
        etRemark = (CheckEditText) findViewById(R.id.et_remark_value);
        tvRemarkCount = (TextView) findViewById(R.id.tv_remark_count);
        etRemark.setCountTextView(tvRemarkCount);
        ivSignName = (ImageView) findViewById(R.id.iv_sign_name);
        // The activity itself handles this click. onClick maps R.id.iv_sign_name to filling in the
        // logged-in user's real name.
        ivSignName.setOnClickListener(this);
        tvGuardianPerson = (TextView) findViewById(R.id.tv_guardian_person);
        tvWatchPerson = (TextView) findViewById(R.id.tv_watch_person);
        mScrollView = (ScrollView) findViewById(R.id.scroll);
        lvOpreateTask = (NoScrollListView) findViewById(R.id.lv_opreate_task);
        // The adapter starts empty. loadUiData fills it from getOperTktSSItemsList.
        mAdapter = new OpreateTaskAdapter();
        lvOpreateTask.setAdapter(mAdapter);
        tvShrink = (TextView) findViewById(R.id.tv_shrink);
        llTaskDetail = (LinearLayout) findViewById(R.id.ll_task_detail);
        tvShrink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the detail block. Collapsing shows a down arrow and the "展开" label.
                // Expanding shows an up arrow and "收起", and jumps the scroll view back to the top.
                if (llTaskDetail.getVisibility() == View.VISIBLE) {
                    llTaskDetail.setVisibility(View.GONE);
                    tvShrink.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.drop_down_arrow), null);
                    tvShrink.setText("展开");
                } else {
                    llTaskDetail.setVisibility(View.VISIBLE);
                    tvShrink.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.drop_up_arrow), null);
                    tvShrink.setText("收起");
                    mScrollView.scrollTo(0, 0);
                }
            }
        });
        setTitleMid(Constant.OPREATOR_TICKET[currentNode - 1]);
        // Turns on the base class's save button, which leads to saveData.
        setTvSaveVisible(View.VISIBLE);

    }

    /**
     * 获取数据后加载显示页面加载字段
     */
    private void loadUiData(OpreatorTicketBean bean) {
        // Text fields go through handleTextValue so a null value shows as blank. remark and
        // sendOrderman are passed to the editable fields directly.
        tvTaskNumber.setText(handleTextValue(bean.getOtcode()));
        tvCompany.setText(handleTextValue(bean.getWtUnit()));
        tvPerson.setText(handleTextValue(bean.getRecvOrderman()));
        tvStationName.setText(mStationName);
        // A missing operMode is mapped to "", so like an unknown mode it leaves the mode text as
        // it was.
        switch (handleTextValue(bean.getOperMode())) {
            case "0":
                tvOpreateMode.setText("监护下操作");
                break;
            case "1":
                tvOpreateMode.setText("单人操作");
                break;
            case "2":
                tvOpreateMode.setText("检修人员操作");
                break;
            default:
                break;
        }
        tvOpreateTask.setText(handleTextValue(bean.getTask()));
        etRemark.setText(bean.getRemark());
        tvWatchPerson.setText(handleTextValue(bean.getChargeMan()));
        tvGuardianPerson.setText(handleTextValue(bean.getProtectMan()));
        tvCreateTime.setText(TimeFormatUtils.creatTimeFormat(bean.getCreateTime()));
        etSignName.setText(bean.getSendOrderman());

        // With a null step list, the adapter keeps whatever it last held rather than being
        // cleared.
        if (bean.getOperTktSSItemsList() != null) {
            mAdapter.setData(bean.getOperTktSSItemsList());
        }
        // Resets scroll after the content height changes, so the page opens at the top.
        mScrollView.scrollTo(0, 0);

    }

    /**
     * 若返回数据为null或空，则返回空字符串""，避免页面显示null值
     *
     * @param value 字段值
     */
    private String handleTextValue(String value) {
        // TextUtils.isEmpty is true for both null and "". Example: null → "", "" → "", "A1" →
        // "A1".
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            return value;
        }
    }


    @Override
    protected void saveData() {
        // A failed check has already shown its own toast inside checkFillContent, so this just
        // stops.
        if (!checkFillContent()) {
            return;
        }
        showLoading(getString(R.string.wait_save));
        Map<String, String> params = new HashMap<>();
        params.put("procInsId", mOperatorTicket.getProcInsid());
        params.put("taskId", mTaskId);
        // Save keeps the task with the current user, so no assignee is sent.
        params.put("assignee", "");
        params.put("operateType", String.valueOf(OperationType.SAVE.getValue()));
        params.put("sendOrderman", etSignName.getText().toString());
        params.put("remark", etRemark.getText().toString());
        params.put("otid", mBusinessKey);
        // Tells the server to create the order-sending time itself. The client never sends a time
        // value.
        params.put("sendOrdertimeServerAotuCreate", "true");

        OkHttpManager.getInstance().ticketPost("appTicket/handleOticket", params,
                new BaseCallBack() {
                    @Override
                    protected void onFailure(String retCode, String errorMsg) {
                        dismissLoadingDelay();
                        showShortToast(errorMsg);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        // RefreshType.ITEM_UNCHANGED tells the caller the item's state is
                        // unchanged, unlike the hand-over, submit and void paths, which call
                        // delayFinish with only a message.
                        delayFinish(getString(R.string.save_data_ok), RefreshType.ITEM_UNCHANGED.getValue());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Void is validated first and still needs confirmation in a dialog before
            // onCancellation runs.
            case R.id.btn_cancellation:
                if (checkFillContent()) {
                    cancellationConfirm();
                }
                break;
            case R.id.btn_hand_over:
                // Hand-over skips checkFillContent, so an empty signature does not block it. The
                // picker opens with the "ssoExamine" role filter.
                goPersonActForResult(OPREATOR_HAND_OVER_CODE, mStationId, "ssoExamine",
                        "operateTicket_ss");
                break;
            case R.id.btn_submit:
                // Submit is validated before the picker opens. The actual request is sent later
                // from onActivityResult.
                if (checkFillContent()) {
                    goPersonActForResult(OPREATOR_SUBMIT_CODE, mStationId, "operatePersonEnd",
                            "operateTicket_ss");
                }
                break;
            case R.id.iv_sign_name:
                etSignName.setText(LocalData.getInstance().getUserRealName());
                break;
            default:
                break;
        }

    }

    /**
     * 操作人员移交
     */
    private void onHandOver() {
        // Hand-over sends only the assignee and ids. The signature and remark typed on this screen
        // are not included.
        showLoading(getString(R.string.wait_handover));
        Map<String, String> params = new HashMap<>();
        params.put("procInsId", mOperatorTicket.getProcInsid());
        params.put("taskId", mTaskId);
        //需要将人员的权限地址给后台
        params.put("assignee", mAssignName + "/" + mUserregistesite);
        params.put("operateType", String.valueOf(OperationType.HANDOVER.getValue()));
        params.put("otid", mBusinessKey);

        OkHttpManager.getInstance().ticketPost("appTicket/handleOticket", params,
                new BaseCallBack() {
                    @Override
                    protected void onFailure(String retCode, String errorMsg) {
                        showShortToast(errorMsg);
                        dismissLoadingDelay();
                    }

                    @Override
                    protected void onSuccess(String response) {
                        delayFinish(getString(R.string.handover_data_ok));
                    }
                });
    }

    /**
     * 操作人员提交
     */
    private void onSubmit() {
        showLoading(getString(R.string.wait_commit));
        Map<String, String> params = new HashMap<>();
        // Unlike hand-over, submit also sends the signature and remark, plus the server-time flag.
        params.put("procInsId", mOperatorTicket.getProcInsid());
        params.put("taskId", mTaskId);
        params.put("assignee", mAssignName + "/" + mUserregistesite);
        params.put("operateType", String.valueOf(OperationType.COMMIT.getValue()));
        params.put("sendOrderman", etSignName.getText().toString());
        params.put("remark", etRemark.getText().toString());
        params.put("otid", mBusinessKey);
        params.put("sendOrdertimeServerAotuCreate", "true");

        OkHttpManager.getInstance().ticketPost("appTicket/handleOticket", params,
                new BaseCallBack() {
                    @Override
                    protected void onFailure(String retCode, String errorMsg) {
                        dismissLoadingDelay();
                        showShortToast(errorMsg);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        // The loading indicator is not dismissed here, unlike in onFailure.
                        delayFinish(getString(R.string.commit_data_ok));
                    }
                });
    }

    /**
     * 作废
     */
    private void onCancellation() {
        showLoading(getString(R.string.wait_cancellation));
        Map<String, String> params = new HashMap<>();
        params.put("procInsId", mOperatorTicket.getProcInsid());
        params.put("taskId", mTaskId);
        // Voiding passes the ticket to nobody, so the assignee is empty.
        params.put("assignee", "");
        params.put("operateType", String.valueOf(OperationType.CANCELLATION.getValue()));
        params.put("sendOrderman", etSignName.getText().toString());
        params.put("remark", etRemark.getText().toString());
        params.put("otid", mBusinessKey);
        params.put("sendOrdertimeServerAotuCreate", "true");

        OkHttpManager.getInstance().ticketPost("appTicket/handleOticket", params,
                new BaseCallBack() {
                    @Override
                    protected void onFailure(String retCode, String errorMsg) {
                        showShortToast(errorMsg);
                        dismissLoadingDelay();
                    }

                    @Override
                    protected void onSuccess(String response) {
                        delayFinish(getString(R.string.cancellation_data_ok));
                    }
                });
    }

    /**
     * 作废提示
     */
    private void cancellationConfirm() {
        // The dialog closes on both choices, and only the confirm choice calls onCancellation.
        CommomConfirmDialog cancellationConfirmDialog = new CommomConfirmDialog(this,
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
        cancellationConfirmDialog.show();

    }

    /**
     * 检查提交空白项是否为空
     *
     * @return true 表示全部填写完整，可提交， false表示有填空，不可提交
     */
    private boolean checkFillContent() {

        // This toast does not return. The remark check below still runs, so an empty signature
        // together with an over-long remark shows both toasts, and the method returns false at the
        // remark check.
        if (isEmptyData(new CheckEditText[]{etSignName})) {
            showShortToast(getString(R.string.ticket_content_empyt));
        }
        // checkSingleWordLength is a rule defined by CheckEditText. Failing it blocks save, submit
        // and void even when a signature is present.
        if (!etRemark.checkSingleWordLength()) {
            showShortToast(getString(R.string.single_word_length_tip));
            return false;
        }
        // The same signature check as above decides the result. For example, a filled signature
        // and a valid remark give true, and an empty signature with a valid remark gives false
        // after one toast.
        return !isEmptyData(new CheckEditText[]{etSignName});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code PersonChooseActivity.RESULT_CODE starts a hand-over or submit. Any other
        // result, such as backing out of the picker, sends nothing.
        if (resultCode == PersonChooseActivity.RESULT_CODE) {
            // If the picker returns no Intent, the previous assignee values are kept, or null on
            // the first use.
            if (data != null) {
                mAssignName = data.getStringExtra("person");
                mUserregistesite = data.getStringExtra("userregistesite");
            }
            // The request code alone picks the action, so the two codes must stay distinct.
            // Unknown codes are ignored.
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

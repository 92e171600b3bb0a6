/*
 * Shows one operation ticket at a workflow step and lets the user fill in the guardian name and a
 * remark, then save, submit, hand over or send it back. onCreate reads the station id, ticket key,
 * task id and station name from the launching Intent, then queries the ticket view and copies the
 * parsed bean onto the screen. Save, submit, hand-over and send-back all post to the same
 * handleOticket endpoint and differ only by operateType and the fields they send. Submit and
 * hand-over first open PersonChooseActivity, and the request goes out only when onActivityResult
 * sees the picker's result code.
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

/**
 * 操作票作业票监护人
 */
public class OpreationTicketGuardianActivity extends BaseActivity {
    /**
     * Request codes for the person picker; onActivityResult matches them to run onHandOver or
     * onSubmit.
     */
    private static final int OPREATOR_HAND_OVER_CODE = 1; //监护人（监护负责人）交接
    private static final int OPREATOR_SUBMIT_CODE = 2; //提交

    private static final String TAG = "OpreationTicketGuardianActivity";

    private ScrollView mScrollView;

    private TextView tvTaskNumber; //任务编号
    private TextView tvCompany; //工作单位
    private TextView tvOpreateTask; //操作任务
    private TextView tvOpreateMode; //操作方式
    private TextView tvPerson;
    private TextView tvStationName; //所属电站
    private CheckEditText tvSignName; //监护人
    private ImageView ivSignName;
    private CheckEditText etRemark; // 备注
    private TextView tvRemarkCount;
    private LinearLayout llTaskDetail; //操作任务明细部分
    private TextView tvShrink;
    private NoScrollListView lvOpreateTask;

    private OpreateTaskAdapter mAdapter;
    private TextView tvCreateTime;

    /**
     * Passed to the flow scroller and used as currentNode - 1 to index Constant.OPREATOR_TICKET
     * for the title, so 3 reads index 2.
     */
    private int currentNode = 3; // 现在所处的节点

    /**
     * Assignee name and site filled from the picker result and joined as "name/site" for submit
     * and hand-over.
     */
    private String mAssignName;
    private String mUserregistesite;
    private String mTaskId;
    private String mBusinessKey;
    private String mStationId;
    private String mStationName;

   /**
    * Starts as an empty bean so the handle requests can read getProcInsid before the query
    * returns; replaced only when a response parses to a non-null bean.
    */
   private OpreatorTicketBean mOperatorTicket = new OpreatorTicketBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentData must run before requestData because the query parameters come from the
        // Intent extras.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_xiexin_opreate_guardian);
        getIntentData();
        requestData();
    }

    /**
     * Left empty; onCreate calls the no-argument overload instead.
     */
    @Override
    protected void requestData(Bundle savedInstanceState) {
        
    }

    /**
     * Queries the ticket view with station id and ticket key from the Intent.
     */
    protected void requestData() {
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("sId", mStationId);
        map.put("otId", mBusinessKey);

        OkHttpManager.getInstance().ticketPost("appTicket/queryOticketView", map,
                new BaseCallBack() {
                    @Override
                    protected void onSuccess(String response) {
                        // Loading is dismissed before parsing, so a parse or UI error is only
                        // logged and the screen stays as it was.
                        dismissLoadingDelay();
                        try {
                            OpreatorTicketBean parseData = GsonUtil.gsonToBean(response, OpreatorTicketBean.class);
                            if (parseData != null) {
                                mOperatorTicket = parseData;
                                loadUiData(mOperatorTicket);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }

                    @Override
                    protected void onFailure(String resultCode, String msg) {
                        showShortToast(msg);
                        dismissLoadingDelay();
                    }
                });
    }

    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView scroller) {
        // The scroller hands back its first TextView, which loadUiData later fills with the
        // formatted creation time.
        scroller.setBackgroundColor(getResources().getColor(R.color.common_white));
        scroller.setTicketDate(Constant.OPREATOR_TICKET, currentNode, new WorkTicketScrollerView.ShowFirstTime() {
            @Override
            public void showFirstTime(TextView first) {
                tvCreateTime = first;
            }
        }, null, Constant.getFlowPathViewWidth(this, 5));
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
        tvSignName = (CheckEditText) findViewById(R.id.tv_sign_name);
        ivSignName=(ImageView) findViewById(R.id.iv_sign_name);
        ivSignName.setOnClickListener(this);
        etRemark = (CheckEditText) findViewById(R.id.et_remark_value);
        tvRemarkCount=(TextView) findViewById(R.id.tv_remark_count);
        etRemark.setCountTextView(tvRemarkCount);
        mScrollView = (ScrollView) findViewById(R.id.scroll);

        lvOpreateTask = (NoScrollListView) findViewById(R.id.lv_opreate_task);
        mAdapter = new OpreateTaskAdapter();
        lvOpreateTask.setAdapter(mAdapter);
        tvShrink = (TextView) findViewById(R.id.tv_shrink);
        llTaskDetail = (LinearLayout) findViewById(R.id.ll_task_detail);
        // Toggles the task detail block; expanding also scrolls back to the top so the block
        // starts in view.
        tvShrink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llTaskDetail.getVisibility() == View.VISIBLE) {
                    llTaskDetail.setVisibility(View.GONE);
                    tvShrink.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                            .getDrawable(R.drawable.drop_down_arrow), null);
                    tvShrink.setText("展开");
                } else {
                    llTaskDetail.setVisibility(View.VISIBLE);
                    tvShrink.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                            .getDrawable(R.drawable.drop_up_arrow), null);
                    tvShrink.setText("收起");
                    mScrollView.scrollTo(0, 0);
                }
            }
        });

        setTitleMid(Constant.OPREATOR_TICKET[currentNode - 1]);
        // Showing the save button lets the user reach saveData.
        setTvSaveVisible(View.VISIBLE);
    }

    private void getIntentData() {
        mTaskId = getIntent().getStringExtra("taskId");
        mBusinessKey = getIntent().getStringExtra("businessKey");
        mStationId = getIntent().getStringExtra("sId");
        mStationName = getIntent().getStringExtra("stationName");
    }

    /**
     * Copies the bean's fields onto the views; text that may be null goes through handleTextValue
     * first.
     */
    private void loadUiData(final OpreatorTicketBean data) {
        tvTaskNumber.setText(handleTextValue(data.getOtcode()));
        tvCompany.setText(handleTextValue(data.getWtUnit()));
        tvPerson.setText(handleTextValue(data.getRecvOrderman()));
        tvStationName.setText(mStationName);

        //操作模式 0：监护下操作 1：单人操作 2：检修人员操作
        String operMode = data.getOperMode();
        // A switch on a null String throws NullPointerException, so the mode is normalised to ""
        // first; any code other than 0, 1 or 2 leaves the mode text unchanged.
        switch (handleTextValue(operMode)) {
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

        tvOpreateTask.setText(handleTextValue(data.getTask()));

        // Remark and guardian name are set without normalisation.
        etRemark.setText(data.getRemark());

        tvCreateTime.setText(TimeFormatUtils.creatTimeFormat(data.getCreateTime()));
        tvSignName.setText(data.getProtectMan());

        // When the bean has no item list the adapter keeps its previous rows.
        if (data.getOperTktSSItemsList() != null) {
            mAdapter.setData(data.getOperTktSSItemsList());
        }

        mScrollView.scrollTo(0, 0);
    }

    /**
     * TextUtils.isEmpty is true for null and for "", so both come back as "" and any other value
     * is returned unchanged.
     */
    private String handleTextValue(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * 提交
     */
    public void onSubmit() {
        // Submit sends the picked assignee, the guardian name and remark, with the check-time flag
        // "true".
        showLoading(getString(R.string.wait_commit));
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("procInsId", mOperatorTicket.getProcInsid()); //流程Id
        parmas.put("taskId", mTaskId); //要被办理的任务Id
        parmas.put("assignee", mAssignName + "/" + mUserregistesite);   //办理人
        parmas.put("operateType", String.valueOf(OperationType.COMMIT.getValue())); //当前操作的类型
        parmas.put("protectMan", tvSignName.getText().toString()); //监护人
        parmas.put("remark", etRemark.getText().toString());
        parmas.put("otid",mBusinessKey);
        parmas.put("protectManCheckTimeServerAotuCreate","true");

        OkHttpManager.getInstance().ticketPost("appTicket/handleOticket", parmas, new BaseCallBack() {
            @Override
            protected void onSuccess(String response) {
                // On success delayFinish shows the commit message; on failure the server message
                // is shown and the page stays open.
                delayFinish(getString(R.string.commit_data_ok));
            }

            @Override
            protected void onFailure(String resultCode, String msg) {
                dismissLoadingDelay();
                showShortToast(msg);
            }
        });
    }

    /**
     * 退回
     */
    public void onSendBack() {
        // Reached only after the send-back dialog is confirmed; assignee and guardian are sent
        // empty and the check-time flag is "false".
        showLoading(getString(R.string.wait_sendback));
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("procInsId", mOperatorTicket.getProcInsid()); //流程Id
        parmas.put("taskId", mTaskId); //要被办理的任务Id
        parmas.put("assignee", ""); //办理人
        parmas.put("operateType", String.valueOf(OperationType.SEND_BACK.getValue())); //当前操作的类型
        parmas.put("protectMan", "");
        parmas.put("remark", etRemark.getText().toString());
        parmas.put("otid",mBusinessKey);
        parmas.put("protectManCheckTimeServerAotuCreate","false");

        OkHttpManager.getInstance().ticketPost("appTicket/handleOticket", parmas, new BaseCallBack() {
            @Override
            protected void onSuccess(String response) {
                delayFinish(getString(R.string.sendback_data_ok));
            }

            @Override
            protected void onFailure(String resultCode, String msg) {
                dismissLoadingDelay();
                showShortToast(msg);
            }
        });
    }

    /**
     * 交接
     */
    public void onHandOver() {
        // Hand-over sends only process id, task id, assignee, operation type and ticket key: no
        // guardian, remark or check-time flag.
        showLoading(getString(R.string.wait_handover));
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("procInsId", mOperatorTicket.getProcInsid()); //流程Id
        parmas.put("taskId", mTaskId); //要被办理的任务Id
        parmas.put("assignee", mAssignName + "/" + mUserregistesite);   //办理人
        parmas.put("operateType", String.valueOf(OperationType.HANDOVER.getValue())); //当前操作的类型
        parmas.put("otid",mBusinessKey);

        OkHttpManager.getInstance().ticketPost("appTicket/handleOticket", parmas, new BaseCallBack() {
            @Override
            protected void onSuccess(String response) {
                delayFinish(getString(R.string.handover_data_ok));
            }

            @Override
            protected void onFailure(String resultCode, String msg) {
                dismissLoadingDelay();
                showShortToast(msg);
            }
        });
    }

    @Override
    protected void saveData() {
        // Saving stops here when the guardian is empty or the remark fails its word-length check;
        // checkFillContent has already shown the toast.
        if (!checkFillContent()) {
            return;
        }
        showLoading(getString(R.string.wait_save));
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("procInsId", mOperatorTicket.getProcInsid()); //流程Id
        parmas.put("taskId", mTaskId); //要被办理的任务Id
        // Save has no next handler, so assignee is empty; the guardian and remark are sent with
        // the check-time flag "true".
        parmas.put("assignee", ""); //办理人
        parmas.put("operateType", String.valueOf(OperationType.SAVE.getValue())); //当前操作的类型
        parmas.put("protectMan", tvSignName.getText().toString());
        parmas.put("remark", etRemark.getText().toString());
        parmas.put("otid",mBusinessKey);
        parmas.put("protectManCheckTimeServerAotuCreate","true");

        OkHttpManager.getInstance().ticketPost("appTicket/handleOticket", parmas, new BaseCallBack() {
            @Override
            protected void onSuccess(String response) {
                // Unlike the other actions, save passes RefreshType.ITEM_UNCHANGED to delayFinish.
                delayFinish(getString(R.string.save_data_ok), RefreshType.ITEM_UNCHANGED.getValue());
            }

            @Override
            protected void onFailure(String resultCode, String msg) {
                dismissLoadingDelay();
                showShortToast(msg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Hand-over opens the picker without validating the form; the role strings select which
        // people the picker lists.
        case R.id.btn_hand_over: //监护（监护负责人）交接
            goPersonActForResult(OPREATOR_HAND_OVER_CODE, mStationId,"guardianExamine","operateTicket_ss");
            break;
        case R.id.btn_send_back:   //退回，不需要选择人直接走接口
            sendBackConfirm();
            break;
        // Submit validates first, so an empty guardian never opens the picker.
        case R.id.btn_submit: //提交
            if(checkFillContent()){
                goPersonActForResult(OPREATOR_SUBMIT_CODE, mStationId,"watchResponsiblePersonExamine","operateTicket_ss");
            }
            break;
        case R.id.iv_sign_name:
            // The sign icon fills the guardian field with the logged-in user's real name.
            tvSignName.setText(LocalData.getInstance().getUserRealName());
            break;
        default:
            break;
        }
    
    }

    private void sendBackConfirm() {
        // The dialog is dismissed whichever button is pressed; only a confirm sends the request.
        CommomConfirmDialog dialog = new CommomConfirmDialog(this, getString(R.string.optrete_ticket_sendback_confirm_top),
                getString(R.string.optrete_ticket_sendback_confirm_bottom), new CommomConfirmDialog.OnCloseListener() {

            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if(confirm) {
                    //退回
                    onSendBack();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * An empty guardian shows its toast but does not return at once, so the remark check still
     * runs. For example, with an empty guardian and a remark that fails checkSingleWordLength,
     * both toasts show and false is returned; with an empty guardian and a valid remark, one toast
     * shows and the final check returns false.
     */
    private boolean checkFillContent() {
        if (isEmptyData(new CheckEditText[] {tvSignName})) {
            showShortToast(getString(R.string.ticket_content_empyt));
        }
        if(!etRemark.checkSingleWordLength()){
            showShortToast(getString(R.string.single_word_length_tip));
            return false;
        }
        return !(isEmptyData(new CheckEditText[] {tvSignName}));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PersonChooseActivity.RESULT_CODE marks a return from the person picker. Only then are the
        // assignee fields filled and the hand-over or submit request sent. Any other result code,
        // such as a cancel, sends nothing.
        if (resultCode == PersonChooseActivity.RESULT_CODE) { // 选人页面返回
            // With no result data the assignee fields keep their earlier values, which start as
            // null.
            if (data != null) {
                mAssignName = data.getStringExtra("person");
                mUserregistesite = data.getStringExtra("userregistesite");
            }
            // The request code from goPersonActForResult chooses which action to send.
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

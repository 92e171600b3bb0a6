/*
 * Shows a loaded work ticket with its details, safety steps and danger points, takes a remark and
 * a signer name, and sends the ticket back to the server as a save, send-back, handover or commit.
 * requestData reads the ids from the bundle and fetches the ticket. Its success callback stores
 * the result in ticketTwoEntity, fills the views through setData and passes the two lists to their
 * adapters. All four actions post to the same handleTicketTwo endpoint with a map built by
 * baseRequestMap, and differ in operationType, assignee and a few extra keys. Handover and commit
 * first open a person picker and only continue in onActivityResult once a person comes back.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.Constant;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.base.BaseActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.base.OperationType;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.BaseCallBack;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.GsonUtil;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.OkHttpManager;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.TimeFormatUtils;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CheckEditText;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CommomConfirmDialog;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.ExpandLayout;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.NoScrollListView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.WorkTicketScrollerView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1.OneTicketAdapter;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.adapter.NoticeInfoAdapter;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.entity.WorkTicketTwoEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签名页
 */

public class WorkTicketTwoActivity4 extends BaseActivity {

    /**
     * Request code for the commit person picker. Handover uses the next value, so onActivityResult
     * can tell the two picker results apart.
     */
    private static final int REQUEST_CODE_COMMIT = 0x2F09;
    private static final int REQUEST_CODE_HANDOVER = REQUEST_CODE_COMMIT + 1;
    private static final String TAG = "WorkTicketTwoActivity4";
    private CheckEditText remarkEditText;
    private TextView countText;
    /**
     * taskId, businessKey, procInSd and sId are set only in requestData from its bundle and are
     * reused by every request map; they stay null when that bundle is null.
     */
    private String taskId;
    private String businessKey;
    private String sName;
    private String procInSd;
    private String sId;
    private NoScrollListView noticeListView;
    private OneTicketAdapter adapter;
    private ExpandLayout expandLayout;
    private TextView tv_expand;
    private CheckEditText showForSign;
    private TextView stationName;
    private TextView signForChangeMan;
    private TextView signForWtCode;
    private TextView signForCompany;
    private TextView SignForTeams;
    private TextView signForWorkPlace;
    private TextView signForPlanTime;
    private TextView signForCondition;
    private TextView signForWorkContent;
    /**
     * The ticket from the last successful load. It is null before the response arrives or if
     * parsing gives null, and every action reads it through baseRequestMap.
     */
    private WorkTicketTwoEntity ticketTwoEntity;
    /**
     * Not bound in findView: the scroll view hands this TextView over through the showFirstTime
     * callback, and setData writes the creation time into it.
     */
    private TextView creatTime;
    private NoticeInfoAdapter dangerousAdapter;
    private NoScrollListView dangerousListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_ticket_two4);
        // The title is the third entry of the same step array that setWorkTicketScrollView passes
        // to the scroll view.
        setTitleMid(Constant.WORK_TICKET_TWO_STEP[2]);
        setTvSaveVisible(View.VISIBLE);
    }

    /**
     * Copies the loaded ticket into the detail views and does nothing while the ticket is null.
     * The plan time shows as "start 至 end" with both ends formatted by the same helper. Remark and
     * signer are set only when the server value is non-null, so a null field does not clear what
     * the user has typed.
     */
    private void setData(){
        if(ticketTwoEntity == null){
            return;
        }
        stationName.setText(sName);
        signForChangeMan.setText(ticketTwoEntity.getChangeMan());
        signForWtCode.setText(ticketTwoEntity.getWtCode());
        signForCompany.setText(ticketTwoEntity.getWtUnit());
        SignForTeams.setText(ticketTwoEntity.getTeams());
        signForWorkPlace.setText(ticketTwoEntity.getDeviceName());
        signForPlanTime.setText(Utils.getFormatTimeYYMMDDHHmm2(ticketTwoEntity.getPlanStime())
                + " 至 " + Utils.getFormatTimeYYMMDDHHmm2(ticketTwoEntity.getPlanEtime()));
        signForCondition.setText(ticketTwoEntity.getWorkCondition());
        signForWorkContent.setText(ticketTwoEntity.getWtTask());
        if(ticketTwoEntity.getRemark() != null){
            remarkEditText.setText(ticketTwoEntity.getRemark());
        }
        if(ticketTwoEntity.getSignMan() != null){
            showForSign.setText(ticketTwoEntity.getSignMan());
        }
        creatTime.setText(TimeFormatUtils.creatTimeFormat(ticketTwoEntity.getCreateTime()));
    }

    @Override
    protected void requestData(Bundle savedInstanceState) {
        // Without a bundle nothing is requested and the id fields stay null, so later request maps
        // would carry null ids.
        if (savedInstanceState == null){
            return;
        }
        taskId = savedInstanceState.getString("taskId");
        businessKey = savedInstanceState.getString("businessKey");
        sName = savedInstanceState.getString("stationName");
        procInSd = savedInstanceState.getString("procInSd");
        sId = savedInstanceState.getString("sId");
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("token710", LocalData.getInstance().getLoginToken());
        params.put("wtId", businessKey);
        params.put("sId", sId);
        params.put("language_code", "zh");
        // The callbacks write into views and adapters, so findView and initAdapter must have run
        // before the response arrives.
        OkHttpManager.getInstance().ticketPost("appTicket/getTicketTwo", params, new BaseCallBack() {

            @Override
            protected void onFailure(String code, String msg) {
                dismissLoadingDelay();
                showShortToast(msg);
                Log.i(TAG, "requestData onFailure: " + code + "---->" + msg);
            }

            @Override
            protected void onSuccess(String t) {
                dismissLoadingDelay();
                // Parsing may give null. setData guards against that, and the adapters then
                // receive null lists.
                ticketTwoEntity = GsonUtil.gsonToBean(t, WorkTicketTwoEntity.class);
                setData();
                List list = null;
                if(ticketTwoEntity != null){
                    list = ticketTwoEntity.getPmsWtsafeStepTList();
                }
                // A raw List is passed on unchanged, so the element type is left to what the
                // adapter expects.
                adapter.notifyUI(list);
                List list2 = null;
                if(ticketTwoEntity != null){
                    list2 = ticketTwoEntity.getDangerousPoint();
                }
                dangerousAdapter.setData(list2);
                Log.i(TAG, "requestData onSuccess: " + t);
            }
        });
    }


    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView workTicketScrollerView) {
        if (workTicketScrollerView == null){
            return;
        }
        // Passes the step array, the value 3, a callback that captures the creation-time TextView,
        // no second listener, and a width computed for 5 items.
        workTicketScrollerView.setTicketDate(Constant.WORK_TICKET_TWO_STEP, 3, new WorkTicketScrollerView.ShowFirstTime() {
            @Override
            public void showFirstTime(TextView tv) {
                creatTime = tv;
            }
        }, null, Constant.getFlowPathViewWidth(this, 5));
    }

    @Override
    protected void findView(View rootView) {
        RelativeLayout detailLayout = (RelativeLayout)rootView.findViewById(R.id.workTicketDetail_panel);
        tv_expand = (TextView) rootView.findViewById(R.id.tv_Expand);
        tv_expand.setOnClickListener(this);
        expandLayout = (ExpandLayout) detailLayout.findViewById(R.id.workTicket2_expandLayout);
        // The expand state starts from this call with true; each tap on tv_expand flips it in
        // onClick.
        expandLayout.initExpand(true);
        noticeListView = (NoScrollListView)detailLayout.findViewById(R.id.workDetailList);

        initDetailView(detailLayout);

        LinearLayout dangerousLayout = (LinearLayout)rootView.findViewById(R.id.dangerous_layout_4);
        dangerousListView = (NoScrollListView)dangerousLayout.findViewById(R.id.dangerous_list);

        RelativeLayout remarkLayout = (RelativeLayout) rootView.findViewById(R.id.workTicket2_remark_layout);
        remarkEditText = (CheckEditText) remarkLayout.findViewById(R.id.workticket2_remark_edit);
        countText = (TextView) remarkLayout.findViewById(R.id.count_tv);
        // Links the character counter to the remark field so the count view follows the text.
        remarkEditText.setCountTextView(countText);

        RelativeLayout signLayout = (RelativeLayout) rootView.findViewById(R.id.workticet2_sign_layout);
        TextView tv_des = (TextView) signLayout.findViewById(R.id.des_text);
        tv_des.setText(getResources().getString(R.string.sign_person_sign));
        showForSign = (CheckEditText) signLayout.findViewById(R.id.workticket2_sign_name);
        View iv_signImg = signLayout.findViewById(R.id.sign_img);
        iv_signImg.setOnClickListener(this);
        // Must come after both list views are found above, because initAdapter attaches adapters
        // to them.
        initAdapter();

        LinearLayout opLayout = (LinearLayout)rootView.findViewById(R.id.workTicket2_4_bottom);
        opLayout.findViewById(R.id.tv_operate_1).setOnClickListener(this);
        opLayout.findViewById(R.id.tv_operate_2).setOnClickListener(this);
        opLayout.findViewById(R.id.tv_operate_3).setOnClickListener(this);
    }

    private void initDetailView(RelativeLayout detailLayout) {
        stationName = (TextView) detailLayout.findViewById(R.id.tv_station_content);
        signForChangeMan = (TextView)detailLayout.findViewById(R.id.tv_work_man_content);
        signForWtCode = (TextView)detailLayout.findViewById(R.id.tv_number_content);
        signForCompany = (TextView)detailLayout.findViewById(R.id.tv_company_content);
        SignForTeams = (TextView) detailLayout.findViewById(R.id.tv_person_content);
        signForWorkPlace = (TextView)detailLayout.findViewById(R.id.tv_opreate_address_content);
        signForPlanTime = (TextView) detailLayout.findViewById(R.id.tv_planwork_time_content);
        signForCondition =  (TextView)detailLayout.findViewById(R.id.tv_condition_content);
        signForWorkContent =  (TextView)detailLayout.findViewById(R.id.tv_opreate_task);
    }

    private void initAdapter() {
        String[] tv_titles = {getResources().getString(R.string.operate_number),
                getResources().getString(R.string.security_content),
                getResources().getString(R.string.work_info)};
        // Both adapters start with null data and are filled only after the ticket response
        // arrives.
        adapter = new OneTicketAdapter(this, null, true, tv_titles,true);
        noticeListView.setAdapter(adapter);
        // The title array is reused for the danger-point columns.
        tv_titles = new String[]{getResources().getString(R.string.dangrous_number),
                getResources().getString(R.string.dangrous_point),
                getResources().getString(R.string.dangrous_point_control)};
        dangerousAdapter = new NoticeInfoAdapter(this, null, true, tv_titles,true);
        dangerousListView.setAdapter(dangerousAdapter);
    }

    /**
     * Builds the parameters shared by all handleTicketTwo calls. The parameter shadows the field
     * of the same name. If the ticket is null the map comes back empty, so only the keys each
     * caller adds are sent.
     */
    private Map<String, String> baseRequestMap(WorkTicketTwoEntity ticketTwoEntity, String assign){
        Map<String, String> params = new HashMap<>();
        if(ticketTwoEntity == null){
            return params;
        }
        Log.i(TAG, "saveData: " + LocalData.getInstance().getUserRealName());
        params.put("token710", LocalData.getInstance().getLoginToken());
        params.put("wtId", businessKey);
        // The same businessKey goes out under both wtId and businessKey, and procInSd under both
        // processInsId and procInsId, so both key names are filled.
        params.put("businessKey", businessKey);
        params.put("sId", sId);
        params.put("language_code", "zh");
        params.put("assignee", assign);
        params.put("processInsId", procInSd);
        params.put("procInsId", procInSd);
        params.put("taskId", taskId);
        // Reads the remark field as it is now, not the value the server sent.
        params.put("remark", remarkEditText.getText().toString());
        List list = ticketTwoEntity.getPmsWtsafeStepTList();
        // The safety step list goes out as a JSON string from Gson, not as separate fields.
        params.put("saftItemList", GsonUtil.gsonString(list));
        return params;
    }

    @Override
    protected void saveData() {
        // Stops before any request when isEmptyData reports true for the remark and signer fields.
        if (isEmptyData(1, new CheckEditText[]{remarkEditText, showForSign})) {
            return;
        }
        showLoading(getResources().getString(R.string.wait_save));
        // A local copy so the null check and the map builder see the same ticket.
        WorkTicketTwoEntity ticketTwoEntity  = this.ticketTwoEntity;
        String assign = "";
        if(ticketTwoEntity != null){
            // A save keeps the assignee the server sent; if there is no ticket the empty string is
            // used.
            assign = ticketTwoEntity.getAssignee();
        }
        Map<String, String>params = baseRequestMap(ticketTwoEntity, assign);
        // The operation code is sent as its decimal string; the other actions use the same
        // pattern.
        params.put("operationType", OperationType.SAVE.getValue() + "");
        params.put("signMan", showForSign.getText().toString());
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketTwo", params, new BaseCallBack() {

            @Override
            protected void onFailure(String code, String msg) {
                dismissLoadingDelay();
                showShortToast(msg);
            }

            @Override
            protected void onSuccess(String t) {
                dismissLoadingDelay();
                showShortToast(getResources().getString(R.string.save_data_ok));
                // A successful save closes the page at once, while the other actions use
                // delayFinish.
                finish();
            }
        });
    }

    /**
     * Runs only from onActivityResult after a person was chosen. The assignee is name and site
     * joined by a slash, so person "u1" at site "S2" gives "u1/S2", and a null site becomes
     * "u1/null".
     */
    private void commit(String userName, String siteCode, String userId) {
        showLoading(getResources().getString(R.string.wait_commit));
        Map<String, String>params = baseRequestMap(ticketTwoEntity, userName + "/" + siteCode);
        params.put("userId", userId);
        // Unlike handover, commit also sends the signer name and the chosen user's id.
        params.put("signMan", showForSign.getText().toString());
        params.put("operationType", OperationType.COMMIT.getValue() + "");
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketTwo", params, new BaseCallBack() {

            @Override
            protected void onFailure(String code, String msg) {
                dismissLoadingDelay();
                showShortToast(msg);
            }

            @Override
            protected void onSuccess(String t) {
                // The loading view is not closed here; delayFinish gets only the success message.
                delayFinish(getResources().getString(R.string.commit_data_ok));
            }
        });
    }


    /**
     * Send-back clears the assignee with an empty string and sends no signer or userId. It runs
     * only after the user confirms the dialog.
     */
    private void sendBack(){
        showLoading(getResources().getString(R.string.wait_sendback));
        Map<String, String>params = baseRequestMap(ticketTwoEntity, "");
        params.put("operationType", OperationType.SEND_BACK.getValue() + "");
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketTwo", params, new BaseCallBack() {
            @Override
            protected void onFailure(String code, String msg) {
                dismissLoadingDelay();
                showShortToast(msg);
            }

            @Override
            protected void onSuccess(String t) {
                delayFinish(getString(R.string.sendback_data_ok));
            }
        });

    }

    /**
     * Handover sends the chosen user's id but no signer name, and it skips the empty-field check
     * that commit does.
     */
    private void handOver(String userName, String siteCode, String userId){
        showLoading(getResources().getString(R.string.wait_handover));
        Map<String, String>params = baseRequestMap(ticketTwoEntity, userName + "/" + siteCode);
        params.put("operationType", OperationType.HANDOVER.getValue() + "");
        params.put("userId", userId);
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketTwo", params, new BaseCallBack() {
            @Override
            protected void onFailure(String code, String msg) {
                dismissLoadingDelay();
                showShortToast(msg);
            }

            @Override
            protected void onSuccess(String t) {
                delayFinish(getResources().getString(R.string.handover_data_ok));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Expand:
                // The label and arrow are chosen after the toggle, so they show the new state.
                expandLayout.toggleExpand();
                if (expandLayout.isExpand()) {
                    tv_expand.setText(getResources().getString(R.string.expand_layout_close));
                    tv_expand.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.drop_up_arrow), null);
                } else {
                    tv_expand.setText(getResources().getString(R.string.expand_layout_open));
                    tv_expand.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.drop_down_arrow), null);
                }
                break;
            case R.id.tv_operate_1:
                showSendBackDialog();
                break;
            case R.id.tv_operate_2:
                // Handover opens the picker at once; only commit checks the fields first.
                goPersonActForResult(REQUEST_CODE_HANDOVER, sId, "signPersonExamine", "workTicketTwo_xx");
                break;
            case R.id.tv_operate_3:
                // The check happens before the commit picker opens, so an empty form never reaches
                // the picker.
                if (isEmptyData(1, new CheckEditText[]{remarkEditText, showForSign})) {
                    return;
                }
                goPersonActForResult(REQUEST_CODE_COMMIT, sId, "ondutyManVeritify", "workTicketTwo_xx");
                break;
            case R.id.sign_img:
                // The sign image fills the signer field with the logged-in user's real name, and
                // the user can still edit it.
                showForSign.setText(LocalData.getInstance().getUserRealName());
                break;
        }
    }


    private void showSendBackDialog(){
        new CommomConfirmDialog(this, getString(R.string.optrete_ticket_sendback_confirm_top),
                getString(R.string.optrete_ticket_sendback_confirm_bottom),
                new CommomConfirmDialog.OnCloseListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // sendBack runs only on confirm, and the dialog closes either way.
                        if (confirm) {
                            sendBack();
                        }
                        dialog.dismiss();
                    }
                }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result gives null data, and nothing happens.
        if(data == null){
            return;
        }
        String person = data.getStringExtra("person");
        String registerSite = data.getStringExtra("userregistesite");
        String userId = data.getStringExtra("userId");
        // resultCode is not checked; only a non-empty person moves the flow on.
        if (TextUtils.isEmpty(person)) {
            return;
        }
        // Any other request code is ignored, so only the two picker codes start a commit or a
        // handover.
        switch (requestCode) {
            case REQUEST_CODE_COMMIT:
                commit(person, registerSite, userId);
                break;
            case REQUEST_CODE_HANDOVER:
                handOver(person, registerSite, userId);
                break;
        }
    }

}

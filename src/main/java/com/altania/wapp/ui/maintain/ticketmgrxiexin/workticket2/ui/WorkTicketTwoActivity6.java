/*
 * Drives one step of a work-ticket flow. It fetches a ticket by its key and station id, then fills
 * read-only detail fields, a safety-measure list and a dangerous-point list, and lets the user
 * edit a remark, a permit time and a signer name. The loaded entity is held in twoEntity and
 * reused by baseRequestMap to build every write request. All writes go to the same handleTicketTwo
 * endpoint with a different operationType. Save posts directly; commit and handover first open a
 * person picker, and onActivityResult routes the picked person by request code to commit or
 * handOver.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.ui;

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
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CustomDatePicker;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.ExpandLayout;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.NoScrollListView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.WorkTicketScrollerView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1.OneTicketAdapter;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.adapter.NoticeInfoAdapter;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.entity.PmsWtsafeStepT;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.entity.WorkTicketTwoEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overrides the base hooks requestData, findView, setWorkTicketScrollView and saveData, plus the
 * shared click handler; the base decides when they run.
 */
public class WorkTicketTwoActivity6 extends BaseActivity {
    private static final String TAG = "WorkTicketTwoActivity6";
    /**
     * Distinct request codes let onActivityResult tell a commit pick from a handover pick, since
     * both pickers return the same extras.
     */
    private static final int REQUEST_CODE_COMMIT = 12061;
    private static final int REQUEST_CODE_HANDOVER = 12062;

    /**
     * 详情上的危险点源列表
     */
    private NoScrollListView dangerousListView;

    //安全措施列表
    private NoScrollListView noticeListView;
    /**
     * Shows the remark length; it is wired to the remark box in initOperatedView.
     */
    private TextView countText;

    private TextView signForCompany;
    private TextView signForWtCode;
    private TextView SignForTeams;
    private TextView signForWorkPlace;
    private TextView signForPlanTime;
    private TextView signForCondition;
    private TextView signForWorkContent;
    private TextView stationName;
    /**
     * Assigned by the step scroll view's callback rather than by findView, so setData can only
     * fill it once setWorkTicketScrollView has run.
     */
    private TextView creatTime;
    private TextView signForChangeMan;
    private TextView tv_signManName;
    private TextView tv_allowJobEndTime;

    private TextView tv_expand; //展开其他按钮

    private ExpandLayout expandLayout;

    /**
     * Set only by requestData's success callback and null until then; every write request reads
     * it.
     */
    private WorkTicketTwoEntity twoEntity;
    private OneTicketAdapter adapter;//安全措施列表适配器

    private CheckEditText remark;  //备注
    /**
     * Holds the permit signer's name, filled by the sign image or by the server, and sent as
     * permitMan.
     */
    private CheckEditText sign_tv; //签发负责人签名框

    private CustomDatePicker timePickerView;
    private CheckEditText agreeTime; //允许开工时间

    private NoticeInfoAdapter dangerousAdapter;//危险点源列表适配器

    /**
     * Bundle values read in requestData and reused in every later request; they stay null if no
     * bundle arrives.
     */
    String businessKey; // 工单key
    String sName; // 站点名
    String procInSd; // 流程id
    String taskId; // 任务id
    String sId; // 站点id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_ticket_two6);
        // Index 4 of the step names is used as the title, while setWorkTicketScrollView passes 5
        // as the step position.
        setTitleMid(Constant.WORK_TICKET_TWO_STEP[4]);
        setTvSaveVisible(View.VISIBLE);
        initTimePicker();
    }

    private void initTimePicker() {

        CustomDatePicker.ResultHandler handler = new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time, int type) { //回调接口，获得选中的时间
                // Only type 1 writes into the permit time box; onClick opens the picker with type
                // 1, so picks from it land there.
                if (type == 1) {
                    agreeTime.setText(time);
                }
            }
        };
        // The string is passed as the picker's start bound; the end argument is left null.
        timePickerView = new CustomDatePicker(this, handler, "2000-01-01 00:00", null);
    }

    @Override
    protected void requestData(Bundle bundle) {
        // Without a bundle nothing is fetched, so twoEntity stays null and both lists remain
        // empty.
        if (bundle == null) {
            return;
        }

        taskId = bundle.getString("taskId");
        businessKey = bundle.getString("businessKey");
        sName = bundle.getString("stationName");
        procInSd = bundle.getString("procInSd");
        sId = bundle.getString("sId");

        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("token710", LocalData.getInstance().getLoginToken());
        params.put("wtId", businessKey);
        params.put("sId", sId);
        params.put("language_code", "zh");

        // On success this fills the detail views first, then hands the safety steps to adapter and
        // the dangerous points to dangerousAdapter. Both adapters are created in initAdapter, so
        // findView must have run before this response arrives.
        OkHttpManager.getInstance().ticketPost("appTicket/getTicketTwo", params, new BaseCallBack() {
            @Override
            protected void onFailure(String errCode, String errMsg) {
                dismissLoadingDelay();
                showShortToast(errMsg);
                Log.i(TAG, "requestData onFailure: " + errCode + "---->" + errMsg);
            }

            @Override
            protected void onSuccess(String response) {
                dismissLoadingDelay();
                twoEntity = GsonUtil.gsonToBean(response, WorkTicketTwoEntity.class);
                setData();
                //设置列表
                List<PmsWtsafeStepT> lStep6s = twoEntity == null ? null : twoEntity.getPmsWtsafeStepTList();
                adapter.notifyUI(lStep6s);
                List dangerousPoints = twoEntity == null ? null : twoEntity.getDangerousPoint();
                dangerousAdapter.setData(dangerousPoints);
                Log.i(TAG, "requestData onSuccess: " + response);
            }
        });
    }

    /**
     * 设置步骤视图
     *
     * @param stepScrollView
     */
    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView stepScrollView) {
        if (stepScrollView == null) {
            return;
        }
        // Marks position 5 of the shared step names and captures the first-time TextView, which
        // setData later uses for the creation time.
        stepScrollView.setTicketDate(Constant.WORK_TICKET_TWO_STEP, 5, new WorkTicketScrollerView.ShowFirstTime() {
            @Override
            public void showFirstTime(TextView textView) {
                creatTime = textView;
            }
        }, null, Constant.getFlowPathViewWidth(this, 5));
    }

    /**
     * Returns early on a null twoEntity. Otherwise it copies entity fields into the views and
     * formats timestamps with Utils; for example, plan start and end are joined with " 至 ".
     */
    private void setData() {
        if (twoEntity == null) {
            return;
        }
        stationName.setText(sName);
        signForChangeMan.setText(twoEntity.getChangeMan());
        signForWtCode.setText(twoEntity.getWtCode());
        signForCompany.setText(twoEntity.getWtUnit());
        SignForTeams.setText(twoEntity.getTeams());
        signForWorkPlace.setText(twoEntity.getDeviceName());
        signForPlanTime.setText(Utils.getFormatTimeYYMMDDHHmm2(twoEntity.getPlanStime()) +
                " 至 " + Utils.getFormatTimeYYMMDDHHmm2(twoEntity.getPlanEtime()));
        signForCondition.setText(twoEntity.getWorkCondition());
        signForWorkContent.setText(twoEntity.getWtTask());
        creatTime.setText(TimeFormatUtils.creatTimeFormat(twoEntity.getCreateTime()));

        tv_signManName.setText(twoEntity.getSignMan());
        tv_allowJobEndTime.setText(Utils.getFormatTimeYYMMDDHHmm2(twoEntity.getDelayTime()));

        // Remark and signer are only overwritten when the server has a value, so locally typed
        // text survives an empty field; the permit time is always replaced.
        if (!TextUtils.isEmpty(twoEntity.getRemark())) {
            remark.setText(twoEntity.getRemark());
        }
        agreeTime.setText(Utils.getFormatTimeYYMMDDHHmm2(twoEntity.getPermitTime()));
        if (!TextUtils.isEmpty(twoEntity.getPermitMan())) {
            sign_tv.setText(twoEntity.getPermitMan());
        }
    }


    @Override
    protected void findView(View mainView) {
        // The detail views live under workTicketDetail_panel, so their lookups are scoped to it.
        RelativeLayout detailInfo = (RelativeLayout) mainView.findViewById(R.id.workTicketDetail_panel);
        tv_expand = (TextView) mainView.findViewById(R.id.tv_Expand);
        tv_expand.setOnClickListener(this);

        expandLayout = (ExpandLayout) detailInfo.findViewById(R.id.workTicket2_expandLayout);
        expandLayout.initExpand(true);

        noticeListView = (NoScrollListView) detailInfo.findViewById(R.id.workDetailList);
        initDetailView(detailInfo);

        // initOperatedView must run before initAdapter because it assigns dangerousListView, which
        // initAdapter binds.
        initOperatedView(mainView);
        initAdapter();

        LinearLayout bottomLayout = (LinearLayout) mainView.findViewById(R.id.workTicket2_6_bottom);
        // Operate button 1 starts a handover and button 2 a commit, as handled in onClick.
        bottomLayout.findViewById(R.id.tv_operate_1).setOnClickListener(this);
        bottomLayout.findViewById(R.id.tv_operate_2).setOnClickListener(this);
    }

    private void initOperatedView(View mainView) {

        LinearLayout dangerous = (LinearLayout) mainView.findViewById(R.id.dangerous_layout_6);
        dangerousListView = (NoScrollListView) dangerous.findViewById(R.id.dangerous_list);

        // Both tip rows reuse the ids fuZheRen_kind and fuZheRen_name, so each lookup is scoped to
        // its own row layout to reach the right view.
        RelativeLayout tipsLar1 = (RelativeLayout) mainView.findViewById(R.id.workticet2_6_tips1_layout);
        ((TextView) tipsLar1.findViewById(R.id.fuZheRen_kind))
                .setText(getResources().getString(R.string.sign_man));
        tv_signManName = (TextView) tipsLar1.findViewById(R.id.fuZheRen_name);

        RelativeLayout tipsLar2 = (RelativeLayout) mainView.findViewById(R.id.workticet2_6_tips2_layout);
        ((TextView) tipsLar2.findViewById(R.id.fuZheRen_kind))
                .setText(getResources().getString(R.string.delay_time));
        tv_allowJobEndTime = (TextView) tipsLar2.findViewById(R.id.fuZheRen_name);

        RelativeLayout remarkLayout = (RelativeLayout) mainView.findViewById(R.id.workticet2_6_remark_layout);
        remark = (CheckEditText) remarkLayout.findViewById(R.id.workticket2_remark_edit);
        countText = (TextView) remarkLayout.findViewById(R.id.count_tv);
        remark.setCountTextView(countText);

        // The time and sign rows likewise share des_text, so each lookup goes through its own row.
        RelativeLayout time_layout = (RelativeLayout) mainView.findViewById(R.id.workticet2_6_time_layout);
        ((TextView) time_layout.findViewById(R.id.des_text))
                .setText(getResources().getString(R.string.permit_time));
        agreeTime = (CheckEditText) time_layout.findViewById(R.id.ticket2_5_timePickView);
        // Clicking the permit-time box opens the date picker instead of accepting typed input.
        agreeTime.setOnClickListener(this);

        RelativeLayout sign_layout = (RelativeLayout) mainView.findViewById(R.id.workticet2_6_sign_layout);
        ((TextView) sign_layout.findViewById(R.id.des_text))
                .setText(getResources().getString(R.string.permit_person_sign));
        sign_layout.findViewById(R.id.sign_img).setOnClickListener(this);
        sign_tv = (CheckEditText) sign_layout.findViewById(R.id.workticket2_sign_name);
    }

    private void initDetailView(RelativeLayout workTicketDetail) {
        stationName = (TextView) workTicketDetail.findViewById(R.id.tv_station_content);
        signForChangeMan = (TextView) workTicketDetail.findViewById(R.id.tv_work_man_content);
        signForWtCode = (TextView) workTicketDetail.findViewById(R.id.tv_number_content);
        signForCompany = (TextView) workTicketDetail.findViewById(R.id.tv_company_content);
        SignForTeams = (TextView) workTicketDetail.findViewById(R.id.tv_person_content);
        signForWorkPlace = (TextView) workTicketDetail.findViewById(R.id.tv_opreate_address_content);
        signForPlanTime = (TextView) workTicketDetail.findViewById(R.id.tv_planwork_time_content);
        signForCondition = (TextView) workTicketDetail.findViewById(R.id.tv_condition_content);
        signForWorkContent = (TextView) workTicketDetail.findViewById(R.id.tv_opreate_task);
    }

    private void initAdapter() {
        //安全措施列表设置
        final String[] titles = {
                getResources().getString(R.string.operate_number),
                getResources().getString(R.string.security_content),
                getResources().getString(R.string.work_info)};
        // Both adapters start with null data and are filled by requestData's success callback.
        adapter = new OneTicketAdapter(this, null, false, titles, true);
        noticeListView.setAdapter(adapter);

        //危险点源列表设置
        final String[] titles2= {
                getResources().getString(R.string.dangrous_number),
                getResources().getString(R.string.dangrous_point),
                getResources().getString(R.string.dangrous_point_control)

        };
        dangerousAdapter = new NoticeInfoAdapter(this, null, true, titles2, true);
        dangerousListView.setAdapter(dangerousAdapter);
    }

    /**
     * 组装Map参数
     */
    private Map<String, String> baseRequestMap(WorkTicketTwoEntity twoEntity,
                                               String assignee, boolean isHandover) {
        // With no loaded entity the map is returned empty, and callers still add their own keys to
        // it.
        Map<String, String> prams = new HashMap<>();
        if (twoEntity == null) {
            return prams;
        }
        Log.i(TAG, "saveData: " + LocalData.getInstance().getUserRealName());

        prams.put("token710", LocalData.getInstance().getLoginToken());
        // The ticket key and the process id each go out under two names: wtId/businessKey and
        // processInsId/procInsId.
        prams.put("wtId", businessKey); // 工单id
        prams.put("businessKey", businessKey); // 工单id
        prams.put("sId", sId); // 站点id
        prams.put("language_code", "zh");
        prams.put("remark", remark.getText().toString());
        // The assignee comes from the caller. Save passes the entity's current assignee, while
        // commit and handover pass name and department joined by "/"; for example, "A" and "B"
        // give "A/B".
        prams.put("assignee", assignee);
        prams.put("processInsId", procInSd);
        prams.put("procInsId", procInSd);
        prams.put("taskId", taskId);

        // 安全措施列表
        List<PmsWtsafeStepT> safeItemEntities = twoEntity.getPmsWtsafeStepTList();
        // For save and commit, every safety step gets the current user's real name as completer.
        // The list is changed in place, so twoEntity keeps these names afterwards; handover sends
        // the steps as loaded.
        if (!isHandover) { // 如果不是移交，给完成人赋值
            for (int i = 0; i < safeItemEntities.size(); i++)
                safeItemEntities.get(i).setSsContentComple(LocalData.getInstance().getUserRealName());
        }
        // The steps are sent as one JSON string under the key saftItemList.
        prams.put("saftItemList", GsonUtil.gsonString(safeItemEntities));
        return prams;
    }

    /**
     * 保存数据
     */
    @Override
    protected void saveData() {
        // Save runs the same checks as the commit button, and a failing check stops before any
        // request is sent.
        if (!checkInfo()) {
            return;
        }
        showLoading(getResources().getString(R.string.wait_save));
        OkHttpManager manager = OkHttpManager.getInstance();
        Map<String, String> params = baseRequestMap(twoEntity, twoEntity == null ? "" : twoEntity.getAssignee(), false);
        params.put("operationType", OperationType.SAVE.getValue() + "");
        // The permit time text is turned back into milliseconds by Utils before sending.
        params.put("permitTime", Utils.getMillisFromYYMMDDHHmm(agreeTime.getText().toString()) + ""); // 开工时间
        params.put("permitMan", sign_tv.getText().toString()); // 开工命令人

        manager.ticketPost("appTicket/handleTicketTwo", params, new BaseCallBack() {
            @Override
            protected void onFailure(String errCode, String errMsg) {
                dismissLoadingDelay();
                showShortToast(errMsg);
            }

            @Override
            protected void onSuccess(String response) {
                dismissLoadingDelay();
                showShortToast(getResources().getString(R.string.save_data_ok));
                // A successful save closes the screen at once, whereas commit and handover use
                // delayFinish.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no data changes nothing. resultCode is not checked, so any
        // returned data is acted on.
        if (data == null) return;

        String operationMan = data.getStringExtra("person");
        String deptName = data.getStringExtra("userregistesite");
        String userId = data.getStringExtra("userId");

        // Person name, department and user id come from the picker extras, and the request code
        // picks the operation.
        if (requestCode == REQUEST_CODE_COMMIT) {
            // 提交
            commit(operationMan, deptName, userId);
        } else if (requestCode == REQUEST_CODE_HANDOVER) {
            // 移交
            handOver(operationMan, deptName, userId);
        }
    }

    /**
     * 提交
     */
    private void commit(String operationMan, String deptName, String userId) {
        // No checks run here; onClick already ran checkInfo before opening the commit picker.
        showLoading(getResources().getString(R.string.wait_commit));
        OkHttpManager manager = OkHttpManager.getInstance();
        Map<String, String> params = baseRequestMap(twoEntity, operationMan + "/" + deptName, false);
        params.put("operationType", OperationType.COMMIT.getValue() + "");
        // userId names the next handler of the ticket.
        params.put("userId", userId); // 下一处理人用户id
        params.put("permitTime", Utils.getMillisFromYYMMDDHHmm(agreeTime.getText().toString()) + ""); // 开工时间
        params.put("permitMan", sign_tv.getText().toString()); // 开工命令人

        manager.ticketPost("appTicket/handleTicketTwo", params, new BaseCallBack() {
            @Override
            protected void onFailure(String errCode, String errMsg) {
                dismissLoadingDelay();
                showShortToast(errMsg);
            }

            @Override
            protected void onSuccess(String response) {
                delayFinish(getResources().getString(R.string.commit_data_ok));
            }
        });
    }

    /**
     * 移交
     */
    private void handOver(String operationMan, String deptName, String userId) {
        showLoading(getResources().getString(R.string.wait_handover));
        OkHttpManager manager = OkHttpManager.getInstance();
        // Passing true leaves the safety steps' completers untouched. Unlike save and commit, no
        // permit time or signer is sent.
        Map<String, String> params = baseRequestMap(twoEntity, operationMan + "/" + deptName, true);
        params.put("operationType", OperationType.HANDOVER.getValue() + "");
        params.put("userId", userId); // 移交用户id

        manager.ticketPost("appTicket/handleTicketTwo", params, new BaseCallBack() {
            @Override
            protected void onFailure(String errCode, String errMsg) {
                dismissLoadingDelay();
                showShortToast(errMsg);
            }

            @Override
            protected void onSuccess(String response) {
                delayFinish(getResources().getString(R.string.handover_data_ok));
            }
        });
    }

    /**
     * 提交时判断必填项
     *
     * @return 必填项是否完整
     */
    private boolean checkInfo() {
        // The safety-measure list must be fully signed first. Only then are the remark, permit
        // time and signer checked through the base isEmptyData, where a true result means
        // something is missing.
        if (adapter != null && !adapter.isAllSigned()) {
            showShortToast(getString(R.string.ticket_content_empyt));
            return false;
        }

        if (isEmptyData(1, new CheckEditText[]{remark, agreeTime, sign_tv})) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_operate_1:
                // Handover opens the picker without running checkInfo.
                goPersonActForResult(REQUEST_CODE_HANDOVER, sId,
                        "PermitPersonExamine", "workTicketTwo_xx");
                break;
            case R.id.tv_operate_2:
                // Commit validates before the picker opens, so invalid input never reaches commit.
                if (!checkInfo()) {
                    return;
                }
                goPersonActForResult(REQUEST_CODE_COMMIT, sId,
                        "endChargeConfirm", "workTicketTwo_xx");
                break;
            case R.id.ticket2_5_timePickView:
                // The current box text is handed to the picker, and type 1 routes the result back
                // to agreeTime through initTimePicker's handler.
                timePickerView.show(agreeTime.getText().toString(), 1);
                break;
            case R.id.sign_img:
                // Tapping the sign image fills the signer with the logged-in user's real name.
                sign_tv.setText(LocalData.getInstance().getUserRealName());
                break;
            case R.id.tv_Expand:
                // The label and arrow follow the state after toggling: expanded shows the close
                // text with an up arrow, and collapsed shows the open text with a down arrow.
                expandLayout.toggleExpand();
                if (expandLayout.isExpand()) {
                    tv_expand.setText(getResources().getString(R.string.expand_layout_close));
                    tv_expand.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(this, R.drawable.drop_up_arrow), null);
                } else {
                    tv_expand.setText(getResources().getString(R.string.expand_layout_open));
                    tv_expand.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(this, R.drawable.drop_down_arrow), null);
                }
                break;
        }
    }
}

/*
 * Shows one step of a second-type work ticket, lets the user fill in a delay time and a remark,
 * and then saves, sends back, hands over or commits the ticket. requestData reads the ticket keys
 * from the Bundle and fetches the ticket from appTicket/getTicketTwo. On success it fills
 * twoEntity, the detail views and two lists: safety steps and dangerous points. Every action posts
 * to appTicket/handleTicketTwo with an operationType, built on the fields from baseRequestMap.
 * Handover and commit first open a person picker through goPersonActForResult; onActivityResult
 * receives the chosen person and sends the request. twoEntity is the shared state: it stays null
 * until a fetch succeeds and parses, and each request reads it.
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
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CustomDatePicker;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.ExpandLayout;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.NoScrollListView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.WorkTicketScrollerView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1.OneTicketAdapter;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.adapter.NoticeInfoAdapter;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.entity.WorkTicketTwoEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkTicketTwoActivity5 extends BaseActivity {
    private static final String TAG = "WorkTicketTwoActivity5";

    /**
     * Request codes let onActivityResult tell which person-picker result came back. The two values
     * must differ, or a handover result would be sent as a commit.
     */
    private static final int REQUEST_CODE_COMMIT = 0x2f13;// 提交工作票
    private static final int REQUEST_CODE_HANDOVER = 0x2f14;// 交接工作票

    /**
     * taskId, procInSd, businessKey, sId and sName are all read from the Bundle in requestData.
     * They stay null if that Bundle is null, and every later request sends them as they are.
     */
    private String taskId;
    private String procInSd;
    private String businessKey;
    private String sId;
    private String sName;

    private TextView tv_expand;// 基本信息展开收缩
    private ExpandLayout expandLayout;// 对站名以下的视图进行展开
    private TextView stationName;// 电站名称内容
    private TextView signForChangeMan;// 申请人内容
    private TextView signForWtCode;// 工作票编号
    private TextView signForCompany;// 工作单位
    private TextView SignForTeams;// 签发班组
    private TextView signForWorkPlace;// 工作地点
    private TextView signForPlanTime;// 计划工作时间
    private TextView signForCondition;// 特例工况
    private TextView signForWorkContent;// 工作内容
    private TextView creatTime;//创建时间

    private NoScrollListView noticeListView;// 安全措施监护
    private OneTicketAdapter adapter;
    private NoScrollListView dangerousListView;// 危险源点
    private NoticeInfoAdapter dangerousAdapter;
    private TextView tv_signManName;// 签发人
    private CheckEditText remark;// 备注
    private TextView countText;
    private CheckEditText agreeTime;// 延期时间

    private CustomDatePicker timePickerView;//时间选择器

    /**
     * Null until the getTicketTwo response parses to a non-null bean. With it null, setData does
     * nothing and baseRequestMap returns an empty map.
     */
    private WorkTicketTwoEntity twoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_ticket_two5);
        setTitleMid(Constant.WORK_TICKET_TWO_STEP[3]);
        setTvSaveVisible(View.VISIBLE);
        // The picker is built here, but its callback writes to agreeTime, which findView assigns.
        // This works only because the callback runs later, when a time is picked.
        initTimePicker();
    }

    @Override
    protected void requestData(Bundle savedInstanceState) {
        // With no Bundle, nothing is fetched and no loading indicator is shown, so the screen
        // keeps empty views and twoEntity stays null.
        if (savedInstanceState == null){
            return;
        }

        showLoading();
        taskId = savedInstanceState.getString("taskId");
        businessKey = savedInstanceState.getString("businessKey");
        sName = savedInstanceState.getString("stationName");
        procInSd = savedInstanceState.getString("procInSd");
        sId = savedInstanceState.getString("sId");

        // The ticket is looked up by businessKey sent as wtId, together with sId and the login
        // token.
        Map<String, String> map = new HashMap<>();
        map.put("token710", LocalData.getInstance().getLoginToken());
        map.put("wtId", businessKey);
        map.put("sId", sId);
        map.put("language_code", "zh");
        OkHttpManager.getInstance().ticketPost("appTicket/getTicketTwo", map, new BaseCallBack() {

            @Override
            protected void onFailure(String retCode, String errorMsg) {
                dismissLoadingDelay();
                showShortToast(errorMsg);
            }

            @Override
            protected void onSuccess(String data) {
                dismissLoadingDelay();
                // setData returns early on a null bean, and the null checks below then pass null
                // to both adapters. So an unparsable response leaves the lists empty rather than
                // stale.
                twoEntity = GsonUtil.gsonToBean(data, WorkTicketTwoEntity.class);
                setData();

                List details = null;
                if(twoEntity != null){
                    details = twoEntity.getPmsWtsafeStepTList();
                }
                adapter.notifyUI(details);

                List entities = null;
                if (twoEntity != null){
                    entities = twoEntity.getDangerousPoint();
                }

                dangerousAdapter.setData(entities);

                // Logs the full raw response body at info level.
                StringBuilder sb = new StringBuilder();
                sb.append("requestData onSuccess: ");
                sb.append(data);
                Log.i(TAG, sb.toString());
            }
        });
    }

    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView view) {
        if (view == null){
            return;
        }

        // The scroller width is computed for 5 flow nodes and passed with the shared step titles.
        int viewWidth = Constant.getFlowPathViewWidth(this, 5);
        view.setTicketDate(Constant.WORK_TICKET_TWO_STEP, 4, new WorkTicketScrollerView.ShowFirstTime() {
            @Override
            public void showFirstTime(TextView time) {
                // The scroller hands back its own TextView for the creation time. setData writes
                // into creatTime, so this callback must have run before a fetch succeeds.
                creatTime = time;
            }
        },null,viewWidth);
    }



    private void setData(){
        if (twoEntity == null){
            return;
        }

        stationName.setText(sName);
        signForChangeMan.setText(twoEntity.getChangeMan());
        signForWtCode.setText(twoEntity.getWtCode());
        signForCompany.setText(twoEntity.getWtUnit());
        SignForTeams.setText(twoEntity.getTeams());
        signForWorkPlace.setText(twoEntity.getDeviceName());

        // Start and end times use the same formatter, joined by the time_until string, giving
        // "start + separator + end".
        String stime = Utils.getFormatTimeYYMMDDHHmm2(twoEntity.getPlanStime());
        String etime = Utils.getFormatTimeYYMMDDHHmm2(twoEntity.getPlanEtime());
        String to = getResources().getString(R.string.time_until);
        signForPlanTime.setText(stime + to + etime);

        signForCondition.setText(twoEntity.getWorkCondition());
        signForWorkContent.setText(twoEntity.getWtTask());
        creatTime.setText(TimeFormatUtils.creatTimeFormat(twoEntity.getCreateTime()));

        tv_signManName.setText(twoEntity.getSignMan());

        // The remark is only overwritten when the server sends a non-empty value, so any text
        // already typed stays when the ticket has none.
        if (!TextUtils.isEmpty(twoEntity.getRemark())){
            remark.setText(twoEntity.getRemark());
        }
        // 延期时间
        String dealytime = Utils.getFormatTimeYYMMDDHHmm2(twoEntity.getDelayTime());
        agreeTime.setText(dealytime);
    }

    @Override
    protected void findView(View view) {
        // Detail views are looked up inside the workTicketDetail_panel layout, while the operation
        // views below are looked up in the whole view.
        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.workTicketDetail_panel);

        // ------------- 标题折叠 -------------
        tv_expand = (TextView) view.findViewById(R.id.tv_Expand);
        // The expand label is one of the views routed through onClick, where it toggles
        // expandLayout and swaps its text and arrow.
        tv_expand.setOnClickListener(this);
        expandLayout = (ExpandLayout) rootLayout.findViewById(R.id.workTicket2_expandLayout);
        expandLayout.initExpand(true);
        // ------------- 标题折叠 -------------

        noticeListView = (NoScrollListView) rootLayout.findViewById(R.id.workDetailList);
        // Order matters: noticeListView here and dangerousListView in initOperatedView must be
        // assigned before initAdapter calls setAdapter on them.
        initDetailView(rootLayout);
        initOperatedView(view);
        initAdapter();

        // The three bottom buttons are send back, hand over and commit, all dispatched by id in
        // onClick.
        LinearLayout operateLayout = (LinearLayout) view.findViewById(R.id.workTicket2_5_bottom);
        View view0 = operateLayout.findViewById(R.id.tv_operate_1);
        view0.setOnClickListener(this);
        View view2 = operateLayout.findViewById(R.id.tv_operate_2);
        view2.setOnClickListener(this);
        View view3 = operateLayout.findViewById(R.id.tv_operate_3);
        view3.setOnClickListener(this);
    }

    private void initOperatedView(View view){
        LinearLayout dangerLayout = (LinearLayout) view.findViewById(R.id.dangerous_layout_5);
        dangerousListView = (NoScrollListView) dangerLayout.findViewById(R.id.dangerous_list);

        RelativeLayout confirmLayout = (RelativeLayout) view.findViewById(R.id.workticet2_5_tips_layout);
        TextView fuzhiKind = (TextView) confirmLayout.findViewById(R.id.fuZheRen_kind);
        fuzhiKind.setText(getResources().getString(R.string.sign_man));
        tv_signManName = (TextView) confirmLayout.findViewById(R.id.fuZheRen_name);

        RelativeLayout remarkLayout = (RelativeLayout) view.findViewById(R.id.workticet2_5_remark_layout);
        remark = (CheckEditText) remarkLayout.findViewById(R.id.workticket2_remark_edit);
        countText = (TextView) remarkLayout.findViewById(R.id.count_tv);
        // The count view is attached to the remark editor so it can show the remark's length.
        remark.setCountTextView(countText);

        RelativeLayout agreeTimeLayout = (RelativeLayout) view.findViewById(R.id.workticet2_5_sign_layout);
        TextView description = (TextView) agreeTimeLayout.findViewById(R.id.des_text);
        description.setText(getResources().getString(R.string.delay_time));
        agreeTime = (CheckEditText) agreeTimeLayout.findViewById(R.id.ticket2_5_timePickView);
        // The delay-time field opens the date picker through onClick rather than taking typed
        // input.
        agreeTime.setOnClickListener(this);
    }

    private void initDetailView(RelativeLayout rootLayout) {
        stationName = (TextView) rootLayout.findViewById(R.id.tv_station_content);
        signForChangeMan = (TextView) rootLayout.findViewById(R.id.tv_work_man_content);
        signForWtCode = (TextView) rootLayout.findViewById(R.id.tv_number_content);
        signForCompany = (TextView) rootLayout.findViewById(R.id.tv_company_content);
        SignForTeams = (TextView) rootLayout.findViewById(R.id.tv_person_content);
        signForWorkPlace = (TextView) rootLayout.findViewById(R.id.tv_opreate_address_content);
        signForPlanTime = (TextView) rootLayout.findViewById(R.id.tv_planwork_time_content);
        signForCondition = (TextView) rootLayout.findViewById(R.id.tv_condition_content);
        signForWorkContent = (TextView) rootLayout.findViewById(R.id.tv_opreate_task);
    }

    // 初始化安全措施和危险源点的适配器
    private void initAdapter(){
        // The three column titles for the safety-step list: number, safety content and work info.
        String title[] = new String[3];
        title[0] = getResources().getString(R.string.operate_number);
        title[1] = getResources().getString(R.string.security_content);
        title[2] = getResources().getString(R.string.work_info);

        boolean needQiuan = true;
        boolean needContent = true;

        // Both adapters start with null data. requestData fills them through notifyUI and setData
        // once the ticket arrives.
        adapter = new OneTicketAdapter(this, null, needQiuan, title, needContent);
        noticeListView.setAdapter(adapter);

        String dangerousTitle[] = new String[3];
        dangerousTitle[0] = getResources().getString(R.string.dangrous_number);
        dangerousTitle[1] = getResources().getString(R.string.dangrous_point);
        dangerousTitle[2] = getResources().getString(R.string.dangrous_point_control);

        dangerousAdapter = new NoticeInfoAdapter(this,
                null,
                true,
                dangerousTitle,
                true);
        dangerousListView.setAdapter(dangerousAdapter);
    }

    @Override
    protected void saveData() {
        // Saving checks the remark and delay time through isEmptyData with mode 1. When it reports
        // missing input, no request is sent and no loading is shown.
        CheckEditText[] views = new CheckEditText[]{remark, agreeTime};
        if (isEmptyData(1, views)) {
            return;
        }
        showLoading(getResources().getString(R.string.wait_save));

        // A save keeps the ticket's current assignee; it stays "" if the ticket was never loaded.
        // Commit and handover instead send the picked person.
        String userName = "";
        if (twoEntity != null){
            userName = twoEntity.getAssignee();
        }
        Map<String, String> map = baseRequestMap(twoEntity, userName);
        map.put("operationType", OperationType.SAVE.getValue()+"");
        String tiem = agreeTime.getText().toString();
        // The picker text, as "yyyy-MM-dd HH:mm" per its bounds, is converted to milliseconds and
        // sent as a decimal string.
        long delayTime = Utils.getMillisFromYYMMDDHHmm(tiem);
        map.put("delayTime", delayTime+"");
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketTwo", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String errorMsg) {
                dismissLoadingDelay();
                showShortToast(errorMsg);
            }

            @Override
            protected void onSuccess(String response) {
                dismissLoadingDelay();
                showShortToast(getResources().getString(R.string.save_data_ok));
                // A save closes the screen right after the toast, while commit, send back and
                // handover close through delayFinish.
                finish();
            }
        });
    }

    /**
     * Called only from onActivityResult with the picker's extras. The assignee is
     * "name/jobNumber", so name "A" and number "12" send "A/12".
     */
    private void commit(String userName, String jobNumber, String userId) {
        showLoading(getResources().getString(R.string.wait_commit));

        Map<String, String> map = baseRequestMap(twoEntity, userName + "/" + jobNumber);

        map.put("userId", userId);
        map.put("operationType", OperationType.COMMIT.getValue()+"");

        String tiem = agreeTime.getText().toString();
        long delayTime = Utils.getMillisFromYYMMDDHHmm(tiem);
        map.put("delayTime", delayTime+"");

        // The commit sends the picked userId, the COMMIT operation type and the parsed delay time
        // on top of the base fields.
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketTwo", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String errorMsg) {
                dismissLoadingDelay();
                showShortToast(errorMsg);
            }

            @Override
            protected void onSuccess(String response) {
                delayFinish(getResources().getString(R.string.commit_data_ok));
            }
        });
    }

    /**
     * 驳回
     */
    private void sendBack() {
        showLoading(getResources().getString(R.string.wait_sendback));

        // A send back carries an empty assignee and sends neither userId nor delayTime, only the
        // base fields and SEND_BACK.
        Map<String, String> map = baseRequestMap(twoEntity, "");

        map.put("operationType", OperationType.SEND_BACK.getValue()+"");
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketTwo", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String errorMsg) {
                dismissLoadingDelay();
                showShortToast(errorMsg);
            }

            @Override
            protected void onSuccess(String response) {
                delayFinish(getString(R.string.sendback_data_ok));
            }
        });
    }

    /**
     * 保存，  提交，  驳回都需要这些数据
     */
    private Map<String, String> baseRequestMap(WorkTicketTwoEntity entity, String userName){
        // With a null entity, the map stays empty and callers add only their own keys. The request
        // then has no token, ticket id or task id.
        Map<String, String> map = new HashMap<>();

        if (entity != null){
            Log.i(TAG, "saveData: " + LocalData.getInstance().getUserRealName());
            map.put("token710", LocalData.getInstance().getLoginToken());
            // businessKey is sent under both wtId and businessKey, and procInSd under both
            // processInsId and procInsId. The server may read either name.
            map.put("wtId", businessKey);
            map.put("businessKey", businessKey);
            map.put("sId", sId);
            map.put("language_code", "zh");
            map.put("assignee", userName);

            // 审批流程必要参数
            map.put("processInsId", procInSd);
            map.put("procInsId", procInSd);
            map.put("taskId", taskId);

            // The remark is read from the editor when the request is built, so it reflects the
            // user's latest edit.
            map.put("remark", remark.getText().toString());
            // The loaded safety-step list is sent back as a JSON string under saftItemList.
            String list = GsonUtil.gsonString(entity.getPmsWtsafeStepTList());
            map.put("saftItemList", list);
        }

        return map;
    }

    /**
     * 交接
     */
    private void handOver(String userName, String jobNumber, String userId){
        showLoading(getResources().getString(R.string.wait_handover));

        // Handover uses the same "name/jobNumber" assignee as commit but sends no delayTime.
        Map<String, String> map = baseRequestMap(twoEntity, userName + "/" + jobNumber);

        map.put("userId", userId);
        map.put("operationType", OperationType.HANDOVER.getValue()+"");

        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketTwo", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String errorMsg) {
                dismissLoadingDelay();
                showShortToast(errorMsg);
            }

            @Override
            protected void onSuccess(String response) {
                delayFinish(getResources().getString(R.string.handover_data_ok));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent returns with no request. resultCode is not checked, so any result
        // carrying data is acted on.
        if (data == null){
            return;
        }
        // The picker's extras are: person is the name, userregistesite is the job number appended
        // after "/", and userId is sent as is.
        String userName = data.getStringExtra("person");
        String id = data.getStringExtra("userregistesite");
        String userId = data.getStringExtra("userId");

        if (requestCode == REQUEST_CODE_COMMIT){// 提交工作票
            commit(userName, id, userId);
        } else if (requestCode == REQUEST_CODE_HANDOVER){
            handOver(userName, id, userId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_operate_1:// 驳回
                showSendBackDialog();
                break;
            case R.id.tv_operate_2:// 交接
                // Handover opens the picker with the station id and the ondutyManVeritify key,
                // with no input check first.
                goPersonActForResult(REQUEST_CODE_HANDOVER, sId, "ondutyManVeritify", "workTicketTwo_xx");
                break;
            case R.id.tv_operate_3:// 提交
                // Commit checks the remark and delay time before the picker opens, so the user is
                // not sent to pick a person for a ticket that will be rejected.
                CheckEditText[] editTexts = {remark, agreeTime};
                if(isEmptyData(1, editTexts)){
                    return;
                }

                goPersonActForResult(REQUEST_CODE_COMMIT, sId, "PermitPersonExamine", "workTicketTwo_xx");
                break;
            case R.id.tv_Expand:// 折叠
                // The layout is toggled first, then the label and arrow are set from the new
                // isExpand state, so they always match what is shown.
                expandLayout.toggleExpand();
                if (expandLayout.isExpand()){
                    tv_expand.setText(getResources().getString(R.string.expand_layout_close));
                    tv_expand.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            ContextCompat.getDrawable(this, R.drawable.drop_up_arrow),
                            null);
                } else {
                    tv_expand.setText(getResources().getString(R.string.expand_layout_open));
                    tv_expand.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            ContextCompat.getDrawable(this, R.drawable.drop_down_arrow),
                            null);
                }
                break;
            case R.id.ticket2_5_timePickView:// 选择时间
                // The picker opens at the current delay text with type 1 and the same bounds as
                // the constructor. Type 1 is the only type the result handler writes back.
                timePickerView.show(agreeTime.getText().toString(), 1, "2000-01-01 00:00", "2099-12-31 23:59", true);
                break;
        }
    }

    /**
     * A confirm dialog guards the send back. sendBack runs only when confirm is true, and the
     * dialog is dismissed on either choice.
     */
    private void showSendBackDialog() {
        CommomConfirmDialog dialog =
                new CommomConfirmDialog(this,
                        getString(R.string.optrete_ticket_sendback_confirm_top),
                        getString(R.string.optrete_ticket_sendback_confirm_bottom),
                        new CommomConfirmDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm){
                                    sendBack();
                                }
                                dialog.dismiss();
                            }
                        });
        dialog.show();
    }

    private void initTimePicker(){
        timePickerView = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time, int type) {
                // Only type 1 results are written into agreeTime, matching the type passed from
                // onClick; results of any other type are ignored.
                if (type == 1){
                    agreeTime.setText(time);
                }
            }
        }, "2000-01-01 00:00", "2099-12-31 23:59");
    }
}

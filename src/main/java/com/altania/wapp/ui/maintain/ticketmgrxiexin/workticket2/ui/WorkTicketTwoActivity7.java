/*
 * Loads one work ticket, shows it, and lets the user edit and sign parts of it before saving,
 * handing it over or committing it. requestData keeps the ids from the bundle and posts to
 * "appTicket/getTicketTwo". setData then fills the detail and step views, and the two list
 * adapters get the safety steps and the dangerous points. Save posts to
 * "appTicket/handleTicketTwo" straight away. Handover and commit first open a person picker, and
 * the picked user comes back through onActivityResult before the same endpoint is posted. All
 * three posts start from baseRequestMap, which reads twoEntity and the saved ids, and each one
 * sets its own operationType.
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
 * The screen's state is split across the fields below: views bound in findView, the ids kept by
 * requestData, and the ticket set when the fetch response arrives.
 */
public class WorkTicketTwoActivity7 extends BaseActivity {
    private static final String TAG = "WorkTicketTwoActivity7";
    /**
     * Ticket last parsed from the fetch response. It is null until that response arrives, and
     * stays null if parsing gives null. setData, baseRequestMap and saveData all read it.
     */
    private WorkTicketTwoEntity twoEntity;
    private TextView tv_expand,stationName,creatTime;
    private TextView tv1Name,tv2Name,tv3Name,tv4Name,tv5Name,tv6Name;

    private ExpandLayout expandLayout;
    private TextView signForChangeMan,signForWorkPlace,signForCompany,signForWtCode, SignForTeams, signForPlanTime,
            signForCondition, signForWorkContent, groupCount, remarkCount;
    private CheckEditText groupEdit, remarkEdit, signText1, signText2, signText3;
    private NoScrollListView noticeListView, dangerousListView;
    private OneTicketAdapter adapter;
    private NoticeInfoAdapter dangerousAdapter;
    /**
     * Request context read from the bundle in requestData and put into every later post. Each
     * stays null when the bundle lacks that key.
     */
    private String sName, sId, businessKey, taskId, procInSd;
    /**
     * Request codes for the person picker. onActivityResult matches on them to send the picked
     * user to commit or handOver.
     */
    private static final int REQUEST_CODE_COMMIT = 12071;
    private static final int REQUEST_CODE_HANDOVER = 12072;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_ticket_two7);
        // The title is the entry at index 5 of the step names array.
        setTitleMid(Constant.WORK_TICKET_TWO_STEP[5]);
        setTvSaveVisible(View.VISIBLE);
    }

    @Override
    protected void requestData(Bundle bundle) {
        // With no bundle nothing is fetched, every id stays null, and the views keep their layout
        // defaults.
        if (bundle == null) return;
        showLoading();
        taskId = bundle.getString("taskId");
        businessKey = bundle.getString("businessKey");
        sName = bundle.getString("stationName");
        procInSd = bundle.getString("procInSd");
        sId = bundle.getString("sId");
        showLoading();
        final Map<String, String> map = new HashMap<>();
        // The fetch needs only the login token, the ticket id (businessKey sent as wtId), the sId
        // and a fixed language code.
        map.put("token710", LocalData.getInstance().getLoginToken());
        map.put("wtId", businessKey);
        map.put("sId", sId);
        map.put("language_code", "zh");
        OkHttpManager.getInstance().ticketPost("appTicket/getTicketTwo",
                map, new BaseCallBack() {
                    @Override
                    protected void onFailure(String retCode, String retMsg) {
                        dismissLoadingDelay();
                        showShortToast( retMsg);
                        Log.i(TAG, "requestData onFailure: " + retCode + "---->" + retMsg);
                    }

                    @Override
                    protected void onSuccess(String data) {
                        dismissLoadingDelay();
                        // setData returns early when parsing yields null. The two adapters below
                        // are still called, with null lists in that case.
                        twoEntity = GsonUtil.gsonToBean(data, WorkTicketTwoEntity.class);
                        setData();
                        List safeList = twoEntity == null ? null : twoEntity.getPmsWtsafeStepTList();

                        List workList = twoEntity == null ? null : twoEntity.getDangerousPoint();

                        // Safety steps go to the adapter of noticeListView and dangerous points to
                        // the adapter of dangerousListView, as bound in initAdapter.
                        adapter.notifyUI(safeList);
                        dangerousAdapter.setData(workList);
                        Log.i(TAG, "requestData onSuccess: " + data);
                    }
                });
    }

    private void setData() {
        if (twoEntity == null)return;
        stationName.setText(sName);
        signForChangeMan.setText(twoEntity.getChangeMan());
        signForWtCode.setText(twoEntity.getWtCode());
        signForCompany.setText(twoEntity.getWtUnit());

        SignForTeams.setText(twoEntity.getTeams());
        signForWorkPlace.setText(twoEntity.getDeviceName());
        // Start and end times are each formatted by Utils and joined with " 至 ", which gives
        // "<start> 至 <end>" in one view.
        signForPlanTime.setText(Utils.getFormatTimeYYMMDDHHmm2(twoEntity.getPlanStime())+" 至 "
                +Utils.getFormatTimeYYMMDDHHmm2(twoEntity.getPlanEtime()));
        signForCondition.setText(twoEntity.getWorkCondition());
        signForWorkContent.setText(twoEntity.getWtTask());
        // creatTime is the view handed back by the scroller callback in setWorkTicketScrollView,
        // so that callback must have run before this line.
        creatTime.setText(TimeFormatUtils.creatTimeFormat(twoEntity.getCreateTime() ));

        // Read-only fields are overwritten every time, and a null from the entity is passed
        // straight to setText.
        tv1Name.setText(twoEntity.getSignMan());
        tv2Name.setText(Utils.getFormatTimeYYMMDDHHmm2(twoEntity.getDelayTime()));
        tv3Name.setText(Utils.getFormatTimeYYMMDDHHmm2(twoEntity.getPermitTime()));
        tv4Name.setText(twoEntity.getPermitMan());
        tv5Name.setText(Utils.getFormatTimeYYMMDDHHmm2(twoEntity.getFinalTime()));
        tv6Name.setText(twoEntity.getFinalPermiter());

        // Editable fields are only overwritten when the server value is non-empty. A blank value
        // keeps whatever the field already holds, such as a name filled in by a sign button.
        if (!TextUtils.isEmpty(twoEntity.getSignPersonSign())){
            signText1.setText(twoEntity.getSignPersonSign());
        }

        if (!TextUtils.isEmpty(twoEntity.getPermitCharger())){
            signText2.setText(twoEntity.getPermitCharger());
        }
        if (!TextUtils.isEmpty(twoEntity.getFinalCharger())){
            signText3.setText(twoEntity.getFinalCharger());
        }
        if (!TextUtils.isEmpty(twoEntity.getRemark())){
            remarkEdit.setText(twoEntity.getRemark());
        }
        if (!TextUtils.isEmpty(twoEntity.getWtMember())){
            groupEdit.setText(twoEntity.getWtMember());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no intent ends here. resultCode is not checked, so any returned
        // intent is dispatched. A request code not matched by the switch does nothing.
        if (data == null) return;
        String userName = data.getStringExtra("person");
        String userregistesite = data.getStringExtra("userregistesite");
        String userId = data.getStringExtra("userId");

        switch (requestCode){
            case REQUEST_CODE_COMMIT:
                commit(userName, userregistesite, userId);
                break;

            case REQUEST_CODE_HANDOVER:
                handOver(userName, userregistesite, userId);
                break;
        }

    }

    /**
     * Common fields for every handleTicketTwo post. The ticket id goes out under both "wtId" and
     * "businessKey", and the process id under both "processInsId" and "procInsId". saftItemList is
     * the safety-step list serialized to JSON. When entry is null the map comes back empty, and
     * callers still add their own fields to it.
     */
    private Map<String, String> baseRequestMap(WorkTicketTwoEntity entry, String userName){
        Map<String, String> map = new HashMap<>();
        if(entry != null) {
            Log.i(TAG, "saveData: " + LocalData.getInstance().getUserRealName());
            map.put("token710", LocalData.getInstance().getLoginToken());
            map.put("wtId", businessKey);
            map.put("businessKey", businessKey);
            map.put("sId", sId);
            map.put("language_code", "zh");
            map.put("assignee", userName);
            map.put("processInsId", procInSd);
            map.put("procInsId", procInSd);
            map.put("taskId", taskId);
            map.put("saftItemList", GsonUtil.gsonString(entry.getPmsWtsafeStepTList()));
        }
        return map;
    }
    private void commit(final String userName, String userregistesite, String userId) {
        showLoading(getResources().getString(R.string.wait_commit));
        // The assignee is the picked name and site joined by a slash, so name "A" and site "S" are
        // sent as "A/S".
        Map<String, String> map = baseRequestMap(twoEntity, userName + "/" + userregistesite);

        map.put("userId", userId);
        // operationType carries the enum's numeric value as a string, and the server tells commit,
        // handover and save apart by it.
        map.put("operationType", "" + OperationType.COMMIT.getValue());
        // Commit sends the remark, all three signatures and the group members, which onClick has
        // already checked before the picker opened.
        map.put("remark", remarkEdit.getText().toString());
        map.put("signPersonSign", signText1.getText().toString());
        map.put("permitCharger", signText2.getText().toString());
        map.put("finalCharger", signText3.getText().toString());
        map.put("wtMember", groupEdit.getText().toString());

        OkHttpManager.getInstance().ticketPost(
                "appTicket/handleTicketTwo", map, new BaseCallBack() {
                    @Override
                    protected void onFailure(String retCode, String retMsg) {
                        dismissLoadingDelay();
                        showShortToast(retMsg);
                    }

                    @Override
                    protected void onSuccess(String data) {
                        // On success only delayFinish is called; dismissLoadingDelay is not called
                        // on this path.
                        delayFinish(getResources().getString(R.string.commit_data_ok));
                    }
                });
    }


    private void handOver(String userName, String userregistesite, String userId) {
        showLoading(getResources().getString(R.string.wait_handover));
        // Handover sends the remark as its only editable field. Signatures and group members are
        // not included.
        Map<String, String> map = baseRequestMap(twoEntity, userName + "/" + userregistesite);
        map.put("operationType", "" + OperationType.HANDOVER.getValue());
        map.put("userId", userId);
        // handOver sends no extra fields beyond those shown here.
        map.put("remark", remarkEdit.getText().toString());

        OkHttpManager.getInstance().ticketPost(
                "appTicket/handleTicketTwo", map, new BaseCallBack() {
                    @Override
                    protected void onFailure(String retCode, String retMsg) {
                        dismissLoadingDelay();
                        showShortToast( retMsg);
                        Log.i("jd", "onFailure: " + retCode + "---->" + retMsg);
                    }

                    @Override
                    protected void onSuccess(String data) {
                        delayFinish(getResources().getString(R.string.handover_data_ok));

                    }
                });
    }


    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView flowPathView) {
        // The callback keeps the first-time TextView in creatTime for setData. The second callback
        // slot is null, and the width comes from Constant for a step count of 5.
        flowPathView.setTicketDate(Constant.WORK_TICKET_TWO_STEP, 6, new WorkTicketScrollerView.ShowFirstTime() {
            @Override
            public void showFirstTime(TextView view) {
                creatTime = view;
            }
        },null, Constant.getFlowPathViewWidth(this,5));
    }

    @Override
    protected void findView(View rootView) {
        // The detail panel holds the expandable block and the notice list. The bottom bar and the
        // sign rows are looked up from rootView.
        RelativeLayout detailView = rootView.findViewById(R.id.workTicketDetail_panel);
        tv_expand = rootView.findViewById(R.id.tv_Expand);
        tv_expand.setOnClickListener(this);

        expandLayout = detailView.findViewById(R.id.workTicket2_expandLayout);

        // initExpand(true) sets the starting expand state, and onClick later reads isExpand to
        // pick the label and arrow.
        expandLayout.initExpand(true);

        dangerousListView = rootView.findViewById(R.id.workDetailList2);
        // initDetailView binds noticeListView, which initAdapter needs, so the init calls must
        // stay before initAdapter.
        initDetailView(detailView);
        initOperatedView(rootView);

        initAdapter();
        LinearLayout bottomLayout = rootView.findViewById(R.id.workTicket2_7_bottom);
        // Both bottom buttons go to this activity's onClick, which tells them apart by view id.
        bottomLayout.findViewById(R.id.tv_operate_1).setOnClickListener(this);
        bottomLayout.findViewById(R.id.tv_operate_2).setOnClickListener(this);
    }

    private void initOperatedView(View container) {
        // This binds the same id as in findView, so the field keeps the same list view.
        dangerousListView =  container.findViewById(R.id.workDetailList2);

        // Every row layout reuses the child ids fuZheRen_kind and fuZheRen_name. Each lookup must
        // start from that row's container, or it would return the first row's views.
        RelativeLayout group1_1 = container.findViewById(R.id.ticket2_7_text1_layout);
        TextView tv= group1_1.findViewById(R.id.fuZheRen_kind);
        tv.setText(getResources().getString(R.string.sign_man) );
        tv1Name = group1_1.findViewById(R.id.fuZheRen_name);


        RelativeLayout group1_2 = container.findViewById(R.id.ticket2_7_text2_layout);
        TextView tv2= group1_2.findViewById(R.id.fuZheRen_kind);
        tv2.setText(getResources().getString(R.string.delay_time) );
        tv2Name = group1_2.findViewById(R.id.fuZheRen_name);

        RelativeLayout group1_3 = container.findViewById(R.id.ticket2_7_text3_layout);
        TextView tv3= group1_3.findViewById(R.id.fuZheRen_kind);
        tv3.setText(getResources().getString(R.string.permit_time) );
        tv3Name = group1_3.findViewById(R.id.fuZheRen_name);

        RelativeLayout group1_4 = container.findViewById(R.id.ticket2_7_text4_layout);
        TextView tv4= group1_4.findViewById(R.id.fuZheRen_kind);
        tv4.setText(getResources().getString(R.string.permit_person) );
        tv4Name = group1_4.findViewById(R.id.fuZheRen_name);


        RelativeLayout group2 = container.findViewById(R.id.OnDutyPerson_7_signLayout1);
        TextView desText2 = group2.findViewById(R.id.des_text);
        desText2.setText(getResources().getString(R.string.ackWkt_charge_sign));
        signText1 = group2.findViewById(R.id.workticket2_sign_name);
        View signBtn2 = group2.findViewById(R.id.sign_img);
        // Tapping the sign image writes the logged-in user's real name into the signature field.
        // The same pattern repeats for the other two signature rows.
        signBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signText1.setText(LocalData.getInstance().getUserRealName());
            }
        });
        // 备注
        RelativeLayout remarkLayout = container.findViewById(R.id.ticket2_7_remark_layout);
        remarkEdit = remarkLayout.findViewById(R.id.workticket2_remark_edit);
        remarkCount = remarkLayout.findViewById(R.id.count_tv);
        // Binding the counter view lets the edit text update the remark length display.
        remarkEdit.setCountTextView(remarkCount);


        RelativeLayout workDoneTime = container.findViewById(R.id.ticket2_7_text5_layout);
        TextView tv5= workDoneTime.findViewById(R.id.fuZheRen_kind);
        tv5.setText(getResources().getString(R.string.work_done_time) );
        tv5Name = workDoneTime.findViewById(R.id.fuZheRen_name);
        // The completion-time and final-permitter views are cleared here and filled by setData
        // after the fetch.
        tv5Name.setText("");


        RelativeLayout permitPersonL = container.findViewById(R.id.ticket2_7_text6_layout);
        TextView tv6= permitPersonL.findViewById(R.id.fuZheRen_kind);
        tv6Name = permitPersonL.findViewById(R.id.fuZheRen_name);
        tv6Name.setText("");
        tv6.setText(getResources().getString(R.string.permit_person_sign) );

        //签名
        RelativeLayout group2_2 = container.findViewById(R.id.OnDutyPerson_7_signLayout2);
        TextView desText2_2 = group2_2.findViewById(R.id.des_text);
        desText2_2.setText(getResources().getString(R.string.ackWkt_charge_sign));
        signText2 = group2_2.findViewById(R.id.workticket2_sign_name);
        View signBtn2_2 = group2_2.findViewById(R.id.sign_img);
        signBtn2_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signText2.setText(LocalData.getInstance().getUserRealName());
            }
        });

        RelativeLayout group3 = container.findViewById(R.id.OnDutyPerson_7_signLayout3);
        TextView desText3 = group3.findViewById(R.id.des_text);
        desText3.setText(getResources().getString(R.string.ackWkt_charge_sign));
        signText3 = group3.findViewById(R.id.workticket2_sign_name);
        View signBtn3 = group3.findViewById(R.id.sign_img);
        signBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signText3.setText(LocalData.getInstance().getUserRealName());
            }
        });
        //小组签字
        groupEdit =  container.findViewById(R.id.edit_group_sign);
        // Group members are limited to 100 characters through setContentLength, with groupCount
        // showing the count.
        groupEdit.setContentLength(100);
        groupCount = container.findViewById(R.id.group_tv);
        groupEdit.setCountTextView(groupCount);
    }

    private void initDetailView(RelativeLayout rootLayout) {
        // The detail views are looked up inside the detail panel, because setData writes to them
        // once the ticket arrives.
        stationName = rootLayout.findViewById(R.id.tv_station_content);
        signForChangeMan =  rootLayout.findViewById(R.id.tv_work_man_content);
        signForWtCode = rootLayout.findViewById(R.id.tv_number_content);
        signForCompany =  rootLayout.findViewById(R.id.tv_company_content);

        SignForTeams =  rootLayout.findViewById(R.id.tv_person_content);
        signForWorkPlace =  rootLayout.findViewById(R.id.tv_opreate_address_content);
        signForPlanTime =  rootLayout.findViewById(R.id.tv_planwork_time_content);
        signForCondition =  rootLayout.findViewById(R.id.tv_condition_content);
        signForWorkContent =  rootLayout.findViewById(R.id.tv_opreate_task);


        noticeListView = rootLayout.findViewById(R.id.workDetailList);
    }

    private void initAdapter() {
        String[] strings = new String[]{
                getResources().getString(R.string.operate_number),
                getResources().getString(R.string.security_content),
                getResources().getString(R.string.work_info)};
        // Column headers are passed in, and the adapter starts with no data until requestData's
        // response calls notifyUI.
        adapter = new OneTicketAdapter(this,null,true,strings,true);
        noticeListView.setAdapter(adapter);
        String[] strings2 = new String[]{
                getResources().getString(R.string.dangrous_number),
                getResources().getString(R.string.dangrous_point),
                getResources().getString(R.string.dangrous_point_control)};
        // The dangerous-points adapter is also created with null data and gets its list from
        // setData in the fetch callback.
        dangerousAdapter = new NoticeInfoAdapter(this,null,false,strings2,true);
        dangerousListView.setAdapter(dangerousAdapter );

    }

    @Override
    protected void saveData() {
        // Save uses the same isEmptyData check as the commit button. When it reports true, no
        // request is sent.
        if (isEmptyData(2,remarkEdit,groupEdit, signText1, signText2, signText3))return;
        showLoading(getResources().getString(R.string.wait_save));

        // Save keeps the ticket's current assignee instead of a picked user, and sends an empty
        // string when no ticket was loaded.
        Map<String, String> map = baseRequestMap(twoEntity, twoEntity==null?"":twoEntity.getAssignee());

        map.put("operationType", "" + OperationType.SAVE.getValue());
        map.put("remark", remarkEdit.getText().toString());
        map.put("signPersonSign", signText1.getText().toString());
        map.put("permitCharger", signText2.getText().toString());
        map.put("finalCharger", signText3.getText().toString());
        map.put("wtMember", groupEdit.getText().toString());

        OkHttpManager.getInstance().ticketPost(
                "appTicket/handleTicketTwo", map, new BaseCallBack() {
                    @Override
                    protected void onFailure(String retCode, String retMsg) {
                        dismissLoadingDelay();
                        showShortToast(retMsg);
                    }

                    @Override
                    protected void onSuccess(String data) {
                        // Unlike commit and handover, save dismisses the loading view, shows a
                        // toast and finishes at once.
                        dismissLoadingDelay();
                        showShortToast(getResources().getString(R.string.save_data_ok));
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Expand:
                expandLayout.toggleExpand();
                // The check runs after the toggle, so the label shows the new state. When
                // expanded, it shows the close text with an up arrow; when collapsed, the open
                // text with a down arrow.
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

            case R.id.tv_operate_1:// 流转

                // Handover opens the picker without the empty-field check, since handOver sends
                // only the remark.
                goPersonActForResult(REQUEST_CODE_HANDOVER,sId,"endChargeConfirm", "workTicketTwo_xx");
                break;
            case R.id.tv_operate_2://提交
                // Commit is checked before the picker opens. commit itself does not check the
                // fields again when the picked user comes back.
                if (isEmptyData(2,remarkEdit,groupEdit, signText1, signText2, signText3))return;
                goPersonActForResult(REQUEST_CODE_COMMIT, sId,"endPermitPersonConfirm", "workTicketTwo_xx");
                break;
            default:
                break;
        }
    }


}

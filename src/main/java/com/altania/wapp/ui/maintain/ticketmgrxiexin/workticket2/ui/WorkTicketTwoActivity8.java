/*
 * Shows one step of a second-type work ticket. The user reviews the ticket's details and two
 * lists, enters a remark, a completion time and a permit signer, then saves, ends or hands over
 * the ticket. requestData takes the task and ticket ids from the incoming Bundle, posts
 * appTicket/getTicketTwo, parses the reply into twoEntity and pushes it into the views and both
 * adapters. Those ids and twoEntity are shared state: baseRequestMap reads them to build the
 * common parameters for every appTicket/handleTicketTwo call. Save, end-up and handover differ
 * only in operationType, assignee and a few extra fields. Handover runs through a person picker
 * whose result comes back in onActivityResult.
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
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.entity.WorkTicketTwoEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkTicketTwoActivity8 extends BaseActivity {
    private static final String TAG = "WorkTicketTwoActivity8";
    private static final int REQUEST_CODE_COMMIT = 12071;
    /**
     * Request code for the person picker opened by tv_operate_1; onActivityResult only calls
     * handOver when the returned code matches this value.
     */
    private static final int REQUEST_CODE_HANDOVER = 12072;
    private TextView stationName;
    private TextView signForChangeMan;
    private TextView signForWtCode;
    private TextView signForCompany;
    private TextView SignForTeams;
    private TextView signForWorkPlace;
    private TextView signForPlanTime;
    private TextView signForCondition;
    private TextView signForWorkContent;
    private TextView creatTime;
    private NoScrollListView noticeListView;
    private NoScrollListView dangerousListView;
    private OneTicketAdapter adapter;
    private NoticeInfoAdapter dangerousAdapter;
    /**
     * businessKey, taskId, sName, sId and procInSd are copied from the Bundle in requestData and
     * reused unchanged in every request built later.
     */
    private String businessKey;
    private String taskId;
    private String sName;
    private String sId;
    private String procInSd;
    /**
     * Null until getTicketTwo succeeds, and still null if the reply cannot be parsed; setData then
     * does nothing and baseRequestMap returns an empty map.
     */
    private WorkTicketTwoEntity twoEntity;
    private ExpandLayout expandLayout;
    private TextView tv_expand;
    /**
     * Holds the completion time as picker text; save and end-up convert it back to milliseconds
     * with Utils.getMillisFromYYMMDDHHmm before sending.
     */
    private CheckEditText finalTime;
    private CheckEditText remarkEdit;
    private CheckEditText showForSign;
    private TextView tv1Name;
    private TextView tv2Name;
    private TextView tv3Name;
    private TextView tv4Name;
    private TextView tv5Name;
    private TextView tv6Name;
    private TextView tv7Name;
    private TextView tv8Name;

    private CustomDatePicker timePickerView;
    private TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_ticket_two8);
        // The title is the element at index 6 of the shared step-name array.
        setTitleMid(Constant.WORK_TICKET_TWO_STEP[6]);
        setTvSaveVisible(View.VISIBLE);

        // The picker is built before any click, and its callback writes into finalTime, which
        // findView assigns.
        initTimePickView();
    }

    private void initTimePickView() {
        // Only status 1 copies the picked time into finalTime; onClick opens the picker with 1 as
        // its second argument. The earliest bound is "2000-01-01 00:00" and the end bound is left
        // null.
        timePickerView = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time, int status) {
                if (status == 1)
                    finalTime.setText(time);
            }
        }, "2000-01-01 00:00", null);
    }

    @Override
    protected void requestData(Bundle bundle) {
        // With no Bundle the ids stay null and no ticket is loaded.
        if (bundle == null) {
            return;
        }
        taskId = bundle.getString("taskId");
        businessKey = bundle.getString("businessKey");
        sName = bundle.getString("stationName");
        procInSd = bundle.getString("procInSd");
        sId = bundle.getString("sId");

        // The loading indicator is dismissed in both callbacks, so it does not stay up after a
        // failed request.
        showLoading();
        Map<String, String> param = new HashMap<>();
        param.put("token710", LocalData.getInstance().getLoginToken());
        param.put("wtId", businessKey);
        param.put("sId", sId);
        param.put("language_code", "zh");
        OkHttpManager.getInstance().ticketPost("appTicket/getTicketTwo", param, new BaseCallBack() {
            @Override
            protected void onFailure(String errorCode, String errMsg) {
                dismissLoadingDelay();
                showShortToast(errMsg);
                Log.i(TAG, "requestData onFailure: " + errorCode + "---->" + errMsg);
            }

            @Override
            protected void onSuccess(String data) {
                dismissLoadingDelay();
                // The view setup and the adapter updates both depend on the parsed entity, so
                // parsing must happen first; a null result leaves the detail fields untouched.
                twoEntity = GsonUtil.gsonToBean(data, WorkTicketTwoEntity.class);
                setData();
                // When twoEntity is null, both adapters receive null lists, as they did when
                // initAdapter created them.
                List operateList = null;
                List dangerousList = null;
                if (twoEntity != null) {
                    operateList = twoEntity.getPmsWtsafeStepTList();
                }
                if (twoEntity != null) {
                    dangerousList = twoEntity.getDangerousPoint();
                }
                adapter.notifyUI(operateList);
                dangerousAdapter.setData(dangerousList);

                Log.i(TAG, "requestData onSuccess: " + data);
            }
        });
    }

    private void setData() {
        if (twoEntity == null)
            return;

        stationName.setText(sName);
        signForChangeMan.setText(twoEntity.getChangeMan());
        signForWtCode.setText(twoEntity.getWtCode());
        signForCompany.setText(twoEntity.getWtUnit());
        SignForTeams.setText(twoEntity.getTeams());
        signForWorkPlace.setText(twoEntity.getDeviceName());

        // Both plan bounds go through the same formatter and are joined with " 至 ", giving text of
        // the form "start 至 end".
        String startTime = Utils.getFormatTimeYYMMDDHHmm2(twoEntity.getPlanStime());
        String endTime = Utils.getFormatTimeYYMMDDHHmm2(twoEntity.getPlanEtime());
        signForPlanTime.setText(startTime + " 至 " + endTime);

        signForCondition.setText(twoEntity.getWorkCondition());
        signForWorkContent.setText(twoEntity.getWtTask());
        // creatTime is not found in findView; it is the TextView handed over by the ShowFirstTime
        // callback in setWorkTicketScrollView, so that callback must run before ticket data
        // arrives.
        creatTime.setText(TimeFormatUtils.creatTimeFormat(twoEntity.getCreateTime()));

        tv1Name.setText(twoEntity.getSignMan());
        tv2Name.setText(Utils.getFormatTimeYYMMDDHHmm2(twoEntity.getDelayTime()));
        tv3Name.setText(Utils.getFormatTimeYYMMDDHHmm2(twoEntity.getPermitTime()));
        tv4Name.setText(twoEntity.getPermitMan());
        tv5Name.setText(twoEntity.getSignPersonSign());
        tv6Name.setText(twoEntity.getPermitCharger());
        tv7Name.setText(twoEntity.getWtMember());
        tv8Name.setText(twoEntity.getFinalCharger());
        // Unlike remark and signer, the completion time is always overwritten with the server
        // value, even when the server has none.
        finalTime.setText(Utils.getFormatTimeYYMMDDHHmm2(twoEntity.getFinalTime()));

        // Remark and signer are only replaced when the server sends non-empty text, so anything
        // already in those fields is kept otherwise.
        if (!TextUtils.isEmpty(twoEntity.getRemark()))
            remarkEdit.setText(twoEntity.getRemark());

        if (!TextUtils.isEmpty(twoEntity.getFinalPermiter()))
            showForSign.setText(twoEntity.getFinalPermiter());
    }

    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView ticketView) {
        // Passes the step array, the value 7, a callback that captures the date TextView into
        // creatTime, null, and a width from Constant.getFlowPathViewWidth with 5.
        ticketView.setTicketDate(Constant.WORK_TICKET_TWO_STEP, 7, new WorkTicketScrollerView.ShowFirstTime() {
            @Override
            public void showFirstTime(TextView tv) {
                WorkTicketTwoActivity8.this.creatTime = tv;
            }
        }, null, Constant.getFlowPathViewWidth(this, 5));
    }

    @Override
    protected void findView(View convertView) {
        RelativeLayout rootLayout = (RelativeLayout) convertView.findViewById(R.id.workTicketDetail_panel);

        tv_expand = (TextView) convertView.findViewById(R.id.tv_Expand);
        tv_expand.setOnClickListener(this);

        expandLayout = (ExpandLayout) rootLayout.findViewById(R.id.workTicket2_expandLayout);
        // initExpand receives true; the tv_Expand handler in onClick later reads isExpand to
        // choose the matching label and arrow.
        expandLayout.initExpand(true);

        noticeListView = (NoScrollListView) rootLayout.findViewById(R.id.workDetailList);
        dangerousListView = (NoScrollListView) convertView.findViewById(R.id.workDetailList2);

        // The detail and operated views must be looked up before initAdapter, because initAdapter
        // attaches adapters to noticeListView and dangerousListView.
        initDetailView(rootLayout);
        initOperatedView(convertView);

        initAdapter();

        LinearLayout bottomLayout = (LinearLayout) convertView.findViewById(R.id.workTicket2_8_bottom);
        // tv_operate_1 starts a handover through the person picker; tv_operate_2 is relabelled
        // with operate_end and triggers endUp after validation.
        bottomLayout.findViewById(R.id.tv_operate_1).setOnClickListener(this);
        TextView tv = (TextView) bottomLayout.findViewById(R.id.tv_operate_2);
        tv.setText(getResources().getString(R.string.operate_end));
        tv.setOnClickListener(this);
    }

    private void initOperatedView(View convertView) {
        dangerousListView = (NoScrollListView) convertView.findViewById(R.id.workDetailList2);
        // Every row layout reuses the child ids fuZheRen_kind and fuZheRen_name, so each lookup is
        // scoped to its own row. The label is filled from resources and the value view is kept in
        // the matching tvN field for setData.
        RelativeLayout signManLayout = (RelativeLayout) convertView.findViewById(R.id.ticket2_8_text1_layout);
        ((TextView) signManLayout.findViewById(R.id.fuZheRen_kind)).setText(getResources().getString(R.string.sign_man));
        tv1Name = (TextView) signManLayout.findViewById(R.id.fuZheRen_name);

        RelativeLayout delayTimeLayout = (RelativeLayout) convertView.findViewById(R.id.ticket2_8_text2_layout);
        ((TextView) delayTimeLayout.findViewById(R.id.fuZheRen_kind)).setText(getResources().getString(R.string.delay_time));
        tv2Name = (TextView) delayTimeLayout.findViewById(R.id.fuZheRen_name);

        RelativeLayout permitTimeLayout = (RelativeLayout) convertView.findViewById(R.id.ticket2_8_text3_layout);
        ((TextView) permitTimeLayout.findViewById(R.id.fuZheRen_kind)).setText(getResources().getString(R.string.permit_time));
        tv3Name = (TextView) permitTimeLayout.findViewById(R.id.fuZheRen_name);

        RelativeLayout permitPersonLayout = (RelativeLayout) convertView.findViewById(R.id.ticket2_8_text4_layout);
        ((TextView) permitPersonLayout.findViewById(R.id.fuZheRen_kind)).setText(getResources().getString(R.string.permit_person));
        tv4Name = (TextView) permitPersonLayout.findViewById(R.id.fuZheRen_name);

        RelativeLayout permitPersionSignLayout = (RelativeLayout) convertView.findViewById(R.id.ticket2_8_text5_layout);
        ((TextView) permitPersionSignLayout.findViewById(R.id.fuZheRen_kind))
                .setText(getResources().getString(R.string.ackWkt_charge));
        tv5Name = (TextView) permitPersionSignLayout.findViewById(R.id.fuZheRen_name);

        RelativeLayout permitChargeSignLayout = (RelativeLayout) convertView.findViewById(R.id.ticket2_8_text6_layout);
        ((TextView) permitChargeSignLayout.findViewById(R.id.fuZheRen_kind))
                .setText(getResources().getString(R.string.ackWkt_charge));
        tv6Name = (TextView) permitChargeSignLayout.findViewById(R.id.fuZheRen_name);

        RelativeLayout changeStaffLayout = (RelativeLayout) convertView.findViewById(R.id.ticket2_8_text7_layout);
        ((TextView) changeStaffLayout.findViewById(R.id.fuZheRen_kind))
                .setText(getResources().getString(R.string.change_class_staff));
        tv7Name = (TextView) changeStaffLayout.findViewById(R.id.fuZheRen_name);

        RelativeLayout remarkLayout = (RelativeLayout) convertView.findViewById(R.id.ticket2_8_remark_layout);
        remarkEdit = (CheckEditText) remarkLayout.findViewById(R.id.workticket2_remark_edit);
        countText = (TextView) remarkLayout.findViewById(R.id.count_tv);
        // Links the remark input to countText, which the CheckEditText updates as the remark
        // changes.
        remarkEdit.setCountTextView(countText);

        RelativeLayout finalTimeLayout = (RelativeLayout) convertView.findViewById(R.id.ticket2_8_finalTime_layout);
        ((TextView) finalTimeLayout.findViewById(R.id.des_text)).setText(getResources().getString(R.string.work_done_time));
        finalTime = (CheckEditText) finalTimeLayout.findViewById(R.id.ticket2_5_timePickView);
        // The completion-time field is clickable rather than typed into; onClick opens
        // timePickerView for it.
        finalTime.setOnClickListener(this);
        RelativeLayout finalPermitSignLayout = (RelativeLayout) convertView.findViewById(R.id.ticket2_8_finalPermitSign_layout);
        ((TextView) finalPermitSignLayout.findViewById(R.id.des_text)).setText(getResources().getString(R.string.permit_person_sign));
        // Tapping the signature image fills showForSign with the logged-in user's real name (see
        // onClick).
        finalPermitSignLayout.findViewById(R.id.sign_img).setOnClickListener(this);
        showForSign = (CheckEditText) finalPermitSignLayout.findViewById(R.id.workticket2_sign_name);
        RelativeLayout finalChargerLayout = (RelativeLayout) convertView.findViewById(R.id.ticket2_8_text8_layout);
        ((TextView) finalChargerLayout.findViewById(R.id.fuZheRen_kind))
                .setText(getResources().getString(R.string.ackWkt_charge));
        tv8Name = (TextView) finalChargerLayout.findViewById(R.id.fuZheRen_name);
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

        noticeListView = (NoScrollListView) rootLayout.findViewById(R.id.workDetailList);
    }

    private void initAdapter() {
        // The three header strings go to OneTicketAdapter together with a null list and two true
        // flags; its rows arrive later through notifyUI when the ticket loads.
        String[] widthProportionArray = new String[]{getResources().getString(R.string.operate_number),
                getResources().getString(R.string.security_content),
                getResources().getString(R.string.work_info)};

        adapter = new OneTicketAdapter(this, null, true, widthProportionArray,
                true);
        noticeListView.setAdapter(adapter);

        // The danger-point adapter is built the same way with its own three headers and receives
        // its rows through setData.
        String[] dangrousArray = new String[]{getResources().getString(R.string.dangrous_number),
                getResources().getString(R.string.dangrous_point),
                getResources().getString(R.string.dangrous_point_control)};
        dangerousAdapter = new NoticeInfoAdapter(this, null, true, dangrousArray,
                true);
        dangerousListView.setAdapter(dangerousAdapter);
    }

    /**
     * Builds the request parameters shared by save, end-up and handover; empty when there is no entity.
     */
    private Map<String, String> baseRequestMap(WorkTicketTwoEntity entity, String userId) {
        Map<String, String> param = new HashMap<>();

        // With a null entity the map comes back empty, yet callers still add their own keys, so
        // such a request carries no token or ids.
        if (entity != null) {
            Log.i(TAG, "saveData: " + LocalData.getInstance().getUserRealName());
            param.put("token710", LocalData.getInstance().getLoginToken());
            param.put("wtId", businessKey);
            // The same value is sent under two keys here (wtId and businessKey), and again below
            // (processInsId and procInsId).
            param.put("businessKey", businessKey);
            param.put("sId", sId);

            param.put("language_code", "zh");
            // Callers choose the assignee: save passes the ticket's own assignee, end-up passes
            // "", and handover passes name + "/" + activity (for example, "A" and "B" become
            // "A/B").
            param.put("assignee", userId);
            param.put("processInsId", procInSd);
            param.put("procInsId", procInSd);
            param.put("taskId", taskId);

            // The safety-step list is sent back as one JSON string, built by GsonUtil from the
            // entity as loaded.
            param.put("saftItemList", GsonUtil.gsonString(entity.getPmsWtsafeStepTList()));
        }

        return param;
    }

    @Override
    protected void saveData() {
        // When isEmptyData returns true for these three inputs, the method returns before showing
        // a loader or sending anything.
        if (isEmptyData(1, new CheckEditText[]{remarkEdit, finalTime, showForSign}))
            return;

        showLoading(getResources().getString(R.string.wait_save));
        // The null check keeps the assignee from throwing when twoEntity was never loaded.
        Map<String, String> param = baseRequestMap(twoEntity, twoEntity == null ? "" : twoEntity.getAssignee());
        param.put("remark", remarkEdit.getText().toString());
        param.put("operationType", "" + OperationType.SAVE.getValue());
        // The text is converted back to milliseconds and turned into a string by concatenating it
        // with "".
        param.put("finalTime", "" + Utils.getMillisFromYYMMDDHHmm(finalTime.getText().toString()));
        param.put("finalPermiter", showForSign.getText().toString());

        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketTwo", param, new BaseCallBack() {
            @Override
            protected void onFailure(String errorCode, String errMsg) {
                dismissLoadingDelay();
                showShortToast(errMsg);
                Log.i(TAG, "onFailure: " + errorCode + "---->" + errMsg);
            }

            @Override
            protected void onSuccess(String data) {
                dismissLoadingDelay();
                showShortToast(getResources().getString(R.string.save_data_ok));
                // A successful save closes the activity at once after the toast; end-up and
                // handover use delayFinish instead.
                WorkTicketTwoActivity8.this.finish();
                Log.i(TAG, "onSuccess: " + data);
            }
        });
    }


    /**
     * Validation of remark, completion time and signer happens in onClick before this is called,
     * so endUp itself sends whatever the fields hold.
     */
    private void endUp() {
        showLoading(getResources().getString(R.string.wait_endup));
        // Unlike save, the assignee here is the empty string.
        Map<String, String> param = baseRequestMap(twoEntity, "");
        param.put("operationType", "" + OperationType.END_UP.getValue());
        param.put("remark", remarkEdit.getText().toString());
        param.put("finalTime", "" + Utils.getMillisFromYYMMDDHHmm(finalTime.getText().toString()));
        param.put("finalPermiter", showForSign.getText().toString());
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketTwo", param, new BaseCallBack() {
            @Override
            protected void onFailure(String errorCode, String errMsg) {
                dismissLoadingDelay();
                showShortToast(errMsg);
            }

            @Override
            protected void onSuccess(String data) {
                delayFinish(getResources().getString(R.string.end_data_ok));
            }
        });
    }

    /**
     * Receives the picked person's name, site and account from onActivityResult; the account goes
     * out as userId and "name/site" as the assignee.
     */
    private void handOver(String name, String activity, String account) {
        showLoading(getResources().getString(R.string.wait_handover));
        Map<String, String> param = baseRequestMap(twoEntity, name + "/" + activity);
        param.put("operationType", "" + OperationType.HANDOVER.getValue());
        param.put("userId", account);
        // Only the remark is added on top of the base map; completion time and signer are not sent
        // with a handover.
        param.put("remark", remarkEdit.getText().toString());
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketTwo", param, new BaseCallBack() {
            @Override
            protected void onFailure(String errorCode, String errMsg) {
                dismissLoadingDelay();
                showShortToast(errMsg);
                Log.i("jd", "onFailure: " + errorCode + "---->" + errMsg);
            }

            @Override
            protected void onSuccess(String data) {
                delayFinish(getResources().getString(R.string.handover_data_ok));
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, for example when the picker returns nothing, ends the method without a
        // request.
        if (data == null) {
            return;
        }

        String name = data.getStringExtra("person");
        String activity = data.getStringExtra("userregistesite");
        String account = data.getStringExtra("userId");

        // An empty or missing person name also aborts, even when the request code matches.
        if (TextUtils.isEmpty(name))
            return;
        if (requestCode == REQUEST_CODE_HANDOVER) {
            handOver(name, activity, account);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_Expand:
                // toggleExpand runs first, so isExpand reports the new state; the label and arrow
                // are chosen to match it.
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
            case R.id.tv_operate_1:
                // The station id and both strings are passed unchanged to the base class picker;
                // its result returns under REQUEST_CODE_HANDOVER.
                goPersonActForResult(REQUEST_CODE_HANDOVER, sId, "endPermitPersonConfirm",
                        "workTicketTwo_xx");
                break;
            case R.id.tv_operate_2:
                // The same three-field check as saveData guards ending the ticket.
                if (isEmptyData(1, new CheckEditText[]{remarkEdit, finalTime, showForSign}))
                    return;
                endUp();
                break;
            case R.id.ticket2_5_timePickView:
                // The picker is opened with the field's current text and status 1, which the
                // handler in initTimePickView requires before it writes back.
                timePickerView.show(finalTime.getText().toString(), 1);
                break;
            case R.id.sign_img:
                // This case has no break and falls through to default, which only breaks.
                showForSign.setText(LocalData.getInstance().getUserRealName());
            default:
                break;
        }
    }
}

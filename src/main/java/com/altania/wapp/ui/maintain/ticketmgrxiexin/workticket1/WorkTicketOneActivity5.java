/*
 * Shows step five of a work ticket and lets the user save, hand it over, or commit it to the next
 * person. requestData reads the task keys from the bundle and loads the ticket; the parsed
 * response goes into mWorkTicketOne, which initDataView, getRequestMap and the save and commit
 * requests all read. Handover and commit open a person picker first, and onActivityResult sends
 * the chosen person to handOverOperate or commitOperate by request code. Save and commit both need
 * every safety-item adapter to report all signed and the text fields to pass isEmptyData. Both
 * also stamp the current user's real name onto each safety item before sending. creatTime is only
 * assigned by the scroller callback, so initDataView relies on that callback having run before the
 * ticket response arrives.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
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
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.entity.PmsWtsafeStepT;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.ui.PersonChooseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作票第5步
 */
public class WorkTicketOneActivity5 extends BaseActivity implements View.OnClickListener{

    /**
     * Station id sent with the load and action requests and passed to the person picker; sName is
     * only shown in the station field.
     */
    String sId;
    String sName;
    /**
     * Ticket key; getRequestMap sends it as both wtId and businessKey, and requestAttachmentSize
     * sends it as the attachment id.
     */
    String businessKey;
    /**
     * Fixed at 5; the title reads WORK_TICKET_ONE_STEP at index currentStep - 1 = 4, and the
     * scroller gets the step number itself.
     */
    private int currentStep = 5;
    private ExpandLayout mExpandLayout;
    //展开
    private TextView tvExpand;
    //下载附件
    private TextView download_file;
    /**
     * Set only when the ticket has an attachment path; handed to downloadFileOperate together with
     * the size.
     */
    private String apxName;
    /**
     * Stays 0 until the attachment size request succeeds.
     */
    private long mAttachmenSize = 0;
    /**
     * Null until the load request succeeds, and still null if the response does not parse; request
     * builders then send empty strings or leave out the safety items.
     */
    private WorkTicketOne mWorkTicketOne;

    /**
     * Created in initDataView; while an adapter is still null, the save and commit checks treat it
     * as fully signed.
     */
    private OneTicketAdapter mOneTicketAdapter1;
    private OneTicketAdapter mOneTicketAdapter2;
    private OneTicketAdapter mOneTicketAdapter3;

    /**
     * Workflow task id from the bundle, sent with every save, handover and commit request.
     */
    String taskId;

    /**
     * Not looked up in findView; the scroller's ShowFirstTime callback hands this view over.
     */
    private TextView creatTime;
    private TextView tv_number_content;//编号 内容
    private TextView tv_company_content;//单位 内容
    private TextView tv_person_content;//操作人员 内容
    private TextView tv_opreate_address_content;//操作地点 内容
    private TextView tv_planwork_time_content;//计划工作时间 内容

    private TextView tv_opreate_task;//工作任务
    private TextView tvStationContent;
    private TextView tvChargeManContent;

    private NoScrollListView workDetailList1;//安全数据
    private NoScrollListView workDetailList2;//安全数据
    private NoScrollListView workDetailList3;//安全数据
    private NoScrollListView workCheckList;//重要提示
    private CheckEditText remark_edit;//其他工作
    private TextView countText;

    //班组成员确认签名
    private TextView classStaffSign;
    //变更班组人员清单
    private TextView changeClassStaffList;
    //签发人确认签名
    private TextView signPersonSign;
    //签发人确认签名时间
    private TextView signPersonSignTime;
    //工作负责人(监护人)确认签名
    private TextView recWktChargeSign;
    //接收时间
    private TextView recvTime;

    //工作班成员确认并签名
    private CheckEditText guardAddrJob;
    // 字数记录
    private TextView wrapCountText;

    //总结签字
    private CheckEditText contPersonSign;
    private ImageView sign_img;
    //显示下载的进度
    private LinearLayout llDownloadProgress;


    private CustomDatePicker mCustomDatePicker;
    /**
     * The two codes let onActivityResult tell a handover pick from a commit pick, because both go
     * to the same picker screen.
     */
    private static final int REQUEST_CODE_HANDOVER = 1052;
    private static final int REQUEST_CODE_COMMIT = 1051;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiexin_workticketone5);
    }

    /**
     * Looks up views through $, adds titles to the shared row layouts, sets the input limits, and
     * then wires the clicks.
     */
    @Override
    protected void findView(View view) {
        mExpandLayout = (ExpandLayout) $(R.id.expandLayout);
        workDetailList1 = (NoScrollListView) $(R.id.workDetailList1);
        workDetailList2 = (NoScrollListView) $(R.id.workDetailList2);
        workDetailList3 = (NoScrollListView) $(R.id.workDetailList3);
        //点击展开 按钮
        tvExpand = (TextView) $(R.id.tv_Expand);
        //下载附件布局
        download_file = (TextView) $(R.id.download_file);
        llDownloadProgress = (LinearLayout) $(R.id.ll_download_progress);


        tv_number_content=(TextView) $(R.id.tv_number_content);
        tv_company_content=(TextView) $(R.id.tv_company_content);
        tv_person_content=(TextView) $(R.id.tv_person_content);
        tv_opreate_address_content=(TextView) $(R.id.tv_opreate_address_content);
        tv_planwork_time_content=(TextView) $(R.id.tv_planwork_time_content);

        tv_opreate_task=(TextView) $(R.id.tv_opreate_task);

        tvStationContent=(TextView) $(R.id.tv_station_content);
        tvChargeManContent=(TextView) $(R.id.tv_chargeMan_content);

        ((TextView)$(R.id.safe_title)).setTextColor(Color.parseColor("#333333"));
        ((TextView)$(R.id.safe_title_1)).setTextColor(Color.parseColor("#333333"));
        ((TextView)$(R.id.safe_title_2)).setTextColor(Color.parseColor("#333333"));
        ((TextView)$(R.id.safe_title_3)).setTextColor(Color.parseColor("#333333"));
        //工作负责人需要补充的安全事项
        remark_edit=(CheckEditText) $(R.id.remark_edit);
        countText = (TextView) $(R.id.count_tv);
        // The counter view is attached here so remark_edit can update it as the user types.
        remark_edit.setCountTextView(countText);


        workCheckList = (NoScrollListView) $(R.id.work_check_list);


        //班组成员确认签名
        classStaffSign = (TextView) $(R.id.ll_text).findViewById(R.id.text_name);
        // Every ll_textN row uses the same child ids text_name and text_name_title, so each lookup
        // goes through its row container to reach the right child.
        TextView  tv_text =((TextView)$(R.id.ll_text).findViewById(R.id.text_name_title));
        tv_text.setText(getString(R.string.class_staff_sign));
        //变更班组人员清单
        changeClassStaffList=(TextView) $(R.id.ll_text2).findViewById(R.id.text_name);
        TextView  tv_text2=(TextView)$(R.id.ll_text2).findViewById(R.id.text_name_title);
        tv_text2.setText(getString(R.string.change_class_staff_list));
        //签发人确认签名
        signPersonSign=(TextView) $(R.id.ll_text3).findViewById(R.id.text_name);
        TextView  tv_text3=(TextView)$(R.id.ll_text3).findViewById(R.id.text_name_title);
        tv_text3.setText(getString(R.string.sign_person_sign));
        //签发人确认签名时间
        signPersonSignTime=(TextView) $(R.id.ll_text4).findViewById(R.id.text_name);
        TextView  tv_text4=(TextView)$(R.id.ll_text4).findViewById(R.id.text_name_title);
        tv_text4.setText(getString(R.string.sign_person_sign_time));
        //工作负责人(监护人)确认签名
        recWktChargeSign=(TextView) $(R.id.ll_text5).findViewById(R.id.text_name);
        TextView  tv_text5=(TextView)$(R.id.ll_text5).findViewById(R.id.text_name_title);
        tv_text5.setText(getString(R.string.recWkt_charge_sign));
        //接收时间
        recvTime=(TextView) $(R.id.ll_text6).findViewById(R.id.text_name);
        TextView  tv_text6=(TextView)$(R.id.ll_text6).findViewById(R.id.text_name_title);
        tv_text6.setText(getString(R.string.recv_time));

        //值班负责人签名
        TextView  tv_text7=(TextView)$(R.id.ll_text7).findViewById(R.id.text_name_title);
        tv_text7.setText(getString(R.string.on_duty_charge_sign));
        //最大可输入400
        guardAddrJob=(CheckEditText) $(R.id.ll_wrapedit).findViewById(R.id.sign_edit);
        // The length filter stops input at 400 characters, and setContentLength below uses the
        // same 400 so the counter and the filter agree.
        guardAddrJob.setFilters(new InputFilter[]{new InputFilter.LengthFilter(400)});

        wrapCountText = (TextView) $(R.id.ll_wrapedit).findViewById(R.id.wrap_count_tv);
        guardAddrJob.setCountTextView(wrapCountText);
        guardAddrJob.setContentLength(400);
        // The summary signature field and its sign button sit in the ll_sign row; a tap on
        // sign_img fills in the user's real name.
        contPersonSign=(CheckEditText) $(R.id.ll_sign).findViewById(R.id.sign_edit);
        TextView  tv_text9=(TextView) $(R.id.ll_sign).findViewById(R.id.sign_text);
        tv_text9.setText(getString(R.string.cont_person_sign));
        sign_img = (ImageView) $(R.id.ll_sign).findViewById(R.id.sign_img);
        // Called last because initEvent uses sign_img, tvExpand and mExpandLayout, which must
        // already be looked up.
        initEvent();

    }


    /**
     * Registers clicks for the two action buttons, the sign image and the expand toggle;
     * download_file gets its listener only after the attachment size is known.
     */
    private void initEvent() {
        $(R.id.tv_operate_1).setOnClickListener(this);
        $(R.id.tv_operate_2).setOnClickListener(this);
        sign_img.setOnClickListener(this);
        tvExpand.setOnClickListener(this);
        // Sets up the expandable section with true before any toggle; tvExpand's text and arrow
        // change only when it is clicked.
        mExpandLayout.initExpand(true);
        setTitleMid(Constant.WORK_TICKET_ONE_STEP[currentStep - 1]);
    }

    @Override
    protected void requestData(Bundle bundle) {

        // A null bundle returns early, so no keys are set and no load request goes out.
        if (bundle == null) {
            return;
        }
        taskId=bundle.getString("taskId");
        businessKey = bundle.getString("businessKey");
        bundle.getString("code");
        sId=bundle.getString("sId");
        sName=bundle.getString("stationName");
        // Runs after businessKey and sId are set, because the load request sends both.
        requestInitData();
    }

    /**
     * Loads the ticket with the token, ticket id, station and language, and shows a loading view
     * until a response arrives.
     */
    private void requestInitData() {
        Map<String, String> map = new HashMap<>();
        map.put("token710", LocalData.getInstance().getLoginToken());
        map.put("wtId", businessKey);
        map.put("sId", sId);
        map.put("language_code", Utils.getConfigLanguge(this));
        showLoading();
        OkHttpManager.getInstance().ticketPost("appTicket/getTicketOne", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);

            }

            @Override
            protected void onSuccess(String response) {
                dismissLoadingDelay();
                // Parses the body into WorkTicketOne; initDataView does nothing when the result is
                // null.
                mWorkTicketOne = GsonUtil.gsonToBean(response, WorkTicketOne.class);
                initDataView();
            }
        });
    }

    /**
     * Changes each item in place and returns the same list; a null list comes back as null.
     * Example: with three items, all three get the current user's real name as permit person sign
     * before the list is turned into JSON.
     */
    private List<PmsWtsafeStepT> setPmsWtsafeData(List<PmsWtsafeStepT> safeItem){
        if(safeItem != null){
            for(int i= 0 ;i < safeItem.size();i++){
                safeItem.get(i).setPermitPersonSign(LocalData.getInstance().getUserRealName());
            }
        }
        return safeItem;
    }
    /**
     * Fills the read-only header, builds the four list adapters, and copies the server's editable
     * values into the input fields.
     */
    private void  initDataView(){
        if(mWorkTicketOne != null){


            tv_number_content.setText(mWorkTicketOne.getWtCode());
            tv_company_content.setText(mWorkTicketOne.getWtUnit());
            tv_person_content.setText(mWorkTicketOne.getWtMember());
            tv_opreate_address_content.setText(mWorkTicketOne.getDeviceName());
            tvStationContent.setText(sName);
            tvChargeManContent.setText(mWorkTicketOne.getChargeMan());
            // Plan time is shown as two formatted times joined by " 至 ", start first and end
            // second.
            tv_planwork_time_content.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanStime()) + " 至 " +
                    Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanEtime()));
            tv_opreate_task.setText(mWorkTicketOne.getWtTask());
            // creatTime comes from the scroller callback; if that callback has not run yet, this
            // view is still null here.
            creatTime.setText(TimeFormatUtils.creatTimeFormat( mWorkTicketOne.getCreateTime()));

            NoticeInfoAdapter noticeInfoAdapter = new NoticeInfoAdapter(WorkTicketOneActivity5.this,  mWorkTicketOne.getDangerAndPrecaution(), true, Constant.DANGER_AND_PRECAUTION_TITLE);
            // The three safety lists A0, A1 and A2 each get their own adapter and title set;
            // saveData and the commit button check these adapters with isAllSigned.
            mOneTicketAdapter1 = new OneTicketAdapter(WorkTicketOneActivity5.this, mWorkTicketOne.getSafeItemList_A0(),  false, Constant.SAFE_TITLE_DATA_ONE_1);
            mOneTicketAdapter2 = new OneTicketAdapter(WorkTicketOneActivity5.this, mWorkTicketOne.getSafeItemList_A1(),  false, Constant.SAFE_TITLE_DATA_ONE_2);
            mOneTicketAdapter3 = new OneTicketAdapter(WorkTicketOneActivity5.this, mWorkTicketOne.getSafeItemList_A2(),  false, Constant.SAFE_TITLE_DATA_ONE_3);

            workDetailList1.setAdapter(mOneTicketAdapter1);
            workDetailList2.setAdapter(mOneTicketAdapter2);
            workDetailList3.setAdapter(mOneTicketAdapter3);
            workCheckList.setAdapter(noticeInfoAdapter);

            // A server value is copied only when it is non-empty, so an empty one leaves the field
            // as it is.
            if (!TextUtils.isEmpty(mWorkTicketOne.getOtherJob())) {
                remark_edit.setText(mWorkTicketOne.getOtherJob());
            }
            //签发人确认签名
            signPersonSign.setText(mWorkTicketOne.getSignPersonSign());
            //签发人确认签名时间
            signPersonSignTime.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getSignPersonSignTime()));
            //工作负责人(监护人)确认签名,班长
            recWktChargeSign.setText(mWorkTicketOne.getRecWktChargeSign());
            //接收时间
            recvTime.setText( Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getRecvTime()));

            //附件存在则显示下载附件
            if (!TextUtils.isEmpty(mWorkTicketOne.getApxPath())) {
                //请求附件大小
                requestAttachmentSize();
                // With an attachment path, the link gets a blue colour and icon, but it cannot be
                // clicked until the size request sets its listener.
                download_file.setTextColor(Color.parseColor("#1d76d4"));
                Drawable drawable = ContextCompat.getDrawable(WorkTicketOneActivity5.this, R.drawable.attachmenticon_bule);
                download_file.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                apxName = mWorkTicketOne.getApxName();
            }

            // Same rule as the remark: the job note and summary signature are filled only from
            // non-empty server values.
            if(!TextUtils.isEmpty(mWorkTicketOne.getGuardAddrJob())){
                guardAddrJob.setText(mWorkTicketOne.getGuardAddrJob());
            }
            if(!TextUtils.isEmpty(mWorkTicketOne.getContPersonSign())){
                contPersonSign.setText(mWorkTicketOne.getContPersonSign());
            }
        }
    }

    /**
     * Passes the step names, the current step and the page width to the scroller; the first
     * callback keeps the TextView that initDataView later fills with the creation time.
     */
    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView view) {
        view.setTicketDate(Constant.WORK_TICKET_ONE_STEP, currentStep, new WorkTicketScrollerView.ShowFirstTime() {
            @Override
            public void showFirstTime(TextView textView) {
                creatTime = textView;
            }
        },null, Constant.getFlowPathViewWidthOne(this));
    }

    @Override
    protected void saveData() {

        // The empty branch means the save goes ahead; it stops with a toast if any adapter that
        // exists is not fully signed.
        if ((mOneTicketAdapter1 == null || mOneTicketAdapter1.isAllSigned()) &&
                (mOneTicketAdapter2 == null || mOneTicketAdapter2.isAllSigned()) &&
                (mOneTicketAdapter3 == null || mOneTicketAdapter3.isAllSigned())) {
        } else {
            showShortToast(getString(R.string.ticket_content_empyt));
            return;
        }

        // Stops the save when isEmptyData flags the remark, job note or summary signature field.
        if (isEmptyData(2, new CheckEditText[]{remark_edit, guardAddrJob, contPersonSign})) {
            return;
        }
        // Starts from the shared base map, then adds the two signature fields and the SAVE
        // operation type.
        Map requestMap = getRequestMap();
        showLoading(getResources().getString(R.string.wait_save));

        requestMap.put("guardAddrJob", guardAddrJob.getText().toString());
        requestMap.put("contPersonSign", contPersonSign.getText().toString());
        requestMap.put("operationType", OperationType.SAVE.getValue() + "");
        // Safety items are sent only once the ticket is loaded; each list first gets the current
        // user's name stamped by setPmsWtsafeData.
        if(mWorkTicketOne != null){

            requestMap.put("safeItemA0",GsonUtil.gsonString(setPmsWtsafeData(mWorkTicketOne.getSafeItemList_A0())));
            requestMap.put("safeItemA1",GsonUtil.gsonString(setPmsWtsafeData(mWorkTicketOne.getSafeItemList_A1())));
            requestMap.put("safeItemA2",GsonUtil.gsonString(setPmsWtsafeData(mWorkTicketOne.getSafeItemList_A2())));
        }
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne", requestMap, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                dismissLoadingDelay();
                showShortToast(getString(R.string.save_data_ok));
                // After a successful save the screen closes right away, unlike handover and
                // commit, which use delayFinish.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_operate_1:
                // Handover opens the picker without checking signatures or fields; the result
                // comes back as REQUEST_CODE_HANDOVER.
                selectPersonForReslut(REQUEST_CODE_HANDOVER, sId, "replenishSafeItem", true);
                break;
            case R.id.tv_operate_2:
                // Commit runs the same signature and field checks as saveData before the picker
                // opens, so an unfinished ticket never reaches person selection.
                if ((mOneTicketAdapter1 == null || mOneTicketAdapter1.isAllSigned()) &&
                        (mOneTicketAdapter2 == null || mOneTicketAdapter2.isAllSigned()) &&
                        (mOneTicketAdapter3 == null || mOneTicketAdapter3.isAllSigned())) {
                } else {
                    showShortToast(getString(R.string.ticket_content_empyt));
                    return;
                }
                if (isEmptyData(2, new CheckEditText[]{remark_edit, guardAddrJob, contPersonSign})) {
                    return;
                }
                selectPersonForReslut(REQUEST_CODE_COMMIT, sId, "watchResponsiblePersonExamine", false);
                break;

            case R.id.sign_img:
                // Fills the summary signature with the logged-in user's real name, replacing any
                // text already there.
                contPersonSign.setText(LocalData.getInstance().getUserRealName());
                break;

            case R.id.tv_Expand:
                // The state is read after the toggle, so when the section ends up expanded the
                // button shows 收起 with an up arrow, and otherwise 展开 with a down arrow.
                mExpandLayout.toggleExpand();
                if (mExpandLayout.isExpand()) {
                    tvExpand.setText("收起");
                    Drawable drawableUp = ContextCompat.getDrawable(WorkTicketOneActivity5.this, R.drawable.drop_up_arrow);
                    tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableUp, null);
                } else {
                    tvExpand.setText("展开");
                    Drawable drawableDown = ContextCompat.getDrawable(WorkTicketOneActivity5.this, R.drawable.drop_down_arrow);
                    tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableDown, null);
                }
                break;
            case R.id.download_file://下载附件
                // Only reachable once requestAttachmentSize has succeeded, because that is where
                // this view gets its click listener.
                downloadFileOperate(apxName, mAttachmenSize, businessKey, download_file, llDownloadProgress);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results returned with the picker's RESULT_CODE are handled; any other result code,
        // such as one from backing out, is ignored.
        if (resultCode == PersonChooseActivity.RESULT_CODE) {//为123表示通过人员选择界面返回
            //获取传回来的数据
            String handoverPersonName = data.getStringExtra("person") + "/" + data.getStringExtra("userregistesite");
            // The assignee is built as person + "/" + site; for example person "A" and site "B"
            // give "A/B". Request codes other than the two known ones do nothing.
            switch (requestCode) {
                case REQUEST_CODE_HANDOVER:
                    handOverOperate(handoverPersonName);
                    break;
                case REQUEST_CODE_COMMIT:
                    commitOperate(handoverPersonName);
                    break;
            }
        }
    }

    /**
     * Sends the base map with the chosen person as assignee and the HANDOVER type; unlike commit,
     * it sends no signature fields and no safety items.
     */
    private void handOverOperate(String handPersonName){
        Map requestMap = getRequestMap();
        showLoading(getResources().getString(R.string.wait_handover));
        // Overrides the assignee that getRequestMap copied from the loaded ticket.
        requestMap.put("assignee", handPersonName);
        requestMap.put("operationType", OperationType.HANDOVER.getValue() + "");
        OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne", requestMap, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                // On failure the loading view is closed here; on success only delayFinish is
                // called.
                delayFinish(getString(R.string.handover_data_ok));
            }
        });
    }

    /**
     * Builds the same request as saveData, but with the chosen person as assignee and the COMMIT
     * operation type.
     */
    private void commitOperate(String commitPersonName){
            Map requestMap = getRequestMap();
            showLoading(getResources().getString(R.string.wait_commit));

            requestMap.put("assignee", commitPersonName);
            requestMap.put("guardAddrJob", guardAddrJob.getText().toString());
            requestMap.put("contPersonSign", contPersonSign.getText().toString());
            requestMap.put("operationType", OperationType.COMMIT.getValue() + "");
            if(mWorkTicketOne != null){
                // Safety items are stamped and serialized the same way as in saveData.
                requestMap.put("safeItemA0",GsonUtil.gsonString(setPmsWtsafeData(mWorkTicketOne.getSafeItemList_A0())));
                requestMap.put("safeItemA1",GsonUtil.gsonString(setPmsWtsafeData(mWorkTicketOne.getSafeItemList_A1())));
                requestMap.put("safeItemA2",GsonUtil.gsonString(setPmsWtsafeData(mWorkTicketOne.getSafeItemList_A2())));
            }
            OkHttpManager.getInstance().ticketPost("appTicket/handleTicketOne", requestMap, new BaseCallBack() {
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
     * Common request fields for every action. wtId and businessKey carry the same value, and so do
     * processInsId and procInsId. The assignee set here is overwritten by handover and commit.
     */
    private Map getRequestMap() {

        Map map = new HashMap();
        map.put("token710", LocalData.getInstance().getLoginToken());
        map.put("businessKey", businessKey);
        map.put("wtId", businessKey);
        map.put("sId", sId);
        map.put("language_code", Utils.getConfigLanguge(this));
        map.put("taskId", taskId);
        // The remark text is read from the field each time a request is built, so any edits since
        // loading are sent.
        map.put("otherJob", remark_edit.getText().toString());
        if (mWorkTicketOne != null) {
            map.put("assignee", mWorkTicketOne.getAssignee());
            map.put("processInsId", mWorkTicketOne.getProcInsId());
            map.put("procInsId", mWorkTicketOne.getProcInsId());
        } else {
            // With no ticket loaded, the workflow keys are sent as empty strings instead of being
            // left out.
            map.put("assignee", "");
            map.put("processInsId", "");
            map.put("procInsId", "");
        }

        return map;
    }

    /**
     * Fetches the attachment size needed by downloadFileOperate; failures show only a toast.
     */
    private void requestAttachmentSize(){
        HashMap<String, String> map = new HashMap<>();
        map.put("ticketType", "2");
        map.put("id", businessKey);
        OkHttpManager.getInstance().ticketPost("appTicket/getAttachFileSize", map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                BaseTicketBean attachmentSize = GsonUtil.gsonToBean(response, BaseTicketBean.class);
                // Only a parsed response enables the download click, so the link stays inert after
                // a failed or unreadable response.
                if (attachmentSize != null) {
                    download_file.setOnClickListener(WorkTicketOneActivity5.this);
                    // The data value is cast to Double and cut to a long; for example 2048.0
                    // becomes 2048.
                    mAttachmenSize = ((Double) (attachmentSize.getData())).longValue();
                }
            }
        });
    }
}

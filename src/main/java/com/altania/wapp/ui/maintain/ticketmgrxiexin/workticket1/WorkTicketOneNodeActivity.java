/*
 * One screen serves every node of the first-type ticket flow. Each subclass supplies only a step
 * number, two process keys, a NodeField list and the ticket's values for those fields. findView
 * builds one input row per field, requestData fetches the ticket, and initDataView fills the
 * header, the safety lists, the remark and any node values the server already holds. Every action
 * posts through handleTicket to the same handle URL. Save, commit and end carry the node fields,
 * while send-back and handover send only the base map. Commit and handover first go through the
 * person chooser and resume in onActivityResult, which tells them apart by request code.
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
 * A node of a first-type work ticket, as its siblings (WorkTicketOneActivity3 and on) handle one:
 * loads the ticket by businessKey, shows it, and lets the user fill the node's own signatures and
 * times, then save, send back, hand over (to a person chosen for this node) or commit (to a person
 * chosen for the next node; the last node ends the ticket instead). The node says which fields it
 * fills and which process keys it stands between.
 */
abstract class WorkTicketOneNodeActivity extends BaseActivity implements View.OnClickListener {

    /** A field the node fills: its title, the handleTicketOne key, and whether it holds a time. */
    static final class NodeField {
        /**
         * This is a string resource id, resolved with getString when the row is inflated.
         */
        final int title;
        final String key;
        /**
         * A time row is made non-focusable, so the keyboard never opens for it and its text comes
         * only from the picker.
         */
        final boolean isTime;

        NodeField(int title, String key, boolean isTime) {
            this.title = title;
            this.key = key;
            this.isTime = isTime;
        }
    }

    /**
     * These request codes are the only way onActivityResult tells a commit from a handover, so the
     * two values must differ.
     */
    private static final int REQUEST_CODE_COMMIT = 1041;
    private static final int REQUEST_CODE_HANDOVER = 1042;

    /**
     * creatTime is not looked up in findView. setWorkTicketScrollView receives it from the step
     * header's callback, and it stays null until then.
     */
    private TextView tvExpand, countText, download_file, creatTime;
    private ExpandLayout mExpandLayout;
    private NoScrollListView workDetailList1, workDetailList2, workDetailList3, workCheckList;
    private TextView tv_number_content, tv_person_content, tv_company_content,
            tv_opreate_address_content, tv_planwork_time_content, tv_opreate_task;
    private TextView tvStationContent, tvChargeManContent;
    private LinearLayout llDownloadProgress;
    private CheckEditText remark_edit;
    /**
     * There is one edit per NodeField, in the same order, so index i means the same field in
     * nodeEdits, getNodeFields and getNodeValues.
     */
    private CheckEditText[] nodeEdits;
    private CustomDatePicker mCustomDatePicker;
    /**
     * This is the time edit the open picker writes into. Setting it before each show lets one
     * picker serve every time row.
     */
    private CheckEditText mPickingTime;

    private WorkTicketOne mWorkTicketOne;
    /**
     * These are read from the launching bundle in requestData and sent with every later request.
     * They stay null if the screen was opened without a bundle.
     */
    String sId, sName, taskId, businessKey;
    private String apxName;
    /**
     * Holds the attachment size from requestAttachmentSize for the download helper. It stays 0
     * until that reply arrives.
     */
    private long mAttachmenSize = 0L;

    /** One-based index into Constant.WORK_TICKET_ONE_STEP. */
    protected abstract int getCurrentStep();

    /** The process key of this node; a handover keeps the ticket in it. */
    protected abstract String getTaskDefKey();

    /** The process key of the next node, or null when committing ends the ticket. */
    protected abstract String getNextTaskDefKey();

    /**
     * Returns the node's fields in display and submit order. findView reads it once to build the
     * rows, and getNodeRequestMap reads it again on each send.
     */
    protected abstract NodeField[] getNodeFields();

    /** The ticket's current values of the node's fields, in the order of getNodeFields. */
    protected abstract String[] getNodeValues(WorkTicketOne ticket);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiexin_workticketone_node);
    }

    @Override
    protected void findView(View contentView) {
        mExpandLayout = $(R.id.expandLayout);
        workDetailList1 = $(R.id.workDetailList1);
        workDetailList2 = $(R.id.workDetailList2);
        workDetailList3 = $(R.id.workDetailList3);
        workCheckList = $(R.id.work_check_list);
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
        remark_edit = $(R.id.remark_edit);
        countText = $(R.id.count_tv);
        remark_edit.setCountTextView(countText);

        // Rows are inflated with attachToRoot false and then added explicitly, so each gets its
        // layout params from nodeLayout.
        LinearLayout nodeLayout = $(R.id.ll_node_fields);
        NodeField[] fields = getNodeFields();
        nodeEdits = new CheckEditText[fields.length];
        for (int i = 0; i < fields.length; i++) {
            View row = getLayoutInflater().inflate(R.layout.item_workticketone_node_field, nodeLayout, false);
            ((TextView) row.findViewById(R.id.sign_text)).setText(getString(fields[i].title));
            nodeEdits[i] = (CheckEditText) row.findViewById(R.id.sign_edit);
            ImageView signImg = (ImageView) row.findViewById(R.id.sign_img);
            // The final local lets each listener capture its own row's edit rather than the loop
            // variable.
            final CheckEditText edit = nodeEdits[i];
            if (fields[i].isTime) {
                signImg.setVisibility(View.GONE);
                edit.setFocusable(false);
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target edit must be stored before show, because the picker's result
                        // handler writes to whichever edit this field holds.
                        mPickingTime = edit;
                        // The picker preselects the current time, formatted with the same helper
                        // used to show ticket times.
                        mCustomDatePicker.show(Utils.getFormatTimeYYMMDDHHmm2(System.currentTimeMillis()), 0,
                                Constant.DEFULT_START_TIME, null, true);
                    }
                });
            } else {
                // Tapping the sign icon signs with the logged-in user's real name.
                signImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        edit.setText(LocalData.getInstance().getUserRealName());
                    }
                });
            }
            nodeLayout.addView(row);
        }

        $(R.id.tv_operate_1).setOnClickListener(this);
        $(R.id.tv_operate_2).setOnClickListener(this);
        $(R.id.tv_operate_3).setOnClickListener(this);
        tvExpand.setOnClickListener(this);
        mExpandLayout.initExpand(true);
        // getCurrentStep is one-based, hence the -1. For example, step 12 shows the title at index
        // 11.
        setTitleMid(Constant.WORK_TICKET_ONE_STEP[getCurrentStep() - 1]);

        // There is one picker for all time rows. Its result is written only if a time row was
        // tapped first, because mPickingTime starts null.
        mCustomDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time, int resultStatus) {
                if (mPickingTime != null) {
                    mPickingTime.setText(time);
                }
            }
        }, Constant.DEFULT_START_TIME, null);
        mCustomDatePicker.showSpecificTime(true);
        mCustomDatePicker.setIsLoop(true);
    }

    @Override
    protected void requestData(Bundle bundle) {
        // With no bundle, nothing is fetched, and taskId, businessKey and sId stay null for any
        // later action.
        if (bundle == null) {
            return;
        }
        taskId = bundle.getString("taskId");
        businessKey = bundle.getString("businessKey");
        sId = bundle.getString("sId");
        sName = bundle.getString("stationName");

        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("token710", LocalData.getInstance().getLoginToken());
        // The ticket is looked up by the businessKey from the bundle, sent here as wtId.
        parameterMap.put("wtId", businessKey);
        parameterMap.put("sId", sId);
        parameterMap.put("language_code", Utils.getConfigLanguge(this));
        showLoading();
        OkHttpManager.getInstance().ticketPost(Constant.TICKET_ONE_URL, parameterMap, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                dismissLoadingDelay();
                // If parsing gives null, initDataView returns at its first check and no view is
                // filled.
                mWorkTicketOne = GsonUtil.gsonToBean(response, WorkTicketOne.class);
                initDataView();
            }
        });
    }

    private void initDataView() {
        if (mWorkTicketOne == null) {
            return;
        }
        tv_number_content.setText(mWorkTicketOne.getWtCode());
        tv_company_content.setText(mWorkTicketOne.getWtUnit());
        tv_person_content.setText(mWorkTicketOne.getWtMember());
        tv_opreate_address_content.setText(mWorkTicketOne.getDeviceName());
        tvStationContent.setText(sName);
        tvChargeManContent.setText(mWorkTicketOne.getChargeMan());
        // Both plan times go through the same formatter, joined by a fixed separator into one
        // range.
        tv_planwork_time_content.setText(Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanStime()) + " 至 "
                + Utils.getFormatTimeYYMMDDHHmm2(mWorkTicketOne.getPlanEtime()));
        tv_opreate_task.setText(mWorkTicketOne.getWtTask());
        // This check guards against the step header not yet having handed over its text view.
        if (creatTime != null) {
            creatTime.setText(TimeFormatUtils.creatTimeFormat(mWorkTicketOne.getCreateTime()));
        }

        // Each of the three safety-measure lists gets its own title set from Constant.
        workDetailList1.setAdapter(new OneTicketAdapter(this, mWorkTicketOne.getSafeItemList_A0(), true, Constant.SAFE_TITLE_DATA_ONE_1));
        workDetailList2.setAdapter(new OneTicketAdapter(this, mWorkTicketOne.getSafeItemList_A1(), true, Constant.SAFE_TITLE_DATA_ONE_2));
        workDetailList3.setAdapter(new OneTicketAdapter(this, mWorkTicketOne.getSafeItemList_A2(), true, Constant.SAFE_TITLE_DATA_ONE_3));
        workCheckList.setAdapter(new NoticeInfoAdapter(this, mWorkTicketOne.getDangerAndPrecaution(), true,
                Constant.DANGER_AND_PRECAUTION_TITLE));

        // The remark is overwritten only when the server has text. An empty server value leaves
        // the field as it is.
        if (!TextUtils.isEmpty(mWorkTicketOne.getOtherJob())) {
            remark_edit.setText(mWorkTicketOne.getOtherJob());
        }
        // Values the server already holds for this node are shown; empty ones keep the field empty.
        String[] values = getNodeValues(mWorkTicketOne);
        // The loop runs over nodeEdits, so getNodeValues must return at least as many entries as
        // getNodeFields. Otherwise values[i] throws.
        for (int i = 0; i < nodeEdits.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                nodeEdits[i].setText(values[i]);
            }
        }

        // The link is styled here, but its click listener is attached only when
        // requestAttachmentSize succeeds. Until then, tapping it does nothing.
        if (!TextUtils.isEmpty(mWorkTicketOne.getApxPath())) {
            requestAttachmentSize();
            download_file.setTextColor(Color.parseColor("#1d76d4"));
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.attachmenticon_bule);
            download_file.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            apxName = mWorkTicketOne.getApxName();
        }
    }

    /** A time of the ticket as the screen shows it; 0 (not set yet) shows nothing. */
    static String formatTime(long time) {
        // For example, an endPermitTime of 0 gives "", so initDataView leaves the row empty and it
        // must be filled before commit.
        return time > 0 ? Utils.getFormatTimeYYMMDDHHmm2(time) : "";
    }

    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView ticketView) {
        // The one-based step is passed so the header marks this node. The callback hands back the
        // text view used for the creation time.
        ticketView.setTicketDate(Constant.WORK_TICKET_ONE_STEP, getCurrentStep(), new WorkTicketScrollerView.ShowFirstTime() {
            @Override
            public void showFirstTime(TextView textView) {
                creatTime = textView;
            }
        }, null, Constant.getFlowPathViewWidthOne(this));
    }

    /** The remark must not hold an over-long entry, and every field of the node must be filled. */
    private boolean isNodeEmpty() {
        // The remark is placed in slot 0 and the node edits after it, so isEmptyData checks them
        // as one array of length fields + 1.
        CheckEditText[] all = new CheckEditText[nodeEdits.length + 1];
        all[0] = remark_edit;
        System.arraycopy(nodeEdits, 0, all, 1, nodeEdits.length);
        return isEmptyData(1, all);
    }

    private Map<String, String> getRequestMap() {
        Map<String, String> map = new HashMap<>();
        map.put("token710", LocalData.getInstance().getLoginToken());
        map.put("businessKey", businessKey);
        // The same businessKey is sent under both businessKey and wtId.
        map.put("wtId", businessKey);
        map.put("sId", sId);
        map.put("language_code", Utils.getConfigLanguge(this));
        map.put("taskId", taskId);
        map.put("otherJob", remark_edit.getText().toString());
        // Before the ticket has loaded, assignee and the process ids are sent as empty strings
        // rather than left out.
        if (mWorkTicketOne != null) {
            map.put("assignee", mWorkTicketOne.getAssignee());
            // The process instance id is sent under two key spellings, processInsId and procInsId.
            map.put("processInsId", mWorkTicketOne.getProcInsId());
            map.put("procInsId", mWorkTicketOne.getProcInsId());
        } else {
            map.put("assignee", "");
            map.put("processInsId", "");
            map.put("procInsId", "");
        }
        return map;
    }

    /** The base map with what the user typed into the node's fields (times as epoch millis). */
    private Map<String, String> getNodeRequestMap(OperationType type) {
        Map<String, String> map = getRequestMap();
        NodeField[] fields = getNodeFields();
        for (int i = 0; i < fields.length; i++) {
            String text = nodeEdits[i].getText().toString();
            // Time rows are converted with getMillisFromYYMMDDHHmm and sent as a number string.
            // Text rows are sent exactly as typed.
            map.put(fields[i].key, fields[i].isTime ? "" + Utils.getMillisFromYYMMDDHHmm(text) : text);
        }
        // operationType is the enum's numeric value as a string. Send-back and handover set the
        // same key on the base map instead.
        map.put("operationType", "" + type.getValue());
        return map;
    }

    /**
     * Only saveData passes finishAll false, getting a toast and a plain finish. Send-back,
     * handover, commit and end all pass true and go through delayFinish.
     */
    private void handleTicket(Map<String, String> map, int waitText, final int okText, final boolean finishAll) {
        showLoading(getResources().getString(waitText));
        OkHttpManager.getInstance().ticketPost(Constant.TICKET_HANDLE_TICKET_ONE_URL, map, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                // On failure, the screen stays open with what was entered, so the action can be
                // tried again.
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                if (finishAll) {
                    delayFinish(getString(okText));
                } else {
                    dismissLoadingDelay();
                    showShortToast(getString(okText));
                    finish();
                }
            }
        });
    }

    @Override
    protected void saveData() {
        // Save is blocked by the same check as commit, so an unfilled node field prevents even a
        // save.
        if (isNodeEmpty()) {
            return;
        }
        handleTicket(getNodeRequestMap(OperationType.SAVE), R.string.wait_save, R.string.save_data_ok, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_operate_1:
                // Send-back needs confirmation and sends only the base map, so values typed into
                // the node fields are not submitted.
                new CommomConfirmDialog(this, getString(R.string.optrete_ticket_sendback_confirm_top),
                        getString(R.string.optrete_ticket_sendback_confirm_bottom), new CommomConfirmDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean isConfirm) {
                        if (isConfirm) {
                            Map<String, String> map = getRequestMap();
                            map.put("operationType", "" + OperationType.SEND_BACK.getValue());
                            handleTicket(map, R.string.wait_sendback, R.string.sendback_data_ok, true);
                        }
                        // The dialog is dismissed on either answer, and only a confirm sends
                        // anything.
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.tv_operate_2:
                // Handover chooses a person for this same node key and passes true as the last
                // argument, unlike commit.
                selectPersonForReslut(REQUEST_CODE_HANDOVER, sId, getTaskDefKey(), true);
                break;
            case R.id.tv_operate_3:
                // Fields are checked before the chooser opens, so a commit never reaches
                // onActivityResult with empty node fields.
                if (isNodeEmpty()) {
                    return;
                }
                // On the last node the chooser is skipped, and END_UP is sent with the node fields
                // at once.
                if (getNextTaskDefKey() == null) {
                    handleTicket(getNodeRequestMap(OperationType.END_UP), R.string.wait_endup, R.string.end_data_ok, true);
                } else {
                    selectPersonForReslut(REQUEST_CODE_COMMIT, sId, getNextTaskDefKey(), false);
                }
                break;
            case R.id.tv_Expand:
                mExpandLayout.toggleExpand();
                boolean open = mExpandLayout.isExpand();
                // The label and arrow follow the state read back after toggling, not the state
                // before it.
                tvExpand.setText(open ? "收起" : "展开");
                Drawable drawable = ContextCompat.getDrawable(this, open ? R.drawable.drop_up_arrow : R.drawable.drop_down_arrow);
                tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            case R.id.download_file:
                // This case is reachable only after requestAttachmentSize has attached the
                // listener.
                downloadFileOperate(apxName, mAttachmenSize, businessKey, download_file, llDownloadProgress);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code sends nothing.
        if (resultCode == PersonChooseActivity.RESULT_CODE) {
            // The assignee is the chosen person and registration site joined by a slash. For
            // example, "a" and "b" give "a/b".
            String findPerson = data.getStringExtra("person") + "/" + data.getStringExtra("userregistesite");
            if (requestCode == REQUEST_CODE_COMMIT) {
                Map<String, String> map = getNodeRequestMap(OperationType.COMMIT);
                // The chosen person replaces the ticket's own assignee that getRequestMap put in.
                map.put("assignee", findPerson);
                handleTicket(map, R.string.wait_commit, R.string.commit_data_ok, true);
            } else if (requestCode == REQUEST_CODE_HANDOVER) {
                // Handover uses the base map without node fields, so values typed on this screen
                // are not sent.
                Map<String, String> map = getRequestMap();
                map.put("assignee", findPerson);
                map.put("operationType", "" + OperationType.HANDOVER.getValue());
                handleTicket(map, R.string.wait_handover, R.string.handover_data_ok, true);
            }
        }
    }

    private void requestAttachmentSize() {
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("ticketType", "2");
        parmas.put("id", businessKey);
        OkHttpManager.getInstance().ticketPost(Constant.TICKET_GET_ATTACH_FILE_SIZE, parmas, new BaseCallBack() {
            @Override
            protected void onFailure(String reCode, String message) {
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                BaseTicketBean baseTicket = GsonUtil.gsonToBean(response, BaseTicketBean.class);
                if (baseTicket != null) {
                    download_file.setOnClickListener(WorkTicketOneNodeActivity.this);
                    // getData is cast to Double, the type Gson gives an untyped JSON number, and
                    // truncated to long. A non-numeric value would throw ClassCastException here.
                    mAttachmenSize = ((Double) baseTicket.getData()).longValue();
                }
            }
        });
    }
}

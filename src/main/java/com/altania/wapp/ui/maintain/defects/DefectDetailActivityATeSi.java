/*
 * Shows one defect work order, loads it from the server by id, and offers workflow actions that
 * depend on its state and on whether the logged-in user owns it. onCreate binds the views and
 * picks the defect id from the intent; onResume asks DefectMgrImpl for the detail again each time,
 * and every server reply comes back through mHandler. The detail handler fills the views, turns
 * the state key into a label, builds the bottom buttons, may start a background attachment
 * download, and asks for the workflow list. Buttons open DefectCommitActivityATeSi either at once
 * or after an assignee or running-process reply. Fields set by replies and clicks (dfid,
 * defectStatus, userChoose, mFile, uploadHasPic) all feed that screen's bundle.
 */
package com.altania.wapp.ui.maintain.defects;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.defect.AttachmentPath;
import com.altania.wapp.business.defect.BestSuitableAssianBean;
import com.altania.wapp.business.defect.DefectDetail;
import com.altania.wapp.business.defect.DefectReqType;
import com.altania.wapp.business.defect.ListProcessRuningBean;
import com.altania.wapp.business.defect.bean.DefectHistoryList;
import com.altania.wapp.business.defect.bean.DefectWorkFlowList;
import com.altania.wapp.business.defect.manager.DefectMgrImpl;
import com.altania.wapp.platform.http.HttpClientProxy;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.FullListView;
import com.altania.wapp.ui.maintain.defects.picker.worker.ImageBrowseActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.GsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Single-screen controller: it listens for its own clicks through onClick, and all network results
 * reach it as Messages on mHandler, so every view update runs on the main thread.
 */
public class DefectDetailActivityATeSi extends Activity implements View.OnClickListener {

    public static final String TAG = "DefectDetailActivity";

    /**
     * Posted to mHandler with a String to show as the attachment name; negative, like
     * MESSAGE_GET_ATTACH, so it cannot equal the positive reply codes handled in the same switch.
     */
    private static final int MESSAGE_HAVE_ATTACH = -19;

    /**
     * Lowercase extensions that count as images; an attachment whose lowercased extension is in
     * this list is downloaded and shown inline instead of as a named row.
     */
    private String[] picTypes = {"bmp", "jpg", "jpeg", "png", "gif"};

    /**
     * Posted by the download thread in requestAttach with the saved File as obj, once the whole
     * body is on disk.
     */
    private static final int MESSAGE_GET_ATTACH = -20;
    private ScrollView svContains;
    private TextView title;
    private LinearLayout flawTypeContainer;
    private TextView flawTypeLine;
    private TextView attachName;
    private FullListView fullListView;
    private DetailListAdapter adapter;
    private DefectDetail mDefectDetail;
    /**
     * Replaced in onCreate by the "mlist" extra, which may be null, and rebuilt by createHistory
     * after every detail reply; handleClick only falls back to it when the intent has no "mlist".
     */
    private InfoForCommit infoForCommit = new InfoForCommit();
    private DefectMgrImpl defectMgr;
    private ImageView iVback;
    private ImageView mark;
    private TextView tvHandler;
    private TextView tvFinder;
    private TextView tvFindTime;
    private TextView tvDesc;
    private TextView tvLevel;
    private TextView tvDetail;
    private TextView selectItem;
    /**
     * English workflow state key from the last detail reply, "" until one arrives with a non-null
     * state; sent to the commit screen and read by the best-assignee reply to choose the commit
     * type.
     */
    private String defectStatus = "";
    private TextView tvDefectId;
    private TextView tvDealContent;
    private TextView tvDefectType;
    private TextView tvDeviceCom;
    private TextView tvDeviceFrom;
    private TextView tvDeviceType;
    private TextView tvHandResult;
    private TextView tvHandTime;
    private TextView tvDealContentLine;
    private TextView tvRemarkLine;
    private ImageView ivShowImage;
    private LinearLayout llAttachment;
    private LinearLayout llDealContentContains;
    //底部一排按钮
    private LinearLayout llOneButton;
    private TextView tvSubmit;
    private TextView tvDutyOneConfirm;
    private TextView tvDutyTwoConfirm;
    private TextView tvDutyOneExecute;
    private TextView tvDutyTwoExecute;
    private TextView tvBack;
    /**
     * Defect id sent in requestDetail: the "id" extra when opened from the message box, otherwise
     * the dfId of the first history in "mlist".
     */
    private String idFromMessageBox;
    private String requestUrl;

    /**
     * Text after the last dot of the attachment name, or the whole name when it has no dot; for
     * "photo.JPG" it is "JPG", which lowercases to "jpg" and matches picTypes.
     */
    private String fileType;
    /**
     * Null until an image download finishes; the image click and the "filePath" extra both read
     * it.
     */
    private File mFile;
    private boolean canClickAttach;
    /**
     * Attachment name from the detail; also the last part of the local file name, after the
     * station and defect ids.
     */
    private String stringForAttach;
    private String deviceType;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only closes this screen while
     * the screen exists.
     */
    DefectsListRefreshBroadcastReceiver mListRefreshReceiver;
    //默认有图片
    private boolean uploadHasPic = true;
    /**
     * Which person slot the user picked; set by a button click or by the running-process reply
     * before the request whose reply opens the commit screen, and then copied into that screen's
     * bundle by the eight-argument handleClick.
     */
    private String userChoose;
    public static DefectDetailActivityATeSi instance;

    //页面刷新
    public class DefectsListRefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("ACTION_DEFECTS_UPDATE")) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defect_detail_atesi);
        // Static reference to the latest created screen. It is cleared when that screen is destroyed.
        instance = this;
        svContains = (ScrollView) findViewById(R.id.sv_contains);
        // Starts the scroll view at its top.
        svContains.smoothScrollTo(0, 0);
        title = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        title.setText(R.string.details);
        flawTypeContainer = (LinearLayout) findViewById(R.id.ll_flaw_type_contains);
        flawTypeLine = (TextView) findViewById(R.id.tv_flaw_type_line);
        attachName = (TextView) findViewById(R.id.tv_attach_name);
        // Tapping the attachment name only shows a "not supported" toast; image attachments are
        // opened through ivShowImage instead.
        attachName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(DefectDetailActivityATeSi.this, R.string.not_support, Toast.LENGTH_SHORT).show();
            }
        });
        fullListView = (FullListView) findViewById(R.id.lv_detail_list);
        iVback = (ImageView) findViewById(com.huadian.wind.R.id.back);
        iVback.setOnClickListener(this);
        mark = (ImageView) findViewById(R.id.iv_mark);
        tvHandler = (TextView) findViewById(R.id.tv_handler);
        tvFinder = (TextView) findViewById(R.id.tv_finder);
        tvFindTime = (TextView) findViewById(R.id.tv_findTime);
        tvDesc = (TextView) findViewById(com.huadian.wind.R.id.tv_desc);
        tvLevel = (TextView) findViewById(R.id.tv_level);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        selectItem = (TextView) findViewById(com.huadian.wind.R.id.tv_select_item);
        selectItem.setVisibility(View.GONE);
        //让页面最上面的缺陷编号获取焦点
        tvDefectId = (TextView) findViewById(R.id.tv_defect_number);
        tvDefectId.setFocusable(true);
        tvDefectId.requestFocus();

        tvDealContent = (TextView) findViewById(R.id.tv_deal_content);
        llDealContentContains = (LinearLayout) findViewById(R.id.ll_deal_content_contains);
        tvDealContentLine = (TextView) findViewById(R.id.tv_deal_content_line);
        tvDefectType = (TextView) findViewById(R.id.tv_defect_type);
        tvDeviceCom = (TextView) findViewById(R.id.tv_device_com);
        tvDeviceFrom = (TextView) findViewById(R.id.tv_device_from);
        tvDeviceType = (TextView) findViewById(R.id.tv_device_type);
        tvHandResult = (TextView) findViewById(R.id.tv_hand_result);
        tvHandTime = (TextView) findViewById(R.id.tv_hand_time);

        tvRemarkLine = (TextView) findViewById(R.id.tv_remark_line);

        ivShowImage = (ImageView) findViewById(R.id.iv_show_image);
        ivShowImage.setOnClickListener(this);
        // The image stays unclickable and hidden until handleDetail finds an image attachment and
        // the download succeeds, so onClick never reaches mFile before it is set.
        ivShowImage.setClickable(false);
        ivShowImage.setVisibility(View.GONE);
        llAttachment = (LinearLayout) findViewById(R.id.ll_attachment);
        llAttachment.setVisibility(View.GONE);


        llOneButton = (LinearLayout) findViewById(R.id.ll_one_button);

        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvDutyOneConfirm = (TextView) findViewById(R.id.tv_duty_one_confirm);
        tvDutyTwoConfirm = (TextView) findViewById(R.id.tv_duty_two_confirm);
        tvDutyOneExecute = (TextView) findViewById(R.id.tv_duty_one_execute);
        tvDutyTwoExecute = (TextView) findViewById(R.id.tv_duty_two_execute);
        tvBack = (TextView) findViewById(R.id.tv_back);

        requestUrl = LocalData.getInstance().getXmppAppKpiIp("");
        defectMgr = DefectMgrImpl.getInstance();
        // When ifJumpFromMessageBox is false this extra must be present and hold at least one
        // history, because the id is read from its first entry.
        infoForCommit = (InfoForCommit) getIntent().getSerializableExtra("mlist");
        boolean ifJumpFromMessageBox = getIntent().getBooleanExtra("ifJumpFromMessageBox", false);
        if (ifJumpFromMessageBox) {
            idFromMessageBox = getIntent().getStringExtra("id");
        } else {
            idFromMessageBox = infoForCommit.getHistories().get(0).getDfId();
        }
        mListRefreshReceiver = new DefectsListRefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_DEFECTS_UPDATE");
        // The filter holds only ACTION_DEFECTS_UPDATE, matching the single action the receiver
        // checks.
        registerReceiver(mListRefreshReceiver, intentFilter);
    }

    /**
     * @param status     工单处理状态
     * @param assignUser 工单责任人
     */
    private void initBottomButton(String status, String assignUser) {
        if (assignUser != null && assignUser.equals(LocalData.getInstance().getLoginUserName())) {
            //如果当前登录用户是工单的责任人
            getResources().getString(R.string.defect_submit);
            switch (status) {
                // Either confirm state gives one "确认" button that goes straight to the commit
                // screen with type 2, operation "0" and the current state key.
                case "第二责任人确认工单任务":
                case "第一责任人确认工单任务":
                    setVisiableButton(3);
                    tvSubmit.setVisibility(View.VISIBLE);
                    tvSubmit.setText("确认");
                    flawTypeContainer.setVisibility(View.GONE);
                    flawTypeLine.setVisibility(View.GONE);
                    setVisiableButton(4);
                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleClick(2, "true", "确认", "0", defectStatus, null);
                        }
                    });
                    break;
                // Handler coordination: two buttons, each asking for the best assignee for its own
                // task key; the commit screen only opens when that reply arrives in mHandler.
                case "区域经理协调处理人员":
                    setVisiableButton(3);
                    tvDutyOneConfirm.setVisibility(View.VISIBLE);
                    tvDutyOneConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stored before the request because the reply handler reads userChoose
                            // when it builds the commit bundle.
                            userChoose = "chooseOne";
                            defectMgr.requestBestSuitableAssian(mHandler, "faultCanadian:1:190010", "",
                                    "dutyOneConfirm", LocalData.getInstance().getStationId(), requestUrl);
                        }
                    });
                    tvDutyTwoConfirm.setVisibility(View.VISIBLE);
                    tvDutyTwoConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userChoose = "chooseTwo";
                            defectMgr.requestBestSuitableAssian(mHandler, "faultCanadian:1:190010", "",
                                    "dutyTwoConfirm", LocalData.getInstance().getStationId(), requestUrl);
                        }
                    });
                    tvSubmit.setVisibility(View.GONE);
                    break;
                // Eliminator coordination offers four choices: confirm by person one or two, or
                // execute by person one or two, each with its own task key and userChoose value.
                case "区域经理协调消缺人员":
                    setVisiableButton(3);
                    tvDutyOneConfirm.setVisibility(View.VISIBLE);
                    tvDutyOneConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userChoose = "chooseOne";
                            defectMgr.requestBestSuitableAssian(mHandler, "faultCanadian:1:190010", "",
                                    "dutyOneConfirm", LocalData.getInstance().getStationId(), requestUrl);
                        }
                    });
                    tvDutyTwoConfirm.setVisibility(View.VISIBLE);
                    tvDutyTwoConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userChoose = "chooseTwo";
                            defectMgr.requestBestSuitableAssian(mHandler, "faultCanadian:1:190010", "",
                                    "dutyTwoConfirm", LocalData.getInstance().getStationId(), requestUrl);
                        }
                    });
                    tvDutyOneExecute.setVisibility(View.VISIBLE);
                    tvDutyOneExecute.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userChoose = "one";
                            defectMgr.requestBestSuitableAssian(mHandler, "faultCanadian:1:190010", "",
                                    "dutyOneExecute", LocalData.getInstance().getStationId(), requestUrl);
                        }
                    });
                    tvDutyTwoExecute.setVisibility(View.VISIBLE);
                    tvDutyTwoExecute.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userChoose = "two";
                            defectMgr.requestBestSuitableAssian(mHandler, "faultCanadian:1:190010", "",
                                    "dutyTwoExecute", LocalData.getInstance().getStationId(), requestUrl);
                        }
                    });
                    tvSubmit.setVisibility(View.GONE);
                    break;
                // Either execute state submits for review: the request asks for a best assignee
                // for chiefOperatorConfirm and userChoose is reset to "".
                case "第二责任人执行消缺":
                case "第一责任人执行消缺":
                    setVisiableButton(3);
                    tvSubmit.setVisibility(View.VISIBLE);
                    tvSubmit.setText("提交审核");
                    flawTypeContainer.setVisibility(View.GONE);
                    flawTypeLine.setVisibility(View.GONE);
                    setVisiableButton(4);
                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userChoose = "";
                            defectMgr.requestBestSuitableAssian(mHandler, "faultCanadian:1:190010", "",
                                    "chiefOperatorConfirm", LocalData.getInstance().getStationId(), requestUrl);
                        }
                    });
                    break;
                // Chief confirmation offers a return button, which first loads the running
                // processes to find the previous step, and an approve button that opens the commit
                // screen with type 4 and operation "3".
                case "值长确认消缺结果":
                    setVisiableButton(3);
                    tvBack.setVisibility(View.VISIBLE);
                    tvSubmit.setVisibility(View.VISIBLE);
                    tvSubmit.setText("审核通过");
                    tvBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // First page of 15 running tasks for this defect, newest start time
                            // first; the 1524 reply reads its second entry as the step to return
                            // to.
                            Map<String, String> map = new HashMap<>();
                            map.put("page", "1");
                            map.put("rp", "15");
                            map.put("sId", LocalData.getInstance().getStationId());
                            // dfid is already set, because handleDetail stores it before calling
                            // this method.
                            map.put("query", GsonUtil.gsonString(new Query(dfid, "")));
                            map.put("sortname", "taskStartTime");
                            map.put("sortorder", "desc");
                            defectMgr.requestListProcessRuning(mHandler, requestUrl, map);
                        }
                    });
                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleClick(4, "true", getResources().getString(R.string.defect_confirm), "3",
                                    defectStatus, null);
                        }
                    });
                    break;
                // Any other label, including "" for an unknown key, shows the flaw-type row and
                // hides the bar.
                default:
                    flawTypeContainer.setVisibility(View.VISIBLE);
                    flawTypeLine.setVisibility(View.VISIBLE);
                    setVisiableButton(0);
                    break;
            }
        } else {
            //不是责任人，不显示底部按钮
            setVisiableButton(0);
        }
    }

    /**
     * @param type 使用哪一种按钮布局
     */
    private void setVisiableButton(int type) {
        llOneButton.setVisibility(View.GONE);
        if (type >= 1) {
            llOneButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Utils.umengOnResume(DefectDetailActivityATeSi.this);
        // The bar is hidden and the detail fetched again on every resume, so after returning from
        // the commit screen the buttons are rebuilt for the new state.
        setVisiableButton(0);
        requestDetail();

    }

    @Override
    protected void onPause() {
        super.onPause();

        Utils.umengOnPause(DefectDetailActivityATeSi.this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == com.huadian.wind.R.id.back) {
            finish();
        } else if (viewId == R.id.iv_show_image) {
            // The browser gets a one-item list with a file URI and starts at index 0; this branch
            // only runs once the download has made the image clickable.
            ArrayList<String> paths = new ArrayList<>();
            paths.add("file://" + mFile.getPath());
            ImageBrowseActivity.startActivity(this,
                    paths, 0);
        }

    }

    /**
     * 工作流
     */
    private void requestWorkFlow() {
        // Asks for the whole workflow of this defect in one page of up to 1000 steps; the reply
        // arrives as a DefectWorkFlowList.
        HashMap<String, String> map = new HashMap<>();
        map.put("businessKey", dfid);
        map.put("pageSize", "1000");
        map.put("currentPage", "1");
        map.put("sId", LocalData.getInstance().getStationId());
        defectMgr.requestDefectInfo(DefectReqType.DEFECT_WORK_FLOW, mHandler, requestUrl,
                map);
    }

    private String dfid;
    /**
     * Created on the main thread as a field initializer, so messages sent from the download thread
     * are handled on the main thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //缺陷详情
                case 1516:
                    // instanceof is false for null, so a failed reply with no object is ignored
                    // here and in the other cases.
                    if (msg.obj instanceof DefectDetail) {
                        DefectDetail detail = (DefectDetail) msg.obj;
                        handleDetail(detail);
                    }
                    break;
                //工作流
                case 1504:
                    if (msg.obj instanceof DefectWorkFlowList) {
                        DefectWorkFlowList flowList = (DefectWorkFlowList) msg.obj;
                        handleFlowList(flowList);
                    }
                    break;
                //附件下载成功以后
                case MESSAGE_GET_ATTACH:
                    //文件名设置
                    attachName.setText(stringForAttach);
                    attachName.setTextColor(getResources().getColor(R.color.defect_tijiao));
                    //文件下载成功以后，文件路径
                    if (msg.obj != null && msg.obj instanceof File) {
                        mFile = (File) msg.obj;
                        for (String pic : picTypes) {
                            // Only image extensions load into ivShowImage; the row is hidden and
                            // the image made clickable so onClick can open it.
                            if (fileType.toLowerCase().equals(pic)) {
                                Picasso.with(DefectDetailActivityATeSi.this)
                                        .load(mFile)
                                        .into(ivShowImage);
                                llAttachment.setVisibility(View.GONE);
                                ivShowImage.setClickable(true);
                                canClickAttach = false;
                                break;
                            }
                        }

                    }

                    break;
                //最佳指派人员
                case 1523:
                    if (msg.obj instanceof BestSuitableAssianBean) {
                        BestSuitableAssianBean bean = (BestSuitableAssianBean) msg.obj;
                        if (bean.getRetCode() == ServerRet.OK) {
                            // The type passed to the commit screen is 2 by default and 3 when the
                            // current state is an execute or execute-coordination key; for
                            // "dutyOneExecute" it is 3, for "reginalManagerCoordinate" it stays 2.
                            int handType = 2;
                            switch (defectStatus) {
                                case "reginalManagerExecCoordinate":
                                case "dutyOneExecute":
                                case "dutyTwoExecute":
                                    handType = 3;
                                    break;
                                default:
                                    break;
                            }
                            // The returned user name and site are sent as userName and userType,
                            // together with the userChoose set by the clicked button.
                            handleClick(handType, "true", "确认", "0", defectStatus, null, bean.getUserName(),
                                    bean.getRegistSite());
                        } else {
                            Toast.makeText(DefectDetailActivityATeSi.this, "无法获取最佳指派人员", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                //运行中的流程
                case 1524:
                    if (msg.obj instanceof ListProcessRuningBean) {
                        ListProcessRuningBean bean = (ListProcessRuningBean) msg.obj;
                        // Needs at least two running entries because index 1 is taken as the
                        // earlier step; with fewer, or a failed code, a toast is shown and nothing
                        // opens.
                        if (bean.getRetCode() == ServerRet.OK && bean.getList().size() >= 2) {
                            ListProcessRuningBean.AssigneeUserBean assigneeUserBean =
                                    bean.getList().get(1);
                            // A task key other than the two execute keys leaves userChoose as it
                            // was.
                            if ("dutyOneExecute".equals(assigneeUserBean.getTaskDefKey())) {
                                userChoose = "one";
                            } else if ("dutyTwoExecute".equals(assigneeUserBean.getTaskDefKey())) {
                                userChoose = "two";
                            }
                            // Return opens the commit screen with type 4 and "back"; operation is
                            // null and userName is empty, so neither operation nor userName and
                            // userType go in the bundle.
                            handleClick(4, "back", getResources().getString(R.string.defect_return),
                                    null, defectStatus, null, "", "");
                        } else {
                            Toast.makeText(DefectDetailActivityATeSi.this, "无法获取上一步流程", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                //附件路径
                case 1506:
                    if (msg.obj instanceof AttachmentPath) {
                        AttachmentPath path = (AttachmentPath) msg.obj;
                        if (ServerRet.OK == path.getRetCode()) {
                            Log.i(TAG, "getAttachmentPath success");
                            path.getFilePaths();
                        }
                    }
                    break;
                case MESSAGE_HAVE_ATTACH:
                    // Sets the name only when the message carries a String.
                    if (msg.obj != null && msg.obj instanceof String) {
                        attachName.setText((String) msg.obj);
                    }
            }
        }
    };

    /**
     * 获取附件图片
     */
    private void requestAttachmentPic() {
        Map<String, String> param = new HashMap<>();
        param.put("dfId", dfid);
        param.put("sId", LocalData.getInstance().getStationId());
        defectMgr.requestDefectInfo(DefectReqType.ATTACHMENT_PATH,
                mHandler, requestUrl,
                param);

    }

    /**
     * Rebuilds the step list from a successful reply, one row per workflow entry with operator,
     * time as a Long, description, task name and operation; a null or empty list gives an empty
     * adapter that clears old rows, and a failed code keeps the current adapter.
     */
    public void handleFlowList(DefectWorkFlowList list) {
        if (list == null) {
            return;
        }
        if (list.getRetCode() == ServerRet.OK) {
            List<DetailListBean> listBeen = new ArrayList<>();
            if (list.getList() != null && list.getList().size() != 0) {
                for (int i = 0; i < list.getList().size(); i++) {
                    DefectWorkFlowList.WorkFlow bean = list.getList().get(i);
                    listBeen.add(new DetailListBean(bean.getTaskOperator(),
                            Long.valueOf(bean.getTaskOperTime()),
                            bean.getTaskDesc(), bean.getTaskName(), bean.getTaskOperation()));
                }
            }
            adapter = new DetailListAdapter(listBeen, this);
            fullListView.setAdapter(adapter);
        }

    }

    /**
     * Fetches the detail for idFromMessageBox with an empty type; the reply comes back to mHandler
     * as a DefectDetail.
     */
    private void requestDetail() {
        Map<String, String> param = new HashMap<>();
        param.put("dfId", idFromMessageBox);
        param.put("type", "");
        param.put("sId", LocalData.getInstance().getStationId());
        defectMgr.requestDefectInfo(DefectReqType.DEFECT_DETAIL, mHandler, requestUrl, param);
    }

    /**
     * Fills every field from the reply, then handles the workflow state, then the attachment, and
     * finally requests the step list and rebuilds the commit history, so every later request uses
     * this detail's dfid.
     */
    private void handleDetail(DefectDetail detail) {
        if (detail == null) {
            return;
        }
        mDefectDetail = detail;
        tvHandler.setText(detail.getAssignee());
        tvFinder.setText(detail.getDfFinder());
        long dfFindTime = detail.getDfFindTime();
        // Long.MIN_VALUE marks a missing find time and is shown as "unknown" instead of being
        // formatted.
        if (dfFindTime == Long.MIN_VALUE) {
            tvFindTime.setText(R.string.unknown);
        } else {
            tvFindTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(detail.getDfFindTime()));
        }
        tvDesc.setText(detail.getDefectDesc());
        tvLevel.setText(detail.getDefectGradeValue());
        tvDetail.setText(detail.getRemark());

        tvDefectType.setText(detail.getFaultTypeValue());
        tvDeviceCom.setText(detail.getEquipmentVender());
        tvDeviceFrom.setText(detail.getDm_device_select());
        tvDeviceType.setText(detail.getEquipmentVersion());
        tvDealContent.setText(detail.getDealContent());
        tvDefectId.setText(detail.getDfCode());
        deviceType = detail.getDeviceType();

        // Without a deal time the previous text in tvHandTime is kept.
        if (detail.getDealTime() != null) {
            String dealTime = String.valueOf(detail.getDealTime());
            dealTime = Utils.getFormatTimeYYMMDDHHmmss(dealTime);
            tvHandTime.setText(dealTime);
        }

        tvHandResult.setText(getHandleResult(detail.getDealResult()));
        // Must be set before initBottomButton, requestAttach and requestWorkFlow, because their
        // listeners and requests read dfid.
        dfid = detail.getDfId();
        if (detail.getProcInsState() != null) {
            defectStatus = detail.getProcInsState();
            // An unknown key maps to "", which hides the bar and leaves mark showing its current
            // image.
            String statusZh = defectStatusEnToZh(defectStatus);
            setImageView(statusZh, mark);
            // String.valueOf turns a null owner into "null", which only matches a login user with
            // that exact name.
            initBottomButton(statusZh, String.valueOf(detail.getOwner()));
            //未提交界面，显示编辑按钮
            if (statusZh.equals("未提交")) {
                showEditButton(detail.getDfId());
            } else {
                selectItem.setVisibility(View.GONE);
            }
            //当工单状态为 ：未提交\待分配\未启动 时，处理内容这一行不显示
            if (statusZh.equals("未提交") || statusZh.equals("待分配") || statusZh.equals("未启动")) {
                llDealContentContains.setVisibility(View.GONE);
                tvDealContentLine.setVisibility(View.GONE);
            }
        }

        stringForAttach = detail.getApxName();
        //有附件时显示附件，图片类型的附件进行下载
        if (!TextUtils.isEmpty(stringForAttach)) {
            llAttachment.setVisibility(View.VISIBLE);
            tvRemarkLine.setVisibility(View.VISIBLE);

            attachName.setText(stringForAttach);
            attachName.setTextColor(Color.parseColor("#27a9ff"));
            // Example: "report.PDF" gives "PDF", which is not an image, so the named row stays
            // visible; "site.Png" gives "png", so the row is hidden, the image view shown and the
            // download started.
            fileType = stringForAttach.substring(stringForAttach.lastIndexOf(".") + 1);
            for (String pic : picTypes) {
                if (pic.equals(fileType.toLowerCase())) {
                    llAttachment.setVisibility(View.GONE);
                    ivShowImage.setVisibility(View.VISIBLE);
                    requestAttach();
                    break;
                }
            }
        } else {
            //没有附件
            uploadHasPic = false;
        }
        requestWorkFlow();
        createHistory(detail);
    }

    /**
     * 根据状态显示来显示图标
     */
    public static void setImageView(String defectStatus, ImageView mark) {
        if (mark == null) {
            return;
        }
        mark.setVisibility(View.VISIBLE);
        switch (defectStatus) {
            case "todoSubmit":
            case "未启动":
                mark.setImageResource(R.drawable.im_caogao);
                break;

            case "write":
            case "未提交":
                mark.setImageResource(R.drawable.im_commit);
                break;

            case "已终结":
            case "finallyState":
                mark.setImageResource(R.drawable.im_complete);
                break;
            case "已放弃":
            case "finallyGiveUpState":
                mark.setImageResource(R.drawable.im_fangqi);
                break;
            case "isRegistered":
            case "已归档":
                mark.setImageResource(R.drawable.im_guidang);
                break;

            //待分配
            case "待分配":
            case "reginalManagerCoordinate":
            case "区域经理协调处理人员":
            case "dutyOneConfirm":
            case "第一责任人确认工单任务":
            case "dutyTwoConfirm":
            case "第二责任人确认工单任务":
            case "dutyMonitorExamine":
                mark.setImageResource(R.drawable.im_dispatch);
                break;
            //待确认
            case "dutyMonitorConfirm":
            case "待确认":
            case "chiefOperatorConfirm":
            case "值长确认消缺结果":
                mark.setImageResource(R.drawable.im_confirm);
                break;
            //待处理
            case "reginalManagerExecCoordinate":
            case "区域经理协调消缺人员":
            case "dutyPerson":
            case "消缺中":
            case "dutyOneExecute":
            case "第一责任人执行消缺":
            case "dutyTwoExecute":
            case "第二责任人执行消缺":
                mark.setImageResource(R.drawable.im_hand);
                break;
            default:
        }
    }

    /**
     * Opens NewDefectActivity in modify mode for this defect, with copy and save turned off; only
     * shown for the not-submitted state.
     */
    private void showEditButton(final String defectId) {
        selectItem.setVisibility(View.VISIBLE);
        selectItem.setText(R.string.edit);
        selectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DefectDetailActivityATeSi.this, NewDefectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCopy", false);
                bundle.putBoolean("isModify", true);
                bundle.putBoolean("ifShowSave", false);
                //获取缺陷id
                bundle.putString("dfId", defectId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns the label that initBottomButton and setImageView switch on; any key not listed
     * returns "".
     */
    private String defectStatusEnToZh(String defectStatus) {
        switch (defectStatus) {
            case "reginalManagerExecCoordinate":
                return "区域经理协调消缺人员";
            case "dutyOneConfirm":
                return "第一责任人确认工单任务";
            case "chiefOperatorConfirm":
                return "值长确认消缺结果";
            case "dutyPerson":
                return "消缺中";
            case "dutyTwoConfirm":
                return "第二责任人确认工单任务";
            case "reginalManagerCoordinate":
                return "区域经理协调处理人员";
            case "dutyMonitorConfirm":
                return "待确认";
            case "write":
                return "未提交";
            case "finallyGiveUpState":
                return "已放弃";
            case "isRegistered":
                return "已归档";
            case "todoSubmit":
                return "未启动";
            case "finallyState":
                return "已终结";
            case "dutyOneExecute":
                return "第一责任人执行消缺";
            case "dutyTwoExecute":
                return "第二责任人执行消缺";
            case "dutyMonitorExamine":
                return "待分配";

        }
        return "";
    }

    /**
     * 处理结果
     */
    private String getHandleResult(String result) {
        if (result == null) {
            return "";
        }
        String back = "";
        switch (result) {
            case "1":
                back = getResources().getString(R.string.fully_eliminated);
                break;
            case "0":
                back = getResources().getString(R.string.not_fully_eliminated);
                break;
            case "2":
                back = getResources().getString(R.string.not_processed);
                break;
            default:
                break;
        }
        return back;
    }

    /**
     * Builds a single-entry history from the detail; null time or assignee values become the text
     * "null" through String.valueOf. It replaces infoForCommit so handleClick has a list when the
     * intent carried none.
     */
    private void createHistory(DefectDetail detail) {
        DefectHistoryList.DefectHistory history = new DefectHistoryList.DefectHistory();
        history.setDfId(detail.getDfId());
        history.setDealContent(detail.getDealContent());
        history.setDealResult(detail.getDealResult());
        history.setDealTime(String.valueOf(detail.getDealTime()));
        history.setAssignee(String.valueOf(detail.getAssignee()));

        history.setDfFinder(detail.getDfFinder());
        history.setDfFindTime(String.valueOf(detail.getDfFindTime()));
        history.setDefectDesc(detail.getDefectDesc());
        history.setDefectGrade(detail.getDefectGrade());
        history.setDefectType(detail.getDefectType());
        history.setProcInsState(detail.getProcInsState());
        history.setProcInsId(detail.getProcInsId());
        List<DefectHistoryList.DefectHistory> list = new ArrayList<>();
        list.add(history);
        infoForCommit = new InfoForCommit();
        infoForCommit.setHistories(list);
    }

    /**
     * 获取附件图片
     */
    private void requestAttach() {
        Runnable runable = new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    String stationId = LocalData.getInstance().getStationId();
                    String url = "http://" + requestUrl + "/defect/downloadAttachement.do?dfId="
                            + dfid + "&sId=" + stationId;
                    Log.d(TAG, "downloadUrl" + url);

                    HttpGet httpRequest = HttpClientProxy.getHttpGet(url);

                    HttpResponse httpResponse = HttpClientProxy.httpClientBuilder().execute(
                            httpRequest);
                    // The response is treated as a file only when it has a downloadFileName
                    // header; otherwise the body is consumed and uploadHasPic cleared, so the
                    // commit screen is told there is no picture.
                    Header header = httpResponse.getFirstHeader("downloadFileName");
                    String path = stationId + "_" + dfid + "_" + stringForAttach;
                    if (header == null) {
                        uploadHasPic = false;
                        if (httpResponse.getEntity() != null) {
                            httpResponse.getEntity().consumeContent();
                        }
                        return;
                    }
                    is = httpResponse.getEntity().getContent();
                    // External storage when it is mounted, otherwise the app cache directory.
                    String imagePath =
                            (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                                    Environment.getExternalStorageDirectory().getAbsolutePath() :
                                    getCacheDir().getAbsolutePath()) + File.separator
                                    + "FusionSolar" + File.separator + "Picture" + File.separator
                                    + "Defects";// 路径
                    File dir = new File(imagePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, path);
                    // Refuses to write when the attachment name would place the file outside dir;
                    // the name is logged and no message is posted, so the image stays blank.
                    if (!isInsideDir(dir, file)) {
                        Log.e(TAG, "attachment name outside download folder");
                        return;
                    }
                    fos = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[4 * 1024];
                    // Copies the body in 4 KB chunks until read returns -1 at the end of the
                    // stream.
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    is.close();
                    fos.close();

                    // 通知handler下载图片成功
                    Message message = new Message();
                    message.what = MESSAGE_GET_ATTACH;
                    message.obj = file;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        new Thread(runable).start();
    }

    /**
     * Compares canonical paths, which resolve "." and ".." parts. With dir /d/Defects the base is
     * /d/Defects/, and the added separator keeps a sibling such as /d/DefectsOld/a.png from
     * passing a plain prefix test.
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Opens the commit screen for this defect. "mlist" is the intent's own value if it has one,
     * else the history from createHistory; filePath is only added after a download, and operation
     * and ifJiaojie only when non-null. flag becomes the "defectType" extra.
     */
    private void handleClick(int flag, String values, String title,
                             String operation, String defectStatus, String ifJiaojie) {
        Intent intent = new Intent(this, DefectCommitActivityATeSi.class);
        Bundle bundle = new Bundle();
        InfoForCommit listInfo = (InfoForCommit) getIntent().getSerializableExtra("mlist");
        if (listInfo == null) {
            bundle.putSerializable("mlist", infoForCommit);
        } else {
            bundle.putSerializable("mlist", listInfo);
        }

        bundle.putSerializable("defectDetail",mDefectDetail);
        bundle.putString("values", values);
        bundle.putInt("defectType", flag);
        bundle.putString("title", title);
        if (mFile != null) {
            String filePath = mFile.getAbsolutePath();
            bundle.putString("filePath", filePath);
        }
        bundle.putBoolean("uploadHasPic", uploadHasPic);
        bundle.putString("deviceType", deviceType);

        if (operation != null) {
            bundle.putString("operation", operation);
        }
        bundle.putString("defectStatus", defectStatus);
        if (ifJiaojie != null) {
            bundle.putString("ifJiaojie", ifJiaojie);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Same bundle as the six-argument version, plus userName and userType when userName is
     * non-empty and userChoose always, even when it is null or "".
     */
    private void handleClick(int flag, String values, String title,
                             String operation, String defectStatus, String ifJiaojie, String userName, String userType) {
        Intent intent = new Intent(this, DefectCommitActivityATeSi.class);
        Bundle bundle = new Bundle();
        InfoForCommit listInfo = (InfoForCommit) getIntent().getSerializableExtra("mlist");
        if (listInfo == null) {
            bundle.putSerializable("mlist", infoForCommit);
        } else {
            bundle.putSerializable("mlist", listInfo);
        }

        bundle.putSerializable("defectDetail",mDefectDetail);
        bundle.putString("values", values);
        bundle.putInt("defectType", flag);
        bundle.putString("title", title);
        if (mFile != null) {
            String filePath = mFile.getAbsolutePath();
            bundle.putString("filePath", filePath);
        }
        bundle.putBoolean("uploadHasPic", uploadHasPic);
        bundle.putString("deviceType", deviceType);

        if (operation != null) {
            bundle.putString("operation", operation);
        }
        bundle.putString("defectStatus", defectStatus);
        if (ifJiaojie != null) {
            bundle.putString("ifJiaojie", ifJiaojie);
        }

        if (!TextUtils.isEmpty(userName)) {
            bundle.putString("userName", userName);
            bundle.putString("userType", userType);
        }
        bundle.putString("userChoose", userChoose);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mListRefreshReceiver != null) {
            unregisterReceiver(mListRefreshReceiver);
        }
        // Clears the static reference only if it still points here, so a newer detail screen
        // created before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Turned into the "query" parameter of the running-process request by GsonUtil.gsonString,
     * with the defect id as businessKey and an empty procDefKey.
     */
    public static class Query {
        private String businessKey;
        private String procDefKey;

        public Query(String businessKey, String procDefKey) {
            this.businessKey = businessKey;
            this.procDefKey = procDefKey;
        }
    }
}

/*
 * Shows one defect record and the actions its owner may take on it. Each onResume sends a detail
 * request through DefectMgrImpl, and the reply arrives on mHandler, which hands it to
 * handleDetail. handleDetail fills the views and picks the status icon, the title-bar action and
 * the bottom buttons. It then starts the work-flow request and, for image or zip attachments, a
 * background download, and rebuilds the InfoForCommit that handleClick passes to
 * DefectCommitActivity. The fields dfid, paths, latLngList, deviceIdList and uploadHasPic carry
 * state between these steps, and the download thread also writes uploadHasPic. An
 * "ACTION_DEFECTS_UPDATE" broadcast closes the screen.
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.altania.wapp.R;
import com.altania.wapp.bean.DefectLocation;
import com.altania.wapp.bean.DefectRelateDev;
import com.altania.wapp.bean.DefectTaskLocation;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.defect.AttachmentPath;
import com.altania.wapp.business.defect.DefectDetail;
import com.altania.wapp.business.defect.DefectReqType;
import com.altania.wapp.business.defect.bean.DefectHistoryList;
import com.altania.wapp.business.defect.bean.DefectWorkFlowList;
import com.altania.wapp.business.defect.manager.DefectMgrImpl;
import com.altania.wapp.platform.http.HttpClientProxy;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.ZipCompressing;
import com.altania.wapp.ui.common.DefectObjectView;
import com.altania.wapp.ui.common.FullListView;
import com.altania.wapp.ui.maintain.defects.picker.worker.ImageBrowseActivity;
import com.altania.wapp.ui.maintain.patrol.IndependentRouteCalculateNaviActivity;
import com.altania.wapp.ui.maintain.patrol.PatrolPicAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * The click listener handles the back arrow, the image preview and the title-bar action. The
 * bottom-bar buttons get their own anonymous listeners in initBottomButton.
 */
public class DefectDetailActivity extends Activity implements OnClickListener {

    /**
     * Message codes for the download path are negative, so they cannot collide with the positive
     * reply codes matched in mHandler. This code only sets the attachment label from a String
     * payload.
     */
    private static final int MESSAGE_HAVE_ATTACH = -19;
    private TextView title;
    private ImageView mark, iVback;
    private TextView tvHandler, tvFinder, tvFindTime, tvDesc, tvLevel, tvDetail, selectItem, tvDefectId, tvDeviceCom,
            tvDeviceFrom,
            tvDeviceType, tvHandResult, tvHandTime, tvDefectType, tvDealContent, remarkLine, dealContentLine;
    public static final String TAG = "DefectDetailActivity";
    private LinearLayout llOneButton, llThreeButton, llFourButton, llDealContentContains;
    /**
     * Server id of the defect, filled from the detail reply in handleDetail. It is null until the
     * first reply. The work-flow request, the download URL and the navigation bundle all read it.
     */
    private String dfid;
    private String deviceType;
    private FullListView fullListView;
    private DetailListAdapter adapter;
    private DefectMgrImpl defectMgr;
    private String requestUrl;
    private GridView gvPic;
    private PatrolPicAdapter picAdapter;
    private File mFile;
    private TextView attachName;
    private static final int MESSAGE_GET_ATTACH = -20;
    private String fileType;
    /**
     * Lower-case extensions compared with the attachment name's suffix after it is lower-cased. A
     * match makes handleDetail download the file at once. For example "Scan.JPG" gives "jpg",
     * which matches.
     */
    private String[] picTypes = {"bmp", "jpg", "jpeg", "png", "gif", "zip"};
    private LinearLayout llAttachment;
    private ImageView ivShowImage;
    /**
     * Taken from the "mlist" intent extra in onCreate, then replaced by createHistory each time a
     * detail reply is handled.
     */
    private InfoForCommit infoForCommit = new InfoForCommit();
    /**
     * Raw process state from the server, such as "write", not the Chinese label. It is passed
     * unchanged to the commit screen.
     */
    private String defectStatus = "";
    private String ifJiaojie = "false";
    /**
     * Starts true. It turns false when the detail has no attachment name, when the download reply
     * lacks the file-name header, or when the target path check fails. The download thread writes
     * it and handleClick reads it.
     */
    private boolean uploadHasPic = true;
    /**
     * Attachment name from the detail. It is shown as the label and also forms the tail of the
     * local file name.
     */
    private String stringForAttach;
    private ScrollView svContains;
    DefectsListRefreshBroadcastReceiver mListRefreshReceiver;
    private LinearLayout flawTypeContainer;
    private TextView flawTypeLine;
    /**
     * 设备级联布局
     */
    private LinearLayout defectObjectContentLayout;
    /**
     * 消缺记录
     */
    private DefectHistoryList.DefectHistory history;

    /**
     * Static handle to the latest created screen. onDestroy clears it only while it still points
     * to this object, so destroying an older screen leaves a newer one reachable.
     */
    public static DefectDetailActivity instance;

    /**
     * The id sent in every detail request, taken either from the message-box extra or from the
     * first history entry in "mlist".
     */
    private String idFromMessageBox;
    /**
     * canClickAttach is never read or written in this class.
     */
    private boolean canClickAttach;

    /**
     * The handler is built on the main thread, so handleMessage runs there. Replies from the
     * manager and the download thread's posts are both applied to views safely here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            DefectWorkFlowList list;
            switch (msg.what) {
                case 1516:
                    // Each reply case checks its payload type with instanceof, so a null or
                    // unexpected object is ignored rather than cast.
                    if (msg.obj instanceof DefectDetail) {
                        DefectDetail detail = (DefectDetail) msg.obj;
                        handleDetail(detail);
                    }
                    break;
                case 1504:
                    if (msg.obj instanceof DefectWorkFlowList) {
                        list = (DefectWorkFlowList) msg.obj;
                        handleFlowList(list);
                    }
                    break;
                case 1506:
                    if (msg.obj instanceof AttachmentPath) {
                        AttachmentPath attachmentPath = (AttachmentPath) msg.obj;
                        if (ServerRet.OK == attachmentPath.getRetCode()) {
                            Log.i(TAG, "getAttachmentPath success");
                            attachmentPath.getFilePaths();
                        }
                    }
                    break;
                // Posted by the download thread once the file is fully written. It restores the
                // label text and colour before rebuilding the picture list.
                case MESSAGE_GET_ATTACH:
                    attachName.setText(stringForAttach);
                    // The same list backs the grid adapter, and each onResume can trigger a new
                    // download. Clearing first keeps repeated downloads from adding duplicate
                    // entries.
                    paths.clear();
                    attachName.setTextColor(getResources().getColor(R.color.defect_tijiao));
                    if (null != msg.obj && msg.obj instanceof File) {
                        File file = (File) msg.obj;
                        String filePath = file.getPath();
                        // Only file names ending in ".zip" (any case) are unpacked. The extracted
                        // files fill the grid, and the archive itself is never listed.
                        if (file.getName().toLowerCase().endsWith(".zip")) {
                            String upDirZipPath = getUpDirZipPath();
                            // Extracts into the shared UnZip folder, which onCreate empties. The
                            // grid then lists the extracted files, not the archive.
                            ZipCompressing.upZipFile(file, upDirZipPath, true);
                            File[] listFiles = getUpZipFiles(upDirZipPath);
                            if (listFiles != null) {
                                for (File upFile : listFiles) {
                                    paths.add(upFile.getAbsolutePath());
                                }
                            }
                            picAdapter.notifyDataSetChanged();
                            return;

                        } else {
                            // Any other file type is shown directly as a single grid entry.
                            paths.add(filePath);
                            picAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case MESSAGE_HAVE_ATTACH:
                    if (null != msg.obj && msg.obj instanceof String) {
                        String fileType = (String) msg.obj;
                        attachName.setText(fileType);
                    }
            }
        }
    };
    private TextView titleRightText;
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<LatLng> latLngList = new ArrayList<>();
    private ArrayList<String> deviceIdList = new ArrayList<>();
    /**
     * Uses the external storage root when it is mounted and the app cache directory otherwise.
     * This is the same base that requestAttach downloads into, so UnZip is a sub-folder of the
     * download folder.
     */
    private String getUpDirZipPath() {
        String cacheFile = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheFile = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        else {
            cacheFile = getCacheDir().getAbsolutePath();
        }
        String upDirPath = cacheFile + File.separator + "FusionSolar" + File.separator
                + "Picture" + File.separator + "Defects" + File.separator + "UnZip";
        return upDirPath;

    }

    /**
     * Returns the folder listing that holds the first real file found by always descending into
     * the first listed entry. For UnZip/a/b/1.jpg and UnZip/a/b/2.jpg it walks a, then b, reaches
     * 1.jpg and returns [1.jpg, 2.jpg]. listFiles gives no fixed order, so "first" is whatever the
     * file system returns. It returns null for a missing or empty folder, or when an empty
     * sub-folder is reached.
     */
    private File[] getUpZipFiles(String path) {
        File dir = new File(path);
        File[] upTempFile = null;
        if (!dir.exists() || !dir.isDirectory()) {
            return null;
        }
        upTempFile = dir.listFiles();
        if (upTempFile == null || upTempFile.length == 0) {
            return null;
        }
        //逐层进入第一个子目录，直到找到文件
        File dataFile = upTempFile[0];
        while (dataFile.isDirectory()) {
            File[] children = dataFile.listFiles();
            if (children == null || children.length == 0) {
                return null;
            }
            dataFile = children[0];
        }
        File parentFile = dataFile.getParentFile();
        // If the top-level first entry is already a file, this returns the whole UnZip listing,
        // which may include sub-folders.
        return parentFile.listFiles();
    }

    /**
     * Only wires views and reads extras here. The detail request is left to onResume, so it also
     * runs every time the user comes back to this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defect_detail);
        instance = this;
        svContains = (ScrollView) findViewById(R.id.sv_contains);
        // Starts the scroll view at its top.
        svContains.smoothScrollTo(0, 0);
        title = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        title.setText(R.string.details);
        flawTypeContainer = (LinearLayout) findViewById(R.id.ll_flaw_type_contains);
        flawTypeLine = (TextView) findViewById(R.id.tv_flaw_type_line);
        attachName = (TextView) findViewById(R.id.tv_attach_name);
        attachName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(DefectDetailActivity.this, R.string.not_support, Toast.LENGTH_SHORT).show();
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
        //副标题跟图标
        selectItem = (TextView) findViewById(com.huadian.wind.R.id.tv_select_item);
        selectItem.setVisibility(View.GONE);
        //缺陷编号
        tvDefectId = (TextView) findViewById(R.id.tv_defect_number);
        tvDefectId.setFocusable(true);
        tvDefectId.requestFocus();
        //消缺内容
        tvDealContent = (TextView) findViewById(R.id.tv_deal_content);
        llDealContentContains = (LinearLayout) findViewById(R.id.ll_deal_content_contains);
        dealContentLine = (TextView) findViewById(R.id.tv_deal_content_line);
        tvDefectType = (TextView) findViewById(R.id.tv_defect_type);
        //设备生产厂商
        tvDeviceCom = (TextView) findViewById(R.id.tv_device_com);
        //厂家来源
        tvDeviceFrom = (TextView) findViewById(R.id.tv_device_from);
        tvDeviceType = (TextView) findViewById(R.id.tv_device_type);
        //消缺结果
        tvHandResult = (TextView) findViewById(R.id.tv_hand_result);
        tvHandTime = (TextView) findViewById(R.id.tv_hand_time);
        remarkLine = (TextView) findViewById(R.id.tv_remark_line);
        ivShowImage = (ImageView) findViewById(R.id.iv_show_image);
        ivShowImage.setOnClickListener(this);
        ivShowImage.setClickable(false);
        ivShowImage.setVisibility(View.GONE);
        llAttachment = (LinearLayout) findViewById(R.id.ll_attachment);
        llAttachment.setVisibility(View.GONE);
        llOneButton = (LinearLayout) findViewById(R.id.ll_one_button);
        llThreeButton = (LinearLayout) findViewById(R.id.ll_three_button);
        llFourButton = (LinearLayout) findViewById(R.id.ll_four_button);
        requestUrl = LocalData.getInstance().getXmppAppKpiIp("");
        defectMgr = DefectMgrImpl.getInstance();
        // When the screen is not opened from the message box, "mlist" must hold at least one
        // history entry, because its first dfId becomes the request id.
        infoForCommit = (InfoForCommit) getIntent().getSerializableExtra("mlist");

        //从消息界面跳转时使用传入的缺陷id
        if (getIntent().getBooleanExtra("ifJumpFromMessageBox", false)) {
            idFromMessageBox = getIntent().getStringExtra("id");
        } else {
            idFromMessageBox = infoForCommit.getHistories().get(0).getDfId();
        }

        //更新列表操作完成之后，close此activity
        mListRefreshReceiver = new DefectsListRefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_DEFECTS_UPDATE");
        registerReceiver(mListRefreshReceiver, filter);

        //初始化图片列表
        initImageList();
        //清空附件解压目录
        Utils.deleteDirectory(getUpDirZipPath());
        //设备级联显示
        defectObjectContentLayout = (LinearLayout) findViewById(R.id.defect_object_content_layout);
        //获取导航按钮
        titleRightText = (TextView) findViewById(com.huadian.wind.R.id.tv_select_item);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("");
        // onClick decides what to open by comparing the text currently shown. The empty initial
        // text opens nothing.
        titleRightText.setOnClickListener(this);
    }

    /**
     * 初始化图片列表
     */
    private void initImageList() {
        // The adapter is given the live paths list. mHandler changes that same list and calls
        // notifyDataSetChanged, so paths must be changed in place, never replaced.
        picAdapter = new PatrolPicAdapter(this, paths, false);
        gvPic = (GridView) findViewById(com.huadian.wind.R.id.gv_pic);
        gvPic.setAdapter(picAdapter);
        gvPic.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 底部按钮
     *
     * @param status   缺陷状态；
     * @param assignee 缺陷负责人;
     */
    private void initBottomButton(String status, String assignee) {
        if (null == assignee || !assignee.equals(LocalData.getInstance().getLoginUserName())) {
            setVisiableButton(0);
            return;
        }
        final String tijiaosh = getResources().getString(R.string.defect_submit);//提交审核
        final String jiaojie = getResources().getString(R.string.defect_exchange);//交接
        final int colorTongguo = getResources().getColor(R.color.defect_tijiao);
        final int colorJiaojie = getResources().getColor(R.color.defect_jiaojie);
        final int colorTuihui = getResources().getColor(R.color.defect_tuihui);
        // The label is never null because defectStatusEnToZh returns "" for unknown codes, and ""
        // falls to the default branch.
        switch (status) {
            // Four-button bar: assign (operation "0"), handover (operation "1" plus ifJiaojie
            // "true"), return ("back") and cancel ("false").
            case "待分配":
                flawTypeContainer.setVisibility(View.GONE);
                flawTypeLine.setVisibility(View.GONE);
                mark.setImageResource(R.drawable.im_dispatch);
                setVisiableButton(4);
                TextView tvAssign = (TextView) findViewById(R.id.bt1_4);
                tvAssign.setText(R.string.assign);//分配
                tvAssign.setTextColor(colorTongguo);
                tvAssign.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        handleClick(2, "true", getResources().getString(R.string.assign), "0", defectStatus,null);
                    }
                });
                TextView tvHandover = (TextView) findViewById(R.id.bt1_3);
                tvHandover.setText(jiaojie);//交接
                tvHandover.setTextColor(colorTongguo);
                tvHandover.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        handleClick(2, "true", jiaojie, "1", defectStatus, "true");
                    }
                });
                TextView tvBack = (TextView) findViewById(R.id.bt1_2);
                tvBack.setText(R.string.defect_return);
                tvBack.setTextColor(colorTuihui);
                tvBack.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        handleClick(2, "back", getResources().getString(R.string.defect_return), null, defectStatus,null);
                    }
                });
                TextView tvCancelBtn = (TextView) findViewById(R.id.bt1_1);
                tvCancelBtn.setText(R.string.defect_cancel);
                tvCancelBtn.setTextColor(colorTuihui);
                tvCancelBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        handleClick(2, "false", getResources().getString(R.string.defect_cancel), null, defectStatus,null);
                    }
                });
                break;
            // Four-button bar: submit the work order ("0"), handover ("1"), return ("back") and
            // save ("2").
            case "消缺中":
                flawTypeContainer.setVisibility(View.GONE);
                flawTypeLine.setVisibility(View.GONE);
                mark.setImageResource(R.drawable.im_hand);
                setVisiableButton(4);
                TextView tvSubmitTicket = (TextView) findViewById(R.id.bt1_4);
                tvSubmitTicket.setText(R.string.defect_ticket_submit);//提交工单
                tvSubmitTicket.setTextColor(colorTongguo);
                tvSubmitTicket.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        handleClick(3, "true", getResources().getString(R.string.defect_ticket_submit), "0", defectStatus,null);
                    }
                });
                TextView tvEliminatingHandover = (TextView) findViewById(R.id.bt1_3);
                tvEliminatingHandover.setText(jiaojie);//交接
                tvEliminatingHandover.setTextColor(colorTongguo);
                tvEliminatingHandover.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        handleClick(3, "true", jiaojie, "1", defectStatus, "true");
                    }
                });
                TextView tvEliminatingBack = (TextView) findViewById(R.id.bt1_1);
                tvEliminatingBack.setText(R.string.defect_return);
                tvEliminatingBack.setTextColor(colorTuihui);
                tvEliminatingBack.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        handleClick(3, "back", getResources().getString(R.string.defect_return), null, defectStatus,null);
                    }
                });
                TextView tvSave = (TextView) findViewById(R.id.bt1_2);
                tvSave.setText(R.string.save);//保存
                tvSave.setTextColor(colorJiaojie);
                tvSave.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The title sent here is a fixed literal string, unlike the other buttons,
                        // which use resource text.
                        handleClick(3, "true", "保存", "2", defectStatus,null);
                    }
                });
                break;
            // Three-button bar: submit for review ("0"), handover ("1") and cancel ("false").
            case "未提交":
                flawTypeContainer.setVisibility(View.GONE);
                flawTypeLine.setVisibility(View.GONE);
                mark.setImageResource(R.drawable.im_commit);
                setVisiableButton(3);
                TextView tvSubmitReview = (TextView) findViewById(R.id.bt3_3);
                tvSubmitReview.setText(tijiaosh);
                tvSubmitReview.setTextColor(colorTongguo);
                tvSubmitReview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        handleClick(1, "true", tijiaosh, "0", defectStatus, null);
                    }
                });
                TextView tvUncommittedHandover = (TextView) findViewById(R.id.bt3_2);
                tvUncommittedHandover.setText(jiaojie);//交接
                tvUncommittedHandover.setTextColor(colorTongguo);
                tvUncommittedHandover.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        handleClick(1, "true", jiaojie, "1", defectStatus, "true");
                    }
                });
                TextView tvUncommittedCancel = (TextView) findViewById(R.id.bt3_1);
                tvUncommittedCancel.setText(R.string.defect_cancel);
                tvUncommittedCancel.setTextColor(colorTuihui);
                tvUncommittedCancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        handleClick(1, "false", getResources().getString(R.string.defect_cancel), null, defectStatus, null);
                    }
                });
                break;
            // The defect type row is visible only in this state and in the default branch. It uses
            // a three-button bar: confirm ("3"), handover ("1") and return ("back").
            case "待确认":
                flawTypeContainer.setVisibility(View.VISIBLE);
                flawTypeLine.setVisibility(View.VISIBLE);
                mark.setImageResource(R.drawable.im_confirm);
                setVisiableButton(3);
                TextView bt33 = (TextView) findViewById(R.id.bt3_3);
                bt33.setText(getResources().getString(R.string.defect_confirm));//确认
                bt33.setTextColor(colorTongguo);
                bt33.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        handleClick(4, "true", getResources().getString(R.string.defect_confirm), "3", defectStatus, null);
                    }
                });
                TextView bt32 = (TextView) findViewById(R.id.bt3_2);
                bt32.setText(jiaojie);//交接
                bt32.setTextColor(colorTongguo);
                bt32.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        handleClick(4, "true", jiaojie, "1", defectStatus, "true");
                    }
                });
                TextView bt31 = (TextView) findViewById(R.id.bt3_1);
                bt31.setText(R.string.defect_return);
                bt31.setTextColor(colorTuihui);
                bt31.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        handleClick(4, "back", getResources().getString(R.string.defect_return), null, defectStatus, null);
                    }
                });
                break;
            // Covers the archived, finished, abandoned and not-started labels, and "" for any
            // unknown code.
            default:
                //其余状态不显示操作按钮
                flawTypeContainer.setVisibility(View.VISIBLE);
                flawTypeLine.setVisibility(View.VISIBLE);
                setVisiableButton(0);
                break;
        }
    }

    /**
     * Hides all three bars first, then shows at most one. Any value other than 1, 3 or 4,
     * including 0, leaves every bar hidden.
     */
    private void setVisiableButton(int buttonNum) {
        llOneButton.setVisibility(View.GONE);
        llThreeButton.setVisibility(View.GONE);
        llFourButton.setVisibility(View.GONE);
        if (buttonNum == 1) {
            llOneButton.setVisibility(View.VISIBLE);
        } else if (buttonNum == 3) {
            llThreeButton.setVisibility(View.VISIBLE);
        } else if (buttonNum == 4) {
            llFourButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Buttons are hidden until the fresh detail reply arrives, so stale actions cannot be used
     * while the state on the server may have changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        setVisiableButton(0);
        requestDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.huadian.wind.R.id.back) {
            finish();
        } else if (id == R.id.iv_show_image) {
            ArrayList<String> list = new ArrayList<>();
            list.add("file://" + mFile.getPath());
            ImageBrowseActivity.startActivity(DefectDetailActivity.this, list, 0);
        } else if (id == com.huadian.wind.R.id.tv_select_item) {
            // The navigation text is set for active states and opens route planning with the
            // device ids. The route text is set for closed or confirming states and opens the map
            // of the collected points.
            String s = titleRightText.getText().toString();
            if(s.equals(getResources().getString(R.string.navigation_tx))){
                Intent intent = new Intent(this, IndependentRouteCalculateNaviActivity.class);
                Bundle bundle=new Bundle();
                bundle.putStringArrayList("deviceList",deviceIdList);
                bundle.putString("defectTaskId",dfid);
                bundle.putString("stationId",LocalData.getInstance().getStationId());
                intent.putExtras(bundle);
                startActivity(intent);
            }else if(s.equals(getResources().getString(R.string.defect_route_tx))){
                Intent intent = new Intent(this, DefectDetailsRouteActivity.class);
                Bundle bundle=new Bundle();
                bundle.putParcelableArrayList("LatLngList",latLngList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * 请求待处理列表
     */
    private void requestWorkFlow() {
        // Asks for page 1 with a page size of 1000, so one call returns up to 1000 flow entries.
        // It depends on dfid, which is why handleDetail calls it only after setting dfid.
        HashMap<String, String> temp = new HashMap<>();
        temp.put("businessKey", dfid);
        temp.put("pageSize", "1000");
        temp.put("currentPage", "1");
        temp.put("sId", LocalData.getInstance().getStationId());
        defectMgr.requestDefectInfo(DefectReqType.DEFECT_WORK_FLOW, mHandler, requestUrl, temp);
    }

    /**
     * 获取附件信息的路径
     */
    private void requestAttachmentPic() {
        // Sends the defect id and station id for an attachment-path query. mHandler only logs a
        // successful reply to it.
        Map<String, String> temp = new HashMap<>();
        temp.put("dfId", dfid);
        temp.put("sId", LocalData.getInstance().getStationId());
        defectMgr.requestDefectInfo(DefectReqType.ATTACHMENT_PATH, mHandler, requestUrl, temp);
    }

    /**
     * Runs on the main thread from mHandler. Nothing is shown unless the return code is OK.
     */
    public void handleFlowList(DefectWorkFlowList list) {
        if (list == null) {
            return;
        }
        //返回码为OK时转换数据
        if (list.getRetCode() == ServerRet.OK) {
            List<DetailListBean> detailLists = new ArrayList<>();
            //转换数据
            if (list.getList() != null && list.getList().size() != 0) {
                for (int i = 0; i < list.getList().size(); i++) {
                    DefectWorkFlowList.WorkFlow workFlow = list.getList().get(i);
                    // The operation time arrives as text. Long.valueOf throws
                    // NumberFormatException if it is not numeric.
                    DetailListBean detailListBean = new DetailListBean(workFlow.getTaskOperator(),
                            Long.valueOf(workFlow.getTaskOperTime()), workFlow.getTaskDesc(), workFlow.getTaskName(),
                            workFlow.getTaskOperation());
                    detailLists.add(detailListBean);
                }
            }
            //设置到适配器显示，没有记录时隐藏分隔线
            adapter = new DetailListAdapter(detailLists, this);
            fullListView.setAdapter(adapter);
            if (detailLists.size() == 0) {
                dealContentLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 请求详情
     */
    private void requestDetail() {
        Map<String, String> temp = new HashMap<>();
        temp.put("dfId", idFromMessageBox);
        temp.put("type", "");
        temp.put("sId", LocalData.getInstance().getStationId());
        defectMgr.requestDefectInfo(DefectReqType.DEFECT_DETAIL, mHandler, requestUrl, temp);
    }

    /**
     * 设置缺陷详情
     *
     * @param detail DefectDetail
     */
    private void handleDetail(DefectDetail detail) {
        if (detail == null) {
            return;
        }
        //负责人
        tvHandler.setText(detail.getAssignee());
        tvFinder.setText(detail.getDfFinder());
        //没有发现时间时显示未知
        if (detail.getDfFindTime() == Long.MIN_VALUE) {
            tvFindTime.setText(R.string.unknown);
        }else {
            tvFindTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(detail.getDfFindTime()));
        }

        tvDesc.setText(detail.getDefectDesc());
        tvLevel.setText(detail.getDefectGradeValue());
        tvDetail.setText(detail.getRemark());
        //缺陷类型
        tvDefectType.setText(detail.getFaultTypeValue());
        //设备生产厂商
        tvDeviceCom.setText(detail.getEquipmentVender());
        //厂家来源
        tvDeviceFrom.setText(detail.getDm_device_select());
        //厂家型号
        tvDeviceType.setText(detail.getEquipmentVersion());
        //消缺内容
        tvDealContent.setText(detail.getDealContent());
        //缺陷编号
        tvDefectId.setText(detail.getDfCode());
        deviceType = detail.getDeviceType();
        //消缺时间
        if (detail.getDealTime() != null) {
            String dealTime = String.valueOf(detail.getDealTime());
            tvHandTime.setText(Utils.getFormatTimeYYMMDDHHmmss(dealTime));
        }
        //消缺结果
        tvHandResult.setText(getHandleResult(detail.getDealResult()));

        //缺陷id赋值
        dfid = detail.getDfId();

        // With a null state, the icon, title action and buttons are left as they were, and the
        // buttons stay hidden from onResume.
        if (detail.getProcInsState() != null) {
            String defectStatusChinese = defectStatusEnToZh(detail.getProcInsState());
            defectStatus = detail.getProcInsState();
            handlerDefectNavigation(defectStatusChinese);
            setImageView(defectStatusChinese, mark);
            // Passes the owner, not the assignee. String.valueOf turns a null owner into the text
            // "null", which matches only a login name of "null".
            initBottomButton(defectStatusChinese, String.valueOf(detail.getOwner()));
            //未提交的状态下允许修改
            if (defectStatusChinese.equals("未提交")) {
                showEditButton(detail.getDfId());
            } else {
                selectItem.setVisibility(View.VISIBLE);
            }
            //未提交，待分配，未启动的状态下没有消缺内容
            if ((defectStatusChinese.equals("未提交") || defectStatusChinese.equals("待分配") || defectStatusChinese.equals("未启动"))) {
                llDealContentContains.setVisibility(View.GONE);
            }

        }
        stringForAttach = detail.getApxName();
        //如果没有附件
        if(TextUtils.isEmpty(stringForAttach)){
            uploadHasPic = false;
        }else{
            llAttachment.setVisibility(View.VISIBLE);
            remarkLine.setVisibility(View.VISIBLE);
            attachName.setText(stringForAttach);
            attachName.setTextColor(Color.parseColor("#27a9ff"));
            // Takes the text after the last dot. A name with no dot gives -1 + 1 = 0, so the whole
            // name is used. For example, "report.PDF" gives "PDF", which matches nothing, so the
            // labelled row stays visible. "scan.Zip" gives "zip", so the row is hidden and the
            // file is downloaded.
            fileType = stringForAttach.substring(stringForAttach.lastIndexOf(".") + 1);
            //图片或压缩包附件直接下载显示
            for (String cStr : picTypes) {
                if (cStr.equals(fileType.toLowerCase())) {
                    llAttachment.setVisibility(View.GONE);
                    requestAttach();
                    break;
                }
            }
        }
        //设备ID集合
        deviceIdList.clear();
        defectObjectContentLayout.removeAllViews();

        List<DefectRelateDev> relateDev = detail.getRelateDev();
        //缺陷任务地点对象
        DefectTaskLocation detailBean = detail.getTaskLocation();
        // With no related devices, the detail itself supplies a single object view and its dId.
        // Otherwise each related device adds one view and one id.
        if (relateDev == null || relateDev.size() == 0) {
            defectObjectContentLayout.addView(new DefectObjectView(this, detail));
            deviceIdList.add(detail.getDId());
        } else {
            for (DefectRelateDev dev : relateDev) {
                deviceIdList.add(dev.getdId());
                defectObjectContentLayout.addView(new DefectObjectView(this, dev));
            }
        }
        //设备缺陷位置集合
        latLngList.clear();
        if (detailBean != null && !TextUtils.isEmpty(detailBean.getBeginPoint())) {
            // beginPoint is read as "latitude,longitude". For example, "30.5,114.3" gives
            // LatLng(30.5, 114.3). Fewer than two parts, or non-numeric text, throws.
            String[] split = detailBean.getBeginPoint().split(",");
            double latitude = Double.valueOf(split[0]);
            double longitude = Double.valueOf(split[1]);
            latLngList.add(new LatLng(latitude,longitude));
        }
        //缺陷任务地点
        if (detailBean != null && detailBean.getLocation() != null && detailBean.getLocation().size() > 0) {
            // Task-location points follow the start point, so the route list keeps the start
            // first.
            for (DefectLocation dev : detailBean.getLocation()) {
               latLngList.add(new LatLng(dev.getLatitude(),dev.getLongitude()));
            }
        }

        requestWorkFlow();
        //创建消缺记录
        createHistory(detail);
    }

    /**
     * Chooses the title-bar action from the Chinese label. An unknown or empty label leaves the
     * current text unchanged.
     */
    private void handlerDefectNavigation(String defectStatusChinese) {
        switch (defectStatusChinese) {
            case "未提交":
            case "待分配":
            case "消缺中":
            case "未启动":
                titleRightText.setText(R.string.navigation_tx);
                break;
            case "已归档":
            case "已终结":
            case "已放弃":
            case "待确认":
                titleRightText.setText(R.string.defect_route_tx);
                break;
            default:
                break;

        }
    }

    /**
     * 设置图像
     *
     * @param defectStatusChinese 缺陷状态（中文或英文）
     * @param mark
     */
    public static void setImageView(String defectStatusChinese, ImageView mark) {
        if (mark == null) {
            return;
        }
        mark.setVisibility(View.VISIBLE);
        switch (defectStatusChinese) {
            case "dutyPerson":
            case "消缺中":
                mark.setImageResource(R.drawable.im_hand);
                break;
            case "dutyMonitorConfirm":
            case "待确认":
                mark.setImageResource(R.drawable.im_confirm);
                break;
            case "isRegistered":
            case "已归档":
                mark.setImageResource(R.drawable.im_guidang);
                break;
            case "finallyGiveUpState":
            case "已放弃":
                mark.setImageResource(R.drawable.im_fangqi);
                break;
            case "finallyState":
            case "已终结":
                mark.setImageResource(R.drawable.im_complete);
                break;
            case "dutyMonitorExamine":
            case "待分配":
                mark.setImageResource(R.drawable.im_dispatch);
                break;
            case "todoSubmit":
            case "未启动":
                mark.setImageResource(R.drawable.im_caogao);
                break;
            case "write":
            case "未提交":
                mark.setImageResource(R.drawable.im_commit);
                break;
            default:
                break;

        }
    }

    /**
     * 显示编辑按钮
     *
     * @param dfid 缺陷id
     */
    private void showEditButton(final String dfid) {
        selectItem.setVisibility(View.VISIBLE);
        selectItem.setText(R.string.edit);
        selectItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DefectDetailActivity.this, NewDefectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCopy", false);
                bundle.putBoolean("isModify", true);
                bundle.putBoolean("ifShowSave", false);
                bundle.putString("dfId", dfid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Maps eight server process codes to Chinese labels. Any other code gives "", which later
     * branches treat as the default case.
     */
    private String defectStatusEnToZh(String procInsCurTaskNameEn) {
        String defectStatus = "";
        switch (procInsCurTaskNameEn) {
            case "dutyPerson":
                defectStatus = "消缺中";
                break;
            case "dutyMonitorConfirm":
                defectStatus = "待确认";
                break;
            case "write":
                defectStatus = "未提交";
                break;
            case "finallyGiveUpState":
                defectStatus = "已放弃";
                break;
            case "isRegistered":
                defectStatus = "已归档";
                break;
            case "todoSubmit":
                defectStatus = "未启动";
                break;
            case "finallyState":
                defectStatus = "已终结";
                break;
            case "dutyMonitorExamine":
                defectStatus = "待分配";
                break;
            default:
                break;
        }
        return defectStatus;
    }

    /**
     * 根据返回结果获取对应的消缺结果    0-未消缺，1-已消缺，2-未处理
     *
     * @param dealResult 字符串
     * @return result 消缺结果
     */
    private String getHandleResult(String dealResult) {
        String result = "";
        if (null == dealResult) {
            return result;
        }

        switch (dealResult) {
            case "0":
                result = getResources().getString(R.string.not_fully_eliminated);
                break;
            case "1":
                result = getResources().getString(R.string.fully_eliminated);
                break;
            case "2":
                result = getResources().getString(R.string.not_processed);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 当前的详情生成一个新的history对象
     *
     * @param detail DefectDetail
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
        List<DefectHistoryList.DefectHistory> data = new ArrayList<>();
        data.add(history);
        infoForCommit = new InfoForCommit();
        infoForCommit.setHistories(data);
    }

    /**
     * 获取附件
     */
    private void requestAttach() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                InputStream is = null;
                OutputStream os = null;
                try {

                    String id = LocalData.getInstance().getStationId();
                    // dfid and the station id are placed in the query string as they are, without
                    // URL encoding.
                    String downloadAttachUrl = "http://" + requestUrl + "/defect/downloadAttachement.do?dfId=" + dfid
                            + "&sId=" + id;
                    Log.d(TAG, "downloadUrl" + downloadAttachUrl);
                    HttpGet httpget = HttpClientProxy.getHttpGet(downloadAttachUrl);
                    HttpResponse response = HttpClientProxy.httpClientBuilder().execute(httpget);
                    // Only the presence of this header is used, as the sign that a file exists.
                    // Its value is not read. The local name is built from the station id, dfid and
                    // the attachment name, so "12", "D7" and "a.jpg" give "12_D7_a.jpg".
                    Header header = response.getFirstHeader("downloadFileName");
                    String fileName = id + "_" + dfid + "_" + stringForAttach;
                    if (header == null) {
                        uploadHasPic = false;
                        if (response.getEntity() != null) {
                            // Drains the body before returning so the connection is released.
                            response.getEntity().consumeContent();
                        }
                        return;
                    }
                    is = response.getEntity().getContent();
                    String cacheFile = null;
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        cacheFile = Environment.getExternalStorageDirectory().getAbsolutePath();
                    }
                    else {
                        cacheFile = getCacheDir().getAbsolutePath();
                    }
                    String path = cacheFile + File.separator + "FusionSolar" + File.separator
                            + "Picture" + File.separator + "Defects";
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, fileName);
                    // The name includes the server-supplied attachment name, so it is resolved
                    // first. A name such as "../x.jpg" would land outside the download folder, so
                    // the file is rejected when its canonical parent is not that folder.
                    if (!dir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                        uploadHasPic = false;
                        return;
                    }
                    os = new FileOutputStream(file);

                    int count;
                    // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[4 * 1024];
                    while ((count = is.read(buffer)) != -1) {
                        os.write(buffer, 0, count);
                    }
                    is.close();
                    os.close();
                    // Only the finished file is posted, and the handler updates the views on the
                    // main thread.
                    Message msg = new Message();
                    msg.what = MESSAGE_GET_ATTACH;
                    msg.obj = file;
                    mHandler.sendMessage(msg);
                } catch (Exception exception) {
                    Log.e(TAG, exception.toString());

                } finally {
                    if (is != null) {
                        try {
                            is.close();
                            os.close();
                        }
                        catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }

            }
        }).start();

    }

    /**
     * from selects the screen's source code (1 to 4), tag goes out as "values", and content
     * becomes the title. The original "mlist" extra takes priority over the rebuilt infoForCommit.
     * The operation and ifJiaojie keys are added only when their arguments are non-null.
     */
    private void handleClick(int from, String tag, String content, String jiaojie, String defectStatus, String ifJiaojie) {
        Intent intent = new Intent(this, DefectCommitActivity.class);
        Bundle b = new Bundle();
        InfoForCommit mlist = (InfoForCommit) getIntent().getSerializableExtra("mlist");
        if (mlist == null) {
            b.putSerializable("mlist", infoForCommit);
        } else {
            b.putSerializable("mlist", mlist);
        }
        b.putString("values", tag);
        b.putInt("defectType", from);
        b.putString("title", content);
        if (mFile != null) {
            b.putString("filePath", mFile.getAbsolutePath());
        }
        b.putBoolean("uploadHasPic", uploadHasPic);
        b.putString("deviceType", deviceType);
        // Copies the current grid paths into an array, because the bundle carries them as a String
        // array.
        String[] filePaths = new String[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            filePaths[i] = paths.get(i);
        }
        b.putStringArray("filePaths", filePaths);
        if (null != jiaojie) {
            b.putString("operation", jiaojie);
        }
        b.putString("defectStatus", defectStatus);
        if (null != ifJiaojie) {
            b.putString("ifJiaojie", ifJiaojie);
        }
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Unregisters the receiver added in onCreate, and releases the static handle only if it still
     * refers to this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mListRefreshReceiver) {
            unregisterReceiver(mListRefreshReceiver);
        }
        if (instance == this) {
            instance = null;
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PatrolPicAdapter adapter = (PatrolPicAdapter) parent.getAdapter();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            ArrayList<String> result = new ArrayList<>();
            for(String e : paths){
                result.add("file://" + e);
            }
            ImageBrowseActivity.startActivity(DefectDetailActivity.this, result, position);
        }
    };

    /**
     * Closes this screen when the defect list is refreshed after an update elsewhere. Any other
     * action is ignored.
     */
    public class DefectsListRefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_DEFECTS_UPDATE")) {
                finish();
            }
        }
    }
}

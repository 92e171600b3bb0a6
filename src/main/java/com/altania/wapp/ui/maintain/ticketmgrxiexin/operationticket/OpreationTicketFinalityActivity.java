/*
 * Shows the final stage of an operation ticket. It loads the ticket from the server into the
 * views, lets the user tick every operation step, pick the start and end times, sign, write a
 * remark and attach one picture, and then saves, submits or hands over the ticket through the same
 * handleOticket endpoint with a different operateType. A new picture goes from the camera or the
 * album through CompressFile and then to uploadFile. An existing server attachment first has its
 * size fetched, then passes through the download dialog and downLoadFile, and mHandler shows the
 * result. The flags mHasPic, mHasAttachment, mAttachmentHasDonwnload and localAttachment, together
 * with mFilePath and mCompressPicPath, decide what a tap on the attachment icon does and which
 * local files deleteSDFile removes.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.ImageFactory;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.ui.common.SelectPicPopupWindow;
import com.altania.wapp.ui.maintain.defects.picker.worker.ImageBrowseActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.Constant;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.base.BaseActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.base.OperationType;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.base.RefreshType;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket.bean.OpreatorTicketBean;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.BaseCallBack;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.BaseTicketBean;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.FileCallBack;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.GsonUtil;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.OkHttpManager;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.utils.TimeFormatUtils;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CheckEditText;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CommomConfirmDialog;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.CustomDatePicker;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.NoScrollListView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.WorkTicketScrollerView;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.ui.PersonChooseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Screen for the last ticket node, built on BaseActivity's hooks. findView wires the views,
 * requestData fetches the ticket, saveData handles the save action, and onClick handles every
 * registered click, including the picture popup's buttons.
 */
public class OpreationTicketFinalityActivity extends BaseActivity
{
    /**
     * 日志
     */
    private static final String TAG = "OpreationTicketFinalityActivity";


    /**
     * 开始结束时间
     */
    private final int START_TIME_STATUS = 1;
    /**
     * Passed to the date picker as the status argument and returned in its handler, so one picker
     * can write to either the start field or the end field.
     */
    private final int END_TIME_STATUS = 2;

    /**
     * Message.what values that downLoadFile posts to mHandler: the error code carries the message
     * text and the success code carries the downloaded File.
     */
    private final static int  DOWNLAOD_FILE_ERROR = 1111;
    private final static int  DOWNLAOD_FILE_SUCCESS = 1112;

    /**
     * 编号
     */
    private TextView tvTaskNumber;

    /**
     * 单位
     */
    private TextView tvCompany;

    /**
     * 任务
     */
    private TextView tvOpreateTask;

    /**
     * 操作方式
     */
    private TextView tvOpreateMode;

    /**
     * 指派收单人
     */
    private TextView tvPerson;

    /**
     * 操作步骤 listview
     */
    private NoScrollListView lvOpreateTask;

    /**
     * 收起展开
     */
    private TextView tvShrink;

    /**
     * 操作任务
     */
    private LinearLayout llTaskDetail;

    /**
     * 监护人
     */
    private TextView tvGuardianPerson;

    /**
     * 发令人
     */
    private TextView tvSsoPerson;

    /**
     * 负责人
     */
    private TextView tvWatchPerson;

    /**
     * 运维点名称
     */
    private  TextView tvStationName;


    /**
     * Progress layout shown in place of ivAddFile while an attachment downloads; mHandler swaps
     * the two back when the download ends.
     */
    private LinearLayout llDownloadProgress;

    /**
     * 签名
     */
    private CheckEditText tvSignName;
    /**
     * Tapping this icon fills tvSignName with the logged-in user's real name from LocalData.
     */
    private ImageView ivSignName;

    /**
     * 创建执行时间
     */
    private TextView tvCreateTime;

    /**
     * 备注
     */
    private CheckEditText etRemark;

    /**
     * 备注字数
     */
    private TextView tvRemarkCount;

    /**
     * 上传图片
     */
    private ImageView ivAddFile;

    /**
     * 图片名
     */
    private TextView tvAttatchName;

    /**
     * 操作开始时间
     */
    private CheckEditText tvStartTime;

    /**
     * 操作结束时间
     */
    private CheckEditText tvEndTime;

    /**
     * 滑动view
     */
    private ScrollView mScrollView;

    /**
     * 操作步骤适配器
     */
    private OpreateTaskCheckAdapter mAdapter;

    /**
     * 选择图片弹窗
     */
    private SelectPicPopupWindow popupWindow;

    /**
     * 操作任务bean
     */
    private OpreatorTicketBean mOperatorTicket = new OpreatorTicketBean();

    /**
     * 当前时间格式
     */
    SimpleDateFormat mSimpleDateFormat;

    /**
     * 选择时间
     */
    private CustomDatePicker mCustomDatePicker;

    /**
     * 指派收单人姓名
     */
    private String mAssignName;

    /**
     * 指派收单站点
     */
    private String mUserregistesite;

    /**
     * 站点id
     */
    private String mStationId;

    /**
     * 站点名字
     */
    private String mStationName;

    /**
     * taskid
     */
    private String mTaskId;

    /**
     * key
     */
    private String mBusinessKey;

    /**
     * 图片路径
     */
    private String mFilePath;

    /**
     * 压缩图片路径
     */
    private String mCompressPicPath;

    /**
     * 文件uri
     */
    private Uri mFileUri;

    /**
     * 上传／下载提示
     */
    private TextView tvUploadHint;

    /**
     * 是否有图片
     */
    private boolean mHasPic = false;

    /**
     * 是否是本地上传的附件
     */
    private boolean localAttachment = false;

    /**
     * 是否有附件
     */
    private boolean mHasAttachment = false;

    /**
     * 是否认为删除了附件
     */
    private boolean mDeleteAttachment = false;

    /**
     * 附件之前已经下载过
     */
    private boolean mAttachmentHasDonwnload = false;

    /**
     * 附件大小
     */
    private long mAttachmenSize = 0;

    /**
     * 当前节点
     */
    private int currentNode = 6;

    /**
     * Request code for the permission check before downloading. It is matched in
     * onRequestPermissionsResult next to PermissionUtils.REQUEST_CODE, which opens the picture
     * popup.
     */
    private static final int PERMISSION_DOWNLOAD_CODE = 10005;

    /**
     * 选择人员请求码
     */
    private static final int  OPREATOR_HAND_OVER_CODE = 1;
    /**
     * When PersonChooseActivity returns with this request code, onActivityResult calls onSubmit;
     * OPREATOR_HAND_OVER_CODE leads to onHandOver instead.
     */
    private static final int  OPREATOR_SUBMIT_CODE = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_xiexin_opreate_finality);
    }

    @Override
    protected void requestData(Bundle savedInstanceState) {
        if (savedInstanceState != null)
        {
            mTaskId = getIntent().getStringExtra("taskId");
            mBusinessKey = getIntent().getStringExtra("businessKey");
            mStationId = getIntent().getStringExtra("sId");
            mStationName = getIntent().getStringExtra("stationName");
        }
        // The query uses mStationId and mBusinessKey as they stand after the block above.
        requestData();
    }


    /**
     * Posts sId and otId to queryOticketView behind a loading indicator. A parsed, non-null bean
     * replaces mOperatorTicket and is rendered. A parse exception is only logged, so the screen
     * keeps its previous content.
     */
    protected void requestData()
    {
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("sId", mStationId);
        map.put("otId", mBusinessKey);
        OkHttpManager.getInstance().ticketPost("appTicket/queryOticketView", map, new BaseCallBack()
        {
            @Override
            protected void onFailure(String retCode, String message)
            {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response)
            {
                dismissLoadingDelay();
                try
                {
                    final OpreatorTicketBean bean = GsonUtil.gsonToBean(response, OpreatorTicketBean.class);
                    // A null bean leaves the previous mOperatorTicket in place, which the save,
                    // submit and hand-over requests keep using.
                    if (bean!= null)
                    {
                        mOperatorTicket = bean;
                        loadUiData(mOperatorTicket);
                    }
                }
                catch (Exception e)
                {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }


    /**
     * Copies the ticket into the views and sets up the attachment state. findView and
     * setWorkTicketScrollView must already have run, because every field written here is assigned
     * there.
     */
    private void loadUiData(final OpreatorTicketBean opreatorTicketBean)
    {
        mScrollView.scrollTo(0, 0);
        tvTaskNumber.setText(handleTextValue(opreatorTicketBean.getOtcode()));
        tvCompany.setText(handleTextValue(opreatorTicketBean.getWtUnit()));
        tvPerson.setText(handleTextValue(opreatorTicketBean.getRecvOrderman()));

        // Null is mapped to the empty string first, because a Java switch on a null String throws
        // NullPointerException. Any value other than 0, 1 or 2 leaves the mode label unchanged.
        switch (handleTextValue(opreatorTicketBean.getOperMode()))
        {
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

        tvOpreateTask.setText(handleTextValue(opreatorTicketBean.getTask()));
        // The remark goes straight into the editable field without handleTextValue, so the user
        // can keep editing what the server returned.
        etRemark.setText(opreatorTicketBean.getRemark());
        tvGuardianPerson.setText(handleTextValue(opreatorTicketBean.getProtectMan()));
        tvWatchPerson.setText(handleTextValue(opreatorTicketBean.getChargeMan()));
        tvSsoPerson.setText(handleTextValue(opreatorTicketBean.getSendOrderman()));

        // The station name comes from the intent fields, not from the ticket bean.
        tvStationName.setText(mStationName);
        tvStartTime.setText(Utils.getFormatTimeYYMMDDHHmm2(opreatorTicketBean.getOperStime()));
        tvEndTime.setText(Utils.getFormatTimeYYMMDDHHmm2(opreatorTicketBean.getOperEtime()));
        tvCreateTime.setText(TimeFormatUtils.creatTimeFormat(opreatorTicketBean.getCreateTime()));
        if (!TextUtils.isEmpty(opreatorTicketBean.getOperator()))
        {
            tvSignName.setText(handleTextValue(opreatorTicketBean.getOperator()));
        }

        // A non-empty server path means an attachment already exists. It marks a picture as
        // present, so long press offers deletion, and sets mDeleteAttachment so a later upload
        // sends isDelete as true. It also starts the size request that the download dialog shows
        // and switches the hint to the download text.
        if (!TextUtils.isEmpty(opreatorTicketBean.getApxPath()))
        {
            mHasAttachment = true;
            mDeleteAttachment = true;
            mHasPic = true;
            ivAddFile.setImageResource(R.drawable.ticket_download_file);
            tvAttatchName.setText(opreatorTicketBean.getApxName());
            requestAttachmentSize();
            showAttachmentHint(true);
        }

        // The step rows reach the adapter only when the list is present. These are the same list
        // objects that checkFillContent inspects and that save and submit serialise.
        if (opreatorTicketBean.getOperTktSSItemsList() != null) {
            mAdapter.setData(opreatorTicketBean.getOperTktSSItemsList());
        }

    }

    /**
     * Turns null or empty text into "" so that setText and the mode switch never receive null.
     */
    private String handleTextValue(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Configures the flow header for this ticket type at currentNode. The header hands back its
     * first-time TextView, and that view becomes tvCreateTime, the field loadUiData fills with the
     * creation time.
     */
    @Override
    protected void setWorkTicketScrollView(WorkTicketScrollerView ticketView) {
        ticketView.setBackgroundColor(getResources().getColor(R.color.common_white));
        ticketView.setTicketDate(Constant.OPREATOR_TICKET, currentNode, new WorkTicketScrollerView.ShowFirstTime() {
            @Override
            public void showFirstTime(TextView v) {
                tvCreateTime = v;
            }
        }, null, Constant.getFlowPathViewWidth(this, 5));
    }

    /**
     * Looks up the layout views, attaches the click listeners that onClick dispatches on, and then
     * runs initView and initDatePicker, which depend on those views.
     */
    @Override
    protected void findView(View contentView)
    {
        tvTaskNumber = (TextView) findViewById(R.id.tv_number_content);
        tvCompany = (TextView) findViewById(R.id.tv_company_content);
        tvOpreateTask = (TextView) findViewById(R.id.tv_opreate_task);
        tvOpreateMode =  (TextView) findViewById(R.id.tv_opreate_mode_content);
        tvPerson = (TextView) findViewById(R.id.tv_person_content);
        tvSignName = (CheckEditText) findViewById(R.id.tv_sign_name);
        ivSignName = (ImageView) findViewById(R.id.iv_sign_name);
        ivSignName.setOnClickListener(this);
        etRemark = (CheckEditText) findViewById(R.id.et_remark_value);
        tvRemarkCount = (TextView) findViewById(R.id.tv_remark_count);
        // The remark field updates this counter view as its text changes.
        etRemark.setCountTextView(tvRemarkCount);
        tvGuardianPerson = (TextView) findViewById(R.id.tv_guardian_person);
        tvWatchPerson = (TextView) findViewById(R.id.tv_watch_person);
        tvSsoPerson = (TextView)findViewById(R.id.tv_sso_person);

        tvStationName = (TextView) findViewById(R.id.tv_station_name_content);
        mScrollView = (ScrollView) findViewById(R.id.scroll);
        llDownloadProgress = (LinearLayout) findViewById(R.id.ll_download_progress);
        lvOpreateTask = (NoScrollListView) findViewById(R.id.lv_opreate_task);
        // The adapter is created empty here and receives the step list later in loadUiData.
        mAdapter = new OpreateTaskCheckAdapter();
        lvOpreateTask.setAdapter(mAdapter);

        tvShrink = (TextView) findViewById(R.id.tv_shrink);
        llTaskDetail = (LinearLayout) findViewById(R.id.ll_task_detail);
        ivAddFile = (ImageView) findViewById(R.id.iv_add_file);
        tvAttatchName = (TextView) findViewById(R.id.tv_attach_name);

        ivAddFile.setOnClickListener(this);

        tvStartTime = (CheckEditText) findViewById(R.id.tv_opreate_start_time);
        tvEndTime =  (CheckEditText) findViewById(R.id.tv_opreate_end_time);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);

        tvUploadHint = (TextView) findViewById(R.id.tv_upload_attachment_hint);

        // Makes the base class's save control visible; it leads to saveData.
        setTvSaveVisible(View.VISIBLE);
        initView();
        initDatePicker();
    }

    /**
     * Sets up the show/hide toggle for the task details, the title, the picture source popup and
     * the long-press delete on the attachment icon.
     */
    private void initView()
    {
        tvShrink.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The toggle alternates the detail block between GONE and VISIBLE and flips the
                // arrow and label to match. Expanding also scrolls back to the top.
                if (llTaskDetail.getVisibility() == View.VISIBLE)
                {
                    llTaskDetail.setVisibility(View.GONE);
                    tvShrink.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_arrow), null);

                    tvShrink.setText("展开");
                }
                else
                {
                    llTaskDetail.setVisibility(View.VISIBLE);
                    tvShrink.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_up_arrow), null);
                    tvShrink.setText("收起");
                    mScrollView.scrollTo(0,0);
                }
            }
        });

        // The title array is zero-based, so with currentNode at 6 this reads index 5.
        setTitleMid(Constant.OPREATOR_TICKET[currentNode-1]);
        popupWindow = new SelectPicPopupWindow(OpreationTicketFinalityActivity.this, OpreationTicketFinalityActivity.this);

        // Long press returns true in every case so it is consumed, but it only offers deletion
        // when a picture is present.
        ivAddFile.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mHasPic) {
                    createDeleteDialog();
                }
                return true;
            }
        });
    }

    /**
     * On confirmation, removes the server attachment if one exists, deletes the local files and
     * resets the attachment state and texts to the empty upload look. Cancel only closes the
     * dialog.
     */
    private void createDeleteDialog() {
        CommomConfirmDialog mConfirmDialog = new CommomConfirmDialog(OpreationTicketFinalityActivity.this, getString(R.string.delete_picture), new CommomConfirmDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    // The server delete request is sent without waiting for its result; the local
                    // state below is cleared immediately.
                    if (mHasAttachment) {
                        onDeleteFile();
                    }
                    ivAddFile.setImageResource(R.drawable.gis_pic);
                    // deleteSDFile runs before mHasAttachment is cleared, because it deletes a
                    // downloaded attachment only while that flag is still true.
                    deleteSDFile();
                    // mFilePath is reset to the base picture directory, not to a file. The next
                    // camera capture or album pick sets it again.
                    mFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "FusionSolar" + File.separator + "Picture";
                    mCompressPicPath = "";
                    mHasPic = false;
                    mHasAttachment = false;
                    tvAttatchName.setText("上传附件");
                    tvUploadHint.setText(getResources().getString(R.string.uploadattach_hint));
                }
                dialog.dismiss();
            }
        });
        mConfirmDialog.show();
    }


    /**
     * Builds the shared date picker. Its handler accepts a chosen time only if it is not later
     * than the device clock and keeps the start time no later than the end time, then writes it to
     * the field named by status.
     */
    private void initDatePicker()
    {
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        mSimpleDateFormat.format(new Date());
        // 初始化自定义日期选择器
        mCustomDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler()
        {
            @Override
            public void handle(String time, int status)
            {
                // Times are compared as milliseconds. For example, a time one minute ahead of the
                // phone clock is rejected with a toast and written to neither field.
                if (Utils.getMillisFromYYMMDDHHmm(time) > System.currentTimeMillis())
                {
                    showShortToast("选择的时间不能大于手机本地时间！");
                    return;
                }
                // handleOpreateTime returns true when the pair would be out of order; its toast
                // has then already been shown.
                if (handleOpreateTime(status, time)){
                    return;
                }
                if (status == START_TIME_STATUS)
                {
                    tvStartTime.setText(time);
                }
                else if (status == END_TIME_STATUS)
                {
                    tvEndTime.setText(time);
                }
            }
        }, "2000-01-01 00:00", null);

        mCustomDatePicker.showSpecificTime(true);
        mCustomDatePicker.setIsLoop(true);

    }

    /**
     * Returns true, and shows a toast, when the new time would put the start after the end. When
     * the other field is empty no check is made, and equal times pass because the comparison is
     * strict. Example: with the end at 09:15, choosing a start of 10:30 on the same day is
     * rejected, while choosing 09:15 is accepted.
     */
    private boolean handleOpreateTime(int status, String time) {
        if (status == START_TIME_STATUS){
            if (!TextUtils.isEmpty(tvEndTime.getText().toString()) &&
                    Utils.getMillisFromYYMMDDHHmm(time) > Utils.getMillisFromYYMMDDHHmm(tvEndTime.getText().toString())){
                showLongToast("操作开始时间需要早于操作结束时间！");
                return true;
            }
        } else if (status == END_TIME_STATUS){
            if (!TextUtils.isEmpty(tvStartTime.getText().toString()) &&
                    Utils.getMillisFromYYMMDDHHmm(tvStartTime.getText().toString()) > Utils.getMillisFromYYMMDDHHmm(time)){
                showLongToast("操作开始时间需要早于操作结束时间！");
                return true;
            }
        }
        return false;
    }

    /**
     * Names the camera target file from the current time plus "_defect.jpg". As a side effect it
     * stores the path in mFilePath, which onActivityResult later hands to CompressFile.
     */
    private File getFile() {
        String name = Utils.getFormatTimeYYMMDDHHmmss2(System.currentTimeMillis()) + "_defect.jpg";
        File dirFile = getDirFile();
        File file = new File(dirFile, name);
        mFilePath = file.getAbsolutePath();
        return file;
    }

    /**
     * Uses external storage when it is mounted, otherwise the app cache directory, and creates the
     * XiexinTicket picture folder under it if the folder is missing.
     */
    private File getDirFile() {
        String filePath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            filePath = getCacheDir().getAbsolutePath();
        }
        String path = filePath + File.separator + "FusionSolar" + File.separator + "Picture" + File.separator + "XiexinTicket";
        Log.i("create file is", path);
        File exitDirFile = new File(path);
        if (!exitDirFile.exists()) {
            exitDirFile.mkdirs();
        }
        return exitDirFile;
    }

    /**
     * Sends the form with operateType SAVE after the same content check used by submit. On
     * success, only the save message and ITEM_UNCHANGED go to delayFinish.
     */
    @Override
    protected void saveData()
    {
        if (!checkFillContent())
        {
            return;
        }
        showLoading(getResources().getString(R.string.wait_save));

        final HashMap<String, String> requestMap = new HashMap();
        requestMap.put("procInsId", mOperatorTicket.getProcInsid());
        requestMap.put("taskId", mTaskId);
        // An empty assignee: saving does not move the ticket to another person.
        requestMap.put("assignee", "");
        requestMap.put("operateType", String.valueOf(OperationType.SAVE.getValue()));
        requestMap.put("operator", tvSignName.getText().toString());
        requestMap.put("remark", etRemark.getText().toString());
        requestMap.put("otid", mBusinessKey);
        // Both times are sent as millisecond strings parsed back from the display text of the
        // fields.
        requestMap.put("operStime", Utils.getMillisFromYYMMDDHHmm(tvStartTime.getText().toString()) + "");
        requestMap.put("operEtime", Utils.getMillisFromYYMMDDHHmm(tvEndTime.getText().toString()) + "");
        requestMap.put("finalTimeServerAotuCreate", "true");
        // The step list is serialised to JSON as it stands in mOperatorTicket, including the check
        // marks set through the adapter.
        requestMap.put("operTktSSItems", GsonUtil.gsonString(mOperatorTicket.getOperTktSSItemsList()));
        OkHttpManager.getInstance().ticketPost("appTicket/handleOticket", requestMap, new BaseCallBack()
        {
            @Override
            protected void onFailure(String retCode, String message)
            {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response)
            {
                dismissLoadingDelay();
                delayFinish(getString(R.string.save_data_ok), RefreshType.ITEM_UNCHANGED.getValue());
            }
        });
    }

    /**
     * Dispatches every click registered on this activity: submit, the attachment icon, the popup's
     * camera and album buttons, sign, hand-over and the two time fields.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_submit:
                if (checkFillContent())
                {
                    onSubmit();
                }
                break;

            case R.id.iv_add_file:
                // A server attachment that has not been downloaded yet is downloaded, and only
                // picture types are offered. Otherwise, with no picture the source popup opens,
                // and with a picture the local file at mFilePath opens in the browser.
                if (mHasAttachment && !mAttachmentHasDonwnload) {
                    // The extension is the text after the last dot and is compared
                    // case-sensitively. "a.JPG" gives "JPG" and matches, "a.Jpg" falls to the
                    // default, and a name without a dot is compared whole.
                    String[] strArray = mOperatorTicket.getApxName().split("\\.");
                    String lastWord = strArray[strArray.length-1];
                    switch (lastWord){
                        case "jpg":
                        case "jpeg":
                        case "png":
                        case "bmp":
                        case "JPG":
                        case "JPEG":
                        case "PNG":
                        case "BMP":
                            // When the permissions are missing, the request is made with
                            // PERMISSION_DOWNLOAD_CODE, and onRequestPermissionsResult opens the
                            // dialog once they are granted.
                            if (PermissionUtils.checkPermissions(this,PERMISSION_DOWNLOAD_CODE,PermissionUtils.cameraPermissions)){
                                createDownLoadDialog();
                            }
                            break;
                        default:
                            showShortToast("暂不支持下载非图片类型的文件");
                            break;
                    }
                } else {
                    if (!mHasPic) {
                        // This overload's request code is handled as PermissionUtils.REQUEST_CODE
                        // in onRequestPermissionsResult, which then shows the popup.
                        if (PermissionUtils.checkPermissions(this, PermissionUtils.cameraPermissions)) {
                            popupWindow.showAtLocation(tvAttatchName, Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    } else {
                        ArrayList<String> listurl = new ArrayList<>();
                        listurl.add("file://" + mFilePath);
                        ImageBrowseActivity.startActivity(this, listurl, 0);
                    }
                }
                break;

            case R.id.bt_pop_camera: { // 拍照
                popupWindow.dismiss();

                Intent intentPhono = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // getFile must run before the capture starts, because it records in mFilePath the
                // path the camera writes to, and the result handler for 5001 reads only that
                // field.
                File file = getFile();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mFileUri = FileProvider.getUriForFile(this, "com.altania.wapp.fileprovider", file);
                } else {
                    mFileUri = Uri.fromFile(file);
                }
                intentPhono.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(intentPhono, 5001);
            }
            break;

            case R.id.bt_pop_album: {
                popupWindow.dismiss();
                // The album result comes back under request code 5002 and is turned into a file
                // path through the MediaStore DATA column.
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 5002);
            }
                break;

            case R.id.iv_sign_name:
                tvSignName.setText(LocalData.getInstance().getUserRealName());
                break;
            case R.id.btn_handover:
                // Opens the person picker; its result arrives in onActivityResult under
                // OPREATOR_HAND_OVER_CODE and leads to onHandOver.
                goPersonActForResult(OPREATOR_HAND_OVER_CODE,mStationId,mOperatorTicket.getProcInsState(),"operateTicket_ss");
                break;
            case R.id.tv_opreate_start_time:
                // The picker opens at the field's current text, within the given lower and upper
                // bounds, and tags the result with START_TIME_STATUS.
                mCustomDatePicker.show(tvStartTime.getText().toString(), START_TIME_STATUS, "2000-01-01 00:00", "2099-12-31 23:59", true);
                break;
            case R.id.tv_opreate_end_time:
                mCustomDatePicker.show(tvEndTime.getText().toString(), END_TIME_STATUS, "2000-01-01 00:00", "2099-12-31 23:59", true);
                break;

            default:
                break;
        }
    }


    /**
     * Builds the same fields as saveData but with operateType COMMIT. Callers run checkFillContent
     * first. On success only delayFinish is called with the completion message.
     */
    private void onSubmit() {
        showLoading(getResources().getString(R.string.wait_endup));
        final HashMap<String, String> requestMap = new HashMap();
        requestMap.put("procInsId", mOperatorTicket.getProcInsid());
        requestMap.put("taskId", mTaskId);
        requestMap.put("assignee", "");
        requestMap.put("operateType", String.valueOf(OperationType.COMMIT.getValue()));
        requestMap.put("operator", tvSignName.getText().toString());
        requestMap.put("remark", etRemark.getText().toString());
        requestMap.put("otid", mBusinessKey);
        requestMap.put("operStime", Utils.getMillisFromYYMMDDHHmm(tvStartTime.getText().toString()) + "");
        requestMap.put("operEtime", Utils.getMillisFromYYMMDDHHmm(tvEndTime.getText().toString()) + "");
        requestMap.put("finalTimeServerAotuCreate", "true");
        requestMap.put("operTktSSItems", GsonUtil.gsonString(mOperatorTicket.getOperTktSSItemsList()));
        OkHttpManager.getInstance().ticketPost("appTicket/handleOticket", requestMap, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                delayFinish(getString(R.string.end_data_ok));
            }
        });
    }

    /**
     * 删除文件
     */
    private void onDeleteFile() {
        // Asks the server to drop the attachment through a SAVE request flagged with delFile. It
        // carries only the remark stored in the bean, not the edited field, and shows no loading
        // indicator.
        final HashMap<String, String> requestMap = new HashMap();
        requestMap.put("procInsId", mOperatorTicket.getProcInsid());
        requestMap.put("taskId", mTaskId);
        requestMap.put("assignee", "");
        requestMap.put("operateType", String.valueOf(OperationType.SAVE.getValue()));
        requestMap.put("remark", mOperatorTicket.getRemark());
        requestMap.put("otid", mBusinessKey);
        requestMap.put("delFile", "1");//删除文件
        OkHttpManager.getInstance().ticketPost("appTicket/handleOticket", requestMap, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                showShortToast("附件图片删除成功");
            }
        });
    }


    /**
     * Hands the ticket to the person chosen in PersonChooseActivity, with operateType HANDOVER and
     * no form fields.
     */
    private void onHandOver()
    {
        showLoading(getString(R.string.wait_handover));
        final HashMap<String, String> requestMap = new HashMap();
        requestMap.put("procInsId", mOperatorTicket.getProcInsid());
        requestMap.put("taskId", mTaskId);
        // The assignee is the name and site joined by a slash, such as "A/B". If the picker
        // returned no extras, both fields stay null and Java string concatenation sends
        // "null/null".
        requestMap.put("assignee", mAssignName + '/' + mUserregistesite);
        requestMap.put("operateType", String.valueOf(OperationType.HANDOVER.getValue()));
        requestMap.put("otid", mBusinessKey);
        OkHttpManager.getInstance().ticketPost("appTicket/handleOticket", requestMap, new BaseCallBack()
        {
            @Override
            protected void onFailure(String retCode, String message)
            {
                dismissLoadingDelay();
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response)
            {
                delayFinish(getString(R.string.handover_data_ok));
            }
        });
    }


    /**
     * Returns true only when every step is marked "√", the remark passes its single-word length
     * check, and the start, end and signature fields are all filled. The first failed condition
     * decides the toast that is shown.
     */
    private boolean checkFillContent()
    {
        if (mOperatorTicket != null && mOperatorTicket.getOperTktSSItemsList() != null)
        {
            for (OpreatorTicketBean.OpreatorStep step: mOperatorTicket.getOperTktSSItemsList())
            {
                // A step whose mark is null throws NullPointerException here rather than counting
                // as unticked.
                if (!step.getOtiMark().equals("√"))
                {
                    showShortToast("请确认操作序号都已勾选");
                    return false;
                }
            }
        }

        // This branch only shows the empty-content toast. Execution continues to the remark check,
        // which can show a second toast, and the final return repeats the same emptiness test to
        // decide the result.
        if (isEmptyData(new CheckEditText[] { tvStartTime, tvEndTime, tvSignName }))
        {
            showShortToast(getString(R.string.ticket_content_empyt));
        }

        if (!etRemark.checkSingleWordLength()) {
            showShortToast(getString(R.string.single_word_length_tip));
            return false;
        }

        return !isEmptyData(new CheckEditText[] { tvStartTime, tvEndTime, tvSignName });
    }


    /**
     * Uploads the compressed copy of the picture. It needs mHasPic and a non-empty
     * mCompressPicPath, which CompressFile sets just before calling this method.
     */
    private void uploadFile() {
        if (mHasPic == false)
            return;

        if (TextUtils.isEmpty(mCompressPicPath)) {
            showShortToast("文件不存在");
            return;
        }
        final HashMap<String, String> requestMap = new HashMap();
        requestMap.put("id", mBusinessKey);
        requestMap.put("ticketType", "1");
        requestMap.put("fileName", System.currentTimeMillis()+".jpg");
        // Sent as "true" or "false". It is true when loadUiData found a server attachment, and it
        // is not reset later in the code shown.
        requestMap.put("isDelete", mDeleteAttachment+"");

        OkHttpManager.getInstance().uploadAttachment(requestMap, mCompressPicPath, mTaskId, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response) {
                showShortToast("附件上传成功");
                // After a successful upload, the attachment counts as present and already local.
                // Taps then open the browser instead of the download dialog, and localAttachment
                // stops deleteSDFile from removing the source picture.
                mHasAttachment = true;
                mAttachmentHasDonwnload = true;
                localAttachment = true;
            }
        });
    }

    /**
     * true selects the download hint text and false the upload hint text.
     */
    private void showAttachmentHint(boolean canDownload) {
        if (canDownload) {
            tvUploadHint.setText(getString(R.string.downloadattach_hint));
        } else {
            tvUploadHint.setText(getString(R.string.uploadattach_hint));
        }
    }


    /**
     * Fetches the server attachment's size so the download dialog can show it. Until this request
     * returns, mAttachmenSize stays 0.
     */
    private void requestAttachmentSize()
    {
        final HashMap<String, String> requestMap = new HashMap();
        requestMap.put("ticketType", "1");
        requestMap.put("id", mBusinessKey);

        OkHttpManager.getInstance().ticketPost("appTicket/getAttachFileSize", requestMap, new BaseCallBack() {
            @Override
            protected void onFailure(String retCode, String message) {
                showShortToast(message);
            }

            @Override
            protected void onSuccess(String response)
            {
                final BaseTicketBean bean = GsonUtil.gsonToBean(response, BaseTicketBean.class);
                if (bean != null) {
                    // The cast expects the data value as a Double, which is how Gson yields a JSON
                    // number in an untyped field; for example 2048.0 becomes 2048. Any other type
                    // throws ClassCastException, and nothing here catches it.
                    mAttachmenSize = ((Double) bean.getData()).longValue();
                }
            }
        });
    }

    /**
     * Downloads the server attachment into the same XiexinTicket folder that getDirFile uses,
     * falling back to the cache directory when external storage is not mounted. Both outcomes are
     * passed to mHandler as messages instead of touching views in the callback.
     */
    private void downLoadFile(){

        String picPath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            picPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            picPath = getCacheDir().getAbsolutePath();
        }
        picPath = picPath + File.separator + "FusionSolar" + File.separator + "Picture" + File.separator + "XiexinTicket";
        File file = new File(picPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The local file is named after the attachment's server name.
        final String filename = mOperatorTicket.getApxName();
        OkHttpManager.getInstance().getFile("appTicket/downloadAttachFile", filename, file, "1", mBusinessKey, new FileCallBack()
        {
            @Override
            protected void onFailure(String retCode, String message)
            {
                Message message1 = new Message();
                message1.obj = message;
                message1.what = DOWNLAOD_FILE_ERROR;
                mHandler.sendMessage(message1);
            }

            @Override
            protected void onSuccess(File fileBean)
            {
                // A non-null file becomes the path that the image browser and deleteSDFile use.
                // The flags are set in both cases, so later taps no longer start a download.
                if (fileBean != null) {
                    mFilePath = fileBean.getAbsolutePath();
                }
                mHasPic = true;
                mAttachmentHasDonwnload = true;
                Message message = new Message();
                message.obj = fileBean;
                message.what = DOWNLAOD_FILE_SUCCESS;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * Created during activity construction on the main thread, so it handles messages on the main
     * looper and can update views for the download callback.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On success, Picasso loads the file into the icon with a fallback drawable, and after
            // 200 ms the progress layout is hidden and the icon shown again.
            if (msg.what == DOWNLAOD_FILE_SUCCESS){
                final File target = (File)msg.obj;
                Picasso.with(OpreationTicketFinalityActivity.this).load(target)
                    .error(R.drawable.wuzizhi).into(ivAddFile);

                llDownloadProgress.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ivAddFile.setVisibility(View.VISIBLE);
                        llDownloadProgress.setVisibility(View.GONE);
                    }
                },200);
            } else if (msg.what == DOWNLAOD_FILE_ERROR){
                // On error, the message text is shown and the icon comes back right away.
                String errorMsg = (String)msg.obj;
                OpreationTicketFinalityActivity.this.showShortToast(errorMsg);
                llDownloadProgress.setVisibility(View.GONE);
                ivAddFile.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Handles three results: an album pick under 5002, a camera capture under 5001, and a person
     * choice identified by PersonChooseActivity's result code, whose request code then selects
     * hand-over or submit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked URI is resolved to a file path through the DATA column. Any exception in the
        // lookup is logged, and in that case the compression never starts.
        if (requestCode == 5002 && resultCode == RESULT_OK && data != null) {
            try {
                Uri selectedImage = data.getData();
                String filePathColumns[] = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                if (c != null) {
                    try {
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        mFilePath = c.getString(columnIndex);
                        // The compression starts before mHasPic is set, but its onPostExecute runs
                        // later on the main thread, so it still sees mHasPic as true when it calls
                        // uploadFile.
                        new CompressFile().execute(new Object[]{});
                        showShortToast(getString(R.string.wait_for_images_compressed));
                        mHasPic = true;
                    } finally {
                        c.close();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        } else if (requestCode == 5001 && resultCode == RESULT_OK) {
            // The camera wrote to the file that getFile recorded in mFilePath, so no data Intent
            // is needed here.
            new CompressFile().execute(new Object[]{});
            showShortToast(getString(R.string.wait_for_images_compressed));
            mHasPic = true;
        } else if (resultCode == PersonChooseActivity.RESULT_CODE){
            // Missing extras leave the previous name and site in place; the request is still sent.
            if (data != null) {
                mAssignName = data.getStringExtra("person");
                mUserregistesite = data.getStringExtra("userregistesite");
            }
            if (requestCode == OPREATOR_HAND_OVER_CODE) {
                onHandOver();
            }else if (requestCode == OPREATOR_SUBMIT_CODE){
                onSubmit();
            }
        }
    }

    /**
     * Decodes the picture at mFilePath on a background thread, turns it upright, scales it and
     * saves a compressed copy whose path goes to mCompressPicPath. On the main thread the original
     * file is then shown and the copy is uploaded.
     */
    private class CompressFile extends AsyncTask<Object, Object, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            File file = new File(mFilePath);
            Bitmap mbitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            int degrees = com.altania.wapp.platform.util.Utils.getPictureDegree(file.getAbsolutePath());
            // A picture that cannot be decoded yields false, and onPostExecute clears mHasPic and
            // reports that the file does not exist.
            if (mbitmap == null){
                return false;
            }
            // The rotation from the file's orientation data is applied first, so the saved copy is
            // upright.
            if (degrees != 0) {
                mbitmap = com.altania.wapp.platform.util.Utils.rotaingPic(degrees, mbitmap);
            }
            // The bitmap is passed to ImageFactory.ratio with 720 and 1080 before saving.
            Bitmap bitmapmid = ImageFactory.ratio(mbitmap, 720, 1080);
            String textdir = File.separator + "XiexinTicket";
            // The copy is named from the current time plus "_xiexinticket_compress.jpg" and saved
            // in the XiexinTicket subfolder.
            mCompressPicPath = com.altania.wapp.ui.common.Utils.saveFile(bitmapmid, com.altania.wapp.platform.util.Utils.getFormatTimeYYMMDDHHmmss3(System.currentTimeMillis()) + "_xiexinticket_compress.jpg", textdir);
            return true;
        }


        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (!aBoolean) {
                mHasPic = false;
                showShortToast("文件不存在");
                return;
            }
            com.altania.wapp.platform.util.Utils.getImageThumbnail(mFilePath, 120, 120);
            // The icon shows the original file, while the upload below sends the compressed copy.
            Picasso.with(OpreationTicketFinalityActivity.this).load("file://" + mFilePath)
            .error(R.drawable.wuzizhi).into(ivAddFile);
            showShortToast(getString(R.string.image_compression_succeeded));
            uploadFile();
        }
    }

    /**
     * Local files are cleaned up when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteSDFile();
    }

    /**
     * Deletes the compressed copy whenever one exists. The file at mFilePath is deleted only when
     * it is a server attachment that was not uploaded from this device, so a user's own camera or
     * album picture is not removed.
     */
    private void deleteSDFile(){
        if (!TextUtils.isEmpty(mCompressPicPath))
            com.altania.wapp.ui.common.Utils.deleteFile(mCompressPicPath);// 删除压缩文件
        if (mHasAttachment && !localAttachment && !TextUtils.isEmpty(mFilePath)) {
            com.altania.wapp.ui.common.Utils.deleteFile(mFilePath); // 删除下载的附件
        }
    }

    /**
     * Shows the attachment size with cancel and download buttons. Download hides the icon behind
     * the progress layout and starts downLoadFile.
     */
    private void createDownLoadDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = View.inflate(this, R.layout.item_ticket_download_dialog, null);
        TextView tvTitle = (TextView) view.findViewById(com.huadian.wind.R.id.tv_title);
        TextView tvSize = (TextView) view.findViewById(R.id.tv_file_size);
        TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tvDowload = (TextView) view.findViewById(R.id.tv_download);
        // The size may still show 0 if requestAttachmentSize has not returned yet.
        tvSize.setText(Constant.formatFileSize(mAttachmenSize));
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        tvCancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });

        tvDowload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                llDownloadProgress.setVisibility(View.VISIBLE);
                ivAddFile.setVisibility(View.GONE);
                downLoadFile();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtils.REQUEST_CODE || requestCode == PERMISSION_DOWNLOAD_CODE) {
            // Both the granted results and a fresh check of the camera permissions must pass.
            // Otherwise the missing-permission dialog is shown and no action is taken.
            if (PermissionUtils.verifyPermissions(grantResults) && PermissionUtils.verifyPermissions(this, PermissionUtils.cameraPermissions)) {
                if (requestCode == PermissionUtils.REQUEST_CODE) {
                    popupWindow.showAtLocation(tvAttatchName, Gravity.CENTER_HORIZONTAL, 0, 0);
                } else if (requestCode == PERMISSION_DOWNLOAD_CODE){
                    createDownLoadDialog();
                }
            } else {
                PermissionUtils.showMissingPermissionDialog(this);
            }
        }
    }

}

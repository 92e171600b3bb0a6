/*
 * Runs the screen on which a defect record is created, copied or edited, then saved, filed or
 * submitted to the server. onCreate picks a mode from the intent extras into userType. In the
 * non-new modes it loads the stored record into the form through getDefectDraft and setDraft.
 * Every server call goes through the DefectMgrImpl singleton with the shared mHandler, and each
 * reply comes back later as a Message to one of the MessageListener fields registered in
 * initListener; these fill pickers, open child screens or close the screen. Pictures are taken or
 * picked, compressed by CompressFile into the paths list, and uploaded once a save reply gives a
 * dfId, zipped first when there are several.
 */
package com.altania.wapp.ui.maintain.defects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.defect.DefectDetail;
import com.altania.wapp.business.defect.DefectReason;
import com.altania.wapp.business.defect.DefectReqType;
import com.altania.wapp.business.defect.DeviceModel;
import com.altania.wapp.business.defect.DeviceTypeList;
import com.altania.wapp.business.defect.SaveNewDefectRet;
import com.altania.wapp.business.defect.UploadAttachmentRet;
import com.altania.wapp.business.defect.UserList;
import com.altania.wapp.business.defect.bean.DefectCommitResult;
import com.altania.wapp.business.defect.bean.DefectLevel;
import com.altania.wapp.business.defect.bean.PickerBean;
import com.altania.wapp.business.defect.manager.DefectMgrImpl;
import com.altania.wapp.business.ticketmgr.bean.PlantWorker;
import com.altania.wapp.platform.http.NetRequest;
import com.altania.wapp.platform.language.LocaleZh;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.ImageFactory;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.ZipCompressing;
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.ui.common.MessageHandler;
import com.altania.wapp.ui.common.MessageListener;
import com.altania.wapp.ui.common.SelectPicPopupWindow;
import com.altania.wapp.ui.maintain.defects.picker.device.DevicePickerActivity;
import com.altania.wapp.ui.maintain.defects.picker.worker.ImageBrowseActivity;
import com.altania.wapp.ui.maintain.defects.picker.worker.WorkerPickerActivity;
import com.altania.wapp.ui.maintain.patrol.PatrolPicAdapter;
import com.altania.wapp.ui.maintain.patrol.PicViewPagerAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides the click handlers, it takes DatePickerForDefects's date and time callbacks, so a picked
 * find time comes back through onDateListener or onTimeListener; initView wires timePickerDialog
 * to both.
 */
public class NewDefectActivity extends Activity implements View.OnClickListener,
    View.OnLongClickListener, DatePickerForDefects.OnDateFinish,
        DatePickerForDefects.OntimeFinish {
    /**
     * onCreate stores one of these four mode values in userType: NEW_DEFECT when the intent has no
     * dfId, otherwise COPY_DEFECT, MODIFY_DEFECT or CHANGE_DEFECT. The mode decides which buttons
     * show, whether the stored attachment is loaded, and which request submitDefect sends.
     */
    public static final int NEW_DEFECT = 1;

    public static final int CHANGE_DEFECT = 2;

    public static final int COPY_DEFECT = 3;

    public static final int MODIFY_DEFECT = 4;

    /**
     * submitType values. submitRetListener and submitDefect compare against FILING and
     * SAVING.
     */
    public static final int FILING = 6001;
    public static final int SAVING = 6002;
    public static final int SUBMIT = 6003;

    private static final int MESSAGE_HAVE_ATTACH = 5006;
    /**
     * fileDownListener treats a Message with this what as a downloaded attachment; with any other
     * what it still handles the Message when its obj is a File.
     */
    private static final int MESSAGE_GET_ATTACH = 5007;
    private static final String TAG = "NewFlawActivity";
    private RelativeLayout rlDeviceType;
    private RelativeLayout rlFlawLevel;
    private RelativeLayout rlFlawType;
    private RelativeLayout rlFlawFinder;
    private RelativeLayout rlFlawTime;
    private EditText etDeviceBelong;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the finder picker
     * uses the literal 2801 instead of a constant.
     */
    public static final int TAKE_PHOTO = 5001;
    public static final int CHOOSE_PHOTO = 5002;
    public static final int PICK_DEVICE = 5003;
    public static final int COMMIT = 5004;

    private TextView tvFlawType;
    private TextView tvDeviceType;
    private TextView tvFlawLevel;
    private TextView etFlawFinder;
    private TextView tvTitle;
    private TextView tvFlawTime;
    private ImageView ivFindDeviceBelong;
    private EditText etDeviceModel;
    private EditText etDeviceFrom;
    private EditText etFlawDescription;
    private EditText etFlawRemarks;

    private PickerDialog devTypePickDialog;
    private PickerDialog defLevelPickerDialog;
    private PickerDialog defTypePickerDialog;
    private DatePickerForDefects timePickerDialog;
    private SelectPicPopupWindow popupWindow;

    private ImageView mBack;
    private GridView gvPic;
    private PatrolPicAdapter picAdapter;
    private ImageView mImageView;
    private TextView tvAttachName;
    private Bitmap mBitmap;
    private RelativeLayout llContainer;
    /**
     * Camera output target: a FileProvider content URI from Android N on, a plain file URI before
     * that. It points at the file getFile made, whose path is also in mFilePath.
     */
    private Uri mFileUri;

    private String stationId;
    private String mDeviceId;
    private String mDeviceFrom;
    private String mDeviceModel;
    private String mDeviceBelong;
    private String chooseName;
    private String mDefectLevelId;
    private String mDeviceTypeId;
    private String mDefectTypeId;
    private String mFlawDescription;
    private String mFlawRemarks;
    /**
     * Path of the most recent compressed JPEG. CompressFile and the image load in
     * showAttachmentPic set it, the commit screen's result replaces it with its compressPicPath
     * extra, and upLoadAttachments sends it when paths is empty.
     */
    private String mCompressPath;
    /**
     * Holds several things over the screen's life: the base picture folder at start and after a
     * preview is removed, the camera target file, the album picture, the downloaded attachment, or
     * the commit screen's path. CompressFile reads its source from here when it runs, so it must
     * be set before each execute. The commit result compares its path with the base folder string
     * to mean no picture.
     */
    private String mFilePath;
    /** 区分提交和保存*/
    private int submitType;

    /**
     * 是否是复制缺陷
     */
    private boolean isCopy = false;
    private boolean isModify = false;
    /**
     * Relative folder name handed to saveFile for compressed and reloaded pictures; requestAttach
     * and getFile build their own absolute folders.
     */
    private String dir;

    private String loginType;
    /**
     * Lists from the picker replies, null until the matching list has been loaded once.
     * submitDefect and showDefTypePicker map the displayed label back to an id with them through
     * getIdByName; while a list is null, the id stored from the draft or the device model is kept.
     */
    private List<PickerBean> deviceTypeList;
    private List<PickerBean> defLevelList;
    private List<PickerBean> defTypeList;

    /**
     * Cleared and refilled on each successful worker reply, then passed as a Serializable extra to
     * the worker picker.
     */
    private List<PlantWorker> workerList = new ArrayList<>();
    private DefectMgrImpl defectMgr = null;
    /**
     * Set from the finder picker result and sent back to the picker on its next open; the commit
     * result's own mUserregistesite extra is used as assignType instead.
     */
    private String mUserregistesite;
    private Button btFiling;
    private Button btSaving;
    private Button btSubmit;
    /**
     * Id of the defect being edited or copied, read from the intent. The save and update replies
     * replace it with the server's id, which the attachment upload and download then use.
     */
    private String dfId;
    private String mUrl;
    /**
     * True while the single preview picture under flaw_pic is set. A tap then browses that picture
     * instead of opening the camera/album popup, and while it is true submitDefect does not send
     * delFile.
     */
    private boolean mHasPic = false;
    private PicViewPagerAdapter mAdapter = new PicViewPagerAdapter();
    /**
     * Full-size decodes of the preview picture, cleared before each new one. Only its size is
     * read, by the delFile test in submitDefect.
     */
    private List<Bitmap> mBitmaps = new ArrayList<>();
    private ViewPager mPicViewPager;
    private String mFileType;
    private String mFileName;

    /**
     * Set true by each delete dialog (grid picture, preview, attachment name) and back to false
     * once a new picture is compressed; submitDefect reads it for delFile.
     */
    private boolean deleteAttach = false;
    // 判断附件是否改变，从而是否上传缺陷图片
    private boolean attachChange = false;
    /**
     * Passed with every request to DefectMgrImpl and NetRequest; replies come back through it to
     * the listeners added in initListener, so a listener not added there never sees its reply.
     */
    private MessageHandler mHandler = new MessageHandler();
    private String displayTime;
    /**
     * Process instance id from the draft. updateListener uses it to choose the follow-up after an
     * auto-submit update: empty starts a process for the record, otherwise the existing process is
     * committed.
     */
    private String mProcInsId;
    /** 判断是否直接走提交流程 */
    private Boolean ifAutoSubmit = false;
    /** 判断缺陷状态 */
    private String defectStatus = "";
    /**
     * Request map and task map kept by submitDefect when it sends an update with a task message.
     * updateListener reuses both for the auto-submit follow-up, so that step depends on an earlier
     * submitDefect call from the commit result.
     */
    private Map<String, String> mParams;
    private Map<String, String> mTaskMessage;
    /**
     * Extensions, in lower case, that count as pictures. In setDraft an attachment whose extension
     * is listed is downloaded and shown; any other keeps only its name visible. A zip is listed
     * too, and fileDownListener unpacks it into the grid.
     */
    private String[] picTypes = new String[] {"bmp", "jpg", "jpeg", "png", "gif","zip"};
    /**
     * Find time in epoch milliseconds. It defaults to now, is replaced by the draft or by the
     * picker, and is sent formatted as dfFindTime.
     */
    private long dfTime = System.currentTimeMillis();
    /**
     * Order in this list is the grid order. The grid caps it at 15 entries, and more than one
     * entry makes upLoadAttachments zip them. Code that changes it calls
     * picAdapter.notifyDataSetChanged afterwards.
     */
    private ArrayList<String> paths = new ArrayList<>(); // 图片地址集合



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A language config ending in ja selects a separate layout; the add-device button listener
        // is set only on the default layout.
        if (Utils.getConfigLanguge(this).endsWith("ja")){
            setContentView(R.layout.activity_new_flaw_ja);
        } else {
            setContentView(R.layout.activity_new_flaw);
            findViewById(R.id.add_device_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(NewDefectActivity.this, SelectDefectDeviceActivity.class));
                }
            });
        }
        mIntent = getIntent();
        dfId = mIntent.getStringExtra("dfId");
        isCopy = mIntent.getBooleanExtra("isCopy", false);
        isModify = mIntent.getBooleanExtra("isModify",false);
        // A dfId means an existing record. isCopy is tested before isModify, so both true gives
        // COPY_DEFECT, and neither gives CHANGE_DEFECT.
        if (dfId != null) {
            if (isCopy) {
                userType = COPY_DEFECT;
            } else if (isModify) {
                userType = MODIFY_DEFECT;
            } else {
                userType = CHANGE_DEFECT;
            }
        } else {
            userType = NEW_DEFECT;
        }
        // userType must be set before initView, which hides the filing button for the change and
        // modify modes.
        initView();
        // Listeners are registered before getDefectDraft below sends its request, so draftListener
        // is in place for the reply.
        initListener();
        // Base address for every request and for attachment URLs, built from a stored server
        // address.
        mUrl = "http://" + LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key");
        mFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "FusionSolar" + File.separator + "Picture";
        dir = File.separator + "Defects" + File.separator + "Compress";
        defectMgr = DefectMgrImpl.getInstance();
        // stationId has to be read before getDefectDraft, which sends it as sId; setDraft may
        // later replace it with the record's own station.
        stationId = LocalData.getInstance().getStationId();
        loginType = LocalData.getInstance().getLoginType();
        // The stored login type NO_SSO is mapped to LOCAL.
        if (loginType.equals("NO_SSO")) {
            loginType = "LOCAL";
        }
        // On a fresh layout the time field is empty, so it shows the current time and dfTime is
        // reset to now; a loaded draft may replace both later in setDraft.
        if (TextUtils.isEmpty(tvFlawTime.getText().toString())) {
            displayTime = Utils.getFormatTimeYYMMDDHHmmss2(System.currentTimeMillis());
            tvFlawTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(System.currentTimeMillis()));
            dfTime = System.currentTimeMillis();
        }
        // Only the new mode skips the draft load. Copy, change and modify all fetch the record by
        // dfId; the title tells a copy apart from the rest.
        if (userType == NEW_DEFECT) {
            tvTitle.setText(R.string.create_defect_list);
        } else {
            getDefectDraft(dfId);
            if (isCopy) {
                tvTitle.setText(R.string.copy);
            } else {
                tvTitle.setText(R.string.modify_defect_list);
            }
        }
    }

    /**
     * 初始化图片列表
     */
    private void initImageList() {
        // The grid adapter is given the paths list with its editable flag set; the code calls
        // notifyDataSetChanged after every change to paths.
        picAdapter = new PatrolPicAdapter(this, paths, true);
        gvPic = (GridView) findViewById(com.huadian.wind.R.id.gv_pic);
        gvPic.setAdapter(picAdapter);
        // A tap adds or browses pictures, a long press deletes one.
        gvPic.setOnItemClickListener(itemClick);
        gvPic.setOnItemLongClickListener(itemLongClick);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        mBack.setOnClickListener(this);
        tvDeviceType = (TextView) findViewById(R.id.tv_flaw_device_type);
        rlDeviceType = (RelativeLayout) findViewById(R.id.rl_device_type);
        rlDeviceType.setOnClickListener(this);
        // Each picker dialog is built once here with its title and label view; the matching list
        // listener fills it with setData and shows it after each list reply.
        devTypePickDialog = new PickerDialog(this, getResources().getString(R.string.select_device_type),tvDeviceType);
        devTypePickDialog.setCanceledOnTouchOutside(true);
        etDeviceBelong = (EditText) findViewById(R.id.et_device_belong);
        ivFindDeviceBelong = (ImageView) findViewById(R.id.iv_find_device_belong);
        ivFindDeviceBelong.setOnClickListener(this);
        etDeviceModel = (EditText) findViewById(R.id.et_device_model);
        etDeviceFrom = (EditText) findViewById(R.id.et_device_from);
        rlFlawLevel = (RelativeLayout) findViewById(R.id.rl_flaw_level);
        rlFlawLevel.setOnClickListener(this);
        tvFlawLevel = (TextView) findViewById(R.id.tv_flaw_level);
        defLevelPickerDialog = new PickerDialog(this, getResources().getString(R.string.select_defect_level), tvFlawLevel);
        defLevelPickerDialog.setCanceledOnTouchOutside(true);
        rlFlawType = (RelativeLayout) findViewById(R.id.rl_flaw_type);
        rlFlawType.setOnClickListener(this);
        tvFlawType = (TextView) findViewById(R.id.tv_flaw_type);
        defTypePickerDialog = new PickerDialog(this, getResources().getString(R.string.select_fault_type), tvFlawType);
        defTypePickerDialog.setCanceledOnTouchOutside(true);
        rlFlawFinder = (RelativeLayout) findViewById(R.id.rl_flaw_finder);
        rlFlawFinder.setOnClickListener(this);
        etFlawFinder = (TextView) findViewById(R.id.tv_flaw_finder);
        rlFlawTime = (RelativeLayout) findViewById(R.id.rl_flaw_time);
        rlFlawTime.setOnClickListener(this);
        tvFlawTime = (TextView) findViewById(R.id.tv_flaw_time);
        tvFlawTime.setOnClickListener(this);
        // This activity is passed as the date callback here and set as the time callback next, so
        // both end in the same future-time check.
        timePickerDialog = new DatePickerForDefects(this,this,true);
        timePickerDialog.setmOnTimeFinish(this);
        etFlawDescription = (EditText) findViewById(R.id.et_flaw_description);
        etFlawDescription.addTextChangedListener(descriptionWatcher);
        descTextNums = (TextView) findViewById(R.id.number_of_description_text);
        etFlawRemarks = (EditText) findViewById(R.id.et_flaw_remarks);
        etFlawRemarks.addTextChangedListener(remarkWatcher);
        remarkTextNums = (TextView) findViewById(R.id.number_of_remark_text);
        mImageView = (ImageView) findViewById(R.id.flaw_pic);
        mImageView.setOnClickListener(this);
        mImageView.setOnLongClickListener(this);
        mImageView.setImageResource(R.drawable.gis_pic);
        tvAttachName = (TextView) findViewById(R.id.tv_attach_name);
        tvAttachName.setOnLongClickListener(this);
        tvAttachName.setOnClickListener(this);
        btFiling = (Button) findViewById(R.id.bt_filing);
        btFiling.setOnClickListener(this);
        btSaving = (Button) findViewById(R.id.bt_saving);
        btSaving.setOnClickListener(this);
        btSubmit = (Button) findViewById(R.id.bt_submiting);
        btSubmit.setOnClickListener(this);
        // Filing is offered only when creating or copying.
        if (userType == CHANGE_DEFECT || userType == MODIFY_DEFECT) {
            btFiling.setVisibility(View.GONE);
        }
        // Callers can hide the save button with ifShowSave false; it shows by default.
        boolean ifShowSave = getIntent().getBooleanExtra("ifShowSave",true);
        if (!ifShowSave){
            btSaving.setVisibility(View.GONE);
        }
        popupWindow = new SelectPicPopupWindow(this,this);
        llContainer = (RelativeLayout) findViewById(R.id.ll_container);
        initImageList();
        // Emptying the unzip folder at start keeps pictures from an earlier downloaded archive out
        // of getUpZipFiles' result for this record.
        Utils.deleteDirectory(getUpDirZipPath());
    }


    /**
     * Each listener is built with its own numeric id; these twelve are all the reply listeners
     * this screen reacts to.
     */
    private void initListener() {
        mHandler.addMessageListener(workersListener);
        mHandler.addMessageListener(deviceModelListener);
        mHandler.addMessageListener(devTypeListLisenter);
        mHandler.addMessageListener(defLevelListener);
        mHandler.addMessageListener(defTypeListener);
        mHandler.addMessageListener(draftListener);
        mHandler.addMessageListener(submitRetListener);
        mHandler.addMessageListener(attachmentUpLoadListener);
        mHandler.addMessageListener(updateListener);
        mHandler.addMessageListener(commitListener);
        mHandler.addMessageListener(startWorkListener);
        mHandler.addMessageListener(fileDownListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        // Closing the keyboard and moving focus to the read-only time field keeps a text field
        // from taking focus and reopening the keyboard when the screen comes back.
        hideKeyboard();
        tvFlawTime.setFocusable(true);
        tvFlawTime.setFocusableInTouchMode(true);
        tvFlawTime.requestFocus();
    }

    /**
     * Hides the soft keyboard for this window when the input service is available.
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) this
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
    }

    /**
     * The DefectDetail reply goes to draftListener, which fills the form only on an OK code. When
     * the call returns false, only a toast follows.
     */
    private void getDefectDraft(String dfId) {
        Map<String, String> param = new HashMap<>();
        param.put("dfId", dfId);
        param.put("sId", stationId);
        boolean result = defectMgr.requestDefectInfo(DefectReqType.DEFECT_DETAIL, mHandler, mUrl, param);
        if (!result) {
            Toast.makeText(this, getResources().getString(R.string.loading_drafts_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each id/label pair is copied only when both halves are non-empty, so the shown label and its
     * id stay in step. The device type id comes from getDefectType and the fault type id from
     * getFaultType.
     */
    private void setDraft(DefectDetail retMsg){
        defectStatus = retMsg.getProcInsState();
        if (!TextUtils.isEmpty(retMsg.getDId()) && !TextUtils.isEmpty(retMsg.getDm_device_select())) {
            etDeviceBelong.setText(retMsg.getDm_device_select());
            mDeviceId = retMsg.getDId();
        }
        if (!TextUtils.isEmpty(retMsg.getDefectGrade()) && !TextUtils.isEmpty(retMsg.getDefectGradeValue())){
            mDefectLevelId = retMsg.getDefectGrade();
            tvFlawLevel.setText(retMsg.getDefectGradeValue());
        }
        if (!TextUtils.isEmpty(retMsg.getDeviceType()) && !TextUtils.isEmpty(retMsg.getDefectType())) {
            mDeviceTypeId = retMsg.getDefectType();
            tvDeviceType.setText(retMsg.getDeviceType());
        }
        if (!TextUtils.isEmpty(retMsg.getFaultType()) && !TextUtils.isEmpty(retMsg.getFaultTypeValue())){
            mDefectTypeId = retMsg.getFaultType();
            tvFlawType.setText(retMsg.getFaultTypeValue());
        }
        // Long.MIN_VALUE in the draft means no find time, so the current time set in onCreate
        // stays.
        if (Long.MIN_VALUE != retMsg.getDfFindTime()) {
            tvFlawTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(retMsg.getDfFindTime()));
            dfTime = retMsg.getDfFindTime();
        }
        etDeviceModel.setText(retMsg.getEquipmentVersion());
        etDeviceFrom.setText(retMsg.getEquipmentVender());
        etFlawFinder.setText(retMsg.getDfFinder());
        // The record's station replaces the logged-in one, so later requests for this record send
        // its sId.
        stationId = retMsg.getSId();
        etFlawDescription.setText(retMsg.getDefectDesc().trim());
        if (!TextUtils.isEmpty(retMsg.getRemark())){
            etFlawRemarks.setText(retMsg.getRemark().trim());
        }
        mProcInsId = retMsg.getProcInsId();
        // Only change and modify carry the stored attachment over; a copy starts without it. The
        // extension is whatever follows the last dot: site.JPG gives JPG, lowercased to jpg, which
        // is listed, so the picture is downloaded through requestAttach. A name without a dot
        // yields the whole name, which matches only if the name itself is a listed extension.
        if ((userType == CHANGE_DEFECT || userType == MODIFY_DEFECT)
                && !TextUtils.isEmpty(mFileName = retMsg.getApxName())){
            tvAttachName.setText(mFileName);
            tvAttachName.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
            mFileType = mFileName.substring(mFileName.lastIndexOf(".") + 1);
            for (String type : picTypes) {
                if (type.equals(mFileType.toLowerCase())) {
                    tvAttachName.setVisibility(View.GONE);
                    mImageView.setVisibility(View.VISIBLE);
                    requestAttach();
                    break;
                }
            }
        }
    }
    /**
     * *监听图片队列数据返回*
     */
    private MessageListener fileDownListener = new MessageListener(1521) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.what == MESSAGE_GET_ATTACH) {
                File file = (File) msg.obj;
                mFilePath = file.getPath();
                if (file.getName().toLowerCase().endsWith(".zip")){
                    paths.clear();
                    String desPath = getUpDirZipPath();
                    // Unpacks into the folder emptied at start; getUpZipFiles then walks down to
                    // the first folder holding files and lists it. A null result leaves the grid
                    // empty.
                    ZipCompressing.upZipFile(file, desPath, true);
                    File[] files = getUpZipFiles(desPath);
                    if (null != files) {
                        for (File f : files) {
                            paths.add(f.getAbsolutePath());
                        }
                    }
                    picAdapter.notifyDataSetChanged();
                } else {
                    paths.add(mFilePath);
                    picAdapter.notifyDataSetChanged();
                }
            } else {
                if (msg.obj != null && msg.obj instanceof File) {
                    File file = (File) msg.obj;
                    mFilePath = file.getPath();
                    if (file.getName().toLowerCase().endsWith(".zip")){
                        paths.clear();
                        String desPath = getUpDirZipPath();
                        ZipCompressing.upZipFile(file, desPath, true);
                        File[] files = getUpZipFiles(desPath);
                        if (null != files) {
                            for (File f : files) {
                                paths.add(f.getAbsolutePath());
                            }
                        }
                        picAdapter.notifyDataSetChanged();
                    } else {
                        paths.add(mFilePath);
                        picAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Runs after upLoadAttachments sends a file. Whatever the result, and even when obj is not an
     * UploadAttachmentRet, the refresh broadcast goes out and the screen closes; only the toast
     * differs.
     */
    private MessageListener attachmentUpLoadListener = new MessageListener(1515) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "upLoadMessageReturn");
            if (msg.obj instanceof UploadAttachmentRet) {
                UploadAttachmentRet uploadRet = (UploadAttachmentRet) msg.obj;
                if (ServerRet.OK == uploadRet.getRetCode()) {
                    Log.i(TAG, "UploadAttachmentSuccess");
                    Toast.makeText(NewDefectActivity.this, R.string.attachment_images_uploaded, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewDefectActivity.this, R.string.attachment_images_uploaded_failed, Toast.LENGTH_SHORT).show();
                }
            }
            sendRefreshBoroadCast();
            finish();
        }
    };

    /**
     * Loads each attachment URL with Picasso into one shared Target. Each loaded bitmap is saved
     * under dir, that file becomes mFilePath, and CompressFile compresses it into paths. Spaces
     * are replaced by %20 before the name is appended to mUrl, so /att/a b.jpg is requested as
     * /att/a%20b.jpg. A failed load changes nothing.
     */
    private void showAttachmentPic(List<String> attName) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mCompressPath = com.altania.wapp.ui.common.Utils.saveFile(bitmap, Utils.getFormatTimeYYMMDDHHmmss2(System.currentTimeMillis()) + "_defect.jpg", dir);
                mFilePath = mCompressPath;
                // mFilePath is set on the line above because CompressFile reads its source from it
                // when it runs.
                new CompressFile().execute();
                mHasPic = true;
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        for (String str : attName) {
            str = str.replace(" ", "%20");
            String url = mUrl + str;
            Picasso.with(this).load(url).into(target);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks less than MIN_CLICK_DELAY_TIME apart are dropped: a click 600 ms after the last
        // accepted one returns here, while one 1000 ms or later is handled and becomes the new
        // reference. This applies to every view routed here, popup and back buttons included.
        long current = Calendar.getInstance().getTimeInMillis();
        if (current - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = current;
        switch (v.getId()) {
            case R.id.flaw_pic:
                InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
                }
                if (!mHasPic){
                    // When the check fails nothing shows here; onRequestPermissionsResult shows
                    // the popup if a REQUEST_CODE result then grants the permissions.
                    if(PermissionUtils.checkPermissions(this, PermissionUtils.cameraPermissions)) {
                        popupWindow.showAtLocation((View) findViewById(R.id.ll_container), Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else {
                    ArrayList<String> listPath  = new ArrayList<String>();
                    listPath.add("file://" + mFilePath);
                    ImageBrowseActivity.startActivity(this, listPath, 0);
                }
                break;
            case R.id.bt_pop_camera:
                popupWindow.dismiss();
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // getFile also stores the target path in mFilePath, which the TAKE_PHOTO result
                // later compresses. The camera writes to EXTRA_OUTPUT, so the result intent
                // carries no picture.
                File file = getFile();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mFileUri = FileProvider.getUriForFile(this, "com.altania.wapp.fileprovider", file);
                } else {
                    mFileUri = Uri.fromFile(file);
                }
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(openCameraIntent, TAKE_PHOTO);
                break;
            case R.id.bt_pop_album:
                popupWindow.dismiss();
                // The album pick returns a content URI, which onActivityResult resolves to a file
                // path.
                Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(openAlbumIntent, CHOOSE_PHOTO);
                break;
            case com.huadian.wind.R.id.back:
                showExitDialog();
                break;
            // The device type list is fetched on every tap; devTypeListLisenter stores it and
            // shows the dialog.
            case R.id.rl_device_type:
                Map<String, String> param = new HashMap<>();
                param.put("sId",stationId);
                boolean result = defectMgr.requestDefectInfo(DefectReqType.DEVICE_TYPE, mHandler, mUrl, param);
                if (!result) {
                    Toast.makeText(this, getResources().getString(R.string.obtaining_device_type_list_failed), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_flaw_level:
                Map<String, String> map = new HashMap<>();
                map.put("sId", stationId);
                // The level list is requested for the station with this fieldCode as given;
                // defLevelListener shows the dialog from the reply.
                map.put("fieldCode", "001");
                boolean result2 = defectMgr.requestDefectInfo(DefectReqType.DEFECT_LEVEL, mHandler, mUrl,
                        map);
                if (!result2) {
                    Toast.makeText(this, getResources().getString(R.string.obtaining_defect_level_list_failed), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_find_device_belong:
                // The picker gets the station and the displayed device type label; its PICK_DEVICE
                // result sets the device and starts getDeviceInfo.
                Intent intent = new Intent();
                intent.putExtra("stationId", stationId);
                intent.putExtra("devType",tvDeviceType.getText().toString());
                intent.setClass(this,DevicePickerActivity.class);
                startActivityForResult(intent, PICK_DEVICE);
                break;
            case R.id.rl_flaw_type:
                showDefTypePicker();
                break;
            case R.id.rl_flaw_finder:
                showUserPicker();
                break;
            case R.id.tv_flaw_time:
            case R.id.rl_flaw_time:
                timePickerDialog.show();
                break;
            // Filing saves with isRegistered 1 and the localized not-started state. ifAutoSubmit
            // is cleared so an update reply does not start the submit chain. CHANGE_DEFECT is
            // refused with a toast, though initView already hides this button in that mode.
            case R.id.bt_filing:
                ifAutoSubmit = false;
                int tag = 1;
                if (userType == CHANGE_DEFECT) {
                    Toast.makeText(this, R.string.not_support_direct_filing, Toast.LENGTH_SHORT).show();
                } else {
                    submitType = FILING;
                    // submitDefect runs only if entireInfo passes, and the toast shows only when
                    // submitDefect returns true; the server's answer comes later through mHandler.
                    if (entireInfo()
                            && submitDefect(null, null, "false", tag,
                            getResources().getString(R.string.not_started), null)) {
                        Toast.makeText(this, R.string.filing, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Saving sends isRegistered 0 and no process state; for CHANGE_DEFECT and
            // MODIFY_DEFECT it becomes an update of dfId.
            case R.id.bt_saving:
                ifAutoSubmit = false;
                submitType = SAVING;
                if (entireInfo()
                        && submitDefect(null, null, "false", 0, null, null)) {
                    Toast.makeText(this, R.string.draft_is_saving, Toast.LENGTH_LONG).show();
                }
                break;
            // Submitting sends nothing yet. After validation it opens DefectCommitActivity for the
            // assignee and task text, passing the current picture path and a copy of paths. The
            // save itself happens in onActivityResult on the COMMIT result, and ifAutoSubmit lets
            // updateListener go on to the commit step.
            case R.id.bt_submiting:
                ifAutoSubmit = true;
                submitType = SUBMIT;
                if (entireInfo()) {
                    String title = getResources().getString(R.string.defect_ticket_submit);
                    Intent submitIntent = new Intent(NewDefectActivity.this, DefectCommitActivity.class);
                    submitIntent.putExtra("newDefect", true);
                    submitIntent.putExtra("title", title);
                    String operation = "1";
                    String value = "true";
                    submitIntent.putExtra("operation", operation);
                    submitIntent.putExtra("values", value);
                    submitIntent.putExtra("defectStatus", "write");
                    submitIntent.putExtra("filePath", mFilePath);
                    // Copies the list into an array for the extra; the commit screen hands back
                    // its own array, which replaces or is merged into paths.
                    String[] filePaths = new String[paths.size()];
                    for (int i = 0; i < paths.size(); i++) {
                        filePaths[i] = paths.get(i);
                    }
                    submitIntent.putExtra("filePaths", filePaths);
                    startActivityForResult(submitIntent, COMMIT);
                }
                break;
            // A tap on a non-picture attachment name only shows a not-supported toast; a long
            // press deletes it.
            case R.id.tv_attach_name:
                Toast.makeText(this, R.string.not_support, Toast.LENGTH_SHORT).show();
                break;
            default:
        }
    }

    /**
     * Checks the required fields in a fixed order (description, device, level, finder) and toasts
     * only the first empty one. Device type and fault type are optional because submitDefect
     * supplies defaults for their ids.
     */
    private boolean entireInfo() {
        if (TextUtils.isEmpty(etFlawDescription.getText())) {
            Toast.makeText(this, R.string.description_cannot_be_blank, Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(etDeviceBelong.getText())) {
            Toast.makeText(this, R.string.equipment_cannot_be_blank, Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(tvFlawLevel.getText())) {
            Toast.makeText(this, R.string.defect_level_cannot_be_blank, Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(etFlawFinder.getText())) {
            Toast.makeText(this, R.string.discoverer_cannot_blank, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }


    /**
     * Builds the full form map and picks the request: a task message, given only from the COMMIT
     * result, makes it a JSON post carrying that map under taskMessage, otherwise a plain request.
     * Returns DefectMgrImpl's boolean, toasting on false; the reply comes later through mHandler.
     * The int argument is sent under the key isRegistered.
     */
    private boolean submitDefect(String assign, String assignType,String toSaveAndStart, int isRegisered, String procInsState, Map<String, String> taskMessage) {
        boolean flag = false;
        Map<String, String> param = new HashMap<>();
        param.put("toSaveAndStart", toSaveAndStart);
        param.put("isRegistered", String.valueOf(isRegisered));
        param.put("sId",stationId);
        param.put("dId", mDeviceId == null ? "" : mDeviceId);
        param.put("dfOn", "");
        param.put("dfFindTime", LocaleZh.getFormatTimeMMMddyyyyHHmmss(dfTime));
        param.put("isCopyDefect",isCopy ? "true" : "false");
        param.put("defectDesc", etFlawDescription.getText().toString());
        param.put("dfFinder", etFlawFinder.getText().toString());
        param.put("dm_device_select", etDeviceBelong.getText().toString());
        // assign defaults to the name chosen in the finder picker and is replaced only when both
        // assign and assignType are given; assignType is sent only then.
        param.put("assign",chooseName);
        if (!TextUtils.isEmpty(assign) && !TextUtils.isEmpty(assignType)) {
            param.put("assign", assign);
            param.put("assignType", assignType);
        }
        if (!TextUtils.isEmpty(procInsState)) {
            param.put("procInsState",procInsState);
        }
        // Vendor and model go as empty strings when blank rather than being left out.
        param.put("equipmentVender",TextUtils.isEmpty(etDeviceFrom.getText())?"":etDeviceFrom.getText().toString());
        param.put("equipmentVersion",TextUtils.isEmpty(etDeviceModel.getText())?"":etDeviceModel.getText().toString());
        // When the device type list has been loaded, the id is looked up again from the shown
        // label. A label not in the list makes getIdByName return null, so defectType is sent as
        // 1; with no list loaded, the id from the draft or device model is kept.
        if (!TextUtils.isEmpty(tvDeviceType.getText())) {
            if (deviceTypeList != null) {
                mDeviceTypeId = getIdByName(tvDeviceType, deviceTypeList);
            }
        }
        param.put("defectType",mDeviceTypeId == null ? "1" : mDeviceTypeId);
        if (!TextUtils.isEmpty(etFlawRemarks.getText())) {
            param.put("remark", etFlawRemarks.getText().toString());
        }
        // The fault type id is re-read from the picker list when it was loaded. This fixed code
        // is sent only when no fault type id is known.
        if (!TextUtils.isEmpty(tvFlawType.getText())) {
            if (defTypeList != null) {
                mDefectTypeId = getIdByName(tvFlawType, defTypeList);
            }
        }
        param.put("faultType", mDefectTypeId == null ? "500000" : mDefectTypeId);
        // Same lookup for the level: a label not found in a loaded list leaves the id null, so
        // defectGrade goes as 1.
        if (!TextUtils.isEmpty(tvFlawLevel.getText())) {
            if (defLevelList != null) {
                mDefectLevelId = getIdByName(tvFlawLevel, defLevelList);
            }
        }
        param.put("defectGrade", mDefectLevelId == null ? "1" : mDefectLevelId);
        // The defect is flagged with delFile only when the form holds no preview bitmap, no
        // visible attachment name and no picture, and there was no attachment or it was removed
        // by long click.
        if (mBitmaps.size() == 0 && tvAttachName.getVisibility() == View.GONE && !mHasPic
                && (deleteAttach || TextUtils.isEmpty(mFileName))) {
            param.put("delFile", "1");
        }

        // Change and modify both update dfId with modify true and without toSaveAndStart, and keep
        // the maps in mParams and mTaskMessage for the auto-submit step in updateListener. New and
        // copied defects are posted as new defects.
        if (taskMessage != null) {
            if (userType == NewDefectActivity.CHANGE_DEFECT){
                param.put("dfId", dfId);
                param.put("modify","true");
                param.remove("toSaveAndStart");
                mParams = param;
                mTaskMessage = taskMessage;
                flag = defectMgr.postDefectInfoWithJson(DefectReqType.UPDATE_DEFECT,mHandler,mUrl,param,taskMessage, "taskMessage");
            } else if (userType == NewDefectActivity.MODIFY_DEFECT){
                param.put("dfId", dfId);
                param.put("modify","true");
                param.remove("toSaveAndStart");
                mParams = param;
                mTaskMessage = taskMessage;
                flag = defectMgr.postDefectInfoWithJson(DefectReqType.UPDATE_DEFECT,mHandler,mUrl,param,taskMessage, "taskMessage");
            } else {
                flag = defectMgr.postDefectInfoWithJson(DefectReqType.SAVE_NEW_DEFECT, mHandler, mUrl, param ,taskMessage, "taskMessage");
            }
        } else {
            // Without a task message, modify always updates, change updates only when saving, and
            // everything else, including filing a copy, is saved as a new defect; a copy differs
            // only by isCopyDefect true.
            if (userType == NewDefectActivity.CHANGE_DEFECT && submitType == SAVING){
                param.put("dfId", dfId);
                param.put("modify","true");
                flag = defectMgr.requestDefectInfo(DefectReqType.UPDATE_DEFECT,mHandler,mUrl,param);
            } else if (userType == NewDefectActivity.MODIFY_DEFECT){
                param.put("dfId", dfId);
                param.put("modify","true");
                flag = defectMgr.requestDefectInfo(DefectReqType.UPDATE_DEFECT,mHandler,mUrl,param);
            } else {
                flag = defectMgr.requestDefectInfo(DefectReqType.SAVE_NEW_DEFECT,mHandler,mUrl,param);
            }
        }
        // The false case is toasted here, so callers toast only on success.
        if (!flag) {
            Toast.makeText(this, R.string.uploading_defect_data_failed, Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * Uploads the pictures for dfId. Several entries are copied into the Zip/Image folder and
     * zipped on a new thread, and the zip is uploaded from onZipFinish; one entry is uploaded as
     * it is; with none, the last compressed picture is sent. The UploadAttachmentRet reply is
     * handled by attachmentUpLoadListener, which closes the screen.
     */
    private boolean upLoadAttachments() {
        // Per-station folder passed as the second argument for single-file uploads; on external
        // storage when mounted, else in the app cache.
        String storageDir = (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ? Environment
            .getExternalStorageDirectory().getAbsolutePath() : getCacheDir()
            .getAbsolutePath())
            + File.separator
            + "FusionSolar"
            + File.separator
            + "Picture"
            + File.separator
            + stationId
            + File.separator
            + "DefectsCompressing"
            + File.separator;
        boolean sign = true;
        if (paths.size() > 1) {
            String targetDir = getDirZipPath();
            // The zip name starts with the current milliseconds, so each run makes a new archive
            // name.
            String fileName = System.currentTimeMillis() + "_img";
            File sourceFile = new File(targetDir + File.separator + "Image");
            com.altania.wapp.ui.common.Utils.copyFilesToNewDir(paths,sourceFile.getAbsolutePath());
            // The callback runs on the zip thread and writes its result into this one-element
            // array, since an anonymous class cannot assign a local variable.
            final boolean[] result = {false};
            ZipCompressing zipCompressing = new ZipCompressing(targetDir, fileName, sourceFile, new ZipCompressing.OnZipOverListener() {
                @Override
                public void onZipFinish(String zipPathName) {
                    result[0] = defectMgr.uploadAttachment(mHandler,mUrl,dfId,zipPathName, "");
                }

                @Override
                public void onZipFail() {

                }
            });
            new Thread(zipCompressing).start();
            return result[0];
        } else if (paths.size() == 1){
            sign = defectMgr.uploadAttachment(mHandler,mUrl,dfId,paths.get(0),storageDir);
        } else {
            sign = defectMgr.uploadAttachment(mHandler, mUrl, dfId, mCompressPath, storageDir);
        }
        return sign;
    }

    /**
     * Fetches the station's worker list; workersListener opens the picker from the reply. A false
     * return gives a fixed network toast.
     */
    private void showUserPicker() {
        if (!defectMgr
                .requestWorkers(stationId, mHandler, mUrl,
                        "", null, true)) {
            Toast.makeText(this, "网络状况不佳，暂时无法获取人员列表", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The fault type list depends on the device type, so a type must be chosen first. Its id comes
     * from the loaded type list when there is one, else from the id stored from the draft or
     * device model; defTypeListener shows the dialog.
     */
    private void showDefTypePicker() {
        if (TextUtils.isEmpty(tvDeviceType.getText())) {
            Toast.makeText(this, R.string.select_device_type_first, Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("sId", stationId);
            if (deviceTypeList != null) {
                map.put("devType", getIdByName(tvDeviceType, deviceTypeList));
            } else {
                map.put("devType", mDeviceTypeId);
            }
            boolean result = defectMgr.requestDefectInfo(DefectReqType.DEFECT_REASON, mHandler, mUrl, map);
            if (!result) {
                Toast.makeText(this, R.string.fault_type_list_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * On an OK reply the picker opens with request code 2801 and the current finder preselected; a
     * blank finder is sent as null. A non-OK code gives the same toast as a failed request.
     */
    private MessageListener workersListener = new MessageListener(1507) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof UserList) {
                UserList userList = (UserList) msg.obj;
                if (ServerRet.OK == userList.getRetCode()) {
                    Log.i("NewFlawActivity", "getWorkerList Success");
                    workerList.clear();
                    workerList.addAll(userList.getUserList());
                    Intent intent = new Intent();
                    intent.putExtra("workerList", (Serializable) workerList);
                    intent.putExtra("selectName", TextUtils.isEmpty(etFlawFinder.getText()) ? null : etFlawFinder.getText().toString());
                    intent.putExtra("mUserregistesite",mUserregistesite);
                    intent.putExtra("title", getResources().getString(R.string.select_discoverer));
                    intent.setClass(NewDefectActivity.this, WorkerPickerActivity.class);
                    startActivityForResult(intent, 2801);
                } else {
                    Toast.makeText(NewDefectActivity.this, "网络状况不佳，暂时无法获取人员列表", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Reply to getDeviceInfo after a device pick. Vendor, model and device type are overwritten
     * from the device; the type id is stored as a string and used by submitDefect when no type
     * list is loaded. Non-OK replies change nothing.
     */
    private MessageListener deviceModelListener = new MessageListener(1519) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof DeviceModel) {
                DeviceModel deviceModel = (DeviceModel) msg.obj;
                if (ServerRet.OK == deviceModel.getRetCode()) {
                    Log.i("NewFlawActivity", "getDeviceVender Success");
                    etDeviceFrom.setText(deviceModel.getVenderName());
                    etDeviceModel.setText(deviceModel.getModelName());
                    mDeviceTypeId = String.valueOf(deviceModel.getDevTypeId());
                    tvDeviceType.setText(deviceModel.getDevTypeName());
                }
            }
        }
    };
    /**
     * Keeping the list lets submitDefect and showDefTypePicker map the label back to an id later.
     * The current label is passed so the dialog can start on it.
     */
    private MessageListener devTypeListLisenter = new MessageListener(1517) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof DeviceTypeList) {
                DeviceTypeList deviceTypeListRet = (DeviceTypeList) msg.obj;
                if (ServerRet.OK == deviceTypeListRet.getRetCode()) {
                    Log.i("NewFlawActivity", "getDevTypeList Success");
                    deviceTypeList = deviceTypeListRet.getDevTypeList();
                    devTypePickDialog.setData(deviceTypeList,tvDeviceType.getText().toString());
                    devTypePickDialog.show();
                } else {
                    Toast.makeText(NewDefectActivity.this, "网络状况不佳，暂时无法获取设备类型列表", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Same pattern for levels: the list stays in defLevelList for the lookup in submitDefect.
     */
    private MessageListener defLevelListener = new MessageListener(1503) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof DefectLevel) {
                DefectLevel defllevelRet = (DefectLevel) msg.obj;
                if (ServerRet.OK == defllevelRet.getRetCode()) {
                    Log.i("NewFlawActivity", "getDefectLevelList Success");
                    defLevelList = defllevelRet.getDefLevelList();
                    defLevelPickerDialog.setData(defLevelList,tvFlawLevel.getText().toString());
                    defLevelPickerDialog.show();
                } else {
                    Toast.makeText(NewDefectActivity.this, "网络状况不佳，暂时无法获取缺陷级别列表", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Same pattern for fault types, which come for the device type sent by showDefTypePicker.
     */
    private MessageListener defTypeListener = new MessageListener(1518) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof DefectReason) {
                DefectReason defectReasonRet = (DefectReason) msg.obj;
                if (ServerRet.OK == defectReasonRet.getRetCode()) {
                    Log.i("NewFlawActivity", "getDefectTypeList Success");
                    defTypeList = defectReasonRet.getReasonList();
                    defTypePickerDialog.setData(defTypeList,tvFlawType.getText().toString());
                    defTypePickerDialog.show();
                } else {
                    Toast.makeText(NewDefectActivity.this, "网络状况不佳，暂时无法获取故障类型列表", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * A non-OK draft reply leaves the form as it is and shows no message.
     */
    private MessageListener draftListener = new MessageListener(1516) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof DefectDetail) {
                DefectDetail defectDetail = (DefectDetail) msg.obj;
                if (ServerRet.OK == defectDetail.getRetCode()) {
                    setDraft(defectDetail);
                }
            }
        }
    };
    /**
     * Reply to a save as a new defect. The toast depends on retMsg: success, hasNullFields, or
     * procStartFailed, where filing and saving get different texts; any other value shows none.
     * The server's dfId replaces the old one. With an id, pictures and a changed attachment the
     * upload runs and its listener closes the screen; otherwise the screen closes now.
     */
    private MessageListener submitRetListener = new MessageListener(1514) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof SaveNewDefectRet) {
                SaveNewDefectRet saveRet = (SaveNewDefectRet) msg.obj;
                if (ServerRet.OK == saveRet.getRetCode()) {
                    switch (saveRet.getRetMsg()) {
                        case "success":
                            Toast.makeText(NewDefectActivity.this, R.string.submitted, Toast.LENGTH_LONG).show();
                            break;
                        case "hasNullFields":
                            Toast.makeText(NewDefectActivity.this, R.string.content_incomplete_saved, Toast.LENGTH_LONG).show();
                            break;
                        case "procStartFailed":
                            if (submitType == FILING) {
                                Toast.makeText(NewDefectActivity.this, R.string.filed, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(NewDefectActivity.this, R.string.saved, Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                    dfId = saveRet.getDfId();
                    if (dfId != null && paths.size() > 0 && attachChange){
                        upLoadAttachments();
                    } else {
                        sendRefreshBoroadCast();
                        finish();
                    }
                } else {
                    Toast.makeText(NewDefectActivity.this, R.string.defect_list_submit_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Reply to an update. The screen finishes at once, and when ifAutoSubmit is set the follow-up
     * request is still sent. mParams gets isPass true and assignee copied from assign; in
     * mTaskMessage the assignee entry, the commit screen's userName, moves to receiveMan. An empty
     * mProcInsId starts a process with CAOGAO_START and batchSubmitIds set to dfId; otherwise
     * DEFECT_COMMIT goes with batchProcInsIds.
     */
    private MessageListener updateListener = new MessageListener(1520) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof SaveNewDefectRet) {
                SaveNewDefectRet updateRet = (SaveNewDefectRet) msg.obj;
                if (updateRet.getRetCode() == ServerRet.OK) {
                    dfId = updateRet.getDfId();
                    // As after a save, the upload is gated on the paths list, not on mBitmaps,
                    // which holds only the single preview picture.
                    if (dfId != null && paths.size() > 0 && attachChange){
                        upLoadAttachments();
                    }
                    sendRefreshBoroadCast();
                    finish();
                    if (ifAutoSubmit){
                        mParams.put("keys", "isPass");
                        mParams.put("values", "true");
                        mParams.put("assignee",mParams.get("assign"));
                        if (TextUtils.isEmpty(mProcInsId)) {
                            mProcInsId = updateRet.getDfId();
                            mParams.put("batchSubmitIds",mProcInsId);
                            mTaskMessage.put("receiveMan",mTaskMessage.get("assignee"));
                            mTaskMessage.remove("assignee");
                            mParams.remove("modify");
                            defectMgr.postDefectInfoWithJson(DefectReqType.CAOGAO_START, mHandler, mUrl, mParams, mTaskMessage, "taskMessage");
                        } else {
                            mParams.put("batchProcInsIds",mProcInsId);
                            mTaskMessage.put("receiveMan",mTaskMessage.get("assignee"));
                            mTaskMessage.remove("assignee");
                            mParams.remove("modify");
                            boolean flag = defectMgr.postDefectInfoWithJson(DefectReqType.DEFECT_COMMIT, mHandler, mUrl, mParams, mTaskMessage, "taskMessage");
                            if (!flag) {
                                Toast.makeText(NewDefectActivity.this, R.string.submittal_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    Toast.makeText(NewDefectActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * finish only schedules the close, so the toast after it still shows; a non-OK code keeps the
     * screen open.
     */
    private MessageListener commitListener = new MessageListener(1505) {
        @Override
        public void onMesageReceive(Message msg) {
            DefectCommitResult commitResult;
            if (msg.obj instanceof DefectCommitResult) {
                commitResult = (DefectCommitResult) msg.obj;
                if (commitResult.getRetCode() == ServerRet.OK) {
                    finish();
                    Toast.makeText(NewDefectActivity.this, R.string.submit_ok, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewDefectActivity.this, R.string.submittal_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Handled the same way as commitListener, for the replies received under its own id.
     */
    private MessageListener startWorkListener = new MessageListener(1510) {
        @Override
        public void onMesageReceive(Message msg) {
            DefectCommitResult startWorkResult;
            if (msg.obj instanceof DefectCommitResult) {
                startWorkResult = (DefectCommitResult) msg.obj;
                if (startWorkResult.getRetCode() == ServerRet.OK) {
                    finish();
                    Toast.makeText(NewDefectActivity.this, R.string.submit_ok, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewDefectActivity.this, R.string.submittal_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
            PatrolPicAdapter adapter = (PatrolPicAdapter) parent.getAdapter();
            InputMethodManager imm = (InputMethodManager) NewDefectActivity.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(NewDefectActivity.this.getWindow()
                    .getDecorView().getWindowToken(), 0);
            }
            if (adapter.getItemViewType(position) == 1) {// 添加照片
                if (paths.size() >= 15){
                    Toast.makeText(NewDefectActivity.this, R.string.patrol_images_max, Toast.LENGTH_SHORT).show();
                } else {
                    if (PermissionUtils.checkPermissions(NewDefectActivity.this,PermissionUtils.cameraPermissions)){
                        popupWindow.showAtLocation((View) findViewById(R.id.ll_container), Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            } else {// 浏览照片
                ArrayList<String> listPic = new ArrayList<String>();
                for (String str : paths){
                    listPic.add("file://" + str);
                }
                ImageBrowseActivity.startActivity(NewDefectActivity.this,listPic,position);
            }
        }
    };

    /**
     * Only picture items (view type 0) can be deleted; confirming removes the entry at that
     * position and sets deleteAttach. The press is consumed for every item, the add tile included.
     */
    private AdapterView.OnItemLongClickListener itemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            PatrolPicAdapter adapter = (PatrolPicAdapter) parent.getAdapter();
            if (adapter.getItemViewType(position) == 0) {// 删除照片
                new AlertDialog.Builder(NewDefectActivity.this).setTitle(R.string.delete_picture)
                        .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position was captured when the dialog opened, so it must still
                                // point at the same entry when the user confirms.
                                paths.remove(position);
                                deleteAttach = true;
                                picAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(R.string.cancel_defect, null)
                        .show();
            }
            return true;
        }
    };
    /**
     * Time of the last accepted click for the debounce in onClick; it starts at 0, so the first
     * click passes.
     */
    private long lastClickTime = 0;// 点击事件时间
    public static final int MIN_CLICK_DELAY_TIME = 1000; // ms

    /**
     * Intent read once in onCreate for dfId and the mode flags.
     */
    private Intent mIntent;
    /**
     * Counter labels under the description and remark fields, set by the text watchers.
     */
    private TextView descTextNums;
    private TextView remarkTextNums;

    /**
     * A long press deletes the preview picture or the attachment name after confirmation; other
     * views return false so the press is not consumed.
     */
    @Override
    public boolean onLongClick(View v){
        switch (v.getId()) {
            case R.id.flaw_pic:
                if (mHasPic) {
                    new AlertDialog.Builder(NewDefectActivity.this)
                            .setTitle(R.string.delete_picture)
                            .setPositiveButton(getResources().getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Resetting mFilePath to the base folder marks no
                                            // picture, the same string the commit result checks.
                                            // The entry already in paths stays.
                                            mImageView.setImageResource(R.drawable.gis_pic);
                                            mFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "FusionSolar" + File.separator + "Picture";
                                            mBitmaps.clear();
                                            mHasPic = false;
                                            deleteAttach = true;
                                        }
                                    })
                            .setNegativeButton(R.string.cancel_defect, null)
                            .show();
                }
                break;
            case R.id.tv_attach_name:
                new AlertDialog.Builder(this).setTitle("确认删除该附件吗？")
                    .setPositiveButton(getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Hiding the name and setting deleteAttach lets submitDefect send
                                // delFile on the next save, if no picture has been added in
                                // between.
                                tvAttachName.setVisibility(View.GONE);
                                mImageView.setVisibility(View.VISIBLE);
                                deleteAttach = true;
                            }
                        })
                .setNegativeButton(R.string.cancel_defect, null)
                .show();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album result: the picked URI is resolved to a path through the media store, then
        // compressed like a camera picture.
        if (requestCode == CHOOSE_PHOTO && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                // The album result is resolved to a file path through the DATA column.
                // CompressFile needs a path, not a URI. No row or no path adds no picture.
                String picturePath = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(filePathColumn[0])) : null;
                if (picturePath != null) {
                    mFilePath = picturePath;
                    mBitmaps.clear();
                    new CompressFile().execute();
                    Toast.makeText(this, R.string.wait_for_images_compressed, Toast.LENGTH_SHORT).show();
                    mHasPic = true;
                }
                cursor.close();
            } else {
                Log.i(TAG, "onActivityResult: cursor is null");
            }

        } else if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
            mBitmaps.clear();
            new CompressFile().execute();
            Toast.makeText(this, R.string.wait_for_images_compressed, Toast.LENGTH_SHORT).show();
            mHasPic = true;
        } else if (requestCode == PICK_DEVICE && resultCode == RESULT_OK && data != null) {
            mDeviceBelong = data.getStringExtra("deviceName");
            etDeviceBelong.setText(mDeviceBelong);
            mDeviceId = data.getStringExtra("deviceId");
            getDeviceInfo(mDeviceId);
        } else if (requestCode == COMMIT && resultCode == RESULT_OK && data != null) {
            Map<String, String> params = new HashMap<>();
            params.put("taskDesc", data.getStringExtra("taskDesc"));
            params.put("taskOperation", "1");
            params.put("assignee",data.getStringExtra("userName"));
            params.put("assignType",data.getStringExtra("mUserregistesite"));
            // A path equal to the base picture folder means the commit screen holds no preview
            // picture, so the form's preview is reset and attachChange cleared. Otherwise that
            // path becomes the preview and attachChange is set, so the save reply uploads.
            String path = data.getStringExtra("path");
            String[] filePaths = data.getStringArrayExtra("filePaths");
            if (filePaths != null) {
                mHasPic = filePaths.length > 0;
                // The commit screen got a copy of paths and hands back its whole list, so the
                // pictures deleted there leave this list too.
                paths.clear();
                // Duplicates are skipped: a returned [b, c, c] over paths [a, b] leaves [b, c].
                for (String picPath : filePaths) {
                    if (paths.contains(picPath)) {
                        continue;
                    }
                    paths.add(picPath);
                }
                picAdapter.notifyDataSetChanged();
            }
            if (path.equals(Environment.getExternalStorageDirectory().getPath() + File.separator + "FusionSolar" + File.separator + "Picture")) {
                mImageView.setImageResource(R.drawable.gis_pic);
                mFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "FusionSolar" + File.separator + "Picture";
                mCompressPath = "";
                mHasPic = false;
                attachChange = false;
                mBitmaps.clear();
            } else {
                mHasPic = true;
                attachChange = true;
                mBitmaps.clear();
                mFilePath = path;
                // The 120x120 thumbnail is only for the preview. The full decode goes to mBitmaps,
                // which gates the delFile flag.
                Bitmap bitmap = Utils.getImageThumbnail(path, 120, 120);
                Bitmap bitmap1 = BitmapFactory.decodeFile(mFilePath);
                mBitmaps.add(bitmap1);
                mImageView.setImageBitmap(bitmap);
                    mCompressPath = data.getStringExtra("compressPicPath");
            }
            // The save runs with toSaveAndStart true and isRegistered 0; the task-message branch
            // of submitDefect sends the update or the new-defect post.
            if (submitDefect(data.getStringExtra("userName"),data.getStringExtra("mUserregistesite"),"true",0,
                    getResources().getString(R.string.not_started),params)) {
                    Toast.makeText(this, R.string.submitting_defect_list, Toast.LENGTH_LONG).show();
                }
        } else if (requestCode == 2801 && resultCode == RESULT_OK && data != null) {
            chooseName = data.getStringExtra("selectName");
            mUserregistesite = data.getStringExtra("mUserregistesite");
            etFlawFinder.setText(data.getStringExtra("selectName"));
        } else if (requestCode == COMMIT && resultCode == RESULT_CANCELED && data != null) {
                String path = data.getStringExtra("path");
                String[] filePaths = data.getStringArrayExtra("filePaths");
                if (filePaths != null && filePaths.length > 0) {
                    mHasPic = true;
                    for (String picPath : filePaths) {
                        if (paths.contains(picPath)) {
                            continue;
                        }
                        paths.add(picPath);
                    }
                    picAdapter.notifyDataSetChanged();
                }
                if (path.equals(Environment.getExternalStorageDirectory().getPath() + File.separator + "FusionSolar" + File.separator + "Picture")) {
                    mImageView.setImageResource(R.drawable.gis_pic);
                    mFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "FusionSolar" + File.separator + "Picture";
                    mCompressPath = "";
                    mHasPic = false;
                    attachChange = false;
                    mBitmaps.clear();
                } else {
                    mHasPic = true;
                    attachChange = true;
                    mBitmaps.clear();
                    mFilePath = path;
                    Bitmap bitmap = Utils.getImageThumbnail(path, 120, 120);
                    Bitmap bitmap1 = BitmapFactory.decodeFile(mFilePath);
                    mBitmaps.add(bitmap1);
                    mImageView.setImageBitmap(bitmap);
                    mCompressPath = data.getStringExtra("compressPicPath");
                }
        } else {
            Log.i(TAG, "onActivityResult: onActivityResult");
        }
    }

    /**
     * The DeviceModel reply goes to deviceModelListener; a false return gives a toast.
     */
    private void getDeviceInfo(String deviceId) {
        Map<String, String> param = new HashMap<>();
        param.put("sId",stationId);
        param.put("deviceId",deviceId);
        boolean result = defectMgr.requestDefectInfo(DefectReqType.DEVICE_MODEL, mHandler, mUrl, param);
        if (!result){
            Toast.makeText(NewDefectActivity.this, R.string.associated_info_failed,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Compresses the picture at mFilePath on a background thread and appends the saved JPEG to
     * paths; onPostExecute updates the preview and grid on the main thread. mFilePath is read when
     * the task runs, not when it is created.
     */
    private class CompressFile extends AsyncTask<Object,Object,Boolean>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Object... strings) {
            File file = new File(mFilePath);
            Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
            int degree = Utils.getPictureDegree(file.getAbsolutePath());
            // An undecodable file stops here with false, and onPostExecute sets mHasPic from
            // whether paths has any entry.
            if (bm == null){
                return false;
            }
            // The degree from the file's orientation data turns the picture upright before
            // scaling.
            if (degree != 0) {
                bm = Utils.rotaingPic(degree, bm);
            }
            int height = bm.getHeight();
            int width = bm.getWidth();
            // scale is the integer width/height ratio, and ImageFactory.ratio gets 1080 × scale
            // and 1080: a 4000 × 3000 picture gives 4000/3000 = 1, so 1080 and 1080; a 3000 × 1000
            // picture gives 3, so 3240 and 1080.
            int scale;
            if (height > 0) {
                scale = width / height;
                bm = ImageFactory.ratio(bm, 1080 * scale, 1080);
            }else {
                bm = ImageFactory.ratio(bm, 720, 1080);
            }
            // Saved under dir with a timestamped name; the path is added to paths here, and the
            // grid is refreshed in onPostExecute.
            mCompressPath = com.altania.wapp.ui.common.Utils.saveFile(bm, Utils.getFormatTimeYYMMDDHHmmss3(System.currentTimeMillis()) + "_defect_compress.jpg", dir);
            paths.add(mCompressPath);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (!aBoolean) {
                mHasPic = !paths.isEmpty();
                return;
            }
            int targetWidth = 120;
            int targetHeight = 120;
            // 注意此处的thumbnail 使用的原图路径 地址
            Bitmap bitmap = Utils.getImageThumbnail(mFilePath, targetWidth, targetHeight);
            Bitmap bitmap1 = BitmapFactory.decodeFile(mFilePath);
            mBitmaps.add(bitmap1);
            mImageView.setImageBitmap(bitmap);
            // A new picture cancels a pending delete and marks the attachment changed, so the next
            // save reply uploads paths.
            deleteAttach = false;
            attachChange = true;
            picAdapter.notifyDataSetChanged();
            Toast.makeText(NewDefectActivity.this,R.string.image_compression_succeeded,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes a timestamped file in the Defects folder for the camera and stores its path in
     * mFilePath as a side effect, which the TAKE_PHOTO result relies on.
     */
    private File getFile(){
        String fileName = Utils.getFormatTimeYYMMDDHHmmss3(System.currentTimeMillis()) + "_defect.jpg";
        File dir = getDirFile();
        File file = new File(dir,fileName);
        mFilePath = file.getAbsolutePath();
        return file;
    }

    /**
     * Defects picture folder on external storage when mounted, else in the app cache; it is
     * created when missing. requestAttach builds the same path.
     */
    private File getDirFile(){
        String storageDir = (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ? Environment
                .getExternalStorageDirectory().getAbsolutePath() : getCacheDir()
                .getAbsolutePath())
                + File.separator
                + "FusionSolar"
                + File.separator
                + "Picture"
                + File.separator
                + "Defects";
        Log.i("create file is",storageDir);
        File dir = new File(storageDir);
        if (!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Zip staging folder; upLoadAttachments copies pictures into its Image subfolder and writes
     * the archive here.
     */
    private String getDirZipPath(){
        String dir = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory().getAbsolutePath() : getCacheDir().getAbsolutePath())
                + File.separator
                + "FusionSolar"
                + File.separator
                + "Picture"
                + File.separator
                + "Defects"
                + File.separator
                + "Zip";
        return dir;
    }

    /**
     * Folder for unpacked attachment archives, emptied in initView and filled through
     * fileDownListener.
     */
    private String getUpDirZipPath() {
        String dir = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory().getAbsolutePath() : getCacheDir().getAbsolutePath())
                + File.separator
                + "FusionSolar"
                + File.separator
                + "Picture"
                + File.separator
                + "Defects"
                + File.separator
                + "UnZip";
        return dir;
    }

    /**
     * Returns null when desPath is missing or is not a folder.
     */
    private File[] getUpZipFiles(String desPath) {
        File file = new File(desPath);
        if (file.exists() && file.isDirectory()) {
            // This descends through the first entry of each directory until it reaches a file,
            // then returns all siblings of that file. An archive that wraps its images in nested
            // folders therefore still yields the image list. An empty directory on the way gives
            // null.
            File[] children = file.listFiles();
            if (children == null || children.length == 0) {
                return null;
            }
            File f = children[0];
            while (f.isDirectory()) {
                children = f.listFiles();
                if (children == null || children.length == 0) {
                    return null;
                }
                f = children[0];
            }
            return f.getParentFile().listFiles();
        }
        return null;
    }

    @Override
    public void onDateListener(long dateTime) {
        // A time after now is rejected with a toast and dfTime keeps its value; otherwise dfTime
        // and the label take the picked value.
        if (dateTime > System.currentTimeMillis()) {
            Utils.toast(this,getString(R.string.defect_find_time_error));
        } else {
            dfTime = dateTime;
            tvFlawTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(dateTime));
        }
    }

    @Override
    public void onTimeListener(long timeStamp) {
        // Same rule as onDateListener, for the time callback.
        if (timeStamp > System.currentTimeMillis()) {
            Utils.toast(this,getString(R.string.defect_find_time_error));
        } else {
            dfTime = timeStamp;
            tvFlawTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(timeStamp));
        }

    }

    TextWatcher descriptionWatcher = new TextWatcher() {

        private String nums;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length against 1000: 12 characters give (12/1000). It only updates
            // the label and does not cut the text.
            nums = "(" + s.toString().length() + "/1000)";
            descTextNums.setText(nums);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    TextWatcher remarkWatcher = new TextWatcher() {

        private String nums;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same counter against 500 for the remarks: 30 characters give (30/500).
            nums = "(" + s.toString().length() + "/500)";
            remarkTextNums.setText(nums);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Returns the id of the first bean whose name equals the view's text exactly, or null when the
     * text is empty or nothing matches; with beans A (id 1) and B (id 2) and label B it returns 2.
     */
    private String getIdByName(TextView tv, List<PickerBean> list) {
        if (TextUtils.isEmpty(tv.getText())) {
            return null;
        }
        String id = null;
        String text = tv.getText().toString();
        for (PickerBean bean : list) {
            if (bean.getName().equals(text)) {
                id = bean.getId();
                break;
            }
        }
        return id;
    }

    /**
     * *本界面用户身份标记*
     */
    private int userType;
    /**
     * Downloads the stored attachment on a new thread into the Defects folder under its stored
     * name. The URL carries dfId and sId as query values, and the result is posted with id 1521,
     * the id fileDownListener was built with.
     */
    private void requestAttach() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String url = mUrl + "/defect/downloadAttachement.do" + "?dfId=" + dfId + "&sId=" + stationId;
                String dir = (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED) ? Environment
                        .getExternalStorageDirectory().getAbsolutePath() : getCacheDir()
                        .getAbsolutePath())
                        + File.separator
                        + "FusionSolar"
                        + File.separator
                        + "Picture"
                        + File.separator
                        + "Defects";
                File dirFile = new File(dir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                NetRequest.getInstance().getFile(url,mHandler,1521,
                        LocalData.getInstance().getAuthMode(),mFileName, dirFile);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Confirming closes the screen without saving; the title is chosen from userType.
     */
    private void showExitDialog() {
        //**** userType 为2的时候为修改行为
        new AlertDialog.Builder(this).setTitle(userType == CHANGE_DEFECT ? R.string.modification_not_saved_exit : R.string.draft_not_saved_exit)
            .setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(R.string.cancel_defect, null).show();
    }

    /**
     * Back is caught on key up; returning true without calling super keeps the default handling
     * from closing the screen, so leaving goes through the confirm dialog.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp keyCode = " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Broadcasts ACTION_DEFECTS_UPDATE just before the screen closes after a save or an upload
     * reply.
     */
    private void sendRefreshBoroadCast() {
        Intent intent = new Intent("ACTION_DEFECTS_UPDATE");
        sendBroadcast(intent);
    }

    /**
     * When the REQUEST_CODE result grants the permissions and a fresh check confirms them, the
     * picture popup opens; otherwise a missing-permission dialog shows.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        switch (requestCode) {
            case PermissionUtils.REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)
                        && PermissionUtils.verifyPermissions(this, PermissionUtils.cameraPermissions)) {
                    popupWindow.showAtLocation((View) findViewById(R.id.ll_container),
                        Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    PermissionUtils.showMissingPermissionDialog(this);
                }
                break;
        }
    }
}

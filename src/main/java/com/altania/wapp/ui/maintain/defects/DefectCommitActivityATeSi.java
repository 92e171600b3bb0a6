/*
 * Collects a circulation opinion for one or more defect records, with an optional photo, assignee,
 * handling result, handling time and fault type, and sends it as one of several workflow requests
 * through DefectMgrImpl. Server replies arrive as Messages on mHandler, keyed by message code;
 * each reply clears the progress count taken before the request and, on success, runs picHanle
 * before finishing. A new defect (the newDefect extra) sends nothing and returns the opinion,
 * chosen person and picture paths to the caller as the activity result. mFilePath,
 * mCompressPicPath and mHasPic are shared by the camera and album flows, CompressFile, picHanle
 * and the result intents. Person and fault-type pickers open only after their lists have been
 * fetched.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.defect.BestSuitableAssianBean;
import com.altania.wapp.business.defect.DefectDetail;
import com.altania.wapp.business.defect.DefectReason;
import com.altania.wapp.business.defect.DefectReqType;
import com.altania.wapp.business.defect.DeviceTypeList;
import com.altania.wapp.business.defect.UploadAttachmentRet;
import com.altania.wapp.business.defect.UserList;
import com.altania.wapp.business.defect.bean.DefectCommitResult;
import com.altania.wapp.business.defect.bean.DefectHistoryList;
import com.altania.wapp.business.defect.bean.PickerBean;
import com.altania.wapp.business.defect.manager.DefectMgrImpl;
import com.altania.wapp.business.ticketmgr.bean.PlantWorker;
import com.altania.wapp.platform.language.LocaleZh;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.ImageFactory;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.SelectPicPopupWindow;
import com.altania.wapp.ui.maintain.defects.picker.worker.ImageBrowseActivity;
import com.altania.wapp.ui.maintain.defects.picker.worker.WorkerPickerActivity;
import com.altania.wapp.ui.maintain.patrol.ContainsEmojiEditText;
import com.altania.wapp.ui.maintain.ticketmgr.UserListDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缺陷提交界面
 */
public class DefectCommitActivityATeSi extends Activity implements UserListDialog.OnSelectListener, DatePickerForDefects.OnDateFinish, DatePickerForDefects.OntimeFinish {
    /**
     * tag
     */
    private static final String TAG = "DefectCommitActivity";
    /**
     * 保存图片的 Path
     */
    private String mFilePath;
    /**
     * 标题
     */
    private TextView headTitle;
    /**
     * 返回按钮
     */
    private ImageView back;
    /**
     * Looked up in onCreate.
     */
    private ImageView choose;
    /**
     * 加载框管理
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;
    /**
     * 选择图片的popwindow
     */
    private SelectPicPopupWindow popupWindow;
    /**
     * 图片的容器
     */
    private LinearLayout imageContainer;
    /**
     * 图片
     */
    private ImageView mPicView;
    /**
     * save image file
     */
    private File mFile;
    /**
     * 缺陷类型的弹出框
     */
    private PickerDialog defTypePickerDialog;
    /**
     * 缺陷类型的显示框
     */
    private TextView flawTypeStr;
    /**
     * Row whose click starts showUserPicker, which fetches the worker list before the picker
     * screen opens.
     */
    private LinearLayout llChooseContains;
    /**
     * Label above the person field; setPersonWithTile sets its text from the screen title.
     */
    private TextView tvPersonChoose;
    /**
     * Person row. The commit click requires a person only while this row is visible.
     */
    private LinearLayout llPersonContains;
    /**
     * Shows the display name chosen in WorkerPickerActivity. Its text is the preselection sent
     * back to the picker, and for a new defect it is mapped to a login name on commit.
     */
    private TextView person;
    /**
     * 流转意见
     */
    private ContainsEmojiEditText content;
    /**
     * 输入字数
     */
    private TextView textNums;
    /**
     * 按钮
     */
    private Button commit;
    /**
     * Same object as this activity. Kept for the date picker constructor.
     */
    private Context mcontext;
    /**
     * Shared manager set in onCreate. Every server request in this screen goes through it, and its
     * replies come back on mHandler.
     */
    private DefectMgrImpl defectMgr;
    /**
     * 缺陷类型列表
     */
    private List<PickerBean> defTypeList;
    /**
     * 唯一id
     */
    private String stationId;
    /**
     * Server address parsed at the end of onCreate. The click handlers, picHanle and the upload
     * all read it after onCreate has returned, so it is set by then.
     */
    private String mUrl;
    /**
     * Built in onCreate with the person TextView as its target.
     */
    private UserListDialog mUserListDialog;
    /**
     * Starts as "false" but is replaced by the ifJiaojie extra in onCreate, which may be null. It
     * is passed unchanged to requestWorkers.
     */
    private String ifJiaojie = "false";
    /**
     * 用于记录提交的类型
     */
    private String defectStatus = "";
    /**
     * 选择提交的人的name
     */
    private String chooseUserName;
    /**
     * 选择人的真实名字
     */
    private String chooseName;
    // 图片压缩之后的 path
    private String mCompressPicPath;
    /**
     * 拍照输出的 Uri
     */
    private Uri mFileUri;
    /**
     * Fault-type row. A click starts the chain device types, then fault reasons, then the picker
     * dialog.
     */
    private LinearLayout flawType;
    /**
     * 历史记录
     */
    private List<DefectHistoryList.DefectHistory> mlist;
    /**
     * 主界面传入的缺陷类型
     */
    private int defectType;
    /**
     * 用于方面区别操作方式
     */
    private String operateValue = "not know";
    /**
     * 人员列表
     */
    private List<PlantWorker> workerList = new ArrayList<>();
    /**
     * Read from the same LocalData source as stationId. Used only for the worker-list request.
     */
    private String mStationId;
    /**
     * Shows the chosen handling result. mResultDialog is bound to it.
     */
    private TextView tvResult;
    private LinearLayout llChooseResult;
    private LinearLayout llHandResultContains;
    /**
     * Handling-content field. It is prefilled from the first history's deal content and sent as
     * dealContent when defectType is 3.
     */
    private ContainsEmojiEditText handleContent;
    private TextView resultNums;
    /**
     * Offers the three fixed handling results from showOpeResultItem. Its selection reaches
     * chooseResult through onSelect.
     */
    private UserListDialog mResultDialog;
    private LinearLayout llHandContains;
    /**
     * 处理结果
     */
    private String chooseResult = "1";
    /**
     * Set only when the newDefect extra is true. The commit click then returns data to the caller
     * instead of calling requestCommit.
     */
    private boolean isNew;
    /**
     * Sent to the server as dealTime in the LocaleZh format. tvTime shows the same moment in a
     * different format, so the two must be updated together, as both picker callbacks do.
     */
    private String chooseTime = LocaleZh.getFormatTimeMMMddyyyyHHmmss(System.currentTimeMillis());
    /**
     * Optional record from the defectDetail extra. For the dutyOneConfirm and dutyTwoConfirm
     * states its owner and owner type replace the chosen assignee.
     */
    private DefectDetail mDefectDetail;
    private TextView tvTime;
    private LinearLayout llChooseResultTime;
    private LinearLayout flawTypeContainer;
    /**
     * Assignee type. It comes from the userType extra, the worker picker result or a best-assignee
     * reply. It is sent as assignType whenever an assignee is set, and is joined into the assignee
     * as "name/site" for reginalManagerExecCoordinate.
     */
    private String mUserregistesite;
    private LinearLayout llHandTimeContais;
    private DatePickerForDefects datePicker;
    private TextView tvResultLine;
    private TextView tvTimeLine;
    private TextView flawTypeLine;
    /**
     * From the userChoose extra. Sent as "values" for the coordinate states and for
     * chiefOperatorConfirm when operateValue is "back".
     */
    private String userChoose;
    /**
     * Built with no Looper argument during construction, so it is bound to the main thread and its
     * callbacks may touch views. Each case checks the type of msg.obj before casting, so a reply
     * of an unexpected type does nothing for that code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The update broadcast goes out before the switch, so every message sends it,
            // including failures and codes with no case.
            Intent i = new Intent("ACTION_DEFECTS_UPDATE");
            sendBroadcast(i);
            switch (msg.what) {
                // 查询工单参与人员
                case 1507:
                    // The decrease balances the plus in showUserPicker, but only when the reply is
                    // a UserList.
                    if (msg.obj instanceof UserList) {
                        mCustomProgressDialogManager.decrease();
                        UserList userList = (UserList) msg.obj;
                        if (ServerRet.OK == userList.getRetCode()) {
                            // The list is kept so getUserLoginName can map a display name back to
                            // a login name when a new defect is returned.
                            workerList = userList.getUserList();

                            Intent data = new Intent();
                            data.putExtra("workerList", (Serializable) workerList);
                            // The current person text becomes the picker's preselection; an empty
                            // field sends null.
                            data.putExtra("selectName", TextUtils.isEmpty(person.getText()) ? null : person.getText().toString());
                            data.putExtra("mUserregistesite", mUserregistesite);
                            data.putExtra("title", getResources().getString(R.string.select_staff));
                            data.putExtra("userName", chooseUserName);
                            data.setClass(DefectCommitActivityATeSi.this, WorkerPickerActivity.class);
                            // Request code 2801 is matched in onActivityResult, which stores the
                            // chosen name, login name and site.
                            startActivityForResult(data, 2801);
                        } else {
                            Toast.makeText(DefectCommitActivityATeSi.this, "网络状况不佳，暂时无法获取人员列表", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 1523:
                    // On success the best assignee's name and site replace chooseName and
                    // mUserregistesite, and requestCommit runs at once with them. No progress
                    // count is released here.
                    if (msg.obj instanceof BestSuitableAssianBean) {
                        BestSuitableAssianBean userList = (BestSuitableAssianBean) msg.obj;
                        if (userList.getRetCode() == ServerRet.OK) {
                            chooseName = userList.getUserName();
                            mUserregistesite = userList.getRegistSite();
                            requestCommit();
                        } else {
                            Toast.makeText(DefectCommitActivityATeSi.this, "无法获取最佳指派人员", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 1518:
                    if (msg.obj instanceof DefectReason) {
                        DefectReason reasonList = (DefectReason) msg.obj;
                        if (ServerRet.OK == reasonList.getRetCode()) {
                            Log.i(TAG, "getDefectTypeList Success");
                            // Kept for picHanle, which maps the displayed fault type back to its
                            // id. Until this reply arrives defTypeList stays null and picHanle
                            // uses its fallback id.
                            defTypeList = reasonList.getReasonList();
                            defTypePickerDialog.setData(defTypeList, flawTypeStr.getText().toString());
                            defTypePickerDialog.show();
                        } else {
                            Toast.makeText(DefectCommitActivityATeSi.this, "网络状况不佳，暂时无法获取故障类型列表", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 1515:
                    Log.i(TAG, "upLoadMessageReturn");
                    if (msg.obj instanceof UploadAttachmentRet) {
                        UploadAttachmentRet uploadAttach = (UploadAttachmentRet) msg.obj;
                        if (ServerRet.OK == uploadAttach.getRetCode()) {
                            // mFile is set only when the filePath extra carried a picture path, so
                            // a photo taken in this screen is not deleted here.
                            if (mFile != null) {
                                mFile.delete();
                            }
                            Log.i(TAG, "UploadAttachmentSuccess");
                            Toast.makeText(DefectCommitActivityATeSi.this, R.string.attachment_images_uploaded, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DefectCommitActivityATeSi.this, R.string.attachment_images_uploaded_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 1517:
                    if (msg.obj instanceof DeviceTypeList) {
                        DeviceTypeList typeList = (DeviceTypeList) msg.obj;
                        if (ServerRet.OK == typeList.getRetCode()) {
                            Log.i(TAG, "getDevTypeList Success");
                            // The device-type list is kept so showDefTypePicker can turn the
                            // deviceType extra into a devType id. It then requests the fault
                            // reasons, which come back under code 1518.
                            deviceTypeList = typeList.getDevTypeList();
                            showDefTypePicker();
                        } else {
                            Toast.makeText(DefectCommitActivityATeSi.this, "网络状况不佳，暂时无法获取设备类型列表", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 1505:
                    if (msg.obj instanceof DefectCommitResult) {
                        // Codes 1505, 1510, 1511 and 1512 each release the count taken in
                        // requestCommit and pass the result to their own handle method.
                        mCustomProgressDialogManager.decrease();
                        DefectCommitResult result = (DefectCommitResult) msg.obj;
                        handleResult(result);
                    }
                    break;
                case 1510:
                    if (msg.obj instanceof DefectCommitResult) {
                        mCustomProgressDialogManager.decrease();
                        DefectCommitResult result = (DefectCommitResult) msg.obj;
                        handleCaogao(result);
                    }
                    break;
                case 1511:
                    if (msg.obj instanceof DefectCommitResult) {
                        mCustomProgressDialogManager.decrease();
                        DefectCommitResult result = (DefectCommitResult) msg.obj;
                        handleHandOver(result);
                    }
                    break;
                case 1512:
                    if (msg.obj instanceof DefectCommitResult) {
                        mCustomProgressDialogManager.decrease();
                        DefectCommitResult result = (DefectCommitResult) msg.obj;
                        handleReject(result);
                    }
                    break;
            }
        }
    };

    /**
     * Uses external storage when it is mounted and the app cache otherwise, then appends fixed
     * Picture and Defects subfolders. The folders are created when missing.
     */
    private File getDirFile() {
        String picName = "Defects";
        String fileName = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                Environment.getExternalStorageDirectory().getAbsolutePath() :
                getCacheDir().getAbsolutePath();

        fileName = fileName
                + File.separator
                + "FusionSolar"
                + File.separator
                + "Picture"
                + File.separator
                + picName;

        Log.i("create file is", fileName);
        File destDir = new File(fileName);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        return destDir;
    }

    /**
     * Builds a timestamped jpg name in that folder without creating the file. It also records the
     * path in mFilePath, which CompressFile later reads as the camera output.
     */
    private File getFile() {
        String fileName = Utils.getFormatTimeYYMMDDHHmmss2(System.currentTimeMillis()) + "_defect.jpg";
        File dir = getDirFile();
        File file = new File(dir, fileName);
        mFilePath = file.getAbsolutePath();
        return file;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defect_commit);
        // stationId is sent as sId by the device-type, fault-reason and commit requests, and names
        // the upload push folder.
        stationId = LocalData.getInstance().getStationId();
        mCustomProgressDialogManager = new CustomProgressDialogManager(this, false);
        mcontext = this;
        defectMgr = DefectMgrImpl.getInstance();
        // The popup has two buttons. Camera launches with request code 5001 and album with 5002;
        // both are handled in onActivityResult.
        popupWindow = new SelectPicPopupWindow(this, new OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.bt_pop_camera:
                        popupWindow.dismiss();
                        //启动系统相机
                        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // 将拍照结果保存至file对应的uri中，不保留在相册中
                        File file = getFile();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // 如果在Android7.0以上,使用FileProvider获取Uri
                            mFileUri = FileProvider.getUriForFile(DefectCommitActivityATeSi.this, "com.altania.wapp" + ".fileprovider", file);
                        } else {
                            mFileUri = Uri.fromFile(file);
                        }
                        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                        startActivityForResult(intentCamera, 5001);
                        break;
                    case R.id.bt_pop_album:
                        popupWindow.dismiss();
                        // The picked image comes back as a content Uri. onActivityResult resolves
                        // it to a file path through the DATA column.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 5002);
                        break;
                    default:
                        break;
                }

            }
        });

        imageContainer = (LinearLayout) findViewById(R.id.ll_image_container);
        mPicView = (ImageView) findViewById(R.id.flaw_pic);
        mPicView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView()
                            .getWindowToken(), 0);
                }
                // With no picture the tap opens the source popup, but only when checkPermissions
                // reports the camera permissions held. With a picture it opens a full-screen
                // preview instead.
                if (!mHasPic) {
                    if (PermissionUtils.checkPermissions(DefectCommitActivityATeSi.this, PermissionUtils.cameraPermissions)) {
                        //显示窗口
                        popupWindow.showAtLocation((View) findViewById(R.id.ll_container),
                                Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在popupWindow中显示的位置
                    }
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    list.add("file://" + mFilePath);
                    ImageBrowseActivity.startActivity(DefectCommitActivityATeSi.this, list, 0);
                }

            }
        });
        // Returns true so the long press is consumed and the click handler does not also open the
        // picker or preview.
        mPicView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (mHasPic) {
                    new AlertDialog.Builder(DefectCommitActivityATeSi.this)
                            .setTitle(R.string.delete_picture)
                            .setPositiveButton(getResources().getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mPicView.setImageResource(R.drawable.gis_pic);
                                            // Resetting mFilePath to the bare Picture folder marks
                                            // "no picture". onCreate compares an incoming filePath
                                            // with this same path, so the two must stay identical.
                                            mFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "FusionSolar" + File.separator + "Picture";
                                            mCompressPicPath = "";
                                            mHasPic = false;
                                        }
                                    })
                            .setNegativeButton(R.string.cancel_defect, null)
                            .show();
                }
                return true;
            }
        });
        flawTypeStr = (TextView) findViewById(R.id.tv_flaw_type);

        defTypePickerDialog = new PickerDialog(this, getResources().getString(R.string.select_fault_type), flawTypeStr);
        defTypePickerDialog.setCanceledOnTouchOutside(true);

        // A caller can hand back a path returned earlier by this screen. The bare Picture folder
        // means no picture; any other path is treated as already compressed and is loaded as the
        // current picture.
        mFilePath = getIntent().getStringExtra("filePath");
        if (mFilePath != null) {
            if (mFilePath.equals(Environment.getExternalStorageDirectory().getPath() + File.separator + "FusionSolar" + File.separator + "Picture")) {
                mPicView.setImageResource(R.drawable.gis_pic);
            } else {
                mCompressPicPath = mFilePath;
                mFile = new File(mFilePath);
                if (mFile != null) {
                    mHasPic = true;
                    Picasso.with(this).load(mFile).into(mPicView);
                }
            }
        }

        llChooseContains = (LinearLayout) findViewById(R.id.ll_choose_contains);
        llChooseContains.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserPicker();
            }
        });
        tvResultLine = (TextView) findViewById(R.id.tv_result_line);
        tvTimeLine = (TextView) findViewById(R.id.tv_time_line);
        flawTypeLine = (TextView) findViewById(R.id.tv_flaw_type_line);
        llHandResultContains = (LinearLayout) findViewById(R.id.ll_hand_result_contains);
        llHandTimeContais = (LinearLayout) findViewById(R.id.ll_hand_time_contains);
        flawTypeContainer = (LinearLayout) findViewById(R.id.ll_flaw_type_contains);
        // This activity is both the date and the time listener, and both callbacks update
        // chooseTime and tvTime.
        datePicker = new DatePickerForDefects(mcontext, this, true);
        datePicker.setmOnTimeFinish(this);
        tvPersonChoose = (TextView) findViewById(R.id.tv_person_choose);
        person = (TextView) findViewById(R.id.tv_person);
        content = (ContainsEmojiEditText) findViewById(R.id.tv_content);
        llHandContains = (LinearLayout) findViewById(R.id.ll_handle_content_contains);
        handleContent = (ContainsEmojiEditText) findViewById(R.id.tv_handle_content);
        handleContent.addTextChangedListener(resultWatcher);
        commit = (Button) findViewById(R.id.bt_commit);
        content.addTextChangedListener(textWatcher);
        textNums = (TextView) findViewById(R.id.number_of_defect_text);
        resultNums = (TextView) findViewById(R.id.number_of_defect__result_text);
        headTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        headTitle.setText(getIntent().getStringExtra("title"));
        // The title extra must be present; setPersonWithTile calls equals on it.
        setPersonWithTile(getIntent().getStringExtra("title"));
        tvResult = (TextView) findViewById(com.huadian.wind.R.id.tv_result);
        tvTime = (TextView) findViewById(com.huadian.wind.R.id.tv_time);
        // tvTime starts at the current time to match chooseTime's initial value.
        tvTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(System.currentTimeMillis()));
        TextView tv = (TextView) findViewById(com.huadian.wind.R.id.tv_select_item);
        tv.setVisibility(View.GONE);
        llPersonContains = (LinearLayout) findViewById(R.id.ll_person_contains);
        back = (ImageView) findViewById(com.huadian.wind.R.id.back);

        // Back still returns both picture paths, with RESULT_CANCELED, so the caller can keep a
        // picture attached in this screen.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("path", mFilePath);
                intent.putExtra("compressPicPath", mCompressPicPath);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        commit.setText(R.string.confirm);
        commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: opinion first, then a visible person row, then the mode.
                // Only the first failing check shows its toast.
                if (TextUtils.isEmpty(content.getText())) {
                    Toast.makeText(DefectCommitActivityATeSi.this, R.string.fill_circulation_opinions, Toast.LENGTH_SHORT).show();
                } else if (llPersonContains.getVisibility() == View.VISIBLE && TextUtils.isEmpty(person.getText())) {
                    Toast.makeText(DefectCommitActivityATeSi.this, R.string.select_staff, Toast.LENGTH_SHORT).show();
                } else if (!isNew) {
                    requestCommit();
                } else {
                    Intent intent = new Intent();
                    // For a new defect the result is returned only when both the opinion and the
                    // person are filled; otherwise the click does nothing. userName is the login
                    // name looked up in workerList, or "" when there is no match.
                    if (!TextUtils.isEmpty(content.getText()) && !TextUtils.isEmpty(person.getText())) {
                        intent.putExtra("taskDesc", content.getText().toString());
                        intent.putExtra("userName", getUserLoginName(person.getText().toString()));
                        intent.putExtra("mUserregistesite", mUserregistesite);
                        intent.putExtra("path", mFilePath);
                        intent.putExtra("compressPicPath", mCompressPicPath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

            }
        });
        // View.setOnClickListener makes the button clickable, so this must follow it. textWatcher
        // turns clicks back on once the opinion has text.
        commit.setClickable(false);
        choose = (ImageView) findViewById(R.id.iv_choose);
        if (getIntent() != null && getIntent().getSerializableExtra("defectDetail") != null) {
            mDefectDetail = (DefectDetail) getIntent().getSerializableExtra("defectDetail");
        }
        if (getIntent().getBooleanExtra("newDefect", false)) {
            isNew = true;
        } else {
            // Outside new-defect mode the mlist extra must hold an InfoForCommit with at least one
            // history, because the first entry is read here and in several later places.
            InfoForCommit data = (InfoForCommit) getIntent().getSerializableExtra("mlist");
            mlist = data.getHistories();
            if (getIntent().getBooleanExtra("isBatch", false)) {
                imageContainer.setVisibility(View.GONE);
            }
            defectType = getIntent().getIntExtra("defectType", -1);
            String task = getIntent().getStringExtra("operation");
            // The handling fields appear when the first history's state or name is dutyPerson,
            // dutyOneExecute or dutyTwoExecute. Operation "1" then hides them all again.
            if ("dutyPerson".equals(mlist.get(0).getProcInsState()) || "dutyPerson".equals(mlist.get(0).getProcInsName()) || "dutyOneExecute".equals(mlist.get(0).getProcInsState()) || "dutyOneExecute".equals(mlist.get(0).getProcInsName()) || "dutyTwoExecute".equals(mlist.get(0).getProcInsState()) || "dutyTwoExecute".equals(mlist.get(0).getProcInsName())) {
                llHandContains.setVisibility(View.VISIBLE);
                handleContent.setText(mlist.get(0).getDealContent());
                llHandResultContains.setVisibility(View.VISIBLE);
                if (!getIntent().getBooleanExtra("isBatch", false)) {
                    flawTypeContainer.setVisibility(View.VISIBLE);
                    tvResultLine.setVisibility(View.VISIBLE);
                }
                llHandTimeContais.setVisibility(View.VISIBLE);
                tvTimeLine.setVisibility(View.VISIBLE);
                flawTypeLine.setVisibility(View.VISIBLE);
                if (task != null && task.equals("1")) {
                    llHandContains.setVisibility(View.GONE);
                    handleContent.setText(mlist.get(0).getDealContent());
                    llHandResultContains.setVisibility(View.GONE);
                    flawTypeContainer.setVisibility(View.GONE);
                    llHandTimeContais.setVisibility(View.GONE);
                    tvResultLine.setVisibility(View.GONE);
                    tvTimeLine.setVisibility(View.GONE);
                    flawTypeLine.setVisibility(View.GONE);
                }
            }

        }
        // operateValue takes the values extra, which may be null. requestCommit calls equals on it
        // for defectTypes 1 and 4 and when choosing the request, so those paths need the extra.
        operateValue = getIntent().getStringExtra("values");
        llPersonContains.setVisibility(View.GONE);
        if (operateValue != null) {
            // "false" and "back" hide every handling field. This branch reads mlist, so it applies
            // only outside new-defect mode.
            if (operateValue.equals("false") || operateValue.equals("back")) {
                llPersonContains.setVisibility(View.GONE);
                llHandContains.setVisibility(View.GONE);
                handleContent.setText(mlist.get(0).getDealContent());
                llHandResultContains.setVisibility(View.GONE);
                flawTypeContainer.setVisibility(View.GONE);
                llHandTimeContais.setVisibility(View.GONE);
                tvResultLine.setVisibility(View.GONE);
                tvTimeLine.setVisibility(View.GONE);
                flawTypeLine.setVisibility(View.GONE);
            } else if (getIntent().getStringExtra("operation").equals("2")) {
                llPersonContains.setVisibility(View.GONE);
            } else if (defectType == 4 && getIntent().getStringExtra("operation").equals("3")) {
                llPersonContains.setVisibility(View.GONE);
            }
        }

        // Each dialog is handed the TextView it belongs to: the person field and the result field.
        mUserListDialog = new UserListDialog(this, getResources().getString(R.string.employee_selection), person);
        mUserListDialog.setCanceledOnTouchOutside(false);
        mResultDialog = new UserListDialog(this, getResources().getString(R.string.processing_result_selection), tvResult);
        mResultDialog.setCanceledOnTouchOutside(true);
        llChooseResult = (LinearLayout) findViewById(R.id.ll_choose_result);
        llChooseResult.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOpeResultItem();
            }
        });
        flawType = (LinearLayout) findViewById(R.id.ll_choose_flaw_type);
        flawType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sId is sent. The reply arrives as code 1517 and leads on to the
                // fault-reason request and the picker.
                Map<String, String> paraMap = new HashMap<String, String>();
                paraMap.put("sId", stationId);
                boolean request = defectMgr
                        .requestDefectInfo(DefectReqType.DEVICE_TYPE,
                                mHandler, mUrl, paraMap);
                if (!request) {
                    Toast.makeText(
                            DefectCommitActivityATeSi.this,
                            getResources().getString(R.string.obtaining_device_type_list_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (getIntent().getBooleanExtra("isBatch", false)) {
            flawType.setVisibility(View.GONE);
        }
        llChooseResultTime = (LinearLayout) findViewById(R.id.ll_choose_result_time);
        llChooseResultTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.show();
            }
        });
        // mUrl and the station id are read here, after the listeners are set, because they are
        // used only once those listeners or replies run.
        mUrl = com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
        mStationId = LocalData.getInstance().getStationId();
        // These extras feed requestCommit directly: defectStatus picks the assignee rule and the
        // values source, and userName and userType seed the assignee and its type.
        defectStatus = getIntent().getStringExtra("defectStatus");
        ifJiaojie = getIntent().getStringExtra("ifJiaojie");
        chooseName = getIntent().getStringExtra("userName");
        mUserregistesite = getIntent().getStringExtra("userType");
        userChoose = getIntent().getStringExtra("userChoose");
    }

    // 有否有图片
    private boolean mHasPic = false;

    @Override
    protected void onResume() {
        super.onResume();

        Utils.umengOnResume(this);
        // Hides the keyboard and moves focus to the person text so neither input field takes focus
        // when the screen resumes.
        hideKeyboard();
        person.setFocusable(true);
        person.setFocusableInTouchMode(true);
        person.requestFocus();
        person.requestFocusFromTouch();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) DefectCommitActivityATeSi.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(DefectCommitActivityATeSi.this.getWindow()
                    .getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Runs off the main thread. It reads mFilePath, decodes it, rotates by the stored orientation,
     * scales it and saves a compressed copy whose path goes to mCompressPicPath. onPostExecute
     * then updates the view on the main thread.
     */
    private class CompressFile extends AsyncTask<Object, Object, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            File file = new File(mFilePath);
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // The orientation angle is read from the file itself, so a non-zero angle rotates the
            // decoded bitmap upright before scaling.
            int angle = Utils.getPictureDegree(file.getAbsolutePath());
            // An undecodable file ends here. Nothing is written, and onPostExecute drops the
            // picture.
            if (bitmap == null) {
                return false;
            }
            if (angle != 0) {
                bitmap = Utils.rotaingPic(angle, bitmap);
            }

            // 压缩图片
            Bitmap bitmap2 = ImageFactory.ratio(bitmap, 720.0F, 1080.0F);

            String path = File.separator + "Defects";
            // mCompressPicPath is set on the worker thread. It is read later by the upload, or
            // returned to the caller.
            mCompressPicPath = com.altania.wapp.ui.common.Utils.saveFile(bitmap2, Utils.getFormatTimeYYMMDDHHmmss3(System.currentTimeMillis()) + "_defect_compress.jpg", path);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);
            if (!status) {
                mPicView.setImageResource(R.drawable.gis_pic);
                // Failure resets the same state as the delete dialog, including the folder path
                // that marks no picture.
                mFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "FusionSolar" + File.separator + "Picture";
                mCompressPicPath = "";
                mHasPic = false;
                return;
            }

            // The thumbnail is built from the original file at 120 by 120, not from the compressed
            // copy.
            Bitmap bitmap = Utils.getImageThumbnail(mFilePath, 120, 120);
            mPicView.setImageBitmap(bitmap);
            Toast.makeText(DefectCommitActivityATeSi.this, R.string.image_compression_succeeded, Toast.LENGTH_SHORT).show();
        }
    }

    // 提交时填写确认
    private void requestCommit() {

        String operation = getIntent().getStringExtra(
                "operation");

        HashMap<String, String> paramsMap = new HashMap<String, String>();

        String id_temp = "";
        String instanceId = "";
        // Joins every record's dfId and procInsId with commas and no trailing comma. Example:
        // dfIds 11, 12, 13 give "11,12,13". An empty list leaves both strings empty.
        for (int i = 0; i < mlist.size(); i++) {
            if (i == mlist.size() - 1) {
                id_temp = id_temp
                        + mlist.get(i).getDfId();
                instanceId = instanceId + mlist.get(i).getProcInsId();
            } else {
                id_temp = id_temp
                        + mlist.get(i).getDfId() + ",";
                instanceId = instanceId
                        + mlist.get(i).getProcInsId() + ",";

            }

        }
        // Starts as the defect ids. defectTypes 1, 2, 3 and 4 (except its "back" branch) replace
        // it with the process-instance ids.
        paramsMap.put("batchProcInsIds", id_temp);

        String taskOperation = "";

        // The detail owner wins only in the two confirm states and only when a detail was passed;
        // in those states the owner type also replaces the site.
        if (mDefectDetail != null && ("dutyOneConfirm".equals(defectStatus) || "dutyTwoConfirm".equals(defectStatus))) {
            paramsMap.put("assignee", mDefectDetail.getOwner());
            mUserregistesite = mDefectDetail.getOwnerType();
        } else if ("reginalManagerExecCoordinate".equals(defectStatus)) {
            paramsMap.put("assignee", chooseName + "/" + mUserregistesite);
        } else {
            paramsMap.put("assignee", chooseName);
        }
        paramsMap.put("keys", "isPass");

        // defectType picks the taskOperation code and the extra keys. An unmatched type leaves
        // taskOperation empty.
        switch (defectType) {
            case 0:
                paramsMap.put("batchSubmitIds", id_temp);
                taskOperation = String.valueOf(0);
                // Example: defectType 0 with operation "0" sends taskOperation "1"; any other
                // operation sends "0".
                if ("0".equals(operation)) {
                    taskOperation = String.valueOf(1);
                }
                break;

            case 1:
                paramsMap.put("batchProcInsIds", instanceId);
                // With values "true", operation "0" sends code 1 with action executWrite.
                // Operation "1" drops keys and batchProcInsIds and sends the ids as taskId and
                // businessKey with code 4.
                if (operateValue.equals("true")) {
                    if ("0".equals(operation)) {
                        taskOperation = String.valueOf(1);
                        paramsMap.put("businessKey", id_temp);
                        paramsMap.put("action", "executWrite");
                    }
                    // 发布
                    else if ("1".equals(operation)) {
                        paramsMap.remove("keys");
                        paramsMap.remove("batchProcInsIds");
                        paramsMap.put("taskId", id_temp);
                        paramsMap.put("businessKey", id_temp);
                        taskOperation = String.valueOf(4);
                    }

                }
                // 缺陷退回
                if (operateValue.equals("false")) {
                    // values "false" sends code 5 and empties the assignee, so assignType is left
                    // out below. values "back" matches neither branch and leaves taskOperation
                    // empty.
                    taskOperation = String.valueOf(5);
                    paramsMap.put("assignee", "");
                    paramsMap.put("batchProcInsIds", instanceId);
                    paramsMap.put("businessKey", id_temp);
                }

                break;

            case 2:
                // 待办件
                taskOperation = String.valueOf(2);
                paramsMap.put("batchSubmitIds", id_temp);
                paramsMap.put("batchProcInsIds", instanceId);
                paramsMap.put("currentStep", defectStatus);
                paramsMap.put("action", defectStatus);
                paramsMap.put("taskDefKey", defectStatus);
                break;

            case 3:
                // 待处理请求
                taskOperation = String.valueOf(3);
                // Only this type sends the handling result, the handling time in the LocaleZh
                // format and the handling content.
                paramsMap.put("dealResult", chooseResult);
                paramsMap.put("dealTime", chooseTime);
                paramsMap.put("businessKey", id_temp);
                paramsMap.put("batchProcInsIds", instanceId);

                paramsMap.put("dealContent", handleContent.getText().toString());
                paramsMap.put("action", defectStatus);
                break;

            case 4:
                // "true" clears the assignee and sends code 7 with the chiefOperatorConfirm task
                // key. "back" sends code 0 with just the business key. Anything else sends code 6
                // with action dutyMonitorExamineFault.
                if (operateValue.equals("true")) {
                    paramsMap.put("taskName", "值长确认消缺结果");
                    paramsMap.put("assignee", "");
                    taskOperation = String.valueOf(7);
                    paramsMap.put("taskDefKey", "chiefOperatorConfirm");
                    paramsMap.put("businessKey", id_temp);
                    paramsMap.put("batchProcInsIds", instanceId);
                    paramsMap.put("action", "chiefOperatorConfirm");
                }
                // 值长退回值班人员处消缺
                else if (operateValue.equals("back")) {
                    paramsMap.put("businessKey", id_temp);
                    taskOperation = String.valueOf(0);
                } else {
                    taskOperation = String.valueOf(6);
                    paramsMap.put("batchProcInsIds", instanceId);
                    paramsMap.put("businessKey", id_temp);
                    paramsMap.put("action", "dutyMonitorExamineFault");
                }
                break;

            default:
                break;
        }
        // assignType goes only with a non-empty assignee. Example: defectType 4 with values "true"
        // blanks the assignee, so no assignType is sent.
        if (!TextUtils.isEmpty(paramsMap.get("assignee"))) {
            paramsMap.put("assignType", mUserregistesite);
        }
        // A switch on a String throws NullPointerException for null, so the defectStatus extra
        // must be present whenever a commit is sent.
        switch (defectStatus) {
            case "reginalManagerExecCoordinate":
            case "reginalManagerCoordinate":
                paramsMap.put("values", userChoose);
                break;
            case "chiefOperatorConfirm":
                if ("back".equals(operateValue)) {
                    paramsMap.put("values", userChoose);
                } else {
                    paramsMap.put("values", operateValue);
                }
                break;
            default:
                paramsMap.put("values", operateValue);
                break;
        }
        paramsMap.put("sId", LocalData.getInstance().getStationId());
        // The opinion and the chosen operation code travel as a single-entry list beside the
        // parameter map.
        InfoForQuery query = new InfoForQuery();
        query.setTaskDesc(content.getText().toString());
        query.setTaskOperation(taskOperation);
        List<InfoForQuery> list = new ArrayList<>();
        list.add(query);
        // 存ipport
        String ipport = LocalData.getInstance().getXmppAppKpiIp("");
        // 设置dialog
        mCustomProgressDialogManager.show();
        mCustomProgressDialogManager.plus();
        boolean success = false;
        // 缺陷草稿启动接口
        if (defectType == 0) {
            success = defectMgr.requestDefectInfoWithObject2(DefectReqType.CAOGAO_START, mHandler, ipport, paramsMap, list);
        } else if ("1".equals(operation)) {
            success = defectMgr.requestDefectInfoWithObject2(DefectReqType.DEFECT_HAND_OVER, mHandler, ipport, paramsMap, list);
        } else {
            if (operateValue.equals("back")) {
                // 缺陷退回接口
                success = defectMgr.requestDefectInfoWithObject2(DefectReqType.DEFECT_REJECT, mHandler, ipport, paramsMap, list);
            } else {
                // 缺陷提交接口
                success = defectMgr.requestDefectInfoWithObject2(DefectReqType.DEFECT_COMMIT, mHandler, ipport, paramsMap, list);
            }
        }
        if (!success) {
            mCustomProgressDialogManager.decrease();
            Toast.makeText(DefectCommitActivityATeSi.this, R.string.submittal_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads the compressed picture, not the original, for the given defect. The station-specific
     * folder path is passed along, and the result arrives as code 1515. Its return value is
     * ignored by picHanle.
     */
    private boolean upLoadAttachments(String defectId) {

        String pushFilePath = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) ? Environment
                .getExternalStorageDirectory().getAbsolutePath() : getCacheDir()
                .getAbsolutePath();

        pushFilePath = pushFilePath + File.separator + "FusionSolar" + File.separator + "Picture" + File.separator + stationId + File.separator + "DefectsCompressing" + File.separator;
        return defectMgr.uploadAttachment(mHandler, mUrl, defectId,
                mCompressPicPath, pushFilePath);
    }

    private void picHanle() {
        // 更新图片状态，有图片时再上传图片
        String deviceId = null;
        // The fault type maps to an id only after the reason list has been loaded. Otherwise
        // "500000" is sent as the device id.
        if (!TextUtils.isEmpty(flawTypeStr.getText()) && defTypeList != null) {
            deviceId = getIdByName(flawTypeStr.getText().toString(),
                    defTypeList);
        }
        // The last argument is "1" when the caller reported an earlier picture (uploadHasPic,
        // default true) and none is attached now; otherwise it is "0".
        if (getIntent().getBooleanExtra("uploadHasPic", true) && !mHasPic) {
            defectMgr.deleteDefectPic(mHandler, deviceId == null ? "500000" : deviceId, mUrl, mlist.get(0).getDfId(), "1");
        } else {
            defectMgr.deleteDefectPic(mHandler, deviceId == null ? "500000" : deviceId, mUrl, mlist.get(0).getDfId(), "0");
        }
        // 判断是否有图片传入
        if (mlist.size() == 1 && !isNew) {
            String id = mlist.get(0).getDfId();
            // 如果有图片的话
            if (id != null && mHasPic) {
                upLoadAttachments(id);
            }
        }
    }

    /**
     * A null result returns with nothing shown. The progress count was already released by the
     * handler.
     */
    private void handleResult(DefectCommitResult result) {
        if (result == null) {
            return;
        } else {
            if (result.getRetCode() == ServerRet.OK) {
                picHanle();
                Toast.makeText(this, R.string.operation_succeeded, Toast.LENGTH_SHORT).show();
                // On success the server message, when present, is shown after the generic toast,
                // and the screen then closes.
                if (!TextUtils.isEmpty(result.getMessage())) {
                    Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
                finish();
            } else {
                Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_SHORT).show();
                if (!TextUtils.isEmpty(result.getMessage())) {
                    Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Handles draft-start replies. It is the same as handleResult but ignores the server message.
     */
    private void handleCaogao(DefectCommitResult result) {
        if (result == null) {
            return;
        } else {
            if (result.getRetCode() == ServerRet.OK) {
                picHanle();
                Toast.makeText(this, R.string.operation_succeeded, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles hand-over replies. It has the same success and failure handling as handleCaogao.
     */
    private void handleHandOver(DefectCommitResult result) {
        if (result == null) {
            return;
        } else {
            if (result.getRetCode() == ServerRet.OK) {
                picHanle();
                Toast.makeText(this, R.string.operation_succeeded, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles reject replies. It has the same success and failure handling as handleCaogao.
     */
    private void handleReject(DefectCommitResult result) {
        if (result == null) {
            return;
        } else {
            if (result.getRetCode() == ServerRet.OK) {
                picHanle();
                Toast.makeText(this, R.string.operation_succeeded, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showUserPicker() {
        String usableState = defectStatus;
        if ("todoSubmit".equals(defectStatus)) {
            usableState = "write";
        }
        mCustomProgressDialogManager.show();
        mCustomProgressDialogManager.plus();

        // The reply arrives as code 1507, which releases the progress count and opens
        // WorkerPickerActivity.
        boolean success = defectMgr.requestWorkers(mStationId, mHandler, mUrl, usableState, ifJiaojie, true);
        if (!success) {
            mCustomProgressDialogManager.decrease();
            Toast.makeText(DefectCommitActivityATeSi.this, R.string.personnel_list_obtaining_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * devtype的list
     */
    private List<PickerBean> deviceTypeList;

    private void showDefTypePicker() {
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("sId", stationId);
        // devType is sent only once device types have loaded. An unknown or empty deviceType extra
        // maps to null and is still put into the map.
        if (deviceTypeList != null) {
            paraMap.put("devType",
                    getIdByName(
                            getIntent().getStringExtra("deviceType"),
                            deviceTypeList));
        }
        boolean request = defectMgr.requestDefectInfo(
                DefectReqType.DEFECT_REASON, mHandler, mUrl,
                paraMap);
        if (!request) {
            Toast.makeText(this,
                    R.string.fault_type_list_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Linear search returning the id of the first item whose name equals tvName exactly. An empty
     * name returns null without reading the list; a non-empty name needs a non-null list.
     */
    private String getIdByName(String tvName, List<PickerBean> pickList) {
        String id = null;
        if (!TextUtils.isEmpty(tvName)) {
            for (PickerBean item : pickList) {
                if (item.getName().equals(tvName)) {
                    id = item.getId();
                    break;
                }
            }
        }
        return id;
    }

    /**
     * 缺陷处理结果的显示
     */
    private void showOpeResultItem() {
        List<PlantWorker> users = new ArrayList<>();
        PlantWorker user = new PlantWorker("0", getResources().getString(R.string.not_fully_eliminated), getResources().getString(R.string.not_fully_eliminated), null, null);
        users.add(user);
        user = new PlantWorker("1", getResources().getString(R.string.fully_eliminated), getResources().getString(R.string.fully_eliminated), null, null);
        users.add(user);
        user = new PlantWorker("2", getResources().getString(R.string.not_processed), getResources().getString(R.string.not_processed), null, null);
        users.add(user);
        mResultDialog.setListener(this);
        mResultDialog.setData(users, tvResult.getText().toString());
        mResultDialog.show();
    }

    /**
     * In this class only mResultDialog is given this listener, so itemId is one of the three
     * result ids.
     */
    @Override
    public void onSelect(String itemName, String itemId) {
        chooseResult = itemId;
    }

    @Override
    public void onDateListener(long time) {
        // chooseTime keeps the server format and tvTime shows the display format of the same
        // instant. onTimeListener does the same for the time picker.
        chooseTime = LocaleZh.getFormatTimeMMMddyyyyHHmmss(time);
        String time1 = Utils.getFormatTimeYYMMDDHHmmss2(time);
        tvTime.setText(time1);
    }

    @Override
    public void onTimeListener(long time) {
        chooseTime = LocaleZh.getFormatTimeMMMddyyyyHHmmss(time);
        tvTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(time));
    }

    /**
     * The label defaults to the executor wording unless the title equals one of the submit strings
     * or the exchange string.
     */
    private void setPersonWithTile(String title) {
        String shenhe = getResources().getString(R.string.defect_tijiao);
        String tijiao = getResources().getString(R.string.defect_submit);
        if (title.equals(shenhe) || title.equals(tijiao)) {
            tvPersonChoose.setText(getResources().getString(R.string.defect_shenheren));
        } else if (title.equals(getResources().getString(R.string.defect_exchange))) {
            tvPersonChoose.setText(getResources().getString(R.string.defect_jiaojieren));
        } else {
            tvPersonChoose.setText(getResources().getString(R.string.defect_zhixingren));
        }
    }

    /**
     * Returns the login name of the first worker whose display name matches, or "" when workerList
     * is empty or has no match.
     */
    private String getUserLoginName(String userName) {
        if (workerList == null || workerList.size() == 0) {
            return "";
        }
        for (PlantWorker plantWorker : workerList) {
            if (plantWorker.getmName().equals(userName)) {
                return plantWorker.getmUserName();
            }
        }
        return "";
    }

    private String getUserName(String userLoginName) {
        if (workerList == null || workerList.size() == 0) {
            return "";
        }
        for (PlantWorker plantWorker : workerList) {
            if (plantWorker.getmUserName().equals(userLoginName)) {
                return plantWorker.getmName();
            }
        }
        return "";
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
    }

    /**
     * Request code 2801 comes back from WorkerPickerActivity. The display name is shown and
     * becomes chooseName, and mName is kept as chooseUserName for the next picker launch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2801 && resultCode == RESULT_OK && data != null) {
            chooseName = data.getStringExtra("selectName");
            chooseUserName = data.getStringExtra("mName");
            mUserregistesite = data.getStringExtra("mUserregistesite");
            person.setText(chooseName);
        } else if (requestCode == 5002 && resultCode == RESULT_OK
                && null != data) {

            // The album result is resolved to a file path through the DATA column, since
            // CompressFile reads a path rather than a Uri.
            Uri uri = data.getData();
            String[] pro = {MediaStore.Images.Media.DATA};

            // 查询所选图片的文件路径
            Cursor cursor = getContentResolver()
                    .query(uri, pro, null, null, null);
            if (cursor != null) {
                // No row or no path adds no picture.
                String path = cursor.moveToFirst() ? cursor.getString(cursor
                        .getColumnIndex(pro[0])) : null;
                if (path != null) {
                    // 将图片路径赋值给mFilePath
                    mFilePath = path;
                    CompressFile compressFile = new CompressFile();
                    compressFile.execute();
                    Toast.makeText(this, R.string.wait_for_images_compressed, Toast.LENGTH_SHORT).show();
                    // The flag is set before compression finishes. onPostExecute clears it again
                    // if the file cannot be decoded.
                    mHasPic = true;
                }
                cursor.close();
            } else {
                Log.i(TAG, "onActivityResult: cursor is null");
            }

        } else if (requestCode == 5001 && resultCode == Activity.RESULT_OK) {
            CompressFile compressFile = new CompressFile();
            compressFile.execute();
            Toast.makeText(this, R.string.wait_for_images_compressed, Toast.LENGTH_SHORT).show();
            mHasPic = true;
        }

    }

    /**
     * PermissionUtils.showMissingPermissionDialog is shown whenever either check fails.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils.REQUEST_CODE is the request code answered here. The popup is shown only
        // when both the result and a fresh check confirm the camera permissions.
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            if (PermissionUtils.verifyPermissions(grantResults) && PermissionUtils.verifyPermissions(this, PermissionUtils.cameraPermissions)) {
                //显示窗口
                popupWindow.showAtLocation((View) findViewById(R.id.ll_container),
                        Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在popupWindow中显示的位置
            } else {
                PermissionUtils.showMissingPermissionDialog(this);
            }

        }
    }

    /**
     * 描述：监听输入
     */
    TextWatcher textWatcher = new TextWatcher() {
        private String nums;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() > 0) {
                commit.setBackgroundResource(R.drawable.bg_defect_commit);
                commit.setClickable(true);
            } else {
                commit.setBackgroundResource(R.drawable.bg_asset_report_cancle);
                commit.setClickable(false);
            }
            // 1000 is only shown in the counter; the length itself is not limited here.
            nums = "(" + s.length() + "/1000)";
            textNums.setText(nums);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * 描述：监听输入
     */
    TextWatcher resultWatcher = new TextWatcher() {
        private String nums;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            nums = "(" + s.length() + "/1000)";
            resultNums.setText(nums);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}

/*
 * Runs one Android screen that creates a defect record, copies one, or edits one, choosing the
 * mode in onCreate from the dfId, isCopy and isModify intent extras. Picker rows and buttons send
 * requests through DefectMgrImpl with the single mHandler, and each reply arrives as a Message for
 * the MessageListener registered in initListener, which fills a PickerDialog, launches a picker
 * activity or fills the form. A photo from the camera or album is compressed by the CompressFile
 * task into mCompressPath, while mHasPic, mBitmaps, attachChange and deleteAttach track the
 * attachment's state. Save, file and submit all go through submitDefect, which builds the request
 * map from the form; a successful reply uploads a changed picture, broadcasts
 * ACTION_DEFECTS_UPDATE and finishes. After the submit button, updateListener also posts a
 * follow-up start or commit request built from the stored mParams and mTaskMessage.
 */
package com.altania.wapp.ui.maintain.defects;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.defect.BestSuitableAssianBean;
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
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.ui.common.MessageHandler;
import com.altania.wapp.ui.common.MessageListener;
import com.altania.wapp.ui.common.SelectPicPopupWindow;
import com.altania.wapp.ui.maintain.defects.picker.device.DevicePickerActivity;
import com.altania.wapp.ui.maintain.defects.picker.worker.ImageBrowseActivity;
import com.altania.wapp.ui.maintain.defects.picker.worker.WorkerPickerActivity;
import com.altania.wapp.ui.maintain.patrol.PicViewPagerAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建缺陷活动
 */
public class NewDefectActivityATeSi extends Activity implements View.OnClickListener, View.OnLongClickListener, DatePickerForDefects.OnDateFinish, DatePickerForDefects.OntimeFinish
{

    /**
     * Values for userType, fixed in onCreate: no dfId gives NEW_DEFECT, otherwise isCopy gives
     * COPY_DEFECT, then isModify gives MODIFY_DEFECT, else CHANGE_DEFECT. When both flags are
     * true, copy wins because it is tested first.
     */
    public static final int NEW_DEFECT = 1;
    public static final int CHANGE_DEFECT = 2;
    public static final int COPY_DEFECT = 3;
    public static final int MODIFY_DEFECT = 4;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the worker picker is
     * the exception and uses the literal code 2801.
     */
    public static final int TAKE_PHOTO = 5001;
    public static final int CHOOSE_PHOTO = 5002;
    public static final int PICK_DEVICE = 5003;
    public static final int COMMIT = 5004;

    /**
     * Values for submitType, set by the filing, saving and submit buttons before they send
     * anything; submitDefect reads SAVING to choose an update for CHANGE_DEFECT, and
     * submitRetListener reads FILING to choose its toast.
     */
    public static final int SAVING = 6002;
    public static final int SUBMIT = 6003;
    public static final int FILING = 6001;


    private static final int MESSAGE_HAVE_ATTACH = 5006;
    private static final int MESSAGE_GET_ATTACH = 5007;

    /**
     * onClick drops any click that comes less than this many milliseconds after the last one it
     * accepted: with a click accepted at 5000 ms, one at 5800 ms is dropped and one at 6000 ms is
     * accepted.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private static final String TAG = "NewFlawActivity";

    private ImageView mBack;


    private DatePickerForDefects timePickerDialog;
    /**
     * Each dialog is built in initView bound to the TextView it fills, so a pick writes a display
     * name into that view; the matching id is looked up from the name later in submitDefect.
     */
    private PickerDialog defLevelPickerDialog, defTypePickerDialog, devTypePickDialog;
    private SelectPicPopupWindow popupWindow;
    private TextView tvTitle, tvDeviceType, tvFlawLevel, tvFlawType, tvFlawTime, etFlawFinder, tvAttachName;
    private Button btFiling, btSaving, btSubmit;
    private EditText etDeviceBelong, etDeviceModel, etDeviceFrom, etFlawDescription, etFlawRemarks;
    private RelativeLayout rlDeviceType, rlFlawLevel, rlFlawTime, rlFlawFinder, rlFlawType, llContainer;
    private ImageView mImageView, ivFindDeviceBelong;

    /**
     * These lists stay null until the user opens the matching picker and the server replies; while
     * they are null, submitDefect and showDefTypePicker keep the ids loaded by setDraft or
     * getDeviceInfo.
     */
    private List<PickerBean> deviceTypeList, defLevelList, defTypeList;

    private boolean isCopy = false, isModify = false;
    /**
     * chooseName and mUserregistesite come back from the worker picker (request code 2801);
     * chooseName is sent as "assign" unless a submit path passes its own assignee.
     */
    private String stationId, chooseName, mUserregistesite;
    private List<PlantWorker> workerList = new ArrayList<>();
    /**
     * dfId starts as the intent extra and is replaced by the id in each save reply; mUrl is the
     * server base address that every request in this class builds on; mDeviceId is the device
     * chosen in the picker or loaded from the record.
     */
    private String mDeviceTypeId, mDefectLevelId, mDefectTypeId, dfId, mUrl, mDeviceId;

    // 图片相关
    private List<String> paths = new ArrayList<>();
    /**
     * True once a picture is shown or being compressed; it decides whether a tap opens the photo
     * chooser or the image browser, and whether a long press offers deletion.
     */
    private boolean mHasPic = false;
    private Bitmap mBitmap;
    /**
     * Path of the current source image; when there is no picture it holds the bare picture
     * directory, and the COMMIT result branches compare the returned path with that directory to
     * detect the no-picture case.
     */
    private String mFilePath;
    private String mFileName;
    private String mFileType;
    private String mFlawRemarks;
    private String mFlawDescription;
    private String mDeviceModel;
    private String mDeviceFrom;
    private Intent mIntent;
    /**
     * Subdirectory name given to saveFile for the thumbnail and compressed copies.
     */
    private String dir;
    /**
     * Camera output URI; a content URI from FileProvider on API 24 and up, a file URI below.
     */
    private Uri mFileUri;

    private PicViewPagerAdapter mAdapter = new PicViewPagerAdapter();
    private ViewPager mPicViewPager;
    /**
     * Holds the full-size bitmap of the current picture, cleared before each new pick; a non-empty
     * list is one condition for uploading after a save and one condition that stops delFile from
     * being sent.
     */
    private List<Bitmap> mBitmaps = new ArrayList<>();
    /**
     * deleteAttach marks that the user removed the attachment; attachChange marks a new picture
     * since the form opened, and a save reply uploads only when it is set.
     */
    private boolean deleteAttach = false, attachChange = false;

    private DefectMgrImpl defectMgr;

    private MessageHandler mHandler = new MessageHandler();

    /**
     * Set only by the submit button; updateListener reads it to decide whether a successful save
     * is followed by a start or commit request.
     */
    private Boolean ifAutoSubmit = false;

    private int userType, submitType;
    private String defectStatus = "", mDeviceBelong;
    /**
     * Lower-case file extensions that setDraft treats as images; an attachment with any other
     * extension is shown by name only.
     */
    private String[] picTypes = new String[]{"bmp", "jpg", "jpeg", "png", "gif"};

    private String loginType;
    /**
     * Process instance id from the loaded record; when empty, updateListener starts a new process
     * instead of committing an existing one.
     */
    private String mProcInsId;

    private TextView descTextNums,remarkTextNums;

    /**
     * Kept by submitDefect on the CHANGE_DEFECT and MODIFY_DEFECT submit paths so that
     * updateListener can reuse them for the follow-up request.
     */
    private Map<String, String> mTaskMessage;
    private Map<String, String> mParams;

    /**
     * Path of the compressed JPEG that upLoadAttachments sends; written by CompressFile on its
     * background thread or taken from the COMMIT result, and set to an empty string when that
     * result says there is no picture.
     */
    private String mCompressPath;
    /**
     * Keeps a strong reference to the Picasso target while the download preview loads, since
     * Picasso holds targets only weakly.
     */
    private Target mAttachTarget;
    /**
     * Find time in milliseconds; defaults to creation time, replaced by the record's time or a
     * picked time, and formatted by LocaleZh for dfFindTime.
     */
    private long dfTime = System.currentTimeMillis();
    private String displayTime;

    /**
     * Uses 1521, the same number requestAttach passes with mHandler to NetRequest.getFile, and
     * turns a received File into the attachment preview.
     */
    private MessageListener fileDownListener = new MessageListener(1521)
    {

        @Override
        public void onMesageReceive(Message msg)
        {
            // The MESSAGE_GET_ATTACH branch loads with NetworkPolicy.NO_CACHE; apart from that it
            // works like the branch for any other message carrying a File.
            if (msg.what == MESSAGE_GET_ATTACH)
            {
                File file = (File) msg.obj;
                // Pointing mFilePath at the downloaded file makes a later tap on the preview open
                // this file in ImageBrowseActivity.
                mFilePath = file.getPath();
                Picasso.with(NewDefectActivityATeSi.this).load(file).networkPolicy(NetworkPolicy.NO_CACHE).resize(120, 120).into(mAttachTarget = new com.squareup.picasso.Target()
                {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom)
                    {
                        mImageView.setImageBitmap(bitmap);
                        // mHasPic turns true only after the bitmap loads, so after a failed load a
                        // tap still opens the photo chooser.
                        mHasPic = true;
                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable)
                    {
                        Log.e(TAG, "Loaded bitmap failed");
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable)
                    {

                    }
                });

            }
            else if (msg.obj != null && msg.obj instanceof File)
            {
                // Any other message whose object is a File takes the same path, without the cache
                // policy.
                File file = (File) msg.obj;
                mFilePath = file.getPath();
                Picasso.with(NewDefectActivityATeSi.this).load(file).resize(120, 120).into(mAttachTarget = new com.squareup.picasso.Target()
                {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom)
                    {

                        mImageView.setImageBitmap(bitmap);
                        mHasPic = true;

                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable)
                    {
                        Log.e(TAG, "Loaded bitmap failed");
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable)
                    {

                    }
                });

            }
        }
    };


    /**
     * 上传缺陷附件回调
     */
    private MessageListener attachmentUpLoadListener = new MessageListener(1515)
    {
        @Override
        public void onMesageReceive(Message msg)
        {
            Log.i(TAG, "upLoadMessageReturn");
            // Only shows a toast for the upload reply; no form state changes here.
            if (msg.obj instanceof UploadAttachmentRet)
            {
                UploadAttachmentRet uploadRet = (UploadAttachmentRet) msg.obj;
                if (ServerRet.OK == uploadRet.getRetCode())
                {
                    Log.i(TAG, "UploadAttachmentSuccess");
                    Toast.makeText(NewDefectActivityATeSi.this, R.string.attachment_images_uploaded, Toast.LENGTH_SHORT).show();

                }
                else
                {
                    Toast.makeText(NewDefectActivityATeSi.this, R.string.attachment_images_uploaded_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 获取人员列表回调
     */
    private MessageListener workersListener = new MessageListener(1507)
    {
        @Override
        public void onMesageReceive(Message msg)
        {
            if (msg.obj instanceof UserList)
            {
                UserList userListRet = (UserList) msg.obj;
                // The list is cleared before it is refilled, so opening the picker again never
                // duplicates workers; the picker's answer returns through onActivityResult with
                // code 2801.
                if (ServerRet.OK == userListRet.getRetCode())
                {
                    Log.i(TAG, "getWorkerList Success");

                    workerList.clear();
                    workerList.addAll(userListRet.getUserList());

                    Intent intent = new Intent();
                    intent.putExtra("workerList", (Serializable) workerList);
                    // The current finder name is sent as the preselected entry, or null when the
                    // finder field is empty.
                    intent.putExtra("selectName", TextUtils.isEmpty(etFlawFinder.getText()) ? null : etFlawFinder.getText().toString());
                    intent.putExtra("mUserregistesite", mUserregistesite);
                    intent.putExtra("title", getResources(). getString(R.string.select_discoverer));
                    intent.setClass(NewDefectActivityATeSi.this, WorkerPickerActivity.class);
                    startActivityForResult(intent, 2801);
                }
                else
                {
                    Toast.makeText(NewDefectActivityATeSi.this, "网络状况不佳，暂时无法获取人员列表", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 获取设备型号回调
     */
    private MessageListener deviceModelListener = new MessageListener(1519)
    {
        @Override
        public void onMesageReceive(Message msg)
        {
            if (msg.obj instanceof DeviceModel)
            {
                // Fills vendor, model and device type from the device chosen in
                // DevicePickerActivity, overwriting anything typed; storing the server's type id
                // keeps submitDefect working even if deviceTypeList was never loaded.
                DeviceModel deviceModelRet = (DeviceModel) msg.obj;
                if (ServerRet.OK == deviceModelRet.getRetCode())
                {
                    Log.i(TAG, "getDeviceVender Success");

                    etDeviceFrom.setText(deviceModelRet.getVenderName());
                    etDeviceModel.setText(deviceModelRet.getModelName());

                    mDeviceTypeId = String.valueOf(deviceModelRet.getDevTypeId());
                    tvDeviceType.setText(deviceModelRet.getDevTypeName());

                }
            }
        }
    };

    /**
     * 获取设备类型列表回调
     */
    private MessageListener devTypeListLisenter = new MessageListener(1517)
    {
        @Override
        public void onMesageReceive(Message msg)
        {
            if (msg.obj instanceof DeviceTypeList)
            {
                DeviceTypeList deviceTypeListRet = (DeviceTypeList) msg.obj;
                if (ServerRet.OK == deviceTypeListRet.getRetCode())
                {
                    Log.i(TAG, "getDevTypeList Success");

                    // Keeping the list lets submitDefect and showDefTypePicker map the shown name
                    // back to an id; the current text is passed so the dialog can mark it as
                    // selected.
                    deviceTypeList = deviceTypeListRet.getDevTypeList();
                    devTypePickDialog.setData(deviceTypeList, tvDeviceType.getText().toString());
                    devTypePickDialog.show();

                }
                else
                {
                    Toast.makeText(NewDefectActivityATeSi.this, "网络状况不佳，暂时无法获取设备类型列表", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    /**
     * 获取缺陷级别回调
     */
    private MessageListener defLevelListener = new MessageListener(1503)
    {
        @Override
        public void onMesageReceive(Message msg)
        {
            if (msg.obj instanceof DefectLevel)
            {
                DefectLevel defLevelRet = (DefectLevel) msg.obj;
                if (ServerRet.OK == defLevelRet.getRetCode())
                {
                    Log.i(TAG, "getDefectLevelList Success");

                    // The list is kept for the name-to-id lookup in submitDefect, and the shown
                    // level is passed as the current choice.
                    defLevelList = defLevelRet.getDefLevelList();
                    defLevelPickerDialog.setData(defLevelList, tvFlawLevel.getText().toString());
                    defLevelPickerDialog.show();

                }
                else
                {
                    Toast.makeText(NewDefectActivityATeSi.this, "网络状况不佳，暂时无法获取缺陷级别列表", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 获取缺陷类型回调
     */
    private MessageListener defTypeListener = new MessageListener(1518)
    {
        @Override
        public void onMesageReceive(Message msg)
        {
            if (msg.obj instanceof DefectReason)
            {
                DefectReason defectReasonRet = (DefectReason) msg.obj;
                if (ServerRet.OK == defectReasonRet.getRetCode())
                {
                    Log.i(TAG, "getDefectTypeList Success");

                    // The list is kept so submitDefect can turn the shown fault type back into an
                    // id.
                    defTypeList = defectReasonRet.getReasonList();
                    defTypePickerDialog.setData(defTypeList, tvFlawType.getText().toString());
                    defTypePickerDialog.show();

                }
                else
                {
                    Toast.makeText(NewDefectActivityATeSi.this, "网络状况不佳，暂时无法获取故障类型列表", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 获取详情回调
     */
    private MessageListener draftListener = new MessageListener(1516)
    {
        @Override
        public void onMesageReceive(Message msg)
        {
            if (msg.obj instanceof DefectDetail)
            {
                DefectDetail defectDetailRet = (DefectDetail) msg.obj;
                if (ServerRet.OK == defectDetailRet.getRetCode())
                {
                    // A non-OK reply is ignored, leaving the form empty apart from the title and
                    // default time.
                    setDraft(defectDetailRet);
                }
            }
        }
    };

    /**
     * 提交缺陷回调
     */
    private MessageListener submitRetListener = new MessageListener(1514)
    {
        @Override
        public void onMesageReceive(Message msg)
        {
            if (msg.obj instanceof SaveNewDefectRet)
            {
                SaveNewDefectRet saveRet = (SaveNewDefectRet) msg.obj;
                if (ServerRet.OK == saveRet.getRetCode())
                {
                    // Only these three messages show a toast; any other message still goes on to
                    // upload, broadcast and finish.
                    switch (saveRet.getRetMsg())
                    {
                        case "success":
                            Toast.makeText(NewDefectActivityATeSi.this, R.string.submitted, Toast.LENGTH_LONG).show();
                            break;
                        case "hasNullFields":
                            Toast.makeText(NewDefectActivityATeSi.this, R.string.content_incomplete_saved, Toast.LENGTH_LONG).show();
                            break;
                        case "procStartFailed":
                            // For "procStartFailed" the toast reads filed when the filing button
                            // started the request and saved otherwise.
                            if (submitType == FILING)
                            {
                                Toast.makeText(NewDefectActivityATeSi.this, R.string.filed, Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                Toast.makeText(NewDefectActivityATeSi.this, R.string.saved, Toast.LENGTH_LONG).show();
                            }
                            break;
                    }

                    // The returned id replaces dfId because upLoadAttachments sends dfId to attach
                    // the picture to this record.
                    dfId = saveRet.getDfId();

                    // Uploads only when the server returned an id, a bitmap is held and the
                    // picture changed since the form opened; editing a record without picking a
                    // new picture leaves attachChange false, so nothing is uploaded.
                    if (dfId != null && mBitmaps.size() > 0 && attachChange)
                    {
                        upLoadAttachments();
                    }

                    // Other screens listening for the broadcast refresh their lists before this
                    // screen closes.
                    sendRefreshBoroadCast();
                    finish();

                }
                else
                {
                    Toast.makeText(NewDefectActivityATeSi.this, R.string.defect_list_submit_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 暂存缺陷回调
     */
    private MessageListener updateListener = new MessageListener(1520)
    {

        @Override
        public void onMesageReceive(Message msg)
        {
            if (msg.obj instanceof SaveNewDefectRet)
            {
                SaveNewDefectRet updateRet = (SaveNewDefectRet) msg.obj;
                if (ServerRet.OK == updateRet.getRetCode())
                {
                    // As in submitRetListener, the returned id is used for the attachment upload.
                    dfId = updateRet.getDfId();
                    if (dfId != null && mBitmaps.size() > 0 && attachChange)
                    {
                        upLoadAttachments();
                    }

                    sendRefreshBoroadCast();

                    finish();

                    // Runs only after the submit button; the parameter and task maps are the ones
                    // submitDefect stored on its CHANGE_DEFECT and MODIFY_DEFECT paths.
                    if (ifAutoSubmit)
                    {
                        // Marks the step as passed and copies the saved "assign" value into
                        // "assignee".
                        mParams.put("keys", "isPass");
                        mParams.put("values", "true");
                        mParams.put("assignee", mParams.get("assign"));

                        // With no process instance yet, the saved record id is sent as
                        // batchSubmitIds with a CAOGAO_START request; otherwise the existing
                        // mProcInsId goes as batchProcInsIds with DEFECT_COMMIT.
                        if (TextUtils.isEmpty(mProcInsId))
                        {
                            mProcInsId = updateRet.getDfId();
                            mParams.put("batchSubmitIds", mProcInsId);
                            // The task message carries the assignee under "receiveMan" for these
                            // requests, and the "modify" flag of the save is dropped.
                            mTaskMessage.put("receiveMan", mTaskMessage.get("assignee"));
                            mTaskMessage.remove("assignee");
                            mParams.remove("modify");
                            defectMgr.postDefectInfoWithJson(DefectReqType.CAOGAO_START, mHandler, mUrl, mParams, mTaskMessage, "taskMessage");
                        }
                        else
                        {
                            mParams.put("batchProcInsIds", mProcInsId);
                            mTaskMessage.put("receiveMan", mTaskMessage.get("assignee"));
                            mTaskMessage.remove("assignee");
                            mParams.remove("modify");
                            if (!defectMgr.postDefectInfoWithJson(DefectReqType.DEFECT_COMMIT, mHandler,
                                    mUrl, mParams, mTaskMessage, "taskMessage"))
                            {
                                Toast.makeText(NewDefectActivityATeSi.this, R.string.submittal_failed, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }
                else
                {
                    Toast.makeText(NewDefectActivityATeSi.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 继续或提交回调
     */
    private MessageListener commitListener = new MessageListener(1505)
    {
        @Override
        public void onMesageReceive(Message msg)
        {
            if (msg.obj instanceof DefectCommitResult)
            {
                DefectCommitResult commitResult = (DefectCommitResult) msg.obj;
                // Success closes the screen; failure keeps it open so the user can try again.
                if (commitResult.getRetCode() == ServerRet.OK)
                {
                    finish();
                    Toast.makeText(NewDefectActivityATeSi.this, R.string.submit_ok, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(NewDefectActivityATeSi.this, R.string.submittal_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 开始处理缺陷回调
     */
    private MessageListener startWorkListener = new MessageListener(1510)
    {
        @Override
        public void onMesageReceive(Message msg)
        {
            if (msg.obj instanceof DefectCommitResult)
            {
                DefectCommitResult commitResult = (DefectCommitResult) msg.obj;
                // Same handling as commitListener, for replies on id 1510.
                if (commitResult.getRetCode() == ServerRet.OK)
                {
                    finish();
                    Toast.makeText(NewDefectActivityATeSi.this, R.string.submit_ok, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(NewDefectActivityATeSi.this, R.string.submittal_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    private MessageListener bestSuitableAssian = new MessageListener(1523)
    {
        @Override
        public void onMesageReceive(Message msg)
        {
            if (msg.obj instanceof BestSuitableAssianBean)
            {
                // The submit button reaches here: the server's chosen user and registration site
                // become the assignee and assignType of a task message that submitDefect sends
                // along with the record.
                BestSuitableAssianBean bestRet = (BestSuitableAssianBean) msg.obj;
                if (bestRet.getRetCode() == ServerRet.OK)
                {
                    Map<String, String> params = new HashMap<>();
                    // Same keys as the task message built from a COMMIT result, with an empty
                    // description and operation "1".
                    params.put("taskDesc", "");
                    params.put("taskOperation", "1");
                    params.put("assignee", bestRet.getUserName());

                    params.put("assignType", bestRet.getRegistSite());

                    // Submits with toSaveAndStart "true", isRegistered 0 and the not-started state
                    // text; submitDefect itself shows the failure toast.
                    if (submitDefect(bestRet.getUserName(), bestRet.getRegistSite(), "true", 0,
                            getResources().getString(R.string.not_started), params))
                    {
                        Toast.makeText(NewDefectActivityATeSi.this, R.string.submitting_defect_list, Toast.LENGTH_LONG).show();
                    }

                }
                else
                {
                    Toast.makeText(NewDefectActivityATeSi.this, "无法获取最佳指派人员", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; called later, Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //判断语言类型
        Utils.getConfigLanguge(this);

        setContentView(R.layout.activity_new_flaw_atesi);

        // The mode is fixed before initView because initView hides the filing button for
        // CHANGE_DEFECT and MODIFY_DEFECT.
        mIntent = getIntent();
        dfId = mIntent.getStringExtra("dfId");
        isCopy = mIntent.getBooleanExtra("isCopy", false);
        isModify = mIntent.getBooleanExtra("isModify", false);

        if (null != dfId)
        {
            if (isCopy)
            {
                userType = COPY_DEFECT;
            }
            else if (isModify)
            {
                userType = MODIFY_DEFECT;
            }
            else
            {
                userType = CHANGE_DEFECT;
            }
        }
        else
        {
            userType = NEW_DEFECT;
        }

        initView();

        // Listeners are registered before the first request is sent, so the draft reply requested
        // below has somewhere to go.
        initListener();

        // Every request and the attachment download URL build on this base address.
        mUrl = "http://" + LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key");
        // The bare picture directory serves as the "no picture" value of mFilePath, and the delete
        // dialog and COMMIT branches restore it.
        mFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator
                + "FusionSolar" + File.separator + "Picture";
        dir = File.separator + "Defects";

        defectMgr = DefectMgrImpl.getInstance();
        stationId = LocalData.getInstance().getStationId();

        loginType = LocalData.getInstance().getLoginType();
        // A login type of NO_SSO is stored as LOCAL; the other values are kept as they are.
        if (loginType.equals("NO_SSO"))
        {
            loginType = "LOCAL";
        }


        // When the layout leaves the time empty it defaults to now; for an existing record
        // setDraft replaces it once the detail reply arrives.
        if (TextUtils.isEmpty(tvFlawTime.getText().toString()))
        {
            displayTime = Utils.getFormatTimeYYMMDDHHmmss2(System.currentTimeMillis());
            tvFlawTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(System.currentTimeMillis()));

            dfTime = System.currentTimeMillis();
        }
        if (userType == NEW_DEFECT)
        {
            tvTitle.setText(R.string.create_defect_list);
        }
        else
        {
            // Every mode except NEW_DEFECT loads the record first; setDraft fills the form when
            // the reply arrives, so anything typed before then can be overwritten.
            getDefectDraft(dfId);

            if (isCopy)
            {
                tvTitle.setText(R.string.copy);
            }
            else
            {
                tvTitle.setText(R.string.modify_defect_list);
            }
        }

    }

    private void initView()
    {
        tvTitle = findViewById(com.huadian.wind.R.id.head_title);
        mBack = findViewById(com.huadian.wind.R.id.back);
        mBack.setOnClickListener(this);

        tvDeviceType = findViewById(R.id.tv_flaw_device_type);
        rlDeviceType = findViewById(R.id.rl_device_type);
        rlDeviceType.setOnClickListener(this);
        // Picking in this dialog writes the chosen name into tvDeviceType; the type id is derived
        // from that name at submit time.
        devTypePickDialog = new PickerDialog(this, getResources().getString(R.string.select_device_type), tvDeviceType);
        devTypePickDialog.setCanceledOnTouchOutside(true);

        etDeviceBelong = findViewById(R.id.et_device_belong);
        ivFindDeviceBelong = findViewById(R.id.iv_find_device_belong);
        ivFindDeviceBelong.setOnClickListener(this);

        etDeviceModel = findViewById(R.id.et_device_model);
        etDeviceFrom = findViewById(R.id.et_device_from);

        rlFlawLevel = findViewById(R.id.rl_flaw_level);
        rlFlawLevel.setOnClickListener(this);
        tvFlawLevel = findViewById(R.id.tv_flaw_level);
        defLevelPickerDialog = new PickerDialog(this, getResources().getString(R.string.select_defect_level), tvFlawLevel);
        defLevelPickerDialog.setCanceledOnTouchOutside(true);

        rlFlawType = findViewById(R.id.rl_flaw_type);
        rlFlawType.setOnClickListener(this);
        tvFlawType = findViewById(R.id.tv_flaw_type);
        defTypePickerDialog = new PickerDialog(this, getResources().getString(R.string.select_fault_type), tvFlawType);
        defTypePickerDialog.setCanceledOnTouchOutside(true);

        rlFlawFinder = findViewById(R.id.rl_flaw_finder);
        rlFlawFinder.setOnClickListener(this);
        etFlawFinder = findViewById(R.id.tv_flaw_finder);

        rlFlawTime = findViewById(R.id.rl_flaw_time);
        rlFlawTime.setOnClickListener(this);
        tvFlawTime = findViewById(R.id.tv_flaw_time);
        tvFlawTime.setOnClickListener(this);
        // The activity listens for both the date and the time callback; both end in the same
        // future-time check.
        timePickerDialog = new DatePickerForDefects(this, this, true);
        timePickerDialog.setmOnTimeFinish(this);

         etFlawDescription = (EditText) findViewById(R.id.et_flaw_description);
        /**
         * 显示描述已输入字数（上限1000）
         */
         etFlawDescription.addTextChangedListener(descriptionWatcher);
         descTextNums = findViewById(R.id.number_of_description_text);

         etFlawRemarks = (EditText) findViewById(R.id.et_flaw_remarks);
        /**
         * 显示备注已输入字数（上限500）
         */
         etFlawRemarks.addTextChangedListener(remarkWatcher);
         remarkTextNums = findViewById(R.id.number_of_remark_text);

        mImageView = findViewById(R.id.flaw_pic);
        mImageView.setOnClickListener(this);
        mImageView.setOnLongClickListener(this);
        mImageView.setImageResource(R.drawable.gis_pic);

        tvAttachName = findViewById(R.id.tv_attach_name);
        tvAttachName.setOnLongClickListener(this);
        tvAttachName.setOnClickListener(this);

        btFiling = findViewById(R.id.bt_filing);
        btFiling.setOnClickListener(this);
        btSaving = findViewById(R.id.bt_saving);
        btSaving.setOnClickListener(this);
        btSubmit = findViewById(R.id.bt_submiting);
        btSubmit.setOnClickListener(this);

        // Filing is hidden for records being edited; onClick also refuses filing for
        // CHANGE_DEFECT.
        if (userType == CHANGE_DEFECT || userType == MODIFY_DEFECT)
        {
            btFiling.setVisibility(View.GONE);
        }

        // The save button shows unless the caller passes ifShowSave as false.
        if (!getIntent().getBooleanExtra("ifShowSave", true))
        {
            btSaving.setVisibility(View.GONE);
        }

        // The popup uses this activity as its click listener, so its album and camera buttons
        // arrive in onClick.
        popupWindow = new SelectPicPopupWindow(this, this);
        llContainer = (RelativeLayout) findViewById(R.id.ll_container);
    }

    private void initListener()
    {
        // Every request in this class is sent with mHandler, and each listener here is registered
        // on it to receive its own replies.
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
        mHandler.addMessageListener(bestSuitableAssian);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        Utils.umengOnResume(this);
        // Hiding the keyboard and moving focus to the read-only time view stops an EditText from
        // taking focus and reopening the keyboard on return.
        hideKeyboard();
        tvFlawTime.setFocusable(true);
        tvFlawTime.setFocusableInTouchMode(true);
        tvFlawTime.requestFocus();
    }

    /**
     * 隐藏软件盘
     */
    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (null != imm)
        {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Utils.umengOnPause(this);
    }

    private void getDefectDraft(String dfId)
    {
        // The reply is handled by draftListener, which passes it to setDraft.
        Map<String, String> params = new HashMap<String, String>();
        params.put("dfId", dfId);
        params.put("sId", stationId);
        if (!defectMgr.requestDefectInfo(DefectReqType.DEFECT_DETAIL, mHandler, mUrl, params))
        {
            Toast.makeText(NewDefectActivityATeSi.this, getResources().getString(R.string.loading_drafts_failed), Toast.LENGTH_SHORT).show();
        }

    }

    private void setDraft(DefectDetail defectDetailRet)
    {

        // Each id and name pair is applied only when both halves are present, so partial data
        // leaves that picker empty instead of half set.
        defectStatus = defectDetailRet.getProcInsState();
        if (!TextUtils.isEmpty(defectDetailRet.getDId()) && !TextUtils.isEmpty(defectDetailRet.getDm_device_select()))
        {
            etDeviceBelong.setText(defectDetailRet.getDm_device_select());
            mDeviceId = defectDetailRet.getDId();
        }

        if (!TextUtils.isEmpty(defectDetailRet.getDefectGrade()) && !TextUtils.isEmpty(defectDetailRet.getDefectGradeValue()))
        {
            mDefectLevelId = defectDetailRet.getDefectGrade();
            tvFlawLevel.setText(defectDetailRet.getDefectGradeValue());
        }
        if (!TextUtils.isEmpty(defectDetailRet.getDeviceType()) && !TextUtils.isEmpty(defectDetailRet.getDefectType()))
        {
            mDeviceTypeId = defectDetailRet.getDefectType();
            tvDeviceType.setText(defectDetailRet.getDeviceType());
        }
        if (!TextUtils.isEmpty(defectDetailRet.getFaultType()) && !TextUtils.isEmpty(defectDetailRet.getFaultTypeValue()))
        {
            mDefectTypeId = defectDetailRet.getFaultType();
            tvFlawType.setText(defectDetailRet.getFaultTypeValue());
        }

        // Long.MIN_VALUE means the record has no find time, so the default time stays.
        if(Long.MIN_VALUE != defectDetailRet.getDfFindTime())
        {
            tvFlawTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(defectDetailRet.getDfFindTime()));
            dfTime =  defectDetailRet.getDfFindTime();
        }

        etDeviceModel.setText(defectDetailRet.getEquipmentVersion());
        etDeviceFrom.setText(defectDetailRet.getEquipmentVender());
        etFlawFinder.setText(defectDetailRet.getDfFinder());
        stationId = defectDetailRet.getSId();
        etFlawDescription.setText(defectDetailRet.getDefectDesc().trim());
        if (!TextUtils.isEmpty(defectDetailRet.getRemark()))
        {
            etFlawRemarks.setText(defectDetailRet.getRemark().trim());
        }

        // Kept for updateListener, which starts a process when this is empty and commits to it
        // otherwise.
        mProcInsId = defectDetailRet.getProcInsId();

        // Only edited records bring their attachment along; a copy does not. The condition also
        // stores the attachment name in mFileName.
        if ((userType == CHANGE_DEFECT || userType == MODIFY_DEFECT) && !TextUtils.isEmpty(mFileName = defectDetailRet.getApxName()))
        {
            tvAttachName.setText(mFileName);
            tvAttachName.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);

            // The text after the last dot is the type: "report.JPG" gives "JPG", which matches
            // "jpg" after lower-casing, so the preview is downloaded; "report.pdf" stays a name,
            // and tapping it shows the not-supported toast. A name without a dot gives the whole
            // name.
            mFileType = mFileName.substring(mFileName.lastIndexOf(".") + 1);
            for (String picType : picTypes)
            {
                if (picType.equals(mFileType.toLowerCase()))
                {
                    tvAttachName.setVisibility(View.GONE);
                    mImageView.setVisibility(View.VISIBLE);

                    requestAttach();

                    break;
                }
            }
        }

    }

    /*
    * 将图片添加到UI上并压缩加入到Bitmap集合
    * */
    private void showAttachmentPic(List<String> mAttachmentList)
    {

        Target picTarget = new com.squareup.picasso.Target()
        {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
            {
                mCompressPath = com.altania.wapp.ui.common.Utils.saveFile(bitmap, Utils.getFormatTimeYYMMDDHHmmss2(System.currentTimeMillis()) + "_defect.jpg", dir);
                mFilePath = mCompressPath;
                CompressFile compressFile = new CompressFile();
                compressFile.execute(); //压缩文件
                mHasPic = true;
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable)
            {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable)
            {

            }
        };

        /**
         * 加载网络图片
         */
        for (String item : mAttachmentList)
        {

            String newItem = item.replace(" ", "%20");

            final String url = mUrl + newItem;
            Picasso.with(this).load(url).into(picTarget);
        }
    }

    private long lastClickTime = 0;

    @Override
    public void onClick(View v)
    {
        // Shared debounce for every clickable view, including the popup's album and camera
        // buttons.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME)
        {
            return;
        }
        lastClickTime = currentTime;
        switch (v.getId())
        {
            case com.huadian.wind.R.id.back://返回
                showExitDialog();
                break;
            case R.id.rl_device_type://设备类型
                /*请求设备类型List*/
                Map<String, String> params = new HashMap<String, String>();
                params.put("sId", stationId);
                if (!defectMgr.requestDefectInfo(DefectReqType.DEVICE_TYPE, mHandler, mUrl, params))
                {
                    Toast.makeText(NewDefectActivityATeSi.this, getResources().getString(R.string.obtaining_device_type_list_failed), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_find_device_belong://关联设备
                // The picker gets the station and the currently shown device type name; its answer
                // returns under PICK_DEVICE.
                Intent intent = new Intent();
                intent.putExtra("stationId", stationId);
                intent.putExtra("devType", tvDeviceType.getText().toString());
                intent.setClass(NewDefectActivityATeSi.this, DevicePickerActivity.class);
                startActivityForResult(intent, PICK_DEVICE);
                break;
            case R.id.rl_flaw_level:
                /*请求缺陷等级*/
                Map<String, String> param = new HashMap<String, String>();
                param.put("sId", stationId);
                // The level list is requested with a fixed field code, and defLevelListener shows
                // the dialog.
                param.put("fieldCode", "001");
                if (!defectMgr.requestDefectInfo(DefectReqType.DEFECT_LEVEL, mHandler, mUrl, param))
                {
                    Toast.makeText(NewDefectActivityATeSi.this, getResources().getString(R.string.obtaining_defect_level_list_failed), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_flaw_finder:
                showUserPicker();
                break;
            case R.id.rl_flaw_type:
                showDefTypePicker();
                break;
            case R.id.flaw_pic:
                //隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (null != imm)
                {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                // Without a picture, a tap offers camera or album, but only when checkPermissions
                // returns true; onRequestPermissionsResult shows the same popup once REQUEST_CODE
                // results verify.
                if (!mHasPic)
                {
                    if (PermissionUtils.checkPermissions(this, PermissionUtils.cameraPermissions))
                    {
                        popupWindow.showAtLocation((View) findViewById(R.id.ll_container), Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                else
                {
                    ArrayList<String> keys = new ArrayList<>();
                    // With a picture, the tap opens the browser on the local file through a file
                    // URI.
                    keys.add("file://" + mFilePath);
                    ImageBrowseActivity.startActivity(this, keys, 0);
                }

                break;
            case R.id.rl_flaw_time:
            case R.id.tv_flaw_time:
                timePickerDialog.show();
                break;
            case R.id.bt_filing:
                ifAutoSubmit = false;
                // Filing is refused for CHANGE_DEFECT and allowed in the other modes.
                if (userType != CHANGE_DEFECT)
                {
                    submitType = FILING;
                    if (entireInfo())
                    {
                        // Filing sends toSaveAndStart "false", isRegistered 1 and the not-started
                        // state, without a task message.
                        if (submitDefect(null, null, "false", 1,
                                getResources().getString(R.string.not_started), null))
                        {
                            Toast.makeText(NewDefectActivityATeSi.this, R.string.filing, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else
                {
                    Toast.makeText(NewDefectActivityATeSi.this, R.string.not_support_direct_filing, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_saving:
                ifAutoSubmit = false;
                submitType = SAVING;
                if (entireInfo())
                {
                    // Saving sends isRegistered 0, no process state and no task message.
                    if (submitDefect(null, null, "false", 0, null, null))
                    {
                        Toast.makeText(NewDefectActivityATeSi.this, R.string.draft_is_saving, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.bt_submiting:
                // Submit sends nothing yet: it first asks the server for an assignee, and
                // bestSuitableAssian continues when the reply arrives.
                ifAutoSubmit = true;
                submitType = SUBMIT;

                defectMgr.requestBestSuitableAssian(mHandler, "faultCanadian:1:190010"
                        , "", "dutyOneConfirm", stationId, mUrl);
                break;
            case R.id.tv_attach_name:
                Toast.makeText(this, R.string.not_support, Toast.LENGTH_SHORT).show();
                break;
            case R.id.bt_pop_album:
                popupWindow.dismiss();
                Intent photoAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoAlbumIntent, CHOOSE_PHOTO);
                break;
            case R.id.bt_pop_camera:
                popupWindow.dismiss();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // getFile also sets mFilePath to the new file, which CompressFile reads after
                // TAKE_PHOTO returns.
                File outputImage = getFile();
                // From API 24 a file URI given to another app throws FileUriExposedException, so a
                // FileProvider content URI is used; its authority has to match a provider the app
                // declares.
                if (Build.VERSION.SDK_INT >= 24)
                {
                    mFileUri = FileProvider.getUriForFile(NewDefectActivityATeSi.this, "com.altania.wapp.fileprovider", outputImage);
                }
                else
                {
                    mFileUri = Uri.fromFile(outputImage);
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(cameraIntent, TAKE_PHOTO);
                break;
        }
    }

    private boolean entireInfo()
    {
        // Checks run in order and stop at the first empty field, so only one toast is shown;
        // device type, fault type and remarks may be left empty.
        if (TextUtils.isEmpty(etFlawDescription.getText()))
        {
            Toast.makeText(NewDefectActivityATeSi.this, R.string.description_cannot_be_blank, Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (TextUtils.isEmpty(etDeviceBelong.getText()))
        {
            Toast.makeText(NewDefectActivityATeSi.this, R.string.equipment_cannot_be_blank, Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (TextUtils.isEmpty(tvFlawLevel.getText()))
        {
            Toast.makeText(NewDefectActivityATeSi.this, R.string.defect_level_cannot_be_blank, Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (TextUtils.isEmpty(etFlawFinder.getText()))
        {
            Toast.makeText(NewDefectActivityATeSi.this, R.string.discoverer_cannot_blank, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean submitDefect(String assign, String assignType, String toSaveAndStart,
                                 int isRegisted, String procInsState, Map<String, String> taskMessage)
    {

        // Builds the request from the form; fields that are always sent appear even when empty,
        // and remark and procInsState appear only when set.
        Map<String, String> params = new HashMap<String, String>();
        params.put("toSaveAndStart", toSaveAndStart);
        params.put("isRegistered", String.valueOf(isRegisted));
        params.put("sId", stationId);
        params.put("dId", mDeviceId == null ? "" : mDeviceId);
        params.put("dfOn", "");
        // The find time is formatted with LocaleZh before sending, whatever the display format.
        params.put("dfFindTime", LocaleZh.getFormatTimeMMMddyyyyHHmmss(dfTime));
        params.put("isCopyDefect", isCopy ? "true" : "false");

        params.put("defectDesc", etFlawDescription.getText().toString());
        params.put("dfFinder", etFlawFinder.getText().toString());
        params.put("dm_device_select", etDeviceBelong.getText().toString());
        // The picked finder is the default assignee; the next block replaces it when the caller
        // passes both an assignee and an assignType.
        params.put("assign", chooseName);

        if (!TextUtils.isEmpty(assign) && !TextUtils.isEmpty(assignType))
        {
            params.put("assign", assign);
            params.put("assignType", assignType);
        }

        if (!TextUtils.isEmpty(procInsState))
        {
            params.put("procInsState", procInsState);
        }
        params.put("equipmentVender", TextUtils.isEmpty(etDeviceFrom.getText()) ? "" : etDeviceFrom.getText().toString());
        params.put("equipmentVersion", TextUtils.isEmpty(etDeviceModel.getText()) ? "" : etDeviceModel.getText().toString());

        if (!TextUtils.isEmpty(tvDeviceType.getText()) && deviceTypeList != null)
        {
            // With the list loaded, the id is looked up from the shown name; a name not in the
            // list gives null, and the default below is sent. Without the list, the id from
            // setDraft or getDeviceInfo is kept.
            mDeviceTypeId = getIdByName(tvDeviceType, deviceTypeList);
        }
        // 默认值
        params.put("defectType", mDeviceTypeId == null ? "1" : mDeviceTypeId);

        if (!TextUtils.isEmpty(etFlawRemarks.getText()))
        {
            params.put("remark", etFlawRemarks.getText().toString());
        }
        if (!TextUtils.isEmpty(tvFlawType.getText()) && defTypeList != null)
        {
            mDefectTypeId = getIdByName(tvFlawType, defTypeList);
        }
        // Level and fault type follow the same rule: look up from the shown name when the list is
        // loaded, else keep the stored id, else send the default.
        params.put("faultType", mDefectTypeId == null ? "500000" : mDefectTypeId);
        if (!TextUtils.isEmpty(tvFlawLevel.getText()) && defLevelList != null)
        {
            mDefectLevelId = getIdByName(tvFlawLevel, defLevelList);
        }
        // 默认值
        params.put("defectGrade", mDefectLevelId == null ? "1" : mDefectLevelId);

        // delFile is sent only when no picture is held, no compressed bitmaps are pending, no
        // attachment name is shown, and there was no attachment or it was removed by long press.
        if (mBitmaps.size() == 0 && tvAttachName.getVisibility() == View.GONE && !mHasPic
                && (deleteAttach || TextUtils.isEmpty(mFileName)))
        {
            // The request carries delFile "1" only in the case described above.
            params.put("delFile", "1");
        }

        boolean flag;
        // A task message comes only from the submit paths (bestSuitableAssian and the COMMIT
        // result); for edited records the maps are stored for updateListener, and toSaveAndStart
        // is removed.
        if (taskMessage != null)
        {
            switch (userType)
            {
                case CHANGE_DEFECT:
                    params.put("dfId", dfId);
                    params.put("modify", "true");
                    params.remove("toSaveAndStart");
                    mParams = params;
                    mTaskMessage = taskMessage;
                    flag = defectMgr.postDefectInfoWithJson(DefectReqType.UPDATE_DEFECT, mHandler, mUrl, params,
                            taskMessage, "taskMessage");
                    break;
                case MODIFY_DEFECT:
                    params.put("dfId", dfId);
                    params.put("modify", "true");
                    params.remove("toSaveAndStart");
                    mParams = params;
                    mTaskMessage = taskMessage;
                    flag = defectMgr.postDefectInfoWithJson(DefectReqType.UPDATE_DEFECT, mHandler, mUrl, params,
                            taskMessage, "taskMessage");
                    break;
                default:
                    flag = defectMgr.postDefectInfoWithJson(DefectReqType.SAVE_NEW_DEFECT, mHandler, mUrl, params,
                            taskMessage, "taskMessage");
                    break;
            }
        }
        else
        {
            // Without a task message, an edit of type CHANGE_DEFECT updates only when saving,
            // MODIFY_DEFECT always updates, and new and copied defects are sent as new records,
            // with no dfId.
            if (userType == CHANGE_DEFECT && submitType == SAVING)
            {
                params.put("dfId", dfId);
                params.put("modify", "true");
                flag = defectMgr.requestDefectInfo(DefectReqType.UPDATE_DEFECT, mHandler, mUrl, params);
            }
            else if (userType == MODIFY_DEFECT)
            {
                params.put("dfId", dfId);
                params.put("modify", "true");
                flag = defectMgr.requestDefectInfo(DefectReqType.UPDATE_DEFECT, mHandler, mUrl, params);
            }
            else
            {
                flag = defectMgr.requestDefectInfo(DefectReqType.SAVE_NEW_DEFECT, mHandler, mUrl, params);
            }
        }
        // The failure toast covers a request that could not be sent; errors the server reports
        // arrive later in the listeners.
        if (!flag)
        {
            Toast.makeText(NewDefectActivityATeSi.this, R.string.uploading_defect_data_failed, Toast.LENGTH_SHORT).show();
        }

        return flag;
    }

    private boolean upLoadAttachments()
    {
        String state = Environment.getExternalStorageState();

        // Uses external storage when it is mounted and the app cache directory otherwise, with a
        // per-station directory under it.
        String cachPath = (state.equals(Environment.MEDIA_MOUNTED)) ? Environment.getExternalStorageDirectory().getAbsolutePath() : getCacheDir().getAbsolutePath();

        String pictureDir = cachPath + File.separator + "FusionSolar" + File.separator
                + "Picture" + File.separator + stationId + File.separator + "DefectsCompressing" + File.separator;

        // Sends the compressed file in mCompressPath for the current dfId; the callers ignore the
        // returned flag, and the reply reaches attachmentUpLoadListener.
        return defectMgr.uploadAttachment(mHandler, mUrl, dfId, mCompressPath, pictureDir);

    }

    private void showUserPicker()
    {
        // workersListener opens the picker when the list arrives.
        if (!defectMgr.requestWorkers(stationId, mHandler, mUrl, "", null, true))
        {
            Toast.makeText(NewDefectActivityATeSi.this, "网络状况不佳，暂时无法获取人员列表", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDefTypePicker()
    {
        // The fault type list depends on the device type, so it cannot be requested until a type
        // is shown.
        if (TextUtils.isEmpty(tvDeviceType.getText()))
        {
            Toast.makeText(NewDefectActivityATeSi.this, R.string.select_device_type_first, Toast.LENGTH_SHORT).show();
        }
        else
        {

            /*请求缺陷类型List*/
            Map<String, String> params = new HashMap<>();
            params.put("sId", stationId);
            // The device type id is taken from the loaded list by name when there is one,
            // otherwise from the id stored by setDraft or getDeviceInfo.
            if (deviceTypeList != null)
            {
                params.put("devType", getIdByName(tvDeviceType, deviceTypeList));
            }
            else
            {
                params.put("devType", mDeviceTypeId);
            }
            if (!defectMgr.requestDefectInfo(DefectReqType.DEFECT_REASON, mHandler, mUrl, params))
            {
                Toast.makeText(NewDefectActivityATeSi.this, R.string.fault_type_list_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void requestAttach()
    {
        // The download runs on a new thread; the file is saved under mFileName in the picture
        // directory, and the result comes back through mHandler with 1521, which fileDownListener
        // handles.
        final Runnable downloadTask = new Runnable()
        {
            @Override
            public void run()
            {
                /**
                 * 文件下载地址
                 */
                String url = mUrl + "/defect/downloadAttachement.do?" + "dfId=" + dfId + "&sId=" + stationId;

                String state = Environment.getExternalStorageState();
                String cachPath = (state.equals(Environment.MEDIA_MOUNTED)) ? Environment.getExternalStorageDirectory().getAbsolutePath() : getCacheDir().getAbsolutePath();
                String picDirPath = cachPath + File.separator + "FusionSolar" + File.separator
                        + "Picture" + File.separator + "Defects";
                File pictureDir = new File(picDirPath);
                if (!pictureDir.exists())
                {
                    pictureDir.mkdirs();
                }
                NetRequest.getInstance().getFile(url, mHandler, 1521,
                        LocalData.getInstance().getAuthMode(), mFileName, pictureDir);
            }
        };
        new Thread(downloadTask).start();

    }

    private String getIdByName(TextView tvName, List<PickerBean> pickList)
    {
        // Linear search for an exact name match: the first bean with an equal name wins, so with
        // duplicate names the earlier id is used. An empty view or a name not in the list gives
        // null, and callers then fall back to a default.
        String id = null;
        String name;
        if (!TextUtils.isEmpty(tvName.getText()))
        {
            name = tvName.getText().toString();
            for (PickerBean bean : pickList)
            {
                if (bean.getName().equals(name))
                {
                    id = bean.getId();
                    break;
                }
            }
        }
        return id;
    }

    @Override
    public boolean onLongClick(View v)
    {
        // Returning true consumes the long press, so Android does not also deliver a click for it.
        switch (v.getId())
        {
            case R.id.flaw_pic:
                if (mHasPic)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.delete_picture)
                            .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Deletion resets the preview, the bare-directory mFilePath
                                    // and mBitmaps, and sets deleteAttach, so the next save sends
                                    // delFile when no attachment name is shown either.
                                    mImageView.setImageResource(R.drawable.gis_pic);
                                    mFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator
                                            + "FusionSolar" + File.separator + "Picture";
                                    mBitmaps.clear();
                                    mHasPic = false;
                                    deleteAttach = true;
                                }
                            }).setNegativeButton(R.string.cancel_defect, null).show();
                }
                break;
            // Removing a non-image attachment only hides its name and shows the placeholder;
            // mFileName stays set, and deleteAttach is what makes the next save send delFile.
            case R.id.tv_attach_name:
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
                deleteBuilder.setTitle("确认删除该附件吗？")
                        .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                tvAttachName.setVisibility(View.GONE);
                                mImageView.setVisibility(View.VISIBLE);
                                deleteAttach = true;
                            }
                        }).setNegativeButton(R.string.cancel_defect, null).show();

                break;
            // Other views leave the long press unconsumed.
            default:
                return false;
        }

        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // The album returns a content URI, which is resolved to a file path through the DATA
        // column.
        if (requestCode == CHOOSE_PHOTO && resultCode == RESULT_OK && intent != null)
        {

            Uri uri = intent.getData();
            String[] pojo = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(uri, pojo, null, null, null);


            if (cursor != null)
            {
                // Only the first row is read. The DATA column gives a file path that CompressFile
                // can decode. No row or no path adds no picture.
                int pos = cursor.getColumnIndex(pojo[0]);
                String path = cursor.moveToFirst() ? cursor.getString(pos) : null;
                if (path != null)
                {
                    mFilePath = path;


                    // Clearing first keeps at most the one bitmap CompressFile adds; mHasPic is
                    // set right away and cleared again if compression fails.
                    mBitmaps.clear();
                    CompressFile compressFile = new CompressFile();
                    compressFile.execute();
                    Toast.makeText(NewDefectActivityATeSi.this, R.string.wait_for_images_compressed, Toast.LENGTH_SHORT).show();
                    mHasPic = true;
                }
                cursor.close();
            }
            else
            {
                Log.i(TAG, "onActivityResult: cursor is null");
            }
        }
        else if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK)
        {

            // The camera wrote to the file from getFile, whose path is already in mFilePath, so no
            // data from the intent is needed.
            mBitmaps.clear();
            CompressFile compressFile = new CompressFile();
            compressFile.execute();
            Toast.makeText(NewDefectActivityATeSi.this, R.string.wait_for_images_compressed, Toast.LENGTH_SHORT).show();
            mHasPic = true;
        }
        else if (requestCode == PICK_DEVICE && resultCode == RESULT_OK && intent != null)
        {
            // The picker returns a name and an id; getDeviceInfo then fetches vendor, model and
            // type for that id.
            mDeviceBelong = intent.getStringExtra("deviceName");
            etDeviceBelong.setText(mDeviceBelong);

            mDeviceId = intent.getStringExtra("deviceId");
            getDeviceInfo(mDeviceId);
        }
        else if (requestCode == COMMIT && resultCode == RESULT_OK && intent != null)
        {
            // A COMMIT result carries the assignee, description and picture state; a path equal to
            // the bare picture directory means no picture, anything else is a picture path plus
            // its compressed copy.
            Map<String, String> taskMessage = new HashMap<>();
            taskMessage.put("taskDesc", intent.getStringExtra("taskDesc"));
            taskMessage.put("taskOperation", "1");
            taskMessage.put("assignee", intent.getStringExtra("userName"));

            taskMessage.put("assignType", intent.getStringExtra("mUserregistesite"));
            String filePath = intent.getStringExtra("path");
            if (filePath.equals(Environment.getExternalStorageDirectory().getPath() + File.separator + "FusionSolar"
                    + File.separator + "Picture"))
            {
                mImageView.setImageResource(R.drawable.gis_pic);
                mFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "FusionSolar"
                        + File.separator + "Picture";
                mCompressPath = "";
                mHasPic = false;
                attachChange = false;
                mBitmaps.clear();
            }
            else
            {
                mHasPic = true;
                attachChange = true;
                mBitmaps.clear();
                mFilePath = filePath;
                // A 120 by 120 thumbnail is shown, while the full decode goes into mBitmaps so the
                // save reply uploads the picture.
                Bitmap bitmapOri = Utils.getImageThumbnail(filePath, 120, 120);
                Bitmap bitmap = BitmapFactory.decodeFile(mFilePath);
                mBitmaps.add(bitmap);
                mImageView.setImageBitmap(bitmapOri);

                mCompressPath = intent.getStringExtra("compressPicPath");

            }

            // Submits with toSaveAndStart "true", isRegistered 0, the not-started state and the
            // task message built above.
            if (submitDefect(intent.getStringExtra("userName"), intent.getStringExtra("mUserregistesite"), "true", 0,
                    getResources().getString(R.string.not_started), taskMessage))
            {
                Toast.makeText(NewDefectActivityATeSi.this, R.string.submitting_defect_list, Toast.LENGTH_LONG).show();
            }

        }
        else if (requestCode == 2801 && resultCode == RESULT_OK && intent != null)
        {
            // The worker picker returns the chosen name, shown as finder and kept for "assign",
            // and its registration site.
            chooseName = intent.getStringExtra("selectName");
            mUserregistesite = intent.getStringExtra("mUserregistesite");
            etFlawFinder.setText(intent.getStringExtra("selectName"));
        }
        else if (requestCode == COMMIT && resultCode == RESULT_CANCELED && intent != null)
        {
            // A cancelled COMMIT result with data applies the same picture state as a successful
            // one, but nothing is submitted.
            String filePath = intent.getStringExtra("path");
            if (filePath.equals(Environment.getExternalStorageDirectory().getPath() + File.separator + "FusionSolar"
                    + File.separator + "Picture"))
            {
                mImageView.setImageResource(R.drawable.gis_pic);
                mFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "FusionSolar"
                        + File.separator + "Picture";
                mCompressPath = "";
                mHasPic = false;
                attachChange = false;
                mBitmaps.clear();
            }
            else
            {
                mHasPic = true;
                attachChange = true;
                mBitmaps.clear();
                mFilePath = filePath;
                Bitmap bitmapOri = Utils.getImageThumbnail(filePath, 120, 120);
                Bitmap bitmap = BitmapFactory.decodeFile(mFilePath);
                mBitmaps.add(bitmap);
                mImageView.setImageBitmap(bitmapOri);
                mCompressPath = intent.getStringExtra("compressPicPath");
            }
        }
        else
        {
            Log.i(TAG, "onActivityResult: onActivityResult");
        }
    }

    private void getDeviceInfo(String deviceId)
    {
        // The reply goes to deviceModelListener, which fills vendor, model and device type.
        Map<String, String> param = new HashMap<String, String>();
        param.put("sId", stationId);
        param.put("deviceId", deviceId);
        if (!defectMgr.requestDefectInfo(DefectReqType.DEVICE_MODEL, mHandler, mUrl, param))
        {
            Toast.makeText(NewDefectActivityATeSi.this, R.string.associated_info_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * 压缩图片
     */
    private class CompressFile extends AsyncTask<Object, Object, Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Object... params)
        {
            // Reads mFilePath on the background thread; callers set it before execute: getFile for
            // the camera, the album branch for the album.
            File file = new File(mFilePath);
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // Rotates upright from the image's stored angle before scaling.
            int degree = Utils.getPictureDegree(file.getAbsolutePath());//获得照片的旋转角度

            // A file that cannot be decoded gives false, and onPostExecute then clears mHasPic.
            if (bitmap == null)
            {
                return false;
            }

            if (degree != 0)
            {
                bitmap = Utils.rotaingPic(degree, bitmap);
            }

            // 按原宽高比压缩到高度1080
            if (bitmap.getHeight() > 0)
            {
                // Scales to a height of 1080 and keeps the aspect ratio: 4000 by 3000 gives a
                // width of 4000 / 3000 * 1080 = 1440, so 1440 by 1080; 3000 by 4000 gives 810 by
                // 1080. The fixed 720 by 1080 is used only when the height is zero.
                bitmap = ImageFactory.ratio(bitmap, ((float) bitmap.getWidth() / bitmap.getHeight()) * 1080, 1080);
            }
            else
            {
                bitmap = ImageFactory.ratio(bitmap, 720, 1080);
            }

            // The compressed copy gets a timestamped name; mCompressPath is set here on the
            // background thread and is read later by upLoadAttachments.
            mCompressPath = com.altania.wapp.ui.common.Utils.saveFile(bitmap, Utils.getFormatTimeYYMMDDHHmmss3(System.currentTimeMillis()) + "_defect_compress.jpg", dir);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);
            if (!aBoolean)
            {
                Log.e(TAG, "Compress image failed");
                mHasPic = false;
                return;
            }
            // The preview and mBitmaps come from the original file, not the compressed copy.
            Bitmap bitmapOri = Utils.getImageThumbnail(mFilePath, 120, 120);
            Bitmap bitmap = BitmapFactory.decodeFile(mFilePath);
            mBitmaps.add(bitmap);
            mImageView.setImageBitmap(bitmapOri);
            // A new picture cancels any earlier deletion and marks the attachment as changed, so
            // the next successful save uploads it.
            deleteAttach = false;
            attachChange = true;

            Toast.makeText(NewDefectActivityATeSi.this, R.string.image_compression_succeeded, Toast.LENGTH_SHORT).show();
        }
    }

    private File getFile()
    {
        // Builds a timestamped target file and records its path in mFilePath as a side effect.
        String fileName = Utils.getFormatTimeYYMMDDHHmmss3(System.currentTimeMillis()) + "_defect.jpg";
        File pictureDir = getDirFile();
        File saveFile = new File(pictureDir, fileName);
        mFilePath = saveFile.getAbsolutePath();
        return saveFile;

    }

    private File getDirFile()
    {
        // Same storage choice as upLoadAttachments, and the directory is created if it is missing.
        String state = Environment.getExternalStorageState();
        String cachPath = (state.equals(Environment.MEDIA_MOUNTED)) ? Environment.getExternalStorageDirectory().getAbsolutePath() : getCacheDir().getAbsolutePath();
        String picDirPath = cachPath + File.separator + "FusionSolar" + File.separator
                + "Picture" + File.separator + "Defects";

        Log.i("create file is", picDirPath);
        File pictureDir = new File(picDirPath);
        if (!pictureDir.exists())
        {
            pictureDir.mkdirs();
        }
        return pictureDir;
    }

    @Override
    public void onDateListener(long date)
    {
        // A future time is refused and the old one kept: at 10:00, picking 10:05 shows the error
        // toast, while picking 9:55 sets dfTime and the text.
        if (date > System.currentTimeMillis())
        {
            Utils.toast(this, getString(R.string.defect_find_time_error));
        }
        else
        {
            dfTime = date;
            tvFlawTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(date));
        }
    }

    @Override
    public void onTimeListener(long date)
    {
        // Same rule as onDateListener for the time callback.
        if (date > System.currentTimeMillis())
        {
            Utils.toast(this, getString(R.string.defect_find_time_error));
        }
        else
        {
            dfTime = date;
            tvFlawTime.setText(Utils.getFormatTimeYYMMDDHHmmss2(date));
        }
    }

    private void showExitDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(NewDefectActivityATeSi.this);
        // Only CHANGE_DEFECT gets the "modification not saved" title; confirming finishes without
        // saving anything.
        dialog.setTitle(userType == CHANGE_DEFECT ? R.string.modification_not_saved_exit : R.string.draft_not_saved_exit);
        dialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
            }
        });
        dialog.setNegativeButton(R.string.cancel_defect, null);
        dialog.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        Log.d(TAG, "onKeyUp keyCode = " + keyCode);
        switch (keyCode)
        {
            // Back is handled on key-up and returns true, so the default finish does not run and
            // the exit dialog decides.
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void sendRefreshBoroadCast()
    {
        // Sends a broadcast with this action name and nothing else; receivers use it to refresh
        // their data.
        Intent intent = new Intent("ACTION_DEFECTS_UPDATE");
        sendBroadcast(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtils.REQUEST_CODE)
        {
            // The popup appears only when every grant in the result verifies and the camera
            // permissions are held; otherwise the missing-permission dialog is shown.
            if (PermissionUtils.verifyPermissions(grantResults) && PermissionUtils.verifyPermissions(this, PermissionUtils.cameraPermissions))
            {
                popupWindow.showAtLocation((View) findViewById(R.id.ll_container), Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            else
            {
                PermissionUtils.showMissingPermissionDialog(this);
            }
        }
    }

    TextWatcher descriptionWatcher = new TextWatcher() {
        private String nums;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length against the limit, for example 37 characters gives
            // "(37/1000)"; this watcher only counts and does not cut the text.
            nums = "("+s.toString().length()+"/1000)";
            descTextNums.setText(nums);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    TextWatcher remarkWatcher = new TextWatcher() {
        private String nums;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same counter for the remarks, against 500: 12 characters gives "(12/500)".
            nums = "("+s.toString().length()+"/500)";
            remarkTextNums.setText(nums);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}

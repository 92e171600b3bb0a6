/*
 * Shows one patrol point of a patrol task, with its check items, a remark, photos and the devices
 * to inspect, and lets the user save it locally, complete it on the server, or open device, defect
 * and alarm screens. onCreate reads the PatrolObj and task id from the intent, and initData picks
 * the data source by annex status: server check items for 2, the local database and picture folder
 * for 4, and the server record or local data for 3, which also makes the screen read-only. Answers
 * from the database, PatrolMgrImpl and NetRequest all arrive on mHandler by message code, and each
 * handled message ends with a decrease() that balances a plus() on the progress dialog. Photos
 * live in a per-point folder from getDirFile. mBitmaps holds grid thumbnails and mOriginalBitmaps
 * holds full images for the ViewPager, and the two are kept index-aligned. The station id in
 * LocalData is saved in onCreate and restored on restart, back and destroy, because the defect
 * button overwrites it.
 */
package com.altania.wapp.ui.maintain.patrol;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.patrol.IPatrolMgr;
import com.altania.wapp.business.patrol.PatrolCompleteRetMsg;
import com.altania.wapp.business.patrol.PatrolItemList;
import com.altania.wapp.business.patrol.PatrolMgrImpl;
import com.altania.wapp.business.patrol.PatrolUnfinishedReport;
import com.altania.wapp.business.patrol.database.IPatrolDatabase;
import com.altania.wapp.business.patrol.database.PatrolDatabaseImpl;
import com.altania.wapp.business.patrol.entity.PatrolItem;
import com.altania.wapp.business.patrol.entity.PatrolObj;
import com.altania.wapp.business.patrol.entity.PatrolReport;
import com.altania.wapp.business.patrol.entity.PatrolStep;
import com.altania.wapp.platform.auth.AuthMode;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.http.HttpUtil;
import com.altania.wapp.platform.http.NetRequest;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.ImageFactory;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.PermissionUtil;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.SvrVersionLocalData;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.Utils;
import com.altania.wapp.ui.maintain.defects.DefectsHomePagerActivity;
import com.altania.wapp.ui.maintain.newPatrol.adapter.PatrolDeviceItemAdapter;
import com.altania.wapp.ui.maintain.patrol.bean.PatrolDevListBean;
import com.altania.wapp.ui.maintain.scaninfo.MaxHeightRecyclerView;
import com.altania.wapp.ui.maintain.scaninfo.ScanKitActivity;
import com.altania.wapp.ui.maintain.scaninfo.bean.ScanMachineAccountBean;
import com.altania.wapp.ui.maintain.scaninfo.bean.ScanPatrolBean;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PatrolStationGis extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Request code passed to the camera intent in startCamera; onActivityResult compresses the new
     * photo only when this code comes back with RESULT_OK.
     */
    public static final int REQCODE = 6;
    public static final String TAG = "PatrolStationGis";
    private LinearLayout mGisItems;
    private ImageView mBack;
    private TextView mGisFinish;
    private EditText mRemark;
    private TextView mGisSave;
    private static GridView gvPic;
    private ViewPager mViewPager;
    private LinearLayout llBottomContain;
    private ImageView mWraning;
    RelativeLayout rlDevices;
    private MaxHeightRecyclerView maxHeightRecyclerView;

    private String mTaskID;
    /**
     * Grid thumbnails, index-aligned with mOriginalBitmaps so that a grid position opens the same
     * picture in the ViewPager. The field is static, so each new instance's onCreate replaces it,
     * and onDestroy sets it to null, which later callbacks check before touching it.
     */
    private static List<Bitmap> mBitmaps;
    /**
     * Full-size pictures shown by the ViewPager. GisVPAdapter holds this same list object after
     * setData, so adding or removing here followed by notifyDataSetChanged changes the pager.
     */
    private static List<Bitmap> mOriginalBitmaps;
    private static GisVPAdapter mGisVPAdapter;
    private static Context mContext;
    private CustomProgressDialogManager mCustomProgressDialogManager;
    private List<String> mUnSavedPicPath;
    private IPatrolDatabase mPatrolDatabase;
    private PatrolObj mPatrolObj;

    private IPatrolMgr mPatrolMgr;
    /**
     * Absolute path of the file most recently created by getFile; CompressFile reads it back after
     * the camera returns, so only the latest shot is processed.
     */
    private String mFilePath;

    /**
     * Folder of the point's pictures. savePatrolReport stores it as the point's picsPath, and
     * handleComplete deletes it recursively after a successful completion.
     */
    private String mFileDirPath;
    /**
     * Arrival time read from the database through message 809; -1 or 0 means none is known, and
     * patrolComplete then uses the current time for step 1.
     */
    private long mWorkingTime = -1;
    /**
     * Maps each thumbnail Bitmap to its file path, so that deleting a grid picture can find the
     * file to remove. Bitmap keys use identity, so only the exact thumbnail object matches.
     */
    private Map<Bitmap, String> imgMap;
    /**
     * Paths of pictures the user deleted from the grid. The files stay on disk until save,
     * back-save or completion passes this list to requestDelFiles.
     */
    private List<String> delImgFilePathList;
    private String loginIp;
    private NestedScrollView sv;

    private PatrolDeviceItemAdapter patrolDeviceItemAdapter = new PatrolDeviceItemAdapter(new ArrayList<>());
    /**
     * QR code from the last scan that matched no device in the patrol list; message 1000019 passes
     * it on as scanCode to PatrolDeviceActivity.
     */
    private String scanVal = "";
    boolean showPatrolDevices = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gis_main);
        // mContext is static and refers to this activity, so a later instance replaces it in its
        // own onCreate.
        mContext = this;
        rlDevices = (RelativeLayout) findViewById(R.id.rl_devices);
        llBottomContain = (LinearLayout) findViewById(R.id.ll_bottom);
        mWraning = ((ImageView) findViewById(R.id.head_menu));
        mWraning.setImageResource(R.drawable.wraning_icon);
        mWraning.setOnClickListener(this);
        mGisItems = ((LinearLayout) findViewById(R.id.llyt_item));
        mSvrVarietyLocalData = SvrVarietyLocalData.getInstance();
        // Base URL for the patrol check item, record and completion requests sent through
        // mPatrolMgr.
        mUrl = Utils.parseUrl(LocalData.getInstance()
                .getXmppAppKpiIp("xmpp_kpi710_key"));
        sv = (NestedScrollView) findViewById(R.id.sv);

        gvPic = (GridView) findViewById(com.huadian.wind.R.id.gv_pic);
        mGisFinish = ((TextView) findViewById(com.huadian.wind.R.id.tv_complete));
        mGisSave = ((TextView) findViewById(R.id.tv_save));
        mGisSave.setOnClickListener(this);
        mBack = ((ImageView) findViewById(com.huadian.wind.R.id.back));
        mBack.setOnClickListener(this);
        gvPic.setOnItemClickListener(this);
        gvPic.setOnItemLongClickListener(this);
        // Both picture lists start empty here, before the adapters and initData use them.
        mBitmaps = new ArrayList<>();
        mOriginalBitmaps = new ArrayList<>();
        mViewPager = (ViewPager) findViewById(R.id.vp_pager);
        // The pager adapter must exist before initData runs, because getBitmaps and loadImg call
        // notifyDataSetChanged on it.
        mGisVPAdapter = new GisVPAdapter();
        mViewPager.setAdapter(mGisVPAdapter);

        maxHeightRecyclerView = (MaxHeightRecyclerView) findViewById(R.id.mhrv);
        // Device list panel; message 1000018 fills it, and the empty layout shows until then or
        // when the list is empty.
        devStaggerAdapter.bindToRecyclerView(maxHeightRecyclerView);
        devStaggerAdapter.setEmptyView(R.layout.empty_scan_patrol);
        devStaggerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                Bundle bundle = new Bundle();
                // The tapped device and the patrol point are passed as Serializable extras so
                // PatrolDeviceActivity can show and record that device for this point.
                bundle.putSerializable("item", (Serializable) devStaggerAdapter.getData().get(position));
                bundle.putSerializable("patrolObj", mPatrolObj);
                ActivityUtils.startActivity(bundle,PatrolDeviceActivity.class);
            }
        });

        TextView title = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        Intent intent = getIntent();
        mTaskID = intent.getStringExtra("taskId");
        mPatrolObj = (PatrolObj) intent.getSerializableExtra("patrolObj");
        title.setText(mPatrolObj.getAnnexObjName());
        mRemark = (ContainsEmojiEditText) findViewById(R.id.gis_remark);
        mRemark.setText(mPatrolObj.getRemark());
        // setData on a fresh adapter keeps the list object itself, which links the pager to
        // mOriginalBitmaps for the whole life of the screen.
        mGisVPAdapter.setData(mOriginalBitmaps);
        mPatrolMgr = PatrolMgrImpl.getInstance();
        mPatrolDatabase = PatrolDatabaseImpl.getInstance();
        findViewById(R.id.iv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage and camera permission groups are requested before scanning; on denial a
                // dialog explains the missing permissions instead of opening the scanner.
                PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.CAMERA").callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // Request code 200 marks the scanner; onActivityResult reads the
                        // SCAN_RESULT extra for it.
                        ActivityUtils.startActivityForResult(ActivityUtils.getTopActivity(), ScanKitActivity.class, 200);
                    }

                    @Override
                    public void onDenied() {
                        com.altania.wapp.platform.util.permissions.PermissionUtils.showMissingPermissionDialog(PatrolStationGis.this);
                    }
                }).request();
            }
        });
        // getDirFile needs mPatrolObj, so this must come after the intent has been read; the
        // folder is created here if it is missing.
        mFileDirPath = getDirFile().getAbsolutePath();
        mUnSavedPicPath = new ArrayList<>();
        loginIp = LocalData.getInstance().getServerAddress();

        try {
            // Compares the part of the 710 version before the first "B" with a fixed version; at
            // or above it, completed points (status 3) load their record from the server in
            // initData instead of from local data.
            isHighVersion = com.altania.wapp.platform.util.Utils.versionCompare(SvrVersionLocalData.getInstance().getVersion710().split("B")[0], "ePMS710V100R003C00SPC100") >= 0;
        } catch (Exception e) {
            Log.i(TAG, e.toString());
            // If the version is missing or cannot be compared, the server record path is used.
            isHighVersion = true;
        }

        // initData needs mPatrolDatabase, mPatrolMgr, mUrl, loginIp and isHighVersion, which are
        // all set above.
        initData();
        // The defect button is added only when an address for the defect right is stored.
        if (!TextUtils.isEmpty(mSvrVarietyLocalData.getIP(AuthRightType.WAPP_APP_DEFECT))) {
            initDefectIcon();
        }
        //记下当前电站id，方便返回页面时恢复
        LocalData.getInstance().setKeyPatrolOldStationId(LocalData.getInstance().getStationId());
        try {
            // The device panel and list are shown only when both the 710 and 910 versions reach
            // their thresholds; if either comparison throws, the layout visibility is left
            // unchanged.
            if (com.altania.wapp.platform.util.Utils.versionCompare(SvrVersionLocalData.getInstance().getVersion710(), "PVMS710V200R005C00SPC871") >= 0
                    &&
                    com.altania.wapp.platform.util.Utils.versionCompare(SvrVarietyLocalData.getInstance().get910Version(), "PVMS910V200R005C00SPC871") >= 0

            ) {
                rlDevices.setVisibility(View.VISIBLE);
                maxHeightRecyclerView.setVisibility(View.VISIBLE);
            } else {
                rlDevices.setVisibility(View.GONE);
                maxHeightRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, starts the loads that match the point's annex status, and sets
     * the read-only state; each load that answers on mHandler is counted with plus().
     */
    private void initData() {
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        // The first plus() counts the getObjInTime query just below.
        mCustomProgressDialogManager.show();
        mCustomProgressDialogManager.plus();
        mPatrolDatabase.getObjInTime(this, mTaskID, mPatrolObj.getAnnexObjId(), mHandler, loginIp);
        // Status 3 is what handleComplete stores after a successful completion, so the remark is
        // locked for completed points.
        mRemark.setEnabled(mPatrolObj.getAnnexStatus() != 3);
        picAdapter = new PatrolPicAdapter(mContext, mBitmaps);
        gvPic.setAdapter(picAdapter);
        // Status 2 loads the check item list from the server; the message 803 reply fills the item
        // views.
        if (mPatrolObj.getAnnexStatus() == 2) {
            picAdapter.hasBitmap(true);
            mCustomProgressDialogManager.plus();
            // A false return means no request was sent and no message will arrive, so the count is
            // lowered at once to keep the dialog from waiting forever.
            if (!mPatrolMgr.getPatrolCheckItems(mHandler, mUrl, mPatrolObj.getsId())) {
                mCustomProgressDialogManager.decrease();
            }
        } else if (mPatrolObj.getAnnexStatus() == 4) {
            mPatrolDatabase.loadItemInfo(this, mPatrolObj.getsId(), mHandler, loginIp);
            getBitmaps();
            mCustomProgressDialogManager.plus();
        } else if (mPatrolObj.getAnnexStatus() == 3) {
            findViewById(R.id.iv_scan).setVisibility(View.INVISIBLE);
            mCustomProgressDialogManager.plus();
            if (isHighVersion) {
                if (!mPatrolMgr.getAnnexTaskRecord(mHandler, mUrl,mPatrolObj.getTaskId(), mPatrolObj.getsId(), mPatrolObj.getAnnexObjId())) {
                    mCustomProgressDialogManager.decrease();
                }
            } else {
                mPatrolDatabase.loadItemInfo(this, mPatrolObj.getsId(), mHandler, loginIp);
                getBitmaps();
            }
        }

        // Completed points get no save or complete buttons, and only non-completed points get a
        // click listener on the complete button.
        if (mPatrolObj.getAnnexStatus() == 3) {
            mGisFinish.setEnabled(false);
            gvPic.setClickable(false);
            //隐藏完工和保存按钮
            llBottomContain.setVisibility(View.GONE);

        } else {
            mGisFinish.setOnClickListener(this);
            llBottomContain.setVisibility(View.VISIBLE);
        }
        // These maps start empty on every load; entries come from getBitmaps, CompressFile and the
        // delete dialog.
        imgMap = new HashMap<>();
        delImgFilePathList = new ArrayList<>();
    }

    /**
     * Adds a defect button to the top bar to the left of the alarm icon and moves the title to the
     * left of it, so the two do not overlap.
     */
    private void initDefectIcon() {
        ImageView ivDefect = new ImageView(mContext);
        RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.id_top);
        rlTop.addView(ivDefect);
        // The layout params are read after addView, because RelativeLayout supplies its default
        // params only when the view is added.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivDefect.getLayoutParams();
        ivDefect.setId(R.id.iv_defect);
        layoutParams.width = (int) mContext.getResources().getDimension(R.dimen.top_menu_size);
        layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.top_menu_size);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.head_menu);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.rightMargin = (int) mContext.getResources().getDimension(R.dimen.id_top_back_margin_left);
        ivDefect.setImageResource(R.drawable.ic_defect);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) ((TextView) findViewById(com.huadian.wind.R.id.head_title)).getLayoutParams();
        titleParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_defect);
        //点击事件
        ivDefect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The defect screen works on LocalData's current station, so it is switched to
                // this point's station; onRestart, dealBack and onDestroy put the saved station
                // back.
                LocalData.getInstance().setStationId(mPatrolObj.getsId());
                Intent intent = new Intent(mContext, DefectsHomePagerActivity.class);
                startActivity(intent.putExtra("sId", mPatrolObj.getsId()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device list is requested on every resume, so returning from PatrolDeviceActivity
        // refreshes it.
        requestDevList();
        com.altania.wapp.platform.util.Utils.umengOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.altania.wapp.platform.util.Utils.umengOnPause(this);
    }

    /**
     * Runs before the screen comes back from another activity, such as the defect screen, and puts
     * back the station id saved in onCreate.
     */
    @Override
    protected void onRestart() {
        //回到原来的电站id
        LocalData.getInstance().setStationId(LocalData.getInstance().getKeyPatrolOldStationId());
        super.onRestart();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // clickEvent
        PatrolPicAdapter adapter = (PatrolPicAdapter) parent.getAdapter();
        // Taps are ignored until the picture adapter reports it is done.
        if (picAdapter.isDone()) {
            //判断当前所点击的是否为添加图片按钮
            if (adapter.getItemViewType(position) == 1) {
                // View type 1 is the add button; for completed points it does nothing.
                if (mPatrolObj.getAnnexStatus() != 3) {
                    // At most 15 pictures per point; with 15 already in the grid a toast is shown
                    // instead of the camera.
                    if (mBitmaps.size() >= 15) {
                        Toast.makeText(mContext, R.string.patrol_images_max, Toast.LENGTH_SHORT).show();
                    } else {
                        // Without camera permission nothing more happens here;
                        // onRequestPermissionsResult opens the camera once the permission request
                        // is answered with grants.
                        if (com.altania.wapp.platform.util.permissions.PermissionUtils.checkPermissions(this,
                                com.altania.wapp.platform.util.permissions.PermissionUtils.cameraPermissions)) {
                            startCamera();
                        } else {
                            return;
                        }
                    }
                }
            } else {
                //放大图片
                mGisVPAdapter.notifyDataSetChanged();
                // The pager shares index order with the grid, so position opens the same picture
                // at full size without an animation.
                mViewPager.setCurrentItem(position, false);
                mViewPager.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        PatrolPicAdapter adapter = (PatrolPicAdapter) parent.getAdapter();
        // Only picture cells (type 0) offer deletion; a long press on the add button is consumed
        // and does nothing.
        if (adapter.getItemViewType(position) == 0) {
            createDeleteImgDialog(position);
        }

        return true;
    }

    /**
     * getFile stamps time and mFilePath, and CompressFile later relies on both, so no other
     * getFile call may come between this and the camera's result.
     */
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tempFile = getFile();
        mUnSavedPicPath.add(tempFile.getAbsolutePath());
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            imageUri = FileProvider.getUriForFile(this, "com.altania.wapp.fileprovider", tempFile);
        } else {
            imageUri = Uri.fromFile(tempFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果返回取消，获取的图片会为空
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or scanner returns early; a cancelled capture leaves its empty file,
        // which getBitmaps later deletes as zero length.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // The captured photo is rotated, scaled and saved off the UI thread, then added to the
        // grid.
        if (requestCode == REQCODE && resultCode == RESULT_OK) {
            new CompressFile().execute();
        }else if(requestCode == 200 && !TextUtils.isEmpty(data.getStringExtra("SCAN_RESULT"))){
            String result = data.getStringExtra("SCAN_RESULT");
            Bundle bundle = new Bundle();
            bundle.putSerializable("patrolObj", mPatrolObj);
            ScanPatrolBean.Dev dev;
            // A scanned code that matches a device already in the patrol list opens that device
            // directly; otherwise the station's device ledger is asked about it.
            if(( dev=exitInDevList(result)) !=null){
                bundle.putSerializable("item", dev);
                ActivityUtils.startActivity(bundle,PatrolDeviceActivity.class);
            }else{
                this.scanVal = result;
                requestMachineDatas(result);
            }
        }
    }

    /**
     * Linear search of the device list for the device whose annexDevId equals the scanned code;
     * returns null when the list is missing or empty, or when nothing matches.
     */
    private ScanPatrolBean.Dev exitInDevList(String qrcode) {
        ScanPatrolBean.Dev result = null;
        if (patrolDevListBean!=null&&
                patrolDevListBean.getInstance()!=null&&
                patrolDevListBean.getInstance().getAnnexDevs().size() > 0) {
            Iterator<ScanPatrolBean.Dev> iterator = patrolDevListBean.getInstance().getAnnexDevs().iterator();
            while (iterator.hasNext()) {
                ScanPatrolBean.Dev dev = iterator.next();
                if (qrcode.equals(dev.getAnnexDevId())) {
                    result = dev;
                    break;
                }
            }
        }
        return result;
    }

    long time;

    /**
     * Names the photo file after the current time in milliseconds, for example
     * 1700000000000_gis.jpg, and updates mFilePath and mFileDirPath as a side effect.
     */
    private File getFile() {
        time = System.currentTimeMillis();
        String name = time + "_gis.jpg";
        File dirFile = getDirFile();
        File file = new File(dirFile, name);
        mFilePath = file.getAbsolutePath();
        mFileDirPath = dirFile.getAbsolutePath();
        return file;
    }

    /**
     * 获取一个文件路径对象
     *
     * @return 对象
     */
    private File getDirFile() {
        // Uses the point's stored picsPath when it has one; otherwise builds a folder named after
        // the annex object id and station id under external storage, or under the app cache when
        // no storage is mounted, and creates it if needed.
        File file;
        if (mPatrolObj.getPicsPath() == null || "".equals(mPatrolObj.getPicsPath())) {
            String path = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED) ? Environment
                    .getExternalStorageDirectory().getAbsolutePath() : getCacheDir().getAbsolutePath();
            String dir = path + File.separator + "FusionSolar" + File.separator
                    + "Picture" + File.separator + "Gispic" + File.separator + mPatrolObj.getAnnexObjId() + "_" + mPatrolObj.getsId();
            Log.i("create file is", dir);
            file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // When LocalData flags that user data was cleared, the default folder is emptied once
            // through Utils.deleteDictionary and the flag is reset, so later calls keep its files.
            if (LocalData.getInstance().getIsUserClearData()) {

                Utils.deleteDictionary(dir);
                LocalData.getInstance().setIsUserClearData(false);
            }
        } else {
            // A stored picsPath is recreated if its folder has been removed.
            file = new File(mPatrolObj.getPicsPath());
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    /**
     * Files are decoded off the main thread into local lists, which are handed to mOriginalBitmaps
     * and mBitmaps on the UI thread. Zero-length files are deleted instead of shown.
     * mBitmaps is replaced only when at least one picture was read.
     */
    private void getBitmaps() {
        mOriginalBitmaps.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Bitmap> bitmap = new ArrayList<>();
                final List<Bitmap> originals = new ArrayList<>();
                File dir = getDirFile();
                if (dir != null && dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    if (files != null && files.length != 0) {
                        for (File file : files) {
                            if (file.length() != 0) {
                                Bitmap comPic = com.altania.wapp.platform.util.Utils.getImageThumbnail(file.getAbsolutePath(), 120, 120);
                                bitmap.add(comPic);
                                imgMap.put(comPic, file.getAbsolutePath());
                                Bitmap originPic = BitmapFactory.decodeFile(file.getAbsolutePath());
                                originals.add(originPic);
                            } else {
                                file.delete();
                            }
                        }
                    }
                }
                // Message 2806 is handled even when nothing was found, so the handler still runs its
                // matching decrease(). It is handled on the UI thread right after the originals are
                // added, so the adapters see both lists change together with their notifications.
                final Message message = Message.obtain();
                message.obj = bitmap;
                picAdapter.hasBitmap(true);
                message.what = 2806;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mOriginalBitmaps.addAll(originals);
                        mHandler.handleMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * 获取键盘事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open picture pager; otherwise non-completed points ask whether to
        // save, and completed points just close.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mViewPager.getVisibility() == View.VISIBLE) {
                mViewPager.setVisibility(View.GONE);
            } else {
                if (mPatrolObj.getAnnexStatus() != 3) {
                    createBackDialog();
                } else {
                    finish();
                }
            }
            return true;
        }
        // Every key returns true, so no key reaches the default handling.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The alarm list needs an address for the alarm right; without one a toast is shown
            // and nothing opens.
            case R.id.head_menu:
                SvrVarietyLocalData svrVarietyLocalData = SvrVarietyLocalData.getInstance();
                String ip = svrVarietyLocalData.getIP(AuthRightType.APP_ALARM_MAN);
                if (ip == null) {
                    Toast.makeText(mContext, R.string.no_alarm_authority, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, PatrolAlarmListActivity.class);
                intent.putExtra("patrolStationId", mPatrolObj.getsId());
                startActivity(intent);
                break;
            case com.huadian.wind.R.id.back:
                dealBack();
                break;
            case com.huadian.wind.R.id.tv_complete:
                if (mPatrolObj.getAnnexStatus() != 3) {
                    createCompleteDialog();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.toast_patrol_over), Toast.LENGTH_SHORT).show();
                }
                break;
            // Saving marks the point status 4, deletes the files of pictures removed from the
            // grid, and closes the screen without waiting for the delete task.
            case R.id.tv_save:
                savePatrolReport(4);
                if (delImgFilePathList.size() > 0) {
                    requestDelFiles(delImgFilePathList);
                }
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 拿到每个View中的POJO对象
     */
    private List<PatrolItem> getPatrolItems() {
        // Reads each GisView's item back in view order, which matches the order initGisItem added
        // them.
        List<PatrolItem> list = new ArrayList<>();
        int count = mGisItems.getChildCount();
        for (int i = 0; i < count; i++) {
            GisView gc = (GisView) mGisItems.getChildAt(i);
            PatrolItem item = gc.getItem();
            list.add(item);
        }
        return list;
    }

    /**
     * 完工接口
     */
    private void patrolComplete() {
        // Builds the completion report and posts it; the result arrives as message 804, which
        // calls handleComplete and balances this plus().
        mCustomProgressDialogManager.plus();
        // Called even when no picture was removed; the delete task then logs an empty path list
        // and returns.
        requestDelFiles(delImgFilePathList);
        PatrolReport patrolReport = new PatrolReport();
        Map<String, String> baseInfo = new HashMap<>();
        baseInfo.put("sId", mPatrolObj.getsId());
        baseInfo.put("taskId", mTaskID);
        baseInfo.put("annexObjId", mPatrolObj.getAnnexObjId());
        try {
            // The remark is URL-encoded as UTF-8; if encoding fails the key is left out of
            // baseInfo.
            baseInfo.put("annexRemark", URLEncoder.encode(mRemark.getText().toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
        }
        baseInfo.put("annexResult", String.valueOf(1));
        patrolReport.setBaseInfo(baseInfo);
        List<PatrolStep> steps = new ArrayList<>();
        Log.i(TAG, "巡检 当前系统时间：" + System.currentTimeMillis());
        Log.i(TAG, "巡检 当前巡检电站名:" + mPatrolObj.getsName());
        Log.i(TAG, "巡检 mWorkingTime:" + mWorkingTime);
        // Step 1 is the arrival time: mWorkingTime when known, otherwise now, converted to server
        // time with the stored time zone.
        steps.add(
                new PatrolStep(
                        1,
                        mWorkingTime == -1 || mWorkingTime == 0
                                ? com.altania.wapp.platform.util.Utils.timeMobileToServer(System.currentTimeMillis(), LocalData.getInstance().getTimeZone()) : com.altania.wapp.platform.util.Utils.timeMobileToServer(mWorkingTime, LocalData.getInstance().getTimeZone()),
                        ""
                )
        );
        // Step 2 is the completion time, always the current time.
        steps.add(
                new PatrolStep(
                        2,
                        com.altania.wapp.platform.util.Utils.timeMobileToServer(System.currentTimeMillis(), LocalData.getInstance().getTimeZone()),
                        ""
                )
        );
        patrolReport.setSteps(steps);
        patrolReport.setItems(getPatrolItems());
        // The report carries the picture folder path, which postPatrolComplete uses for the
        // attachments.
        patrolReport.setAttachsFile(getDirFile().getAbsolutePath());
        // If the post cannot be started, the counter is lowered and a failure toast is shown; no
        // 804 message will follow.
        if (!mPatrolMgr.postPatrolComplete(mHandler, mUrl, patrolReport, null)) {
            mCustomProgressDialogManager.decrease();
            Log.i(TAG, "posetPatrolComplete failed");
            Toast.makeText(mContext, getResources().getString(R.string.patrol_report_failed), Toast.LENGTH_SHORT).show();
        }

    }

    private PatrolPicAdapter picAdapter;
    private SvrVarietyLocalData mSvrVarietyLocalData;
    private String mUrl;
    private boolean isHighVersion = true;

    @Override
    protected void onDestroy() {
        // The stored station id is restored here too, in case the screen closes without going
        // through dealBack.
        super.onDestroy();
        //退出时赋予电站id原来的电站id
        LocalData.getInstance().setStationId(LocalData.getInstance().getKeyPatrolOldStationId());
        if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        // Thumbnails are recycled and mBitmaps is set to null; the callbacks check for null before
        // adding pictures that arrive later.
        if (mBitmaps != null) {
            for (Bitmap b : mBitmaps) {
                if (b != null) {
                    b.recycle();
                }
            }
            mBitmaps = null;
        }
        // Outstanding Picasso loads are cancelled so their targets stop writing into the lists
        // after the screen is gone.
        for (Target target : imgTargets) {
            Picasso.with(mContext).cancelRequest(target);
        }
    }

    /**
     * Every case, including unknown codes, falls through to decrease(), so each message that
     * reaches this handler lowers the progress count once.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Completed-point record from the server: check items fill the views, and image
                // names start Picasso downloads into placeholders.
                case 811:
                    if (msg.obj != null && msg.obj instanceof PatrolUnfinishedReport) {
                        PatrolUnfinishedReport report = (PatrolUnfinishedReport) msg.obj;
                        ServerRet retCode = report.getRetCode();
                        if (ServerRet.OK == retCode) {
                            PatrolItem[] items = report.getItems();
                            initGisItem(items);
                            String[] imgs = report.getmImgs();
                            // onDestroy sets mBitmaps to null; the pictures are not loaded after that.
                            if (mBitmaps != null) {
                                loadImg(imgs);
                            }
                        } else {
                            Log.i(TAG, "PatrolItemList failed");
                        }

                    }
                    break;
                case 803:
                    // Check item list for status 2; items are shown only when the server returns
                    // OK.
                    if (msg.obj instanceof PatrolItemList) {
                        PatrolItemList list = (PatrolItemList) msg.obj;
                        ServerRet retCode = list.getRetCode();
                        if (ServerRet.OK == retCode) {
                            PatrolItem[] items = list.getPatrolItems();
                            initGisItem(items);
                        } else {
                            Log.i(TAG, "PatrolItemList failed");
                        }
                    }
                    break;
                case 808:
                    // Items loaded from the local database for saved or older completed points.
                    if (msg.obj instanceof List) {
                        List<PatrolItem> patrolItems = (List<PatrolItem>) msg.obj;
                        initGisItem(patrolItems.toArray(new PatrolItem[patrolItems.size()]));
                    }
                    break;
                case 2806:
                    // Thumbnails from getBitmaps; an empty result leaves the grid unchanged.
                    if (msg.obj instanceof List) {
                        List<Bitmap> bitmap = (List<Bitmap>) msg.obj;
                        // onDestroy sets mBitmaps to null; pictures loaded after that are dropped.
                        if (bitmap.size() != 0 && mBitmaps != null) {
                            mGisVPAdapter.notifyDataSetChanged();
                            mBitmaps.clear();
                            mBitmaps.addAll(bitmap);
                            if (picAdapter == null) {
                                picAdapter = new PatrolPicAdapter(mContext, mBitmaps);
                                gvPic.setAdapter(picAdapter);
                            } else {
                                picAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 804:
                    handleComplete(msg);
                    break;
                case 809:
                    // The database query sends the arrival time as a Long; a different type would
                    // throw on this cast.
                    mWorkingTime = (long) msg.obj;
                    Log.i(TAG, "数据库查询到的进站时间 mWorkingTime = " + mWorkingTime);
                    break;
                case 1000018:
                    // Device list reply; the adapter gets the list only when the bean holds data.
                    if (patrolDevListBean.getInstance() != null) {
                        devStaggerAdapter.setNewData(patrolDevListBean.getInstance().getAnnexDevs());
                    }
                    break;
                case 1000019:
                    // Ledger reply for a scanned code: a non-empty station_id opens
                    // PatrolDeviceActivity with the code, otherwise a short toast says the device
                    // does not exist under this station.
                    if (scanMachineAccountBean.getInstance()!=null
                            && !TextUtils.isEmpty(scanMachineAccountBean.getInstance().getStation_id())) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("patrolObj", mPatrolObj);
                        exitInDevList(scanVal);
                        bundle.putString("scanCode", scanVal);
                        ActivityUtils.startActivity(bundle, PatrolDeviceActivity.class);
                    }else{
                        ToastUtils.showShort("该电站下不存在此设备");
                    }
                    break;
                default:
                    break;
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * 为View填充数据、以及判断是否可进行编辑
     */
    private void initGisItem(PatrolItem[] items) {
        // A null array leaves the current views alone; otherwise all item views are replaced, and
        // each is editable unless the point is completed.
        if (items != null) {
            mGisItems.removeAllViews();
            boolean isEditable = mPatrolObj.getAnnexStatus() != 3;

            for (PatrolItem item : items) {
                GisView gis = new GisView(this);
                gis.setItem(item);
                gis.setStautsEditable(isEditable);
                mGisItems.addView(gis);
            }

        }
    }

    /**
     * Picasso targets for the images downloaded in loadImg; keeping them here gives onDestroy
     * something to cancel and keeps each target referenced while it loads.
     */
    List<Target> imgTargets = new ArrayList<>();


    /**
     * On an OK completion the point is stored as status 3, its picture folder is deleted and the
     * screen closes; on failure only a toast is shown and the screen stays open.
     */
    private void handleComplete(Message msg) {
        if (msg.obj instanceof PatrolCompleteRetMsg) {
            PatrolCompleteRetMsg patrolRetMsg = (PatrolCompleteRetMsg) msg.obj;
            ServerRet retCode = patrolRetMsg.getRetCode();
            if (ServerRet.OK == retCode) {
                savePatrolReport(3);
                Toast.makeText(mContext, R.string.patrol_report_success, Toast.LENGTH_SHORT).show();
                // run() is called directly, so the folder is deleted on the calling thread before
                // finish().
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(mFileDirPath);
                        deleteFile(file);
                    }
                }).run();
                finish();
            } else {
                Toast.makeText(mContext, R.string.patrol_report_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Recursive delete: a file is removed directly, and a folder is removed after all its
     * children, since a folder with content cannot be deleted.
     */
    private void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                deleteFile(childFiles[i]);
            }
            file.delete();
        }
    }

    /**
     * 保存巡检点信息
     */
    private void savePatrolReport(int status) {
        // Stamps the leave time and picture folder on the point. For 3 and 4 it also stores the
        // item values, the remark and the status, then writes the point to the database.
        mPatrolObj.setOutTime(System.currentTimeMillis());
        mPatrolObj.setPicsPath(mFileDirPath);
        if (status == 4 || status == 3) {
            List<PatrolItem> items = getPatrolItems();
            mPatrolDatabase.saveItemInfo(this, items, mTaskID,
                    mPatrolObj.getAnnexObjId(), loginIp);
            mPatrolObj.setRemark(mRemark.getText().toString());
            mPatrolObj.setAnnexStatus(status);
        }
            // For status 4 the first block already set 4; other statuses are applied only when the
            // point is not already at 4, so a saved point keeps status 4.
            if (mPatrolObj.getAnnexStatus() != 4 ) {
                mPatrolObj.setAnnexStatus(status);
            }
        mPatrolDatabase.updateObjInfo(mContext, mTaskID, mPatrolObj, loginIp);
    }

    /**
     * Completion needs confirmation; touching outside does not dismiss the dialog, and confirming
     * shows the progress dialog before the report is built.
     */
    private void createCompleteDialog() {
        String confirm = mContext.getResources().getString(R.string.determine);
        String cancel = mContext.getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCustomProgressDialogManager.show();
                patrolComplete();
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setMessage(getResources().getString(R.string.toast_confirm_patrol_over))
                .setPositiveButton(confirm, listener).setNegativeButton(
                        cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 创建退出对话框
     */
    private void createBackDialog() {
        // Save in the back dialog does the same as the save button: status 4, delete removed
        // pictures, close.
        DialogInterface.OnClickListener saveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                savePatrolReport(4);
                if (delImgFilePathList.size() > 0) {
                    requestDelFiles(delImgFilePathList);
                }
                Log.i(TAG, "save success");
                finish();
            }
        };
        DialogInterface.OnClickListener notSaveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Not saving deletes this station's stored item values and every file in the
                // point's default picture folder, then closes.
                mPatrolDatabase.delItemInfo(mContext, mPatrolObj.getsId(),
                        loginIp);

                FileUtils.deleteAllInDir((Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED) ? Environment
                        .getExternalStorageDirectory().getAbsolutePath() : getCacheDir().getAbsolutePath())
                        + File.separator + "FusionSolar" + File.separator
                        + "Picture" + File.separator + "Gispic" + File.separator + File.separator + mPatrolObj.getAnnexObjId() + "_" + mPatrolObj.getsId());
                finish();
            }
        };
        AlertDialog ad = new AlertDialog.Builder(mContext)
                .setMessage(
                        getResources().getString(R.string.toast_potrol_not_complete))
                .setPositiveButton(getResources().getString(R.string.save), saveListener)
                .setNegativeButton(getResources().getString(R.string.not_save), notSaveListener).create();
        ad.setCanceledOnTouchOutside(false);
        ad.show();

    }

    /**
     * Confirming removes the picture at this position from both lists, and its file joins
     * delImgFilePathList for deletion at the next save or completion.
     */
    private void createDeleteImgDialog(final int position) {
        DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mOriginalBitmaps.remove(position);
                mGisVPAdapter.notifyDataSetChanged();
                // The path is looked up through the thumbnail before it is removed from mBitmaps,
                // so this must stay ahead of the removal.
                delImgFilePathList.add(imgMap.get(mBitmaps.get(position)));
                mBitmaps.remove(position);
                picAdapter.notifyDataSetChanged();
            }
        };
        AlertDialog ad = new AlertDialog.Builder(mContext)
                .setMessage(
                        getResources().getString(R.string.delete_pic))
                .setPositiveButton(R.string.delete, deleteListener)
                .setNegativeButton(R.string.cancel_defect, null).create();
        ad.setCanceledOnTouchOutside(false);
        ad.show();
    }


    /**
     * Files are deleted only when read and write storage permissions are both granted; otherwise a
     * toast is shown and the list is kept.
     */
    private void requestDelFiles(final List<String> delFilePathList) {

        if (!PermissionUtil.selfPermissionGranted(PatrolStationGis.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            Toast.makeText(PatrolStationGis.this, R.string.permissionDenyToast, Toast.LENGTH_SHORT).show();
        } else {
            new DelFileAsyncTask().execute(delFilePathList);
        }

    }

    private class DelFileAsyncTask extends AsyncTask<List<String>, Object, Boolean> {
        @Override
        protected Boolean doInBackground(List<String>... params) {
            // Deletes each existing path in the first list; a false result means the list was null
            // or empty, and single failures are only logged.
            List<String> paths = params[0];
            if (paths == null || paths.size() == 0) {
                Log.i(TAG, "文件路径为空");
                return false;
            }
            for (String path : paths) {
                File file = new File(path);
                if (file != null && file.exists()) {
                    if (!file.delete()) {
                        Log.i(TAG, "complete delete failed");
                    }
                }
            }
            return true;
        }

    }

    /**
     * Re-encodes the bitmap as JPEG, lowering quality in steps of 10 until the data is at most 100
     * KB (length / 1024 <= 100) or quality 10 has been tried, then decodes the result into a new
     * bitmap of the same pixel size.
     */
    private static Bitmap compressImage(Bitmap bitmap) {
		/*
		 * 压缩大小至100K以内,不改变图片的像素
		 */
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        // Example: 300 KB at 100, retried at 100, then 90 and 80; if 80 gives 95 KB the loop ends
        // with that data.
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset(); // 重置baos即清空baos
            //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
                    baos);// 这里按quality压缩，把压缩后的数据存放到baos中
            if (quality == 10) {
                break;
            }
            quality -= 10; // 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }


    public void saveFile(Bitmap bm, String picName) {
        String path = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED) ? Environment
                .getExternalStorageDirectory().getAbsolutePath() : getCacheDir().getAbsolutePath();
        String dir = path + File.separator + "FusionSolar" + File.separator
                + "Picture" + File.separator + "Gispic" + File.separator + File.separator + mPatrolObj.getAnnexObjId() + "_" + mPatrolObj.getsId();
        File dirFile = new File(dir);  //目录转化成文件夹
        if (!dirFile.exists()) {              //如果不存在，那就建立这个文件夹
            dirFile.mkdir();
        } else {                            //如果文件夹存在
            Log.i(TAG, "dir exist");
        }
        File file = new File(dir, picName);
        BufferedOutputStream bos = null;
        try {
            //建立一个提供缓冲功能的输出流
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);//除了JPEG还有PNG,WEBP格式,100代表不压缩
            bos.flush();
        } catch (Exception e) {
            Log.e(TAG, "saveFile error", e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Log.e(TAG, "saveFile error", e);
                }
            }
        }
    }

    /**
     * Reads the image size first, decodes a reduced copy sized for 810 x 1080, then shrinks its
     * JPEG data with compressImage; returns null when the file cannot be decoded.
     */
    public static Bitmap getCompressPic(File file) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//只解析图片的宽、高属性，并不解析图片实际的内容，也就不会把图片加载到内存中占内存了。
        // With inJustDecodeBounds only outWidth and outHeight are filled, and no pixel memory is
        // used.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 810, 1080);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) return null;
        return compressImage(bitmap);
    }

    /**
     * Returns the smaller of the rounded height and width ratios, or 1 when the image fits.
     * Example: 4000 x 3000 (width x height) against 810 x 1080 gives round(2.78) = 3 and
     * round(4.94) = 5, so 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;

        }
        return inSampleSize;
    }

    /**
     * Runs after a camera shot: decodes the file at mFilePath, corrects its rotation, scales it to
     * 1080 high, saves it under the shot's name, then adds a thumbnail and the full image to the
     * lists.
     */
    private class CompressFile extends AsyncTask<Object, Object, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mCustomProgressDialogManager.show();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            Bitmap comPic;
            // mFilePath is null only if no photo was started in this instance; the task then
            // returns false and adds nothing.
            if (mFilePath == null) {
                Log.i(TAG, "文件路径为空");
                return false;
            }
            File mPicture = new File(mFilePath);
            Bitmap bp = BitmapFactory.decodeFile(mPicture.getAbsolutePath());
            if (bp == null) {
                return false;
            }
            // The rotation read from the picture's EXIF data is applied so that photos taken
            // sideways are stored upright.
            int degree = com.altania.wapp.platform.util.Utils.getPictureDegree(mPicture.getAbsolutePath());
            if (degree != 0) {
                bp = com.altania.wapp.platform.util.Utils.rotaingPic(degree, bp);
            }
            // The width passed keeps the aspect ratio at height 1080, for example 4000 x 3000
            // gives 1080 / 3000 x 4000 = 1440 wide.
            if (bp.getHeight() > 0) {
                comPic = ImageFactory.ratio(bp, 1080F / bp.getHeight() * bp.getWidth(), 1080);
            } else {
                comPic = ImageFactory.ratio(bp, 720, 1080);
            }
            // Reuses the name from getFile, so when saveFile's folder is the same one the scaled
            // image replaces the camera's file.
            saveFile(comPic, time + "_gis.jpg");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            mCustomProgressDialogManager.dismiss();
            // onDestroy sets mBitmaps to null; a photo read after that is only kept in the folder.
            if (!aBoolean || mBitmaps == null) {
                return;
            }
            // The thumbnail and full image are read back from mFilePath and added at the end of
            // both lists, which keeps them index-aligned, and imgMap links the thumbnail to the
            // file for later deletion.
            Bitmap comPic = com.altania.wapp.platform.util.Utils.getImageThumbnail(mFilePath, 120, 120);
            Bitmap originPicture = BitmapFactory.decodeFile(mFilePath);
            mBitmaps.add(comPic);
            picAdapter.notifyDataSetChanged();
            imgMap.put(comPic, mFilePath);
            mOriginalBitmaps.add(originPicture);
        }
    }

    /**
     * 显示ViewPager中显示的图片
     *
     * @param imgs
     */
    public void loadImg(final String[] imgs) {
        // For each server image name a placeholder goes into both lists first, so each index is
        // reserved before its download starts.
        for (int index = 0; index < imgs.length; index++) {
            final Bitmap emptyDrawable = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.empty_small);
            mOriginalBitmaps.add(emptyDrawable);
            mGisVPAdapter.notifyDataSetChanged();
            mBitmaps.add(emptyDrawable);
            if (picAdapter == null) {
                picAdapter = new PatrolPicAdapter(mContext, mBitmaps);
                gvPic.setAdapter(picAdapter);
            } else {
                picAdapter.notifyDataSetChanged();
            }
            // Each image URL is the other-service form of mUrl followed by the image name as sent
            // by the server.
            String url = Utils.parseOtherUrl(mUrl) + imgs[index];
            final int finalIndex = index;
            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    Log.i(TAG, "onBitmapLoaded()" + finalIndex);
                    // The download replaces the placeholder at the same index in both lists: the
                    // full bitmap for the pager, and a JPEG-shrunk copy for the grid.
                    mOriginalBitmaps.remove(finalIndex);
                    mOriginalBitmaps.add(finalIndex, bitmap);
                    mGisVPAdapter.notifyDataSetChanged();

                    mBitmaps.remove(finalIndex);

                    // If compression throws, the grid keeps the downloaded bitmap unchanged.
                    try {
                        bitmap = compressImage(bitmap);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }

                    mBitmaps.add(finalIndex, bitmap);
                    picAdapter.hasBitmap(true);
                    picAdapter.notifyDataSetChanged();
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    Log.i(TAG, "onBitmapFailed()" + finalIndex);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    Log.i(TAG, "onPrepareLoad()" + finalIndex);
                }
            };
            imgTargets.add(target);
            // RGB_565 uses two bytes per pixel, and the memory policies bypass Picasso's memory
            // cache for both reading and storing.
            Picasso.with(mContext).load(url).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(target);

        }
    }

    /**
     * The saved station id is restored before the save-or-discard choice, so it is back in place
     * whichever button is pressed.
     */
    private void dealBack() {
        LocalData.getInstance().setStationId(LocalData.getInstance().getKeyPatrolOldStationId());
        if (mPatrolObj.getAnnexStatus() != 3) {
            createBackDialog();
        } else {
            finish();
        }
    }

    /**
     * Pager of full-size pictures; tapping any picture hides the container it was added to, which
     * closes the preview.
     */
    private class GisVPAdapter extends PagerAdapter implements View.OnClickListener {
        private List<Bitmap> mData;

        public GisVPAdapter() {
        }

        private ViewGroup mContainer;

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Each page inflates a fresh preview view; the container is remembered so that a click can
         * hide it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            mContainer = container;
            View view = LayoutInflater.from(PatrolStationGis.this).inflate(R.layout.item_preview, container, false);
            if (mData != null) {
                ImageView img = (ImageView) view.findViewById(R.id.iv);
                img.setImageBitmap(mData.get(position));
                img.setOnClickListener(this);
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * The first call keeps the given list object, and later calls copy its items into that
         * first list.
         */
        public void setData(List<Bitmap> list) {
            if (mData == null) {
                mData = list;
            } else {
                mData.clear();
                mData.addAll(list);
            }
        }

        public List<Bitmap> getData() {
            return mData;
        }

        @Override
        public void onClick(View v) {
            Log.i("GisVPAdapter", "GisVPAdapter onClick");
            if (mContainer != null) {
                mContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Answers the camera permission request raised when the add button is tapped without
     * permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // PermissionUtils.REQUEST_CODE is the request code answered here. The camera starts only if
        // every result is granted and the camera permissions check also passes.
        if (requestCode == com.altania.wapp.platform.util.permissions.PermissionUtils.REQUEST_CODE) {
            if (com.altania.wapp.platform.util.permissions.PermissionUtils.verifyPermissions(grantResults)
                    && com.altania.wapp.platform.util.permissions.PermissionUtils.verifyPermissions(this,
                    com.altania.wapp.platform.util.permissions.PermissionUtils.cameraPermissions)) {
                startCamera();
            } else {
                com.altania.wapp.platform.util.permissions.PermissionUtils.showMissingPermissionDialog(this);
            }
        }
    }

    //巡检点设备列表数据
    PatrolDevListBean patrolDevListBean = new PatrolDevListBean();
    private void requestDevList() {
        HashMap<String, String> reqMap = new HashMap<>();
        reqMap.put("taskId", mPatrolObj.getTaskId());
        reqMap.put("sId", mPatrolObj.getsId());
        reqMap.put("annexObjId", mPatrolObj.getAnnexObjId());
        String url = HttpUtil.urlCat(LocalData.getInstance().getXmppAppKpiIp(null), "appGis/annexDevlist");
        if (!url.startsWith("http://")) {
            url = "http://" + url;
        }
        NetRequest.getInstance().asynPost(url, com.altania.wapp.platform.util.Utils.createReqArgs(reqMap), patrolDevListBean, mHandler, 1000018, AuthMode.RELASE);

    }

    /**
     * Adapter of the device list; a tap opens PatrolDeviceActivity for that device.
     */
    DevStaggerAdapter devStaggerAdapter = new DevStaggerAdapter(new ArrayList<>());

    /**
     * Filled by the ledger request of requestMachineDatas and read by message 1000019.
     */
    ScanMachineAccountBean scanMachineAccountBean = new ScanMachineAccountBean();

    /**
     * 扫码后请求设备台账
     *
     * @param code
     */
    private void requestMachineDatas(String code) {
        // Looks up a scanned code in the station's device ledger; the reply fills
        // scanMachineAccountBean and arrives as message 1000019.
        HashMap<String, String> param = new HashMap<>();
        param.put("qrcode", code);
        param.put("stationId", mPatrolObj.getsId());
        String url = HttpUtil.urlCat(LocalData.getInstance().getXmppAppKpiIp(null), "appQrCode/devStandingBook");
        NetRequest.getInstance().asynPost(url, com.altania.wapp.platform.util.Utils.createReqArgs(param), scanMachineAccountBean, mHandler, 1000019, AuthMode.RELASE);
    }
}

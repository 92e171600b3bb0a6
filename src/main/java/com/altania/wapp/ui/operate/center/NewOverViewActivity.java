/*
 * Drives the operations-center home screen: it requests the station list for the logged-in user,
 * fills a sortable, searchable station grid and two map fragments from it, and totals day, month
 * and year generation into header labels. Replies arrive through one shared MessageHandler whose
 * listeners are added in onCreate and onResume. Each station request raises a progress-dialog
 * counter, and its reply or failed send lowers it again. onResume resets the totals and reloads
 * data on every return to the screen, while onDestroy unregisters the exit receiver, drops all
 * listeners and cancels pending work. Click and touch handlers switch between map and list, swap
 * the two map fragments, or open per-station and function screens.
 */
package com.altania.wapp.ui.operate.center;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLngBounds;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.business.operation.GenericStationRealTimeKpi;
import com.altania.wapp.business.operation.IOperationMgr;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.business.operation.OptMsgHead;
import com.altania.wapp.business.operation.StationBeanComparator;
import com.altania.wapp.business.operation.StationDayReportRetMsg;
import com.altania.wapp.business.operation.StationInfoList;
import com.altania.wapp.business.operation.StationInfoList.StationBean;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.common.database.AppDatabaseImpl;
import com.altania.wapp.common.database.ServerInfoItem;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.logmgr.LogUpLoadRetMsg;
import com.altania.wapp.platform.search.ContactsHelper;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.ui.common.AppExitBroadcastReceiver;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.LogUploadHelper;
import com.altania.wapp.ui.common.MainMenuPopupWindow;
import com.altania.wapp.ui.common.MessageHandler;
import com.altania.wapp.ui.common.MessageListener;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.UpdateManager;
import com.altania.wapp.ui.maintain.GridContentItem;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类的描述：运营中心首页界面
 * 从运营中心登入到app时的首页界面。
 * 包含了地图、搜索、切换地图、全屏、退出等功能
 */
public class NewOverViewActivity extends FragmentActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "NewOverViewActivity";

    /* 该GridView的列数 */
    private static final int GRIDVIEW_NUMCOLUMNS = 3;
    private IOperationMgr mOperationMgr;
    private Context mContext;
    /* 电站界面的GridView */
    private GridView gridView;
    private NewOverViewAdapter mViewAdapter;
    private List<StationBean> mArr2List;
    private CustomProgressDialogManager mCustomProgressDialogManager;
    public AMapFragment mAMapFragment;
    public GoogleMapFragment mGoogleFragment;
    /* 电站2D地图上显示的电站信息列表 */
    private StationInfoList.StationBean[] mStationInfos = new StationInfoList.StationBean[0];
    /**
     * Field-by-field copies of mStationInfos. Sorting and displaying these never reorders or
     * changes the beans held in the server reply.
     */
    private StationInfoList.StationBean[] mStationInfosMap;
    private ImageView mapSwitch;
    private ImageView mChangeMap;
    private ImageView mIvScreen;
    private TextView mPowerStationCount;
    private TextView mTotalPowerValue;
    private TextView mDayPowerValue;
    private TextView mMonthPowerValue;
    private TextView mYearPowerValue;
    private GridView maplist;
    private CenterMapGridViewAdapter mapGridViewAdapter;
    private TextView mTitle;
    private ImageView mPlantMenu;
    private MainMenuPopupWindow mPopupWindow;

    private int versioncode;

    private LinearLayout mTotalPowerInfo;
    /* 是否为中国 */
    private boolean isAMapShow = true;
    private String mAMapTag = "amapTag";
    private String mGMapTag = "gmapTag";
    private FragmentManager mFragmentManager;
    private String url;
    /**
     * Shared by the list grid and the search results. setMapMaker switches it to descending order
     * before the first sort, and that order stays for later sorts.
     */
    private StationBeanComparator comparator = new StationBeanComparator();
    /**
     * Raised when a station-list reply carries an error code, and lowered when the progress dialog
     * closes behind or when onResume runs.
     */
    private boolean mIsToastShow = false;
    private boolean ismovedMarkerShower = false;
    private TextView tvTip;
    private LinearLayout llytTip;
    private ImageView ivTipClose;
    private static final int SWITCH_MAP_TIP = 0;
    private boolean mIsNotStationLatlng = true;
    private TimerTask mTimerTask;
    private Timer mTimer;
    private LocalData mInstance;
    /**
     * The single handler passed to every OperationMgr request and to the log-upload helper. Each
     * listener registered on it picks out its own reply type from message.obj.
     */
    private MessageHandler mHandler = new MessageHandler();
    private SearchView mSearchView;
    private boolean haveNewPort = false;
    private AppExitBroadcastReceiver mAppExitBroadcastReceiver;
    private float minZoomLevel;

    /**
     * 是否为新产品
     */
    private boolean isNewProductpower = false;

    /**
     * Number of per-station replies received since the last onResume, whether each one succeeded
     * or not. initTable shows the totals only once this equals the station count.
     */
    private int count;// 在请求电站实时数据的请求数,用于判断是否所有电站实时数据都已更新
    /**
     * Running totals that the per-station reply listeners add to. onResume sets them back to zero
     * so that a reload does not count twice.
     */
    private double mDayPower;// 站汇总界面的 日发电量
    private double mMonthPower;// 站汇总界面的 月发电量
    private double mYearPower;// 站汇总界面的 年发电量

    private LatLngBounds.Builder mBuilder;  // 用以定义地图边界

    /**
     * Handles per-station day-report replies, which are sent when neither new-version flag is set.
     * On success it adds the station's day, month and year power to the running totals. It counts
     * every reply, successful or not, so the labels still fill in when one station fails. Example:
     * with three stations, nothing is shown until the third reply arrives.
     */
    private MessageListener mOldStationDayReportRetMsgListener = new MessageListener(411) {

        @Override
        public void onMesageReceive(Message message) {
            Log.i(TAG, "onMesageReceive");

            if (message.obj instanceof StationDayReportRetMsg) {
                StationDayReportRetMsg retMsg = (StationDayReportRetMsg) message.obj;
                ServerRet ret = retMsg.getRetCode();
                if (ServerRet.OK == ret) {
                    Log.i(TAG, "getSingleStationInfos");
                    mDayPower += retMsg.getDayPower();
                    mMonthPower += retMsg.getMonthPower();
                    mYearPower += retMsg.getYearPower();
                }
                count++;
                initTable(mDayPower, mMonthPower, mYearPower);
            }
            // Lowered for every message this listener receives, matching the plus() done in the
            // two-argument requestInfos.
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Handles real-time KPI replies, which are sent when isNewVision is set. Only the first
     * field-value entry of the first list value is read for the station's dayCap, monthCap and
     * yearCap. An empty or missing list leaves the totals unchanged but still counts as one reply.
     */
    private MessageListener mStationDayReportRetMsgListener = new MessageListener(413) {

        @Override
        public void onMesageReceive(Message message) {
            Log.i(TAG, "onMesageReceive");

            if (message.obj instanceof GenericStationRealTimeKpi) {
                GenericStationRealTimeKpi retMsg = (GenericStationRealTimeKpi) message.obj;
                if (ServerRet.OK == retMsg.getRetCode()) {
                    Log.i(TAG, "getSingleStationInfos");
                    if (retMsg != null && retMsg.getListValues() != null && retMsg.getListValues().length != 0 && retMsg.getListValues()[0].getFiledValues() != null && retMsg.getListValues()[0].getFiledValues().length != 0) {
                        GenericStationRealTimeKpi.FiledValue mStation = retMsg.getListValues()[0].getFiledValues()[0];
                        mDayPower += mStation.getDayCap();
                        mMonthPower += mStation.getMonthCap();
                        mYearPower += mStation.getYearCap();
                    }

                }
                count++;
                initTable(mDayPower, mMonthPower, mYearPower);
            }

            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * 业务消息处理器
     */
    private MessageListener mBussinessMessageListener = new MessageListener(409) {
        @Override
        public void onMesageReceive(Message message) {
            if (message.obj instanceof StationInfoList) {
                Log.i(TAG, "Receive StationInfoList");
                mStationInfoList = (StationInfoList) message.obj;
                if (ServerRet.OK == mStationInfoList.getRetCode()) {
                    // Replaces the empty initial array, so later initTable calls compare count
                    // against the real number of stations.
                    mStationInfos = mStationInfoList.getStationList();
                    if (mStationInfos != null) {
                        Log.i(TAG, "Handle StationInfoList Start");
                        setMapMaker(mStationInfoList);
                        // 获取电站的日发电量
                        if (isNewProductpower) {
                            mDayPower = mStationInfoList.getAllDayCap();
                            mMonthPower = mStationInfoList.getAllMonthCap();
                            mYearPower = mStationInfoList.getAllYearCap();
                            initTableNew(mDayPower, mMonthPower, mYearPower);
                        } else {
                            if (isNewVision) {
                                for (StationBean stationInfo : mStationInfos) {
                                    requestInfos(stationInfo.getsId());
                                }
                            } else {
                                if (!TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT)) || SvrVarietyLocalData.getInstance().hasOldOptAuth()) {
                                    for (StationBean mStation : mStationInfos) {
                                        requestInfos(mStation.getsId(), Utils.timeMobileToServer(
                                                System.currentTimeMillis(), LocalData
                                                        .getInstance().getTimeZone()));
                                    }
                                }
                            }

                        }
                    }
                } else {
                    setToastShow();
                }
            }
            // Runs for every message this listener sees, including failures, so the dialog the
            // onResume opened can count down.
            mCustomProgressDialogManager.decrease();
        }

    };

    /**
     * 手机日志上用结果处理器
     */
    private MessageListener mLogUploadListener = new MessageListener(
            2801) {

        @Override
        public void onMesageReceive(Message message) {
            if (message.obj instanceof LogUpLoadRetMsg) {
                ServerRet retCode = ((LogUpLoadRetMsg) message.obj).getRetCode();
                if (ServerRet.OK == retCode) {
                    Log.i(TAG, "upload log success");
                    mInstance.setLogUploadState(1);
                } else {
                    Log.i(TAG, "upload log failed");
                    mInstance.setLogUploadState(2);
                }
            }
        }

    };

    /**
     * The latest station-list reply. It is also passed whole to the function screens opened from
     * the function grid.
     */
    private StationInfoList mStationInfoList;

    //是否为新产品
    private boolean isNewVision = false;

    /**
     * Asks for one station's daily report for the given server time. The progress counter is
     * raised before sending and lowered right away if the request could not be sent, so the dialog
     * does not wait for a reply that never comes.
     */
    private void requestInfos(String stationId, long dataTime) {
        Log.i(TAG, "request day report start");
        IOperationMgr operationMgr = OperationMgr.getInstance();
        mCustomProgressDialogManager.plus();
        boolean reqRet = operationMgr.request(mHandler,
                SvrVarietyLocalData.getInstance().getCenterIP(), new OptMsgHead(
                        ReqType.STATION_DAY_REPORT, StatisticUnit.DAY, stationId, dataTime));
        if (!reqRet) {
            Log.i(TAG, "request is failed");
            mCustomProgressDialogManager.decrease();
        }
    }

    /**
     * Asks for one station's real-time dayCap, monthCap and yearCap values. The reply goes to the
     * 413 listener, and the progress counter is handled the same way as in the dated overload.
     */
    private void requestInfos(String stationId) {
        Log.i(TAG, "request day report start");
        IOperationMgr operationMgr = OperationMgr.getInstance();
        mCustomProgressDialogManager.plus();
        boolean reqRet = operationMgr.requestRealTimeAllKpi(mHandler,
                SvrVarietyLocalData.getInstance().getCenterIP(), stationId,"dayCap,monthCap,yearCap");
        if (!reqRet) {
            Log.i(TAG, "request is failed");
            mCustomProgressDialogManager.decrease();
        }
    }

    @SuppressWarnings({"deprecation", "unused"})
    protected boolean isNetworkAvailable(Context context) {
        boolean isconnected = false;
        ConnectivityManager cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = cManager.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo nInfo = cManager.getNetworkInfo(network);
                isconnected = nInfo != null && nInfo.getState().equals(NetworkInfo.State.CONNECTED);
                if (isconnected) {
                    break;
                }
            }
        } else {
            if (cManager != null) {
                NetworkInfo[] info = cManager.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            String name = info[i].getTypeName();
                            Log.d("Network", "NETWORKNAME: " + name);
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
        return isconnected;
    }

    /**
     * Registers the station-list and log-upload listeners once for the activity's lifetime. The
     * two per-station report listeners are added in onResume instead.
     */
    private void initMsgListener() {
        mHandler.addMessageListener(mBussinessMessageListener);
        mHandler.addMessageListener(mLogUploadListener);
    }

    /**
     * Created while the activity is being constructed on the main thread, so its messages run
     * there. That lets the timer thread hide the tip view safely through closeTip.
     */
    private Handler mColseTipHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            llytTip.setVisibility(View.INVISIBLE);
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_newoverview);
        // 后保存服务器的实例
        ServerInfoItem serverInfoItem = new ServerInfoItem(System.currentTimeMillis(), LocalData.getInstance().getServerAddress(), LocalData.getInstance().getServerAddress());

        AppDatabaseImpl.getInstance().addServerInfoItem(serverInfoItem);

        /**
         * 版本更新
         */
        // 注意：此处，当版本号大于292，就用新的更新机制
        versioncode = MyUpdateManager.getInstance().getVersionCode(this);
        if (292 < versioncode) {
            MyUpdateManager.getInstance().update(this);
        } else {
            // 旧的更新逻辑
            UpdateManager.getInstance().checkAndShow(this);
        }

        // A server version lower than the given one keeps the old per-station day-report path. If
        // the comparison throws, the flag keeps its initial value of false.
        try {
            if (Utils.versionCompareNew(SvrVarietyLocalData.getInstance().getVersion(), "IEMSPV710V100R005") < 0) {
                isNewVision = false;

            } else {
                isNewVision = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Picks the path where the station-list reply itself carries the day, month and year
        // totals, so no per-station requests are needed. If the comparison throws, the flag stays
        // false.
        try {
            if (Utils.versionCompareNew(SvrVarietyLocalData.getInstance().getVersion(), "PV710V200R005C00SPC530") < 0) {
                isNewProductpower = false;

            } else {
                isNewProductpower = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mContext = this;
        mBuilder = new LatLngBounds.Builder();
        mOperationMgr = OperationMgr.getInstance();
        // Copied here once, but every request in this class reads the center address again from
        // SvrVarietyLocalData.
        url = SvrVarietyLocalData.getInstance().getCenterIP();

        initMsgListener();
        // 切换地图显示的按钮
        mapSwitch = (ImageView) findViewById(R.id.switch_maplist);
        mapSwitch.setOnClickListener(this);

        mChangeMap = (ImageView) findViewById(R.id.iv_change_map);
        mChangeMap.setOnClickListener(this);
        maplist = (GridView) findViewById(R.id.gv_yy_maplist);

        // 放电站地图列表的Layout
        mMapGridList = (LinearLayout) findViewById(R.id.yy_group_maplist);

        // 电站地图列表全屏显示的按钮
        mIvScreen = (ImageView) findViewById(R.id.iv_screen);
        mIvScreen.setOnClickListener(this);

        mPlantMenu = (ImageView) findViewById(R.id.head_menu);
        mPlantMenu.setVisibility(View.VISIBLE);
        mPlantMenu.setImageResource(R.drawable.icon_page_options);
        mPlantMenu.setOnClickListener(this);
        mPopupWindow = new MainMenuPopupWindow(this);
        mTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mTitle.setText("");
        findViewById(com.huadian.wind.R.id.back).setVisibility(View.INVISIBLE);

        // 设置地图列表标题上的总功率
        mTotalPowerInfo = (LinearLayout) findViewById(R.id.total_power_info);

        // 来自原电站界面电站日发电信息
        mDayPowerValue = ((TextView) findViewById(R.id.tv_day_power_value));
        mMonthPowerValue = ((TextView) findViewById(R.id.tv_month_power_value));
        mYearPowerValue = ((TextView) findViewById(R.id.tv_year_power_value));
        initReceiver();

        // Chooses the default map fragment from the locale. onResume repeats this, so a toggle
        // made with the change-map button lasts only until the next resume.
        isAMapShow = Utils.isZh(this);
        gridView = (GridView) findViewById(R.id.gv_group_function);
        gridView.setNumColumns(GRIDVIEW_NUMCOLUMNS);

        gridView.setOnItemClickListener(this);
        initGridView();

        // Must be created before onResume runs, because onResume shows it and every request path
        // raises or lowers its counter.
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {
            @Override
            public void onBehindDialogClose() {
                if (mIsToastShow) {
                    Log.d(TAG, "in onBehindDialogClose");
                    mIsToastShow = false;
                }
            }
        });
        SvrVarietyLocalData.getInstance();
        mInstance = LocalData.getInstance();

        // Starts the phone-log upload. Its result comes back through mHandler to
        // mLogUploadListener, which initMsgListener registered above.
        new LogUploadHelper(mContext, mInstance, mHandler)
                .logUploadExec();

        mSearchView = ((SearchView) findViewById(R.id.yy_station_search));
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setIconified(true);
        mSearchView.onActionViewExpanded();

        // The search text field is a framework view with no public accessor, so it is looked up by
        // its resource identifier and restyled directly.
        int searchSrcTextId = mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView mSearchSrcTextView = (TextView) mSearchView.findViewById(searchSrcTextId);
        mSearchSrcTextView.setGravity(Gravity.CENTER_VERTICAL);
        //  设置输入文字字颜色
        mSearchSrcTextView.setTextColor(getResources().getColor(R.color.textview_text_group_homepage_item_tvcolor));
        //  设置输入文字字体大小
        mSearchSrcTextView.setTextSize(15);
        //  设置提示信息文字字体颜色
        mSearchSrcTextView.setHintTextColor(getResources().getColor(R.color.COLOR_737373));
        // Reflection reaches the private hint icon, search plate and close button of SearchView to
        // restyle them. If any field is missing or has an unexpected type, the exception is logged
        // and the remaining styling steps are skipped, leaving the default look.
        try {
            Class<?> argClass = mSearchView.getClass();
            //指定某个私有属性 mSearchHintIcon
            Field mSearchHintIconField = argClass.getDeclaredField("mSearchHintIcon");
            // 解除私有属性
            mSearchHintIconField.setAccessible(true);
            Object mSearchHintIcon = mSearchHintIconField.get(mSearchView);
            // Depending on the platform the hint icon is held either as a drawable or as an
            // ImageView, so each case is replaced in its own way.
            if (mSearchHintIcon instanceof BitmapDrawable) {
                BitmapDrawable mSearchHint = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_search);
                mSearchHintIconField.set(mSearchView, mSearchHint);
            } else {
                ((ImageView) mSearchHintIcon).setImageResource(R.drawable.icon_search);
            }
            Field mSearchPlateField = argClass.getDeclaredField("mSearchPlate");
            mSearchPlateField.setAccessible(true);
            LinearLayout mSearchPlate = (LinearLayout) mSearchPlateField.get(mSearchView);
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            mSearchPlate.setLayoutParams(params);
            mSearchPlate.setBackground(getResources().getDrawable(R.drawable.search_bordershape));
            Field mCloseButtonField = argClass.getDeclaredField("mCloseButton");
            mCloseButtonField.setAccessible(true);
            ImageView mCloseButton = (ImageView) mCloseButtonField.get(mSearchView);
            mCloseButton.setImageResource(R.drawable.icon_clear);
        } catch (Exception exception) {
            Log.e(TAG, "set searchview param", exception);
        }

        mSearchView.setFocusable(false);
        mSearchView.clearFocus();
        mSearchView
                .setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextChange(String queryText) {
                        // A null adapter means the station list has not arrived yet, so the query
                        // is accepted and ignored. An empty query restores the full sorted list.
                        // Any other query is matched by ContactsHelper against the stations loaded
                        // in setMapMaker, and the matches are sorted with the same comparator.
                        // Returning true marks the change as handled.
                        queryText = queryText.trim();
                        if (null == mapGridViewAdapter) {
                            return true;
                        }
                        if (TextUtils.isEmpty(queryText)) {
                            Collections.sort(mArr2List, comparator);
                            mapGridViewAdapter.setData(mArr2List);
                            mapGridViewAdapter.notifyDataSetChanged();
                        } else {
                            ContactsHelper.getInstance()
                                    .parseQwertyInputSearchContacts(queryText);
                            List<StationBean> mTempData = ContactsHelper
                                    .getInstance().getSearchContacts();
                            Collections.sort(mTempData, comparator);
                            mapGridViewAdapter.setData(mTempData);
                            mapGridViewAdapter.notifyDataSetChanged();
                        }
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String queryText) {
                        // Returning false leaves a submit to the SearchView's default handling,
                        // since filtering already happens on every keystroke.
                        return false;
                    }
                });

        llytTip = (LinearLayout) findViewById(R.id.llyt_tip);
        tvTip = (TextView) findViewById(com.huadian.wind.R.id.tv_tip);

        mChangeMap = (ImageView) findViewById(R.id.iv_change_map);
        mChangeMap.setOnClickListener(this);
        ivTipClose = (ImageView) findViewById(R.id.iv_tip_close);
        ivTipClose.setOnClickListener(this);

        mFragmentManager = getSupportFragmentManager();

        // 检查定位权限
        PermissionUtils.checkPermissions(this, PermissionUtils.locationPermissions);
    }

    /**
     * Reuses a map fragment the FragmentManager already holds under its tag, for example after the
     * activity is recreated, so no second copy is added. Otherwise it creates a new fragment that
     * is not yet attached.
     */
    private void initFragment() {
        Fragment fragment = mFragmentManager.findFragmentByTag(mAMapTag);
        if (fragment != null) {
            mAMapFragment = (AMapFragment) fragment;
        } else {
            mAMapFragment = new AMapFragment();
        }

        Fragment fragment1 = mFragmentManager.findFragmentByTag(mGMapTag);
        if (fragment1 != null) {
            mGoogleFragment = (GoogleMapFragment) fragment1;
        } else {
            mGoogleFragment = new GoogleMapFragment();
        }
    }

    /**
     * Shows the fragment selected by isAMapShow, adding it under its tag the first time and hiding
     * the other one if it is attached. The button icon is set to offer the map that is not shown.
     * commitAllowingStateLoss lets this run even after the instance state has been saved.
     */
    private void setDefaultFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (isAMapShow) {
            if (!mAMapFragment.isAdded()) {
                transaction.add(R.id.flty_content, mAMapFragment, mAMapTag)
                        .show(mAMapFragment);
            } else {
                transaction.show(mAMapFragment);
            }
            if (mGoogleFragment.isAdded()) {
                transaction.hide(mGoogleFragment);
            }
            mChangeMap.setImageResource(R.drawable.ic_switch_gmap_selector);
            transaction.commitAllowingStateLoss();

        } else {
            if (!mGoogleFragment.isAdded()) {
                transaction.add(R.id.flty_content, mGoogleFragment, mGMapTag)
                        .show(mGoogleFragment);
            } else {
                transaction.show(mGoogleFragment);
            }
            if (mAMapFragment.isAdded()) {
                transaction.hide(mAMapFragment);
            }
            mChangeMap.setImageResource(R.drawable.ic_switch_amap_selector);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 初始化功能页之间的跳转switch
     */
    private void initGridView() {
        List<GridContentItem> mGeneralGridContentList = new ArrayList<GridContentItem>();

        mGeneralGridContentList.add(new GridContentItem(R.drawable.icon_center_day_power,
                getResources().getString(R.string.title_power_statistics),
                TotalPowerActivity.class));
        mGeneralGridContentList.add(new GridContentItem(R.drawable.icon_center_power_rate,
                getResources().getString(R.string.power_rate),
                PowerCompletionActivity.class));
        mGeneralGridContentList.add(new GridContentItem(R.drawable.icon_center_energy_conservation,
                getResources().getString(R.string.energy_conservation),
                EnergyConservationActivity.class));
        int addCount = mGeneralGridContentList.size() % GRIDVIEW_NUMCOLUMNS;
        if (addCount != 0) {
            for (int i = 0; i < GRIDVIEW_NUMCOLUMNS - addCount; i++) {
                mGeneralGridContentList.add(new GridContentItem(0, "", null));
            }
        }
        mViewAdapter = new NewOverViewAdapter(
                this, mGeneralGridContentList);

        gridView.setAdapter(mViewAdapter);
    }

    /**
     * Registers for the app-exit broadcast with a required sender permission, so only senders
     * holding that permission can deliver it. onDestroy unregisters it.
     */
    private void initReceiver() {
        mAppExitBroadcastReceiver = new AppExitBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_APP_EXIT");
        registerReceiver(mAppExitBroadcastReceiver, filter,
                "com.altania.wapp.permission.ACTIVITY_FINISH",
                null);
    }

    /**
     * Asks for the logged-in user's station list with a yearly statistic unit at the current
     * server time. The reply goes to mBussinessMessageListener. If the station-list request cannot
     * be sent, the progress dialog is closed at once instead of waiting.
     */
    private void initMapData() {
        // 获取电站年汇总数据
        OptMsgHead optMsgHead = new OptMsgHead(ReqType.STATION_INFO_LIST, StatisticUnit.YEAR,
                Utils.timeMobileToServer(System.currentTimeMillis(), LocalData
                        .getInstance().getTimeZone()));
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("userName", LocalData.getInstance()
                .getLoginUserName());
        optMsgHead.setOptionalParam(mParams);


        mOperationMgr.requestAllKpi(mHandler,
                SvrVarietyLocalData.getInstance().getCenterIP(),
                "E881DB9A76CECEF0443C44BC0D990A7A", 1, "20150828114900", "20160928114900", "planPower");
        boolean reqRet = mOperationMgr.request(mHandler, SvrVarietyLocalData.getInstance().getCenterIP(),
                optMsgHead);
        if (!reqRet) {
            mCustomProgressDialogManager.dismiss();
            return;
        }
    }

    /**
     * 复制电站信息数组
     */
    private StationInfoList.StationBean[] copyStationInfos2MapInfos(
            StationInfoList.StationBean[] stationInfos) {
        StationInfoList.StationBean[] mapArr = null;
        if (stationInfos == null) {
            return new StationInfoList.StationBean[0];
        }
        mapArr = new StationInfoList.StationBean[stationInfos.length];
        for (int i = 0; i < stationInfos.length; i++) {
            StationInfoList.StationBean stationBean = new StationInfoList.StationBean();
            stationBean.setInstallCapacity(stationInfos[i].getInstallCapacity());
            stationBean.setInverterType(stationInfos[i].getInverterType());
            stationBean.setsId(stationInfos[i].getsId());
            stationBean.setLatitude(stationInfos[i].getLatitude());
            stationBean.setLongitude(stationInfos[i].getLongitude());
            stationBean.setStationName(stationInfos[i].getStationName());
            stationBean.setStationType(stationInfos[i].getStationType());
            mapArr[i] = stationBean;
        }
        return mapArr;
    }

    /**
     * 为地图上各marker设置指定信息
     */
    private void setMapMaker(StationInfoList arr) {
        Log.i(TAG, "parse StationInfoList start");

        // 保存电站地图上的信息
        mStationInfos = arr.getStationList();
        mStationInfosMap = copyStationInfos2MapInfos(mStationInfos);
        mArr2List = new ArrayList<StationBean>(Arrays.asList(mStationInfosMap));

        // 电站地图列表降序排序
        comparator.setDesc(true);
        Collections.sort(mArr2List, comparator);
        mapGridViewAdapter = new CenterMapGridViewAdapter(mContext, mArr2List);

        // 获取电站地图列表界面
        maplist.setAdapter(mapGridViewAdapter);
        maplist.setOnItemClickListener(this);
        maplist.setOnTouchListener(this);
        mapGridViewAdapter.notifyDataSetChanged();

        // 电站总数
        mPowerStationCount = ((TextView) this
                .findViewById(R.id.tv_powerstation_count));

        if (mStationInfos != null) {
            mPowerStationCount.setText(mStationInfos.length + "");
        }
        // 总装机容量
        mTotalPowerValue = ((TextView) this
                .findViewById(R.id.tv_total_power_value));
        // Example: stations of 1.5 and 2.25 add up to 3.75, which is then formatted with five
        // decimal places and the MW unit.
        mTotalPowerValue.setText(NumberFormatPresident.numberFormat(getInstallCapacityCount(mArr2List), "###,##0.00000", "MW"));
        // 地图类
        try {
            // Both fragments get the same list. Any failure while handing it over is logged, so
            // the search index below is still loaded.
            if (mStationInfosMap != null) {
                mAMapFragment.setData(mArr2List);
                mGoogleFragment.setData(mArr2List);

            }
        } catch (Exception e) {
            Log.e(TAG, "parse StationInfoList error", e);
        }
        ContactsHelper.getInstance().startLoadContacts(mArr2List);
    }

    /**
     * Package-level access to the sorted station list. It stays null until the first station list
     * has been handled.
     */
    List<StationInfoList.StationBean> getData() {
        return mArr2List;
    }

    /**
     * Adds up the installed capacity of every non-null bean and skips null entries. An empty list
     * gives 0.0.
     */
    private double getInstallCapacityCount(List<StationInfoList.StationBean> arr2Map) {

        double ret = 0.0d;
        for (StationInfoList.StationBean stationInfo : arr2Map) {
            if (null == stationInfo) {
                continue;
            }
            ret += stationInfo.getInstallCapacity();
        }
        return ret;
    }

    /**
     * toast显示标志
     */
    private void setToastShow() {
        mIsToastShow = true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        initFragment();
        isAMapShow = Utils.isZh(this);
        setDefaultFragment();
        mHandler.addMessageListener(mStationDayReportRetMsgListener);
        mHandler.addMessageListener(mOldStationDayReportRetMsgListener);
        // 消息获取中特殊标记
        mIsToastShow = false;

        // Must be reset before initMapData, or the reply counts and sums of the previous load
        // would carry into the new one.
        count = 0;
        mDayPower = 0.0d;
        mMonthPower = 0.0d;
        mYearPower = 0.0d;

        haveNewPort = false;
        mCustomProgressDialogManager.show();
        mIsNotStationLatlng = true;
        ismovedMarkerShower = false;
        // Clears the old search index. setMapMaker loads it again once the new station list
        // arrives.
        ContactsHelper.getInstance().clearContacts();
        // 不自动弹出通用搜索输入法
        mSearchView.clearFocus();
        int id = mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        ((TextView) mSearchView.findViewById(id)).setText("");
        boolean netState = isNetworkAvailable(getApplicationContext());
        if (!netState) {
            mCustomProgressDialogManager.dismiss();
            return;
        }
        initMapData();
    }
    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        Log.i(TAG, "on pause");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        if (mCustomProgressDialogManager != null
                && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        unregisterReceiver(mAppExitBroadcastReceiver);
        mHandler.removeAllListener();
        OperationMgr.getInstance().cancelAllTask();
        if (null != mTimer) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_maplist:
                switchMapMode();
                break;
            case R.id.total_power_info:
                switchMapMode();
                break;
            case R.id.head_menu:

                if (!isAMapShow && !mMapGridList.isShown()) {
                    mPopupWindow.getmShareTo().setVisibility(View.GONE);
                } else {
                    mPopupWindow.getmShareTo().setVisibility(View.VISIBLE);
                }
                mPopupWindow.show(mPlantMenu);
                break;

            case R.id.iv_screen:
            case R.id.llyt_running_days:
                switchScreenList();
                break;
            case R.id.iv_change_map:
                // Flipping the flag and reapplying the fragments swaps which map is visible. A tip
                // naming the newly shown map then appears.
                isAMapShow = !isAMapShow;
                setDefaultFragment();
                switchTip(isAMapShow);
                break;
            case R.id.iv_tip_close:
                closeTip();
                break;

            default:
                break;
        }
    }

    /**
     * 切换地图和列表模式
     */
    private void switchMapMode() {
        if (!mMapGridList.isShown()) {
            mMapGridList.setVisibility(View.VISIBLE);
            mChangeMap.setVisibility(View.GONE);
            mapSwitch.setImageResource(R.drawable.ic_switch_map_selector);
            closeTip();

        } else {
            mMapGridList.setVisibility(View.INVISIBLE);
            mChangeMap.setVisibility(View.VISIBLE);
            mapSwitch.setImageResource(R.drawable.ic_switch_maplist_selector);
            shrinkList();

        }
    }

    /**
     * The tip is sized to the power header and then shown. The pending close task is cancelled and
     * replaced, so rapid toggles close the tip 3000 ms after the last toggle rather than the
     * first.
     */
    private void switchTip(boolean isAMap) {
        setTipHeight();
        llytTip.setVisibility(View.INVISIBLE);
        tvTip.setText(getResources().getString(
                isAMap ? R.string.switched_amap : R.string.switched_gmap));
        llytTip.setVisibility(View.VISIBLE);
        if (null == mTimer) {
            mTimer = new Timer();
        }
        if (null != mTimerTask) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() { // 3秒提醒后消失
            @Override
            public void run() {
                closeTip();
            }
        };
        mTimer.schedule(mTimerTask, 3000);
    }

    /**
     * May run on the timer thread, so the view is hidden through the main-thread handler rather
     * than directly.
     */
    private void closeTip() {
        if (null != mTimerTask) {
            mTimerTask.cancel();
        }
        mColseTipHandler.sendEmptyMessage(SWITCH_MAP_TIP);
    }

    private void setTipHeight() {
        int tempHeight = findViewById(R.id.total_power_info).getHeight();
        ViewGroup.LayoutParams params = llytTip.getLayoutParams();
        params.height = tempHeight;
        llytTip.setLayoutParams(params);
    }

    /**
     * A value of exactly zero is shown as N/A, so a station set with no generation and a failed
     * load look the same. Other values are grouped with no decimals and no unit.
     */
    private String powerConvert(double count) {
        if (count != 0.0d) {
            return NumberFormatPresident.format(count, "###,###", "");
        } else {
            return "N/A";
        }
    }

    /**
     * 来自原电汇总界面的，编辑电站日发电信息
     */
    private void initTable(double dayPower, double monthPower, double yearPower) {
        Log.i(TAG, "initTable Start");
        if (count == mStationInfos.length) {

            mDayPowerValue.setText(powerConvert(dayPower));
            mMonthPowerValue.setText(powerConvert(monthPower));
            mYearPowerValue.setText(powerConvert(yearPower));

        }
    }

    /**
     * 来自原电站界面的电站信息
     */
    private void initTableNew(double dayPower, double monthPower, double yearPower) {
        mDayPowerValue.setText(powerConvert(dayPower));
        mMonthPowerValue.setText(powerConvert(monthPower));
        mYearPowerValue.setText(powerConvert(yearPower));
    }
    /*
     * 电站地图列表显示处理
     */
    private int mOldHeightOfList;
    private int mOldWidthOfScreen;
    private int mOldHeightOfScreen;
    public LinearLayout mMapGridList;
    private boolean mIsScreenList;

    /**
     * 功能描述：全屏或变回正常电站列表界面
     *
     * @param isScreen 是否全屏显示
     */
    private void switchScreenList(boolean isScreen) {
        // Going full screen saves the list height and button size before overwriting them, then
        // hides the soft keyboard. Going back restores the saved values. The layout params are
        // changed in place and then set again so the views lay out with the new sizes.
        mIsScreenList = isScreen;
        ViewGroup.LayoutParams params = mMapGridList.getLayoutParams();
        ViewGroup.LayoutParams params2 = mIvScreen.getLayoutParams();
        if (isScreen) {
            mOldHeightOfList = params.height;
            mOldWidthOfScreen = params2.width;
            mOldHeightOfScreen = params2.height;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params2.width = getResources().getDimensionPixelOffset(
                    R.dimen.iv_screen_width);
            params2.height = getResources().getDimensionPixelOffset(
                    R.dimen.iv_screen_height);
            mIvScreen.setImageResource(R.drawable.icon_arrow_up);
            // 收起软键盘
            InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            if (imm != null) {
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            }
        } else {
            params.height = mOldHeightOfList;
            params2.width = mOldWidthOfScreen;
            params2.height = mOldHeightOfScreen;
            mIvScreen.setImageResource(R.drawable.icon_arrow_down);
        }
        mMapGridList.setLayoutParams(params);
        mIvScreen.setLayoutParams(params2);
    }

    /**
     * 功能描述：全屏或变回正常电站列表界面
     */
    private void switchScreenList() {
        // Toggles between full-screen and normal list sizes based on the current state.
        switchScreenList(!mIsScreenList);
    }

    /**
     * 功能描述：缩小电站列表
     */
    private void shrinkList() {
        // Restores the list only when it is full screen, so the saved sizes are never applied
        // before they were recorded.
        if (mIsScreenList) {
            switchScreenList(false);
        }
    }

    /**
     * Builds a confirmation dialog that a touch outside cannot cancel. Confirming clears the SSO
     * token, invalidates the update manager chosen by the same 292 version threshold as onCreate,
     * finishes the activity, cancels background tasks and flushes the log buffer.
     */
    private void createExitDialog() {
        String title = getResources().getString(R.string.exit_yes);
        String okText = getResources().getString(R.string.determine);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                AuthMgr.getInstance().setSSOToken("");
                versioncode = MyUpdateManager
                        .getInstance().getVersionCode(
                                mContext);
                //判断使用新更新还是旧更新

                if (versioncode > 292) {
                    MyUpdateManager.invalidate();
                } else {
                    UpdateManager.invalidate();
                }
                finish();
                WApplication.cancelAllBackgroundTask();
                Log.flushBuffer();
            }

        };

        String cancelText = getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        };
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(title)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * 返回物理按键处理
     */
    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // Back is always consumed. When the window lacks focus, for example while a popup or
        // dialog covers it, nothing else happens. Otherwise back asks for exit confirmation
        // instead of simply closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mSearchView.clearFocus();
            if (!hasWindowFocus()) {
                return true;
            }
            createExitDialog();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The clicked view's parent is the grid that holds it, so its id tells whether a function
        // cell or a station cell was tapped. Padding cells have no activity class and do nothing.
        // Station cells open the station screen.
        int viewId = ((android.widget.GridView) (view.getParent())).getId();
        switch (viewId) {
            case R.id.gv_group_function:
                GridContentItem item = (GridContentItem) gridView
                        .getItemAtPosition(position);
                Class<?> activityClass = item.getActivityClass();
                if (activityClass != null) {
                    startActivity(new Intent(this, activityClass).putExtra(
                            "OPERATION_STATION_INFO_LIST", mStationInfoList));
                }
                break;
            case R.id.gv_yy_maplist:
                StationInfoList.StationBean station = (StationInfoList.StationBean) parent.getItemAtPosition(position);
                Log.d(TAG, station.toString());
                onclickStationJump(station);
                break;
            default:
                break;
        }
    }

    /**
     * Cancels this screen's outstanding operation requests before leaving, then opens the station
     * screen with the station id, the center address, the station type and the center flag.
     */
    public void onclickStationJump(StationInfoList.StationBean mStation) {
        OperationMgr.getInstance().cancelAllTask();
        Intent intent = new Intent();
        intent.setClass(mContext, SwitchOverActivity.class);
        intent.putExtra("OPERATION_ID", mStation.getsId());
        intent.putExtra("OPERATION_IP", SvrVarietyLocalData.getInstance().getCenterIP());
        intent.putExtra("type", mStation.getStationType());
        intent.putExtra("isCenter", true);
        mContext.startActivity(intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the soft keyboard when the station list is touched. Returning false lets the grid
        // still scroll and handle clicks normally.
        v.performClick();
        switch (v.getId()) {
            case R.id.gv_yy_maplist:
                InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                if (imm != null) {
                    imm.hideSoftInputFromWindow(
                            mSearchView.getWindowToken(), 0);
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            // Shows the missing-permission dialog when any result was denied or the location
            // permissions are still not granted. Otherwise it closes a leftover permission dialog,
            // but only if this activity owns it and it is showing.
            if (!PermissionUtils.verifyPermissions(grantResults) || !PermissionUtils.verifyPermissions(this, PermissionUtils.locationPermissions)) {
                PermissionUtils.showMissingPermissionDialog(this);
            } else {
                if (PermissionUtils.mAlertDialog != null && PermissionUtils.mAlertDialog.getOwnerActivity() == this
                        && PermissionUtils.mAlertDialog.isShowing()) {
                    PermissionUtils.mAlertDialog.dismiss();
                }
            }
        }
    }

}

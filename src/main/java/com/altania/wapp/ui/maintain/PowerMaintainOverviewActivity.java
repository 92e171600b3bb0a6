/*
 * Shows one power station's maintenance overview: current power, today's yield, effective hours,
 * weather readings, three alarm-count rings, a grid of feature entries gated by server rights, and
 * a message-box icon. onCreate builds the views, registers every reply listener on the single
 * mHandler, builds the grid and registers a broadcast receiver. onResume re-reads the station,
 * then fires the plant, time-zone, ticket, asset-update-time, alarm-count and message-box
 * requests, whose replies come back through the listeners and update the views. mUpdateState and
 * isAssetsReady together decide whether the asset and station entries open a screen or start an
 * asset download instead. The back key opens an exit dialog that stops the background services and
 * ends the app's activities.
 */
package com.altania.wapp.ui.maintain;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.AlarmNumInfo;
import com.altania.wapp.business.alarmmgr.IAlarmMgr;
import com.altania.wapp.business.asset.AssetMgrImpl;
import com.altania.wapp.business.asset.AssetUpdatetimeInfo;
import com.altania.wapp.business.asset.database.AssetDatabase;
import com.altania.wapp.business.asset.database.AssetStationInfo;
import com.altania.wapp.business.asset.downloader.AssetDataDownloader;
import com.altania.wapp.business.asset.downloader.IDownLoadListener;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.mqtt.GetAndroidId;
import com.altania.wapp.business.mqtt.PushService;
import com.altania.wapp.business.plant.IPlantInfoProvider;
import com.altania.wapp.business.plant.PlantInfo;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.business.ticketmgr.bean.MessageBoxBean;
import com.altania.wapp.business.ticketmgr.bean.NewMessageBoxBean;
import com.altania.wapp.business.ticketmgr.database.MessageDatabase;
import com.altania.wapp.business.ticketmgr.database.MessageSQLiteHelper;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoRet;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.business.xmpp.service.MessageService;
import com.altania.wapp.common.LocationService;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.common.daemon.QueryService;
import com.altania.wapp.common.database.AppDatabaseImpl;
import com.altania.wapp.common.database.ServerInfoItem;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.auth.PushRegisterReqMsg;
import com.altania.wapp.platform.auth.PushRegisterRetMsg;
import com.altania.wapp.platform.auth.SvrVersionRetMsg;
import com.altania.wapp.platform.auth.TimeZoneReqMsg;
import com.altania.wapp.platform.auth.TimeZoneRetMsg;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.logmgr.LogUpLoadRetMsg;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.PermissionUtil;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressBar;
import com.altania.wapp.ui.common.LogUploadHelper;
import com.altania.wapp.ui.common.MainMenuPopupWindow;
import com.altania.wapp.ui.common.MessageHandler;
import com.altania.wapp.ui.common.MessageListener;
import com.altania.wapp.ui.common.SvrVersionHelper;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.UpdateManager;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;
import com.altania.wapp.ui.maintain.assets.AssetAreaListActivity;
import com.altania.wapp.ui.maintain.defects.DefectsHomePagerActivity;
import com.altania.wapp.ui.maintain.patrol.PatrolObjViewActivity;
import com.altania.wapp.ui.maintain.plant.MonitorActivity;
import com.altania.wapp.ui.maintain.scaninfo.ScanKitActivity;
import com.altania.wapp.ui.maintain.ticketmgr.electricity2type.Electricity2TypeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own grid item listener and as the click listener for the header icons, the title
 * bar, both power tiles and the three alarm containers, so onClick dispatches on the view id.
 */
public class PowerMaintainOverviewActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Bundle key under which isAssetsReady is saved in onSaveInstanceState and read back at the
     * start of onCreate, so a recreated activity keeps its asset entries enabled.
     */
    private static final String ASSETS_IS_REDAY = "ASSETS_IS_REDAY";
    private static final String TAG = "PowerMaintainOverviewActivity";
    /**
     * Used to pad mList to a whole number of rows; it only has an effect if the grid in the layout
     * really shows this many columns.
     */
    private static final int GRIDVIEW_NUMCOLUMNS = 3;
    /**
     * Set as msg.what on ticket to-do requests, so mTicketTodoListListener can tell their replies
     * apart from the DEFECT_REQUEST replies that share the same listener.
     */
    public static final int ELEC_2_TYPE_REQUEST = 50;//申请二种票的请求码
    /**
     * Tags the fault to-do request sent from requestMessageBox; a non-empty OK reply carrying this
     * tag only lights the message icon.
     */
    public static final int DEFECT_REQUEST = 60;//缺陷
    public static final int FIVE_MINUTE_IN_MILLISECOND = 1000 * 60 * 20;
    /**
     * Position of the ticket entry in mList, recorded just before that entry is added; it stays 0
     * when the user has no ticket right.
     */
    private int mTicketIndex;
    private GridView mMaintainTypeGridView;
    private ImageView mMaintainTopMenu;
    private TextView mStationName;
    private TextView mCurrentPower;
    private TextView mCurrentPowerUnit;
    private TextView mCurrentPowerKw;
    private TextView mTodayPowerKwUnit;
    private MainMenuPopupWindow mPopupWindow;
    private IAlarmMgr mAlarmMgr;
    private IPlantInfoProvider mPlantInfoProvider;

    private SvrVersionHelper mSvrVersionHelper;
    AssetStationInfo mAssetStationInfo;
    private AssetStationInfo stationInfo;
    /**
     * When true, the asset and station grid entries get target screens; when false their targets
     * are null, so tapping them starts an asset download instead of opening a screen.
     */
    boolean isAssetsReady=false;
    private OverviewGridAdapter mGridAdapter;

    private Context mContext;

    private LocalData mInstance;
    private Elec2TypeTicketMgrImpl mElec2TypeTicketMgr;

    /**
     * Backing list shared with mGridAdapter; it is only ever changed in place, so
     * notifyDataSetChanged is enough to redraw the grid.
     */
    private ArrayList<GridContentItem> mList = new ArrayList<GridContentItem>();

    private TicketUpdateReceiver mTicketUpdateReceiver;
    /**
     * Becomes true once an unread message is found for this station; the MessageBoxBean branches
     * then return early so a later reply cannot switch the icon back. onResume resets it to false.
     */
    private boolean hasWaitRead = false;

    private AlarmManager mAlarmManager;
    /**
     * Cancelled through mAlarmManager in onDestroy whenever it is non-null.
     */
    private PendingIntent mPendingIntent;

    /**
     * True only between onResume and onPause; ticket to-do requests from preparedRequest and from
     * the receiver are sent only while it holds.
     */
    private boolean isTopActivity = false;

    private TextView effectHour ;
    private TextView effectHourUnit ;

    private TextView inefficientAlarmName ;
    private ImageView iv_arrow ;
    private LinearLayout ll_title ;

    /**
     * Station list passed in by the launching intent and re-read in each onResume; it is forwarded
     * to the patrol screen and to QueryService.
     */
    private PlantList mPlantList;
    // 消息超时时使用
    private boolean mIsToastShow = false;

    // 资产更新查询时间
    private Long mUpdatetime = null;
    //资产载入状态
    private UpdateState mUpdateState = UpdateState.DONE;
    private ImageView messageBox;
    private MessageDatabase messageDatabase;
    /**
     * Holds the station id captured in onCreate; onResume writes it back into LocalData, so this
     * screen keeps showing its own station even if another screen has stored a different id. It is
     * also sent as the request parameters for plant info and asset update time.
     */
    private Map<String,String> map = new HashMap<String,String>();
    private LinearLayout mLimitAlarmContainer;
    private LinearLayout mInefficentAlarmContainer;

    /**
     * QUERY while an asset update-time request is in flight, DOWNLOAD while the asset downloader
     * runs, DONE otherwise. onResume only queries when DONE, and downLoadDatabase will not start a
     * second download while DOWNLOAD.
     */
    private enum UpdateState {
        QUERY, DOWNLOAD, DONE
    }

    private static final int DEVICE_ALARM = 2;
    private static final int LIMIT_ALARM = 5;
    private static final int INEFFICIENT_ALARM = 7;

    /**
     * Each ring takes three shares of its total. The arrays start at zero and are overwritten only
     * when a reply has a non-zero total, so a zero-total reply leaves the previous shares drawn.
     */
    private double[] mDeviceAlarmBarData = {0,0,0};
    private CustomProgressBar mDeviceAlarmBar;
    private TextView mDeviceAlarmTotalNum;
    private double[] mLimitAlarmBarData = {0,0,0};
    private CustomProgressBar mLimitAlarmBar;
    private TextView mLimitAlarmTotalNum;
    private double[] mInefficientAlarmBarData = {0,0,0};
    private CustomProgressBar mInefficientAlarmBar;
    private TextView mInefficientAlarmTotalNum;

    private TextView mTemperature,mRadiation,capacity;
    private TextView mIrradiation;
    private SvrVarietyLocalData mLocalData;

    LinearLayout tipWarning;//提示告警
    LinearLayout importantWarning;//重要告警
    LinearLayout normalWarning;//限制告警
    private LinearLayout mDeviceAlarmContainer;
    private int versioncode;

    /**
     * Single handler through which every request in this class reports back; listeners are added
     * in initMsgListener and all removed in onDestroy.
     */
    private MessageHandler mHandler = new MessageHandler();

    /**
     * Must run before the first request that passes mHandler; onCreate calls it ahead of the push
     * registration and the server-version request.
     */
    private void initMsgListener() {
        mHandler.addMessageListener(mPlantInfoListener);
        mHandler.addMessageListener(mTicketTodoListListener);
        mHandler.addMessageListener(mAlarmNumListener);
        mHandler.addMessageListener(mUpdateTimeListener);
        mHandler.addMessageListener(mDatabaseLoadListener);
        mHandler.addMessageListener(mDatabaseSaveListener);
        mHandler.addMessageListener(mLogUploadListener);
        mHandler.addMessageListener(mTimeZoneRetMsgListener);
        mHandler.addMessageListener(mSvrVersionRetMsgListener);
        mHandler.addMessageListener(mDeviceAlarm);
        mHandler.addMessageListener(mLimitAlarm);
        mHandler.addMessageListener(mInefficientAlarm);
        mHandler.addMessageListener(mMessageBoxListListener);
        mHandler.addMessageListener(mMessageBoxListener);
        mHandler.addMessageListener(mPushRegisterListener);
    }

    /**
     * Hands a PlantInfo reply to setPlantInfo; any other payload type is ignored without a log.
     */
    private MessageListener mPlantInfoListener = new MessageListener(501) {
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof PlantInfo) {
                Log.i(TAG, "PlantInfo data come!");
                PlantInfo obj = (PlantInfo) msg.obj;
                setPlantInfo(obj);
            }
        }
    };

    /**
     * A reply that carries a topic id starts PushService with the topic, address and credentials;
     * a reply without one falls back to MessageService. Either service is started only if it is
     * not already running and the stored push address is not "0".
     */
    private MessageListener mPushRegisterListener = new MessageListener(2804) {
        public void onMesageReceive(Message message) {
            if (message.obj instanceof PushRegisterRetMsg) {
                Log.i(TAG, "PushRegisterRetMsg data come!");
                PushRegisterRetMsg obj = (PushRegisterRetMsg) message.obj;
                if(obj.getTopicId()!=null) {
                    if (!isPushServiceWorked() && !"0".equals(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"))) {
                        Intent intent = new Intent(PowerMaintainOverviewActivity.this, PushService.class);
                        intent.putExtra("topicId", obj.getTopicId());
                        intent.putExtra("address", obj.getAddress());
                        intent.putExtra("userName", obj.getUsername());
                        intent.putExtra("password", obj.getPassword());
                        startService(intent);
                    }
                } else {
                    if (!isXmppServiceWorked() && !"0".equals(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"))) {
                        Intent intent = new Intent(PowerMaintainOverviewActivity.this, MessageService.class);
                        startService(intent);
                    }
                }

            }
        }
    };

    /**
     * Replies are told apart by the what of the message given with the request. For
     * ELEC_2_TYPE_REQUEST an OK list updates the stored latest ticket time and the ticket entry's
     * badge, while a failure only sets the toast flag; for DEFECT_REQUEST a non-empty OK list
     * lights the message icon.
     */
    private MessageListener mTicketTodoListListener = new MessageListener(601) {
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof Elec2TypeTicketTodoRet) {
                Log.i(TAG, "Elec2TypeTicketTodoRet data come!");
                Elec2TypeTicketTodoRet obj = (Elec2TypeTicketTodoRet) msg.obj;
                if (obj.getmUserDefinedMessage().what == ELEC_2_TYPE_REQUEST) {
                    if (ServerRet.OK != obj.getmServerRet()) {
                        Log.i(TAG, "Elec2TypeTicketTodoRet data loss!");
                        setToastShow();
                        return;
                    } else {
                        List<Elec2TypeTicketTodoObj> elec2Ticketlist = obj.getmListTicketTodoRet();
                        if (elec2Ticketlist != null) {
                            parsetodoObjList(elec2Ticketlist);
                            // The list size becomes the badge count: a reply with 4 open tickets
                            // shows 4 on the ticket entry at mTicketIndex.
                            mList.get(mTicketIndex).setTips(elec2Ticketlist.size());
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                }else if (obj.getmUserDefinedMessage().what == DEFECT_REQUEST){
                    if(obj.getmServerRet().equals(ServerRet.OK) &&null !=obj.getmListTicketTodoRet()&& obj.getmListTicketTodoRet().size()>0){
                        messageBox.setImageResource(R.drawable.ic_get_message);
                    }
                }
            }
        }
    };

    /**
     * Reply for the device-alarm ring: a non-OK code is only logged, an OK one redraws the ring,
     * and a payload that is not an AlarmNumInfo shows an error toast.
     */
    private MessageListener mDeviceAlarm = new MessageListener(DEVICE_ALARM) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof AlarmNumInfo) {
                AlarmNumInfo obj = (AlarmNumInfo) msg.obj;
                ServerRet retCode = obj.getRetCode();
                if (ServerRet.OK != retCode) {
                    Log.i(TAG, "parseDeviceAlarmNumInfo: server return error.");
                    return;
                }
                parseDeviceAlarmNumInfo(obj);
            } else {
                Toast.makeText(mContext, R.string.unknownTarget, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Same handling as mDeviceAlarm, but an OK reply redraws the limit-alarm ring through
     * parseLimitAlarmNumInfo.
     */
    private MessageListener mLimitAlarm = new MessageListener(LIMIT_ALARM) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof AlarmNumInfo) {
                AlarmNumInfo obj = (AlarmNumInfo) msg.obj;
                ServerRet retCode = obj.getRetCode();
                if (ServerRet.OK != retCode) {
                    Log.i(TAG, "parseDeviceAlarmNumInfo: server return error.");
                    return;
                }
                parseLimitAlarmNumInfo(obj);
            } else {
                Toast.makeText(mContext, R.string.unknownTarget, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Same handling again, feeding the ring whose label is chosen in onCreate as online diagnosis
     * or inefficiency alarm.
     */
    private MessageListener mInefficientAlarm = new MessageListener(INEFFICIENT_ALARM) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof AlarmNumInfo) {
                AlarmNumInfo obj = (AlarmNumInfo) msg.obj;
                ServerRet retCode = obj.getRetCode();
                if (ServerRet.OK != retCode) {
                    Log.i(TAG, "parseDeviceAlarmNumInfo: server return error.");
                    return;
                }
                parseInefficientAlarmNumInfo(obj);
            } else {
                Toast.makeText(mContext, R.string.unknownTarget, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Constructed with the same value 2 as mDeviceAlarm, but it draws nothing: it only logs, sets
     * the toast flag on a non-OK code, and shows a toast for an unknown payload.
     */
    private MessageListener mAlarmNumListener = new MessageListener(2) {
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof AlarmNumInfo) {
                Log.i(TAG, "AlarmNumInfo data come!");
                AlarmNumInfo obj = (AlarmNumInfo) msg.obj;
                ServerRet retCode = obj.getRetCode();
                if (ServerRet.OK != retCode) {
                    Log.i(TAG, "AlarmNumInfo data loss!");
                    setToastShow();
                    return;
                }
            } else {
                Log.i(TAG, "AlarmNumInfo data loss!");
                Toast.makeText(mContext, R.string.unknownTarget, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Reply to AssetMgrImpl.requestUpdateTime. An OK reply stores the server's asset update time;
     * any failure or unknown payload stores null, which loadAssetsByUpdateTime treats as no update
     * needed. loadAssetsByUpdateTime runs in every case, so the first-login load still happens
     * when the query fails.
     */
    private MessageListener mUpdateTimeListener = new MessageListener(57) {
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof AssetUpdatetimeInfo) {
                AssetUpdatetimeInfo obj = (AssetUpdatetimeInfo) msg.obj;
                if (obj == null || !obj.getRetCode().equals(ServerRet.OK)) {
                    mUpdatetime=null;
                    setToastShow();
                }
                else {
                    mUpdatetime = obj.getUpdateTime();
                }
            } else {
                mUpdatetime = null;
                Log.i(TAG, "AssetUpdatetimeInfo data loss!");
            }
            Log.i(TAG, "mUpdatetime is: " + String.valueOf(mUpdatetime));
            loadAssetsByUpdateTime();
        }
    };

    /**
     * Arrives when AssetDatabase.loadStationfromDB has read the station from local storage;
     * registering it and setting isAssetsReady enables the asset and station entries.
     */
    private MessageListener mDatabaseLoadListener = new MessageListener(56) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof AssetStationInfo) {
                AssetDatabase.getInstance().addStationInfo((AssetStationInfo) msg.obj);
                mUpdateState = UpdateState.DONE;
                isAssetsReady=true;
                updateTypeGridData();
            }
        }
    };

    /**
     * Arrives when saveStationToDB finishes after a download. It clears the pending update time,
     * drops the update badge from the menu icon, enables the asset entries and confirms with a
     * toast.
     */
    private MessageListener mDatabaseSaveListener = new MessageListener(55) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "Asset save data finished");
            if (mUpdatetime != null) {
                mUpdatetime = null;
            }
            mUpdateState = UpdateState.DONE;
            updateOptionIcon(false);
            isAssetsReady=true;
            updateTypeGridData();
            Toast.makeText(mContext, R.string.update_success, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Stores the outcome of the log upload started in onCreate: 1 after an OK reply, 2 after any
     * other code.
     */
    private MessageListener mLogUploadListener = new MessageListener(2801) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof LogUpLoadRetMsg) {
                ServerRet retCode = ((LogUpLoadRetMsg) msg.obj).getRetCode();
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
     * An OK reply stores the station's time zone; a failure stores Integer.MIN_VALUE in its place.
     */
    private MessageListener mTimeZoneRetMsgListener = new MessageListener(2951) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive");
            if (msg.obj instanceof TimeZoneRetMsg) {
                TimeZoneRetMsg obj = (TimeZoneRetMsg) msg.obj;
                if (ServerRet.OK == obj.getRetCode()) {
                    LocalData.getInstance().setTimeZone(obj.getTimeZone());
                    Log.i(TAG, "TimeZoneRetMsg success");
                } else {
                    Log.i(TAG, "TimeZoneRetMsg failed");
                    LocalData.getInstance().setTimeZone(Integer.MIN_VALUE);
                }
            }
        }
    };

    /**
     * Passes the server-version reply to SvrVersionHelper, which was built in onCreate with this
     * same handler.
     */
    private MessageListener mSvrVersionRetMsgListener = new MessageListener(1005) {
        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive");
            if (msg.obj instanceof SvrVersionRetMsg) {
                SvrVersionRetMsg obj = (SvrVersionRetMsg) msg.obj;
                mSvrVersionHelper.parseSvrVersionRetMsg(obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate execute!");
        // Restored before initTypeGridData runs, because that method ends in updateTypeGridData,
        // which reads this flag.
        if (savedInstanceState != null) {
            isAssetsReady = savedInstanceState.getBoolean(ASSETS_IS_REDAY, false);
        }
        setContentView(R.layout.activity_maintenance_overview);
        versioncode = MyUpdateManager.getInstance().getVersionCode(this);
        // Builds whose version code is above 292 check for updates through MyUpdateManager and all
        // others through UpdateManager; the exit dialog repeats the same split when invalidating.
        if(versioncode>292) {
            MyUpdateManager.getInstance().update(PowerMaintainOverviewActivity.this);
        }
        else {
            UpdateManager.getInstance().checkAndShow(this);
        }
        PermissionUtil.getWESPermission(this);
        mContext = this;
        mPlantInfoProvider = PlantInfoProviderImpl.getInstance();
        mAlarmMgr = AlarmMgrImpl.getInstance();
        mElec2TypeTicketMgr = Elec2TypeTicketMgrImpl.getInstance();
        initMsgListener();
        initPopupWindw();

        mCurrentPower = (TextView) findViewById(R.id.tv_current_power_value);
        mCurrentPowerKw = (TextView) findViewById(R.id.tv_today_productpower_value);
        mStationName = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        effectHour = (TextView) findViewById(R.id.tv_effect_hour);
        effectHourUnit = (TextView) findViewById(R.id.tv_effect_hour_unit);
        ImageView headTitleBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        headTitleBack.setVisibility(View.INVISIBLE);
        TextView tv_radiation_intensity = (TextView) findViewById(R.id.tv_radiation_intensity);
        // Html.fromHtml makes any markup in these label strings render instead of showing as
        // literal tags.
        tv_radiation_intensity.setText(Html.fromHtml(getResources().getString(R.string.radiation_intensity)));
        TextView tv_radiation_exposure = (TextView) findViewById(R.id.tv_radiation_exposure);
        tv_radiation_exposure.setText(Html.fromHtml(getResources().getString(R.string.today_radiation_exposure)));
        mTemperature = (TextView) findViewById(R.id.tv_temperature);
        capacity = (TextView) findViewById(R.id.capacity);
        mRadiation = (TextView) findViewById(R.id.tv_radiation);
        mIrradiation = (TextView) findViewById(R.id.tv_day_radiation_exposure);

        mDeviceAlarmBar = findViewById(R.id.device_alarm_circle);
        // The rings are given their zero-filled arrays at once, so they draw empty until the first
        // alarm-count reply arrives.
        mDeviceAlarmBar.setArrayData(mDeviceAlarmBarData);
        mDeviceAlarmTotalNum = findViewById(R.id.tv_device_alarm_total_num);
        mLimitAlarmBar = findViewById(R.id.limit_alarm_circle);
        mLimitAlarmBar.setArrayData(mLimitAlarmBarData);
        mLimitAlarmTotalNum = findViewById(R.id.tv_limit_alarm_total_num);
        mInefficientAlarmBar = findViewById(R.id.inefficient_alarm_circle);
        mInefficientAlarmBar.setArrayData(mInefficientAlarmBarData);
        mInefficientAlarmTotalNum = findViewById(R.id.tv_inefficient_alarm_total_num);
        inefficientAlarmName = findViewById(R.id.tv_inefficient_alarm_name);
        // The same flag also picks which station-list screen the title bar opens in onClick.
        if(LocalData.getInstance().getMaintainImproveIn()){
            inefficientAlarmName.setText(getString(R.string.online_diagnostic));
        } else {
            inefficientAlarmName.setText(getString(R.string.inefficiency_alarm));
        }

        mDeviceAlarmContainer = findViewById(R.id.device_alarm_container);
        mLimitAlarmContainer = findViewById(R.id.limit_alarm_container);
        mInefficentAlarmContainer = findViewById(R.id.inefficient_alarm_container);

        mDeviceAlarmContainer.setOnClickListener(this);
        mLimitAlarmContainer.setOnClickListener(this);
        mInefficentAlarmContainer.setOnClickListener(this);

        messageDatabase = MessageDatabase.getInstance();
        messageBox = findViewById(R.id.head_message_box);
        messageBox.setVisibility(View.VISIBLE);
        messageBox.setOnClickListener(this);


        mCurrentPowerUnit = (TextView) findViewById(R.id.tv_current_power_unit);
        mTodayPowerKwUnit = (TextView) findViewById(R.id.power_unit_kw);
        mMaintainTopMenu = (ImageView) findViewById(R.id.head_menu);
        mMaintainTopMenu.setVisibility(View.VISIBLE);
        mMaintainTopMenu.setImageResource(R.drawable.icon_page_options);
        ll_title=(LinearLayout) findViewById(R.id.llyt_overview_title);
        iv_arrow=(ImageView) findViewById(R.id.iv_overview_arrow);
        // With at most one station (or no extra), the title cannot switch stations, so the arrow
        // is hidden and push registration is requested here; with several stations the title
        // becomes a link back to the station list and no registration is sent from this screen.
        if(getIntent().getIntExtra("stationListSize",0)<=1){
            iv_arrow.setVisibility(View.GONE);
            LocalData.getInstance().setLanguage(Utils.getConfigLanguge(this));
            // The language is stored first because the registration request reads it back from
            // LocalData as its last field.
            AuthMgr.getInstance().requestPushRegister(mHandler, new PushRegisterReqMsg(com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key")),LocalData.getInstance().getLoginUserName(), GetAndroidId.getMyUUID(PowerMaintainOverviewActivity.this), "1", LocalData.getInstance().getLanguage()));
        }else {
            iv_arrow.setVisibility(View.VISIBLE);
            ll_title.setOnClickListener(this);
        }
        FrameLayout llyt_current_power = (FrameLayout)findViewById(R.id.llyt_current_power);
        llyt_current_power.setOnClickListener(this);
        FrameLayout llyt_today_productpower = (FrameLayout)findViewById(R.id.llyt_today_productpower);
        llyt_today_productpower.setOnClickListener(this);
        mMaintainTopMenu.setOnClickListener(this);

        // mLocalData must be set before initTypeGridData and hideAlarm, since both read the user's
        // rights from it.
        mLocalData=SvrVarietyLocalData.getInstance();
        mInstance = LocalData.getInstance();
        initTypeGridData();
        hideAlarm();

        mMaintainTypeGridView = (GridView) findViewById(R.id.gv_maintenance_item);
        mGridAdapter = new OverviewGridAdapter(mContext, mList);
        mMaintainTypeGridView.setAdapter(mGridAdapter);
        mMaintainTypeGridView.setOnItemClickListener(this);

        // One receiver handles both ticket and asset update broadcasts; it is unregistered and
        // nulled in onDestroy.
        mTicketUpdateReceiver = new TicketUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter("ACTION_TICKET_UPDATE");
        intentFilter.addAction("ACTION_ASSETS_UPDATE");
        Log.i(TAG, "register " + "TicketUpdateReceiver");
        registerReceiver(mTicketUpdateReceiver, intentFilter);

        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        Log.d(TAG, "下载资产开始时间： " + System.currentTimeMillis());
        mSvrVersionHelper = new SvrVersionHelper(mContext,LocalData.getInstance(),mHandler,null);
        // A missing server version means the version has not been fetched yet: it is requested
        // and, if assets are not ready and the user has the asset right, a download starts with
        // mUpdatetime set to Long.MIN_VALUE. With a known version, a log upload runs instead.
        String ver = mLocalData.getSrvVersion();
        if(ver==null) {
            mSvrVersionHelper.requestServerVersion();
            if(!isAssetsReady && !TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_FIXED_MAN))){
                mUpdatetime = Long.MIN_VALUE;
                downLoadDatabase();
            }
        }else {
            new LogUploadHelper(mContext,mInstance,mHandler).logUploadExec();
        }
        map.put("stationId", LocalData.getInstance().getStationId());
    }

    /**
     * Without the alarm right all three rings are hidden, and onResume also skips the alarm-count
     * requests under the same check.
     */
    private void hideAlarm() {
        if (TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_ALARM_MAN))) {
            mDeviceAlarmContainer.setVisibility(View.GONE);
            mLimitAlarmContainer.setVisibility(View.GONE);
            mInefficentAlarmContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds mList from the user's rights: each entry appears only when its right has a
     * non-empty address, and the scan entry always appears. The station and asset entries are
     * created without a target screen; updateTypeGridData fills that in once assets are ready.
     */
    private void initTypeGridData() {
        mList.clear();
        Resources r = getResources();
        //电站巡检
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_STATION_MAN))) {
            mList.add(new GridContentItem(R.drawable.icon_main_station, r.getString(R.string.station_mgr)));
        }

        //设备巡检
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_PATROL))) {
            mList.add(new GridContentItem(R.drawable.icon_main_patrol, r.getString(R.string.patrol_mgr),PatrolObjViewActivity.class));
        }

        //工单管理
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_TICKET_MAN))) {
            // Taken before the add, so it is exactly the index the ticket entry will occupy.
            mTicketIndex = mList.size();
            mList.add(new GridContentItem(R.drawable.icon_main_ticket, r.getString(R.string.ticket_mgr),Electricity2TypeActivity.class));
        }

        //资产信息
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_FIXED_MAN))&&!"true".equals(SvrVarietyLocalData.getInstance().getIsImage())) {
            // The asset entry also needs the image flag to be anything other than "true".
            mList.add(new GridContentItem(R.drawable.icon_main_assets, r.getString(R.string.assets_mgr)));
        }

        //缺陷服务
        if(!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_DEFECT))) {
            mList.add(new GridContentItem(R.drawable.ic_defect_enter, getResources().getString(R.string.defect_management), DefectsHomePagerActivity.class));
        }

        //条码服务
        mList.add(new GridContentItem(R.drawable.scan_yellow,"扫码",ScanKitActivity.class));

        // Pads the last row with blank entries: 4 entries give a residue of 1, so 2 blanks are
        // added and the grid holds 6; 3 or 6 entries need none.
        int residue = mList.size() % GRIDVIEW_NUMCOLUMNS;
        if (residue != 0) {
            for (int i = 0; i < GRIDVIEW_NUMCOLUMNS - residue; i++) {
                mList.add(new GridContentItem(R.drawable.empty_small, ""));
            }
        }
        updateTypeGridData();
    }

    /**
     * Entries are matched by icon id, not by their text, so changing the asset or station drawable
     * in initTypeGridData would break this switch-over.
     */
    private void updateTypeGridData(){
        if(isAssetsReady) {
            for (GridContentItem it:mList){
                if(it.getItemImgId()==R.drawable.icon_main_assets){
                    it.setActivityClass(AssetAreaListActivity.class);
                }
                if(it.getItemImgId()==R.drawable.icon_main_station){
                    it.setActivityClass(MonitorActivity.class);
                }
            }
        }
        else {
            for (GridContentItem it:mList){
                if(it.getItemImgId()==R.drawable.icon_main_assets){
                    it.setActivityClass(null);
                }
                if(it.getItemImgId()==R.drawable.icon_main_station){
                    it.setActivityClass(null);
                }
            }
        }
    }

    /**
     * Decides between loading assets from local storage and downloading them. mUpdatetime null
     * gives need_update false. On the first visit to a station, the flag is set and the stored
     * copy is loaded unless an update is needed or no blueprint time is stored (Long.MIN_VALUE),
     * in which case a download starts.
     */
    private void loadAssetsByUpdateTime() {
        boolean need_update = false;
        String staionId = LocalData.getInstance().getStationId();
        if (mUpdatetime != null) {
            need_update = AssetDatabase.isNeedUpdate(mUpdatetime, staionId);
        }
        if(!LocalData.getInstance().getFirstLoginState()){
            LocalData.getInstance().setFirstLoginState(true);
            long ltime=AssetDatabase.getLastBlueprintUpdatetime(staionId);
            if (!need_update && ltime!=Long.MIN_VALUE) {
                AssetDatabase.getInstance().loadStationfromDB(mContext, mHandler);
            } else {
                downLoadDatabase();
            }
        } else
        // 手动发起更新
        {
            // During a later visit, a running download is left alone; otherwise the menu icon gets
            // its update badge only when an update exists and assets are already loaded, and the
            // query state ends.
            if (mUpdateState == UpdateState.DOWNLOAD) {
                return;
            } else {
                if (need_update &&isAssetsReady) {
                    updateOptionIcon(true);
                    // 需要更新，添加更新菜单
                }
                mUpdateState = UpdateState.DONE;
            }
        }
    }

    /**
     * Keeps the header icon and the popup menu's update item in step; both are driven by the same
     * flag.
     */
    private void updateOptionIcon(boolean needUpdate) {
        int resid = needUpdate ? R.drawable.icon_page_options_update : R.drawable.icon_page_options;
        mMaintainTopMenu.setImageResource(resid);
        mPopupWindow.setUpdateIconState(needUpdate);
    }

    private void initPopupWindw() {
        mPopupWindow = new MainMenuPopupWindow(mContext);
    }


    /**
     * Only records that some request or reply failed; onResume clears it again.
     */
    private void setToastShow() {
        mIsToastShow = true;
    }

    /**
     * The patrol entry, found by its text, gets the station list in the intent. The scan entry
     * first asks for the storage and camera permission groups and opens a missing-permission
     * dialog on refusal. Entries whose target is null start an asset download instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
       GridContentItem cItem = (GridContentItem) mMaintainTypeGridView.getItemAtPosition(position);
        String feedback = getResources().getString(R.string.tapp_repair);
        String patrol = getResources().getString(R.string.patrol_mgr);
        Class cls = cItem.getActivityClass();
        if(cItem!=null&&patrol.equals(cItem.getItemName())){
            Bundle bundle=new Bundle();
            bundle.putSerializable("stationList",mPlantList);
            intent.putExtras(bundle);

        }
        if (cls != null) {
            Log.d(TAG, "启动页面 " + cls.getSimpleName() + "的时间： " + System.currentTimeMillis());
            // The scan screen is launched by the permission callback rather than startActivity, so
            // the intent built above, including any bundle, is not used for it.
            if(cls.getName().equals(ScanKitActivity.class.getName()))
                PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.CAMERA")
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {

                                ActivityUtils.startActivity(ScanKitActivity.class);

                            }

                            @Override
                            public void onDenied() {
                                com.altania.wapp.platform.util.permissions.PermissionUtils
                                        .showMissingPermissionDialog(PowerMaintainOverviewActivity.this);

                            }
                        })
                        .request();

            else
            startActivity(intent.setClass(this, cls));
        }
        else
        {
            // Only the asset and station entries react; blank padding entries and other entries
            // with no target do nothing.
            if (cItem.getItemImgId() == R.drawable.icon_main_assets
                    || cItem.getItemImgId() == R.drawable.icon_main_station) {
                downLoadDatabase();
                Log.i(TAG, "Data is loading. AssetsMgr is not allowed");
                Toast.makeText(mContext, R.string.data_unLoaded, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Hands the station list to QueryService; onResume calls this only when the user has the
     * ticket right.
     */
    private void startAlarmService() {
        Log.i(TAG, "start alarmservice");

        Intent intent = new Intent(this, QueryService.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("stationList",mPlantList);
        intent.putExtras(bundle);
        startService(intent);
    }

    /**
     * Plant info and station time zone are requested only with the station right, and each failed
     * send sets the toast flag. The ticket to-do request also needs this screen to be in front.
     */
    private void preparedRequest() {
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_STATION_MAN))) {
            String ip = mLocalData.getIP(AuthRightType.APP_STATION_MAN);
            if (!mPlantInfoProvider.requestPlantInfo(mHandler, ip,map, null)) {
                setToastShow();
                Log.i(TAG, "station info failed");
            }


            if (!AuthMgr.getInstance().getStationTimeZone(mHandler, new TimeZoneReqMsg(mLocalData.getIP(AuthRightType.APP_STATION_MAN),LocalData.getInstance().getStationId()))){
                Log.i(TAG, "getStationTimeZone is failed");
                setToastShow();
            }

        }

        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_TICKET_MAN))) {
            // Despite its name, ip holds the login user name, sent as the first field of the to-do
            // request.
            String ip = LocalData.getInstance().getLoginUserName();
            String url = com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
            if (isTopActivity) {
                Message msg = new Message();
                msg.what = ELEC_2_TYPE_REQUEST;
                if (!mElec2TypeTicketMgr.getElec2TypeTicketTodoObjList(mHandler, url,
                        new Elec2TypeTicketTodoReq(ip, null, null, 0, 0,LocalData.getInstance().getStationId(),null,null), msg)) {
                    setToastShow();
                }
            }
        }

    }

    /**
     * Without the asset right nothing is downloaded: the entries are enabled, a QUERY state is
     * ended and the user is told they may not update. With the right, a download starts unless one
     * is already running, and the entries stay disabled until it finishes.
     */
    private void downLoadDatabase() {
        //需要更新表格数据
        if (TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_FIXED_MAN))) {
            if (mUpdateState.equals(UpdateState.QUERY)) {
                mUpdateState = UpdateState.DONE;
            }
            isAssetsReady=true;
            updateTypeGridData();
            Toast.makeText(mContext, R.string.no_right_to_update, Toast.LENGTH_LONG).show();
        } else {
            if (!mUpdateState.equals(UpdateState.DOWNLOAD)) {
                Log.i(TAG, "开始下载本地数据");
                mUpdateState = UpdateState.DOWNLOAD;
                isAssetsReady=false;
                updateTypeGridData();

                AssetDataDownloader downloader = new AssetDataDownloader();
                downloader.startDownload(mDownLoadProgress);
            }
        }
    }

    /**
     * Download callback. The station is registered even when the download failed. On success it is
     * saved to local storage and mDatabaseSaveListener finishes the job; on failure the state
     * returns to DONE while isAssetsReady stays false, so the next tap on an asset entry retries.
     */
    private IDownLoadListener mDownLoadProgress = new IDownLoadListener() {

        @Override
        public void onDownloadFinished(AssetStationInfo stationInfo, ServerRet result) {
            Log.i(TAG, "Asset download finished");
            AssetDatabase.getInstance().addStationInfo(stationInfo);
            if (result == ServerRet.OK && stationInfo != null) {
                AssetDatabase.getInstance().saveStationToDB(PowerMaintainOverviewActivity.this,
                        stationInfo, mHandler);
            } else {
                mUpdateState = UpdateState.DONE;
                Log.i(TAG, "result=" + result.getMessage());
            }
        }


        @Override
        public void onProgressUpdate(int progress) {
        }
    };

    /**
     * Scans at most 30 running services for MessageService by its full class name; the
     * push-registration reply uses this to avoid a second start.
     */
    public boolean isXmppServiceWorked() {
        ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals("com.altania.wapp.business.xmpp.service.MessageService")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as isXmppServiceWorked, looking for PushService.
     */
    public boolean isPushServiceWorked() {
        ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals("com.altania.wapp.business.mqtt.PushService")) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        // The icon and the unread flag are reset before the message-box requests below send fresh
        // replies.
        hasWaitRead = false;
        messageBox.setImageResource(R.drawable.ic_no_message);
        LocalData.getInstance().setStationId(map.get("stationId"));
        mPlantList=(PlantList)getIntent().getSerializableExtra("stationList");
        // A station missing from AssetDatabase counts as a first visit, which
        // loadAssetsByUpdateTime uses to choose between a local load and a download. A known
        // station is loaded from local storage right away.
        if(!AssetDatabase.getInstance().hasStation(LocalData.getInstance().getStationId())) {
            Log.i(TAG, "first log in");
            LocalData.getInstance().setFirstLoginState(false);
        }
        else {
            Log.i(TAG, "not first log in");
            LocalData.getInstance().setFirstLoginState(true);
            AssetDatabase.getInstance().loadStationfromDB(mContext, mHandler);
            isAssetsReady=true;
            updateTypeGridData();
        }

        super.onResume();
        Utils.umengOnResume(this);
        mIsToastShow = false;
        isTopActivity = true;
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_TICKET_MAN))) {
            startAlarmService();
        }
        preparedRequest();
        // The update-time query needs the asset right and no query or download in progress. If the
        // version is still unknown, the version is requested instead.
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_FIXED_MAN)) && mUpdateState.equals(UpdateState.DONE)) {
            String ver = mLocalData.getSrvVersion();
            if(ver == null){
                mSvrVersionHelper.requestServerVersion();
            }else {
                // The major number counts: "IES3.1.0" and "IES10.0.0" pass, "IES2.9.9" does not.
                // Below IES3.0.0 no update time is queried and mUpdateState stays DONE.
                if (!Utils.isBeforeIes3(ver)) {
                   String ip = mLocalData.getIP(AuthRightType.APP_STATION_MAN);
                   boolean updateRet = AssetMgrImpl.getInstance().requestUpdateTime(mHandler, ip,map);
                   // The state is set after the call returns; a false return puts it back to DONE,
                   // so the next onResume can try again.
                   mUpdateState = UpdateState.QUERY;
                   if (!updateRet) {
                    mUpdateState = UpdateState.DONE;
                   setToastShow();
                   }
                }
            }
        }
        // All three ring counts are fetched on every resume, under the same alarm right that
        // hideAlarm checks.
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_ALARM_MAN))) {
            requestDeviceAlarmNum();
            requestInefficientAlarmNum();
            requestLimimtAlarmNum();
        }
        requestMessageBox();

    }

    /**
     * Clearing isTopActivity stops ticket requests from preparedRequest and the receiver while
     * another screen is in front; the alarm manager's tasks are cancelled as well.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        isTopActivity = false;
        if (mAlarmMgr != null) {
            mAlarmMgr.cancelAllTask();
        }
    }

    /**
     * Asks before leaving the app. Confirming cancels the update notifications, resets the update
     * manager, stops the background services, clears the SSO token, broadcasts the exit action so
     * other activities can close, finishes this activity, cancels background tasks and flushes the
     * log.
     */
    private void createExitDialog() {
        String str = mContext.getResources().getString(R.string.exit_yes);
        String d = mContext.getResources().getString(R.string.determine);
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NotificationManager notificationManager = (NotificationManager) mContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                List<Integer> ids = MyUpdateManager.getInstance().getShownId();
                if (ids != null) {
                    for (int i = 0; i < ids.size(); i++) {
                        notificationManager.cancel(ids.get(i));
                    }
                    // Cleared after cancelling, so the same notification ids are not cancelled
                    // again later.
                    ids.clear();
                }
                		if(versioncode> 292) {
			                MyUpdateManager.invalidate();
		                }
		                else {
			                UpdateManager.invalidate();
		                }
                stopOverView(mContext);
                Intent intent = new Intent();
                intent.setAction("ACTION_APP_EXIT");
                AuthMgr.getInstance().setSSOToken("");
                // Only receivers holding this permission get the exit broadcast.
                mContext.sendBroadcast(intent, "com.altania.wapp.permission.ACTIVITY_FINISH");
                ((Activity) mContext).finish();
                WApplication.cancelAllBackgroundTask();
                Log.flushBuffer();
            }
        };
        String c = mContext.getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener l1 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        AlertDialog b = new AlertDialog.Builder(mContext).setMessage(str).setPositiveButton(d, l).setNegativeButton(c, l1).create();
        // Only the two buttons can close the dialog; a touch outside it does nothing.
        b.setCanceledOnTouchOutside(false);
        b.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(ASSETS_IS_REDAY, isAssetsReady);
        super.onSaveInstanceState(outState);
    }

    /**
     * Back is consumed here and returns true, so the default back handling never finishes the
     * activity; leaving goes only through the exit dialog.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp keyCode = " + keyCode);
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                createExitDialog();
                ret = true;
                break;
            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy. The receiver reference is nulled after
        // unregistering, and the handler's listeners are removed so late replies cannot reach
        // views of a destroyed screen.
        if (mPendingIntent != null) {
            mAlarmManager.cancel(mPendingIntent);
        }
		if (mTicketUpdateReceiver != null) {
			Log.i(TAG, "unregister " + "GPS receiver");
			unregisterReceiver(mTicketUpdateReceiver);
			mTicketUpdateReceiver = null;
		}
        mHandler.removeAllListener();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Built before the switch with the current station id, but only the three alarm containers
        // use it, each adding its own alarmType 1, 2 or 3.
        Intent intent =new Intent(this,AlarmmgrListActivity.class);
        intent.putExtra("stationId",LocalData.getInstance().getStationId());
        switch (v.getId()) {
            case R.id.head_message_box:
                if (LocalData.getInstance().getShowNewMessagaBox()){
                    startActivity(new Intent(this, NewMessageBoxActivity.class));
                }else{
                    startActivity(new Intent(this, MessageBoxActivity.class));
                }

                break;
            case R.id.head_menu:
                mPopupWindow.show(mMaintainTopMenu);
                break;
            case R.id.llyt_overview_title:
                Intent stationintent;
                if(LocalData.getInstance().getMaintainImproveIn()){
                    stationintent = new Intent(this,MiantainStationListNew.class);
                }else {
                    stationintent = new Intent(this,MiantainStationList.class);
                }
                stationintent.putExtra("isFromChildPage",true);
                // CLEAR_TOP with SINGLE_TOP reuses a station list already on the back stack, and
                // finishing this screen leaves the list on top.
                stationintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(stationintent);
                finish();
                break;
            case R.id.llyt_today_productpower:
                startActivity(new Intent(this, RealTimePowerActivity.class).putExtra("isPower",false));
                break;
            case R.id.llyt_current_power:
                startActivity(new Intent(this, RealTimePowerActivity.class).putExtra("isPower",true));
                break;

            case R.id.device_alarm_container:
                intent.putExtra("alarmType", 1);
                startActivity(intent);
                break;
            case R.id.limit_alarm_container:
                intent.putExtra("alarmType", 2);
                // The limit-alarm list is the only one opened with an alarm level, fixed at 4.
                intent.putExtra("alarmLevel", 4);
                startActivity(intent);
                break;
            case R.id.inefficient_alarm_container:
                intent.putExtra("alarmType", 3);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Finds the latest task start time in the list and stores it only if it is later than the
     * stored one or none is stored. Times are compared as strings, so the order is chronological
     * only for fixed-width formats: "09:05" sorts before "10:00", but "9:05" would sort after it.
     */
    private void parsetodoObjList(List<Elec2TypeTicketTodoObj> elec2Ticketlist) {
        int size = elec2Ticketlist.size();
        LocalData instance = LocalData.getInstance();
        if (size != 0) {
            String latestTicketTime = elec2Ticketlist.get(0).getmTaskStartTime();

            for (Elec2TypeTicketTodoObj alarm : elec2Ticketlist) {
                String curTicketTime = alarm.getmTaskStartTime();
                if (curTicketTime.compareTo(latestTicketTime) > 0) {
                    latestTicketTime = curTicketTime;
                }
            }
            String mLatestTime = LocalData.getInstance().getLatestTicketTime();
            if (mLatestTime == null || mLatestTime.compareTo(latestTicketTime) < 0) {
                instance.setLatestTicketTime(latestTicketTime);
            }
        }
    }

    /**
     * 设置电站信息
     */
    private void setPlantInfo(PlantInfo mPlantInfo) {
        // Reads the installed capacity from the intent's station list. Without a list nothing on
        // screen changes; if the current station is not in it, pinstall1 stays 0 and the power
        // value and effective hours show "N/A".
        PlantList mPlantList=(PlantList)getIntent().getSerializableExtra("stationList");
        if(mPlantList==null){
            return;
        }
        double pinstall1=0;
        for (PlantList.MaintainStationBean it:mPlantList.getStationList()){
            if(it.getsId().equals(LocalData.getInstance().getStationId())){
                pinstall1=it.getInstallCapacity();
                break;
            }
        }
        if (ServerRet.OK == mPlantInfo.getRetCode()) {
            try {
                double currentPower = mPlantInfo.getCurrentPower();
                // A capacity of 0 or Double.MIN_VALUE shows "N/A".
                if (pinstall1 != 0.0d && pinstall1 != Double.MIN_VALUE) {
                    // Divided by 1000 and shown in MW: a current power of 2500 shows as "2.50".
                    mCurrentPower.setText(NumberFormatPresident.numberFormat(currentPower / 1000d, "###,##0.00"));
                    mCurrentPowerUnit.setText("MW");
                } else {
                    mCurrentPower.setText("N/A");
                }
                if (Utils.isDoubleMinValue(currentPower)) {
                    mCurrentPowerUnit.setVisibility(View.GONE);
                } else {
                    mCurrentPowerUnit.setVisibility(View.VISIBLE);
                }
                //有效小时
                double powerGenerationCapacity = mPlantInfo.getGridConnectedPower();
                if (pinstall1 != 0.0d && pinstall1 != Double.MIN_VALUE) {
                    // Effective hours are today's grid power divided by capacity and by 1000:
                    // 40000 with a capacity of 10 gives 4.00.
                    setEffectHour(powerGenerationCapacity / pinstall1/1000d);
                } else {
                    effectHour.setText("N/A");
                }
                // Index 0 is shown as the value and index 1 is put in front of "kWh" as the unit.
                String todayPower[] = NumberFormatPresident.numberFormatGtArray(powerGenerationCapacity, "###,##0.00", "###,##0.00");
                mCurrentPowerKw.setText(todayPower[0]);
                mTodayPowerKwUnit.setText(todayPower[1] + "kWh");

                if (Utils.isDoubleMinValue(powerGenerationCapacity)) {
                    mTodayPowerKwUnit.setVisibility(View.GONE);
                } else {
                    mTodayPowerKwUnit.setVisibility(View.VISIBLE);
                }
                String stationName = mPlantInfo.getStationName();
                // Each reply is also saved with the current time and the server address under the
                // station's name.
                AppDatabaseImpl.getInstance().addServerInfoItem(new ServerInfoItem(System.currentTimeMillis(), LocalData.
                        getInstance().getServerAddress(), stationName));
                // Names longer than 15 characters are cut to their first 11 plus "...", so a
                // 20-character name shows as 14 characters.
                String showName = stationName != null && stationName.length() > 15 ? stationName.substring(0, 11) + "..." : stationName;
                mStationName.setText(showName);
                mTemperature.setText((NumberFormatPresident.numberFormat(mPlantInfo.getEnvTemperature(),"###,###")) + getResources().getString(R.string.celsius));
                capacity.setText(LocalData.getInstance().getStationInstall());
                mIrradiation.setText(NumberFormatPresident.numberFormat((mPlantInfo.getRadiantExposure()),"###,##0.00") + getResources().getString(R.string.MJ_m2));
                mRadiation.setText(NumberFormatPresident.numberFormat(mPlantInfo.getDayIrradiationStrength(),"###,##0.00") + getResources().getString(R.string.wm2));
            } catch (NullPointerException e) {
                // A null anywhere in the block stops it at that point: views set before the throw
                // keep their new values, and the rest keep their old ones.
                Log.e(TAG, "error", e);
            }
        } else {
            Log.i(TAG, "PlantInfo data loss!");
            setToastShow();
        }
    }

    /**
     * Scales large values down in tiers. English UI moves to the middle tier above 1000, other
     * languages above 10000, and both use the top tier above 100,000,000. For example, 25,000
     * shows as 25.00 in English and as 2.50 otherwise, each with the middle-tier unit text.
     */
    private void setEffectHour(double effectHourDou) {
        String lange = Utils.getConfigLanguge(mContext);
        if (lange.endsWith("en")) {
            if (effectHourDou > 100000000) {
                effectHour.setText(NumberFormatPresident.numberFormat((effectHourDou / 100000000), "###,##0.00"));
                effectHourUnit.setText("2131624104h");
            } else if (effectHourDou > 1000) {
                effectHour.setText(NumberFormatPresident.numberFormat((effectHourDou / 1000), "###,##0.00"));
                effectHourUnit.setText("2131625194h");
            }
            else {
                effectHour.setText(NumberFormatPresident.numberFormat(effectHourDou, "###,##0.00"));
                effectHourUnit.setText("h");
            }
        } else {
            if (effectHourDou > 100000000) {
                effectHour.setText(NumberFormatPresident.numberFormat((effectHourDou / 100000000), "###,##0.00"));
                effectHourUnit.setText("2131624104h");
            } else if (effectHourDou > 10000) {
                effectHour.setText(NumberFormatPresident.numberFormat((effectHourDou / 10000), "###,##0.00"));
                effectHourUnit.setText("2131625194h");
            }
            else {
                effectHour.setText(NumberFormatPresident.numberFormat(effectHourDou, "###,##0.00"));
                effectHourUnit.setText("h");
            }
        }

    }

    private void stopOverView(Context mContext) {
        Activity activity = (Activity) mContext;
        // The caller passes mContext, which onCreate set to this activity, so the cast holds and
        // both message services are stopped; the location service is stopped only when the version
        // flag is set.
        if (activity instanceof PowerMaintainOverviewActivity) {
            Intent lintent = new Intent(mContext, MessageService.class);
            mContext.stopService(lintent);

            Intent intent = new Intent(mContext, PushService.class);
            mContext.stopService(intent);

        }
        if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
            Intent location = new Intent(mContext, LocationService.class);
            mContext.stopService(location);
        }
    }

    private String getStationId() {
        return LocalData.getInstance().getStationId();
    }

    // 请求设备告警数量
    private void requestDeviceAlarmNum() {
        // 获取设备告警数量接口的地址
        String mRequestUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);
        Log.d(TAG, "requestAlarmNum: mRequestUrl=" + mRequestUrl);
        // Failing to send is only logged; unlike preparedRequest, it does not set the toast flag.
        Map<String, String> params = new HashMap<String, String>();
        params.put("stationId", getStationId());
        if (!mAlarmMgr.requestAlarmNum(mHandler, mRequestUrl, params)) {
            Log.i(TAG, "requestAlarmNum request failed!");
        }
    }


    // 请求限制告警数量
    private void requestLimimtAlarmNum() {
        // 获取告警数量接口的地址
        String mRequestUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);
        Log.d(TAG, "requestAlarmNum: mRequestUrl=" + mRequestUrl);
        Map<String, String> params = new HashMap<String, String>();
        params.put("stationId", getStationId());
        if (!mAlarmMgr.requestLimitAlarmNum(mHandler, mRequestUrl, params, null)) {
            Log.i(TAG, "requestLimitAlarmNum request failed!");
        }
    }

    // 请求智能诊断数量
    private void requestInefficientAlarmNum() {
        // 获取告警数量接口的地址
        String mRequestUrl = LocalData.getInstance().getXmppAppKpiIp(null);
        Log.d(TAG, "requestAlarmNum: mRequestUrl=" + mRequestUrl);
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", getStationId());
        params.put("state", String.valueOf(0));
        params.put("alarmType", "behindAlarm");
        if (!mAlarmMgr.requestInefficientAlarmNum(mHandler, mRequestUrl, params, null)) {
            Log.i(TAG, "requestInefficientAlarmNum request failed!");
        }
    }

    // 解析设备告警数量
    private void parseDeviceAlarmNumInfo(AlarmNumInfo alarmNumInfo) {
        // Counts that are negative or equal Integer.MIN_VALUE are left out of the total and count
        // as 0. With 2 important, 3 common and 5 tips alarms, the total is 10 and the shares are
        // 0.2, 0.3 and 0.5. The third share is taken as the remainder, so the three always add up
        // to 1.
        Log.d(TAG, "parseDeviceAlarmNumInfo: alarmNumInfo=" + alarmNumInfo);
        int actionTipsNum = 0;
        int commnWarnNum = 0;
        int immediatWarnNum = 0;
        int alarmTotalNum = 0;

        actionTipsNum = alarmNumInfo.getImportantWarningNum();
        commnWarnNum = alarmNumInfo.getCommonWarningNum();
        immediatWarnNum = alarmNumInfo.getTipsWarningNum();
        if (actionTipsNum >= 0 && !Utils.isIntegerMinValue(actionTipsNum)) {
            alarmTotalNum += actionTipsNum;
        } else {
            actionTipsNum = 0;
        }
        if (commnWarnNum >= 0 && !Utils.isIntegerMinValue(commnWarnNum)) {
            alarmTotalNum += commnWarnNum;
        } else {
            commnWarnNum = 0;
        }
        if (immediatWarnNum >= 0 && !Utils.isIntegerMinValue(immediatWarnNum)) {
            alarmTotalNum += immediatWarnNum;
        }
        String alramNum = String.valueOf(alarmTotalNum);
        // Only the label is capped; the shares are still computed from the real total, so 1500
        // shows "999+".
        if(alarmTotalNum > 999){
            alramNum = "999+";
        }
        mDeviceAlarmTotalNum.setText(alramNum);
        if (alarmTotalNum != 0) {
            mDeviceAlarmBarData[0] = (float)actionTipsNum / (float)alarmTotalNum;
            mDeviceAlarmBarData[1] = (float)commnWarnNum / (float)alarmTotalNum;
            mDeviceAlarmBarData[2] = 1.0 - mDeviceAlarmBarData[0] - mDeviceAlarmBarData[1];
        }
        mDeviceAlarmBar.setArrayData(mDeviceAlarmBarData);

    }

    private void parseLimitAlarmNumInfo(AlarmNumInfo alarmNumInfo) {
        // Only the common and tips counts are read, and actionTipsNum stays 0, so the first share
        // is always 0. With 4 common and 1 tips alarms, the shares are 0, 0.8 and 0.2.
        Log.d(TAG, "parseLimitAlarmNumInfo: alarmNumInfo=" + alarmNumInfo);
        int actionTipsNum = 0;
        int commnWarnNum = 0;
        int immediatWarnNum = 0;
        int alarmTotalNum = 0;

        commnWarnNum = alarmNumInfo.getCommonWarningNum();
        immediatWarnNum = alarmNumInfo.getTipsWarningNum();
        if (commnWarnNum >= 0 && !Utils.isIntegerMinValue(commnWarnNum)) {
            alarmTotalNum += commnWarnNum;
        } else {
            commnWarnNum = 0;
        }
        if (immediatWarnNum >= 0 && !Utils.isIntegerMinValue(immediatWarnNum)) {
            alarmTotalNum += immediatWarnNum;
        }
        String alramNum = String.valueOf(alarmTotalNum);
        if (alarmTotalNum > 999) {
            alramNum = "999+";
        }
        mLimitAlarmTotalNum.setText(alramNum);
        if (alarmTotalNum!=0){
            mLimitAlarmBarData[0] = (float)actionTipsNum / (float)alarmTotalNum;
            mLimitAlarmBarData[1] = (float)commnWarnNum / (float)alarmTotalNum;
            mLimitAlarmBarData[2] = 1.0 -mLimitAlarmBarData[0] - mLimitAlarmBarData[1];
        }
        mLimitAlarmBar.setArrayData(mLimitAlarmBarData);
    }

    private void parseInefficientAlarmNumInfo(AlarmNumInfo alarmNumInfo) {
        // Reads all three counts, like the device ring, and draws them on the third ring with the
        // same 999+ label cap and the same remainder-based third share.
        Log.d(TAG, "parseInefficientAlarmNumInfo: alarmNumInfo=" + alarmNumInfo);
        int actionTipsNum = 0;
        int commnWarnNum = 0;
        int immediatWarnNum = 0;
        int alarmTotalNum = 0;

        actionTipsNum = alarmNumInfo.getImportantWarningNum();
        commnWarnNum = alarmNumInfo.getCommonWarningNum();
        immediatWarnNum = alarmNumInfo.getTipsWarningNum();
        Resources r = getResources();
        if (actionTipsNum >= 0 && !Utils.isIntegerMinValue(actionTipsNum)) {
            alarmTotalNum += actionTipsNum;
        } else {
            actionTipsNum = 0;
        }
        if (commnWarnNum >= 0 && !Utils.isIntegerMinValue(actionTipsNum)) {
            alarmTotalNum += commnWarnNum;
        } else {
            commnWarnNum = 0;
        }
        if (immediatWarnNum >= 0 && !Utils.isIntegerMinValue(actionTipsNum)) {
            alarmTotalNum += immediatWarnNum;
        }
        String alramNum = String.valueOf(alarmTotalNum);
        if (alarmTotalNum > 999) {
            alramNum = "999+";
        }
        mInefficientAlarmTotalNum.setText(alramNum);
        if (alarmTotalNum != 0) {
            mInefficientAlarmBarData[0] = (float)actionTipsNum / (float)alarmTotalNum;
            mInefficientAlarmBarData[1] = (float)commnWarnNum / (float)alarmTotalNum;
            mInefficientAlarmBarData[2] = 1.0 - mInefficientAlarmBarData[0] - mInefficientAlarmBarData[1];
        }
        mInefficientAlarmBar.setArrayData(mInefficientAlarmBarData);
    }

    /**
     * Sends two requests. The first asks for page 1 of up to 100 messages since the stored update
     * time, or since three days ago when none is stored. The second asks for up to 50 fault to-dos
     * tagged DEFECT_REQUEST, in the device language, whose reply can light the icon.
     */
    private void requestMessageBox() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", LocalData.getInstance().getLoginUserName());
        params.put("page", 1 + "");
        params.put("pageSize", 100 + "");
        MessageDatabase messageDatabase = MessageDatabase.getInstance();
        if ("".equals(messageDatabase.getUpdateTime())) {
            params.put("lastDate", getThreeDayAgo());
        } else {
            params.put("lastDate", messageDatabase.getUpdateTime());
        }

        params.put("sid", LocalData.getInstance().getStationId());
        String mRequestUrl = com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
        if (!Elec2TypeTicketMgrImpl.getInstance().getMessageScanInfo(mHandler, mRequestUrl, params)) {
            Log.i(TAG, "getMessageScanInfo request failed!");
        }
        Message msg = new Message();
        msg.what = DEFECT_REQUEST;
        Elec2TypeTicketTodoReq elecTTicketTodoParams = new Elec2TypeTicketTodoReq(LocalData.getInstance().getLoginUserName(), null, null, 1, 50, LocalData.getInstance().getStationId(), "fault", Utils.getConfigLanguge(this));
        Elec2TypeTicketMgrImpl.getInstance().getElec2TypeTicketTodoObjList(mHandler, mRequestUrl, elecTTicketTodoParams, msg);
    }

    // 取三天之前的时间
    private String getThreeDayAgo() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -3);
        Date d = calendar.getTime();
        // Formats in the device's default time zone and locale, as "yyyy-MM-dd HH:mm:ss".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }

    /**
     * Same instant as getThreeDayAgo, given as epoch milliseconds in decimal.
     */
    private String getThreeDayAgoMs() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -3);
        Date d = calendar.getTime();
        return String.valueOf(d.getTime());
    }

    /**
     * ACTION_TICKET_UPDATE resends the ticket to-do request when this screen is in front, using
     * the same parameters as preparedRequest. ACTION_ASSETS_UPDATE starts an asset download at
     * once and tells the user the data is updating.
     */
    private class TicketUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            	Log.i(TAG, "TicketUpdateReceiver recerive msg: " + action);
            if ("ACTION_TICKET_UPDATE".equals(action)) {
                if (isTopActivity) {
                    String ip = LocalData.getInstance().getLoginUserName();
                    String url = com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
                    Message msg = new Message();
                    msg.what = ELEC_2_TYPE_REQUEST;
                    if (!mElec2TypeTicketMgr.getElec2TypeTicketTodoObjList(mHandler, url, new Elec2TypeTicketTodoReq(ip, null, null, 0, 0,LocalData.getInstance().getStationId(),null,null), msg)) {
                        Log.i(TAG, "getElec2TypeTicketTodoObjList request failed!");
                    }
                }
            } else if ("ACTION_ASSETS_UPDATE".equals(action)) {
                // 需要更新表格数据
                downLoadDatabase();
                Toast.makeText(mContext, R.string.data_is_updating, Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * For a MessageBoxBean, an already-found unread message or a non-OK reply leaves the icon as
     * it is; otherwise the icon is reset and lit only if some message's sid matches the current
     * station. For a NewMessageBoxBean, any unread count above 0 lights it.
     */
    private MessageListener mMessageBoxListListener = new MessageListener(612) {
        public void onMesageReceive(final Message message) {
            if (message.obj instanceof MessageBoxBean) {
                if (hasWaitRead){
                    return;
                }
                MessageBoxBean data = (MessageBoxBean) message.obj;
                if (data.getServerRet() != ServerRet.OK){
                    return;
                }
                messageBox.setImageResource(R.drawable.ic_no_message);
                if (null != data && null != data.getList() && data.getList().size() > 0) {
                    for (MessageBoxBean.MessageInfo info : data.getList()) {
                        if (info.getSid().equals(LocalData.getInstance().getStationId())) {
                            hasWaitRead = true;
                            messageBox.setImageResource(R.drawable.ic_get_message);
                            return;
                        }
                    }
                }
            }else if (message.obj instanceof NewMessageBoxBean){
                NewMessageBoxBean data = (NewMessageBoxBean) message.obj;
                messageBox.setImageResource(R.drawable.ic_no_message);
                if (data.getNotReadNum() > 0) {
                    hasWaitRead = true;
                    messageBox.setImageResource(R.drawable.ic_get_message);
                }
            }
        }
    };
    /**
     * Lights the icon when any message in the list is still flagged WAIT_READ; unlike
     * mMessageBoxListListener, it does not check the station id or the server code and does not
     * reset the icon first. A NewMessageBoxBean is handled the same way as there.
     */
    private MessageListener mMessageBoxListener = new MessageListener(60) {
        public void onMesageReceive(final Message message) {
          if (message.obj instanceof  MessageBoxBean) {
                if (hasWaitRead){
                    return;
                }
                List<MessageBoxBean.MessageInfo> temp = ((MessageBoxBean) message.obj).getList();
                if (null == temp || temp.size() == 0) {
                    return;
                }
                for (MessageBoxBean.MessageInfo info : temp) {
                    if (info.getReadflag() == MessageSQLiteHelper.WAIT_READ) {
                        hasWaitRead = true;
                        messageBox.setImageResource(R.drawable.ic_get_message);
                    }
                }
            }else if (message.obj instanceof NewMessageBoxBean){
                NewMessageBoxBean data = (NewMessageBoxBean) message.obj;
                messageBox.setImageResource(R.drawable.ic_no_message);
                if (data.getNotReadNum() > 0) {
                    hasWaitRead = true;
                    messageBox.setImageResource(R.drawable.ic_get_message);
                }

            }
        }
    };

}

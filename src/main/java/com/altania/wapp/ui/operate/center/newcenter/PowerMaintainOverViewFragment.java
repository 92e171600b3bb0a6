/*
 * Shows the operations overview for one station: current power, today's energy, effective hours,
 * weather readings, alarm-count rings, an unread-message badge, and a grid of entry tiles chosen
 * from the user's rights. sendRequest starts asynchronous requests through the business managers,
 * always passing mHandler. Replies come back as Message objects to the MessageListener fields
 * registered in initMsgListener, and each listener updates the views and then calls decrease on
 * the shared progress manager. Asset data follows a small state machine in mUpdateState, and
 * isAssetsReady controls whether the asset and station tiles open anything. onAttach must supply
 * mContext, and getIntentData and findView must run in onCreateView before onResume or a
 * notification can call sendRequest, which touches every view and field they set up.
 */
package com.altania.wapp.ui.operate.center.newcenter;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.altania.wapp.business.defect.DefectParamInfoBean;
import com.altania.wapp.business.defect.manager.DefectMgrImpl;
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
import com.altania.wapp.platform.util.LicenseUtil;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.SvrVersionLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressBar;
import com.altania.wapp.ui.common.IpInputDialog;
import com.altania.wapp.ui.common.LogUploadHelper;
import com.altania.wapp.ui.common.MainMenuPopupWindow;
import com.altania.wapp.ui.common.MessageHandler;
import com.altania.wapp.ui.common.MessageListener;
import com.altania.wapp.ui.common.NoticeDialog;
import com.altania.wapp.ui.common.SvrVersionHelper;
import com.altania.wapp.ui.common.login.LoginRightHelper;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.UpdateManager;
import com.altania.wapp.ui.maintain.GridContentItem;
import com.altania.wapp.ui.maintain.MessageBoxActivity;
import com.altania.wapp.ui.maintain.MiantainStationList;
import com.altania.wapp.ui.maintain.MiantainStationListNew;
import com.altania.wapp.ui.maintain.NewMessageBoxActivity;
import com.altania.wapp.ui.maintain.OverviewGridAdapter;
import com.altania.wapp.ui.maintain.RealTimePowerActivity;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;
import com.altania.wapp.ui.maintain.assets.AssetAreaListActivity;
import com.altania.wapp.ui.maintain.defects.DefectsHomePagerActivity;
import com.altania.wapp.ui.maintain.defects.DefectsHomePagerActivityATeSi;
import com.altania.wapp.ui.maintain.patrol.PatrolObjViewActivity;
import com.altania.wapp.ui.maintain.plant.MonitorActivity;
import com.altania.wapp.ui.maintain.scaninfo.ScanInfoActivity;
import com.altania.wapp.ui.maintain.scaninfo.ScanKitActivity;
import com.altania.wapp.ui.maintain.ticketmgr.electricity2type.Electricity2TypeActivity;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.TicketXiexinSelectActivity;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.CustomProgressDialogManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 维护模块的总览
 *  
 *
 */
public class PowerMaintainOverViewFragment extends Fragment implements
        View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Log tag. It is also passed to the NoticeDialog and IpInputDialog constructors.
     */
    public static final String TAG = "PowerMaintainOverViewFragment";

    /**
     * 缺陷上报标记
     */
    public static final int DEFECT_REQUEST = 60;
    
    /**
     * Root returned by onCreateView. It is either a view cached on the application object or a
     * freshly inflated layout, and every findViewById in findView searches it.
     */
    private View parentView;

    /**
     * Shows current power divided by 1000 with two decimals, or "N/A" when the installed capacity
     * is 0 or Double.MIN_VALUE.
     */
    private TextView mCurrentPower;

    /**
     * Holds the number part of today's grid-connected energy from numberFormatGtArray; the prefix
     * and "kWh" go to mTodayPowerKwUnit.
     */
    private TextView mCurrentPowerKw;

    /**
     * Header title. setPlantInfo writes the station name here, cut to 11 characters plus "..."
     * when it is longer than 15.
     */
    private TextView mStationName;

    /**
     * Created in findView. It asks for the server version when none is cached, and parses the
     * reply handed over by mSvrVersionRetMsgListener.
     */
    private SvrVersionHelper mSvrVersionHelper;

    private GridView mMaintainTypeGridView;
    
    /**
     * Wraps mList by reference, so any clear or add on mList must be followed by
     * notifyDataSetChanged before the grid reflects it.
     */
    private OverviewGridAdapter mGridAdapter;
    
    /**
     * LocalData singleton, assigned twice in findView. mLogUploadListener uses it to record the
     * log upload result.
     */
    private LocalData mInstance;

    // 表示资产管理是否能使用
    boolean isAssetsReady = false;

    /**
     * App version code read once in findView when the fragment is not opened from the overview.
     * Values above 292 use MyUpdateManager.update; anything else uses UpdateManager.checkAndShow.
     */
    private int versioncode;
    
    /**
     * Tile list shown by the grid. initTypeGridData rebuilds it in a fixed order and pads it with
     * blank tiles, and updateTypeGridData and the reply listeners change single items in place.
     */
    private ArrayList<GridContentItem> mList = new ArrayList<GridContentItem>();
    
    /**
     * Top-right menu icon. updateOptionIcon switches its image between the plain and the
     * update-available drawable.
     */
    private ImageView mMaintainTopMenu;
    
    private MainMenuPopupWindow mPopupWindow;
    
    private int mTicketIndex;
    
    /**
     * Row width used to pad mList with blank tiles so the last grid row is always full.
     */
    private static final int GRIDVIEW_NUMCOLUMNS = 3;

    /**
     * Starts as the OPERATION_IP argument and is replaced by the address typed into IpInputDialog.
     * sendRequest stores it as the message server address, and handlePlantList records it with the
     * station id.
     */
    private String mStationIp;
    
    /**
     * Registered on the context in findView for ticket and asset update broadcasts, and
     * unregistered and cleared in onDestroy.
     */
    private TicketUpdateReceiver mTicketUpdateReceiver;
    
    public static final int ELEC_2_TYPE_REQUEST = 50;

    private AlarmManager mAlarmManager;

    /**
     * Fragment arguments captured by getIntentData.
     */
    private Bundle mBundle;

    /**
     * Set once an unread message has been found for the current refresh. While it is true,
     * MessageBoxBean and List replies are ignored; sendRequest resets it to false.
     */
    private boolean hasWaitRead = false;
    
    /**
     * Read from the isOverViewCome argument, defaulting to true when absent. When false, findView
     * checks for app updates and sets the alarm area's first visibility, and setPlantInfo takes
     * installed capacity from the stationList argument.
     */
    private boolean isOverViewCome;
    
    /**
     * Read from the isGroup argument, default false, and only passed on to IpInputDialog.
     */
    private boolean isGroup;//判断是否是集团请求
    
    /**
     * Created lazily on the first showIpInput call and reused afterwards.
     */
    private IpInputDialog ipInputDialog;
    
    /**
     * Station id from the OPERATION_ID argument. handlePlantList requires it to appear in the
     * returned plant list before the overview refreshes.
     */
    private String mStationId;

    /**
     * Read from the stationList argument in getIntentData and again in sendRequest, then
     * serialized into the QueryService intent.
     */
    private PlantList mPlantList; // 电站列表
    /**
     * Created on the first requestLogin call, with its login listener attached only once.
     */
    private LoginRightHelper loginRightHelper;
    
    /**
     * Shown when login fails or the station is not in the returned plant list. Its reset option
     * opens the IP input dialog through showIpInput.
     */
    private NoticeDialog mNoticeDialog;
    
    private TextView effectHour;
    
    /**
     * Shared with SwitchOverActivity. preparedRequest calls plus before the plant info request,
     * and the reply listeners call decrease after handling their message; requestLogin shows it
     * directly and the login callback dismisses it.
     */
    private CustomProgressDialogManager mCustomProgressDialogManager;

    private LinearLayout ll_title;
    private ImageView iv_arrow; //标题栏右侧的下拉箭头
    /**
     * Unit for today's energy: the prefix from numberFormatGtArray followed by "kWh". It is hidden
     * when the energy value is the double minimum.
     */
    private TextView mTodayPowerKwUnit;
    /**
     * Host activity stored in onAttach. onResume and NotificationReceiver cast it to
     * SwitchOverActivity, so the fragment must be hosted there.
     */
    private Context mContext;

    private TextView capacity; //额定容量
    private TextView mIrradiation; //当日辐射量
    private TextView mRadiation; //辐射强度
    private TextView mTemperature; //环境温度
    /**
     * Unit text next to effectHour, chosen by setEffectHour together with the scaled number.
     */
    private TextView effectHourUnit;

    /**
     * Alarm manager singleton used for all four alarm count requests. onPause cancels its pending
     * tasks.
     */
    private IAlarmMgr mAlarmMgr;
    /**
     * Request parameters holding only the station id, captured from LocalData once in findView.
     * sendRequest writes that id back into LocalData, so each refresh targets the station current
     * at view creation.
     */
    private Map<String, String> map = new HashMap<String, String> ();
    
    /**
     * Each alarm category has a ring (CustomProgressBar), a clickable container and a total-count
     * text. Each ring is drawn from the matching three-slot BarData array that the parse methods
     * fill.
     */
    private CustomProgressBar mDeviceAlarmBar;
    private LinearLayout mDeviceAlarmContainer;
    private TextView mDeviceAlarmTotalNum;
    private LinearLayout mRiskAlarmContainer;
    private CustomProgressBar mRiskAlarmBar;
    private TextView mRiskAlarmTotalNum;
    private CustomProgressBar mLimitAlarmBar;
    private LinearLayout mLimitAlarmContainer;
    private TextView mLimitAlarmTotalNum;
    private CustomProgressBar mInefficientAlarmBar;
    private LinearLayout mInefficentAlarmContainer;
    private TextView mInefficientAlarmTotalNum;
    private TextView inefficientAlarmName;

    private MessageDatabase messageDatabase;
    /**
     * Message icon in the header. sendRequest resets it to the no-message drawable, and the
     * message and defect replies switch it to the has-message drawable.
     */
    private ImageView messageBox;
    /**
     * Single handler passed to every request in the fragment. Replies are routed to the listeners
     * registered in initMsgListener, and onDestroy removes all of them.
     */
    private MessageHandler mHandler = new MessageHandler();
    
    private LinearLayout llImportWarn;  //重要告警
    private LinearLayout llMinorWarn;   //次要告警
    private LinearLayout llTipWarn;     //提示告警

    /**
     * Ring layouts for the three alarm containers. They are shown in ring mode and hidden by
     * showOnlyEquipmentAlarm, which shows the major, minor and suggestion count rows instead.
     */
    private RelativeLayout rlCircle1;
    private RelativeLayout rlCircle2;
    private RelativeLayout rlCircle3;
    
    private TextView tvDeviceAlarmName; //设备告警
    private TextView tvImportNum; //重要告警数
    private TextView tvMinorNum; //次要告警数
    private TextView tvTipNum; //提示告警数
    
    private TextView tvLimitAlarmName; //越限告警

    /**
     * Current power unit. It is set to "MW" only when installed capacity is known, and hidden when
     * current power is the double minimum value.
     */
    private TextView mCurrentPowerUnit;
    /**
     * Indicator views next to the title. hideIndicator shows and animates the left one only when
     * switch-over is open; the right one is always hidden.
     */
    private Indicator leftIndicator;
    
    private Indicator rightIndicator;
    
    private TextView tvMsgNum; //消息个数
    
    /**
     * Ring slice fractions: slot 0 is important, slot 1 is common, and slot 2 is whatever remains
     * up to 1. The same array object is handed to the ring in findView and refilled in
     * parseDeviceAlarmNumInfo.
     */
    private double[] mDeviceAlarmBarData = {0.0, 0.0, 0.0};
    private double[] mLimitAlarmBarData = {0.0, 0.0, 0.0};
    private double[] mRiskAlarmBarData = {0.0, 0.0, 0.0};
    
    /**
     * Unread total added up across NewMessageBoxBean replies. onResume and NotificationReceiver
     * reset it to 0 before sendRequest. Example: replies of 60 and 50 give 110, which the badge
     * shows as "99+".
     */
    private int msgNum = 0;
    private double[] mInefficientAlarmBarData = {0.0, 0.0, 0.0};

    /**
     * Set when the station list has at most one entry and this fragment registers for push itself.
     * stopOverView stops the message services only in that case.
     */
    public boolean hasSelfPushService = false;
    
    /**
     * Fills the power and station panel when a PlantInfo arrives. decrease runs for any payload,
     * matching the plus made in preparedRequest.
     */
    private MessageListener mPlantInfoListener = new MessageListener(501) {

        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof PlantInfo) {
                Log.i(TAG, "PlantInfo data come!");
                PlantInfo data = (PlantInfo) msg.obj;
                setPlantInfo(data);
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Handles the push registration reply requested in findView. When the reply has a topic id, it
     * starts PushService with the broker address and credentials; otherwise it starts
     * MessageService. Both starts are skipped if that service already runs or the stored KPI
     * address equals "0".
     */
    private MessageListener mPushRegisterListener = new MessageListener(2804) {

        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof PushRegisterRetMsg) {
                Log.i(TAG, "PushRegisterRetMsg data come!");
                PushRegisterRetMsg pushMsg = (PushRegisterRetMsg) msg.obj;
                if (pushMsg.getTopicId() != null) {
                    // isPushServiceWorked scans the running-service list, so a service that is
                    // already up is not started again with new extras.
                    if (!isPushServiceWorked() && !"0".equals(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"))) {
                        Intent pushServiceIntent = new Intent(mContext, PushService.class);
                        pushServiceIntent.putExtra("topicId", pushMsg.getTopicId());
                        pushServiceIntent.putExtra("address", pushMsg.getAddress());
                        pushServiceIntent.putExtra("userName", pushMsg.getUsername());
                        pushServiceIntent.putExtra("password", pushMsg.getPassword());
                        mContext.startService(pushServiceIntent);
                    }
                } else {
                    if (!isXmppServiceWorked() && !"0".equals(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"))) {
                        Intent xmppServiceIntent = new Intent(mContext, MessageService.class);
                        mContext.startService(xmppServiceIntent);
                    }
                }
            }
        }
    };

    private MessageListener mTicketTodoListListener = new MessageListener(601) {

        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof Elec2TypeTicketTodoRet) {
                Log.i(TAG, "Elec2TypeTicketTodoRet data come!");
                Elec2TypeTicketTodoRet data = (Elec2TypeTicketTodoRet) msg.obj;
                
                if (data.getmUserDefinedMessage().what == ELEC_2_TYPE_REQUEST) {
                    if (ServerRet.OK != data.getmServerRet()) {
                        Log.i(TAG, "Elec2TypeTicketTodoRet data loss!");
                    }
                    else {
                        List<Elec2TypeTicketTodoObj> list = data.getmListTicketTodoRet();
                        if (list != null) {
                            // Stores the newest task start time first, then uses the list size as
                            // the badge on the ticket tile, whose position initTypeGridData
                            // recorded in mTicketIndex.
                            parsetodoObjList(list);
                            GridContentItem mTargetItem = mList
                                    .get(mTicketIndex);
                            mTargetItem.setTips(list.size());
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                }else if(data.getmUserDefinedMessage().what == DEFECT_REQUEST){
                    // 缺陷列表提醒
                    if(data.getmServerRet().equals(ServerRet.OK)&& data.getmListTicketTodoRet()!=null){
                        // Only a positive defect count lights the message icon and badges the
                        // defect tile. A count of 0 leaves both as sendRequest reset them.
                        int num = data.getmListTicketTodoRet().size();
                        if(num>0){
                            messageBox.setImageResource(R.drawable.ic_get_message);
                            if(mList.size()>0){
                                for (GridContentItem gridContentItem : mList) {
                                    // The defect tile is found by its drawable because its target
                                    // activity differs between versions. The loop stops at the
                                    // first match.
                                    if(gridContentItem.getItemImgId()==R.drawable.ic_defect_enter){
                                        gridContentItem.setTips(num);
                                        //通知刷新
                                        mGridAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Runs for any payload, including replies with a failed server result.
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * 设备告警数
     */
    private MessageListener mDeviceAlarm = new MessageListener(2) {
        // Updates the device alarm ring and level counts from an OK AlarmNumInfo. Any other object
        // type only shows the unknown-target toast.
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof AlarmNumInfo) {
                AlarmNumInfo alarmNumInfo = (AlarmNumInfo) msg.obj;
                ServerRet result = alarmNumInfo.getRetCode();
                if (ServerRet.OK != result) {
                    Log.i(TAG,
                            "parseDeviceAlarmNumInfo: server return error.");
                    return;
                }
                parseDeviceAlarmNumInfo(alarmNumInfo);
            } else {
                Toast.makeText(mContext, R.string.unknownTarget,
                        Toast.LENGTH_SHORT).show();
            }
            mCustomProgressDialogManager.decrease();
        }
    };
    
    /**
     * 风险告警数
     */
    private MessageListener mRiskAlarm = new MessageListener(
            9) {
        // Same flow as the device alarm listener, but it feeds parseRiskAlarmNumInfo. It is
        // registered with 9, the code requestRiskAlarmNum passes with its request.
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof AlarmNumInfo) {
                AlarmNumInfo alarmNumInfo = (AlarmNumInfo) msg.obj;
                ServerRet result = alarmNumInfo.getRetCode();
                if (ServerRet.OK != result) {
                    Log.i(TAG,
                            "parseDeviceAlarmNumInfo: server return error.");
                    return;
                }
                parseRiskAlarmNumInfo(alarmNumInfo);
            } else {
                Toast.makeText(mContext, R.string.unknownTarget,
                        Toast.LENGTH_SHORT).show();
            }
            
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * 越限告警数
     */
    private MessageListener mLimitAlarm = new MessageListener(5) {
        // Feeds parseLimitAlarmNumInfo for an OK reply to requestLimimtAlarmNum. Any other object
        // type shows the unknown-target toast.
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof AlarmNumInfo) {
                AlarmNumInfo alarmNumInfo = (AlarmNumInfo) msg.obj;
                ServerRet result = alarmNumInfo.getRetCode();
                if (ServerRet.OK != result) {
                    Log.i(TAG,
                            "parseDeviceAlarmNumInfo: server return error.");
                    return;
                }
                parseLimitAlarmNumInfo(alarmNumInfo);
            } else {
                Toast.makeText(mContext, R.string.unknownTarget,
                        Toast.LENGTH_SHORT).show();
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Feeds parseInefficientAlarmNumInfo for an OK reply to requestInefficientAlarmNum. Any other
     * object type shows the unknown-target toast.
     */
    private MessageListener mInefficientAlarm = new MessageListener(7) {
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof AlarmNumInfo) {
                AlarmNumInfo alarmNumInfo = (AlarmNumInfo) msg.obj;
                ServerRet result = alarmNumInfo.getRetCode();
                if (ServerRet.OK != result) {
                    Log.i(TAG,
                            "parseDeviceAlarmNumInfo: server return error.");
                    return;
                }
                parseInefficientAlarmNumInfo(alarmNumInfo);
            } else {
                Toast.makeText(mContext, R.string.unknownTarget,
                        Toast.LENGTH_SHORT).show();
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Registered with the same code as mDeviceAlarm. It only logs the result and toasts on an
     * unexpected payload, and leaves the rings to mDeviceAlarm.
     */
    private MessageListener mAlarmNumListener = new MessageListener(2) {

        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof AlarmNumInfo) {
                Log.i(TAG, "AlarmNumInfo data come!");
                AlarmNumInfo data = (AlarmNumInfo) msg.obj;
                ServerRet result = data.getRetCode();
                if (ServerRet.OK != result) {
                    Log.i(TAG, "AlarmNumInfo data loss!");
                }
            }
            else {
                Log.i(TAG, "AlarmNumInfo data loss!");
                Toast.makeText(mContext, R.string.unknownTarget, Toast.LENGTH_SHORT).show();
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Stores the server's asset update time, or null when the reply is missing or not OK, then
     * lets loadAssetsByUpdateTime decide whether to download, load from the database or flag an
     * update.
     */
    private MessageListener mUpdateTimeListener = new MessageListener(57) {

        @Override
        public void onMesageReceive(Message msg) {
            // 收取AssetUpdatetimeInfo，解析返回的更新时间
            if (msg.obj instanceof AssetUpdatetimeInfo) {
                AssetUpdatetimeInfo retInfo = (AssetUpdatetimeInfo) msg.obj;
                if (retInfo != null
                        && retInfo.getRetCode().equals(ServerRet.OK)) {
                    mUpdatetime = retInfo.getUpdateTime();
                } else {
                    mUpdatetime = null;
                }
            } else {
                mUpdatetime = null;
                Log.i(TAG, "AssetUpdatetimeInfo data loss!");
            }
            Log.i(TAG, "mUpdatetime is: " + String.valueOf(mUpdatetime));
            // 逻辑处理，判断是否需要加载或更新资产模块数据
            loadAssetsByUpdateTime();
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Receives the station loaded from the local asset database, puts it in the AssetDatabase
     * cache, and marks assets ready so the asset and station tiles get their activities.
     */
    private MessageListener mDatabaseLoadListener = new MessageListener(56) {

        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof AssetStationInfo) {
                AssetStationInfo assetinfo = (AssetStationInfo) msg.obj;
                AssetDatabase.getInstance().addStationInfo(assetinfo);
                mUpdateState = UpdateState.DONE;
                isAssetsReady = true;
                updateTypeGridData();
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Runs after saveStationToDB finishes, following a download. It clears mUpdatetime, returns to
     * DONE, resets the menu to the no-update icon, enables the asset tiles and toasts success.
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
            isAssetsReady = true;
            updateTypeGridData();
            Toast.makeText(mContext, R.string.update_success,
                    Toast.LENGTH_SHORT).show();
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Registers every reply listener on mHandler. findView calls it before any request goes out,
     * so no early reply goes without a listener.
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
        mHandler.addMessageListener(mRiskAlarm);
        mHandler.addMessageListener(mLimitAlarm);
        mHandler.addMessageListener(mInefficientAlarm);
        mHandler.addMessageListener(mMessageBoxListListener);
        mHandler.addMessageListener(mMessageBoxListener);
        mHandler.addMessageListener(mPushRegisterListener);
        mHandler.addMessageListener(mMessagePlantList);
        mHandler.addMessageListener(mParamsGetInfo);
    }

    /**
     * 上传日志
     */
    private MessageListener mLogUploadListener = new MessageListener(2801) {

        // Records the log upload outcome in LocalData: 1 after an OK reply, 2 after any other
        // result.
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof LogUpLoadRetMsg) {
                LogUpLoadRetMsg retInfo = (LogUpLoadRetMsg) msg.obj;
                ServerRet result = retInfo.getRetCode();
                if (ServerRet.OK == result) {
                    Log.i(TAG, "upload log success");
                    mInstance
                            .setLogUploadState(1);
                } else {
                    Log.i(TAG, "upload log failed");
                    mInstance.setLogUploadState(2);
                }
            }
            mCustomProgressDialogManager.decrease();
        }

    };

    /**
     * 站点时区
     */
    private MessageListener mTimeZoneRetMsgListener = new MessageListener(2951) {
        // On success it stores the station time zone. On failure it stores Integer.MIN_VALUE in
        // its place.
        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive");
            if (msg.obj instanceof TimeZoneRetMsg) {
                TimeZoneRetMsg retInfo = (TimeZoneRetMsg) msg.obj;
                ServerRet result = retInfo.getRetCode();
                if (ServerRet.OK == result) {
                    LocalData.getInstance().setTimeZone(retInfo.getTimeZone());
                    Log.i(TAG, "TimeZoneRetMsg success");
                } else {
                    Log.i(TAG, "TimeZoneRetMsg failed");
                    LocalData.getInstance().setTimeZone(Integer.MIN_VALUE);
                }
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    private MessageListener mSvrVersionRetMsgListener = new MessageListener(1005) {
        // Hands the version reply to SvrVersionHelper, which owns its parsing.
        @Override
        public void onMesageReceive(Message msg) {
            Log.i(TAG, "onMesageReceive");
            if (msg.obj instanceof SvrVersionRetMsg) {
                SvrVersionRetMsg retInfo = (SvrVersionRetMsg) msg.obj;
                mSvrVersionHelper.parseSvrVersionRetMsg(retInfo);
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Handles two payload shapes. For MessageBoxBean, it lights the icon if any message's sid
     * equals the current station id. For NewMessageBoxBean, it adds the unread count to msgNum,
     * shows the badge capped at "99+", and hides it while the total is 0.
     */
    private MessageListener mMessageBoxListListener = new MessageListener(612) {

        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof MessageBoxBean) {
                // Once an unread message has been found in this refresh, later list replies are
                // skipped until sendRequest clears the flag.
                if (hasWaitRead) {
                    return;
                }
                MessageBoxBean retInfo = (MessageBoxBean) msg.obj;
                if(retInfo.getServerRet() != ServerRet.OK) {
                    return;
                }
                if (retInfo != null) {
                    if (retInfo.getList() != null
                            && retInfo.getList().size() > 0) {
                        for (MessageBoxBean.MessageInfo messageInfo : retInfo.getList()) {
                            if (messageInfo.getSid().equals(
                                    LocalData.getInstance().getStationId())) {
                                hasWaitRead = true;
                                messageBox
                                        .setImageResource(R.drawable.ic_get_message);
                                return;
                            }
                        }
                    }
                }
            }else if(msg.obj instanceof NewMessageBoxBean){
                NewMessageBoxBean retInfo = (NewMessageBoxBean) msg.obj;
                if (retInfo.getNotReadNum() > 0) {
                    hasWaitRead = true;
                    msgNum += retInfo.getNotReadNum();
                    tvMsgNum.setText(msgNum > 99 ? "99+"
                            : (msgNum + ""));
                    tvMsgNum.setVisibility(View.VISIBLE);
                }
                if (msgNum == 0) {
                    tvMsgNum.setVisibility(View.GONE);
                }
            }
            mCustomProgressDialogManager.decrease();
        }
    };
    /**
     * For a List payload, it lights the icon if any entry has the WAIT_READ flag from
     * MessageSQLiteHelper. The NewMessageBoxBean branch adds to the same msgNum badge as
     * mMessageBoxListListener.
     */
    private MessageListener mMessageBoxListener = new MessageListener(60) {

        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof List) {
                if (hasWaitRead) {
                    return;
                }
                List<MessageBoxBean.MessageInfo> list = (List<MessageBoxBean.MessageInfo>) msg.obj;
                if (list != null && list.size() != 0) {
                    for (MessageBoxBean.MessageInfo messageInfo : list) {
                        if (messageInfo.getReadflag() == MessageSQLiteHelper.WAIT_READ) {
                            hasWaitRead = true;
                            messageBox.setImageResource(R.drawable.ic_get_message);
                        }
                    }
                }
            }else if(msg.obj instanceof NewMessageBoxBean){
                NewMessageBoxBean retInfo = (NewMessageBoxBean) msg.obj;
                if (retInfo.getNotReadNum() > 0) {
                    hasWaitRead = true;
                    msgNum += retInfo.getNotReadNum();
                    tvMsgNum.setText(msgNum > 99 ? "99+"
                            : (msgNum + ""));
                    tvMsgNum.setVisibility(View.VISIBLE);
                }
                if (msgNum == 0) {
                    tvMsgNum.setVisibility(View.GONE);
                }
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * Receives the plant list requested after a manual login; handlePlantList checks membership
     * and refreshes.
     */
    private MessageListener mMessagePlantList = new MessageListener(510) {

        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof PlantList) {
                PlantList plantList = (PlantList) msg.obj;
                handlePlantList(plantList);
            }
            mCustomProgressDialogManager.decrease();
        }
    };

    /**
     * 根据缺陷参数选择缺陷管理入口
     */
    private MessageListener mParamsGetInfo = new MessageListener(1525) {

        // Chooses the defect entry once its parameter reply arrives. A paramValue of "1" opens the
        // ATeSi defect page, and any other value opens the default page. The choice is stored
        // through setIsATeSiDefect so later screens know which entry was used.
        @Override
        public void onMesageReceive(Message msg) {
            if (msg.obj instanceof DefectParamInfoBean) {
                DefectParamInfoBean retInfo = (DefectParamInfoBean) msg.obj;
                if (retInfo != null && "1"
                        .equals(retInfo.getParamValue())) {
                    Intent intentDefect = new Intent(mContext,
                            DefectsHomePagerActivityATeSi.class);
                    startActivity(intentDefect);
                    // 标记下是在哪个菜单入口
                    SvrVarietyLocalData.getInstance().setIsATeSiDefect(true);
                } else {// 默认进入该模块
                    // 标记下是在哪个菜单入口
                    SvrVarietyLocalData.getInstance().setIsATeSiDefect(false);
                    Intent intentDefect = new Intent(mContext, DefectsHomePagerActivity.class);
                    startActivity(intentDefect);
                }
            }
            mCustomProgressDialogManager.decrease();

        }

    };

    /**
     * Stores the host as mContext before onCreate and onCreateView, which both depend on it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Reuses a view cached on the application object when there is one, otherwise inflates the
     * layout. getIntentData must run before findView because findView reads isOverViewCome and the
     * other argument fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = ((WApplication) WApplication.getContext())
                .getMatainView();
        if (null == view) {
            // Inflated without a parent; the fragment framework attaches the returned view to the
            // container.
            view = inflater.inflate(R.layout.fragment_maintenance_overview, null,
                    false);
        }
        parentView = view;
        // The host must be SwitchOverActivity; any other activity makes this cast throw
        // ClassCastException.
        mCustomProgressDialogManager = ((SwitchOverActivity)getActivity()).mCustomProgressDialogManager;
        getIntentData();
        findView();
        return view;
    }

    /**
     * Looks up and wires every view, registers listeners and receivers, and starts the one-time
     * requests (app update check, push registration, server version or log upload). It does not
     * load overview data; sendRequest does that later.
     */
    private void findView() {
        // mLocalData must be set first: showLicenseIcon, the version branch and the permission
        // helpers below all read it.
        mLocalData = SvrVarietyLocalData.getInstance();
        if (!isOverViewCome) {
            // The version code only picks which update manager checks for a new app. Above 292
            // MyUpdateManager runs; otherwise UpdateManager runs.
            versioncode = MyUpdateManager.getInstance().getVersionCode(mContext);
            if (versioncode > 292) {
                MyUpdateManager.getInstance().update(mContext);
            } else {
                UpdateManager.getInstance().checkAndShow(mContext);
            }
        }
        mPlantInfoProvider = PlantInfoProviderImpl.getInstance();
        mAlarmMgr = AlarmMgrImpl.getInstance();
        mElec2TypeTicketMgr = Elec2TypeTicketMgrImpl.getInstance();
        // Listeners are registered before the push registration and server version requests below
        // can reply.
        initMsgListener();
        initPopupWindw();
        mCurrentPower = (TextView) parentView
                .findViewById(R.id.tv_current_power_value);
        mCurrentPowerKw = (TextView) parentView
                .findViewById(R.id.tv_today_productpower_value);

        // The title id comes from a different R class than the other views in this layout.
        mStationName = (TextView) parentView.findViewById(com.huadian.wind.R.id.head_title);
        mStationName.setText("");
        
        effectHour = (TextView)parentView.findViewById(R.id.tv_effect_hour);
        effectHourUnit = (TextView) parentView.findViewById(R.id.tv_effect_hour_unit);

        ImageView mBackImgeView = (ImageView)parentView.findViewById(com.huadian.wind.R.id.back);
        mBackImgeView.setVisibility(View.INVISIBLE);
        // The back arrow is visible only for users who joined the maintain center. Tapping it
        // stops the services this fragment started, then closes the host activity.
        if (LocalData.getInstance().getJoinMaintainCenter()) {
            mBackImgeView.setVisibility(View.VISIBLE);
            mBackImgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stopOverView(mContext);
                    ((Activity)mContext).finish();
                }
            });
        }
        ((TextView)parentView.findViewById(R.id.tv_radiation_intensity))
        .setText(Html.fromHtml(getResources().getString(R.string.radiation_intensity)));
        
        ((TextView)parentView.findViewById(R.id.tv_radiation_exposure))
        .setText(Html.fromHtml(getResources().getString(R.string.today_radiation_exposure)));

        mTemperature = (TextView)parentView.findViewById(R.id.tv_temperature);
        capacity = (TextView)parentView.findViewById(R.id.capacity);
        mRadiation = (TextView)parentView.findViewById(R.id.tv_radiation);
        mIrradiation = (TextView)parentView.findViewById(R.id.tv_day_radiation_exposure);
        mDeviceAlarmBar = (CustomProgressBar) parentView.findViewById(R.id.device_alarm_circle);
        mDeviceAlarmBar.setArrayData(mDeviceAlarmBarData);
        mDeviceAlarmTotalNum = (TextView) parentView.findViewById(R.id.tv_device_alarm_total_num);
        mLimitAlarmBar = (CustomProgressBar)parentView.findViewById(R.id.limit_alarm_circle);
        mLimitAlarmBar.setArrayData(mLimitAlarmBarData);
        mLimitAlarmTotalNum = (TextView)parentView.findViewById(R.id.tv_limit_alarm_total_num);
        mInefficientAlarmBar = (CustomProgressBar)parentView.findViewById(R.id.inefficient_alarm_circle);
        mInefficientAlarmBar.setArrayData(mInefficientAlarmBarData);
        mRiskAlarmBar = (CustomProgressBar)parentView.findViewById(R.id.risk_alarm_circle);
        mRiskAlarmBar.setArrayData(mRiskAlarmBarData);
        mRiskAlarmTotalNum = (TextView)parentView.findViewById(R.id.tv_risk_alarm_total_num);
        mInefficientAlarmTotalNum = (TextView)parentView.findViewById(R.id.tv_inefficient_alarm_total_num);
        inefficientAlarmName = (TextView) parentView.findViewById(R.id.tv_inefficient_alarm_name);
        
        // The same label is set again by showLicenseIcon and showOnlyEquipmentAlarm, so this is
        // only the starting text.
        if (LocalData.getInstance().getMaintainImproveIn()) {
            inefficientAlarmName.setText(getString(R.string.online_diagnostic));
        } else {
            inefficientAlarmName.setText(getString(R.string.inefficiency_alarm));
        }

        mDeviceAlarmContainer = (LinearLayout) parentView.findViewById(R.id.device_alarm_container);
        mLimitAlarmContainer = (LinearLayout) parentView.findViewById(R.id.limit_alarm_container);
        mInefficentAlarmContainer = (LinearLayout) parentView.findViewById(R.id.inefficient_alarm_container);
        mDeviceAlarmContainer.setOnClickListener(this);
        mLimitAlarmContainer.setOnClickListener(this);
        mInefficentAlarmContainer.setOnClickListener(this);
        // The risk container is looked up only for the ATeSi version, so mRiskAlarmContainer stays
        // null otherwise. showLicenseIcon and hideAlarmMan never touch it.
        if (mLocalData.isATeSiVersion()) {
            mRiskAlarmContainer = (LinearLayout) parentView.findViewById(R.id.risk_alarm_container);
            mRiskAlarmContainer.setVisibility(View.VISIBLE);
            mRiskAlarmContainer.setOnClickListener(this);
        }
        
        messageDatabase = MessageDatabase.getInstance();
        messageBox = (ImageView) parentView.findViewById(R.id.head_message_box);
        messageBox.setVisibility(View.VISIBLE);
        messageBox.setOnClickListener(this);
        
        tvMsgNum = (TextView) parentView.findViewById(R.id.tv_msg_num);
        
        tvDeviceAlarmName = (TextView) parentView.findViewById(R.id.tv_device_alarm_name);
        
        rlCircle1 = (RelativeLayout) parentView.findViewById(R.id.rl_circle_equipment);
        rlCircle2 = (RelativeLayout) parentView.findViewById(R.id.rl_circle_overlimit);
        rlCircle3 = (RelativeLayout) parentView.findViewById(R.id.rl_circle_inefficient);
        
        llImportWarn = (LinearLayout) parentView.findViewById(R.id.llyt_major_alarm);
        llMinorWarn  = (LinearLayout) parentView.findViewById(R.id.llyt_minor_alarm);
        llTipWarn    = (LinearLayout)parentView.findViewById(R.id.llyt_suggestion_alarm);
        
        tvImportNum = (TextView)parentView.findViewById(R.id.tv_major_alarm);
        tvMinorNum  = (TextView)parentView.findViewById(R.id.tv_minor_alarm);
        tvTipNum    = (TextView)parentView.findViewById(R.id.tv_suggestion_alarm);
        
        tvLimitAlarmName = (TextView) parentView.findViewById(R.id.tv_limit_alarm);

        mCurrentPowerUnit = (TextView) parentView.findViewById(R.id.tv_current_power_unit);
        mTodayPowerKwUnit = (TextView) parentView.findViewById(R.id.power_unit_kw);

        mMaintainTopMenu = (ImageView) parentView
                .findViewById(R.id.head_menu);
        mMaintainTopMenu.setVisibility(View.VISIBLE);
        mMaintainTopMenu.setImageResource(R.drawable.icon_page_options);
        
        ll_title = (LinearLayout) parentView.findViewById(R.id.llyt_overview_title);

        iv_arrow = (ImageView) parentView.findViewById(R.id.iv_overview_arrow);
        
        final Bundle maintainBundle = getArguments();
        // Arguments are required here. A missing stationListSize counts as 0, which takes the
        // single-station path.
        int listSize = maintainBundle.getInt("stationListSize",0);
        isCenter = maintainBundle.getBoolean("isCenter",false);
        // showLicenseIcon must run after isCenter is read because isOldServerVersion depends on
        // it.
        showLicenseIcon();
        //电站个数为一时，将下拉菜单隐藏，左上角不消失，点击无应答；大于一时，可切换电站。
        if (listSize <= 1) {
            // With at most one station, the fragment registers for push itself, sending the stored
            // language, login user, device UUID and "1". The reply goes to mPushRegisterListener.
            hasSelfPushService = true;
            iv_arrow.setVisibility(View.GONE);
            LocalData.getInstance().setLanguage(Utils.getConfigLanguge(mContext));
            AuthMgr.getInstance().requestPushRegister(
                    mHandler,
                    new PushRegisterReqMsg(com.altania.wapp.ui.common.Utils.parseUrl(LocalData
                            .getInstance().getXmppAppKpiIp(
                                    "xmpp_kpi710_key")), LocalData
                            .getInstance().getLoginUserName(),
                            GetAndroidId.getMyUUID(mContext), "1",
                            LocalData.getInstance().getLanguage()));
        } else {
            // With several stations, the arrow is shown and tapping the title opens the station
            // list through onClick.
            iv_arrow.setVisibility(View.VISIBLE);
            ll_title.setOnClickListener(this);
        }
        ((FrameLayout) parentView.findViewById(R.id.llyt_current_power)).setOnClickListener(this);
        ((FrameLayout) parentView.findViewById(R.id.llyt_today_productpower)).setOnClickListener(this);
        mMaintainTopMenu.setOnClickListener(this);

        mInstance = LocalData.getInstance();
        mMaintainTypeGridView = (GridView) parentView
                .findViewById(R.id.gv_maintenance_item);
        // The adapter starts with an empty mList; sendRequest fills it through initTypeGridData.
        mGridAdapter = new OverviewGridAdapter(mContext, mList);
        mMaintainTypeGridView.setAdapter(mGridAdapter);
        mMaintainTypeGridView.setOnItemClickListener(this);
        mTicketUpdateReceiver = new TicketUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter(
                "ACTION_TICKET_UPDATE");
        intentFilter.addAction("ACTION_ASSETS_UPDATE");
        Log.i(TAG, "register TicketUpdateReceiver");
        // Registered on the host context and unregistered in onDestroy.
        mContext.registerReceiver(mTicketUpdateReceiver, intentFilter);

        mAlarmManager = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);

        mInstance = LocalData.getInstance();
        mSvrVersionHelper = new SvrVersionHelper(mContext, mInstance, mHandler,
                null);
        // With no cached server version, it asks for one. If assets are not ready and the asset
        // right exists, it also sets mUpdatetime to a non-null Long.MIN_VALUE and downloads asset
        // data at once. With a known version, it starts a log upload instead.
        if (mLocalData.getSrvVersion() == null) {
            mSvrVersionHelper.requestServerVersion();
            if (!(isAssetsReady)
                    && !TextUtils.isEmpty(mLocalData
                            .getIP(AuthRightType.APP_FIXED_MAN))) {
                mUpdatetime = Long.MIN_VALUE;
                downLoadDatabase();
            }
        } else {
            // 上传日志
            new LogUploadHelper(mContext, mInstance, mHandler).logUploadExec();
        }
        // Captures the current station id once; later refreshes read it back from this map.
        map.put("stationId", LocalData.getInstance().getStationId());
        leftIndicator = (Indicator) parentView.findViewById(R.id.indicator_left);
        rightIndicator = (Indicator) parentView.findViewById(R.id.indicator_right);
        hideIndicator();
        
        // Sets the first visibility of the alarm area only when not opened from the overview;
        // showLicenseIcon refines it on every refresh.
        if (!isOverViewCome) {
            if (!ownAlarmMan()) {
                hideAlarmMan();
            } else {
                showAlarmMan();
            }
        }

        // The dialog's reset option routes to showIpInput so the user can enter another server
        // address.
        mNoticeDialog = new NoticeDialog(mContext, TAG);
        mNoticeDialog.setOnNoticeOptionListener(new NoticeDialog.OnNoticeOptionListener() {
            @Override
            public void restIp() {
                showIpInput();
            }
        });
    }
    
    /**
     * Registers the notification receiver before any view exists, and restores isAssetsReady from
     * saved state so the asset tiles keep their status across recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerNotifyReceiver();
        
        Log.i(TAG, "onCreate execute!");
        if (savedInstanceState != null) {
            isAssetsReady = savedInstanceState.getBoolean(
                    PowerMaintainOverViewFragment.ASSETS_IS_REDAY,
                    false);
        }
    }

    /**
     * 加载各模块的图标
     */
    private void initTypeGridData() {

        // Rebuilds the tiles in a fixed order: station, patrol (license status 1), ticket, assets
        // (unless getIsImage is "true"), defect, and scan (both server versions at or above the
        // fixed strings). Each tile needs its right's IP to be non-empty. Asset and station tiles
        // get no activity here; updateTypeGridData assigns them.
        mList.clear();
        Resources res = getResources();
        
        if (!TextUtils.isEmpty(mLocalData
                .getIP(AuthRightType.APP_STATION_MAN))) {
            mList.add(new GridContentItem(R.drawable.icon_main_station, res
                    .getString(R.string.station_mgr)));

        }
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_PATROL))) {
            if (LicenseUtil.getLicenseStatus() == 1) {
                mList.add(new GridContentItem(R.drawable.ydxj, res
                        .getString(R.string.patrol_mgr), PatrolObjViewActivity.class));
            }
        }
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_TICKET_MAN))) {
            // Taken before add, so the index is the position the ticket tile is about to occupy.
            mTicketIndex = mList.size();
            
            if (LocalData.getInstance().getTicketIsXiexin()) {//在线工单，泄信模块
                mList.add(new GridContentItem(R.drawable.icon_main_ticket, res
                        .getString(R.string.ticket_mgr), TicketXiexinSelectActivity.class));
            } else {
                mList.add(new GridContentItem(R.drawable.icon_main_ticket, res
                        .getString(R.string.ticket_mgr), Electricity2TypeActivity.class));
            }

        }
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_FIXED_MAN))) {
            if (!"true".equals(SvrVarietyLocalData.getInstance().getIsImage())) {
                mList.add(new GridContentItem(R.drawable.icon_main_assets, res
                        .getString(R.string.assets_mgr)));
            }

        }

        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_DEFECT))) {
            if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
                mList.add(new GridContentItem(R.drawable.ic_defect_enter,
                        getResources().getString(R.string.defect_management),DefectsHomePagerActivityATeSi.class));
            } else {
                mList.add(new GridContentItem(R.drawable.ic_defect_enter,
                        getResources().getString(R.string.defect_management),DefectsHomePagerActivity.class));
            }
        }

        //扫码识别功能
        try {
            // A failed version comparison is caught and logged, and the scan tile is then left
            // out.
            if ((Utils.versionCompare(
                    SvrVersionLocalData.getInstance().getVersion710(), "PVMS710V200R005C00SPC871") >= 0)
                    && (Utils.versionCompare(
                            SvrVarietyLocalData.getInstance().get910Version(), "PVMS910V200R005C00SPC871") >= 0)) {
                mList.add(new GridContentItem(R.drawable.scan_yellow, "扫一扫", ScanKitActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pads to a multiple of GRIDVIEW_NUMCOLUMNS. Example: 7 tiles gives 7 % 3 = 1, so 3 - 1 =
        // 2 blanks are added, for 9. A count that is already a multiple, such as 6, gets none.
        int len = mList.size();
        if (len % GRIDVIEW_NUMCOLUMNS != 0) {
            int num = GRIDVIEW_NUMCOLUMNS - len % GRIDVIEW_NUMCOLUMNS;
            for (int i = 0; i < num; i++) {
                mList.add(new GridContentItem(R.drawable.empty_small, ""));
            }
        }
        updateTypeGridData();
    }
    
    /**
     * 根据资产数据是否就绪，设置资产管理、电站管理的入口
     */
    private void updateTypeGridData(){
        
        // Attaches AssetAreaListActivity and MonitorActivity to the asset and station tiles only
        // while assets are ready; otherwise sets them to null. A null class makes onItemClick
        // start a download and show the not-loaded toast.
        if (isAssetsReady) {

            for (GridContentItem tmp : mList) {
                if (tmp.getItemImgId() == R.drawable.icon_main_assets) {
                    tmp.setActivityClass(AssetAreaListActivity.class);
                }
                if (tmp.getItemImgId() == R.drawable.icon_main_station) {
                    tmp.setActivityClass(MonitorActivity.class);
                }
            }
        } else {

            for (GridContentItem tmp : mList) {
                if (tmp.getItemImgId() == R.drawable.icon_main_assets) {
                    tmp.setActivityClass(null);
                }
                if (tmp.getItemImgId() == R.drawable.icon_main_station) {
                    tmp.setActivityClass(null);
                }
            }
        }
    }
    
    /** 枚举 */
    private enum UpdateState {
        /** 获取更新时间 */
        QUERY,
        /** 更新资产数据 */
        DOWNLOAD,
        /** 空闲状态 */
        DONE
    }

    /**
     * Decides what to do with asset data after the update-time reply. needUpdate is computed only
     * when a server time is known. On first entry to a station, it downloads when an update is
     * needed or no blueprint time exists, and otherwise loads from the local database. Later
     * entries only flag a pending update on the menu.
     */
    private void loadAssetsByUpdateTime() {
        String stationId = LocalData.getInstance().getStationId();
        Long mUpdatetime2 = mUpdatetime;
        boolean needUpdate = false;
        if (mUpdatetime2 != null) {
            needUpdate = AssetDatabase
                    .isNeedUpdate(mUpdatetime2, stationId);
        }

        // sendRequest sets this login state to false when AssetDatabase has no data for the
        // station, so this branch runs once per such station.
        if (!LocalData.getInstance().getFirstLoginState()) {// 首次进入登录该电站
            LocalData.getInstance().setFirstLoginState(true);
            long filetime = AssetDatabase.getLastBlueprintUpdatetime(stationId);
            // A stored blueprint time of Long.MIN_VALUE also forces a download, as if no local
            // data existed.
            if (needUpdate || filetime == Long.MIN_VALUE) {
                downLoadDatabase();
            } else {
                AssetDatabase.getInstance().loadStationfromDB(mContext,
                        mHandler);
            }
        }
        else {
            // A download already running is left alone; its save listener returns the state to
            // DONE.
            if (mUpdateState == UpdateState.DOWNLOAD) {
                // 正在更新不做处理
                return;
            }

            // The update icon is shown only when data is outdated and already usable; it stays
            // plain while assets are not ready.
            if (needUpdate) {
                if (isAssetsReady) {
                    updateOptionIcon(true);
                }
            }
            // Leaves QUERY so the next sendRequest may query the update time again.
            mUpdateState = UpdateState.DONE;
        }
    }
    
    /**
     * 通过标志位判断，切换更新icon
     * @param isNeedUpdate 
     */
    private void updateOptionIcon(boolean isNeedUpdate) {
        // Keeps the menu icon and the popup's update marker in step.
        int iconId = isNeedUpdate ? R.drawable.icon_page_options_update
                : R.drawable.icon_page_options;
        mMaintainTopMenu.setImageResource(iconId);
        mPopupWindow.setUpdateIconState(isNeedUpdate);
    }

    private void initPopupWindw() {
        mPopupWindow = new MainMenuPopupWindow(mContext);
    }
    
    /**
     * Opens the tapped tile's activity. Blank padding tiles have no class and an empty drawable,
     * so tapping them does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        GridContentItem localItem = (GridContentItem) mMaintainTypeGridView
                .getItemAtPosition(position);
        getResources().getString(R.string.tapp_repair);
        String patrolTitle = getResources().getString(R.string.patrol_mgr);
        Class cls = localItem.getActivityClass();
        if(localItem!=null&&patrolTitle.equals(localItem.getItemName())){
            Bundle bundle = new Bundle();
            bundle.putSerializable("stationList",mPlantList);
            intent.putExtras(bundle);
        }
        if (cls != null) {
            // The defect tile does not open directly. It asks for the defect parameter, and
            // mParamsGetInfo picks the activity when the reply arrives.
            if(localItem.getItemImgId()== R.drawable.ic_defect_enter){
                DefectMgrImpl.getInstance().requestParamGetInfo(mHandler,
                        com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance()
                                .getXmppAppKpiIp("xmpp_kpi710_key")));
            }else{
                Log.d(TAG,"启动页面 "+cls.getSimpleName()+"的时间： "+System.currentTimeMillis());
                // The scan tile first asks for the storage and camera permission groups. If
                // granted, it starts the scanner for a result (code 100). If denied, it shows the
                // missing-permission dialog.
                if (cls.getName().equals(ScanKitActivity.class.getName())) {// 权限处理
                    // 需要先进行权限判断，如果没有的话，需要弹出对话框，询问； 同意后再拉起
                    PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.CAMERA")
                            .callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    // 请求成功，拉起扫码界面
                                    startActivityForResult( new Intent(getContext(),ScanKitActivity.class), 100);
                                }

                                @Override
                                public void onDenied() {
                                    // 请求失败
                                    // 弹出提示框，设置权限
                                    com.altania.wapp.platform.util.permissions.PermissionUtils
                                            .showMissingPermissionDialog(getActivity());
                                }
                            })
                            .request();
                    return;
                }
                startActivity(new Intent(mContext, cls));
            }
        } else if (localItem.getItemImgId() == R.drawable.icon_main_assets || localItem.getItemImgId() ==  R.drawable.icon_main_station){
            downLoadDatabase();
            Log.i(TAG, "Data is loading. AssetsMgr is not allowed");
            Toast.makeText(mContext, R.string.data_unLoaded, Toast.LENGTH_SHORT)
                                    .show();
        }
    }
    
    /**
     * Any OK result carrying a non-empty SCAN_RESULT opens ScanInfoActivity with the code, the
     * current station id and isFromHome set to true; requestCode is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(data.getStringExtra("SCAN_RESULT"))) {
                String result = data.getStringExtra("SCAN_RESULT");
                Bundle info = new Bundle();
                info.putString("scanCode", result);
                info.putString("stationId", LocalData.getInstance().getStationId());
                info.putBoolean("isFromHome", true);
                ActivityUtils.startActivity(info, ScanInfoActivity.class);
            }
        }

    }

    /**
     * Starts QueryService with the station list serialized into its extras. sendRequest calls it
     * only when the ticket right exists.
     */
    private void startAlarmService() {
        Log.i(TAG, "start alarmservice");
        Intent stationIntent = new Intent(mContext, QueryService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stationList", mPlantList);
        stationIntent.putExtras(bundle);
        mContext.startService(stationIntent);
    }

    private void preparedRequest() {
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_STATION_MAN))) {
            String requestUrl = mLocalData.getIP(AuthRightType.APP_STATION_MAN);
            boolean ret = mPlantInfoProvider.requestPlantInfo(mHandler, requestUrl, map, null);
            if (!ret) {
                Log.i(TAG, "station info failed");
            }
            // Counts the plant info request on the progress manager; mPlantInfoListener makes the
            // matching decrease.
            mCustomProgressDialogManager.plus();
            
            if (!AuthMgr
                    .getInstance()
                    .getStationTimeZone(
                            mHandler,
                            new TimeZoneReqMsg(mLocalData
                                    .getIP(AuthRightType.APP_STATION_MAN),
                                    LocalData.getInstance().getStationId()))) {
                Log.i(TAG, "getStationTimeZone is failed");
            }
        }
        
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_TICKET_MAN))) {
            String loginUserName = LocalData.getInstance().getLoginUserName();
            String requestUrl = com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
            
            if (isTopActivity) {
                Message uimsg = new Message();
                // Tags the request so mTicketTodoListListener updates the ticket tile badge rather
                // than the defect reminder.
                uimsg.what = ELEC_2_TYPE_REQUEST; 
    
                mElec2TypeTicketMgr.getElec2TypeTicketTodoObjList(mHandler, requestUrl, 
                    new Elec2TypeTicketTodoReq(loginUserName, null, null, 0, 0, 
                            LocalData.getInstance().getStationId(), null, null), uimsg);
            }
            
        }
    }

    /**
     *  数据库更新相关
     */
    private IDownLoadListener mDownLoadProgress = new IDownLoadListener() {

        // Download progress is not shown.
        @Override
        public void onProgressUpdate(int count) {
        }

        @Override
        public void onDownloadFinished(AssetStationInfo info, ServerRet ret) {
            Log.i(TAG, "Asset download finished");
            AssetDatabase.getInstance().addStationInfo(info);
            if (ret == ServerRet.OK && info != null) {
                AssetDatabase.getInstance().saveStationToDB(mContext, info,
                        mHandler);
            } else {
                mUpdateState = UpdateState.DONE;
                Log.i(TAG, "result=" + ret.getMessage());
            }
        }
    };

    private void downLoadDatabase() {
        // Without the asset right, nothing is downloaded. Assets are treated as ready, a pending
        // QUERY is closed, and the user is told they have no right to update.
        if (TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_FIXED_MAN))) {
            if (mUpdateState.equals(UpdateState.QUERY)) {
                mUpdateState = UpdateState.DONE;
            }
            isAssetsReady = true;
            updateTypeGridData();
            Toast.makeText(mContext, R.string.no_right_to_update, Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // Only one download at a time; repeated taps and broadcasts during DOWNLOAD are ignored.
        if (mUpdateState.equals(UpdateState.DOWNLOAD)) {
            // 正在更新不做处理
            return;
        }

        Log.i(TAG, "开始下载本地数据");
        mUpdateState = UpdateState.DOWNLOAD;
        // Disables the asset and station tiles until the save or load listener marks data ready
        // again.
        isAssetsReady = false;
        updateTypeGridData();
        AssetDataDownloader downloader = new AssetDataDownloader();
        downloader.startDownload(mDownLoadProgress);
    }

    /**
     * Returns true if MessageService is among the first 30 running services that ActivityManager
     * reports. mPushRegisterListener uses it to avoid starting the service twice.
     */
    public boolean isXmppServiceWorked() {
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(30);   
       
        for (int i = 0; i < runningService.size(); i++) 
        {   
            if (runningService.get(i).service.getClassName().toString()   
                    .equals("com.altania.wapp.business.xmpp.service.MessageService")) 
            {   
                return true;   
            }   
        }  
        return false; 
       
    }

    /**
     * Same check as isXmppServiceWorked but for PushService, also limited to the first 30 running
     * services.
     */
    public boolean isPushServiceWorked() {
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(30);   
       
        for (int i = 0; i < runningService.size(); i++) 
        {   
            if (runningService.get(i).service.getClassName().toString()   
                    .equals("com.altania.wapp.business.mqtt.PushService")) 
            {   
                return true;   
            }   
        }  
        return false; 
       
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Utils.umengOnResume(mContext);
        int currentPage = ((SwitchOverActivity)mContext).jazzyViewPager.getCurrentItem();
        if (currentPage == 1) {
            msgNum = 0;
            sendRequest();
            LicenseUtil.addLicenseToast(mContext);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        Utils.umengOnPause(mContext);
        isTopActivity = false;
        if (mAlarmMgr != null) {
            mAlarmMgr.cancelAllTask();
        }
    }

    private static final String ASSETS_IS_REDAY = "ASSETS_IS_REDAY";
    private IPlantInfoProvider mPlantInfoProvider;
    private SvrVarietyLocalData mLocalData;
    private Elec2TypeTicketMgrImpl mElec2TypeTicketMgr;
    /**
     * Time of the last refresh that passed the throttle. Starting at 0 lets the first call
     * through.
     */
    private long lastRequestTime = 0;
    /**
     * Minimum gap between refreshes, 60,000 ms.
     */
    private final long TIEM_DUTION = 60 * 1000;
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(ASSETS_IS_REDAY, isAssetsReady);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        if (null != mTicketUpdateReceiver) {
            Log.i(TAG, "unregister GPS receiver");
            getActivity().unregisterReceiver(mTicketUpdateReceiver);
            // Cleared so the receiver is not unregistered twice.
            mTicketUpdateReceiver = null;
        }
        getContext().unregisterReceiver(notificationReceiver);
        mHandler.removeAllListener();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        Intent alarmIntent = new Intent(mContext, AlarmmgrListActivity.class);
        alarmIntent.putExtra("stationId", LocalData.getInstance().getStationId());
        alarmIntent.putExtra("isOldServerVersion",isOldServerVersion());
        switch (view.getId()) {
            // Opens the new or the old station list depending on the improved-maintain flag, then
            // closes this activity, so choosing a station recreates the overview.
            case R.id.llyt_overview_title:
                Intent intent;
                if (LocalData.getInstance().getMaintainImproveIn()) {
                    intent = new Intent(mContext, MiantainStationListNew.class);
                } else {
                    intent = new Intent(mContext, MiantainStationList.class);
                }
                intent.putExtra("isFromChildPage", true); 
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                getActivity().finish();
                break;

            case R.id.llyt_current_power:
            // Both power panels open the same activity; isPower is true only for the current-power
            // panel.
            case R.id.llyt_today_productpower:
                startActivity(new Intent(mContext, RealTimePowerActivity.class).
                        putExtra(
                        "isPower",
                        view.getId() == R.id.llyt_current_power));
                break;

            case R.id.device_alarm_container:
                alarmIntent.putExtra("alarmType", 1);
                startActivity(alarmIntent);
                break;

            case R.id.limit_alarm_container:
                // On an old server, the license alone decides between the limit view (2, level 4)
                // and the plain alarm list (1). On a new server, the alarm right, the license and
                // the overlimit right are all needed. Otherwise this container, which then shows
                // minor counts, opens the plain list.
                if (isOldServerVersion()) {
                    if (!ownLicense()) {
                        alarmIntent.putExtra("alarmType", 1);
                    } else {
                        alarmIntent.putExtra("alarmType", 2);
                        alarmIntent.putExtra("alarmLevel", 4);
                    }
                } else {
                    if (ownAlarmMan() && ownLicense() && ownAlarmOverlimit()) {
                        alarmIntent.putExtra("alarmType", 2);
                        alarmIntent.putExtra("alarmLevel", 4);
                    } else {
                        alarmIntent.putExtra("alarmType", 1);
                    }
                }
                startActivity(alarmIntent);

                break;

            case R.id.inefficient_alarm_container:
                // Uses the same rule as the limit container, with type 3. On a new server the
                // analysis right replaces the overlimit right.
                if (isOldServerVersion()) {
                    if (!ownLicense()) {
                        alarmIntent.putExtra("alarmType", 1);
                    } else {
                        alarmIntent.putExtra("alarmType", 3);
                    }
                } else {
                    if(ownAlarmMan() && ownLicense() && ownAlarmAnalysis()){
                        alarmIntent.putExtra("alarmType", 3);
                    }else{
                        alarmIntent.putExtra("alarmType", 1);
                    }
                }
                startActivity(alarmIntent);
                break;
                
            case R.id.head_menu:
                // From the overview or for maintain-center users, the popup offers only the asset
                // update. Otherwise the full menu opens with sharing hidden.
                if (isOverViewCome || LocalData.getInstance().getJoinMaintainCenter()) {
                    mPopupWindow.onlyShowAssetsUpdate(mMaintainTopMenu);
                } else {
                    mPopupWindow.getmShareTo().setVisibility(View.GONE);
                    mPopupWindow.show(mMaintainTopMenu);
                }

                break;
            case R.id.head_message_box:
                if(LocalData.getInstance().getShowNewMessagaBox()){
                    startActivity(new Intent(mContext, NewMessageBoxActivity.class));
                }else{
                    startActivity(new Intent(mContext, MessageBoxActivity.class));
                }
                break;

            case R.id.risk_alarm_container:
                alarmIntent.putExtra("alarmType", 5);
                startActivity(alarmIntent);
                break;
        }
    }
    
    /**
     * Finds the newest task start time by string comparison. This matches time order only for
     * fixed-width, most-significant-first formats such as yyyy-MM-dd HH:mm:ss. The stored value is
     * replaced only when nothing is stored or the new one compares greater. An empty list leaves
     * it untouched.
     */
    private void parsetodoObjList(List<Elec2TypeTicketTodoObj> todoObjList) {
        String latestTicketTime = null;
        int totolCount = todoObjList.size();
        LocalData localData = LocalData.getInstance();
        if(totolCount != 0) {
            latestTicketTime = todoObjList.get(0).getmTaskStartTime();
            
            for(Elec2TypeTicketTodoObj todoObj : todoObjList) {
                String candidate  = todoObj.getmTaskStartTime(); 
                if(candidate.compareTo(latestTicketTime) > 0) {
                    latestTicketTime = candidate;
                }
            } 
            String oldestTicketTime = LocalData.getInstance().getLatestTicketTime();
            if(oldestTicketTime == null || oldestTicketTime.compareTo(latestTicketTime) < 0) {
                localData.setLatestTicketTime(latestTicketTime);
            }
        }
    }

    
    /**
     * From the isCenter argument, default false. isOldServerVersion uses it to pick which server
     * version to compare.
     */
    private boolean isCenter;
    /**
     * 设置站点信息
     * @param mPlantInfo 站点信息
     */
    private void setPlantInfo(PlantInfo mPlantInfo) {
        // Installed capacity comes from the stationList argument entry whose sId matches the
        // current station, or from PlantInfo when opened from the overview. Without a list
        // argument in the first case, nothing is shown. Capacity 0 or Double.MIN_VALUE turns power
        // and hours into "N/A".
        PlantList plantList;
        double installCapacity = 0;
        if (!isOverViewCome) {
           plantList = (PlantList) getArguments().getSerializable("stationList");
           if (plantList == null) {
               return;
           }
           // 设置安装容量
           for (PlantList.MaintainStationBean station: plantList.getStationList()) {
               if (station.getsId().equals(LocalData.getInstance().getStationId())) {
                   installCapacity = station.getInstallCapacity();
                   break;
               }
           }
        }
        if (ServerRet.OK == mPlantInfo.getRetCode()) {
            try {
                // 设置实时功率
                if (isOverViewCome) {
                    installCapacity = mPlantInfo.getStationCapacity();
                }
                double currP = mPlantInfo.getCurrentPower();
                if (installCapacity == 0 || installCapacity == Double.MIN_VALUE) {
                    
                    mCurrentPower.setText("N/A");
                    
                } else {
                    
                    // Current power is divided by 1000 and labelled MW. Example: 2500 becomes
                    // "2.50" MW.
                    String curPower = NumberFormatPresident.numberFormat(currP / 1000, "###,##0.00");
                    mCurrentPower.setText(curPower);
                    mCurrentPowerUnit.setText("MW");
                }
                if (Utils.isDoubleMinValue(currP)) {
                    mCurrentPowerUnit.setVisibility(View.GONE);
                } else {
                    mCurrentPowerUnit.setVisibility(View.VISIBLE);
                }

                // 设置有效时长
                double totalPower = mPlantInfo.getGridConnectedPower();
                if (installCapacity == 0 || installCapacity == Double.MIN_VALUE) {
                    effectHour.setText("N/A");
                } else {
                    
                    // Effective hours equal energy divided by capacity, then divided by 1000.
                    // Example: energy 12000 and capacity 3 give 12000 / 3 / 1000 = 4, shown as
                    // "4.00".
                    setEffectHour(totalPower / installCapacity / 1000);
                }
                
                // 设置发电量
                String[] str = NumberFormatPresident.numberFormatGtArray(totalPower,
                        "###,##0.00", "###,##0.00");
                mCurrentPowerKw.setText(str[0]);
                mTodayPowerKwUnit.setText(str[1] + "kWh");
                if (Utils.isDoubleMinValue(totalPower)) {
                    mTodayPowerKwUnit.setVisibility(View.GONE);
                } else {
                    mTodayPowerKwUnit.setVisibility(View.VISIBLE);
                }

                // The full station name is saved to the server history with the current time and
                // server address before it is shortened for display.
                String stationName = null;
                stationName = mPlantInfo.getStationName();
                // 记录最后一个登陆站点的信息
                AppDatabaseImpl.getInstance().addServerInfoItem(
                        new ServerInfoItem(System.currentTimeMillis(),
                                LocalData.getInstance().getServerAddress(),
                                stationName));

                // Names longer than 15 characters keep 11 and gain "...". Example: a 20-character
                // name becomes 14 characters.
                int maxlen = 15;
                if (stationName != null && stationName.length() > maxlen) {
                    stationName = stationName.substring(0, maxlen - 4) + "...";
                }
                mStationName.setText(stationName);
                //温度，额定容量，当日辐射量，
                mTemperature.setText(NumberFormatPresident.numberFormat(mPlantInfo.getEnvTemperature(), "###,###")
                        + getResources().getString(R.string.celsius));
                
                // handlePowerUnit3 returns the scaled value and its unit as two strings, joined
                // here.
                String[] capacityCal = Utils.handlePowerUnit3(installCapacity);
                
                capacity.setText(capacityCal[0] + capacityCal[1]);//额定容量
                
                mIrradiation.setText(NumberFormatPresident.numberFormat(mPlantInfo.getRadiantExposure(), "###,##0.00")
                        + getResources().getString(R.string.MJ_m2));

                mRadiation.setText(NumberFormatPresident.numberFormat(mPlantInfo.getDayIrradiationStrength(),
                        "###,##0.00") + getResources().getString(R.string.wm2));
            } catch(NullPointerException e) {
                Log.e(TAG, "error", e);
            }
        } else {
            Log.i(TAG, "PlantInfo data loss!");
        }

    }
    
    /**
     * Scales the hours by language. English switches at 1,000 (dividing by 1,000) and at
     * 100,000,000. Other languages switch at 10,000 (dividing by 10,000) and at 100,000,000.
     * Example: 25000 shows "25.00" in English and "2.50" with the second unit text otherwise.
     */
    private void setEffectHour(double hour) {
        if (Utils.getConfigLanguge(mContext).endsWith("en")) {
            if (hour > 100000 * 1000) {
                effectHour.setText(NumberFormatPresident.numberFormat(hour / (100000 * 1000), "###,##0.00")); //转成亿级单位
                effectHourUnit.setText("2131624104h");
            } else if (hour > 1000) {
                effectHour.setText(NumberFormatPresident.numberFormat(hour / 1000, "###,##0.00"));
                effectHourUnit.setText("2131625194h");
            } else {
                effectHour.setText(NumberFormatPresident.numberFormat(hour, "###,##0.00"));
                effectHourUnit.setText("h");
            }
        } else {
            if (hour > 10000 * 10000) {
                effectHour.setText(NumberFormatPresident.numberFormat(hour / (10000 * 10000), "###,##0.00")); //转成亿级单位
                effectHourUnit.setText("2131624104h");
            } else if (hour > 10000) {
                effectHour.setText(NumberFormatPresident.numberFormat(hour / 10000, "###,##0.00"));
                effectHourUnit.setText("2131625194h");
            } else {
                effectHour.setText(NumberFormatPresident.numberFormat(hour, "###,##0.00"));
                effectHourUnit.setText("h");
            }
        }
    }

    private class TicketUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "TicketUpdateReceiver recerive msg: " + action);
            if ("ACTION_TICKET_UPDATE".equals(action)) {
                if (isTopActivity) {
                    String loginUserName = LocalData.getInstance().getLoginUserName();
                    String requestUrl = com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
                    Message uimsg = new Message();
                    uimsg.what = ELEC_2_TYPE_REQUEST; 
                    boolean ret = mElec2TypeTicketMgr.getElec2TypeTicketTodoObjList(mHandler, requestUrl, 
                        new Elec2TypeTicketTodoReq(loginUserName, null, null, 0, 0, 
                                LocalData.getInstance().getStationId(), null, null), uimsg);
                    if (!ret) {
                        Log.i(TAG, "getElec2TypeTicketTodoObjList request failed!");
                    }
                }
            } else if("ACTION_ASSETS_UPDATE".equals(action)) {
                downLoadDatabase();
                Toast.makeText(mContext, R.string.data_is_updating,
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    private AssetStationInfo stationInfo;


    AssetStationInfo mAssetStationInfo;
    
    /**
     * Stops MessageService and PushService only if this fragment registered for push itself and
     * the given context is SwitchOverActivity.
     */
    private void stopOverView(Context activity) {
        if (!hasSelfPushService) {
            return;
        }
        if (activity instanceof SwitchOverActivity) {
            Intent intent = new Intent(mContext,MessageService.class);
            mContext.stopService(intent);
            Intent pushServiceIntent = new Intent(mContext, PushService.class);
            mContext.stopService(pushServiceIntent);
        }
    }
    
    private String getStationId() {
        // Reads the station id that sendRequest last wrote into LocalData.
        return LocalData.getInstance().getStationId();
    }
    
    /**
     * Requests device alarm counts from the alarm-right address. The reply comes to mDeviceAlarm.
     */
    private void requestDeviceAlarmNum() {
        String requestUrl = SvrVarietyLocalData.getInstance()
        .getIP(AuthRightType.APP_ALARM_MAN);
        Log.d(TAG, "requestAlarmNum: mRequestUrl=" + requestUrl);
        Map<String,String> map = new HashMap<String,String>();
        map.put("stationId",getStationId());
        if (is630Node()) {
            // 仅请求异常告警
            map.put("AlarmType", "2");
        }
        boolean ret = mAlarmMgr.requestAlarmNum(mHandler, requestUrl, map);
        
        if (!ret) {
            Log.i(TAG, "requestAlarmNum request failed!");
        }
    }
    
    /**
     * The 9 passed as the message what and as the last argument matches the code mRiskAlarm is
     * registered with; AlarmType "15" selects the risk counts.
     */
    private void requestRiskAlarmNum() {
        Message uiMsg = new Message();
        uiMsg.what = 9;
        String requestUrl = SvrVarietyLocalData.getInstance()
        .getIP(AuthRightType.APP_ALARM_MAN);
        Log.d(TAG, "requestAlarmNum: mRequestUrl=" + requestUrl);
        Map<String,String> map = new HashMap<String,String>();
        map.put("stationId",getStationId());
        map.put("AlarmType", "15");
        boolean ret = mAlarmMgr.requestAlarmNum(mHandler, requestUrl, map, uiMsg, 9);
        
        if (!ret) {
            Log.i(TAG, "requestAlarmNum request failed!");
        }
    }
    
    /**
     * Requests over-limit counts for the current station from the alarm-right address; mLimitAlarm
     * receives the reply.
     */
    private void requestLimimtAlarmNum() {
        String requestUrl = SvrVarietyLocalData.getInstance()
        .getIP(AuthRightType.APP_ALARM_MAN);
        Log.d(TAG, "requestAlarmNum: mRequestUrl=" + requestUrl);
        Map<String,String> map = new HashMap<String,String>();
        map.put("stationId",getStationId());
        boolean ret = mAlarmMgr.requestLimitAlarmNum(mHandler, requestUrl, map, null);
        if (!ret) {
            Log.i(TAG, "requestLimitAlarmNum request failed!");
        }
    }
    
    /**
     * Uses the default KPI address rather than the alarm right, with sid, state 0 and alarmType
     * behindAlarm as parameters.
     */
    private void requestInefficientAlarmNum() {
        String requestUrl = LocalData.getInstance().getXmppAppKpiIp(null);
        Log.d(TAG, "requestAlarmNum: mRequestUrl=" + requestUrl);
        Map<String,String> map = new HashMap<String,String>();
        map.put("sid",getStationId());
        map.put("state", String.valueOf(0));
        map.put("alarmType","behindAlarm");
        boolean ret = mAlarmMgr.requestInefficientAlarmNum(mHandler, requestUrl, map, null);
        if (!ret) {
            Log.i(TAG, "requestInefficientAlarmNum request failed!");
        }
    }
    
    /**
     * Counts that are negative or the integer minimum become 0 and add nothing. Totals above 999
     * show "999+". Example: counts 2, 3 and 5 give total 10 and slices 0.2, 0.3 and 0.5. The last
     * slice is 1 minus the others, so float rounding never leaves a gap.
     */
    private void parseDeviceAlarmNumInfo(AlarmNumInfo alarmInfo) {
        Log.d(TAG, "parseDeviceAlarmNumInfo: alarmNumInfo=" + alarmInfo);
        int total = 0;
        int max  = 0;
        int major = 0;
        int minor = 0;
        
        max = alarmInfo.getImportantWarningNum();
        major = alarmInfo.getCommonWarningNum();
        minor = alarmInfo.getTipsWarningNum();
        if ( (max >= 0) && !Utils.isIntegerMinValue(max)) {
            total += max;
        } else {
            max = 0;
        }
        
        if ( (major >= 0) && !Utils.isIntegerMinValue(major) ) {
            total += major;
        } else {
            major = 0;
        }
        
        if ( (minor >= 0) && !Utils.isIntegerMinValue(minor) ) {
            total += minor;
        } else {
            minor = 0;
        }
        
        String totalStr = String.valueOf(total);
        totalStr = (total > 999) ? "999+" : totalStr;
        mDeviceAlarmTotalNum.setText(totalStr);
        tvImportNum.setText(String.valueOf(max));
        tvMinorNum.setText(String.valueOf(major));
        tvTipNum.setText(String.valueOf(minor));

        // A zero total resets the ring instead of dividing by zero.
        if (total != 0) {
            // Writes into the same array given to the ring in findView, then hands it over again
            // to redraw.
            double[] data = mDeviceAlarmBarData;
            data[0] = (float) max / total;
            data[1] = (float) major / total;
            data[2] = 1 - data[0] - data[1];
            mDeviceAlarmBar.setArrayData(data);
        } else {
            mDeviceAlarmBar.onReset();
        }
    }
    
    /**
     * Same calculation as the device alarms, but only the total text and the ring are updated; the
     * per-level counts are not shown for risk alarms.
     */
    private void parseRiskAlarmNumInfo(AlarmNumInfo alarmInfo) {
        Log.d(TAG, "parseDeviceAlarmNumInfo: alarmNumInfo=" + alarmInfo);
        int total = 0;
        int max  = 0;
        int major = 0;
        int minor = 0;
        
        max = alarmInfo.getImportantWarningNum();
        major = alarmInfo.getCommonWarningNum();
        minor = alarmInfo.getTipsWarningNum();
        if ( (max >= 0) && !Utils.isIntegerMinValue(max)) {
            total += max;
        } else {
            max = 0;
        }
        
        if ( (major >= 0) && !Utils.isIntegerMinValue(major) ) {
            total += major;
        } else {
            major = 0;
        }
        
        if ( (minor >= 0) && !Utils.isIntegerMinValue(minor) ) {
            total += minor;
        }
        
        String totalStr = String.valueOf(total);
        totalStr = (total > 999) ? "999+" : totalStr;
        mRiskAlarmTotalNum.setText(totalStr);
        if (total != 0) {
            double[] data = mRiskAlarmBarData;
            data[0] = (float) max / total;
            data[1] = (float) major / total;
            data[2] = 1 - data[0] - data[1];
            mRiskAlarmBar.setArrayData(data);
        } else {
            mRiskAlarmBar.onReset();
        }
    }
    
    /**
     * The important count is ignored, so slice 0 is always 0. Example: common 4 and tips 1 give
     * total 5 and slices 0, 0.8 and 0.2.
     */
    private void parseLimitAlarmNumInfo(AlarmNumInfo alarmInfo) {
        Log.d(TAG, "parseLimitAlarmNumInfo: alarmNumInfo=" + alarmInfo);
        int total = 0;
        int major = 0;
        int minor = 0;

        major = alarmInfo.getCommonWarningNum();
        minor = alarmInfo.getTipsWarningNum();
        if ( (major >= 0) && !Utils.isIntegerMinValue(major)) {
            total += major;
        } else {
            major = 0;
        }
        
        if ( (minor >= 0) && !Utils.isIntegerMinValue(minor) ) {
            total += minor;
        } 
        
        String totalStr = String.valueOf(total);
        totalStr = (total > 999) ? "999+" : totalStr;
        mLimitAlarmTotalNum.setText(totalStr);
        
        if (total != 0) {
            double[] data = mLimitAlarmBarData;
            data[0] = 0;
            data[1] = (float) major / total;
            data[2] = 1 - data[0] - data[1];
            mLimitAlarmBar.setArrayData(data);
        } else {
            mLimitAlarmBar.onReset();
        }
    }
    
    /**
     * Builds the total and ring for inefficiency alarms from the three counts, in the same way as
     * the device alarms. Totals above 999 show "999+", and a zero total resets the ring.
     */
    private void parseInefficientAlarmNumInfo(AlarmNumInfo alarmInfo) {
        Log.d(TAG, "parseInefficientAlarmNumInfo: alarmNumInfo=" + alarmInfo);
        int total = 0;
        int max  = 0;
        int major = 0;
        int minor = 0;

        max = alarmInfo.getImportantWarningNum();
        major = alarmInfo.getCommonWarningNum();
        minor = alarmInfo.getTipsWarningNum();
        getResources();
        // A negative or integer-minimum important count is shown as 0 and left out of the total.
        if ( (max >= 0) && !Utils.isIntegerMinValue(max) ) {
            total += max;
        } else {
            max = 0;
        }
        
        if ( (major >= 0) && !Utils.isIntegerMinValue(max) ) {
            total += major;
        } else { 
            major = 0;
        }
        if ( (minor >= 0) && !Utils.isIntegerMinValue(max) ) {
            total += minor;
        }
        
        String totalStr = String.valueOf(total);
        totalStr = (total > 999) ? "999+" : totalStr;
        mInefficientAlarmTotalNum.setText(totalStr);
        
        if (total != 0) {
            double[] data = mInefficientAlarmBarData;
            data[0] = (float) max / total;
            data[1] = (float) major / total;
            data[2] = 1 - data[0] - data[1];
            mInefficientAlarmBar.setArrayData(data);
        } else {
            mInefficientAlarmBar.onReset();
        }
    }

    private void handlePlantList(PlantList plantList) {
        // After a manual login, it checks that the configured station id is in the user's plant
        // list. If so, it marks the host as logged in, records the center IP, station IP and
        // station id together, and refreshes. A null or empty list, or no match, shows the notice
        // dialog.
        boolean contatins = false;
        if (plantList != null && plantList.getStationList() != null
                && plantList.getStationList().length != 0) {
            for (int mm = 0; mm < plantList.getStationList().length; mm++) {
                if (plantList.getStationList()[mm].getsId().equals(mStationId)) {
                    contatins = true;
                    break;
                }
            }
        }
        if (contatins) {
            SwitchOverActivity.isLogined= true;
            String centerServerIP = SvrVarietyLocalData
                    .getInstance()
                    .getCenterIP();
            AssetDatabase.getInstance().recordMainIp(centerServerIP, mStationIp,
                    mStationId);
            sendRequest();
        } else {
            mNoticeDialog.showDialogSingle();
        }
    }
    public void showNoticeDialog() {
        mNoticeDialog.showDialogSingle();
    }

    /**
     * 获取运维总览所需要的告警，tips，消息信息等，并要防止频繁刷新界面
     */
    public void sendRequest() {
        // Runs even when the refresh below is throttled, so indicator visibility follows the
        // switch-over setting on every call.
        hideIndicator();
        //防止频繁刷新
        long currentTime = System.currentTimeMillis();
        // Throttles refreshes. Example: calls at 0 s and 30 s, and the second returns early; a
        // call at 61 s goes through and becomes the new reference time.
        if(currentTime - lastRequestTime < TIEM_DUTION) {
            Log.i(TAG, "防止过快切换，频繁刷新界面导致白屏");
            return;
        }
        lastRequestTime = currentTime;
        LocalData.getInstance().setMessageServerAddress(mStationIp);
        showLicenseIcon();
        // Tiles are rebuilt from the current rights on every refresh, then the grid is told its
        // data changed.
        initTypeGridData();
        mGridAdapter.notifyDataSetChanged();
        // Clears the unread state so the message replies below can set it again.
        hasWaitRead = false;
        messageBox.setImageResource(R.drawable.ic_no_message);

        LocalData.getInstance().setStationId(map.get("stationId"));
        mPlantList = (PlantList) getArguments().getSerializable("stationList");
        // Without stored asset data the station counts as a first login, and
        // loadAssetsByUpdateTime will download. With stored data it loads from the database, and
        // the tiles are enabled at once.
        if (!AssetDatabase.getInstance().hasStation(
                LocalData.getInstance().getStationId())) {
            Log.i(TAG, "first log in");
            LocalData.getInstance().setFirstLoginState(false);
        } else {
            Log.i(TAG, "not first log in");
            LocalData.getInstance().setFirstLoginState(true);
            AssetDatabase.getInstance().loadStationfromDB(mContext, mHandler);
            isAssetsReady = true;
            updateTypeGridData();
        }
        isTopActivity = true;
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_TICKET_MAN))) {
            startAlarmService();
        }
        preparedRequest();
        
        if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.APP_FIXED_MAN))) {
            // The update time is queried only when no download or query is pending. Without a
            // server version, the version is requested instead. A failed send returns the state to
            // DONE so a later refresh can retry.
            if (mUpdateState.equals(UpdateState.DONE)) {
                String svrVersion = mLocalData.getSrvVersion();
                if (svrVersion == null) {
                    mSvrVersionHelper.requestServerVersion();
                } else {
                    // The major number of an "IES" version is compared with 3 as a number.
                    if (!Utils.isBeforeIes3(svrVersion)) {
                        String requestUrl = mLocalData
                                .getIP(AuthRightType.APP_STATION_MAN);
    
                        boolean ret = AssetMgrImpl.getInstance()
                                .requestUpdateTime(mHandler, requestUrl,map);
                        mUpdateState = UpdateState.QUERY;
                        if (!ret) {
                            mUpdateState = UpdateState.DONE;
                        }
                    }
                }
            }
        }
        // Alarm counts and message requests go out on every refresh that passes the throttle,
        // whatever the asset state.
        requestAlarmNum();
        requestMessageBox();
        messageDatabase.loadMessagefromDB(mContext, mHandler, 1000, 1, -10, LocalData.getInstance().getStationId());
    }
    /**
     * 获取运维所需要的告警
     */
    private void requestAlarmNum() {
        // 各版本的告警分别请求
        if (mLocalData.isATeSiVersion()) {
            // ATeSi servers request each category whose right is present, and risk counts always,
            // since ownAlarmRisk returns true. Old servers need the alarm right, and the license
            // adds the limit and inefficient counts. Newer servers check each right separately.
            // This matches which containers showLicenseIcon shows.
            if (ownAlarmMan()) {
                requestDeviceAlarmNum();
            }
            if (ownAlarmOverlimit()) {
                requestLimimtAlarmNum();
            }
            if (ownAlarmAnalysis()) {
                requestInefficientAlarmNum();
            }
            if (ownAlarmRisk()) {
                requestRiskAlarmNum();
            }
        } else if (isOldServerVersion()) {
            if (ownAlarmMan()) {
                if (ownLicense()) {
                    requestDeviceAlarmNum();
                    requestLimimtAlarmNum();
                    requestInefficientAlarmNum();
                } else {
                    requestDeviceAlarmNum();
                }
            }
        } else {
            if (ownAlarmMan()) {
                requestDeviceAlarmNum();
            }
            if (ownAlarmOverlimit()) {
                requestLimimtAlarmNum();
            }
            if (ownAlarmAnalysis()) {
                requestInefficientAlarmNum();
            }
        }
    }

    /**
     * 显示电站和发电量的图标的viewpager的指示
     */
    private void hideIndicator() {
        // Despite its name, it shows and animates the left indicator when switch-over is open, and
        // hides both indicators otherwise.
        boolean isOpenSwitchOver = LocalData.getInstance().getOpenSwitchOver();
        if(!isOpenSwitchOver) {
            leftIndicator.setVisibility(View.GONE);
            rightIndicator.setVisibility(View.GONE);
            return;
        } else {
            leftIndicator.setVisibility(View.VISIBLE);
            rightIndicator.setVisibility(View.GONE);
            leftIndicator.startAnimation();
        }
    }

    private void requestMessageBox() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userName", LocalData.getInstance().getLoginUserName());
        map.put("page", "1");
        map.put("pageSize", "100");
        MessageDatabase messageDatabase = MessageDatabase.getInstance();
        if(LocalData.getInstance().getShowNewMessagaBox()){
            map.put("msgType","");
            map.put("isRead","0");
            map.put("lastDate", getThreeDayAgo());
        }else{
            if ("".equals(messageDatabase.getUpdateTime())) {
                map.put("lastDate", getThreeDayAgo());
            } else {
                map.put("lastDate", messageDatabase.getUpdateTime());
            }
        }
        map.put("sid", LocalData.getInstance().getStationId());
        Elec2TypeTicketMgrImpl mElec2TypeTicketMgr = Elec2TypeTicketMgrImpl
                .getInstance();
        String requestUrl = com.altania.wapp.ui.common.Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
        boolean ret = mElec2TypeTicketMgr.getMessageScanInfo(mHandler, requestUrl, map);
        if (!ret) {
            Log.i(TAG, "getMessageScanInfo request failed!");
        }

        // 设备缺陷的接口请求
        Message msg = new Message();
        // The tag makes mTicketTodoListListener handle this reply as a defect reminder rather than
        // a ticket badge.
        msg.what = DEFECT_REQUEST;
        Elec2TypeTicketMgrImpl
        .getInstance()
        .getElec2TypeTicketTodoObjList(
                mHandler,
                requestUrl,
                new Elec2TypeTicketTodoReq(LocalData
                        .getInstance().getLoginUserName(), null,
                        null, 1, 50, LocalData.getInstance()
                        .getStationId(), "fault", Utils.getConfigLanguge(mContext)), msg);
    }
    
    
    private String getThreeDayAgo() {
        // Returns the moment three days before now as yyyy-MM-dd HH:mm:ss in the device's default
        // time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -3);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String result = dateFormat.format(date);
        return result;
    }

    private String getThreeDayAgoMs() {
        String result = "";
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -3);
        Date date = calendar.getTime();
        Long currTime = date.getTime();
        result = String.valueOf(currTime);
        return result;
        
    }
    
    private void getIntentData() {
        // isOverViewCome defaults to true when the argument is absent; isGroup defaults to false.
        mBundle = getArguments();
        mStationIp = mBundle.getString("OPERATION_IP");
        mStationId = mBundle.getString("OPERATION_ID");
        isOverViewCome = mBundle.getBoolean("isOverViewCome", true);
        isGroup = mBundle.getBoolean("isGroup", false);
        mPlantList = (PlantList) mBundle.getSerializable("stationList");
    }

    /**
     * 管理范围设置
     */
    public void showIpInput() {
        // Closes the notice dialog, then shows the IP input dialog, created once with the group
        // flag, station IP and station id. The login listener is attached again on every show. An
        // entered address becomes mStationIp and starts requestLogin. Any exception is only
        // logged.
        try {
            if (null != mNoticeDialog && mNoticeDialog.isShowing()) {
                mNoticeDialog.dismiss();
            }
            if (ipInputDialog == null) {
                ipInputDialog = new IpInputDialog(mContext, TAG, isGroup,
                        mStationIp, mStationId);
            }
            ipInputDialog.show();
            ipInputDialog.setOnLoginListener(new IpInputDialog.OnLoginListener() {
                /**
                 * 登录事件
                 * 
                 * @param ip
                 *            服务器地址
                 */
                @Override
                public void login(String ip) {
                    mStationIp = ip;
                    requestLogin(ip);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
    
    /**
     * 发请求
     * 
     * @param ip
     */
    public void requestLogin(String ip) {
        // Rebuilds the tiles and shows progress before logging in to the given address. On
        // success, it stores the first login token as the SSO token, marks the user logged in and
        // asks for the plant list, which mMessagePlantList passes to handlePlantList. On failure,
        // it shows the notice dialog.
        initTypeGridData();
        mCustomProgressDialogManager.show();
        mStationIp = ip;
        if (null == loginRightHelper) {
            loginRightHelper = new LoginRightHelper();
            loginRightHelper
            .setLoginListener(new LoginRightHelper.LoginListener() {

                @Override
                public void loginStatus(boolean isLogin, String result) {
                    mCustomProgressDialogManager.dismiss();
                    if (isLogin) {
                        String sessionID = SvrVarietyLocalData.getInstance()
                                .getFirstLoginToken();
                        AuthMgr.getInstance().setSSOToken(sessionID);
                        SvrVarietyLocalData.getInstance().setLoginFlag(SvrVarietyLocalData.LOGINED);

                        requestPlantList();
                    } else {
                        mNoticeDialog.showDialogSingle();
                    }
                }
            });
        }
        loginRightHelper.loginMaintain(mContext, ip);
    }

    /**
     * 发请求获取站点列表
     */
    private void requestPlantList() {
        // Asks for the login user's plant list from the station-right address. If the request
        // cannot be sent, the progress dialog is dismissed, since no reply will come.
        PlantInfoProviderImpl providers = PlantInfoProviderImpl.getInstance();

        String requestUrl = SvrVarietyLocalData.getInstance().getIP(
                AuthRightType.APP_STATION_MAN);
        
        Map<String,String> map  = new HashMap<String,String>();
        map.put("userName", LocalData
                .getInstance().getLoginUserName());
        boolean ret = providers.requestPlantList(mHandler, requestUrl, null, map);
        if (!ret) {
            if (null != mCustomProgressDialogManager
                    && mCustomProgressDialogManager.isShowing()) {
                mCustomProgressDialogManager.dismiss();
            }
            Log.i(TAG, "PLANT_LIST load_data_failed");
        } 
    }

    private boolean isTopActivity = false;

    /**
     * Server asset update time from the last query. null means unknown; findView sets
     * Long.MIN_VALUE before an immediate download, and mDatabaseSaveListener clears it.
     */
    private Long mUpdatetime = null;

    /**
     * Asset data state. sendRequest moves DONE to QUERY, downLoadDatabase moves to DOWNLOAD, and
     * the update-time, load, save and failed-download paths return to DONE. Checks on DOWNLOAD
     * block a second download.
     */
    private UpdateState mUpdateState = UpdateState.DONE;

    /**
     * Chooses the alarm layout on each refresh: hidden without the alarm right, ring mode with one
     * ring per allowed category, or count mode where the three containers show major, minor and
     * suggestion counts. Example: a newer server with the alarm right and a license but neither
     * the overlimit nor the analysis right gets count mode.
     */
    private void showLicenseIcon() {
        
        if (mLocalData.isATeSiVersion()) {

            if (ownAlarmMan()) {
                showAlarmMan();
                llImportWarn.setVisibility(View.GONE);
                llMinorWarn.setVisibility(View.GONE);
                llTipWarn.setVisibility(View.GONE);
                mDeviceAlarmContainer.setVisibility(View.VISIBLE);
                rlCircle1.setVisibility(View.VISIBLE);
                mLimitAlarmContainer.setVisibility(View.GONE);
                mInefficentAlarmContainer.setVisibility(View.GONE);
                
                if (is630Node()) {
                    tvDeviceAlarmName.setText(getResources().getString(R.string.abnormal_alarm));
                } else {
                    tvDeviceAlarmName.setText(R.string.equipment_alarm);
                }
                
                // On ATeSi, the limit and inefficient rings each need their own right plus the
                // license.
                if (ownAlarmOverlimit() && ownLicense()) {
                    mLimitAlarmContainer.setVisibility(View.VISIBLE);
                    rlCircle2.setVisibility(View.VISIBLE);
                    tvLimitAlarmName.setText(R.string.threshold_crossing_alert);
                }
                if (ownAlarmAnalysis() && ownLicense()) {
                    mInefficentAlarmContainer.setVisibility(View.VISIBLE);
                    rlCircle3.setVisibility(View.VISIBLE);
                    inefficientAlarmName.setText(R.string.online_diagnostic);
                }
            } else {

                hideAlarmMan();
            }
        } else {
        
            if (!isOldServerVersion()) {
                if (ownAlarmMan()) {
                    showAlarmMan();
                    // Count mode applies when there is no license, or when there is a license but
                    // neither the overlimit nor the analysis right.
                    if ((ownLicense() && (!ownAlarmOverlimit() && !ownAlarmAnalysis())) || !ownLicense()) {
                        showOnlyEquipmentAlarm();
                    } else {
                        llImportWarn.setVisibility(View.GONE);
                        llMinorWarn.setVisibility(View.GONE);
                        llTipWarn.setVisibility(View.GONE);
                        mDeviceAlarmContainer.setVisibility(View.VISIBLE);
                        rlCircle1.setVisibility(View.VISIBLE);
                        mLimitAlarmContainer.setVisibility(View.GONE);
                        mInefficentAlarmContainer.setVisibility(View.GONE);
                        if (is630Node()) {
                            tvDeviceAlarmName.setText(getResources().getString(R.string.abnormal_alarm));
                        } else {
                            tvDeviceAlarmName.setText(R.string.equipment_alarm);
                        }
                        if (ownAlarmOverlimit()) {
                            mLimitAlarmContainer.setVisibility(View.VISIBLE);
                            rlCircle2.setVisibility(View.VISIBLE);
                            tvLimitAlarmName.setText(R.string.threshold_crossing_alert);
                        }
                        if (ownAlarmAnalysis()) {
                            mInefficentAlarmContainer.setVisibility(View.VISIBLE);
                            rlCircle3.setVisibility(View.VISIBLE);
                            inefficientAlarmName.setText(R.string.online_diagnostic);
                        }
                    }
                } else {
                    hideAlarmMan();
                }
            } else {
                if (ownAlarmMan()) {
                    showAlarmMan();
    
                    // On old servers the license alone decides. With it, all three rings are shown
                    // without checking the separate rights.
                    if (!ownLicense()) {
                        showOnlyEquipmentAlarm();
                    } else {
    
                        rlCircle1.setVisibility(View.VISIBLE);
                        rlCircle2.setVisibility(View.VISIBLE);
                        rlCircle3.setVisibility(View.VISIBLE);
    
                        llImportWarn.setVisibility(View.GONE);
                        llMinorWarn.setVisibility(View.GONE);
                        llTipWarn.setVisibility(View.GONE);

                        if (is630Node()) {
                            tvDeviceAlarmName.setText(getResources().getString(R.string.abnormal_alarm));
                        } else {
                            tvDeviceAlarmName.setText(R.string.equipment_alarm);
                        }
                        tvLimitAlarmName.setText(R.string.threshold_crossing_alert);
                        inefficientAlarmName.setText(R.string.online_diagnostic);
                    }
                } else {
                    hideAlarmMan();
                }
            }
        }
    }
    
    /**
     * Treats the server as old when the version it depends on is below the fixed string.
     * Maintain-center users compare the main version; center users, and stand-alone stations,
     * compare the center version. If a comparison throws, only flags set before it count, and with
     * none set the server is treated as new.
     */
    private boolean isOldServerVersion() {
        boolean isOld = false;
        boolean centIsOld = false;
        boolean joinCentIsOld = false;
        boolean isPlantOld = false;
        try {
            if(LocalData.getInstance().getJoinMaintainCenter() &&  Utils.versionCompareNew(
                    SvrVarietyLocalData.getInstance().getVersion(), 
                      "PV720V200R005C00SPC530") < 0){
                joinCentIsOld = true;
            }
            if(isCenter && Utils.versionCompareNew(
                    SvrVarietyLocalData.getInstance().get910Version(), 
                    "PV910V200R005C00SPC530") < 0){
                centIsOld = true;
            }
            if(!isCenter && !LocalData.getInstance().getJoinMaintainCenter() && Utils.versionCompareNew(
                    SvrVarietyLocalData.getInstance().get910Version(), 
                    "PV910V200R005C00SPC530") < 0){
                isPlantOld = true;
            }
        
        } catch (Exception e) {
            Log.d(TAG,"isOldServerVersion: " + e);
        }
        isOld = centIsOld || joinCentIsOld || isPlantOld;
        return isOld;
    }

    private void hideAlarmMan() {

        mDeviceAlarmContainer.setVisibility(View.GONE);
        mLimitAlarmContainer.setVisibility(View.GONE);
        mInefficentAlarmContainer.setVisibility(View.GONE);
    }

    /**
     * 只显示重要、次要、提示告警数
     */
    private void showOnlyEquipmentAlarm() {
        // Reuses the three containers as count rows by hiding the rings and relabelling them
        // major, minor and suggestion.
        rlCircle1.setVisibility(View.GONE);
        rlCircle2.setVisibility(View.GONE);
        rlCircle3.setVisibility(View.GONE);

        llImportWarn.setVisibility(View.VISIBLE);
        llMinorWarn.setVisibility(View.VISIBLE);
        llTipWarn.setVisibility(View.VISIBLE);

        tvDeviceAlarmName.setText(R.string.major_alarm);
        tvLimitAlarmName.setText(R.string.minor_alarm);
        inefficientAlarmName.setText(R.string.suggestion_alarm);
    }

    /**
     * 显示告警区域
     */
    private void showAlarmMan() {
        // Only makes the containers visible; showLicenseIcon then picks rings or count rows inside
        // them.
        mDeviceAlarmContainer.setVisibility(View.VISIBLE);
        mLimitAlarmContainer.setVisibility(View.VISIBLE);
        mInefficentAlarmContainer.setVisibility(View.VISIBLE);
    }

    /** 接收器 */
    private NotificationReceiver notificationReceiver;

    /** 通知消息接收器 */
    public final class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 处理服务器消息
            Log.i(TAG, "NotificationReceiver.onReceive()...");
            Log.i(TAG, "action=" + intent.getAction());
            int currentPage = ((SwitchOverActivity)mContext).jazzyViewPager.getCurrentItem();
            if (currentPage == 1) {
                msgNum = 0;
                sendRequest();
                LicenseUtil.addLicenseToast(mContext);
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it also receives broadcasts while
     * the fragment is paused.
     */
    private void registerNotifyReceiver() {
        notificationReceiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        // 广播的addAction方法添加的值是要过滤的通知的action
        filter.addAction("org.androidpn.client.SHOW_NOTIFICATION");
        getContext().registerReceiver(notificationReceiver, filter);
    }

    /**
     * 是否具有license权限
     */
    private boolean ownLicense() {
        // License status 1 counts as licensed; any other value does not.
        return LicenseUtil.getLicenseStatus() == 1;
    }

    /**
     * 是否是630节点
     */
    private boolean is630Node() {
        return LocalData.getInstance().getIs630Node();
    }

    /**
     * 设备告警
     */
    private boolean ownAlarmMan() {
        // A right counts as granted when its configured IP is non-empty; the two helpers below use
        // the same rule.
        return !TextUtils.isEmpty(
                SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN));
    }

    /**
     * 越限告警
     */
    private boolean ownAlarmOverlimit() {
        return !TextUtils.isEmpty(
                SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_OVERLIMIT));
    }

    /**
     * 在线告警分析
     */
    private boolean ownAlarmAnalysis() {
        return !TextUtils.isEmpty(
                SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_ONLINE));
    }
    
    
    /**
     * 风险告警
     */
    private boolean ownAlarmRisk() {
        // Always true, so on ATeSi servers risk counts are requested on every refresh.
        return true;
    }
}

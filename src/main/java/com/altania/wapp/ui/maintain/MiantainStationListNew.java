package com.altania.wapp.ui.maintain;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmList;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.AlarmNumInfo;
import com.altania.wapp.business.alarmmgr.InefficientAlarmList;
import com.altania.wapp.business.alarmmgr.LimitAlarmList;
import com.altania.wapp.business.alarmmgr.RiskAlarmLevelBean;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.mqtt.PushService;
import com.altania.wapp.business.plant.PlantInfo;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.business.ticketmgr.bean.MessageBoxBean;
import com.altania.wapp.business.ticketmgr.bean.NewMessageBoxBean;
import com.altania.wapp.business.ticketmgr.database.MessageDatabase;
import com.altania.wapp.business.ticketmgr.database.MessageSQLiteHelper;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoRet;
import com.altania.wapp.business.xmpp.service.MessageService;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.platform.auth.PushRegisterRetMsg;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.StationListPopupWindow;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;
import com.altania.wapp.ui.maintain.alarmmgr.NewAlarmAdapter;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Station list screen with alarm tabs, a message-box icon and pull-to-refresh lists. It also
 * receives the station chosen in StationListPopupWindow through OnSelectFinish.
 */
public class MiantainStationListNew extends CommonBaseActivity
    implements View.OnClickListener, StationListPopupWindow.OnSelectFinish {
    private static final String TAG = "MiantainStationListActivity";

    private static final int ALARM_REQUEST_BACK = 11;

    private static final int ALL_ALARM_NUM_BACK = 1;

    private static final int ONE_ALARM_NUM_BACK = 11;

    private static final int FIRST_BUTTON = 21;
    private static final int SECOND_BUTTON = 31;
    private static final int THIRD_BUTTON = 41;
    private static final int FORTH_BUTTON = 51;

    public static final String KEY_WARNING_FLAG = "warningFlag";
    public static final int KEY_WARNING_VALUE = 200;

    /**
     * Rows asked for per alarm page. The number of pages and the current page are kept in
     * mTotalPageNumber and mCurrentPageNumber.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Differs from requestParam only by devNote. parseAlarmList reads devNote into mRemark, which
     * stays null when the field was not requested.
     */
    private static final String newRequestParam = "happenTime,alarmState,devName,alarmName,"
            + "severityId,causeId,repairSuggestion,alarmCause,stationName,stationId,devNote";

    private static final String requestParam = "happenTime,alarmState,devName,alarmName,"
            + "severityId,causeId,repairSuggestion,alarmCause,stationName,stationId";

    private ImageView mBack;

    private TextView tvStationList;

    private LinearLayout topTab;

    private TextView firstButton;
    private TextView secondButton;
    private TextView thirdButton;
    private TextView forthButton;

    private AlarmMgrImpl alarmMgr;
    private TextView searchButton;
    private TextView cancel;
    private EditText etAlarmSearch;


    private ListView mStatoinList;
    private ImageView messageBox;

    private ObjectAnimator animator;
    private ObjectAnimator animator2;

    private ImageView selectArrow;
    private RelativeLayout rlStationListHead;

    private View coverMan;

    private RelativeLayout emptyContainer;
    private ImageView emptyNoticeImage;
    private TextView emptyNoticeText;

    private LinearLayout llStationList;

    private String LastPosition;

    private int type = 0;
    private int preType = 0;

    private boolean hasWaitRead = false;

    private int alarmLevel = 4;

    private AlarmFilterPopupWindow alarmFilterPopupWindow;

    private boolean isFirstButton = true;

    private int whichButton = FIRST_BUTTON;

    private boolean isButtonClickable = true;

    private List<AlarmFilterPopupWindow.AlarmItem> alarmLevelList = new ArrayList<AlarmFilterPopupWindow.AlarmItem>();
    private List<AlarmFilterPopupWindow.AlarmItem> alarmLimitLevelList = new ArrayList<AlarmFilterPopupWindow.AlarmItem>();
    private List<AlarmFilterPopupWindow.AlarmItem> alarmRiskLevelList = new ArrayList<AlarmFilterPopupWindow.AlarmItem>();

    private List<AlarmFilterPopupWindow.AlarmItem> alarmTypeList = new ArrayList<AlarmFilterPopupWindow.AlarmItem>();

    private FrameLayout container;
    private List<AlarmmgrListActivity.AdapterEntity> deviceDatas;
    private List<AlarmmgrListActivity.AdapterEntity> inefficientDatas;
    private List<AlarmmgrListActivity.AdapterEntity> limitDatas;
    private List<AlarmmgrListActivity.AdapterEntity> riskAlarmDatas;
    private NewAlarmAdapter mAlarmAdapter;
    private ListView mAlarmList;
    private Context mContext;
    private CustomProgressDialogManager mCustomProgressDialogManager;
    private GradientDrawable mDrawable;
    private ImageView mIvStationName;
    private ImageView mIvStationPower;
    private ImageView mIvStationTime;
    private PlantList mPlantList;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    private PtrClassicDefaultFooter mPtrClassicFooterAlarm;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    private PtrClassicDefaultHeader mPtrClassicHeaderAlarm;
    private RelativeLayout mRlytHistoryAlarm;
    private RelativeLayout mRlytStationName;
    private RelativeLayout mRlytStationPower;
    private RelativeLayout mRlytStationTime;
    private int mScrollPosition;
    private SearchView mSearchView;
    private StationCompare mStationCompare;
    private List<MiantainStationList.ItemEntity> mStationInfos;
    private TextView mTvHistoryAlarm;
    private TextView mTvStationName;
    private TextView mTvStationPower;
    private TextView mTvStationTime;
    private String mURL;
    private MessageDatabase messageDatabase;
    private NotificationReceiver notificationReceiver;
    private int powerCount;
    private PlantInfoProviderImpl provider;
    private PtrClassicFrameLayout ptrFrameLayout;
    private PtrClassicFrameLayout ptrFrameLayoutAlarm;
    private View ruleView;
    private String searchCharacter;
    private List<MiantainStationList.ItemEntity> searchList;
    Map<Integer, PlantList.SortType> sortTypeMap;
    private StationAdapter stationListAdapter;
    private StationListPopupWindow stationListPopupWindow;
    private EditText textView;
    private TextView tvAlarmFilter;
    private TextView tvMsgNum;
    private int versioncode;
    private int deviceWarningCount = 0;
    private int riskEarlyWarningCount = 0;
    private int limitWarningCount = 0;
    private int inefficentWarningCount = 0;
    private int allCount = 0;
    private boolean isFromChildPage = false;
    private int alarmType = 1;
    private int mTotalAlarmNum = 0;
    private int mTotalPageNumber = 0;
    private int mCurrentPageNumber = 1;
    private int itemType = 1;
    private boolean expand = true;
    private AlarmNumInfo mAlarmNumInfo = new AlarmNumInfo();
    private long mAlarmStartTime = 0L;
    private String mAlarmSearchName = "";
    private int msgNum = 0;
    private boolean isNewVersion = false;

    public boolean isXmppServiceWorked() {
        // Only the first 30 services returned by getRunningServices are compared against the class
        // name, so a match beyond that count reads as not running.
        ActivityManager myManager = (ActivityManager) MiantainStationListNew.this
                .getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if ("com.altania.wapp.business.xmpp.service.MessageService"
                    .equals(runningService.get(i).service.getClassName().toString())) {
                return true;
            }
        }
        return false;
    }

    public boolean isPushServiceWorked() {
        ActivityManager myManager = (ActivityManager) MiantainStationListNew.this
                .getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if ("com.altania.wapp.business.mqtt.PushService"
                    .equals(runningService.get(i).service.getClassName().toString())) {
                return true;
            }
        }
        return false;
    }

    // Dispatches the results of the asynchronous requests by message code.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case ALL_ALARM_NUM_BACK:
                    if(stationListAdapter != null) {
                        stationListAdapter.setDatas(mStationInfos);
                    }
                    break;
                case 2:
                    HandleDeviceNumReturn(msg.obj);
                    break;
                case 5:
                    HandleLimitNumReturn(msg.obj);
                    break;
                case 7:
                    HandleInefficentNumReturn(msg.obj);
                    break;
                case 9:
                    HandleRiskNumReturn(msg.obj);
                    break;
                case 6:
                    if (null != mCustomProgressDialogManager) {
                        mCustomProgressDialogManager.dismiss();
                    }
                    if (msg.obj instanceof LimitAlarmList) {
                        parseAlarmList((LimitAlarmList) msg.obj);
                    }
                    break;
                case 8:
                    if (null != mCustomProgressDialogManager) {
                        mCustomProgressDialogManager.dismiss();
                    }
                    if (msg.obj instanceof InefficientAlarmList) {
                        parseAlarmList((InefficientAlarmList) msg.obj);
                    }
                    break;
                case 3:
                    if (null != mCustomProgressDialogManager) {
                        mCustomProgressDialogManager.dismiss();
                    }
                    if (msg.obj instanceof AlarmList) {
                        // Code 3 carries an AlarmList for both tab types, and alarmType 5 alone
                        // selects the risk-alarm parser.
                        if (alarmType == 5) {
                            parseRiskAlarmList((AlarmList) msg.obj);
                        } else {
                            parseAlarmList((AlarmList) msg.obj);
                        }
                    }
                    break;
                case 510:
                    // The pull-to-refresh end is posted to the layout's queue instead of being
                    // called inside this dispatch.
                    ptrFrameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            ptrFrameLayout.refreshComplete();
                        }
                    });
                    if (msg.obj instanceof PlantList) {
                        PlantList plantList = (PlantList) msg.obj;
                        handleStationBean(plantList);
                    } else {
                        // Any reply that is not a PlantList, including an error object, empties
                        // the station list shown.
                        mStationInfos.clear();
                        stationListAdapter.setDatas(mStationInfos);
                    }
                    if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
                        // decrease is called only while the dialog is showing.
                        mCustomProgressDialogManager.decrease();
                    }
                    break;
                case 12:
                    if (msg.obj instanceof RiskAlarmLevelBean) {
                        RiskAlarmLevelBean riskAlarmLevelBean = (RiskAlarmLevelBean) msg.obj;
                        if (null == riskAlarmLevelBean) {
                            return;
                        }
                        if (null != riskAlarmLevelBean.getData()) {
                            int len = riskAlarmLevelBean.getData().size();
                            for (int i = 0; i < len; i++) {
                                RiskAlarmLevelBean.LevelBean levelBean = (RiskAlarmLevelBean.LevelBean) riskAlarmLevelBean.getData().get(i);
                                // Levels "1", "2" and "3" overwrite the shared global label
                                // strings, so every screen reading those constants sees the server
                                // text. Any other level is ignored.
                                if ("1".equals(levelBean.getLevel())) {
                                    GlobalConstants.ALARM_RISK_LEVEL_IMPORT = levelBean.getLevelText();
                                }
                                if ("2".equals(levelBean.getLevel())) {
                                    GlobalConstants.ALARM_RISK_LEVEL_COMMON = levelBean.getLevelText();
                                }
                                if ("3".equals(levelBean.getLevel())) {
                                    GlobalConstants.ALARM_RISK_LEVEL_TIPS = levelBean.getLevelText();
                                }
                            }
                        }
                    }
                    break;
                case 501:
                    if (msg.obj instanceof PlantInfo) {
                        PlantInfo info = (PlantInfo) msg.obj;
                        // The index check keeps replies that arrive after the station list has
                        // shrunk from writing into an entry that is no longer there.
                        if (null != info && powerCount < mStationInfos.size()
                                && info.getRetCode() == ServerRet.OK) {
                            MiantainStationList.ItemEntity item = getItemEbtity(info
                                    .getUserDefinedMessage().arg1);
                            double perPower_d = Double.MIN_VALUE;
                            if (item.capacity != 0 && item.capacity != Double.MIN_VALUE) {
                                // Ratio of current power to capacity after dividing power by 1000;
                                // for example, a current power of 2500 and a capacity of 5 give
                                // 2.5 / 5 = 0.5, which the pattern "###,##0.00" shows as 0.50.
                                perPower_d = (info.getCurrentPower() / 1000.0) / item.capacity;
                                item.perPower = NumberFormatPresident.numberFormat(perPower_d,
                                        "###,##0.00", "MW");
                            } else {
                                item.perPower = "N/A";
                            }
                            item.perPower_d = perPower_d;
                        }
                    }
                    // Counted for every 501 reply, including failed ones or ones that are not a
                    // PlantInfo, so the list is still refreshed once as many replies as allCount
                    // have arrived.
                    powerCount++;
                    if (powerCount == allCount) {
                        updateStationInfo(type, true, true);
                    }
                    break;
                case 612:
                    // Once a waiting-to-read message has been found, later 612 and 60 replies are
                    // ignored until hasWaitRead is cleared elsewhere.
                    if (hasWaitRead)
                        break;
                    if (msg.obj instanceof MessageBoxBean) {
                        MessageBoxBean tmp = (MessageBoxBean) msg.obj;
                        if (tmp.getServerRet() != ServerRet.OK)
                            break;
                        if (tmp != null && tmp.getList() != null && tmp.getList().size() > 0) {
                            hasWaitRead = true;
                            messageBox.setImageResource(R.drawable.ic_get_message);
                        }
                    } else if ((msg.obj instanceof NewMessageBoxBean)) {
                        if (hasWaitRead)
                            break;
                        NewMessageBoxBean tmp = (NewMessageBoxBean) msg.obj;

                        if (tmp.getServerRet() != ServerRet.OK)
                            break;
                        if (tmp != null && tmp.getList() != null && tmp.getList().size() > 0) {
                            hasWaitRead = true;
                            // msgNum adds up across replies and is not reset here. Counts above 99
                            // are shown as "99+", and the badge is hidden only when a reply is
                            // empty and nothing has been counted.
                            msgNum = msgNum + tmp.getList().size();
                            tvMsgNum.setVisibility(View.VISIBLE);
                            tvMsgNum.setText(msgNum > 99 ? "99+" : "" + msgNum);
                        } else if (msgNum == 0) {
                            tvMsgNum.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 60:
                    if (hasWaitRead)
                        break;
                    // The payload is taken to be the locally stored message list. One entry
                    // flagged WAIT_READ is enough to switch the icon.
                    List<MessageBoxBean.MessageInfo> infos = (List<MessageBoxBean.MessageInfo>) msg.obj;
                    if (infos == null || infos.size() == 0) {
                        break;
                    } else {
                        Iterator<MessageBoxBean.MessageInfo> it = infos.iterator();
                        while (it.hasNext()) {
                            MessageBoxBean.MessageInfo info2 = it.next();
                            if (info2.getReadflag() == MessageSQLiteHelper.WAIT_READ) {
                                hasWaitRead = true;
                                messageBox.setImageResource(R.drawable.ic_get_message);
                            }
                        }
                    }
                    break;
                case ONE_ALARM_NUM_BACK:
                    // Code 11 only hides the row's progress bar. The ViewHolder passed in must
                    // still belong to the row it was sent for.
                    if (msg.obj instanceof StationAdapter.ViewHolder) {
                        ((StationAdapter.ViewHolder) msg.obj).mProgressBar
                                .setVisibility(View.GONE);
                    }
                    break;
                case 601:
                    if (msg.obj instanceof Elec2TypeTicketTodoRet) {
                        Elec2TypeTicketTodoRet ticketTodoRet = (Elec2TypeTicketTodoRet) msg.obj;
                        // The icon switches when the to-do ticket list is non-empty. This case
                        // never sets hasWaitRead, so it does not stop the message-box checks.
                        if (ticketTodoRet.getmServerRet().equals(ServerRet.OK)
                                && ticketTodoRet.getmListTicketTodoRet() != null
                                && ticketTodoRet.getmListTicketTodoRet().size() > 0) {
                            messageBox.setImageResource(R.drawable.ic_get_message);
                        }
                    }
                    break;
                case 2804:
                    // Starts the push service once registration has returned
                    if (msg.obj instanceof PushRegisterRetMsg) {
                        Log.i(TAG, "PushRegisterRetMsg data come!");
                        PushRegisterRetMsg pushMsg = (PushRegisterRetMsg) msg.obj;
                        if (null == pushMsg.getTopicId()) {
                            // A null topic id selects the XMPP MessageService and a non-null one
                            // selects PushService. Either is started only when it is not already
                            // running and the stored value for "xmpp_kpi710_key" is not "0".
                            if (isXmppServiceWorked() == false && !"0".equals(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"))) {
                                startService(new Intent(MiantainStationListNew.this, MessageService.class));
                            }
                        } else {
                            if (isPushServiceWorked() == false && !"0".equals(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"))) {
                                Intent intent = new Intent(MiantainStationListNew.this, PushService.class);
                                intent.putExtra("topicId", pushMsg.getTopicId());
                                intent.putExtra("address", pushMsg.getAddress());
                                intent.putExtra("userName", pushMsg.getUsername());
                                intent.putExtra("password", pushMsg.getPassword());
                                startService(intent);
                            }
                        }
                    }
                    break;
                default:
            }
        }
    };


    /**
     * inefficentAlarmList
     */
    public void parseAlarmList(InefficientAlarmList alarmList) {
        if (alarmList == null) {
            return;
        }
        switch (alarmList.getRetCode()) {
            case OK:
                try {
                    // Page 1 replaces the inefficient-alarm list, and any later page appends to
                    // it, so mCurrentPageNumber must be set before the request is sent.
                    if (mCurrentPageNumber == 1) {
                        inefficientDatas.clear();
                    }
                    List<Map<String, String>> list = alarmList.getDatas();
                    if (list == null) {
                        // A null data list returns before handlePage, so the paging state is left
                        // unchanged for this reply.
                        return;
                    }
                    int len = list.size();
                    for (int i = 0; i < len; i++) {
                        Map<String, String> map = list.get(i);
                        AlarmmgrListActivity.AdapterEntity item = new AlarmmgrListActivity.AdapterEntity();
                        item.mAlarmName = map.get("alarmName");
                        item.mAlarmDev = map.get("devName");
                        // With no happenTime the item keeps time 0 and is formatted from that.
                        long occurTime = 0;
                        String occurTimeStr = map.get("happenTime");
                        if(!TextUtils.isEmpty(occurTimeStr)) {
                            occurTime = Utils.getMillisFromYYMMDDHHmmss2(Utils.getFormatTimeYYYYMMDDHHmmss3(occurTimeStr));
                        }

                        // An empty or missing severityId falls back to level 1 and an empty
                        // causeId to 0. A non-numeric value throws, ends the loop, and keeps the
                        // items added so far.
                        item.level = Integer.parseInt(TextUtils.isEmpty(map.get("severityId"))?"1":map.get("severityId"));
                        item.timeStr = Utils.getFormatTimeYYMMDDHHmmss2(occurTime);
                        item.status = 3;
                        item.causeId = Long.parseLong(TextUtils.isEmpty(map.get("causeId"))?"0":map.get("causeId"));
                        item.mRepair = map.get("repairSuggestion");
                        item.mCasue = map.get("alarmCause");
                        item.mAlarmType = alarmType;
                        item.mStationName = map.get("stationName");
                        item.mStationId = map.get("stationId");
                        item.mRemark = map.get("devNote");
                        inefficientDatas.add(item);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception", e);
                }
                break;
            default:
                Log.d(TAG, "parseAlarmList. Server return error.");
                // On a server error handleDefault runs first, and then handlePage runs as it does
                // on success.
                handleDefault();
                break;
        }
        handlePage();
    }

    public final class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "NotificationReceiver.onReceive()...");
            Log.i(TAG, "action=" + intent.getAction());

            requestMessageBox();
        }
    }
}

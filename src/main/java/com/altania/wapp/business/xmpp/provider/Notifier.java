/*
 * Shows status-bar notifications for push messages through NotificationUtils, each with a
 * PendingIntent that broadcasts to one of two click receivers. notify(stationId, msgType) stores
 * the station id and type in fields and requests plant info asynchronously. When mainHandler
 * receives a PlantInfo, the private notifyMsg(String) shows the station name plus a fixed tip,
 * reading those stored fields. notify(msg, sid, msgType) shows the message at once and raises the
 * launcher badge count. The alarm variants target NotificationClickReceiver. Every PendingIntent
 * request code comes from getKey, so pushes whose keys collide share one PendingIntent, and
 * FLAG_UPDATE_CURRENT overwrites its extras with the latest ones.
 */
package com.altania.wapp.business.xmpp.provider;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.altania.wapp.R;
import com.altania.wapp.business.plant.IPlantInfoProvider;
import com.altania.wapp.business.plant.PlantInfo;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.NotificationClickReceiver;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm.NotificationMaintainClickReceiver;

import java.util.HashMap;
import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 移动web推送相关,通知栏消息显示
 * 
 * <pre>
 * 移动web推送相关,通知栏消息显示。
 * </pre>
 * 
 */
public class Notifier
{
    public static final String TAG = "Notifier";

    private static final Random random =
        new Random(System.currentTimeMillis());

    private Context context;

    private NotificationManager notificationManager;

    /**
     * 推送标识
     */
    public static final int PUSH_FLAG = 100;

    /**
     * 检查
     */
    public static final String CHECK = "3";

    /**
     * 工单
     */
    public static final String TICKETS = "2";

    /**
     * 告警
     */
    public static final String WRANING = "1";

    /**
     * 电站id
     */
    public static final String KEY_STATION_ID = "stationId";

    /**
     * 表示是告警通知
     */
    public static final String KEY_IS_XIEXIN_NOTYFY = "isXiexinNotify";

    /**
     * 表示是电站推送通知
     */
    public static final String KEY_IS_MAINTAIN_NOTYFY_1 = "isMaintainNotify_1";

    /**
     * 表示是告警推送标识
     */
    public static final String KEY_IS_MAINTAIN_NOTYFY_2 = "isMaintainNotify_2";

    /**
     * 推送标识
     */
    public static final String KEY_PUSH_FLAG = "pushFlag";

    /**
     * 推送标识
     */
    public static final String KEY_NOTYFY = "notify";

    /**
     * mMsgType and mStationID hold the values from the latest call that set them. The plant-info
     * notification reads them when the reply arrives, not as they were when the request was made.
     */
    private int mMsgType = 0;

    private String mStationID;

    public Notifier(Context context)
    {
        this.context = context;
        notificationManager =
            (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notify(String stationId, int msgType)
    {
        Log.i(TAG, "notify()...");
        mStationID = stationId;
        mMsgType = msgType;
        IPlantInfoProvider provider =
            PlantInfoProviderImpl.getInstance();
        String plantInfoIp =
                SvrVarietyLocalData.getInstance()
                    .getIP(AuthRightType.APP_STATION_MAN);
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put(KEY_STATION_ID, mStationID);
        // A false result is only logged, and no notification is shown for that push.
        boolean isReqPlantInfo =
            provider.requestPlantInfo(mainHandler, plantInfoIp, reqParams, null);
        if (!isReqPlantInfo)
            Log.i(TAG, "推送请求电站名称失败");
    }

    public void notify(String msg, String sid, int msgType)
    {
        notifyMsg(msg, sid, msgType);
    }

    /**
     * new Handler() binds to the constructing thread's Looper, so Notifier must be created on a
     * thread that has one. Only what 501 carrying a PlantInfo produces a notification.
     */
    private Handler mainHandler = new Handler(){
        public void handleMessage(android.os.Message msg)
        {
            if (501 == msg.what)
            {
                if (msg.obj instanceof PlantInfo)
                {
                    Log.i(TAG, "PlantInfo data come!");
                    PlantInfo pInfo = (PlantInfo)msg.obj;
                    String msgTip =
                        context.getResources()
                            .getString(R.string.push_msg);
                    String stationName = pInfo.getStationName();
                    if (TextUtils.isEmpty(stationName))
                    {
                        // A missing name still produces a notification, with a leading space
                        // before the tip.
                        stationName = "";
                    }
                    notifyMsg(stationName + " " + msgTip);
                }
            }
        };
    };

    private void notifyMsg(String msg, String sid, int msgType)
    {
        mMsgType = msgType;
        // The request code here comes from sid, not from the stored station id.
        int notificationId = getKey(sid);
        Intent intent = new Intent(context, NotificationMaintainClickReceiver.class);
        // This path marks its intent with warningFlag 200 (PUSH_FLAG * 2), while the plant-info
        // path sends PUSH_FLAG, 100, under KEY_PUSH_FLAG.
        intent.putExtra("warningFlag", PUSH_FLAG * 2);
        intent.putExtra("msgType", msgType);
        intent.putExtra(KEY_NOTYFY, KEY_IS_MAINTAIN_NOTYFY_2);
        intent.putExtra(KEY_STATION_ID, sid);
        intent.setAction("notification_maintain_clicked");
        PendingIntent contentIntent =
            PendingIntent.getBroadcast(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtils notify = new NotificationUtils(context);
        // 新增角标
        int badgerCount =
            ((WApplication) WApplication.getContext()).getBadgerCount();
        badgerCount++;
        ((WApplication) WApplication.getContext()).setBadgerCount(badgerCount);
        ShortcutBadger.applyCount(context, badgerCount);
        notify.sendNotification(msg, "", contentIntent);
    }

    /**
     * 显示告警通知，点击后交给告警通知接收器处理
     */
    public void notifyMsgAlarm(String msg)
    {
        // The key uses the stored station id from an earlier notify call, or 0 when none was set,
        // so alarm notifications often share one request code.
        int notificationId = getKey();
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtra(KEY_NOTYFY, KEY_IS_XIEXIN_NOTYFY);
        intent.setAction("notification_alarm_clicked");
        PendingIntent contentIntent =
            PendingIntent.getBroadcast(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtils notify = new NotificationUtils(context);
        notify.sendNotification(msg, "", contentIntent);
    }

    /**
     * 显示带消息类型的告警通知
     */
    public void notifyMsgAlarm(String msg, int msgType)
    {
        // Storing msgType in the field also changes what a pending plant-info notification will
        // report as its type.
        mMsgType = msgType;
        int notificationId = getKey();
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtra("msgType", msgType);
        intent.putExtra(KEY_NOTYFY, KEY_IS_XIEXIN_NOTYFY);
        intent.setAction("notification_alarm_clicked");
        PendingIntent contentIntent =
            PendingIntent.getBroadcast(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtils notify = new NotificationUtils(context);
        notify.sendNotification(msg, "", contentIntent);
    }

    /**
     * 显示电站推送通知，点击后交给运维通知接收器处理
     */
    private void notifyMsg(String msg)
    {
        // Request code and extras both come from the fields set by notify(stationId, msgType), so
        // this must run only after that call.
        int notificationId = getKey();
        Intent intent = new Intent(context, NotificationMaintainClickReceiver.class);
        intent.putExtra("msgType", mMsgType);
        intent.putExtra(KEY_PUSH_FLAG, PUSH_FLAG);
        intent.putExtra(KEY_NOTYFY, KEY_IS_MAINTAIN_NOTYFY_1);
        intent.putExtra(KEY_STATION_ID, mStationID);
        intent.setAction("notification_maintain_clicked");
        PendingIntent contentIntent =
            PendingIntent.getBroadcast(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtils notify = new NotificationUtils(context);
        notify.sendNotification(msg, "", contentIntent);
    }

    /**
     * 电站数值求key
     * 
     * <pre>
     * 取电站id最后三个字符的平方和。
     * </pre>
     */
    private int getKey()
    {
        return getKey(mStationID);
    }

    /**
     * Sums the squares of the char codes of up to the last three characters; an empty or null id
     * gives 0. For example, "A12" gives 50² + 49² + 65² = 2500 + 2401 + 4225 = 9126, and "7" gives
     * 55² = 3025. Order does not matter, so "12A" gives the same key.
     */
    private int getKey(String stationId)
    {
        int key = 0;
        if (!TextUtils.isEmpty(stationId))
        {
            int end = stationId.length() - 1;
            // The loop stops at index 0, so ids shorter than three characters use all their
            // characters.
            for (int index = end; index > end - 3 && index >= 0; index--)
            {
                int temp = stationId.charAt(index);
                key = key + temp * temp;
            }
        }
        return key;
    }
}

/*
 * Turns push broadcasts into user notifications: onReceive reads the msg, msg_sid and msgType
 * extras and passes them to a new Notifier, choosing the call by the intent's action.
 */
package com.altania.wapp.business.xmpp.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.altania.wapp.business.xmpp.provider.Notifier;
import com.altania.wapp.platform.logmgr.Log;

/**
 * 移动web推送相关,接收推送服务转发的消息广播并显示通知
 * 
 * <pre>
 * SHOW_NOTIFICATION: XMPP推送(MessageService), extras msg, msg_sid[, msgType];
 * SHOW_NOTIFICATION_XIEXIN: 协鑫MQTT推送(XiexinPushService), extras msg, msgType, msg_sid。
 * </pre>
 * 
 */
public class NotificationReceiver extends BroadcastReceiver
{
    public static final String TAG = "NotificationReceiver";

    public static final String ACTION_SHOW_NOTIFICATION = "org.androidpn.client.SHOW_NOTIFICATION";

    public static final String ACTION_SHOW_NOTIFICATION_XIEXIN = "org.androidpn.client.SHOW_NOTIFICATION_XIEXIN";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        Log.i(TAG, "NotificationReceiver.onReceive() action=" + action);
        String msg = intent.getStringExtra("msg");
        String sid = intent.getStringExtra("msg_sid");
        // msgType falls back to 0 when the sender leaves the extra out, which XMPP broadcasts may
        // do.
        int msgType = intent.getIntExtra("msgType", 0);
        Notifier notifier = new Notifier(context);
        // The Xiexin action ignores msg_sid and always goes to notifyMsgAlarm; any action other
        // than these two constants shows nothing.
        if (ACTION_SHOW_NOTIFICATION_XIEXIN.equals(action))
        {
            notifier.notifyMsgAlarm(msg, msgType);
        }
        else if (ACTION_SHOW_NOTIFICATION.equals(action))
        {
            if (TextUtils.isEmpty(msg) && !TextUtils.isEmpty(sid))
            {
                // No text: the notification names the station, fetched by its id.
                notifier.notify(sid, msgType);
            }
            else
            {
                // Reached when msg has text, and also when msg and sid are both empty, so an
                // intent with neither extra still ends up here.
                notifier.notify(msg, sid, msgType);
            }
        }
    }
}

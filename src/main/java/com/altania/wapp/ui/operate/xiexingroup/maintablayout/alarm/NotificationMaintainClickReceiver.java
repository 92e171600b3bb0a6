/*
 * Routes a tapped maintenance notification. The notify key in the intent chooses between the
 * message box and alarm management. All extras of the incoming intent are copied onto the intent
 * that starts the chosen activity.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altania.wapp.business.xmpp.provider.Notifier;
import com.altania.wapp.ui.maintain.NewMessageBoxActivity;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmMgrMainActivity;

/**
 * 运维推送通知的点击：电站推送（isMaintainNotify_1）打开该电站的告警管理，消息推送
 * （isMaintainNotify_2）打开该电站的消息中心；the extras the notification carries are passed on.
 */
public class NotificationMaintainClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent target = new Intent();
        // Only the exact message-push key leads to the message box; any other value, or no value,
        // leads to alarm management. The constant is on the left, so a missing extra gives false
        // instead of throwing.
        if (Notifier.KEY_IS_MAINTAIN_NOTYFY_2.equals(intent.getStringExtra(Notifier.KEY_NOTYFY))) {
            target.setClass(context, NewMessageBoxActivity.class);
        } else {
            target.setClass(context, AlarmMgrMainActivity.class);
        }
        // getExtras returns null when the intent carries no extras, and the copy is then skipped.
        if (intent.getExtras() != null) {
            target.putExtras(intent.getExtras());
        }
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(target);
    }
}

/*
 * When a notification is tapped, starts the group home activity with the alarm flag set.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

/**
 * 协鑫告警通知的点击：打开（或带回前台）集团首页并切到告警页（MainTabLayoutActivity.KEY_ALARM_FLAG）。
 */
public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent mainIntent = new Intent(context, MainTabLayoutActivity.class);
        mainIntent.putExtra(MainTabLayoutActivity.KEY_ALARM_FLAG, true);
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP clears any
        // activities above an existing instance.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mainIntent);
    }
}

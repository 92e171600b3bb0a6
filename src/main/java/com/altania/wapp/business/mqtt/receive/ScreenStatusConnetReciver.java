/*
 * Reconnects the push service when a broadcast with action "ACTION_UNLOCKED" arrives: if the
 * receiver was built with a PushService it calls reConnected on it, otherwise it starts
 * PushService through the receiving Context.
 */
package com.altania.wapp.business.mqtt.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altania.wapp.business.mqtt.PushService;
import com.altania.wapp.platform.logmgr.Log;

/**
 * 屏幕解锁时重连推送服务
 */
public class ScreenStatusConnetReciver extends BroadcastReceiver {
    private static final String TAG = "ScreenStatusConnetReciver";
    private PushService mPushService;

    /**
     * 构造函数
     */
    public ScreenStatusConnetReciver(PushService pPushService) {
        if(pPushService != null) {
            mPushService = pPushService;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("ACTION_UNLOCKED")) {
            Log.i(TAG, "屏幕解锁，服务自动重连！");
            // The field stays null only when the constructor was given null, so a receiver built
            // that way always falls back to starting the service.
            if(mPushService == null) {
                Intent serviceIntent = new Intent();
                serviceIntent.setClass(context, PushService.class);
                context.startService(serviceIntent);
            }
            else {
                mPushService.reConnected();
            }
        }
    }

}

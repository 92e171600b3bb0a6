/*
 * Same unlock handling for XiexinPushService: an "ACTION_UNLOCKED" broadcast makes the receiver
 * call reConnected on the instance it was built with, or start XiexinPushService through the
 * Context when it holds none.
 */
package com.altania.wapp.business.mqtt.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altania.wapp.business.mqtt.XiexinPushService;
import com.altania.wapp.platform.logmgr.Log;

public class XiexinScreenStatusConnetReciver extends BroadcastReceiver {
    private static final String TAG = "XiexinScreenStatusConnetReciver";
    private XiexinPushService mPushService;

    public XiexinScreenStatusConnetReciver(XiexinPushService pPushService) {
        if(pPushService != null) {
            mPushService = pPushService;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("ACTION_UNLOCKED")) {
            Log.i(TAG, "屏幕解锁，服务自动重连！");
            // A null field means the constructor got null; any other action string is ignored
            // entirely, with nothing logged.
            if(mPushService == null) {
                Intent serviceIntent = new Intent();
                serviceIntent.setClass(context, XiexinPushService.class);
                context.startService(serviceIntent);
            }
            else {
                mPushService.reConnected();
            }
        }
    }

}

/*
 * Listens for changes in the mobile data connection and drives the message service. DATA_CONNECTED
 * calls connect, and every other state, including connecting and suspended, calls disconnect.
 */
package com.altania.wapp.business.xmpp.listener;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.altania.wapp.business.xmpp.service.MessageService;
import com.altania.wapp.platform.logmgr.Log;

/**
 * 移动web推送相关,手机状态变化监听
 * 
 * <pre>
 * 移动web推送相关,手机状态变化监听。
 * </pre>
 * 
 */
public class PhoneStateChangeListener extends PhoneStateListener
{
    public static final String TAG = "PhoneStateChangeListener";

    private final MessageService messageService;

    public PhoneStateChangeListener(MessageService messageService)
    {
        this.messageService = messageService;
    }

    @Override
    public void onDataConnectionStateChanged(int state)
    {
        super.onDataConnectionStateChanged(state);
        Log.i(TAG, "onDataConnectionStateChanged()...");
        Log.i(TAG, "Data Connection State = " + getState(state));

        // A transient DATA_CONNECTING or DATA_SUSPENDED also disconnects, so connect runs again
        // only on the next DATA_CONNECTED.
        if (state == TelephonyManager.DATA_CONNECTED)
        {
            messageService.connect();
        }
        else
        {
            messageService.disconnect();
        }
    }

    /**
     * Maps a state code to a label used only in the log line; unrecognized codes fall through to
     * "DATA_<UNKNOWN>".
     */
    private String getState(int state)
    {
        switch (state)
        {
            case TelephonyManager.DATA_CONNECTED:
                return "DATA_CONNECTED";
            case TelephonyManager.DATA_CONNECTING:
                return "DATA_CONNECTING";
            case TelephonyManager.DATA_DISCONNECTED:
                return "DATA_DISCONNECTED";
            case TelephonyManager.DATA_SUSPENDED:
                return "DATA_SUSPENDED";
            default:
                // do nothing...
        }
        return "DATA_<UNKNOWN>";
    }
}

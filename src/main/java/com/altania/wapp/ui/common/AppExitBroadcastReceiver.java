package com.altania.wapp.ui.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by each open screen for "ACTION_APP_EXIT" (sent on log out and exit): finishes the
 * activity it was registered with.
 */
public class AppExitBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if ("ACTION_APP_EXIT".equals(intent.getAction()) && context instanceof Activity)
        {
            ((Activity) context).finish();
        }
    }
}

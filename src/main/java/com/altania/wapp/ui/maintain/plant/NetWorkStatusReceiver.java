package com.altania.wapp.ui.maintain.plant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;

/**
 * Registered by the monitor screens (MonitorActivity, AreaViewActivity) for
 * CONNECTIVITY_ACTION while they are alive: when the phone loses its connection the user is told
 * that the live values shown stop updating.
 */
public class NetWorkStatusReceiver extends BroadcastReceiver {
    private static final String TAG = "NetWorkStatusReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        Log.i(TAG, "network connected: " + connected);
        if (!connected) {
            Toast.makeText(context, R.string.plant_network_lost, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Reads the active network from ConnectivityManager; no manager or no active network counts as not
 * connected.
 */
package com.altania.wapp.ui.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the phone.
 */
public class NetWorkUtils
{
    /**
     * Whether a network is connected.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
        {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is only connecting counts as unavailable.
        return info != null && info.isConnected();
    }
}

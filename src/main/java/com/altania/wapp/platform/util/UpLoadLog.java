package com.altania.wapp.platform.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.altania.wapp.common.WApplication;

/**
 * Device facts sent with an uploaded log archive.
 */
public class UpLoadLog
{
    private static final String LOG_NAME = "Android";

    /** The device's Android id, or "" when there is no context yet. */
    public static String getDeviceId()
    {
        Context context = WApplication.getContext();
        if (context == null)
        {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Device model, usable in a file name. */
    public static String getDeviceName()
    {
        String model = Build.MODEL == null ? "unknown" : Build.MODEL;
        return model.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** The kind of client the logs come from. */
    public static String getLogName()
    {
        return LOG_NAME;
    }
}

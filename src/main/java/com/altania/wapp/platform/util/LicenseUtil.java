package com.altania.wapp.platform.util;

import android.content.Context;
import android.widget.Toast;

import com.altania.wapp.R;

/**
 * Licence state of the tenant, as stored in LocalData from the app/getLicenseRight answer. Only
 * status 1 is licensed; -1 means no answer has been stored.
 */
public class LicenseUtil
{
    /** The status the licence answer gives a licensed tenant. */
    public static final int LICENSED = 1;

    /** How often per login the "no licence" reminder is shown. */
    private static final int MAX_TOAST_COUNT = 1;

    public static int getLicenseStatus()
    {
        return LocalData.getInstance().getLicenseStatus();
    }

    /** Called at login: the reminder may be shown again. */
    public static void initLicenseToast()
    {
        LocalData.getInstance().setLicenseToastCount(0);
    }

    /**
     * Shows the "no valid licence" reminder when the tenant isn't licensed, once per login.
     */
    public static void addLicenseToast(Context context)
    {
        if (context == null || getLicenseStatus() == LICENSED)
        {
            return;
        }
        int count = LocalData.getInstance().getLicenseToastCount();
        if (count >= MAX_TOAST_COUNT)
        {
            return;
        }
        LocalData.getInstance().setLicenseToastCount(count + 1);
        Toast.makeText(context, R.string.license_invalid_tip, Toast.LENGTH_LONG).show();
    }
}

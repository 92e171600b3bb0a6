/*
 * Keeps one lazily created instance tied to the application context, so any Context passed on
 * later calls is ignored. Each width call reads the metrics afresh, so a rotation shows up.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size of the device, read from the display metrics.
 */
public class ScreenUtil {

    private static ScreenUtil instance;
    private final Context context;

    private ScreenUtil(Context context) {
        // Using the application context keeps the static instance from holding on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static ScreenUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenUtil(context);
        }
        return instance;
    }

    public int getScreenWidth() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}

/*
 * Static helpers: one splits a formatted timestamp onto two lines, the other throttles clicks with
 * a one-second window shared by all callers.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.utils;

import com.altania.wapp.platform.util.Utils;

/**
 * 时间格式处理工具类
 */
public class TimeFormatUtils {
    private static long lastClickTime = 0;
    private static int spaceTime = 1000;

    public static String creatTimeFormat(long time) {
         return Utils.getFormatTimeYYMMDDHHmmss2(time).replace(" ", "\n");
    }

    //判断是否允许点击-防止在某一段时间内连续点击的bug
    public static boolean isAllowClick(){
        long currentTime = System.currentTimeMillis();
        // Example: clicks at t and t+400 ms give true, then false; a click at t+1000 gives true
        // and restarts the window.
        if ((currentTime - lastClickTime) >= spaceTime){
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

}

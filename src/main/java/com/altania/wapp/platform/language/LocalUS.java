/*
 * Formats epoch-millisecond times as text in fixed US-locale patterns, with abbreviated English
 * month names. Each method builds its own SimpleDateFormat per call, so no formatter is shared
 * between threads, and formats in the device's default time zone. Any exception is logged and
 * yields an empty string.
 */
package com.altania.wapp.platform.language;

import com.altania.wapp.platform.logmgr.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocalUS
{
    private static final String TAG = "LocalUS";
    
    /**
     * 将时间转换成格式时间（MMM,yyyy）
     */
    public static String getFormatTimeYYMM(long time) {
        String result = "";
        try {
            // "MMM" prints the three-letter month abbreviation, and the comma sits right before
            // the four-digit year with no space.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM,yyyy", Locale.US);
            result = sdf.format(new Date(time));
        } catch (Exception e) {
            Log.e(TAG, "[getFormatTimeYYMM]", e);
        }
        return result;
    }
    
    /**
     * 将时间转换成格式时间（MMM dd,yyyy HH:mm:ss）
     */
    public static String getFormatTimeMMMddyyyyHHmmss(long time)
    {
        String formatTime = "";
        try
        {
            // This is the same pattern as the minutes variant below plus seconds, with hours on
            // the 0–23 clock because the pattern uses "HH".
            SimpleDateFormat sfd = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss", Locale.US);
            formatTime = sfd.format(new Date(time));
        }
        catch (Exception e)
        {
            Log.e(TAG, "[getFormatTimeMMMddyyyy]", e);
        }
        return formatTime;
        
    }
    
    /**
     * 获取格式化时间（MMM dd,yyyy HH:mm）
     */
    public static String getFormatTimeMMMddyyyyHHmm(long time){
        String formatTime = "";
        try
        {
            SimpleDateFormat sfd = new SimpleDateFormat("MMM dd,yyyy HH:mm",Locale.US);
            formatTime = sfd.format(new Date(time));
        }
        catch (Exception e)
        {
            Log.e(TAG, "[getFormatTimeMMMddyyyy]", e);
        }
        return formatTime;
    }
    
    /**
     * 获取时间格式（MMM dd,yyyy）
     */
    public static String getFormatTimeMMMddyyyy(long time)
    {
        String formatTime = "";
        try
        {
            SimpleDateFormat sfd = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
            formatTime = sfd.format(new Date(time));
        }
        catch (Exception e)
        {
            Log.e(TAG, "[getFormatTimeMMMddyyyy]", e);
        }
        return formatTime;
    }
    
}

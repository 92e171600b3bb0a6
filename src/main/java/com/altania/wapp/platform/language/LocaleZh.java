/*
 * Chinese-style display helpers. They scale numbers by powers of ten thousand and pair each with a
 * unit string from app resources, format times in numeric year-first patterns under the China
 * locale, and pick a group's default name. Every method is a static function with no shared state,
 * and each date formatter is created per call in the default time zone.
 */
package com.altania.wapp.platform.language;

import android.content.Context;
import android.util.Log;

import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupInfoKpi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocaleZh
{
    public static final String TAG = "LocaleZh";
    
    /**
     * 返回根据语言文化显示的值及单位
     * 
     * @param context
     *            Context
     * @param value
     *            数字
     * @return 根据语言文化显示的值及单位
     */
    public static String numberFormat(Context context, double value)
    {
        Log.i(TAG, "locale zh numberFormat");
        // The bands are below 10^4, 10^4 to under 10^8, and from 10^8 up. For example, 25000 gives
        // "2.5" plus the R.string.thousand text, and 300000000 gives "3.0" plus the
        // R.string.billion text.
        if (value < 10000)
        {
            return value + " ";
        }
        else if (value < 100000000 && value >= 10000)
        {
            return value / 10000 + context.getString(R.string.thousand);
            
        }
        else if (value >= 100000000)
        {
            return value / 100000000 + context.getString(R.string.billion);
        }
        
        // This is reached only for NaN, which fails every comparison above.
        return "";
    }
    
    /**
     * 根据语言文化拆分为数值和单位（区分万，亿）
     */
    public static String[] numberFormatToUnit2(Context context,double value)
    {
        // Index 0 holds the scaled number as text and index 1 holds the unit, which is empty below
        // 10000. For NaN, both stay null.
        String[] result = new String[2];
        if (value < 10000)
        {
            result[0] = String.valueOf(value);
            result[1] = "";
            return result;
        }
        else if (value < 100000000 && value >= 10000)
        {
            result[0] = String.valueOf(value /10000);
            result[1] = context.getString(R.string.thousand);
            return result;
            
        }
        else if (value >= 100000000)
        {
            result[0] = String.valueOf(value /100000000);
            result[1] = context.getString(R.string.billion);
            return result;
        }
        
        return result;
        
    }
    
    /**
     * 将时间转换成yyyy-MM格式的时间
     */
    public static String getFormatTimeYYMM(long time) {
        String result = "";
        try {
            // The year and month are numeric, separated by a hyphen, so the China locale affects
            // no month name in these patterns.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM",Locale.CHINA);
            result = sdf.format(new Date(time));
        } catch (Exception e) {
            Log.e(TAG, "[getFormatTimeYYMM]", e);
        }
        return result;
    }
    
    /**
     * 将时间转换成格式时间（yyyy-MM-dd HH:mm:ss）
     */
    public static String getFormatTimeMMMddyyyyHHmmss(long time)
    {
        String formatTime = "";
        try
        {
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
            formatTime = sfd.format(new Date(time));
        }
        catch (Exception e)
        {
            Log.e(TAG, "[getFormatTimeMMMddyyyyHHmmss]", e);
        }
        return formatTime;
        
    }
    
    /**
     * 将时间转换成格式时间（yyyy-MM-dd HH:mm）
     */
    public static String getFormatTimeMMMddyyyyHHmm(long time)
    {
        String formatTime = "";
        try
        {
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
            formatTime = sfd.format(new Date(time));
        }
        catch (Exception e)
        {
            Log.e(TAG, "[getFormatTimeMMMddyyyyHHmmss]", e);
        }
        return formatTime;
        
    }
    
    /**
     * 获取时间格式（yyyy-MM-dd）
     */
    public static String getFormatTimeMMMddyyyy(long time)
    {
        String formatTime = "";
        try
        {
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
            formatTime = sfd.format(new Date(time));
        }
        catch (Exception e)
        {
            Log.e(TAG, "[getFormatTimeMMMddyyyy]", e);
        }
        return formatTime;
        
    }
    
    /**
     * 获取组别name
     */
    public static String getGroupName(GroupInfoKpi groupInfo)
    {
        // A null group yields "" rather than a null name.
        if (null == groupInfo)
        {
            return "";
        }
        else
        {
            return groupInfo.getGroupName();
        }
    }
    
    /**
     * 比较参数d的位表示是否小于常量10000的位表示
     */
    public static boolean isLtTenHundred(double d)
    {
        // For non-negative doubles, bit-pattern order matches numeric order, and negative values
        // have the sign bit set, so they compare as smaller. For example, 9999.0 gives true and
        // 10000.0 gives false.
        return Double.doubleToLongBits(d) < Double.doubleToLongBits(10000);
    }
}

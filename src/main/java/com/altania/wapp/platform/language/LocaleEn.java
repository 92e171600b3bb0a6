/*
 * English-style display helpers. They scale numbers into thousands, millions or billions and pair
 * each with a unit string from app resources; they format times with day-first patterns; and they
 * pick a group's English name. One variant switches the application's resource configuration to
 * English while it reads the units and then restores the earlier locale. The other methods are
 * pure static functions with no shared state.
 */
package com.altania.wapp.platform.language;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupInfoKpi;
import com.altania.wapp.common.WApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocaleEn
{
    public static final String TAG = "LocaleEn";
    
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
        Log.i("LocaleEn", "locale en numberFormat");
        // The value is divided by the power of 1000 for its band, with no rounding of the double.
        // For example, 2500 gives "2.5" plus the thousand string, and 999 gives "999.0 " with a
        // trailing space.
        if (value < 1000)
        {
            return value + " ";
        }
        else if (value < 1000000 && value >= 1000)
        {
            return value / 1000 + context.getString(R.string.thousand);
            
        }
        else if (value < 1000000000 && value >= 1000000)
        {
            return value / 1000000 + context.getString(R.string.million);
        }
        else if (value >= 1000000000)
        {
            return value / 1000000000 + context.getString(R.string.billion);
        }
        
        // This is reached only for NaN, since every other double fails or passes the comparisons
        // above.
        return "";
    }
    
    /**
     * 根据语言文化拆分为数值和单位（区分千，百万，十亿）
     */
    public static String[] numberFormatToUnit2(Context context,double value)
    {
        // Index 0 holds the scaled number as text and index 1 holds the unit, which is empty below
        // 1000. For example, 3500000 gives {"3.5", million string}.
        String[] result = new String[2];
        if (value < 1000)
        {
            result[0] = String.valueOf(value);
            result[1] = "";
            return result;
        }
        else if (value < 1000000 && value >= 1000)
        {
            result[0] = String.valueOf(value /1000);
            result[1] = context.getString(R.string.thousand);
            return result;
            
        }
        else if (value < 1000000000 && value >= 1000000)
        {
            result[0] = String.valueOf(value /1000000);
            result[1] =  context.getString(R.string.million);
            return result;
        }
        else if (value >= 1000000000)
        {
            result[0] = String.valueOf(value /1000000000);
            result[1] = context.getString(R.string.billion);
            return result;
        }
        
    
        // This is reached only for NaN, and then both entries stay null.
        return result;
        
    }
    
    /**
     * 直接返回数值，单位为空
     */
    public static String[] numberFormatToUnit2_temp(Context context,double value)
    {
        // No scaling happens here: 2500 gives {"2500.0", ""}.
        String[] result = new String[2];
      
          result[0] = String.valueOf(value);
          result[1] =  "";
           return result;
        
     
        
    }
    
    /**
     * 根据语言文化拆分为数值和单位，单位取英文资源
     * @param context
     *            Context
     * @param value
     *            数字
     * @return 数值和单位
     */
    public static String[] numberFormatToUnitToProfit(Context context, double value)
    {
        String[] result = new String[2];
        // Values below 1000 need no unit, so they return before the resource configuration is
        // touched.
        if (value < 1000)
        {
            result[0] = String.valueOf(value);
            result[1] = "";
            return result;
        }
        else
        {
            //更改语言为英文
            Configuration configuration = WApplication.getContext().getResources().getConfiguration();
            // Switches the application-wide resources to English before the unit strings are read.
            // Each branch then restores the locale held before the switch.
            Locale oldLocale = configuration.locale;
            // This changes the shared Configuration of the application context. Until the matching
            // branch puts oldLocale back, other resource lookups in the app also resolve in
            // English.
            configuration.locale = Locale.ENGLISH;
            WApplication.getContext().getResources().updateConfiguration(configuration, null);
            
            if (value < 1000000 && value >= 1000)
            {
                result[0] = String.valueOf(value /1000);
                // The unit text is read through the passed context, after the application
                // resources were updated above.
                result[1] = context.getString(R.string.thousand);
                //更改默认语言
                configuration.locale = oldLocale;
                WApplication.getContext().getResources().updateConfiguration(configuration, null);
                return result;
                
            }
            else if (value < 1000000000 && value >= 1000000)
            {
                result[0] = String.valueOf(value /1000000);
                result[1] =  context.getString(R.string.million);
                //更改默认语言
                configuration.locale = oldLocale;
                WApplication.getContext().getResources().updateConfiguration(configuration, null);
                return result;
            }
            else if (value >= 1000000000)
            {
                result[0] = String.valueOf(value /1000000000);
                result[1] = context.getString(R.string.billion);
                //更改默认语言
                configuration.locale = oldLocale;
                // This branch has no return of its own; it falls through to the final return of
                // the filled result.
                WApplication.getContext().getResources().updateConfiguration(configuration, null);
            }

        }
        
        return result;
        
    }
    
    /**
     * 将时间转换成MMM,yyyy格式的时间
     */
    public static String getFormatTimeYYMM(long time) {
        String result = "";
        try {
            // The month-and-year format pins English month names, while the three formats below
            // use the device default locale, so their month abbreviations follow the device
            // language.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM,yyyy", Locale.ENGLISH);
            result = sdf.format(new Date(time));
        } catch (Exception e) {
            Log.e(TAG, "[getFormatTimeYYMM]", e);
        }
        return result;
    }
    
    /**
     * 将时间转换成格式时间（dd MMM,yyyy HH:mm:ss）
     */
    public static String getFormatTimeMMMddyyyyHHmmss(long time)
    {
        String formatTime = "";
        try
        {
            SimpleDateFormat sfd = new SimpleDateFormat("dd MMM,yyyy HH:mm:ss", Locale.getDefault());
            formatTime = sfd.format(new Date(time));
        }
        catch (Exception e)
        {
            Log.e(TAG, "[getFormatTimeMMMddyyyy]", e);
        }
        return formatTime;
        
    }
    
    /**
     * 获取时间格式（dd MMM,yyyy）
     */
    public static String getFormatTimeMMMddyyyy(long time)
    {
        String formatTime = "";
        try
        {
            SimpleDateFormat sfd = new SimpleDateFormat("dd MMM,yyyy", Locale.getDefault());
            formatTime = sfd.format(new Date(time));
        }
        catch (Exception e)
        {
            Log.e(TAG, "[getFormatTimeMMMddyyyy]", e);
        }
        return formatTime;
    }
    
    /**
     * 获取格式化时间（dd MMM,yyyy HH:mm）
     */
    public static String getFormatTimeMMMddyyyyHHmm(long time){
        String formatTime = "";
        try
        {
            SimpleDateFormat sfd = new SimpleDateFormat("dd MMM,yyyy HH:mm",Locale.getDefault());
            formatTime = sfd.format(new Date(time));
        }
        catch (Exception e)
        {
            Log.e(TAG, "[getFormatTimeMMMddyyyy]", e);
        }
        return formatTime;
    }
    
    /**
     * 获取组英文名称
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
            return groupInfo.getGroupEnName();
        }
    }
    
    /**
     * 比较参数d的位表示是否小于常量1000的位表示
     */
    public static boolean isLtThousand(double d)
    {
        // For non-negative doubles, the order of the raw bit patterns matches numeric order.
        // Negative values have the sign bit set, which makes a negative long, so they also compare
        // below 1000. For example, 999.0 gives true and 1000.0 gives false.
        return Double.doubleToLongBits(d) < Double.doubleToLongBits(1000.0D);
    }
}

package com.altania.wapp.platform.language;

import android.content.Context;

import com.altania.wapp.business.group.GroupInfoKpi;
import com.altania.wapp.common.WApplication;

import java.util.Locale;

/**
 * Picks LocaleEn or LocaleZh by the app's current language.
 */
public class WappLanguage
{
    /** Position of the day spinner in a DatePicker: month-day-year in English, else year-month-day. */
    private static final int DAY_POS_EN = 1;

    private static final int DAY_POS_ZH = 2;

    public static boolean isEnglish()
    {
        Context context = WApplication.getContext();
        Locale locale = context != null
            ? context.getResources().getConfiguration().locale : Locale.getDefault();
        return locale != null && "en".equals(locale.getLanguage());
    }

    /**
     * True when the value is below the language's first unit step (1000 in English, 10000 in
     * Chinese), i.e. it is shown without a unit.
     */
    public static boolean isGtTenThousand(double value)
    {
        return isEnglish() ? LocaleEn.isLtThousand(value) : LocaleZh.isLtTenHundred(value);
    }

    /** The value scaled to the language's unit: [number, unit]. */
    public static String[] numberFormatToUnit(Context context, double value)
    {
        return isEnglish() ? LocaleEn.numberFormatToUnit2(context, value)
            : LocaleZh.numberFormatToUnit2(context, value);
    }

    public static String getGroupName(GroupInfoKpi groupInfo)
    {
        return isEnglish() ? LocaleEn.getGroupName(groupInfo) : LocaleZh.getGroupName(groupInfo);
    }

    public static int getDayPos()
    {
        return isEnglish() ? DAY_POS_EN : DAY_POS_ZH;
    }
}

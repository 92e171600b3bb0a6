/*
 * Maps integer codes 1 to 4 to year, month, day and hour granularities, with INVALID (-1) as the
 * fallback; parseString takes an int and returns the first matching constant from values().
 */
package com.altania.wapp.business.common;

public enum StatisticUnit
{
    YEAR(0x01), // 年
    MONTH(0x02), // 月
    DAY(0x03), // 日
    HOUR(0x04), // 时
    INVALID(-1),
    ;

    private final int mCode;

    StatisticUnit(int code)
    {
        mCode = code;
    }

    public int getCode()
    {
        return mCode;
    }
    
    public static StatisticUnit parseString(int originalCode)
    {
    	StatisticUnit unit = INVALID;
        for (StatisticUnit u : StatisticUnit.values())
        {
            if (u.mCode == originalCode)
            {
                unit = u;
                break;
            }
        }
        return unit;
    }
}

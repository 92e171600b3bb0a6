package com.altania.wapp.common;

/**
 * App-wide constants and the risk-level names that the server's level list overwrites at run time.
 */
public final class GlobalConstants
{
    /** Names of the three alarm risk levels (1, 2, 3); replaced by the server's levelText. */
    public static String ALARM_RISK_LEVEL_IMPORT = "重要";

    public static String ALARM_RISK_LEVEL_COMMON = "一般";

    public static String ALARM_RISK_LEVEL_TIPS = "提示";

    /** Customised home-page indicators whose values are counts, shown without decimals. */
    public static final String[] PRESERVING_INTEGERS = {"totalStationNum", "stationStateNum1", "stationStateNum2",
            "stationStateNum3", "stationStateNum4"};

    /** Customised home-page indicators that are energy values, shown with a scaled power unit. */
    public static final String[] PRESERVING_MW = {"allPower"};

    /** Which screen opened an alarm list: pr = plant/station view, ts = ticket/defect view. */
    public enum SourceType
    {
        pr, ts
    }

    private GlobalConstants()
    {
    }
}

/*
 * Holds a shared intent key and a small text helper for alarm labels.
 */
package com.altania.wapp.ui.maintain.alarmmgr;

public class AlarmUtils {
    public static final String ALARM_NUM = "alarmNum";

    private static final String mZero = "0";

    /**
     * Replaces every "0" in str, for example ("10 items", "3") gives "13 items".
     */
    public static String updateText ( String str, String replace ) {


        return str.replace(mZero,replace);
    }



}

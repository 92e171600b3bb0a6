package com.altania.wapp.ui.maintain2_0.alarmmgr;

/**
 * 实时告警模块中工具类
 * 
 * 
 */
public class AlarmUtils {

	public final static String ALARM_NUM = "alarmNum";	
	private final static String mZero = "0";
    /**
     * 修改告警总目中的字符串
     * @param x 要修改的内容
     * @param num 告警数量/代表是告警的信息
     * @return 替换后的字符串
     */
    public static String updateText(String x, String num) {
        // Every "0" in the template is replaced. For example, "Major(0)" with "12" becomes
        // "Major(12)".
        return x.replace(mZero, num);
    }  
}

/*
 * Maps numeric alarm state codes to their display labels.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm;

/**
 * Codes do not follow declaration order: 3 means in progress, and 1, 2 and 4 all carry the same
 * handled label, so the label alone cannot give back the code.
 */
public enum AlarmStatus {
    /**
     * 告警未处理
     */
    ALARM_SOLVE_NO(0,"未处理"),
    /**
     * 告警处理中
     */
    ALARM_SOLVE_ING(3,"处理中"),
    /**
     * 告警已清除
     */
    ALARM_CLEAR_ING(1,"已处理"),
    /**
     * 告警已确认
     */
    ALARM_SURE_ING(2,"已处理"),
    /**
     * 告警已处理
     */
    ALARM_SOLVE_YES(4,"已处理"),

    /**
     * Fallback returned for any code no other constant declares.
     */
    UNDEFINE(-1,"undefine");

    private String alarmName;
    private int code;

    private AlarmStatus(int code, String alarmName){
        this.code = code;
        this.alarmName = alarmName;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String name) {
        this.alarmName = name;
    }

    /**
     * Scans all constants in declaration order and returns the first with a matching code; an
     * unknown code such as 5 yields UNDEFINE rather than null.
     */
    public static AlarmStatus getAlarmStatusEnum(int typeCode) {
        for (AlarmStatus e : values()) {
            if (e.getCode() == typeCode) {
                return e;
            }
        }
        return UNDEFINE;
    }
}

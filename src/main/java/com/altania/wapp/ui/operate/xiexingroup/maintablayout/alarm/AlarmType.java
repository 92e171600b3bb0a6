package com.altania.wapp.ui.operate.xiexingroup.maintablayout.alarm;

/**
 * One entry of the alarm-state grid of the alarm filter (全部, 未处理, 处理中, 已处理), with whether it
 * is the chosen one.
 */
public class AlarmType {
    private String type;
    private boolean select;

    public AlarmType(String type) {
        this(type, false);
    }

    public AlarmType(String type, boolean select) {
        this.type = type;
        this.select = select;
    }

    public String getType() {
        return type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

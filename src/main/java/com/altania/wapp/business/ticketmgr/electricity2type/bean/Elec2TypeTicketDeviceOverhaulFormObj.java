/*
 * Mutable bean for one device overhaul form tied to a work ticket. The device type and run state
 * are held as enums, the linked ticket as an id plus a ticket type enum, and the rest as strings.
 * Getters and setters pass values through unchanged, so any conversion between server codes and
 * enums happens outside this class; unset fields stay null.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

import com.altania.wapp.business.ticketmgr.bean.DeviceTypeEnum;
import com.altania.wapp.business.ticketmgr.bean.TicketTypeEnum;

/**
 * 与工作票关联的设备检修单 (ticketTwo/findOverHaul 的 data)
 */
public class Elec2TypeTicketDeviceOverhaulFormObj {
    private String mDoId;
    /**
     * Held as an enum, not a raw code; null until set.
     */
    private DeviceTypeEnum mDevType;
    private String mDevName;
    /**
     * Run state as an enum; the demo overhaul form uses NOT_RUN.
     */
    private DeviceRunTypeEnum mDevIsrun;
    private String mDoTime;
    private String mDoContent;
    /**
     * mWtId and mWtType together identify the linked ticket; the demo form pairs "wt1" with
     * WORK_TICKET_TWO.
     */
    private String mWtId;
    private TicketTypeEnum mWtType;

    public String getmDoId() {
        return mDoId;
    }

    public void setmDoId(String mDoId) {
        this.mDoId = mDoId;
    }

    public DeviceTypeEnum getmDevType() {
        return mDevType;
    }

    public void setmDevType(DeviceTypeEnum mDevType) {
        this.mDevType = mDevType;
    }

    public String getmDevName() {
        return mDevName;
    }

    public void setmDevName(String mDevName) {
        this.mDevName = mDevName;
    }

    public DeviceRunTypeEnum getmDevIsrun() {
        return mDevIsrun;
    }

    public void setmDevIsrun(DeviceRunTypeEnum mDevIsrun) {
        this.mDevIsrun = mDevIsrun;
    }

    public String getmDoTime() {
        return mDoTime;
    }

    public void setmDoTime(String mDoTime) {
        this.mDoTime = mDoTime;
    }

    public String getmDoContent() {
        return mDoContent;
    }

    public void setmDoContent(String mDoContent) {
        this.mDoContent = mDoContent;
    }

    public String getmWtId() {
        return mWtId;
    }

    public void setmWtId(String mWtId) {
        this.mWtId = mWtId;
    }

    public TicketTypeEnum getmWtType() {
        return mWtType;
    }

    public void setmWtType(TicketTypeEnum mWtType) {
        this.mWtType = mWtType;
    }
}

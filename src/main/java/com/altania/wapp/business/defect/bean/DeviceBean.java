/*
 * Holds one device's id, name and state as plain strings with getters and setters; toString prints
 * all three on one line.
 */
package com.altania.wapp.business.defect.bean;

/**
 * 设备列表中的一个设备: id, 名称, 状态
 */
public class DeviceBean {
    /**
     * No value is checked or defaulted; each field stays null until its setter runs.
     */
    private String did;
    private String dname;
    private String dstate;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getDstate() {
        return dstate;
    }

    public void setDstate(String dstate) {
        this.dstate = dstate;
    }

    @Override
    public String toString() {
        return "DeviceBean{did=" + did + ", dname=" + dname + ", dstate=" + dstate + '}';
    }
}

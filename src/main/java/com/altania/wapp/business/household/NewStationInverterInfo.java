/*
 * Holds one household inverter's identity, power values, alarm counts and PV string list as a
 * Serializable bean; every field has a plain getter and setter and nothing is derived. The four
 * power values start at -1 and the alarm counts at 0. The ItemEntity rows in pvList are
 * inner-class instances, each tied to an outer object.
 */
package com.altania.wapp.business.household;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 户用电站逆变器（新版）：an inverter from the asset list, filled in step by step from its real-time,
 * PV and alarm replies, and passed to the detail screen as a Serializable extra. Power values start
 * at -1 (shown as N/A) until the real-time reply fills them; pvList holds the PV strings that have
 * modules.
 */
public class NewStationInverterInfo implements Serializable {
    /**
     * Fixed rather than computed from the class shape; the sender and receiver of a serialized
     * instance still need the same fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 0 until set; a primitive long has no value that marks a missing id.
     */
    private long inverterId;
    private String inverterName;
    private String inverterModel;
    private String esnCode;
    private String sId;
    /**
     * -1 marks a value not yet filled in, so code that formats these must test for -1 before
     * showing a number.
     */
    private double outPower = -1;
    private double dailyPower = -1;
    private double cumulativePower = -1;
    private double pvTotalCapacity = -1;
    /**
     * Alarm counts start at 0, so an inverter whose alarm reply never arrives shows no alarms
     * rather than an unset marker.
     */
    private int importerAlarmNum;
    private int normalAlarmNum;
    private int noticeAlarmNum;
    /**
     * Starts as an empty ArrayList, so the getter stays non-null unless setPvList is given null.
     * The getter returns the live list, so callers that add to it change this bean.
     */
    private List<ItemEntity> pvList = new ArrayList<ItemEntity>();

    public NewStationInverterInfo() {
    }

    public long getInverterId() {
        return inverterId;
    }

    public void setInverterId(long inverterId) {
        this.inverterId = inverterId;
    }

    public String getInverterName() {
        return inverterName;
    }

    public void setInverterName(String inverterName) {
        this.inverterName = inverterName;
    }

    public String getInverterModel() {
        return inverterModel;
    }

    public void setInverterModel(String inverterModel) {
        this.inverterModel = inverterModel;
    }

    public String getEsnCode() {
        return esnCode;
    }

    public void setEsnCode(String esnCode) {
        this.esnCode = esnCode;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public double getOutPower() {
        return outPower;
    }

    public void setOutPower(double outPower) {
        this.outPower = outPower;
    }

    public double getDailyPower() {
        return dailyPower;
    }

    public void setDailyPower(double dailyPower) {
        this.dailyPower = dailyPower;
    }

    public double getCumulativePower() {
        return cumulativePower;
    }

    public void setCumulativePower(double cumulativePower) {
        this.cumulativePower = cumulativePower;
    }

    public double getPvTotalCapacity() {
        return pvTotalCapacity;
    }

    public void setPvTotalCapacity(double pvTotalCapacity) {
        this.pvTotalCapacity = pvTotalCapacity;
    }

    public int getImporterAlarmNum() {
        return importerAlarmNum;
    }

    public void setImporterAlarmNum(int importerAlarmNum) {
        this.importerAlarmNum = importerAlarmNum;
    }

    public int getNormalAlarmNum() {
        return normalAlarmNum;
    }

    public void setNormalAlarmNum(int normalAlarmNum) {
        this.normalAlarmNum = normalAlarmNum;
    }

    public int getNoticeAlarmNum() {
        return noticeAlarmNum;
    }

    public void setNoticeAlarmNum(int noticeAlarmNum) {
        this.noticeAlarmNum = noticeAlarmNum;
    }

    public List<ItemEntity> getPvList() {
        return pvList;
    }

    public void setPvList(List<ItemEntity> pvList) {
        this.pvList = pvList;
    }

    @Override
    public String toString() {
        // Leaves out the model, ESN, sId, capacity and alarm counts.
        return "NewStationInverterInfo [inverterId=" + inverterId + ", inverterName=" + inverterName
                + ", outPower=" + outPower + ", dailyPower=" + dailyPower + ", cumulativePower="
                + cumulativePower + ", pvList=" + pvList + "]";
    }

    /**
     * One PV string with modules: its 1-based index into the inverter's PVxx arrays and its name
     * ("PV3").
     */
    public class ItemEntity implements Serializable {
        /**
         * ItemEntity is a non-static inner class. Each instance holds a hidden reference to the
         * NewStationInverterInfo that created it (built as info.new ItemEntity()), and serializing
         * one also writes that outer object.
         */
        private static final long serialVersionUID = 1L;

        public int index;

        public String pvName;

        @Override
        public String toString() {
            // Prints the name, then the index. For example, pvName "PV3" with index 3 gives
            // "PV3(3)", and a null name prints as "null".
            return pvName + "(" + index + ")";
        }
    }
}

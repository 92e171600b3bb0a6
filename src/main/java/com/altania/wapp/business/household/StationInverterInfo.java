/*
 * Holds one inverter's real-time readings for a station, filled through the setters and read back
 * by the screens. Scalar getters give single figures. The grouped getters pack the PV string and
 * phase readings in a fixed order so a table can index them. The object is Serializable, so it
 * travels whole as an Intent extra.
 */
package com.altania.wapp.business.household;

import java.io.Serializable;

/**
 * 单站逆变器实时数据：one entry of StationInverterInfoList (getSingleInverteData). Readings the
 * reply lacks are Double.MIN_VALUE; constate is the connection state (0 disconnected, 1 connected).
 * Passed to the inverter detail screen as a Serializable extra.
 */
public class StationInverterInfo implements Serializable {
    /**
     * Explicit id, so the serialized form does not depend on a computed id. Field changes still
     * alter what a reader of an older form sees.
     */
    private static final long serialVersionUID = 1L;

    private String inverterId;
    private String sId;
    private String esnCode;
    private double dailyPower;
    private double cumulativePower;
    private double outPower;
    private double mpptPower;
    /**
     * pvNI and pvNU are the current and voltage of PV string N. They are only read back through
     * getPVxxI and getPVxxU.
     */
    private double pv1I;
    private double pv1U;
    private double pv2I;
    private double pv2U;
    private double pv3I;
    private double pv3U;
    private double pv4I;
    private double pv4U;
    private double pv5I;
    private double pv5U;
    private double pv6I;
    private double pv6U;
    /**
     * aI to cU are the current and voltage of phases A, B and C. They are only read back through
     * getPhaseI and getPhaseU.
     */
    private double aI;
    private double aU;
    private double bI;
    private double bU;
    private double cI;
    private double cU;
    private double powerFactor;
    private double elecFreq;
    private double efficiency;
    private double pvTotalCapacity;
    /**
     * Has a setter but no getter here; it is only visible through toString.
     */
    private int constate;

    public StationInverterInfo() {
    }

    public String getInverterId() {
        return inverterId;
    }

    public void setInverterId(String inverterId) {
        this.inverterId = inverterId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public void setEsnCode(String esnCode) {
        this.esnCode = esnCode;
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

    public double getOutPower() {
        return outPower;
    }

    public void setOutPower(double outPower) {
        this.outPower = outPower;
    }

    public void setMpptPower(double mpptPower) {
        this.mpptPower = mpptPower;
    }

    public void setPv1I(double pv1I) {
        this.pv1I = pv1I;
    }

    public void setPv1U(double pv1U) {
        this.pv1U = pv1U;
    }

    public void setPv2I(double pv2I) {
        this.pv2I = pv2I;
    }

    public void setPv2U(double pv2U) {
        this.pv2U = pv2U;
    }

    public void setPv3I(double pv3I) {
        this.pv3I = pv3I;
    }

    public void setPv3U(double pv3U) {
        this.pv3U = pv3U;
    }

    public void setPv4I(double pv4I) {
        this.pv4I = pv4I;
    }

    public void setPv4U(double pv4U) {
        this.pv4U = pv4U;
    }

    public void setPv5I(double pv5I) {
        this.pv5I = pv5I;
    }

    public void setPv5U(double pv5U) {
        this.pv5U = pv5U;
    }

    public void setPv6I(double pv6I) {
        this.pv6I = pv6I;
    }

    public void setPv6U(double pv6U) {
        this.pv6U = pv6U;
    }

    public void setaI(double aI) {
        this.aI = aI;
    }

    public void setaU(double aU) {
        this.aU = aU;
    }

    public void setbI(double bI) {
        this.bI = bI;
    }

    public void setbU(double bU) {
        this.bU = bU;
    }

    public void setcI(double cI) {
        this.cI = cI;
    }

    public void setcU(double cU) {
        this.cU = cU;
    }

    public void setPowerFactor(double powerFactor) {
        this.powerFactor = powerFactor;
    }

    public void setElecFreq(double elecFreq) {
        this.elecFreq = elecFreq;
    }

    public double getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(double efficiency) {
        this.efficiency = efficiency;
    }

    public double getPvTotalCapacity() {
        return pvTotalCapacity;
    }

    public void setPvTotalCapacity(double pvTotalCapacity) {
        this.pvTotalCapacity = pvTotalCapacity;
    }

    public void setConstate(int constate) {
        this.constate = constate;
    }

    public String getEsnCode() {
        return esnCode;
    }

    public double getMpptPower() {
        return mpptPower;
    }

    public double getPowerFactor() {
        return powerFactor;
    }

    public double getElecFreq() {
        return elecFreq;
    }

    /** Currents of PV strings 1..6. */
    public double[] getPVxxI() {
        // Index 0 is string 1 and index 5 is string 6. A new array is built on each call, so
        // writing into it does not change this object.
        return new double[] {pv1I, pv2I, pv3I, pv4I, pv5I, pv6I};
    }

    /** Voltages of PV strings 1..6. */
    public double[] getPVxxU() {
        return new double[] {pv1U, pv2U, pv3U, pv4U, pv5U, pv6U};
    }

    /** Currents of phases A, B, C. */
    public double[] getPhaseI() {
        // Index 0 is phase A, 1 is B and 2 is C. Like the string arrays, it is a fresh copy on
        // each call.
        return new double[] {aI, bI, cI};
    }

    /** Voltages of phases A, B, C. */
    public double[] getPhaseU() {
        return new double[] {aU, bU, cU};
    }

    @Override
    public String toString() {
        // Logs identity, energy, output power and connection state only. The string, phase and
        // grid readings are left out.
        return "StationInverterInfo [inverterId=" + inverterId + ", sId=" + sId + ", esnCode=" + esnCode
                + ", dailyPower=" + dailyPower + ", cumulativePower=" + cumulativePower + ", outPower=" + outPower
                + ", constate=" + constate + "]";
    }
}

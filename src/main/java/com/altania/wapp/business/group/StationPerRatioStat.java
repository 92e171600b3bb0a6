/*
 * Pairs one powerYear with the station performance-ratio rows reported for it.
 * StationPerRatioStatList fills one instance per year entry.
 */
package com.altania.wapp.business.group;

import java.util.Arrays;

/**
 * 一个年度的电站性能比：the stations of one powerYear.
 */
public class StationPerRatioStat {
    private int powerYear;
    private StationPerRatio[] stationPerRatioArray;

    public int getPowerYear() {
        return powerYear;
    }

    public void setPowerYear(int powerYear) {
        this.powerYear = powerYear;
    }

    public StationPerRatio[] getStationPerRatioArray() {
        return stationPerRatioArray;
    }

    /**
     * The array is stored as given. When it is a StationPowerProductPerRatio[], as the list parser
     * passes, storing a plain StationPerRatio into it throws ArrayStoreException.
     */
    public void setStationPerRatioArray(StationPerRatio[] stationPerRatioArray) {
        this.stationPerRatioArray = stationPerRatioArray;
    }

    @Override
    public String toString() {
        return "StationPerRatioStat [powerYear=" + powerYear + ", stationPerRatioArray="
                + Arrays.toString(stationPerRatioArray) + "]";
    }
}

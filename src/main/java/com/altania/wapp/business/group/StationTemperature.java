/*
 * Holds one station's temperature and radiant readings, keyed by stationId, as
 * StationTemperatureList reads them from one list entry. It is a plain holder: both doubles stay 0
 * until set, and toString prints all three fields.
 */
package com.altania.wapp.business.group;

/**
 * 电站温度带：one station's temperature and radiant.
 */
public class StationTemperature {
    private String stationId;
    private double temperature;
    private double radiant;

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public double getRadiant() {
        return radiant;
    }

    public void setRadiant(double radiant) {
        this.radiant = radiant;
    }

    @Override
    public String toString() {
        return "StationTemperature [stationId=" + stationId + ", temperature=" + temperature
                + ", radiant=" + radiant + "]";
    }
}

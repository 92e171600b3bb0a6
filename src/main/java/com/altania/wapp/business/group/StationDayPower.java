package com.altania.wapp.business.group;

/**
 * 电站日发电量：one row of the day-power grid. A row is a station (isStation true, opens the station
 * at stationIp) or a domain; isCanClick 1 lets the legacy group screen drill down into it.
 */
public class StationDayPower {
    private String stationId;
    private String stationName;
    private String stationIp;
    private double mProductPower;
    private int isCanClick;
    private boolean isStation;

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationIp() {
        return stationIp;
    }

    public void setStationIp(String stationIp) {
        this.stationIp = stationIp;
    }

    public double getmProductPower() {
        return mProductPower;
    }

    public void setmProductPower(double productPower) {
        this.mProductPower = productPower;
    }

    public int getIsCanClick() {
        return isCanClick;
    }

    public void setIsCanClick(int isCanClick) {
        this.isCanClick = isCanClick;
    }

    public boolean isStation() {
        return isStation;
    }

    public void setIsStation(boolean isStation) {
        this.isStation = isStation;
    }

    @Override
    public String toString() {
        return "StationDayPower [stationId=" + stationId + ", stationName=" + stationName
                + ", productPower=" + mProductPower + ", isCanClick=" + isCanClick + "]";
    }
}

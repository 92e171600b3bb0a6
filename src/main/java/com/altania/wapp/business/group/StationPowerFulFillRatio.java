/*
 * Holds one row of the fulfilment-ratio reply: its identity, station type, the ratio itself, the
 * plan and product power arrays, and the isCanClick/isStation pair that separates stations from
 * domains. StationPowerFulFillRatioList fills each row from one list entry.
 */
package com.altania.wapp.business.group;

/**
 * 电站发电完成率：one row of the plan-approach list, with its monthly plan and product arrays. A row
 * is a station (isStation true, opened at stationIp) or a domain; isCanClick 1 lets the legacy group
 * screen drill down into it.
 */
public class StationPowerFulFillRatio {
    private String stationId;
    private String stationName;
    private String stationIp;
    private int stationType;
    private double fulfilmentRatio;
    /**
     * Both arrays are kept by reference: the setters store the caller's array and the getters
     * return it, so a change made through either side shows in the bean.
     */
    private double[] planPowerArray;
    private double[] productPowerArray;
    /**
     * isStation is not derived here. setIsCanClick alone leaves isStation as it was, so code that
     * builds rows by hand must set both, as the list parser does.
     */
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

    public int getStationType() {
        return stationType;
    }

    public void setStationType(int stationType) {
        this.stationType = stationType;
    }

    public double getFulfilmentRatio() {
        return fulfilmentRatio;
    }

    public void setFulfilmentRatio(double fulfilmentRatio) {
        this.fulfilmentRatio = fulfilmentRatio;
    }

    public double[] getPlanPowerArray() {
        return planPowerArray;
    }

    public void setPlanPowerArray(double[] planPowerArray) {
        this.planPowerArray = planPowerArray;
    }

    public double[] getProductPowerArray() {
        return productPowerArray;
    }

    public void setProductPowerArray(double[] productPowerArray) {
        this.productPowerArray = productPowerArray;
    }

    public int getIsCanClick() {
        return isCanClick;
    }

    public void setIsCanClick(int isCanClick) {
        this.isCanClick = isCanClick;
    }

    public boolean getIsStation() {
        return isStation;
    }

    public void setIsStation(boolean isStation) {
        this.isStation = isStation;
    }

    @Override
    public String toString() {
        // Prints neither the power arrays nor stationIp and stationType.
        return "StationPowerFulFillRatio [stationId=" + stationId + ", stationName=" + stationName
                + ", fulfilmentRatio=" + fulfilmentRatio + ", isCanClick=" + isCanClick + "]";
    }
}

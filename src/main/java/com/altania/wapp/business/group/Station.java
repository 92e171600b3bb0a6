/*
 * Holds a station's id and name and defines equality and hashing over exactly those two fields, so
 * subclasses that chain their hashCode and equals to this class all start from the same pair.
 */
package com.altania.wapp.business.group;

/**
 * 电站基类：编号和名称。StationInfo, StationPerRatio and the Xiexin StationTicket add their own
 * values on top and chain hashCode/equals to this class.
 */
public abstract class Station {
    protected String stationId;

    protected String stationName;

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

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Starts from 1 and folds in each field as prime * result + hash, with null counting as 0.
        // With both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
        result = prime * result + ((stationId == null) ? 0 : stationId.hashCode());
        result = prime * result + ((stationName == null) ? 0 : stationName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares runtime classes rather than using instanceof, so instances of two different
        // subclasses are never equal even when their id and name match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Station other = (Station) obj;
        if (stationId == null ? other.stationId != null : !stationId.equals(other.stationId)) {
            return false;
        }
        return stationName == null ? other.stationName == null : stationName.equals(other.stationName);
    }

    @Override
    public String toString() {
        return "Station [stationId=" + stationId + ", stationName=" + stationName + "]";
    }
}

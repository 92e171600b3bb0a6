/*
 * Carries a station identifier next to the server URL inherited from UniformReqMsg. Validation
 * adds no check of its own, so a null or empty station id still passes isFieldValid as long as the
 * URL is valid.
 */
package com.altania.wapp.platform.auth;

public class TimeZoneReqMsg extends UniformReqMsg {

    public TimeZoneReqMsg(String svrUrl, String sId) {
        super(svrUrl);
        mStationId = sId;
    }

    @Override
    public boolean isFieldValid() {
        if (!super.isFieldValid()) {
            return false;
        }
        return true;
    }

    public String getStationId() {
        return mStationId;
    }

    public void setStationId(String stationId) {
        this.mStationId = stationId;
    }

    String mStationId;

    @Override
    public String toString() {
        return "TimeZoneReqMsg [mSvrUrl=" + mSvrUrl + ", mStationId=" + mStationId
                + "]";
    }

}

package com.altania.wapp.business.ticketmgr.database;

/**
 * A station's ticket check times as TicketInfo hands them to its Handler: the time stored from the
 * previous check and, when known, the newer one.
 */
public class Ticket {

    private final String mStationName;

    private final String mNewTime;

    private final String mOldTime;

    public Ticket(String stationName, String newTime, String oldTime) {
        this.mStationName = stationName;
        this.mNewTime = newTime;
        this.mOldTime = oldTime;
    }

    public String getStationName() {
        return mStationName;
    }

    public String getNewTime() {
        return mNewTime;
    }

    public String getOldTime() {
        return mOldTime;
    }
}

/*
 * Station record with its own station id, type, domain, IP string, and work-ticket count and
 * hours. toString, hashCode and equals extend the parent's versions with ticketNum and ticketHour.
 * The id is held in this class's field through the overridden accessors.
 */
package com.altania.wapp.business.xiexingroup;

import com.altania.wapp.business.group.Station;

public class StationTicket extends Station {

    private int stationType; // 电站类型
    private String stationId; // 电站的编号
    private String domainId; // 业务域标识
    private String stationIp; // 单个电站的IP
    private int ticketNum;
    /**
     * Stored as a double, though StationTicketList fills it from an int.
     */
    private double ticketHour;

    public int getStationType() {
        return stationType;
    }

    public void setStationType(int stationType) {
        this.stationType = stationType;
    }

    @Override
    public String getStationId() {
        return stationId;
    }

    @Override
    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getStationIp() {
        return stationIp;
    }

    public void setStationIp(String stationIp) {
        this.stationIp = stationIp;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public double getTicketHour() {
        return ticketHour;
    }

    public void setTicketHour(double ticketHour) {
        this.ticketHour = ticketHour;
    }

    @Override
    public String toString() {
        return "StationTicket [ticketNum=" + ticketNum + ", ticketHour="
                + ticketHour + ", stationId=" + stationId + ", stationName="
                + stationName + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // The double is added before the sum is truncated to int, e.g. result 10 and ticketHour
        // 2.5 give (int)(310 + 2.5) = 312.
        result = (int) (prime*result + ticketHour);
        result = prime*result + ticketNum;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // An exact class match is required, so a plain Station or another subclass is never equal
        // to a StationTicket here.
        if (getClass() != obj.getClass())
            return false;
        StationTicket other = (StationTicket)obj;
        if (ticketHour != other.ticketHour)
            return false;
        if (ticketNum != other.ticketNum)
            return false;
        return true;
    }

}

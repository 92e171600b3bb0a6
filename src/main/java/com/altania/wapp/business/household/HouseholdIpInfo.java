package com.altania.wapp.business.household;

/**
 * 户用服务器地址：one entry of the saved IP address list.
 */
public class HouseholdIpInfo {
    private String ipAddress;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
    public String toString() {
        return "HouseholdIpInfo [ipAddress=" + ipAddress + "]";
    }
}

/*
 * Describes one gateway meter by a private numeric ID and name, fixed at construction, and a
 * public parent area ID. ID and name have no accessors, so outside this class they surface only
 * through toString and the equality methods. Equality and hashing rely on ID and name.
 */
package com.altania.wapp.business.asset.assetall;

/**
 * 获取网关表的信息
 *
 */
public class AssetGatewayMeterInfo {

    private long mGatewayMeterID; // 网关表Id

    private String mGatewayMeterName; // 网关表Name

    public String mParentId;// 父area id

    public static final String GATEWAY_METER_ID = "gatewayMeterId";

    public static final String GATEWAY_METER_NAME = "gatewayMeterName";

    /**
     * The third argument is stored as the parent area ID.
     */
    public AssetGatewayMeterInfo(long gatewayMeterID, String gatewayMeterName, String id) {
        this.mGatewayMeterID = gatewayMeterID;
        this.mGatewayMeterName = gatewayMeterName;
        this.mParentId = id;
    }

    /**
     * Placeholder with ID 0, the name-key constant as its name and an empty parent ID.
     */
    public static AssetGatewayMeterInfo defaultInstance() {
        return new AssetGatewayMeterInfo(0, GATEWAY_METER_NAME, "");
    }

    @Override
    public String toString() {
        return "AssetGatewayMeterInfo{" + "mGatewayMeterID=" + mGatewayMeterID + ", mGatewayMeterName='" + mGatewayMeterName + '\''
            + ", mParentId=" + mParentId + '}';
    }

    /**
     * Hashes the ID, then the name, with the 31 multiplier; a null name contributes 0, so ID 0
     * with a null name yields 31*(31*1+0)+0 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (mGatewayMeterID ^ (mGatewayMeterID >>> 32));
        result = prime * result + ((mGatewayMeterName == null) ? 0 : mGatewayMeterName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AssetGatewayMeterInfo other = (AssetGatewayMeterInfo) obj;
        if (mGatewayMeterID != other.mGatewayMeterID) {
            return false;
        }
        if (mGatewayMeterName == null) {
            if (other.mGatewayMeterName != null) {
                return false;
            }
        } else if (!mGatewayMeterName.equals(other.mGatewayMeterName)) {
            return false;
        }
        return true;
    }
}

/*
 * Plain holder for one non-production meter: a numeric id, a display name and a parent id kept as
 * text. All three fields are public and mutable after construction.
 */
package com.altania.wapp.business.asset.assetall;

/**
 * 集散式负载表存储信息
 *
 */
public class AssetNonProductionMeterInfo {

    public long mNonProductionMeterID; // ID

    public String mNonProductionMeterName; // Name

    public String mParentId; // 父节点 id (电站 id)

    public static final String NON_PRODUCTION_METER_ID = "nonProductionMeterId";

    public static final String NON_PRODUCTION_METER_NAME = "nonProductionMeterName";

    /**
     * Stores the arguments as given; name and parentId may be null, and toString then prints null
     * for them.
     */
    public AssetNonProductionMeterInfo(long id, String name, String parentId) {
        this.mNonProductionMeterID = id;
        this.mNonProductionMeterName = name;
        this.mParentId = parentId;
    }

    @Override
    public String toString() {
        // The name is wrapped in single quotes but the parent id is not, so an empty parent id
        // shows as nothing after the equals sign.
        return "AssetNonProductionMeterInfo{" + "mNonProductionMeterID=" + mNonProductionMeterID + ", mNonProductionMeterName='" + mNonProductionMeterName + '\'' + ", mParentId=" + mParentId + '}';
    }
}

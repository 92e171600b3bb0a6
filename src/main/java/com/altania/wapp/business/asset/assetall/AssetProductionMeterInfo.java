/*
 * Plain holder for one production meter: public id, name and parent id set by the constructor and
 * freely reassignable. toString quotes the name but not the parent id.
 */
package com.altania.wapp.business.asset.assetall;

/**
 * 集散式电站表存储信息
 *
 */
public class AssetProductionMeterInfo {

    public long mProductionMeterID; // ID

    public String mProductionMeterName; // Name

    public String mParentId; // 父节点 id (电站 id)

    public static final String PRODUCTION_METER_ID = "productionMeterId";

    public static final String PRODUCTION_METER_NAME = "productionMeterName";

    /**
     * Assigns the arguments unchanged; a null name or parentId is stored and later printed as
     * null.
     */
    public AssetProductionMeterInfo(long id, String name, String parentId) {
        this.mProductionMeterID = id;
        this.mProductionMeterName = name;
        this.mParentId = parentId;
    }

    @Override
    public String toString() {
        return "AssetProductionMeterInfo{" + "mProductionMeterID=" + mProductionMeterID + ", mProductionMeterName='" + mProductionMeterName + '\'' + ", mParentId=" + mParentId + '}';
    }
}

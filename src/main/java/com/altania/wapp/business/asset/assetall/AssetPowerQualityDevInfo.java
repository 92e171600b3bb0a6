/*
 * Plain holder for one power quality device: a numeric id, a name and a parent id, all public.
 * toString wraps the name in single quotes but prints the parent id bare.
 */
package com.altania.wapp.business.asset.assetall;

/**
 * 集散式电能质量检测设备存储信息
 *
 */
public class AssetPowerQualityDevInfo {

    public long mPowerQualityDevID; // ID

    public String mPowerQualityDevName; // Name

    public String mParentId; // 父节点 id (电站 id)

    public static final String POWER_QUALITY_DEV_ID = "powerQualityDevId";

    public static final String POWER_QUALITY_DEV_NAME = "powerQualityDevName";

    /**
     * Copies the three arguments directly; nothing is validated or trimmed, and null text values
     * are kept.
     */
    public AssetPowerQualityDevInfo(long id, String name, String parentId) {
        this.mPowerQualityDevID = id;
        this.mPowerQualityDevName = name;
        this.mParentId = parentId;
    }

    @Override
    public String toString() {
        return "AssetPowerQualityDevInfo{" + "mPowerQualityDevID=" + mPowerQualityDevID + ", mPowerQualityDevName='" + mPowerQualityDevName + '\'' + ", mParentId=" + mParentId + '}';
    }
}

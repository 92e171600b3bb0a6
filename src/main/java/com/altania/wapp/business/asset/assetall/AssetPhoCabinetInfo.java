/*
 * Plain holder for one optical power control cabinet: public mutable id, name and parent id,
 * filled at construction. toString quotes only the name.
 */
package com.altania.wapp.business.asset.assetall;

/**
 * 光功率控制柜存储信息
 *
 */
public class AssetPhoCabinetInfo {

    public long mPhoCabinetID; // ID

    public String mPhoCabinetName; // Name

    public String mParentId; // 父节点 id (电站 id)

    public static final String PHO_CABINET_ID = "phoCabinetId";

    public static final String PHO_CABINET_NAME = "phoCabinetName";

    /**
     * Takes values as given, with no checks; null name or parentId are kept and printed as null.
     */
    public AssetPhoCabinetInfo(long id, String name, String parentId) {
        this.mPhoCabinetID = id;
        this.mPhoCabinetName = name;
        this.mParentId = parentId;
    }

    @Override
    public String toString() {
        return "AssetPhoCabinetInfo{" + "mPhoCabinetID=" + mPhoCabinetID + ", mPhoCabinetName='" + mPhoCabinetName + '\'' + ", mParentId=" + mParentId + '}';
    }
}

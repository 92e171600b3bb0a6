/*
 * Holds one ColSta meter's numeric ID and name, both private and fixed at construction, plus a
 * public parent area ID. The only constructor sets all three. Equality and hashing depend on ID
 * and name alone, so two meters under different parents compare equal.
 */
package com.altania.wapp.business.asset.assetall;

/**
 * 集电站电表存储信息
 *
 */
public class AssetColStaMeterInfo {

    private long mColStaMeterID;

    private String mColStaMeterName;

    public String mParentId;// 父area id

    public static final String COL_STA_METER_ID = "colStaMeterId";

    public static final String COL_STA_METER_NAME = "colStaMeterName";

    /**
     * The third argument becomes the parent area ID.
     */
    public AssetColStaMeterInfo(long id, String name,String parentId) {
        this.mColStaMeterID = id;
        this.mColStaMeterName = name;
        this.mParentId=parentId;
    }

    /**
     * Placeholder with ID 0, the name-key constant as its name and an empty parent ID.
     */
    public static AssetColStaMeterInfo defaultInstance() {
        return new AssetColStaMeterInfo(0, COL_STA_METER_NAME,"");
    }

    @Override
    public String toString() {
        return "AssetColStaMeterInfo{" + "mColStaMeterID=" + mColStaMeterID + ", mColStaMeterName='" + mColStaMeterName + '\''
            + ", mParentId=" + mParentId + '}';
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (mColStaMeterID ^ (mColStaMeterID >>> 32));
        result = prime * result + ((mColStaMeterName == null) ? 0 : mColStaMeterName.hashCode());
        return result;
    }

    /**
     * Null names match only other null names; a non-null name is compared with String.equals, so
     * case and whitespace count.
     */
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
        AssetColStaMeterInfo other = (AssetColStaMeterInfo) obj;
        if (mColStaMeterID != other.mColStaMeterID) {
            return false;
        }
        if (mColStaMeterName == null) {
            if (other.mColStaMeterName != null) {
                return false;
            }
        } else if (!mColStaMeterName.equals(other.mColStaMeterName)) {
            return false;
        }
        return true;
    }
}

/*
 * Holds one Emi record's numeric ID and name, private and fixed by the only constructor, plus a
 * public parent area ID. Equality and hashing depend on ID and name alone.
 */
package com.altania.wapp.business.asset.assetall;

/**
 * 获取气象站存储信息
 *
 */
public class AssetEmiInfo {

    private long mEmiID; // 气象站ID

    private String mEmiName; // 气象站Name

    public String mParentId;// 父area id

    public static final String EMI_ID = "emiId";

    public static final String EMI_NAME = "emiName";

    /**
     * The third argument, named id, is the parent area ID, not the Emi ID.
     */
    public AssetEmiInfo(long emiID, String emiName, String id) {
        this.mEmiID = emiID;
        this.mEmiName = emiName;
        this.mParentId = id;
    }

    /**
     * Placeholder with ID 0, the name-key constant as its name and an empty parent ID.
     */
    public static AssetEmiInfo defaultInstance() {
        return new AssetEmiInfo(0, EMI_NAME, "");
    }

    @Override
    public String toString() {
        return "AssetEmiInfo{" + "mEmiID=" + mEmiID + ", mEmiName='" + mEmiName + '\'' + ", mParentId=" + mParentId + '}';
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the long ID into 32 bits; for example, ID 5 has a zero high half, so the folded
        // value is 5.
        result = prime * result + (int) (mEmiID ^ (mEmiID >>> 32));
        result = prime * result + ((mEmiName == null) ? 0 : mEmiName.hashCode());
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
        AssetEmiInfo other = (AssetEmiInfo) obj;
        if (mEmiID != other.mEmiID) {
            return false;
        }
        if (mEmiName == null) {
            if (other.mEmiName != null) {
                return false;
            }
        } else if (!mEmiName.equals(other.mEmiName)) {
            return false;
        }
        return true;
    }
}

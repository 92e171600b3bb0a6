/*
 * Stores one DC combiner box's ID, name and parent area ID in public fields; ID and name also have
 * getters and setters. The two-argument constructor leaves the parent null, and no method here
 * sets it, so it changes only by direct field assignment. Equality and hashing use ID and name
 * only.
 */
package com.altania.wapp.business.asset.assetall;

/**
 *  获取直流汇流箱存储信息
 *
 */
public class AssetCombineInfo {

    public long mCombinerBoxID; // 直流汇流箱ID

    public String mCombinerBoxName; // 直流汇流箱名称
    
    public String mParentId; // 父area id

    public static final String COMBINERBOX_ID = "combinerBoxId";

    public static final String COMBINERBOX_NAME = "combinerBoxName";

    public AssetCombineInfo() {}

    public AssetCombineInfo(long combinerBoxID, String combinerBoxName) {
        this.mCombinerBoxID = combinerBoxID;
        this.mCombinerBoxName = combinerBoxName;
    }
    
    /**
     * Placeholder with ID 0 and the name-key constant as its name; the parent stays null.
     */
    public static AssetCombineInfo defaultInstance() {
        return new AssetCombineInfo(0, COMBINERBOX_NAME);
    }

    public long getCombinerBoxID() {
        return mCombinerBoxID;
    }

    /**
     * Changing the ID or name through these setters changes hashCode, so do it only before the
     * object becomes a hash-set element or map key.
     */
    public void setCombinerBoxID(long combinerBoxID) {
        this.mCombinerBoxID = combinerBoxID;
    }

    public String getCombinerBoxName() {
        return mCombinerBoxName;
    }

    public void setCombinerBoxName(String combinerBoxName) {
        this.mCombinerBoxName = combinerBoxName;
    }

    @Override
    public String toString() {
        // Quotes the parent ID, so a null parent shows as 'null' in the output.
        return "AssetCombineInfo{" + "mCombinerBoxID=" + mCombinerBoxID + ", mCombinerBoxName='" + mCombinerBoxName + '\''
            + ", mParentId='" + mParentId + '\'' + '}';
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (mCombinerBoxID ^ (mCombinerBoxID >>> 32));
        result = prime * result + ((mCombinerBoxName == null) ? 0 : mCombinerBoxName.hashCode());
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
        AssetCombineInfo other = (AssetCombineInfo) obj;
        if (mCombinerBoxID != other.mCombinerBoxID) {
            return false;
        }
        if (mCombinerBoxName == null) {
            if (other.mCombinerBoxName != null) {
                return false;
            }
        } else if (!mCombinerBoxName.equals(other.mCombinerBoxName)) {
            return false;
        }
        return true;
    }
}

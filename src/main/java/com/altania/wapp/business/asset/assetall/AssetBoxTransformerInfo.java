/*
 * Carries one box transformer's numeric ID, name and parent area ID in public, mutable fields.
 * Equality and hashing look only at ID and name, so changing either while the object sits in a
 * hash-based collection moves its hash and breaks later lookups.
 */
package com.altania.wapp.business.asset.assetall;

/**
 * 获取箱变存储信息
 *
 */
public class AssetBoxTransformerInfo {

    public long mBoxTransformerID; // 箱变ID

    public String mBoxTransformerName; // 箱变Name
    public String mParentId;// 父area id

    public static final String BOX_TRANSFORMER_ID = "boxTransformerId";

    public static final String BOX_TRANSFORMER_NAME = "boxTransformerName";

    public AssetBoxTransformerInfo() {
    }

    /**
     * Leaves mParentId null, so toString prints "null" for it until the public field is assigned.
     */
    public AssetBoxTransformerInfo(long id, String name) {
        this.mBoxTransformerID = id;
        this.mBoxTransformerName = name;
    }

    /**
     * Placeholder with ID 0 and the name-key constant as its name; the parent ID stays null
     * because the two-argument constructor is used.
     */
    public static AssetBoxTransformerInfo defaultInstance() {
        return new AssetBoxTransformerInfo(0, BOX_TRANSFORMER_NAME);
    }

    @Override
    public String toString() {
        return "AssetBoxTransformerInfo{" + "mBoxTransformerID=" + mBoxTransformerID + ", mBoxTransformerName='"
            + mBoxTransformerName + '\'' + ", mParentId=" + mParentId + '}';
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // XORing the high and low 32 bits folds the long ID into the int hash.
        result = prime * result + (int) (mBoxTransformerID ^ (mBoxTransformerID >>> 32));
        result = prime * result + ((mBoxTransformerName == null) ? 0 : mBoxTransformerName.hashCode());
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
        AssetBoxTransformerInfo other = (AssetBoxTransformerInfo) obj;
        if (mBoxTransformerID != other.mBoxTransformerID) {
            return false;
        }
        if (mBoxTransformerName == null) {
            if (other.mBoxTransformerName != null) {
                return false;
            }
        } else if (!mBoxTransformerName.equals(other.mBoxTransformerName)) {
            return false;
        }
        return true;
    }
}

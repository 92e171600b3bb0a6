/*
 * Describes one boost transformer by numeric ID, name and parent area ID, all set only through the
 * constructor. ID and name are private with no accessors, so they are read only by toString and
 * the equality methods. Equality and hashing use ID and name only.
 */
package com.altania.wapp.business.asset.assetall;

/**
 * 获取升压变压器存储信息
 *
 */
public class AssetBoostTransformerInfo {

    private long mBoostTransformerID; // 升压变压器ID

    private String mBoostTransformerName; // 升压变压器Name
    public String mParentId;// 父area id

    public static final String BOOST_TRANSFORMER_ID = "boostTransformerId";

    public static final String BOOST_TRANSFORMER_NAME = "boostTransformerName";

    /**
     * The third argument is the parent area ID, stored in mParentId, not a second transformer ID.
     */
    public AssetBoostTransformerInfo(long boostTransformerID, String boostTransformerName, String id) {
        this.mBoostTransformerID = boostTransformerID;
        this.mBoostTransformerName = boostTransformerName;
        this.mParentId = id;
    }

    /**
     * Placeholder with ID 0, the name-key constant as its name and an empty parent ID.
     */
    public static AssetBoostTransformerInfo defaultInstance() {
        return new AssetBoostTransformerInfo(0, BOOST_TRANSFORMER_NAME, "");
    }

    @Override
    public String toString() {
        return "AssetBoostTransformerInfo{" + "mBoostTransformerID=" + mBoostTransformerID + ", mBoostTransformerName='"
            + mBoostTransformerName + '\'' + ", mParentId=" + mParentId + '}';
    }

    /**
     * Hashes the same two fields equals compares; the parent ID is left out, so transformers with
     * equal ID and name collide and compare equal whatever their parent.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (mBoostTransformerID ^ (mBoostTransformerID >>> 32));
        result = prime * result + ((mBoostTransformerName == null) ? 0 : mBoostTransformerName.hashCode());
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
        AssetBoostTransformerInfo other = (AssetBoostTransformerInfo) obj;
        if (mBoostTransformerID != other.mBoostTransformerID) {
            return false;
        }
        if (mBoostTransformerName == null) {
            if (other.mBoostTransformerName != null) {
                return false;
            }
        } else if (!mBoostTransformerName.equals(other.mBoostTransformerName)) {
            return false;
        }
        return true;
    }
}

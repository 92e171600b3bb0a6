/*
 * Records one bus box's numeric ID, name and parent area ID in public fields. They are set by the
 * three-argument constructor or assigned directly after the no-argument one. Equality and hashing
 * use ID and name and leave the parent out.
 */
package com.altania.wapp.business.asset.assetall;

/**
 *  汇流箱所需的信息
 *
 */
public class AssetBusBoxInfo {

    public long mBusBoxID;// 汇流箱ID

    public String mBusBoxName;// 汇流箱Name
    public String mParentId;// 父area id

    public static final String BUS_BOX_ID = "busBoxId";

    public static final String BUS_BOX_NAME = "busBoxName";

    /**
     * Leaves the ID at 0 and the name and parent null; a null name still hashes as 0 and equals
     * only another null name.
     */
    public AssetBusBoxInfo() {
    }

    public AssetBusBoxInfo(long id, String name, String parentId) {
        this.mBusBoxID = id;
        this.mBusBoxName = name;
        this.mParentId = parentId;
    }

    /**
     * Placeholder with ID 0, the name-key constant as its name and an empty parent ID.
     */
    public static AssetBusBoxInfo defaultInstance() {
        return new AssetBusBoxInfo(0, BUS_BOX_NAME, "");
    }

    @Override
    public String toString() {
        return "AssetBusBoxInfo{" + "mBusBoxID=" + mBusBoxID + ", mBusBoxName='" + mBusBoxName + '\'' + ", mParentId=" + mParentId + '}';
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (mBusBoxID ^ (mBusBoxID >>> 32));
        result = prime * result + ((mBusBoxName == null) ? 0 : mBusBoxName.hashCode());
        return result;
    }

    /**
     * The getClass check means subclass instances never match this type.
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
        AssetBusBoxInfo other = (AssetBusBoxInfo) obj;
        if (mBusBoxID != other.mBusBoxID) {
            return false;
        }
        if (mBusBoxName == null) {
            if (other.mBusBoxName != null) {
                return false;
            }
        } else if (!mBusBoxName.equals(other.mBusBoxName)) {
            return false;
        }
        return true;
    }
}

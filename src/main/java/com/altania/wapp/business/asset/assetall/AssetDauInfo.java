/*
 * Describes one DAU by name, numeric ID, ESN string and parent ID, all public fields. It is
 * Serializable, so instances can be written with Java object serialization. Equality and hashing
 * cover ESN, ID and name; parentId takes no part, so it can differ between equal objects.
 */
package com.altania.wapp.business.asset.assetall;

import java.io.Serializable;

/**
 * 获取dau存储信息
 *
 */
public class AssetDauInfo implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize into this class.
     */
    private static final long serialVersionUID = 1L;

    public String mDauName;

    public long mDauId;

    public String mDauEsn;
    
    public String parentId;

    public static final String KEY_DAU_NAME = "dauName";

    public static final String KEY_DAU_ID = "dauId";

    public static final String KEY_DAU_ESN = "dauEsn";

    public AssetDauInfo() {}

    /**
     * Leaves parentId null; it is set only by assigning the public field.
     */
    public AssetDauInfo(String name, long id, String esn) {
        this.mDauName = name;
        this.mDauId = id;
        this.mDauEsn = esn;
    }

    /**
     * Placeholder that reuses the key constants as its name and ESN values, with ID 0.
     */
    public static AssetDauInfo defaultInstance() {
        return new AssetDauInfo(KEY_DAU_NAME, 0, KEY_DAU_ESN);
    }

    public String getDauName() {
        return mDauName;
    }

    public long getDauId() {
        return mDauId;
    }

    public String getDauEsn() {
        return mDauEsn;
    }

    @Override
    public String toString() {
        return "AssetDauInfo{" + "mDauName='" + mDauName + '\'' + ", mDauId=" + mDauId + ", mDauEsn='" + mDauEsn + '\''
            + ", parentId='" + parentId + '\'' + '}';
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mDauEsn == null) ? 0 : mDauEsn.hashCode());
        result = prime * result + (int) (mDauId ^ (mDauId >>> 32));
        result = prime * result + ((mDauName == null) ? 0 : mDauName.hashCode());
        return result;
    }

    /**
     * ESN is checked before ID and name; the order only decides which mismatch returns first, not
     * the result.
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
        AssetDauInfo other = (AssetDauInfo) obj;
        if (mDauEsn == null) {
            if (other.mDauEsn != null) {
                return false;
            }
        } else if (!mDauEsn.equals(other.mDauEsn)) {
            return false;
        }
        if (mDauId != other.mDauId) {
            return false;
        }
        if (mDauName == null) {
            if (other.mDauName != null) {
                return false;
            }
        } else if (!mDauName.equals(other.mDauName)) {
            return false;
        }
        return true;
    }
}

/*
 * Describes one inverter by name, numeric ID, ESN, integer type code, model string and parent ID,
 * all public fields, and is Serializable. The only populating constructor sets name, ID, ESN and
 * type and leaves model and parentId null until they are assigned directly. Equality and hashing
 * use ESN, ID, name and type; model and parentId are ignored, so two records that differ only
 * there compare equal.
 */
package com.altania.wapp.business.asset.assetall;

import java.io.Serializable;

/**
 * 获取逆变器存储信息
 *
 */
public class AssetInverterInfo implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading of previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 组串式逆变器
     */
    public static final int INVERTER_STRING_TYPE = 1;

    /**
     * 集中式逆变器
     */
    public static final int INVERTER_CENTER_TYPE = 14;

    public String mInverterName;

    public long mInverterId;

    public String mInverterEsn;

    /**
     * Holds a type code such as INVERTER_STRING_TYPE (1) or INVERTER_CENTER_TYPE (14); no check in
     * this class limits it to those values.
     */
    public int mInverterType;

    public String mInverterModel;
    
    public String parentId;

    public static final String KEY_INVERTER_NAME = "inverterName";

    public static final String KEY_INVERTER_ID = "inverterId";

    public static final String KEY_INVERTER_ESN = "inverterEsn";

    public static final String KEY_INVERTER_TYPE = "inverterType";

    public static final String KEY_INVERTER_MODEL = "inverterModel";

    public AssetInverterInfo() {}

    public AssetInverterInfo(String name, long id, String esn, int type) {
        this.mInverterName = name;
        this.mInverterId = id;
        this.mInverterEsn = esn;
        this.mInverterType = type;
    }

    /**
     * Placeholder that uses the name and ESN key constants as values, with ID 0 and the string
     * inverter type 1.
     */
    public static AssetInverterInfo defaultInstance() {
        return new AssetInverterInfo(KEY_INVERTER_NAME, 0, KEY_INVERTER_ESN, INVERTER_STRING_TYPE);
    }

    public String getInverterName() {
        return mInverterName;
    }

    public long getInverterId() {
        return mInverterId;
    }

    public String getInverterEsn() {
        return mInverterEsn;
    }

    public int getInverterType() {
        return mInverterType;
    }

    public String getInverterModel() {
        return mInverterModel;
    }

    @Override
    public String toString() {
        return "AssetInverterInfo{" + "mInverterName='" + mInverterName + '\'' + ", mInverterId=" + mInverterId + ", mInverterEsn='"
            + mInverterEsn + '\'' + ", mInverterType=" + mInverterType + ", mInverterModel=" + mInverterModel + ", parentId='"
            + parentId + '\'' + '}';
    }

    /**
     * Combines ESN, ID, name and type with the 31 multiplier, the same fields equals checks, so
     * equal inverters hash alike; the type code is added directly as an int.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mInverterEsn == null) ? 0 : mInverterEsn.hashCode());
        result = prime * result + (int) (mInverterId ^ (mInverterId >>> 32));
        result = prime * result + ((mInverterName == null) ? 0 : mInverterName.hashCode());
        result = prime * result + mInverterType;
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
        AssetInverterInfo other = (AssetInverterInfo) obj;
        if (mInverterEsn == null) {
            if (other.mInverterEsn != null) {
                return false;
            }
        } else if (!mInverterEsn.equals(other.mInverterEsn)) {
            return false;
        }
        if (mInverterId != other.mInverterId) {
            return false;
        }
        if (mInverterName == null) {
            if (other.mInverterName != null) {
                return false;
            }
        } else if (!mInverterName.equals(other.mInverterName)) {
            return false;
        }
        // Type is compared last, so two records that differ only in type, for example 1 versus 14,
        // are unequal.
        if (mInverterType != other.mInverterType) {
            return false;
        }
        return true;
    }
}

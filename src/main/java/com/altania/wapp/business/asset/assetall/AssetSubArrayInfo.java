/*
 * Mutable subarray record filled field by field after the empty constructor; unset, the id is 0
 * and the name and parentId are null. toString quotes only the name.
 */
package com.altania.wapp.business.asset.assetall;

/**
 * 获取子阵存储信息
 *
 */
public class AssetSubArrayInfo {

    public long mSubarryId; // 子阵ID

    public String mSubarryName; // 子阵Name

    public String parentId; // 父区域 id: 电站id-区域id

    public static final String SUBARRAY_ID = "subarrayId";

    public static final String SUBARRAY_NAME = "subarrayName";

    public AssetSubArrayInfo() {
    }

    @Override
    public String toString() {
        return "AssetSubArrayInfo{" + "mSubarryId=" + mSubarryId + ", mSubarryName='" + mSubarryName + '\'' + ", parentId="
            + parentId + '}';
    }
}

/*
 * Mutable transformer record whose public fields callers assign after the empty constructor. Unset
 * values read 0 or null. toString quotes the name but prints parentId bare.
 */
package com.altania.wapp.business.asset.assetall;

/**
 * 获取变压器存储信息
 *
 */
public class AssetTransformerInfo {

    public long mTransformerID; // 变压器ID

    public String mTransformerName; // 变压器Name

    public String parentId; // 父节点 id: 电站id-区域id[-子阵id]

    public static final String TRANSFORMER_ID = "transformerId";

    public static final String TRANSFORMER_NAME = "transformerName";

    public AssetTransformerInfo() {
    }

    @Override
    public String toString() {
        return "AssetTransformerInfo{" + "mTransformerID=" + mTransformerID + ", mTransformerName='" + mTransformerName
            + '\'' + ", parentId=" + parentId + '}';
    }
}

/*
 * Mutable record for one PID device whose public fields callers set after the empty constructor.
 * Until then the id reads 0 and the name and parent id read null.
 */
package com.altania.wapp.business.asset.assetall;

/**
 * 获取PID存储信息
 *
 */
public class AssetPidInfo {

    public long mPidID; // PID ID

    public String mPidName; // PID Name

    public String mParentId; // 父子阵 id: 电站id-区域id-子阵id

    public static final String PID_ID = "pidId";

    public static final String PID_NAME = "pidName";

    public AssetPidInfo() {
    }

    @Override
    public String toString() {
        return "AssetPidInfo{" + "mPidID=" + mPidID + ", mPidName='" + mPidName + '\'' + ", mParentId=" + mParentId + '}';
    }
}

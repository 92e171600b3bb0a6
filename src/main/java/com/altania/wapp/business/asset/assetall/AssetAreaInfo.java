/*
 * Holds one area record: name, numeric ID, parent ID as a string, an update time, and installed
 * and planned subarray counts. The three-argument constructor sets name, ID and parent and leaves
 * time and counts at zero. The five-argument constructor sets time, name, ID and counts and leaves
 * the parent null. Equality and hashing cover every field except the parent ID, so areas under
 * different parents can still match.
 */
package com.altania.wapp.business.asset.assetall;

/**
 *  获取电站存储信息
 *
 */
public class AssetAreaInfo {

    public static final String TAG = "AssetAreaInfo";

    private long mUpdataTime; // 更新时间

    public String mAreaName; // 区域名称

    public long mAreaId; // 区域ID

    private int mInstalledSubarrayNum; // 已安装子方阵数量

    private int mPlanSubarryNum; // 规划子方阵数

    public String mParentId;// 父区域id

    public static final String KEY_UPDATA_TIME = "updataTime";

    public static final String KEY_AREA_NAME = "areaName";

    public static final String KEY_AREA_ID = "areaId";

    public static final String KEY_INSTALLED_SUBARRAY_NUM = "installedSubarrayNum";

    public static final String KEY_PLAN_SUBARRY_NUM = "planSubarryNum";

    public AssetAreaInfo() {
    }

    public AssetAreaInfo(String name, long id, String parentId) {
        this.mAreaName = name;
        this.mAreaId = id;
        this.mParentId = parentId;
    }

    public AssetAreaInfo(long updateTime, String name, long id, int installedSub, int plandSub) {
        this.mUpdataTime = updateTime;
        this.mAreaName = name;
        this.mAreaId = id;
        this.mInstalledSubarrayNum = installedSub;
        this.mPlanSubarryNum = plandSub;
    }

    /**
     * Placeholder area with name "Empty", ID 0 and an empty parent ID; time and counts stay at
     * zero, so it equals any other area built the same way.
     */
    public static AssetAreaInfo defaultInstance() {
        return new AssetAreaInfo("Empty", 0L, "");
    }

    public long getUpdataTime() {
        return mUpdataTime;
    }

    public void setUpdataTime(long updataTime) {
        this.mUpdataTime = updataTime;
    }

    public String getAreaName() {
        return mAreaName;
    }

    public long getAreaId() {
        return mAreaId;
    }

    public int getInstalledSubarrayNum() {
        return mInstalledSubarrayNum;
    }

    public void setInstalledSubarrayNum(int installedSubarrayNum) {
        this.mInstalledSubarrayNum = installedSubarrayNum;
    }

    public int getPlanSubarryNum() {
        return mPlanSubarryNum;
    }

    public void setPlanSubarryNum(int planSubarryNum) {
        this.mPlanSubarryNum = planSubarryNum;
    }

    @Override
    public String toString() {
        return "AssetAreaInfo{" + "mUpdataTime=" + mUpdataTime + ", mAreaName='" + mAreaName + '\'' + ", mAreaId=" + mAreaId
            + ", mInstalledSubarrayNum=" + mInstalledSubarrayNum + ", mPlanSubarryNum=" + mPlanSubarryNum + ", mParentId='"
            + mParentId + '\'' + '}';
    }

    /**
     * Mixes ID, name, both counts and update time with the usual 31 multiplier, the same fields
     * equals compares, so equal areas hash alike; a null name adds 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit ID into 32 bits by XORing its high half onto its low half; for ID
        // 0x100000002 the high half 1 XOR the low half 2 gives 3.
        result = prime * result + (int) (mAreaId ^ (mAreaId >>> 32));
        result = prime * result + ((mAreaName == null) ? 0 : mAreaName.hashCode());
        result = prime * result + mInstalledSubarrayNum;
        result = prime * result + mPlanSubarryNum;
        result = prime * result + (int) (mUpdataTime ^ (mUpdataTime >>> 32));
        return result;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain
     * AssetAreaInfo; the parent ID is ignored here, matching hashCode.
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
        AssetAreaInfo other = (AssetAreaInfo) obj;
        if (mAreaId != other.mAreaId) {
            return false;
        }
        if (mAreaName == null) {
            if (other.mAreaName != null) {
                return false;
            }
        } else if (!mAreaName.equals(other.mAreaName)) {
            return false;
        }
        if (mInstalledSubarrayNum != other.mInstalledSubarrayNum) {
            return false;
        }
        if (mPlanSubarryNum != other.mPlanSubarryNum) {
            return false;
        }
        if (mUpdataTime != other.mUpdataTime) {
            return false;
        }
        return true;
    }
}

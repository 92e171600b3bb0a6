/*
 * Holds one station's asset snapshot: its update time, name, id and array of areas.
 * AssetSQLiteHelper2_0 builds this object when loading and walks it when saving. Area lookup and
 * count recalculation are passed on to the area objects. Equality and hashing compare the areas,
 * name and update time, but not the station id.
 */
package com.altania.wapp.business.asset.database;

import com.altania.wapp.platform.logmgr.Log;

import java.util.Arrays;

/**
 * 
 * Asset和Station信息数据结构定义
 *
 */
public class AssetStationInfo
{
    public static final String TAG = "AssetStationInfo";
    
    // 数据库字段KEY
    public static final String KEY_UPDATA_TIME = "updataTime";
    public static final String KEY_STATION_NAME = "stationName";
    public static final String KEY_STATION_ID = "stationId";
    
    /* 更新时间 */
    private long mUpdataTime;
    /* 电站名称 */
    public String mStationName;
    /* 电站ID */
    public String mStationId;
    /* 分区信息 */
    private AssetAreaInfo[] mAreaInfos;

    /**
     * Keeps the caller's array reference itself, so later changes to that array show up in this
     * object.
     */
    public AssetStationInfo(long updataTime, String stationName, String id, AssetAreaInfo[] areaInfos)
    {
        this(updataTime, stationName, id);
        mAreaInfos = areaInfos;
    }
    
    public AssetStationInfo(long updataTime, String stationName, String id)
    {
        mUpdataTime = updataTime;
        mStationName = stationName;
        mStationId = id;
    }
    
    /**
     * 根据区域ID获取对应指定区域的信息
     * @return 指定区域的信息
     */
    public AssetAreaInfo getAssetAreaInfo(long areaId)
    {
        // Returns the first area whose mAreaId matches. If nothing matches, or the array is null,
        // it returns AssetAreaInfo.defaultInstance() instead of null.
        AssetAreaInfo areaInfo = AssetAreaInfo.defaultInstance();
        if (null == mAreaInfos)
        {
            return areaInfo;
        }

        for (AssetAreaInfo aareaInfo : mAreaInfos)
        {
            if (aareaInfo.mAreaId == areaId)
            {
                areaInfo = aareaInfo;
                Log.d(TAG, "Find AreaInfo by id:" + areaId);
                break;
            }
        }
        return areaInfo;
    }
    
    /**
     * Asks each area to recalculate its own counts; does nothing when no areas are set.
     */
    public void calcNumber()
    {
        if (null != mAreaInfos)
        {
            for (AssetAreaInfo aareaInfo : mAreaInfos)
            {
                aareaInfo.calcNumber();
            }
        }
    }

    public long getUpdataTime()
    {
        return mUpdataTime;
    }

    public AssetAreaInfo[] getAreaInfos()
    {
        return mAreaInfos;
    }

    public void setAreaInfos(AssetAreaInfo[] areaInfos)
    {
        mAreaInfos = areaInfos;
    }

    @Override
    public String toString()
    {
        return "AssetStationInfo [mUpdataTime=" + mUpdataTime + ", mStationName=" + mStationName
                + "mStationId:" + mStationId + ", mAreaInfos=" + Arrays.toString(mAreaInfos) + "]";
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Arrays.hashCode gives 0 for a null array, so a station with no areas still hashes
        // without error.
        result = prime * result + Arrays.hashCode(mAreaInfos);
        result = prime * result + ((mStationName == null) ? 0 : mStationName.hashCode());
        // Folds the 64-bit time into 32 bits. For example, 0x100000002 XOR (0x100000002 >>> 32 =
        // 1) gives 0x100000003, and the int cast keeps 3.
        result = prime * result + (int) (mUpdataTime ^ (mUpdataTime >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AssetStationInfo other = (AssetStationInfo) obj;
        // Arrays.equals compares the areas element by element and treats two null arrays as equal.
        if (!Arrays.equals(mAreaInfos, other.mAreaInfos))
            return false;
        if (mStationName == null)
        {
            if (other.mStationName != null)
                return false;
        }
        else if (!mStationName.equals(other.mStationName))
            return false;
        if (mUpdataTime != other.mUpdataTime)
            return false;
        return true;
    }
}

/*
 * Holds one inverter area of the asset report: its id and name, which are fixed at construction,
 * its update time, its installed and planned subarray counts, and its array of subarrays. The
 * subarray array is supplied from outside through setSubarryInfos, and calcNumber then derives
 * both counts from it after each subarray recomputes its own counts. Lookups by id scan the array
 * and fall back to AssetSubarryInfo's default instance instead of returning null. equals and
 * hashCode cover every field, including the array contents.
 */
package com.altania.wapp.business.asset.database;

import com.altania.wapp.platform.logmgr.Log;

import java.util.Arrays;

/**
 * 资产报表－逆变器分区信息
 * 
 */
public class AssetAreaInfo
{
	/** 模块名 */
	public final static String TAG = "AssetAreaInfo";

	/** 数据库返回的Key
	 * 								*/
	public final static String KEY_UPDATA_TIME = "updataTime";

	public final static String KEY_AREA_NAME = "areaName";

	public final static String KEY_AREA_ID = "areaId";

	public final static String KEY_INSTALLED_SUBARRAY_NUM= "installedSubarrayNum";

	public final static String KEY_PLAN_SUBARRY_NUM = "planSubarryNum";
/**
 * 逆变器分区更新时间
 */
	private long mUpdataTime;

	/** 逆变器分区名称*/
	public final String mAreaName;

	/** 逆变器分区编号*/
	public final long mAreaId;
	
	/** 逆变器分区中已安装子阵数量*/
	private int mInstalledSubarrayNum;

	/**逆变器分区中阵计划安装数量*/
	private int mPlanSubarryNum;
	
	/**逆变器子阵信息列表*/
	private AssetSubarryInfo[] mSubarryInfos;

	/**
	 * 构造函数，设置名称和ID
     * @param mAreaName
     * @param mAreaId
     */
    public AssetAreaInfo(String mAreaName, long mAreaId)
    {
		// With this constructor the update time and both counts stay 0 and the subarray array
		// stays null until a setter or calcNumber changes them.
		super();
		this.mAreaName = mAreaName;
		this.mAreaId = mAreaId;
	}
    /**
     * 构造函数
     * @param mUpdataTime
     * @param mAreaName
     * @param mAreaId
     * @param mInstalledSubarrayNum
     * @param mPlanSubarryNum
     */
    public AssetAreaInfo(long mUpdataTime, String mAreaName, long mAreaId,
			int mInstalledSubarrayNum, int mPlanSubarryNum)
    {
		super();
		this.mUpdataTime = mUpdataTime;
		this.mAreaName = mAreaName;
		this.mAreaId = mAreaId;
		this.mInstalledSubarrayNum = mInstalledSubarrayNum;
		this.mPlanSubarryNum = mPlanSubarryNum;
	}
    /**
	 * 获取默认的对象，当查询失败时，调用该方法返回空对象
     * @return AssetAreaInfo
     */
	public static AssetAreaInfo defaultInstance()
	{
		// The default has name "Empty", id 0 and no subarrays, so getSubarryInfos gives an empty
		// array and every subarray lookup gives the default subarray.
		return new AssetAreaInfo("Empty", 0);
	}	

	/**
	 * Returns the stored array reference itself; when none was set it logs an error and returns a
	 * fresh empty array without storing it, so callers can loop without a null check.
	 */
	public AssetSubarryInfo[] getSubarryInfos() {
		AssetSubarryInfo[] subarryInfos = mSubarryInfos;
		if (subarryInfos == null)
		{
			Log.e(TAG,"null AssetSubarryInfo !");
			subarryInfos = new AssetSubarryInfo[0];
		}
		return subarryInfos;
	}

	public void setSubarryInfos(AssetSubarryInfo[] subarryInfos) {
		this.mSubarryInfos = subarryInfos;
	}
	
	public long getUpdataTime()
	{
		return mUpdataTime;
	}

	public void setUpdataTime(long updataTime)
	{
		this.mUpdataTime = updataTime;
	}

	public String getAreaName()
	{
		return mAreaName;
	}

	public long getAreaId()
	{
		return mAreaId;
	}

	public int getInstalledSubarrayNum()
	{
		return mInstalledSubarrayNum;
	}

	public void setInstalledSubarrayNum(int installedSubarrayNum)
	{
		this.mInstalledSubarrayNum = installedSubarrayNum;
	}

	public int getPlanSubarryNum()
	{
		return mPlanSubarryNum;
	}

	public void setPlanSubarryNum(int planSubarryNum)
	{
		this.mPlanSubarryNum = planSubarryNum;
	}
	
	/**
	 * 根据子阵ID获取逆变器子阵信息,当未找到相应子阵信息时，返回默认子阵对象
	 * 采用循环遍历查找
	 * @param subarryId 逆变器子阵ID
	 * @return AssetSubarryInfo 资产子阵信息
	 */
	public AssetSubarryInfo getAssetSubarryInfo(long subarryId)
	{
		// Starting from the default means a missing array or an unknown id both yield the default
		// object rather than null; if ids repeat, the first match wins.
		AssetSubarryInfo subarryInfo = AssetSubarryInfo.defaultInstance();
		
		if(mSubarryInfos == null)
		{
            return subarryInfo;
		}
		
		for(AssetSubarryInfo subarry : mSubarryInfos)
		{
			if(subarry.mSubarryId == subarryId)
			{
				Log.d(TAG,"Find SubarryInfo by id:" + subarryId);
				subarryInfo = subarry;
				break;
			}
		}
		return subarryInfo;
	}

	/**
	 * 根据拥有的子阵信息计算本分区的安装子阵数目，总的计划安装子阵数目
	 */
	public void calcNumber() 
	{
		// Resetting first keeps repeated calls from adding up. Example: three subarrays whose
		// installed DAU counts come out as 2, 0 and 1 give a planned count of 3 and an installed
		// count of 2; with no array, both counts are 0.
		mInstalledSubarrayNum = 0;
		mPlanSubarryNum = 0;
        
		if (mSubarryInfos != null)
		{
			mPlanSubarryNum = mSubarryInfos.length;
			for(AssetSubarryInfo subarryInfo : mSubarryInfos)
			{
				// This must run before getInstalledDauNum so that the subarray's DAU count
				// reflects its current contents.
				subarryInfo.calcNumber();
				if (subarryInfo.getInstalledDauNum() >= 1)
					mInstalledSubarrayNum++;
			}
		}
	}

	@Override
	public String toString() {
		return "\n	AssetAreaInfo [mUpdataTime=" + mUpdataTime + ", mAreaName=" + mAreaName + ", mAreaId=" + mAreaId + ", mInstalledSubarrayNum=" + mInstalledSubarrayNum + ", mPlanSubarryNum=" + mPlanSubarryNum + ",mSubarryInfos=" + Arrays.toString(mSubarryInfos) + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int by xoring its high and low halves; the update time is
		// folded the same way below.
		result = prime * result + (int) (mAreaId ^ (mAreaId >>> 32));
		result = prime * result + ((mAreaName == null) ? 0 : mAreaName.hashCode());
		result = prime * result + mInstalledSubarrayNum;
		result = prime * result + mPlanSubarryNum;
		result = prime * result + Arrays.hashCode(mSubarryInfos);
		result = prime * result + (int) (mUpdataTime ^ (mUpdataTime >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AssetAreaInfo other = (AssetAreaInfo) obj;
		if (mAreaId != other.mAreaId)
			return false;
		if (mAreaName == null) {
			if (other.mAreaName != null)
				return false;
		} else if (!mAreaName.equals(other.mAreaName))
			return false;
		if (mInstalledSubarrayNum != other.mInstalledSubarrayNum)
			return false;
		if (mPlanSubarryNum != other.mPlanSubarryNum)
			return false;
		// Arrays.equals compares element by element, so areas holding equal subarrays in the same
		// order are equal, and a null array matches only another null array.
		if (!Arrays.equals(mSubarryInfos, other.mSubarryInfos))
			return false;
		if (mUpdataTime != other.mUpdataTime)
			return false;
		return true;
	}
	
}

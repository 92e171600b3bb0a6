/*
 * Models one subarray in the asset report: a fixed name and id, an update time, planned and
 * installed counts for inverters and DAUs, and arrays of inverter, DAU and transformer records.
 * The array getters never return null, so the by-id lookups and calcNumber loop without null
 * checks. Lookups fall back to each type's defaultInstance when no id matches. calcNumber
 * recomputes the four counts from the arrays, replacing whatever the full constructor stored.
 */
package com.altania.wapp.business.asset.database;

import android.text.TextUtils;

import com.altania.wapp.platform.logmgr.Log;

import java.util.Arrays;

/**
 * 资产报表－逆变器子阵信息: 子阵下的逆变器、数采和箱变
 * 
 */
public class AssetSubarryInfo
{
	/** 模块名 */
	public final static String TAG = "AssetSubarryInfo";

	/** 子阵更新时间 */
	private long mUpdataTime;

	/** 子阵名称 */
	public final String mSubarryName;

	/** 子阵编号 */
	public final long mSubarryId;

	/** 已安装(已录入ESN)的逆变器数量 */
	private int mInstalledInverterNum;

	/** 计划安装的逆变器数量 */
	private int mPlanInverterNum;

	/** 已安装(已录入ESN)的数采数量 */
	private int mInstalledDauNum;

	/** 计划安装的数采数量 */
	private int mPlanDauNum;

	/**
	 * These three arrays stay null until their setters run. Each getter then logs an error and
	 * returns a new empty array; otherwise it returns the stored array itself, so changes made to
	 * its elements by a caller show up here.
	 */
	private AssetInverterInfo[] mInverterInfos;

	private AssetDauInfo[] mDauInfos;

	private AssetTransFormInfo[] mTransFormInfos;

	public AssetSubarryInfo(String subarryName, long subarryId)
	{
		this.mSubarryName = subarryName;
		this.mSubarryId = subarryId;
	}

	public AssetSubarryInfo(long updataTime, String subarryName, long subarryId, int installedInverterNum,
			int planInverterNum, int installedDauNum, int planDauNum)
	{
		// Delegates so the final name and id are assigned in one place; the counts set below are
		// overwritten if calcNumber runs later.
		this(subarryName, subarryId);
		this.mUpdataTime = updataTime;
		this.mInstalledInverterNum = installedInverterNum;
		this.mPlanInverterNum = planInverterNum;
		this.mInstalledDauNum = installedDauNum;
		this.mPlanDauNum = planDauNum;
	}

	/**
	 * 获取默认的对象，当查询失败时，调用该方法返回空对象
	 */
	public static AssetSubarryInfo defaultInstance()
	{
		return new AssetSubarryInfo("Empty", 0);
	}

	public long getUpdataTime()
	{
		return mUpdataTime;
	}

	public void setUpdataTime(long updataTime)
	{
		this.mUpdataTime = updataTime;
	}

	public String getSubarryName()
	{
		return mSubarryName;
	}

	public long getSubarryId()
	{
		return mSubarryId;
	}

	public int getInstalledInverterNum()
	{
		return mInstalledInverterNum;
	}

	public int getPlanInverterNum()
	{
		return mPlanInverterNum;
	}

	public int getInstalledDauNum()
	{
		return mInstalledDauNum;
	}

	public int getPlanDauNum()
	{
		return mPlanDauNum;
	}

	/** 从不返回null: 未设置时返回空数组 */
	public AssetInverterInfo[] getInverterInfos()
	{
		if (mInverterInfos == null)
		{
			Log.e(TAG, "null AssetInverterInfo !");
			return new AssetInverterInfo[0];
		}
		return mInverterInfos;
	}

	public void setInverterInfos(AssetInverterInfo[] inverterInfos)
	{
		this.mInverterInfos = inverterInfos;
	}

	public AssetDauInfo[] getDauInfos()
	{
		if (mDauInfos == null)
		{
			Log.e(TAG, "null AssetDauInfo !");
			return new AssetDauInfo[0];
		}
		return mDauInfos;
	}

	public void setDauInfos(AssetDauInfo[] dauInfos)
	{
		this.mDauInfos = dauInfos;
	}

	public AssetTransFormInfo[] getTransFormInfos()
	{
		if (mTransFormInfos == null)
		{
			Log.e(TAG, "null AssetTransFormInfo !");
			return new AssetTransFormInfo[0];
		}
		return mTransFormInfos;
	}

	public void setTransFormInfos(AssetTransFormInfo[] transFormInfos)
	{
		this.mTransFormInfos = transFormInfos;
	}

	/**
	 * 根据逆变器ID获取逆变器信息, 未找到时返回默认对象
	 */
	public AssetInverterInfo getInverterInfo(long inverterId)
	{
		// Linear scan that returns the first match; with duplicate IDs the later entries are never
		// reached.
		for (AssetInverterInfo info : getInverterInfos())
		{
			if (info.getInverterId() == inverterId)
			{
				return info;
			}
		}
		return AssetInverterInfo.defaultInstance();
	}

	/**
	 * 根据数采ID获取数采信息, 未找到时返回默认对象
	 */
	public AssetDauInfo getDauInfo(long dauId)
	{
		for (AssetDauInfo info : getDauInfos())
		{
			if (info.getDauId() == dauId)
			{
				return info;
			}
		}
		return AssetDauInfo.defaultInstance();
	}

	/**
	 * 根据箱变ID获取箱变信息, 未找到时返回默认对象
	 */
	public AssetTransFormInfo getTransInfo(long transId)
	{
		// Matches on getTransformerID, with the same first-match scan used for inverters and DAUs.
		for (AssetTransFormInfo info : getTransFormInfos())
		{
			if (info.getTransformerID() == transId)
			{
				return info;
			}
		}
		return AssetTransFormInfo.defaultInstance();
	}

	/**
	 * 根据拥有的逆变器与数采计算计划数与已安装数: 计划数为设备个数, 已安装数为已录入ESN的设备个数
	 */
	public void calcNumber()
	{
		// Example: inverter ESNs "A1", "" and "null" give mPlanInverterNum 3 and
		// mInstalledInverterNum 1, since isInstalled rejects the empty string and the literal text
		// "null".
		AssetInverterInfo[] inverterInfos = getInverterInfos();
		mPlanInverterNum = inverterInfos.length;
		// Reset before counting so that repeated calls do not add to an earlier result.
		mInstalledInverterNum = 0;
		for (AssetInverterInfo info : inverterInfos)
		{
			if (isInstalled(info.getInverterEsn()))
			{
				mInstalledInverterNum++;
			}
		}

		// Transformers are not counted; only inverters and DAUs have planned and installed
		// figures.
		AssetDauInfo[] dauInfos = getDauInfos();
		mPlanDauNum = dauInfos.length;
		mInstalledDauNum = 0;
		for (AssetDauInfo info : dauInfos)
		{
			if (isInstalled(info.getDauEsn()))
			{
				mInstalledDauNum++;
			}
		}
	}

	private static boolean isInstalled(String esn)
	{
		// TextUtils.isEmpty covers both null and zero length; the four-letter text "null" is
		// counted as not installed as well.
		return !TextUtils.isEmpty(esn) && !"null".equals(esn);
	}

	@Override
	public String toString()
	{
		// Includes the inverter and DAU arrays through Arrays.toString, which prints null for an
		// unset array; the transformer array is not part of this text.
		return "\n		AssetSubarryInfo [mUpdataTime=" + mUpdataTime + ", mSubarryName=" + mSubarryName + ", mSubarryId="
				+ mSubarryId + ", mInstalledInverterNum=" + mInstalledInverterNum + ", mPlanInverterNum="
				+ mPlanInverterNum + ", mInstalledDauNum=" + mInstalledDauNum + ", mPlanDauNum=" + mPlanDauNum
				+ ", mInverterInfos=" + Arrays.toString(mInverterInfos) + ", mDauInfos=" + Arrays.toString(mDauInfos)
				+ "]";
	}
}

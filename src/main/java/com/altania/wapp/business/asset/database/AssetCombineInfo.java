/*
 * Serializable value object for one combiner box, holding a mutable id and name, with equals and
 * hashCode built from both fields.
 */
package com.altania.wapp.business.asset.database;

import java.io.Serializable;

/**
 * 汇流箱详细信息
 * 
 */
public class AssetCombineInfo implements Serializable{

	/** 数据库返回的Key */
	public final static String COMBINERBOX_ID = "combinerBoxId";

	public final static String COMBINERBOX_NAME = "combinerBoxName";

	/** 汇流箱ID */
	private long mCombinerBoxID;

	/** 汇流箱名称 */
	private String mCombinerBoxName;

	/**
	 * 构造函数
	 * @param combinerBoxID
	 * @param combinerBoxName
	 */
	public AssetCombineInfo(long combinerBoxID, String combinerBoxName) {
		super();
		this.mCombinerBoxID = combinerBoxID;
		this.mCombinerBoxName = combinerBoxName;
	}

	// 当查询失败时，调用该方法返回空对象
	public static AssetCombineInfo defaultInstance() {
		// The default has id 0 and the literal name "combinerBoxName", so it equals any other
		// object built with that same pair.
		return new AssetCombineInfo(0, "combinerBoxName");
	}

	public long getCombinerBoxID() 
	{
		return mCombinerBoxID;
	}

	public void setCombinerBoxID(long combinerBoxID) 
	{
		this.mCombinerBoxID = combinerBoxID;
	}

	public String getCombinerBoxName() 
	{
		return mCombinerBoxName;
	}

	public void setCombinerBoxName(String combinerBoxName) 
	{
		this.mCombinerBoxName = combinerBoxName;
	}

	@Override
	public String toString() 
	{
		return "AssetCombineInfo [mCombinerBoxID=" + mCombinerBoxID + ", mCombinerBoxName=" + mCombinerBoxName + "]";
	}

	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		// The long id is folded into an int by xoring its two 32-bit halves.
		result = prime * result + (int) (mCombinerBoxID ^ (mCombinerBoxID >>> 32));
		result = prime * result + ((mCombinerBoxName == null) ? 0 : mCombinerBoxName.hashCode());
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
		AssetCombineInfo other = (AssetCombineInfo) obj;
		// Both fields have setters, so changing an object after it was put in a hash-based set or
		// map changes its hash code and can make it unfindable there.
		if (mCombinerBoxID != other.mCombinerBoxID)
			return false;
		if (mCombinerBoxName == null) 
		{
			if (other.mCombinerBoxName != null)
				return false;
		} 
		else if (!mCombinerBoxName.equals(other.mCombinerBoxName))
			return false;
		return true;
	}

}

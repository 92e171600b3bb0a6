/*
 * Immutable, Serializable record of one box transformer: the id and name are final and set only by
 * the constructor. defaultInstance returns a new placeholder with id 0, which
 * AssetSubarryInfo.getTransInfo returns when no id matches.
 */
package com.altania.wapp.business.asset.database;

import java.io.Serializable;

/**
 * 箱变详细信息
 * 
 */
public class AssetTransFormInfo implements Serializable {

	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 数据库返回的Key */
	public final static String TRANSFORMER_ID = "transformerId";

	public final static String TRANSFORMER_NAME = "transformerName";

	/** 箱变ID */
	private final long mTransformerID;

	/** 箱变名称 */
	private final String mTransformerName;

	public AssetTransFormInfo(long transformerID, String transformerName) {
		this.mTransformerID = transformerID;
		this.mTransformerName = transformerName;
	}

	// 当查询失败时，调用该方法返回空对象
	public static AssetTransFormInfo defaultInstance() {
		return new AssetTransFormInfo(0, "");
	}

	public long getTransformerID() {
		return mTransformerID;
	}

	public String getTransformerName() {
		return mTransformerName;
	}

	@Override
	public String toString() {
		return "AssetTransFormInfo [mTransformerID=" + mTransformerID + ", mTransformerName=" + mTransformerName + "]";
	}
}

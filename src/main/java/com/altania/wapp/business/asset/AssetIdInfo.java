package com.altania.wapp.business.asset;

/**
 * 资产 id 信息，用于复用.
 * 
 * 
 */
public class AssetIdInfo
{
    /**
     * 资产 id.
     */
    long mAssetId = 0;

    /**
     * 资产名称.
     */
    String mAssetName = null;

    /**
     * 资产 esn，如逆变器等.
     */
    String mAssetESN = null;

    /**
     * 逆变器类型.
     */
    int mInverterType = 1;

    /**
     * 默认构造函数.
     */
    public AssetIdInfo()
    {
        // 默认构造函数
    }

    /**
     * 带有参数的构造函数.
     * 
     * @param assetId id
     * @param assetName 名称
     */
    public AssetIdInfo(long assetId, String assetName)
    {
        // ESN stays null and the inverter type stays at its default of 1.
        this.mAssetId = assetId;
        this.mAssetName = assetName;
    }

    /**
     * 带有参数的构造函数.
     * 
     * @param assetId id
     * @param assetName 名称
     * @param assetESN ESN
     */
    public AssetIdInfo(long assetId, String assetName, String assetESN)
    {
        // The inverter type keeps the default of 1.
        this.mAssetId = assetId;
        this.mAssetName = assetName;
        this.mAssetESN = assetESN;
    }

    /**
     * 带有参数的构造函数.
     * 
     * @param assetId id
     * @param assetName 名称
     * @param assetESN ESN
     * @param inverterType 逆变器类型
     */
    public AssetIdInfo(long assetId, String assetName, String assetESN, int inverterType)
    {
        // Only this constructor sets the inverter type. AssetList in the same package also assigns
        // these fields directly.
        this.mAssetId = assetId;
        this.mAssetName = assetName;
        this.mAssetESN = assetESN;
        this.mInverterType = inverterType;
    }

    /**
     * 设置资产 ID.
     * 
     * @param assetId 资产 ID
     */
    public void setAssetId(long assetId)
    {
        this.mAssetId = assetId;
    }

    /**
     * 设置资产 Name.
     * 
     * @param assetName 资产 Name
     */
    public void setAssetName(String assetName)
    {
        this.mAssetName = assetName;
    }

    /**
     * 获取资产 ID.
     * 
     * @return 资产 ID
     */
    public long getAssetId()
    {
        return mAssetId;
    }

    /**
     * 获取资产 Name.
     * 
     * @return 资产 Name
     */
    public String getAssetName()
    {
        return mAssetName;
    }

    /**
     * 获取逆变器 esn.
     * 
     * @return 逆变器esn
     */
    public String getAssetESN()
    {
        return mAssetESN;
    }

    /**
     * 设置逆变器esn.
     * 
     * @param assetESN 逆变器esn
     */
    public void setAssetESN(String assetESN)
    {
        this.mAssetESN = assetESN;
    }

    /**
     * 获取逆变器类型.
     * 
     * @return 逆变器类型
     */
    public int getInverterType()
    {
        return mInverterType;
    }

    /**
     * 设置逆变器类型.
     * 
     * @param inverterType 逆变器类型
     */
    public void setInverterType(int inverterType)
    {
        this.mInverterType = inverterType;
    }

    @Override
    public String toString()
    {
        // The inverter type is left out. Two entries that differ only in type print the same.
        return "AssetIdInfo [mAssetId=" + mAssetId + ", mAssetName=" + mAssetName + ", mAssetESN=" + mAssetESN + "]";
    }

}

/*
 * Holds an inverter's plan status and bind status as integers, together with the asset info type
 * it was built for. parseJson turns the JSON object back into a string and lets JsonParser map it
 * onto a temporary AssetInverterState. It then copies the two status fields from that instance,
 * and a null mapping result is recorded as ILLEGAL_STATE_EXCEPTION.
 */
package com.altania.wapp.business.asset;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.json.JsonParser;

import org.json.JSONObject;

/**
 * 逆变器在线状态.
 * 
 * 
 */
public class AssetInverterState extends MtrUserDataBuilder
{
    /**
     * 逆变器计划状态.
     */
    int inverterPlanStat;

    /**
     * 逆变器绑定状态.
     */
    int inverterBindStat;

    /**
     * 收集到服务器返回的状态码.
     */
    ServerRet mRetCode;

    /**
     * 逆变器资产类型.
     */
    public final IAssetMgr.AssetInfoType mAssetInfoType;

    /**
     * 构造函数.
     * 
     * @param assetInfoType 逆变器资产类型
     */
    public AssetInverterState(IAssetMgr.AssetInfoType assetInfoType)
    {
        super();
        this.mAssetInfoType = assetInfoType;
    }

    @Override
    public boolean parseJson(JSONObject json) throws Exception
    {
        if (json == null)
        {
            return false;
        }

        String jsonStr = json.toString();

        // The temporary instance only carries the two status values; its mAssetInfoType and
        // mRetCode are not copied, so this object keeps its own.
        AssetInverterState mInverterStatState = JsonParser.fromJson(jsonStr, AssetInverterState.class);

        if (null == mInverterStatState)
        {
            setServerRet(ServerRet.ILLEGAL_STATE_EXCEPTION);
            return false;
        }

        // Only these two fields are taken from the mapped instance, so the JSON keys must match
        // the field names inverterPlanStat and inverterBindStat.
        inverterPlanStat = mInverterStatState.inverterPlanStat;
        inverterBindStat = mInverterStatState.inverterBindStat;

        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj)
    {
        // Fixed sample values regardless of requestObj; the status is set to OK so the result
        // reads as a successful request.
        inverterPlanStat = 50;
        inverterBindStat = 30;
        mRetCode = ServerRet.OK;

        return true;
    }

    @Override
    public void setServerRet(ServerRet serverRet)
    {
        this.mRetCode = serverRet;
    }

    /**
     * 覆盖toString()方法.
     * 
     * @return 逆变器在线状态实体数据类的字符串
     */
    @Override
    public String toString()
    {
        return "AssetInverterState [inverterPlanStat=" + inverterPlanStat + ", inverterBindStat=" + inverterBindStat
                + ", mRetCode=" + mRetCode + "]";
    }

}

/*
 * Holds basic device information: ESN code, business code, vendor name and device type. parseJson
 * reads these from a JSON object, and fillSimulationData sets them to fixed sample values. The
 * status handed to setServerRet is kept in mRetCode and exposed through getRetCode and toString.
 * getOEMName and getVendorName return the same field, and so do getModeName and getDevType.
 */
package com.altania.wapp.business.asset;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

/**
 * 资产基础信息.
 * 
 * 
 */
public class AssetBaseInfo extends MtrUserDataBuilder
{
    /**
     * Key names that parseJson looks up at the top level of the object it is given; they must
     * match the server payload exactly.
     */
    public static final String KEY_ESN_CODE = "esnCode";

    public static final String KEY_DEV_VERSION = "devVersion";

    public static final String KEY_BUSI_CODE = "busiCode";

    public static final String KEY_VENDOR_NAME = "vendorName";

    public static final String KEY_DEV_TYPE = "devType";

    public static final String KEY_DEV_ID = "devId";

    /**
     * 设备ESN码.
     * 
     */
    String mEsnCode;

    /**
     * 业务码.
     * 
     */
    String mBusiCode;

    /**
     * OEM名称.
     * 
     */
    String mVendorName;

    /**
     * 设备类型.
     * 
     */
    String mDevType;

    /**
     * 收集服务器返回的状态码.
     * 
     */
    ServerRet mRetCode;

    @Override
    public boolean parseJson(JSONObject json) throws Exception
    {
        if (json == null)
        {
            return false;
        }

        JSONReader jReader = new JSONReader(json);

        // Every call overwrites all four fields, so values from an earlier parse do not survive.
        mEsnCode = jReader.getString(KEY_ESN_CODE);
        mBusiCode = jReader.getString(KEY_BUSI_CODE);
        mVendorName = jReader.getString(KEY_VENDOR_NAME);
        mDevType = jReader.getString(KEY_DEV_TYPE);

        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj)
    {
        // Fixed sample values that ignore requestObj; mRetCode is not touched and keeps whatever
        // was last set.
        mEsnCode = "13ab6521457210";
        mBusiCode = "A区1#001";
        mVendorName = "示例厂商";
        mDevType = "逆变器";

        return true;
    }

    @Override
    public void setServerRet(ServerRet serverRet)
    {
        // Kept for getRetCode and toString; no other method here reads it.
        this.mRetCode = serverRet;

    }

    /**
     * 获取逆变器设备ESN码.
     * 
     * @return 逆变器设备ESN码.
     */
    public String getEsnCode()
    {
        return mEsnCode;
    }

    /**
     * 获取业务码.
     * 
     * @return 业务码.
     */
    public String getBusiCode()
    {
        return mBusiCode;
    }

    /**
     * 获取OEM名称.
     * 
     * @return OEM名称.
     */
    public String getOEMName()
    {
        // Returns the same field as getVendorName.
        return mVendorName;
    }

    /**
     * 获取设备类型.
     * 
     * @return 设备类型.
     */
    public String getModeName()
    {
        // Returns the same field as getDevType.
        return mDevType;
    }

    /**
     * 收集服务器返回的状态码.
     * 
     * @return 收集服务器返回的状态码.
     */
    public ServerRet getRetCode()
    {
        return mRetCode;
    }

    /**
     * 获取逆变器监控OEM名称.
     * 
     * @return 逆变器监控OEM名称
     */
    public String getVendorName()
    {
        return mVendorName;
    }

    /**
     * 获取设备类型.
     * 
     * @return 设备类型.
     */
    public String getDevType()
    {
        return mDevType;
    }

    /**
     * 覆盖toString()方法.
     * 
     * @return AssetInfo类的字符串.
     */
    @Override
    public String toString()
    {
        return "AssetInfo [mEsnCode=" + mEsnCode + ", mBusiCode=" + mBusiCode + ", mVendorName=" + mVendorName
                + ", mDevType=" + mDevType + ", mRetCode=" + mRetCode + "]";
    }

}

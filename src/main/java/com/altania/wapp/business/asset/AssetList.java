/*
 * Holds one level of a station's asset tree, chosen by the mAssetInfoType fixed at construction.
 * The four levels are areas, subarrays of an area, inverters of a subarray (with data collectors
 * and box transformers) and combiner boxes of an inverter. parseJson always reads the update time
 * and station name, then switches on the type to read the matching array and the parent IDs that
 * place it in the tree. fillSimulationData builds one-entry sample lists for the same four cases,
 * taking parent IDs from the map given to setFillSimulationDataMap. Lists outside the chosen level
 * keep whatever the constructor set.
 */
package com.altania.wapp.business.asset;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资产分布列表实体.
 * 
 * 
 */
public class AssetList extends MtrUserDataBuilder
{
    /**
     * AREA:1 就是区域列表，subarray:2 就是子阵列表，inverter:3 就是逆变器列表，combinerBox:4 就是汇流箱列表.
     */
    public static final int ASSET_INFO_TYPE_AREA = 1;

    /**
     * The type constants select the branch that parseJson and fillSimulationData run; any other
     * value falls to default, where only the common fields are set.
     */
    public static final int ASSET_INFO_TYPE_SUBARRY = 2;

    public static final int ASSET_INFO_TYPE_INVERTER = 3;

    public static final int ASSET_INFO_TYPE_COMBINERBOX = 4;

    /**
     * 当前逆变器资产类型
     */
    public final int mAssetInfoType;

    /**
     * 更新时间.
     */
    long mUpdataTime = 0;

    /**
     * station名称.
     */
    String mStationName = null;

    /**
     * 区域列表.
     */
    AssetIdInfo[] mAreaList = null;

    /**
     * 区域ID.
     */
    long mAreaID = 0;

    /**
     * 子阵列表.
     */
    AssetIdInfo[] mSubarrayList = null;

    /**
     * 子阵ID.
     */
    long mSubarrayID = 0;

    /**
     * 逆变器列表.
     */
    AssetIdInfo[] mInverterList = null;

    /**
     * 数据采集器列表.
     */
    AssetIdInfo[] mDauList = null;

    /**
     * 箱变列表.
     */
    AssetIdInfo[] mTransformerList = null;

    /**
     * 逆变器ID.
     */
    long mInverterID = 0;

    /**
     * 汇流箱列表.
     */
    AssetIdInfo[] mCombineBoxList = null;

    /**
     * 收集到服务器返回的状态码.
     */
    ServerRet mRetCode;

    /**
     * 用户定义的消息.
     */
    Message mUserDefinedMessage;

    /**
     * Parameters for fillSimulationData: the keys "areaId", "subarrayId" and "inverterId" must
     * hold decimal strings, because they go through Long.parseLong.
     */
    Map<String, String> fillSimulationDataMap = new HashMap<String, String>();

    /**
     * Entry IDs and names are read inside each array element, while AREA_ID, SUBARRAY_ID and
     * INVERTER_ID are also read at the top level as the parent IDs of the list.
     */
    public static final String UPDATA_TIME = "updataTime";

    public static final String AREA_LIST = "areaList";

    public static final String SUBARRAY_LIST = "subarrayList";

    public static final String INVERTER_LIST = "inverterList";

    public static final String COMBINERBOX_LIST = "combinerBoxList";

    public static final String STATION_NAME = "stationName";

    public static final String AREA_ID = "areaId";

    public static final String AREA_NAME = "areaName";

    public static final String SUBARRAY_ID = "subarrayId";

    public static final String SUBARRAY_NAME = "subarrayName";

    public static final String INVERTER_ID = "inverterId";

    public static final String INVERTER_NAME = "inverterName";

    public static final String INVERTER_CAPACITY = "inverterCapacity";

    public static final String INVERTER_ESN = "inverterEsn";

    public static final String INVERTER_TYPE = "inverterType";

    public static final String COMBINERBOX_ID = "combinerBoxId";

    public static final String COMBINERBOX_NAME = "combinerBoxName";

    public static final String DAU_LIST = "dauList";

    public static final String DAU_ID = "dauId";

    public static final String DAU_NAME = "dauName";

    public static final String DAU_ESN = "dauEsn";

    public static final String TRANSFORMER_LIST = "transformerList";

    public static final String TRANSFORMER_ID = "transformerId";

    public static final String TRANSFORMER_NAME = "transformerName";

    /**
     * 构造函数.
     * 
     * @param assetInfoType 逆变器资产类型
     */
    public AssetList(int assetInfoType)
    {
        // Final, so one instance always parses and simulates the same level.
        this.mAssetInfoType = assetInfoType;
        // mCombineBoxList starts as an empty array and every later assignment is a new array, so
        // getCombineBoxList never returns null; the other list getters can.
        this.mCombineBoxList = new AssetIdInfo[0];

    }

    /**
     * 构造函数.
     * 
     * @param stationName station名称
     * @param assetInfoType 逆变器资产类型
     * @param updataTime 更新时间
     * @param areaList 区域列表
     */
    public AssetList(int assetInfoType, long updataTime, String stationName, AssetIdInfo[] areaList)
    {
        // Chaining keeps the type and the empty combiner-box list; this form prefills the area
        // level without parsing.
        this(assetInfoType);
        this.mUpdataTime = updataTime;
        this.mStationName = stationName;
        this.mAreaList = areaList;
    }

    /**
     * 构造函数.
     * 
     * @param assetInfoType 逆变器资产类型
     * @param updataTime 更新时间
     * @param stationName station名称
     * @param areaId areaId
     * @param subarrayList 子阵列表
     */
    public AssetList(int assetInfoType, long updataTime, String stationName, long areaId, AssetIdInfo[] subarrayList)
    {
        this(assetInfoType);
        this.mUpdataTime = updataTime;
        this.mStationName = stationName;
        this.mAreaID = areaId;
        this.mSubarrayList = subarrayList;
    }

    /**
     * 构造函数.
     * 
     * @param assetInfoType 逆变器资产类型
     * @param updataTime 更新时间
     * @param stationName station名称
     * @param areaId areaId
     * @param subarrayId subarrayId
     * @param inverterList 逆变器列表
     * @param dauList 数据采集器列表
     */
    public AssetList(int assetInfoType, long updataTime, String stationName, long areaId, long subarrayId,
            AssetIdInfo[] inverterList, AssetIdInfo[] dauList)
    {
        // Prefills the inverter level; mTransformerList is not a parameter and stays null.
        this(assetInfoType);
        this.mUpdataTime = updataTime;
        this.mStationName = stationName;
        this.mAreaID = areaId;
        this.mSubarrayID = subarrayId;
        this.mInverterList = inverterList;
        this.mDauList = dauList;
    }

    @Override
    public boolean parseJson(JSONObject json) throws Exception
    {

        JSONReader jReader = new JSONReader(json);
        // Update time and station name are read for every type before the switch, including
        // unknown types.
        mUpdataTime = jReader.getLong(UPDATA_TIME);
        mStationName = jReader.getString(STATION_NAME);

        switch (mAssetInfoType)
        {
            case ASSET_INFO_TYPE_AREA:
                JSONArray mAreaArray = jReader.getJSONArray(AREA_LIST);
                // The array is sized from the JSON array, so an empty JSON array gives an empty
                // Java array rather than null.
                mAreaList = new AssetIdInfo[mAreaArray.length()];

                for (int i = 0; i < mAreaList.length; i++)
                {
                    mAreaList[i] = new AssetIdInfo();
                    JSONObject tmpObject = mAreaArray.getJSONObject(i);
                    // Area entries use plain org.json getters, which throw JSONException when a
                    // key is missing or of the wrong type.
                    mAreaList[i].mAssetId = tmpObject.getLong(AREA_ID);
                    mAreaList[i].mAssetName = tmpObject.getString(AREA_NAME);
                }

                break;

            case ASSET_INFO_TYPE_SUBARRY:
                JSONArray mSubarrayArray = jReader.getJSONArray(SUBARRAY_LIST);

                // The area that owns these subarrays is read from the top level, next to the
                // array.
                mAreaID = jReader.getLong(AREA_ID);

                mSubarrayList = new AssetIdInfo[mSubarrayArray.length()];

                for (int i = 0; i < mSubarrayArray.length(); i++)
                {
                    mSubarrayList[i] = new AssetIdInfo();
                    JSONObject tmpObject = mSubarrayArray.getJSONObject(i);
                    mSubarrayList[i].mAssetId = tmpObject.getLong(SUBARRAY_ID);
                    mSubarrayList[i].mAssetName = tmpObject.getString(SUBARRAY_NAME);
                }

                break;

            case ASSET_INFO_TYPE_INVERTER:
                JSONArray mInverterArray = jReader.getJSONArray(INVERTER_LIST);

                mAreaID = jReader.getLong(AREA_ID);
                // Area and subarray together identify the parent of this inverter list.
                mSubarrayID = jReader.getLong(SUBARRAY_ID);

                mInverterList = new AssetIdInfo[mInverterArray.length()];

                for (int i = 0; i < mInverterArray.length(); i++)
                {
                    mInverterList[i] = new AssetIdInfo();
                    JSONObject tmpObject = mInverterArray.getJSONObject(i);
                    // Inverter entries go through JSONReader, which reads four fields, ESN and
                    // inverter type included.
                    JSONReader tmpJSONReader = new JSONReader(tmpObject);
                    mInverterList[i].mAssetId = tmpJSONReader.getLong(INVERTER_ID);
                    mInverterList[i].mAssetName = tmpJSONReader.getString(INVERTER_NAME);
                    mInverterList[i].mAssetESN = tmpJSONReader.getString(INVERTER_ESN);
                    // Overwrites the default type of 1 that AssetIdInfo starts with.
                    mInverterList[i].mInverterType = tmpJSONReader.getInt(INVERTER_TYPE);
                }

                // The inverter level reads dauList and transformerList from the same response, and
                // all three arrays are replaced on each parse.
                JSONArray tmpDauArray = jReader.getJSONArray(DAU_LIST);

                mDauList = new AssetIdInfo[tmpDauArray.length()];

                for (int i = 0; i < tmpDauArray.length(); i++)
                {
                    mDauList[i] = new AssetIdInfo();
                    JSONObject tmpObject = tmpDauArray.getJSONObject(i);
                    mDauList[i].mAssetId = tmpObject.getLong(DAU_ID);
                    mDauList[i].mAssetName = tmpObject.getString(DAU_NAME);
                    mDauList[i].mAssetESN = tmpObject.getString(DAU_ESN);
                }

                // Transformer entries carry only ID and name, so mAssetESN stays null and
                // mInverterType stays 1.
                JSONArray tmpTransformerArray = jReader.getJSONArray(TRANSFORMER_LIST);

                mTransformerList = new AssetIdInfo[tmpTransformerArray.length()];

                for (int i = 0; i < tmpTransformerArray.length(); i++)
                {
                    mTransformerList[i] = new AssetIdInfo();
                    JSONObject tmpObject = tmpTransformerArray.getJSONObject(i);
                    mTransformerList[i].mAssetId = tmpObject.getLong(TRANSFORMER_ID);
                    mTransformerList[i].mAssetName = tmpObject.getString(TRANSFORMER_NAME);
                }

                break;

            case ASSET_INFO_TYPE_COMBINERBOX:
                JSONArray mCombinerboxArray = jReader.getJSONArray(COMBINERBOX_LIST);

                mAreaID = jReader.getLong(AREA_ID);
                mSubarrayID = jReader.getLong(SUBARRAY_ID);
                // The parent chain runs area, subarray, inverter, and all three IDs are read from
                // the top level.
                mInverterID = jReader.getLong(INVERTER_ID);

                // Replaces the empty array set by the constructor with one sized to the JSON
                // array.
                mCombineBoxList = new AssetIdInfo[mCombinerboxArray.length()];

                for (int i = 0; i < mCombineBoxList.length; i++)
                {
                    JSONObject tmpObject = mCombinerboxArray.getJSONObject(i);

                    mCombineBoxList[i] = new AssetIdInfo();
                    mCombineBoxList[i].mAssetId = tmpObject.getLong(COMBINERBOX_ID);
                    mCombineBoxList[i].mAssetName = tmpObject.getString(COMBINERBOX_NAME);
                }

                break;

            // An unrecognised type changes only the time and station name and still returns true.
            default:
                break;
        }

        // No branch returns false, so a malformed response surfaces only as a thrown exception.
        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj)
    {

        // Used only to pick a random inverter type in the inverter branch.
        SecureRandom random = new SecureRandom();

        // The map is cast to HashMap, so a map of another class set through
        // setFillSimulationDataMap fails here with ClassCastException.
        HashMap<String, String> tmpFillSimulationDataMap = (HashMap<String, String>) fillSimulationDataMap;

        // The common fields come first and mRetCode is set to OK for every type, the default
        // branch included.
        mUpdataTime = System.currentTimeMillis();
        mStationName = "电站A";
        mRetCode = ServerRet.OK;

        switch (mAssetInfoType)
        {
            case ASSET_INFO_TYPE_AREA:
                mAreaList = new AssetIdInfo[1];
                for (int i = 0; i < mAreaList.length; i++)
                {
                    mAreaList[i] = new AssetIdInfo();
                    // With a single entry, i = 0 gives ID 2113 and the name "1区".
                    mAreaList[i].mAssetId = i + 2113;
                    mAreaList[i].mAssetName = (i + 1) + "区";
                }
                break;
            case ASSET_INFO_TYPE_SUBARRY:
                // Long.parseLong throws NumberFormatException when the key is absent (null) or not
                // numeric, so the map must be filled before any level other than area is
                // simulated.
                mAreaID = Long.parseLong(tmpFillSimulationDataMap.get("areaId"));
                mSubarrayList = new AssetIdInfo[1];
                for (int i = 0; i < mSubarrayList.length; i++)
                {
                    mSubarrayList[i] = new AssetIdInfo();
                    // i = 0 gives ID 1000 and the name "0#子阵".
                    mSubarrayList[i].mAssetId = (i + 1000);
                    mSubarrayList[i].mAssetName = i + "#子阵";
                }
                break;
            case ASSET_INFO_TYPE_INVERTER:
                mAreaID = Long.parseLong(tmpFillSimulationDataMap.get("areaId"));
                mSubarrayID = Long.parseLong(tmpFillSimulationDataMap.get("subarrayId"));
                mInverterList = new AssetIdInfo[1];
                for (int i = 0; i < mInverterList.length; i++)
                {
                    mInverterList[i] = new AssetIdInfo();
                    mInverterList[i].mAssetId = (i + 1000);
                    mInverterList[i].mAssetName = i + "#逆变器";
                    mInverterList[i].mAssetESN = "1000" + i;
                    // An even random int, negative ones included, gives type 14; odd values give
                    // remainder 1 or -1 and type 1, so each type comes up about half the time.
                    mInverterList[i].mInverterType = random.nextInt() % 2 == 0 ? 14 : 1;
                }

                // The ESN here is the literal string "null", not a null reference.
                mDauList = new AssetIdInfo[] { new AssetIdInfo(1, "1#数采", "null") };
                // The two-argument constructor leaves the ESN null and the inverter type at 1.
                mTransformerList = new AssetIdInfo[] { new AssetIdInfo(2, "箱变1") };

                break;
            case ASSET_INFO_TYPE_COMBINERBOX:
                mAreaID = Long.parseLong(tmpFillSimulationDataMap.get("areaId"));
                mSubarrayID = Long.parseLong(tmpFillSimulationDataMap.get("subarrayId"));
                mInverterID = Long.parseLong(tmpFillSimulationDataMap.get("inverterId"));
                mCombineBoxList = new AssetIdInfo[1];
                for (int i = 0; i < mCombineBoxList.length; i++)
                {
                    // i = 0 gives ID 2000 and the name "0#汇流箱".
                    mCombineBoxList[i] = new AssetIdInfo(2000 + i, i + "#汇流箱");
                }
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void setServerRet(ServerRet serverRet)
    {
        // Kept for getRetCode; fillSimulationData sets OK directly and does not go through this
        // method.
        this.mRetCode = serverRet;

    }

    /**
     * 覆盖toString()方法.
     * 
     * @return 资产分布列表实体字符串数据
     */
    @Override
    public String toString()
    {
        // Arrays.toString prints "null" for unset lists; each entry uses AssetIdInfo.toString,
        // which leaves out the inverter type.
        return "AssetList [mAssetInfoType=" + mAssetInfoType + ", mUpdataTime=" + mUpdataTime + ", mStationName="
                + mStationName + ", mAreaList=" + Arrays.toString(mAreaList) + ", mAreaID=" + mAreaID
                + ", mSubarrayList=" + Arrays.toString(mSubarrayList) + ", mSubarrayID=" + mSubarrayID
                + ", mInverterList=" + Arrays.toString(mInverterList) + ", mDauList=" + Arrays.toString(mDauList)
                + ", mTransformerList=" + Arrays.toString(mTransformerList) + ", mInverterID=" + mInverterID
                + ", mCombineBoxList=" + Arrays.toString(mCombineBoxList) + ", mRetCode=" + mRetCode
                + ", mUserDefinedMessage=" + mUserDefinedMessage + "]";
    }

    /**
     * 获取逆变器资产类型.
     * 
     * @return 逆变器资产类型
     */
    public int getAssetInfoType()
    {
        return mAssetInfoType;
    }

    /**
     * 获取更新时间.
     * 
     * @return 更新时间
     */
    public long getUpdataTime()
    {
        return mUpdataTime;
    }

    /**
     * 获取station名称.
     * 
     * @return station名称
     */
    public String getStationName()
    {
        return mStationName;
    }

    /**
     * 获取区域列表.
     * 
     * @return 区域列表
     */
    public AssetIdInfo[] getAreaList()
    {
        // Returns the internal array itself, so a caller's changes to its elements change this
        // object.
        return mAreaList;
    }

    /**
     * 获取AreaId.
     * 
     * @return AreaId
     */
    public long getAreaId()
    {
        return mAreaID;
    }

    /**
     * 获取子阵列表.
     * 
     * @return 子阵列表
     */
    public AssetIdInfo[] getSubarrayList()
    {
        return mSubarrayList;
    }

    /**
     * 获取子阵ID.
     * 
     * @return 子阵ID
     */
    public long getSubarrayId()
    {
        return mSubarrayID;
    }

    /**
     * 获取逆变器ID.
     * 
     * @return 逆变器ID
     */
    public long getInverterID()
    {
        return mInverterID;
    }

    /**
     * 获取逆变器列表.
     * 
     * @return 逆变器列表
     */
    public AssetIdInfo[] getInverterList()
    {
        return mInverterList;
    }

    /**
     * 获取数据采集器列表.
     * 
     * @return 数据采集器列表
     */
    public AssetIdInfo[] getDauList()
    {
        return mDauList;
    }

    /**
     * 获取箱变列表.
     * 
     * @return 箱变列表
     */
    public AssetIdInfo[] getTransformerList()
    {
        return mTransformerList;
    }

    /**
     * 获取汇流箱列表.
     * 
     * @return 汇流箱列表
     */
    public AssetIdInfo[] getCombineBoxList()
    {
        return mCombineBoxList;
    }

    /**
     * 获取服务器返回的状态码.
     * 
     * @return 服务器返回的状态码
     */
    public ServerRet getRetCode()
    {
        return mRetCode;
    }

    /**
     * 获取用户定义信息.
     * 
     * @return 用户定义信息
     */
    public Message getUserDefinedMessage()
    {
        // Carried for the caller only; neither parsing nor simulation reads or sets it.
        return mUserDefinedMessage;
    }

    /**
     * 设置用户定义信息.
     * 
     * @param userDefinedMessage 用户定义信息
     */
    public void setUserDefinedMessage(Message userDefinedMessage)
    {
        this.mUserDefinedMessage = userDefinedMessage;
    }

    /**
     * 设置模拟数据使用的参数Map.
     * 
     * @param fillSimulationDataMap 参数Map
     */
    public void setFillSimulationDataMap(Map<String, String> fillSimulationDataMap)
    {
        // Replaces the default empty map and keeps the caller's reference, so the caller's later
        // changes are seen by fillSimulationData.
        this.fillSimulationDataMap = fillSimulationDataMap;
    }

}

/*
 * Turns one station's asset-tree JSON into flat, typed device lists and a StationAllInfo snapshot
 * that callers get from getStationAllInfo. parseJson walks the areas, then each area's subarrays,
 * then the inverters, DAUs, transformers, box transformers, bus boxes and PIDs under each
 * subarray, with combiner boxes read only under type-14 inverters; areas may also hold their own
 * inverter, DAU, EMI, transformer and bus box lists. After the areas it reads the station-wide
 * EMI, meter, phoScreen, phoCabinet and boost transformer lists. Every entry gets a parent id made
 * by joining ancestor ids with "-", so station "12", area 3 and subarray 7 give "12-3-7".
 * setStationId must be called before parseJson, because the station id is never read from the
 * JSON.
 */
package com.altania.wapp.business.asset.assetall;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资产模块
 *
 */
public class AssetAllList extends MtrUserDataBuilder {
    /**
     * Keys of the response JSON: each *_LIST key names an array, and the *_ID and *_NAME keys name
     * fields inside each item of that array; ids are read as long and names as strings.
     */
    public static final String UPDATA_TIME = "updataTime";
    public static final String STATION_NAME = "stationName";
    public static final String AREA_LIST = "areaList";
    public static final String AREA_ID = "areaId";
    public static final String AREA_NAME = "areaName";
    public static final String SUBARRAY_LIST = "subarrayList";
    public static final String SUBARRAY_ID = "subarrayId";
    public static final String SUBARRAY_NAME = "subarrayName";
    // 逆变器
    public static final String INVERTER_LIST = "inverterList";
    public static final String INVERTER_ESN = "inverterEsn";
    public static final String INVERTER_TYPE = "inverterType";
    public static final String INVERTER_MODEL = "inverterModel";
    public static final String INVERTER_NAME = "inverterName";
    public static final String INVERTER_ID = "inverterId";
    // 直流防雷
    public static final String DAU_LIST = "dauList";
    public static final String DAU_NAME = "dauName";
    public static final String DAU_ID = "dauId";
    public static final String DAU_ESN = "dauEsn";
    // 箱变
    public static final String TRANSFORMER_LIST = "transformerList";
    public static final String TRANSFORMER_NAME = "transformerName";
    public static final String TRANSFORMER_ID = "transformerId";

    // 直流汇流箱
    public static final String COMBINERBOX_LIST = "combinerBoxList";
    public static final String COMBINERBOX_NAME = "combinerBoxName";
    public static final String COMBINERBOX_ID = "combinerBoxId";

    // 箱变控制柜
    public static final String BOX_TRANSFORMER_LIST = "boxtransformerList";
    public static final String BOX_TRANSFORMER_NAME = "boxtransformerName";
    public static final String BOX_TRANSFORMER_ID = "boxtransformerId";

    // 交流汇流箱
    public static final String BUSBOX_LIST = "busBoxList";
    public static final String BUSBOX_NAME = "busBoxName";
    public static final String BUSBOX_ID = "busBoxId";

    // PID
    public static final String PID_LIST = "pidList";
    public static final String PID_NAME = "pidName";
    public static final String PID_ID = "pidId";

    // EMI 环境参数检测仪
    public static final String EMI_LIST = "emiList";
    public static final String EMI_NAME = "emiName";
    public static final String EMI_ID = "emiId";

    // 集散式关口表
    public static final String GATEWAY_METER_LIST = "gatewayMeterList";
    public static final String GATEWAY_METER_NAME = "gatewayMeterName";
    public static final String GATEWAY_METER_ID = "gatewayMeterId";

    // 集散式采集单元
    public static final String COL_STA_METER_LIST = "colStaMeterList";
    public static final String COL_STA_METER_NAME = "colStaMeterName";
    public static final String COL_STA_METER_ID = "colStaMeterId";

    // 集散式电站表
    public static final String PRODUCTION_METER_ID = "productionMeterId";
    public static final String PRODUCTION_METER_LIST = "productionMeterList";
    public static final String PRODUCTION_METER_NAME = "productionMeterName";

    // 集散式负载表
    public static final String NON_PRODUCTION_METER_ID = "nonProductionMeterId";
    public static final String NON_PRODUCTION_METER_LIST = "nonProductionMeterList";
    public static final String NON_PRODUCTION_METER_NAME = "nonProductionMeterName";

    // 集散式电能质量检测设备
    public static final String POWER_QUALITY_DEV_ID = "powerQualityDevId";
    public static final String POWER_QUALITY_DEV_LIST = "powerQualityDevList";
    public static final String POWER_QUALITY_DEV_NAME = "powerQualityDevName";
    
    //	光功率控制柜
    public static final String PHO_CABINET_ID = "phoCabinetId";
    public static final String PHO_CABINET_LIST = "phoCabinetList";
    public static final String PHO_CABINET_NAME = "phoCabinetName";
    
    //	光功率终端
    public static final String PHO_SCREEN_ID = "phoScreenId";
    public static final String PHO_SCREEN_LIST = "phoScreenList";
    public static final String PHO_SCREEN_NAME = "phoScreenName";
    
    //	升压变
    public static final String BOOST_TRANSFORMER_ID = "boostTransformerId";
    public static final String BOOST_TRANSFORMER_LIST = "boostTransformerList";
    public static final String BOOST_TRANSFORMER_NAME = "boostTransformerName";
    
    /**
     * Stays 0 until parseJson reads the update time.
     */
    long mUpdataTime = 0;
    /**
     * Set only through setStationId; parseJson copies it into StationAllInfo and uses it as the
     * first part of every parent id.
     */
    String mStationId = null;
    String mStationName = null;
    /**
     * Accumulators shared by all the parse methods; nothing in this class clears them, so they
     * only grow over the object's life and each one ends up holding every entry of its kind from
     * every level of the tree.
     */
    List<AssetAreaInfo> mAreaList = new ArrayList<AssetAreaInfo>();
    List<AssetSubArrayInfo> mSubarrayList = new ArrayList<AssetSubArrayInfo>();
    List<AssetInverterInfo> mInverterList = new ArrayList<AssetInverterInfo>();
    List<AssetDauInfo> mDauList = new ArrayList<AssetDauInfo>();
    List<AssetTransformerInfo> mTransformerList = new ArrayList<AssetTransformerInfo>();
    List<AssetBusBoxInfo> mBusBoxList = new ArrayList<AssetBusBoxInfo>();
    List<AssetPidInfo> mPIDList = new ArrayList<AssetPidInfo>();
    List<AssetCombineInfo> mCombineBoxList = new ArrayList<AssetCombineInfo>();
    List<AssetBoxTransformerInfo> mBoxTransformerList = new ArrayList<AssetBoxTransformerInfo>();
    List<AssetEmiInfo> mEmiList = new ArrayList<AssetEmiInfo>();
    List<AssetGatewayMeterInfo> mGatewayMeterList = new ArrayList<AssetGatewayMeterInfo>();
    List<AssetColStaMeterInfo> mColStaMeterList = new ArrayList<AssetColStaMeterInfo>();
    List<AssetProductionMeterInfo> mProductionMeterList = new ArrayList<AssetProductionMeterInfo>();
    List<AssetNonProductionMeterInfo> mNonProductionMeterList = new ArrayList<AssetNonProductionMeterInfo>();
    List<AssetPowerQualityDevInfo> mPowerQualityDevList = new ArrayList<AssetPowerQualityDevInfo>();
    List<AssetPhoScreenInfo> mPhoScreenList = new ArrayList<AssetPhoScreenInfo>();
    List<AssetPhoCabinetInfo> mPhoCabinetList = new ArrayList<AssetPhoCabinetInfo>();
    List<AssetBoostTransformerInfo> mBoostTransformerList = new ArrayList<AssetBoostTransformerInfo>();
    /**
     * Built fresh by each parseJson call and filled as parsing goes; null before the first call.
     */
    private StationAllInfo stationAllInfo = null;
    /**
     * Stored by setServerRet and handed back by getRetCode; the parsing code never reads it.
     */
    ServerRet mRetCode;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        JSONReader jsonReader = new JSONReader(jsonObj);
        stationAllInfo = new StationAllInfo();
        mUpdataTime = jsonReader.getLong(UPDATA_TIME);
        // The station id comes from the field, not from the JSON; if setStationId was not called,
        // null goes in here and string concatenation makes every parent id start with "null", e.g.
        // "null-3".
        stationAllInfo.setStationId(mStationId);
        mStationName = jsonReader.getString(STATION_NAME);
        stationAllInfo.setStationName(mStationName);
        // Each area's child lists are parsed right after the area itself, so the area list and the
        // child lists grow in the same pass.
        JSONArray array = jsonReader.getJSONArray(AREA_LIST);
        for(int i = 0 ; i < array.length() ; i++) {
            JSONObject object = array.getJSONObject(i);
            JSONReader reader = new JSONReader(object);
            // Area entries take the bare station id as their parent.
            parseAreaInfo(reader, mStationId);
            // mAreaList.get(i) is the area just added only while mAreaList was empty when the loop
            // began, which holds on the first parseJson call for this instance; with station "12"
            // and area 3 the children get parent id "12-3".
            parseSubArrayList(stationAllInfo, reader, mStationId + "-" + mAreaList.get(i).mAreaId);
            // These guards repeat the null checks inside each called method, so an area that omits
            // a key just skips that kind; box transformers and PIDs are not read at area level.
            if(!reader.isNull(INVERTER_LIST)) {
                parseInverterList(stationAllInfo, reader, mStationId + "-" + mAreaList.get(i).mAreaId);
            }
            if(!reader.isNull(DAU_LIST)) {
                parseDauList(stationAllInfo, reader, mStationId + "-" + mAreaList.get(i).mAreaId);
            }
            if(!reader.isNull(EMI_LIST)) {
                parseAreaEmiList(stationAllInfo, reader, mStationId + "-" + mAreaList.get(i).mAreaId);
            }
            if(!reader.isNull(TRANSFORMER_LIST)) {
                parseTransformerList(stationAllInfo, reader, mStationId + "-" + mAreaList.get(i).mAreaId);
            }
            if(!reader.isNull(BUSBOX_LIST)) {
                parseBusBoxList(stationAllInfo, reader, mStationId + "-" + mAreaList.get(i).mAreaId);
            }
        }
        // Set once after the loop, so the array holds every area of the response.
        stationAllInfo.setAreaList(mAreaList.toArray(new AssetAreaInfo[mAreaList.size()]));
        // Station-wide kinds take the bare station id as parent; unlike the area and subarray
        // kinds, these calls read their arrays without a null check first. Area EMIs added earlier
        // are still in mEmiList, so the array parseEmiList stores holds area and station EMIs
        // together.
        parseEmiList(jsonReader, stationAllInfo, mStationId);
        parseGatewayMeterList(jsonReader, stationAllInfo, mStationId);
        parseColStaMeterList(jsonReader, stationAllInfo, mStationId);
        parseProductionMeterList(jsonReader, stationAllInfo, mStationId);
        parseNonProductionMeterList(jsonReader, stationAllInfo, mStationId);
        parsePowerQualityDevList(jsonReader, stationAllInfo, mStationId);
        parsePhoScreenList(jsonReader, stationAllInfo, mStationId);
        parsePhoCabinetList(jsonReader, stationAllInfo, mStationId);
        parseBoostTransformerList(jsonReader, stationAllInfo, mStationId);
        return true;
    }

    /**
     * Same shape as the other station-wide methods: reads each item straight from the JSONObject,
     * where org.json getLong and getString throw JSONException if the key is missing or cannot be
     * converted, and gives every entry idInfo as its parent.
     */
    private void  parseBoostTransformerList(JSONReader jsonReader, StationAllInfo stationAllInfo, String idInfo) throws JSONException {
    	JSONArray jsonArray = jsonReader.getJSONArray(BOOST_TRANSFORMER_LIST);
    	for(int i = 0;i < jsonArray.length(); i++) {
    		JSONObject object = jsonArray.getJSONObject(i);
    		mBoostTransformerList.add(new AssetBoostTransformerInfo(object.getLong(BOOST_TRANSFORMER_ID), object.getString(BOOST_TRANSFORMER_NAME), idInfo));
    	}
    	// toArray with an array sized to the list fills and returns that new array, so
    	// StationAllInfo gets a snapshot that later additions to the list do not change.
    	stationAllInfo.setBoostTransformerList(mBoostTransformerList.toArray(new AssetBoostTransformerInfo[mBoostTransformerList.size()]));
    }
    
    /**
     * Appends each cabinet with the station id as parent, then replaces the stored array with the
     * whole list.
     */
    private void parsePhoCabinetList(JSONReader jsonReader, StationAllInfo stationAllInfo, String idInfo) throws JSONException {
    	JSONArray jsonArray = jsonReader.getJSONArray(PHO_CABINET_LIST);
    	for(int i = 0 ; i < jsonArray.length(); i++) {
    		JSONObject object = jsonArray.getJSONObject(i);
    		mPhoCabinetList.add(new AssetPhoCabinetInfo(object.getLong(PHO_CABINET_ID), object.getString(PHO_CABINET_NAME), idInfo));
    	}
    	stationAllInfo.setPhoCabinetList(mPhoCabinetList.toArray(new AssetPhoCabinetInfo[mPhoCabinetList.size()]));
    }
    
    /**
     * Appends each screen with the station id as parent, then replaces the stored array with the
     * whole list.
     */
    private void parsePhoScreenList(JSONReader jsonReader, StationAllInfo stationAllInfo, String idInfo) throws JSONException {
    	JSONArray jsonArray = jsonReader.getJSONArray(PHO_SCREEN_LIST);
    	for(int i = 0 ; i < jsonArray.length(); i++) {
    		JSONObject object = jsonArray.getJSONObject(i);
    		mPhoScreenList.add(new AssetPhoScreenInfo(object.getLong(PHO_SCREEN_ID), object.getString(PHO_SCREEN_NAME), idInfo));
    	}
    	stationAllInfo.setPhoScreenList(mPhoScreenList.toArray(new AssetPhoScreenInfo[mPhoScreenList.size()]));
    }
    
    /**
     * Reads id and name from each item into the shared list and republishes all of it.
     */
    private void parsePowerQualityDevList(JSONReader jsonReader, StationAllInfo stationAllInfo, String idInfo) throws JSONException {
        JSONArray array = jsonReader.getJSONArray(POWER_QUALITY_DEV_LIST);
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            mPowerQualityDevList.add(new AssetPowerQualityDevInfo(jsonObject.getLong(POWER_QUALITY_DEV_ID),
                    jsonObject.getString(POWER_QUALITY_DEV_NAME), idInfo));
        }
        stationAllInfo.setPowerQualityDevList(mPowerQualityDevList.toArray(new AssetPowerQualityDevInfo[mPowerQualityDevList
                .size()]));
    }

    /**
     * Reads id and name from each item into the shared list and republishes all of it.
     */
    private void parseNonProductionMeterList(JSONReader jsonReader, StationAllInfo stationAllInfo, String idInfo)
            throws JSONException {
        JSONArray array = jsonReader.getJSONArray(NON_PRODUCTION_METER_LIST);
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            mNonProductionMeterList.add(new AssetNonProductionMeterInfo(jsonObject.getLong(NON_PRODUCTION_METER_ID),
                    jsonObject.getString(NON_PRODUCTION_METER_NAME), idInfo));
        }
        stationAllInfo.setNonProductionMeterList(mNonProductionMeterList
                .toArray(new AssetNonProductionMeterInfo[mNonProductionMeterList.size()]));
    }

    /**
     * Reads id and name from each item into the shared list and republishes all of it.
     */
    private void parseProductionMeterList(JSONReader jsonReader, StationAllInfo stationAllInfo, String idInfo)
            throws JSONException {
        JSONArray array = jsonReader.getJSONArray(PRODUCTION_METER_LIST);
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            mProductionMeterList.add(new AssetProductionMeterInfo(jsonObject.getLong(PRODUCTION_METER_ID),
                    jsonObject.getString(PRODUCTION_METER_NAME), idInfo));
        }
        stationAllInfo.setProductionMeterList(mProductionMeterList.toArray(new AssetProductionMeterInfo[mProductionMeterList
                .size()]));
    }

    /**
     * Reads id and name from each item into the shared list and republishes all of it.
     */
    private void parseColStaMeterList(JSONReader jsonReader, StationAllInfo stationAllInfo, String idInfo)
            throws JSONException {
        JSONArray array = jsonReader.getJSONArray(COL_STA_METER_LIST);
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            mColStaMeterList.add(new AssetColStaMeterInfo(jsonObject.getLong(COL_STA_METER_ID),
                    jsonObject.getString(COL_STA_METER_NAME), idInfo));
        }
        stationAllInfo.setColStaMeterList(mColStaMeterList.toArray(new AssetColStaMeterInfo[mColStaMeterList.size()]));
    }

    /**
     * Reads id and name from each item into the shared list and republishes all of it.
     */
    private void parseGatewayMeterList(JSONReader jsonReader, StationAllInfo stationAllInfo, String idInfo) throws JSONException {
        JSONArray array = jsonReader.getJSONArray(GATEWAY_METER_LIST);
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            mGatewayMeterList.add(new AssetGatewayMeterInfo(jsonObject.getLong(GATEWAY_METER_ID),
                    jsonObject.getString(GATEWAY_METER_NAME), idInfo));
        }
        stationAllInfo.setGatewayMeterList(mGatewayMeterList.toArray(new AssetGatewayMeterInfo[mGatewayMeterList.size()]));
    }

    /**
     * Runs after all areas, so it adds the station EMIs after any area EMIs already in mEmiList.
     */
    private void parseEmiList(JSONReader jsonReader, StationAllInfo stationAllInfo, String idInfo) throws JSONException {
        JSONArray array = jsonReader.getJSONArray(EMI_LIST);
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            mEmiList.add(new AssetEmiInfo(jsonObject.getLong(EMI_ID), jsonObject.getString(EMI_NAME), idInfo));
        }
        // Last write of the EMI array, so the final array lists area EMIs first and station EMIs
        // after them.
        stationAllInfo.setEmiList(mEmiList.toArray(new AssetEmiInfo[mEmiList.size()]));

    }

    /**
     * Here idInfo is the area's reader and ID the area parent id such as "12-3"; entries go into
     * the same mEmiList the station-wide method fills later.
     */
    private void parseAreaEmiList(StationAllInfo stationAllInfo, JSONReader idInfo, String ID) throws Exception {
        if (!idInfo.isNull(EMI_LIST)) {
            JSONArray emiList = idInfo.getJSONArray(EMI_LIST);
            for (int i = 0; i < emiList.length(); i++) {
                JSONObject object = emiList.getJSONObject(i);
                mEmiList.add(new AssetEmiInfo(object.getLong(EMI_ID), object.getString(EMI_NAME), ID));
            }
            // Republishes the whole EMI list, including entries from areas parsed before this one.
            stationAllInfo.setEmiList(mEmiList.toArray(new AssetEmiInfo[mEmiList.size()]));
        }

    }

    /**
     * For each subarray its own id is appended to the area id, so area id "12-3" and subarray 7
     * give "12-3-7" for everything under that subarray.
     */
    private void parseSubArrayList(StationAllInfo stationAllInfo, JSONReader areaIDInfo, String ID) throws Exception {
        if (!areaIDInfo.isNull(SUBARRAY_LIST)) {
            JSONArray subarrayList = areaIDInfo.getJSONArray(SUBARRAY_LIST);
            for (int i = 0; i < subarrayList.length(); i++) {
                JSONReader subArrayIdInfo = new JSONReader(subarrayList.getJSONObject(i));
                parsSubArrayInfo(subArrayIdInfo, ID);
                // the subarray just parsed is the last one in the shared list
                long subarrayId = mSubarrayList.get(mSubarrayList.size() - 1).mSubarryId;
                // Each of these six methods checks its own key for null, so a subarray may leave
                // out any device kind.
                parseInverterList(stationAllInfo, subArrayIdInfo, ID + "-" + subarrayId);
                parseDauList(stationAllInfo, subArrayIdInfo, ID + "-" + subarrayId);
                parseTransformerList(stationAllInfo, subArrayIdInfo, ID + "-" + subarrayId);
                parseBoxTransformerList(stationAllInfo, subArrayIdInfo, ID + "-" + subarrayId);
                parseBusBoxList(stationAllInfo, subArrayIdInfo, ID + "-" + subarrayId);
                parsePidList(stationAllInfo, subArrayIdInfo, ID + "-" + subarrayId);
            }
            // The array covers the subarrays of every area parsed so far, because mSubarrayList is
            // shared across areas; the last area with subarrays leaves the full set.
            stationAllInfo.setSubArrayList(mSubarrayList.toArray(new AssetSubArrayInfo[mSubarrayList.size()]));
        }
    }

    /**
     * Like the other area and subarray list methods, it adds entries only inside the non-null
     * branch, and that branch always ends with the setter, so the array in StationAllInfo always
     * equals the whole shared list after a call.
     */
    private void parsePidList(StationAllInfo stationAllInfo, JSONReader idInfo, String ID) throws Exception {
        if (!idInfo.isNull(PID_LIST)) {
            JSONArray pidList = idInfo.getJSONArray(PID_LIST);
            for (int i = 0; i < pidList.length(); i++) {
                JSONObject object = pidList.getJSONObject(i);
                JSONReader pidIDInfo = new JSONReader(object);
                parsePidInfo(pidIDInfo, ID);
            }
            stationAllInfo.setPidList(mPIDList.toArray(new AssetPidInfo[mPIDList.size()]));
        }
    }

    /**
     * Called at both area and subarray level; both feed the one mBusBoxList, told apart only by
     * the parent id on each entry.
     */
    private void parseBusBoxList(StationAllInfo stationAllInfo, JSONReader idInfo, String ID) throws Exception {
        if (!idInfo.isNull(BUSBOX_LIST)) {
            JSONArray busBoxList = idInfo.getJSONArray(BUSBOX_LIST);
            for (int i = 0; i < busBoxList.length(); i++) {
                JSONObject object = busBoxList.getJSONObject(i);
                JSONReader busBoxIDInfo = new JSONReader(object);
                parseBusBoxInfo(busBoxIDInfo, ID);
            }
            stationAllInfo.setBusBoxList(mBusBoxList.toArray(new AssetBusBoxInfo[mBusBoxList.size()]));
        }
    }

    /**
     * Reached only from subarrays, so every box transformer's parent id has the form
     * station-area-subarray.
     */
    private void parseBoxTransformerList(StationAllInfo stationAllInfo, JSONReader idInfo, String ID) throws Exception {
        if (!idInfo.isNull(BOX_TRANSFORMER_LIST)) {
            JSONArray boxTransformerList = idInfo.getJSONArray(BOX_TRANSFORMER_LIST);
            for (int i = 0; i < boxTransformerList.length(); i++) {
                JSONObject object = boxTransformerList.getJSONObject(i);
                JSONReader boxTransformerIDInfo = new JSONReader(object);
                parseBoxTransformerInfo(boxTransformerIDInfo, ID);
            }
            stationAllInfo.setBoxTransformerList(mBoxTransformerList.toArray(new AssetBoxTransformerInfo[mBoxTransformerList
                    .size()]));
        }

    }

    /**
     * Called at both area and subarray level; both feed the one mTransformerList.
     */
    private void parseTransformerList(StationAllInfo stationAllInfo, JSONReader idInfo, String ID) throws Exception {
        if (!idInfo.isNull(TRANSFORMER_LIST)) {
            JSONArray transformerList = idInfo.getJSONArray(TRANSFORMER_LIST);
            for (int i = 0; i < transformerList.length(); i++) {
                JSONObject object = transformerList.getJSONObject(i);
                JSONReader transformerIDInfo = new JSONReader(object);
                parseTransformerInfo(transformerIDInfo, ID);
            }
            stationAllInfo.setTransformerList(mTransformerList.toArray(new AssetTransformerInfo[mTransformerList.size()]));
        }
    }

    /**
     * Called at both area and subarray level; both feed the one mDauList.
     */
    private void parseDauList(StationAllInfo stationAllInfo, JSONReader idInfo, String ID) throws Exception {
        if (!idInfo.isNull(DAU_LIST)) {
            JSONArray dauList = idInfo.getJSONArray(DAU_LIST);
            for (int i = 0; i < dauList.length(); i++) {
                JSONObject object = dauList.getJSONObject(i);
                JSONReader dauIDInfo = new JSONReader(object);
                parseDauInfo(dauIDInfo, ID);
            }
            stationAllInfo.setDauList(mDauList.toArray(new AssetDauInfo[mDauList.size()]));
        }
    }

    /**
     * Inverters can sit under an area or a subarray, and both end up in mInverterList; each item
     * is parsed first so its type can decide whether its combiner boxes are read.
     */
    private void parseInverterList(StationAllInfo stationAllInfo, JSONReader idInfo, String ID) throws Exception {
        if (!idInfo.isNull(INVERTER_LIST)) {
            JSONArray inverterList = idInfo.getJSONArray(INVERTER_LIST);
            for (int i = 0; i < inverterList.length(); i++) {
                JSONObject object = inverterList.getJSONObject(i);
                JSONReader inverterIDInfo = new JSONReader(object);
                parseInverterInfo(inverterIDInfo, ID);
                // parseInverterInfo has just appended, so the last element is the inverter read
                // from this item.
                AssetInverterInfo lastInverter = mInverterList.get(mInverterList.size() - 1);
                // combiner boxes are only read for inverters of type 14
                if (lastInverter.mInverterType == 14) {
                    // Combiner boxes are read from the inverter's own JSON object, and their
                    // parent id extends the inverter's parent with its id, so "12-3-7" and
                    // inverter 40 give "12-3-7-40".
                    parseCombinerBoxList(stationAllInfo, inverterIDInfo, ID + "-" + lastInverter.mInverterId);
                }
            }
            // The array covers every inverter parsed so far, whether from an area or a subarray.
            stationAllInfo.setInverterList(mInverterList.toArray(new AssetInverterInfo[mInverterList.size()]));
        }
    }

    /**
     * Only reached through parseInverterList, so every combiner box in the shared list belongs to
     * an inverter of type 14.
     */
    private void parseCombinerBoxList(StationAllInfo stationAllInfo, JSONReader idInfo, String ID) throws Exception {
        if (!idInfo.isNull(COMBINERBOX_LIST)) {
            JSONArray combinerBoxList = idInfo.getJSONArray(COMBINERBOX_LIST);
            for (int i = 0; i < combinerBoxList.length(); i++) {
                JSONObject object = combinerBoxList.getJSONObject(i);
                JSONReader combinerBoxIDInfo = new JSONReader(object);
                parseCombinerBoxInfo(combinerBoxIDInfo, ID);
            }
            stationAllInfo.setCombinerBoxList(mCombineBoxList.toArray(new AssetCombineInfo[mCombineBoxList.size()]));
        }
    }

    /**
     * Reads name and id from one area item and appends it; parseJson relies on it being the last
     * element of mAreaList right afterwards.
     */
    private void parseAreaInfo(JSONReader areaIDInfo, String ID) throws Exception {
        AssetAreaInfo assetAreaInfo = new AssetAreaInfo();
        assetAreaInfo.mAreaName = areaIDInfo.getString(AREA_NAME);
        assetAreaInfo.mAreaId = areaIDInfo.getLong(AREA_ID);
        assetAreaInfo.mParentId = ID;
        mAreaList.add(assetAreaInfo);
    }

    /**
     * Appends the subarray so that parseSubArrayList can take its id from the end of
     * mSubarrayList.
     */
    private void parsSubArrayInfo(JSONReader subArrayIDInfo, String ID) throws Exception {
        AssetSubArrayInfo assetSubArrayInfo = new AssetSubArrayInfo();
        assetSubArrayInfo.mSubarryName = subArrayIDInfo.getString(SUBARRAY_NAME);
        assetSubArrayInfo.mSubarryId = subArrayIDInfo.getLong(SUBARRAY_ID);
        assetSubArrayInfo.parentId = ID;
        mSubarrayList.add(assetSubArrayInfo);
    }

    /**
     * Fills every inverter field from one item; the entry is appended before parseInverterList
     * looks at its type.
     */
    private void parseInverterInfo(JSONReader inverterIDInfo, String ID) throws Exception {
        AssetInverterInfo assetInverterInfo = new AssetInverterInfo();
        assetInverterInfo.mInverterName = inverterIDInfo.getString(INVERTER_NAME);
        assetInverterInfo.mInverterId = inverterIDInfo.getLong(INVERTER_ID);
        assetInverterInfo.mInverterEsn = inverterIDInfo.getString(INVERTER_ESN);
        // Read as an int so parseInverterList can compare it with 14.
        assetInverterInfo.mInverterType = inverterIDInfo.getInt(INVERTER_TYPE);
        assetInverterInfo.mInverterModel = inverterIDInfo.getString(INVERTER_MODEL);
        assetInverterInfo.parentId = ID;
        mInverterList.add(assetInverterInfo);
    }

    /**
     * Stores the id under mCombinerBoxID with the inverter-based parent id passed in.
     */
    private void parseCombinerBoxInfo(JSONReader combinerBoxIDInfo, String ID) throws Exception {
        AssetCombineInfo assetCombinerBoxInfo = new AssetCombineInfo();
        assetCombinerBoxInfo.mCombinerBoxID = combinerBoxIDInfo.getLong(COMBINERBOX_ID);
        assetCombinerBoxInfo.mCombinerBoxName = combinerBoxIDInfo.getString(COMBINERBOX_NAME);
        assetCombinerBoxInfo.mParentId = ID;
        mCombineBoxList.add(assetCombinerBoxInfo);
    }

    /**
     * Besides id and name, a DAU also carries an ESN string read from the same item.
     */
    private void parseDauInfo(JSONReader dauIDInfo, String ID) throws Exception {
        AssetDauInfo assetDauInfo = new AssetDauInfo();
        assetDauInfo.mDauName = dauIDInfo.getString(DAU_NAME);
        assetDauInfo.mDauId = dauIDInfo.getLong(DAU_ID);
        assetDauInfo.mDauEsn = dauIDInfo.getString(DAU_ESN);
        assetDauInfo.parentId = ID;
        mDauList.add(assetDauInfo);
    }

    /**
     * Stores id, name and the area or subarray parent id, then appends.
     */
    private void parseTransformerInfo(JSONReader transformerIDInfo, String ID) throws Exception {
        AssetTransformerInfo assetTransformerInfo = new AssetTransformerInfo();
        assetTransformerInfo.mTransformerID = transformerIDInfo.getLong(TRANSFORMER_ID);
        assetTransformerInfo.mTransformerName = transformerIDInfo.getString(TRANSFORMER_NAME);
        assetTransformerInfo.parentId = ID;
        mTransformerList.add(assetTransformerInfo);
    }

    /**
     * Stores id, name and the subarray parent id, then appends.
     */
    private void parseBoxTransformerInfo(JSONReader boxTransformerIDInfo, String ID) throws Exception {
        AssetBoxTransformerInfo assetBoxTransformerInfo = new AssetBoxTransformerInfo();
        assetBoxTransformerInfo.mBoxTransformerID = boxTransformerIDInfo.getLong(BOX_TRANSFORMER_ID);
        assetBoxTransformerInfo.mBoxTransformerName = boxTransformerIDInfo.getString(BOX_TRANSFORMER_NAME);
        assetBoxTransformerInfo.mParentId = ID;
        mBoxTransformerList.add(assetBoxTransformerInfo);
    }

    /**
     * Stores id, name and the area or subarray parent id, then appends.
     */
    private void parseBusBoxInfo(JSONReader busBoxIDInfo, String ID) throws Exception {
        AssetBusBoxInfo assetBusBoxInfo = new AssetBusBoxInfo();
        assetBusBoxInfo.mBusBoxID = busBoxIDInfo.getLong(BUSBOX_ID);
        assetBusBoxInfo.mBusBoxName = busBoxIDInfo.getString(BUSBOX_NAME);
        assetBusBoxInfo.mParentId = ID;
        mBusBoxList.add(assetBusBoxInfo);
    }

    /**
     * Stores id, name and the subarray parent id, then appends.
     */
    private void parsePidInfo(JSONReader pidIDInfo, String ID) throws Exception {
        AssetPidInfo assetPidInfo = new AssetPidInfo();
        assetPidInfo.mPidID = pidIDInfo.getLong(PID_ID);
        assetPidInfo.mPidName = pidIDInfo.getString(PID_NAME);
        assetPidInfo.mParentId = ID;
        mPIDList.add(assetPidInfo);
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        return false;
    }

    @Override
    public void setServerRet(ServerRet retCode) {
        mRetCode = retCode;
    }

    public ServerRet getRetCode() {
        return mRetCode;
    }

    /**
     * Returns 0 until parseJson has run.
     */
    public long getUpdataTime() {
        return mUpdataTime;
    }

    /**
     * Returns null until parseJson has read the station name.
     */
    public String getStationName() {
        return mStationName;
    }

    /**
     * Must be called before parseJson, which writes this value into StationAllInfo and every
     * parent id.
     */
    public void setStationId(String mStationId) {
        this.mStationId = mStationId;
    }

    /**
     * Returns null until parseJson has run; each call replaces it with a new StationAllInfo.
     */
    public StationAllInfo getStationAllInfo() {
        return stationAllInfo;
    }

}

/*
 * Declares storage and lookup for station asset trees. It covers saving and loading a station
 * through a Context and a Handler, a store of unreported AssetDeviceData addressed by device id,
 * and getters that go from station, area and subarray ids down to inverter, DAU, transformer and
 * AssetCombineInfo records.
 */
package com.altania.wapp.business.asset.database;

import android.content.Context;
import android.os.Handler;

import com.altania.wapp.business.asset.assetreport.AssetDeviceData;

import java.util.LinkedList;

/**
 * 设备资产数据库接口: 电站资产树的缓存与保存, 以及未上报资产的暂存.
 */
public interface IAssetDatabase {

    boolean saveStationToDB(Context context, AssetStationInfo stationInfo, Handler handler);

    boolean loadStationfromDB(Context context, Handler handler);

    boolean insertAssetToUnReportedDB(Context context, AssetDeviceData deviceData);

    AssetDeviceData queryAssetFromUnReportedDB(Context context, long deviceId);

    LinkedList<Long> queryDeviceIdsFromUnReportedDB(Context context, long deviceId);

    boolean deleteDeviceFromUnReportedDB(Context context, long deviceId);

    boolean deleteAllDeviceFromUnReportedDB(Context context);

    void addStationInfo(AssetStationInfo stationInfo);

    void clearStationInfo();

    /**
     * Each getter narrows by the ids before it. stationId is a String while the lower levels are
     * long; getCombineInfo also takes an inverter id.
     */
    AssetStationInfo getStationInfo(String stationId);

    AssetAreaInfo getAreaInfo(String stationId, long areaId);

    AssetSubarryInfo getSubarryInfo(String stationId, long areaId, long subarryId);

    AssetInverterInfo getInverterInfo(String stationId, long areaId, long subarryId, long inverterId);

    AssetDauInfo getDauInfo(String stationId, long areaId, long subarryId, long dauId);

    AssetTransFormInfo getTransInfo(String stationId, long areaId, long subarryId, long transId);

    AssetCombineInfo getCombineInfo(String stationId, long areaId, long subarryId, long inverterId, long combineId);

    long getAreaIdByName(Context context, String areaName);

    boolean hasStation(String sid);
}

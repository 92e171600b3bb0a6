/*
 * Process-wide access point to the asset SQLite database, which also keeps one station's asset
 * tree in memory. Saves and loads run on new background threads and report back by sending a
 * Handler message. The unreported-asset, area-name and IP methods call AssetSQLiteHelper directly
 * on the caller's thread. The cached station, set by a load or by addStationInfo, is what the
 * area, subarray, inverter, DAU, transformer and combiner getters walk down; each of these catches
 * any exception and returns null. Background jobs lock both this instance and the helper, so they
 * never overlap with the synchronized methods.
 */
package com.altania.wapp.business.asset.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.altania.wapp.business.asset.assetreport.AssetDeviceData;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;

import java.util.LinkedList;

/**
 * 设备资产数据库资源库, 数据库整个应用只有一份实例
 * 
 */
public class AssetDatabase implements IAssetDatabase {
	/** 模块名 */
	public final static String TAG = "AssetDatabase";
	
	public final static String DATABASE_NAME = "AssetStationInfo.db";
	
	/** 默认电站资产修改时间 */
	private static final long DEFAULT_BLUEPRINT_UPDATETIME = Long.MIN_VALUE;

	// 电站基本信息数据库辅助操作类
	private AssetSQLiteHelper mAssetSQLiteHelper = null;

	/**
	 * Caches at most one station; it is replaced by loadStationfromDB and addStationInfo and
	 * cleared by clearStationInfo.
	 */
	private AssetStationInfo mStationInfo = null;

	/** 内部类单一实例 */
	private static class DBHolder {
		/**
		 * The holder class is initialised on the first getInstance call, and JVM class
		 * initialisation builds the instance only once, even when threads call concurrently.
		 */
		public static final AssetDatabase INSTANCE = new AssetDatabase();
	}

	// 私有构造函数
	private AssetDatabase() {
		// The application context lives as long as the process, as this singleton does.
		mAssetSQLiteHelper = new AssetSQLiteHelper(WApplication.getContext(), DATABASE_NAME);
	}

	public static AssetDatabase getInstance() {
		return DBHolder.INSTANCE;
	}

	public static boolean isNeedUpdate(long newBlueprintUpdatetime, String sId) {
		long lastUpdatetime = getLastBlueprintUpdatetime(sId);
		// Example: a stored time of 1000 and a new time of 1000 give false; a stored time of 900
		// gives true; a stored time equal to Long.MIN_VALUE gives true whatever the new value is.
		return newBlueprintUpdatetime != lastUpdatetime || lastUpdatetime == DEFAULT_BLUEPRINT_UPDATETIME;
	}

	public static long getLastBlueprintUpdatetime(String sId) {
		// 此处传递应用上下文
		AssetSQLiteHelper sqLiteHelper = new AssetSQLiteHelper(WApplication.getContext(), DATABASE_NAME);
		// This uses its own helper, not the singleton's, and the finally block closes it whether
		// or not the query succeeds.
		SQLiteDatabase db = sqLiteHelper.getWritableDatabase();

		long lastUpdatetime = DEFAULT_BLUEPRINT_UPDATETIME;
		try {
			lastUpdatetime = AssetSQLiteHelper.queryUpdateTime(db, sId);
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		} finally {
			sqLiteHelper.close();
		}
		return lastUpdatetime;
	}

	// 创建或修改，使用多线程
	@Override
	public boolean saveStationToDB(final Context context,
			final AssetStationInfo stationInfo, final Handler handler) {
		// A null station is rejected on the caller's thread. Otherwise true is returned as soon as
		// the thread starts, so it does not mean the data was stored; completion is signalled only
		// by message 55 carrying the station, which is not sent if the save throws.
		if (stationInfo == null) {
			Log.e(TAG, "Save database fail, null source");
			return false;
		}

		Runnable innerThread = new Runnable() {

			@Override
			public void run() {
				// Saves and loads lock on this instance, as the synchronized accessors do, and on the
				// helper, as its own database methods do, so they run one at a time with both.
				synchronized (AssetDatabase.this) {
				synchronized (mAssetSQLiteHelper) {
					try {
						if (stationInfo != null) {

							SQLiteDatabase db = mAssetSQLiteHelper
									.getWritableDatabase();

							// 更新资产表信息
							AssetSQLiteHelper.saveStationInfo(db, stationInfo);

							db.close();
							Log.d(TAG, "Save database success ！");
						}
						
						if (handler != null) 
						{
							Message.obtain(handler, 55, stationInfo).sendToTarget();
						}
						
					} catch (Exception e) {
						Log.e(TAG, "Exception", e);
					}
				}
				}
			}
		};
		new Thread(innerThread).start();

		return true;
	}

	@Override
	public boolean loadStationfromDB(final Context context, final Handler handler) {
		// Returns true at once; the result arrives later as message 56 on the handler.
		Runnable loadThread = new Runnable() {
			@Override
			public void run() {
				synchronized (AssetDatabase.this) {
				synchronized (mAssetSQLiteHelper) {
					try {
						SQLiteDatabase db = mAssetSQLiteHelper
								.getReadableDatabase();
						
                        // The database is read only when nothing is cached or the cached station
                        // differs from LocalData's current station id; otherwise the cached object
                        // is sent back as it is.
                        if( mStationInfo == null || !LocalData.getInstance().getStationId().equals(mStationInfo.mStationId))
                        {
                        	mStationInfo = AssetSQLiteHelper.loadStationInfo(db, LocalData.getInstance().getStationId());
                        }
						
						db.close();
						
						if (handler != null) {
							Message.obtain(handler,
									56,
									mStationInfo).sendToTarget();
						}
					} catch (Exception e) {
						Log.e(TAG, "Exception", e);
					}
				}
				}
			}
		};
		new Thread(loadThread).start();

		return true;
	}

	/**
	 * 存入未上报的设备资产信息
	 */
	@Override
	public boolean insertAssetToUnReportedDB(Context context,
			AssetDeviceData deviceData) {
		try {
			// The station id comes from LocalData's current station, not from the device data.
			mAssetSQLiteHelper.insertAssetToUnReportedDB(deviceData,
					LocalData.getInstance().getStationId());
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			return false;
		}

		return true;
	}

	/**
	 * 查询未上报的设备资产信息
	 */
	@Override
	public AssetDeviceData queryAssetFromUnReportedDB(Context context,
			long deviceId) {
		// Stays null when the query throws.
		AssetDeviceData deviceData = null;

		try {
			deviceData = mAssetSQLiteHelper
					.queryAssetFromUnReportedDB(deviceId);
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}

		return deviceData;
	}

	@Override
	public LinkedList<Long> queryDeviceIdsFromUnReportedDB(Context context,
			long deviceId) {
		LinkedList<Long> deviceIds = null;

		try {
			deviceIds = mAssetSQLiteHelper
					.queryDeviceIdsFromUnReportedDB(LocalData.getInstance()
							.getStationId());
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			// On failure an empty list is returned instead of null, so callers can iterate the
			// result directly.
			deviceIds = new LinkedList<Long>();
		}

		return deviceIds;
	}

	@Override
	public boolean deleteDeviceFromUnReportedDB(Context context, long deviceId) {
		try {
			// Returns false only when the helper throws.
			mAssetSQLiteHelper.deleteDeviceFromUnReportedDB(deviceId);
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			return false;
		}

		return true;
	}

	@Override
	public boolean deleteAllDeviceFromUnReportedDB(Context context) {
		try {
			mAssetSQLiteHelper.deleteAllDeviceFromUnReportedDB();
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			return false;
		}

		return true;
	}

	/**
	 * 添加电站资产信息到内存中,避免每次需要从数据库读取
	 */
	@Override
	public synchronized void addStationInfo(AssetStationInfo stationInfo) {
		// A null argument leaves the previous cache in place.
		if (stationInfo == null) {
			Log.e(TAG, "Add a null stationInfo object !");
			return;
		}

		mStationInfo = stationInfo;
	}

	/**
	 * 清除内存中的电站资产信息
	 */
	@Override
	public synchronized void clearStationInfo() {
		mStationInfo = null;
	}

	/**
	 * 获取内存中的电站信息
	 */
	@Override
	public synchronized AssetStationInfo getStationInfo(String stationId) {
		Log.d(TAG, "[getStationInfo] stationId:" + stationId);

		if (mStationInfo == null) {
			return null;
		}

		// Only the cache is consulted here; a different or missing cached station gives null
		// without any database read.
		if (mStationInfo.mStationId.equals(stationId)) {
			return mStationInfo;
		} else {
			return null;
		}
	}

	/**
	 * 获取资产分区信息
	 */
	@Override
	public synchronized AssetAreaInfo getAreaInfo(String stationId, long areaId) {
		Log.d(TAG, "[getStationInfo] stationId:" + stationId + ",areaId:"
				+ areaId);

		AssetAreaInfo areaInfo = null;

		try {
			// stationId is used only in the log, so the lookup runs on whatever station is cached;
			// with nothing cached, the NullPointerException is caught and null is returned.
			areaInfo = mStationInfo.getAssetAreaInfo(areaId);
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}

		return areaInfo;
	}

	/**
	 * 获取子阵信息
	 */
	@Override
	public synchronized AssetSubarryInfo getSubarryInfo(String stationId,
			long areaId, long subarryId) {
		Log.d(TAG, "[getStationInfo] stationId:" + stationId + ",areaId:"
				+ areaId + ",subarryId:" + subarryId);

		AssetSubarryInfo subarryInfo = null;
		try {
			// AssetAreaInfo.getAssetSubarryInfo returns a default object rather than null, so an
			// unknown subarray id yields that default instead of null.
			subarryInfo = mStationInfo.getAssetAreaInfo(areaId)
					.getAssetSubarryInfo(subarryId);

		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}

		return subarryInfo;
	}

	/**
	 * 获取逆变器信息
	 */
	@Override
	public synchronized AssetInverterInfo getInverterInfo(String stationId,
			long areaId, long subarryId, long inverterId) {
		Log.d(TAG, "[getStationInfo] stationId:" + stationId + ",areaId:"
				+ areaId + ",subarryId:" + subarryId + ",inverterId:"
				+ inverterId);

		AssetInverterInfo inverterInfo = null;
		try {
			// The same chain pattern applies here and in the getters below: any exception anywhere
			// along the chain is logged and turns into a null result.
			inverterInfo = mStationInfo.getAssetAreaInfo(areaId)
					.getAssetSubarryInfo(subarryId).getInverterInfo(inverterId);

		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}

		return inverterInfo;
	}

	/**
	 * 获取DAU信息
	 */
	@Override
	public synchronized AssetDauInfo getDauInfo(String stationId, long areaId,
			long subarryId, long dauId) {

		Log.d(TAG, "[getStationInfo] stationId:" + stationId + ",areaId:"
				+ areaId + ",subarryId:" + subarryId + ",dauId:" + dauId);

		AssetDauInfo dauInfo = null;
		
		try{
			dauInfo = mStationInfo.getAssetAreaInfo(areaId)
					.getAssetSubarryInfo(subarryId).getDauInfo(dauId);
			
		}catch(Exception e)
		{
			Log.e(TAG, "Exception", e);
		}
		
		return dauInfo;
	}

	/**
	 * 获取箱变信息
	 */	    
	@Override
	public synchronized AssetTransFormInfo getTransInfo(String stationId, long areaId,
			long subarryId, long transId) 
	{
		Log.d(TAG, "[getStationInfo] stationId:" + stationId + ",areaId:"
				+ areaId + ",subarryId:" + subarryId + ",transId:" + transId);

		AssetTransFormInfo transInfo = null;
		
		try{
			transInfo = mStationInfo.getAssetAreaInfo(areaId)
					.getAssetSubarryInfo(subarryId).getTransInfo(transId);
			
		}catch(Exception e)
		{
			Log.e(TAG, "Exception", e);
		}
		
		return transInfo;
	}

	/**
	 * 获取汇流箱信息
	 */
	@Override
	public synchronized AssetCombineInfo getCombineInfo(String stationId,
			long areaId, long subarryId, long inverterId, long combineId) {
		Log.d(TAG, "[getStationInfo] stationId:" + stationId + ",areaId:"
				+ areaId + ",subarryId:" + subarryId + ",inverterId:"
				+ inverterId + ",combineId:" + combineId);

		AssetCombineInfo combineInfo = null;
		try {
			combineInfo = mStationInfo.getAssetAreaInfo(areaId)
					.getAssetSubarryInfo(subarryId).getInverterInfo(inverterId)
					.getCombineInfoById(combineId);

		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}

		return combineInfo;
	}

	@Override
	public synchronized long getAreaIdByName(Context context, String areaName) {
		// Long.MIN_VALUE is returned when the lookup throws.
		long areaId = Long.MIN_VALUE;
		try {
			SQLiteDatabase db = mAssetSQLiteHelper.getReadableDatabase();
			areaId = AssetSQLiteHelper.getAreaIdByName(db, areaName);
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}
		return areaId;
	}

	@Override
	public synchronized boolean hasStation(String sid) {
		boolean hasStation = false;
		SQLiteDatabase db = mAssetSQLiteHelper.getReadableDatabase();
		try {
			// A failed query is logged and reported as false.
			hasStation = AssetSQLiteHelper.queryHasStation(db, sid);
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}
		return hasStation;

	}

	/**
	 * These IP methods are not synchronized, unlike the cache accessors; each one passes its
	 * arguments straight to the helper.
	 */
	public String getMainIpForGroup(String groupIp, String productIp, String stationId) {
		return mAssetSQLiteHelper.getMaintenceIp(groupIp, productIp, stationId);
	}

	public String getMainIp(String productIp, String stationId) {
		return mAssetSQLiteHelper.getMaintenceIp(productIp, stationId);
	}

	public String getProductIp(String maintenceIp, String stationId) {
		return mAssetSQLiteHelper.getProductIp(maintenceIp, stationId);
	}

	public void recordGroupIp(String groupIp, String productIp, String mainIp,
			String stationId) {
		mAssetSQLiteHelper.insertMainIpForCenter(groupIp, productIp, mainIp,
				stationId);
	}

	public void recordMainIp(String productIp, String mainIp, String stationId) {
		mAssetSQLiteHelper.insertMainIp(productIp, mainIp, stationId);
	}

	public void deleteMainIp(String productIp, String stationId) {
		mAssetSQLiteHelper.deleteMainIp(productIp, stationId);
	}
}

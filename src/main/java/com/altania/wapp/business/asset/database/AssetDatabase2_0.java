/*
 * Holds asset station data in two places: an in-memory map of station trees keyed by station id,
 * and a SQLite store reached through AssetSQLiteHelper2_0 that also keeps an unreported-device
 * table. Saving and loading a station each run on a newly started thread and report back by
 * posting a Message to the caller's Handler, while the unreported-device calls run on the caller's
 * thread. Database work that opens and closes the shared database locks on the helper object, and
 * the map accessors lock on the instance. A blueprint update time kept in SharedPreferences
 * decides whether fresh station data is needed.
 */
package com.altania.wapp.business.asset.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.altania.wapp.business.asset.assetreport.AssetDeviceData;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.logmgr.Log;

import java.util.HashMap;
import java.util.LinkedList;

public class AssetDatabase2_0 implements IAssetDatabase {

	 public static final String DATABASE_NAME = "AssetStationInfo_2_0.db";

    /**
     * Sentinel meaning no update time has been stored yet; isNeedUpdate treats it as always
     * needing an update.
     */
    private static final long DEFAULT_BLUEPRINT_UPDATETIME = Long.MIN_VALUE;

    private static final String PREFERENCE_BLUEPRINT_UPDATE_TIME = "blueprint_update_time";

    public static final String TAG = "AssetDatabase2_0";

    private AssetSQLiteHelper2_0 mAssetSQLiteHelper2_0;

    /**
     * Station cache keyed by AssetStationInfo.mStationId and read or written only inside
     * synchronized instance methods.
     */
    private HashMap<String, AssetStationInfo> mStationInfos;

    private AssetDatabase2_0() {
        mStationInfos = new HashMap<String, AssetStationInfo>();
        // The application context from WApplication must already be available when the singleton
        // is first created.
        mAssetSQLiteHelper2_0 = new AssetSQLiteHelper2_0(WApplication.getContext(), DATABASE_NAME);
    }

	/**
	 * 单例
	 */
	private static class DBHolder {
		/**
		 * Built when DBHolder is first loaded, which happens on the first getInstance call, and
		 * JVM class initialization makes that one-time creation thread-safe.
		 */
		public static final AssetDatabase2_0 INSTANCE = new AssetDatabase2_0();
	}

	/**
	 * 获取单例实例
	 */
	public static AssetDatabase2_0 getInstance() {
		return DBHolder.INSTANCE;

	}

    public static boolean isNeedUpdate(Context context, long updateTime) {
        long lastUpdateTime = getLastBlueprintUpdatetime(context);
        // Example: stored 1000 with updateTime 1000 gives false, updateTime 2000 gives true, and
        // with nothing stored the sentinel is read back so the result is true whatever updateTime
        // is.
        return (updateTime != lastUpdateTime) || (lastUpdateTime == DEFAULT_BLUEPRINT_UPDATETIME);
    }

    public static boolean setLastBlueprintUpdatetime(Context context, long time) {
        SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // The time is saved as a string and parsed back by getLastBlueprintUpdatetime; commit
        // writes synchronously, so false means the time was not persisted.
        boolean isOK = sp.edit().putString(PREFERENCE_BLUEPRINT_UPDATE_TIME, String.valueOf(time)).commit();
        if (!isOK) {
            Log.e(TAG, "setLastBlueprintUpdatetime fail");
        }
        return isOK;
    }

    public static long getLastBlueprintUpdatetime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String lastUpdateTime = sp.getString(PREFERENCE_BLUEPRINT_UPDATE_TIME,
                                             String.valueOf(DEFAULT_BLUEPRINT_UPDATETIME));
        long result = DEFAULT_BLUEPRINT_UPDATETIME;
        try {
            // A stored value that fails to parse leaves result at the sentinel, so isNeedUpdate
            // then reports that an update is needed.
            result = Long.parseLong(lastUpdateTime);
        } catch (NumberFormatException e) {
            Log.e(TAG, "NumberFormatException", e);
        }
        return result;
    }

    @Override
    public boolean hasStation(String sid) {
        return false;
    }

    @Override
    public boolean saveStationToDB(final Context context, final AssetStationInfo stationInfo, final Handler handler) {
        // Rejected before any thread starts; the true returned below only means the save thread
        // was started, not that the write succeeded.
        if (stationInfo == null) {
            Log.e(TAG, "Save database fail, null source");
            return false;
        }
        Runnable pSave = new Runnable() {
            @Override
            public void run() {
                // Serializes with the load thread and getAreaIdByName, which open and close the
                // same helper database.
                synchronized (mAssetSQLiteHelper2_0) {
                    try {
                        if (stationInfo != null) {
                            SQLiteDatabase db = mAssetSQLiteHelper2_0.getWritableDatabase();
                            mAssetSQLiteHelper2_0.forceUpgrade(db);
                            AssetSQLiteHelper2_0.saveStationInfo(db, stationInfo);
                            db.close();
                        }
                        Log.d(TAG, "Save database success ！");
                        // Reached only when the write did not throw; after an exception the
                        // handler gets no message at all, so a caller waiting on it sees no reply.
                        if (handler != null) {
                            Message.obtain(handler, 55, stationInfo)
                                    .sendToTarget();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }
                }
            }
        };
        // Each call starts its own thread, and concurrent saves queue on the helper lock in
        // whatever order the threads acquire it.
        new Thread(pSave).start();
        return true;
    }

    @Override
    public boolean loadStationfromDB(final Context context, final Handler handler) {
        Runnable pLoad = new Runnable() {
            @Override
            public void run() {
                synchronized (mAssetSQLiteHelper2_0) {
                    try {
                        SQLiteDatabase db = mAssetSQLiteHelper2_0.getReadableDatabase();
                        // The loaded station is only handed to the handler as the message object;
                        // it is not put into mStationInfos here, so caching it needs a separate
                        // addStationInfo call.
                        AssetStationInfo stationInfo = AssetSQLiteHelper2_0.loadStationInfo(db);
                        db.close();
                        if (handler != null) {
                            Message.obtain(handler, 56, stationInfo)
                                    .sendToTarget();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }
                }
            }
        };
        new Thread(pLoad).start();
        return true;
    }

    @Override
    public boolean insertAssetToUnReportedDB(Context context, AssetDeviceData assetData) {
        boolean result = false;
        try {
            // Runs on the caller's thread without taking the helper lock; any exception is logged
            // and turned into a false result.
            mAssetSQLiteHelper2_0.insertAssetToUnReportedDB(assetData);
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
        return result;
    }

    @Override
    public LinkedList<Long> queryDeviceIdsFromUnReportedDB(Context context, long deviceId) {
        LinkedList<Long> deviceList = null;
        try {
            deviceList = mAssetSQLiteHelper2_0.queryDeviceIdsFromUnReportedDB();
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
            // After a failure callers get an empty list rather than null.
            deviceList = new LinkedList<Long>();
        }
        return deviceList;
    }

    @Override
    public AssetDeviceData queryAssetFromUnReportedDB(Context context, long deviceId) {
        AssetDeviceData temp = null;
        try {
            // Returns null when the helper throws.
            temp = mAssetSQLiteHelper2_0.queryAssetFromUnReportedDB(deviceId);
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
        return temp;
    }

    @Override
    public boolean deleteDeviceFromUnReportedDB(Context context, long deviceId) {
        boolean result = false;
        try {
            mAssetSQLiteHelper2_0.deleteDeviceFromUnReportedDB(deviceId);
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
        return result;
    }

    @Override
    public boolean deleteAllDeviceFromUnReportedDB(Context context) {
        boolean result = false;
        try {
            mAssetSQLiteHelper2_0.deleteAllDeviceFromUnReportedDB();
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
        return result;
    }

    @Override
    public synchronized void addStationInfo(AssetStationInfo stationInfo) {
        if (null == stationInfo) {
            Log.e(TAG, "Add a null stationInfo object !");
            return;
        } else {
            // A later station with the same id replaces the earlier entry.
            mStationInfos.put(stationInfo.mStationId, stationInfo);
        }
    }

    @Override
    public synchronized void clearStationInfo() {
        mStationInfos.clear();
    }

    @Override
    public synchronized AssetStationInfo getStationInfo(String stationId) {
    	Log.d(TAG, "[getStationInfo] stationId:" + stationId);
    	return mStationInfos.get(stationId);
    }

    @Override
    public synchronized AssetAreaInfo getAreaInfo(String stationId, long areaId) {
    	Log.d(TAG, "[getStationInfo] stationId:" + stationId + ",areaId:" +areaId);
    	try {
			// If stationId is not cached, get returns null and the dereference throws; the catch
			// turns that and any other failure into a null result.
			return mStationInfos.get(stationId).getAssetAreaInfo(areaId);
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			return null;
		}
    }

    @Override
    public synchronized AssetSubarryInfo getSubarryInfo(String stationId, long areaId, long subarryId) {
    	Log.d(TAG, "[getStationInfo] stationId:" + stationId + ",areaId:" +areaId + ",subarryId:" +subarryId);
    	try {
			// Walks station, then area, then subarray; an exception at any step is caught and
			// yields null.
			return mStationInfos.get(stationId).getAssetAreaInfo(areaId).getAssetSubarryInfo(subarryId);
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			return null;
		}
    }

    @Override
    public synchronized AssetInverterInfo getInverterInfo(String stationId, long areaId, long subarryId, long inverterId) {
     	Log.d(TAG, "[getStationInfo] stationId:" + stationId + ",areaId:" +areaId + ",subarryId:" +subarryId + ",inverterId:" +inverterId);
    	try {
			return mStationInfos.get(stationId).getAssetAreaInfo(areaId).getAssetSubarryInfo(subarryId).getInverterInfo(inverterId);
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			return null;
		}
    }

    @Override
    public synchronized AssetDauInfo getDauInfo(String stationId, long areaId, long subarryId, long dauId) {
    	Log.d(TAG, "[getStationInfo] stationId:" + stationId + ",areaId:" +areaId + ",subarryId:" +subarryId + ",dauId:" +dauId);
    	try {
			return mStationInfos.get(stationId).getAssetAreaInfo(areaId).getAssetSubarryInfo(subarryId).getDauInfo(dauId);
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			return null;
		}
    }

    @Override
    public synchronized AssetTransFormInfo getTransInfo(String stationId, long areaId, long subarryId, long transId) {
    	Log.d(TAG, "[getStationInfo] stationId:" + stationId + ",areaId:" +areaId + ",subarryId:" +subarryId + ",transId:" +transId);
    	try {
			return mStationInfos.get(stationId).getAssetAreaInfo(areaId).getAssetSubarryInfo(subarryId).getTransInfo(transId);
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			return null;
		}
    }

    @Override
    public synchronized AssetCombineInfo getCombineInfo(String stationId, long areaId, long subarryId, long inverterId,
            long combineId) {
    	Log.d(TAG, "[getStationInfo] stationId:" + stationId + ",areaId:" +areaId + ",subarryId:" +subarryId + ",inverterId:" +inverterId + ",combineId:" +combineId);
    	try {
			// The last step, getCombineInfoById, returns a default combiner rather than null when
			// the id is absent, so a null result here comes only from failures in the earlier
			// steps.
			return mStationInfos.get(stationId).getAssetAreaInfo(areaId).getAssetSubarryInfo(subarryId).getInverterInfo(inverterId).getCombineInfoById(combineId);
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			return null;
		}
    }

    @Override
    public synchronized long getAreaIdByName(Context context, String areaName) {
    	// Long.MIN_VALUE is what the caller gets if the lookup throws.
    	long id = Long.MIN_VALUE;
        // The lookup closes the shared database, so it takes the helper lock the save and load
        // threads hold.
        synchronized (mAssetSQLiteHelper2_0) {
        try {
            SQLiteDatabase db = mAssetSQLiteHelper2_0.getReadableDatabase();
            // The query uses the static AssetSQLiteHelper.getAreaIdByName on the database opened
            // by the 2_0 helper.
            id = AssetSQLiteHelper.getAreaIdByName(db, areaName);
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
        }
        return id;
    }
}

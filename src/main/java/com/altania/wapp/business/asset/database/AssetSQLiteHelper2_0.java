/*
 * Keeps a solar plant's asset tree and a list of devices still waiting to be reported in a local
 * SQLite database. The static save methods walk an AssetStationInfo from the top down: first the
 * station row, then each area, then each subarray with its inverters and DAUs. The static load
 * methods rebuild the same tree in the same order by querying each child table with its parent's
 * ids. Those static methods use a database handle the caller supplies. The synchronized
 * unreported-asset methods instead open their own connection from this helper and close it before
 * returning.
 */
package com.altania.wapp.business.asset.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altania.wapp.business.asset.assetreport.AssetDeviceData;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;

import java.util.LinkedList;

/**
 * 
 * 资产信息数据库管理
 *
 */
public class AssetSQLiteHelper2_0 extends SQLiteOpenHelper
{
    // 日志TAG
    public static final String TAG = "AssetSQLiteHelper2_0";
    
    // 版本号
    public static final int DATABASE_VER = 1;

    // 电站ID的KEY
    public static final String KEY_STATION_ID = "stationId";

    // 数据库表
    /* 电站信息表 */
    public static final String TABLE_STATION_INFO = "stationInfoTable";
    
    /* 分区信息表 */
    public static final String TABLE_AREA_INFO = "areaInfoTable";
    /* 子方阵信息表 */
    public static final String TABLE_SUBARRY_INFO = "subarryInfoTable";
    /* 逆变器信息表 */
    public static final String TABLE_INVERTER_INFO = "inverterInfoTable";
    /* DAU信息表 */
    public static final String TABLE_DAU_INFO = "dauInfoTable";

    /* 未上报资产信息表 */
    public static final String TABLE_UNREPORTED_ASSET = "unReporedAsset";

    /**
     * Constructor
     * @param context: Context
     * @param name: DB name
     * @param factory: CursorFactory
     * @param version: DB version
     */
    public AssetSQLiteHelper2_0(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        // The shorter constructors pass a null factory here, which makes SQLite use its default
        // cursor type.
        super(context, name, factory, version);
    }

    /**
     * Constructor
     * @param context: Context
     * @param dbName: DB name
     */
    public AssetSQLiteHelper2_0(Context context, String dbName)
    {
        this(context, dbName, DATABASE_VER);
    }

    /**
     * Constructor
     * @param context: Context
     * @param dbName: DB name
     * @param version: DB version
     */
    public AssetSQLiteHelper2_0(Context context, String dbName, int version)
    {
        this(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The station table has no id column, so loadStationInfo takes the station id from
        // LocalData instead. A declared type such as long has no INT, TEXT or REAL in its name, so
        // SQLite gives it NUMERIC affinity; whole numbers are still stored as integers.
        String statSQL = "CREATE TABLE IF NOT EXISTS" + " " + TABLE_STATION_INFO + "(" + "updataTime" + " long" + ","
                + "stationName" + " text" + ")";
        db.execSQL(statSQL);

        // Areas link to their station through stationId. saveAreaInfo always writes 1 here and
        // loadAreaInfo always filters on 1, so the two must keep the same constant.
        statSQL = "CREATE TABLE IF NOT EXISTS" + " " + TABLE_AREA_INFO + "(" + "stationId" + " integer" + ","
                + "updataTime" + " long" + "," + "areaId" + " long" + "," + "areaName" + " text" + ","
                + "installedSubarrayNum" + " integer" + "," + "planSubarryNum" + " integer" + ")";
        db.execSQL(statSQL);
        
        // Subarrays link to their parent area only through areaId, which loadSubarryInfo uses as
        // its filter.
        statSQL = "CREATE TABLE IF NOT EXISTS" + " " + TABLE_SUBARRY_INFO + "(" + "areaId" + " long" + ","
                + "updataTime" + " long" + "," + "subarrayId" + " long" + "," + "subarrayName" + " text" + ","
                + "installedInverterNum" + " integer" + "," + "installedDauNum" + " integer" + "," + "planInverterNum" + " integer" + "," + "planDauNum" + " integer" + ")";
        db.execSQL(statSQL);
        
        // Each inverter row stores both its areaId and its subarrayId, and loadInverterInfo
        // matches rows on both columns together.
        statSQL = "CREATE TABLE IF NOT EXISTS" + " " + TABLE_INVERTER_INFO + "(" + "areaId" + " long" + "," + "subarrayId" + " long" + ","
                + "inverterId" + " long" + "," + "inverterName" + " text" + "," + "inverterEsn" + " text" + ","
                + "inverterType" + " integer" + ")";
        db.execSQL(statSQL);
        
        statSQL = "CREATE TABLE IF NOT EXISTS" + " " + TABLE_DAU_INFO + "(" + "areaId" + " long" + "," + "subarrayId" + " long" + ","
                + "dauId" + " long" + "," + "dauName" + " text" + "," + "dauEsn" + " text" + ")";
        db.execSQL(statSQL);

        // The table has no key or unique constraint. insertAssetToUnReportedDB keeps one row per
        // devId by deleting any old row before it inserts.
        statSQL = "CREATE TABLE IF NOT EXISTS" + " " + TABLE_UNREPORTED_ASSET + "(" + "devId"
                + " long," + "esnCode" + " text," + "latitude" + " real,"
                + "longitude" + " real)";
        db.execSQL(statSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	// The unreported-asset table is not in this drop list. Because onCreate uses IF NOT
    	// EXISTS, any pending unreported devices survive a version change.
    	String statSQL = " DROP TABLE IF EXISTS" + " " + TABLE_STATION_INFO;
        db.execSQL(statSQL);
        
        statSQL = " DROP TABLE IF EXISTS" + " " + TABLE_AREA_INFO;
        db.execSQL(statSQL);
        
        statSQL = " DROP TABLE IF EXISTS" + " " + TABLE_SUBARRY_INFO;
        db.execSQL(statSQL);

        statSQL = " DROP TABLE IF EXISTS" + " " + TABLE_INVERTER_INFO;
        db.execSQL(statSQL);

        statSQL = " DROP TABLE IF EXISTS" + " " + TABLE_DAU_INFO;
        db.execSQL(statSQL);

        // Rebuilds the dropped tables empty; the unreported table is left as it was.
        onCreate(db);
    }
    
    /**
     * 强制更新资产信息数据库表
     * @param db 数据库实例
     */
    public void forceUpgrade(SQLiteDatabase db)
    {
    	// Does the same drop-and-recreate as onUpgrade, but on demand against an already open
    	// database. It removes every stored asset-tree row and leaves pending unreported devices
    	// in place.
    	String statSQL = " DROP TABLE IF EXISTS" + " " + TABLE_STATION_INFO;
        db.execSQL(statSQL);
        
        statSQL = " DROP TABLE IF EXISTS" + " " + TABLE_AREA_INFO;
        db.execSQL(statSQL);
        
        statSQL = " DROP TABLE IF EXISTS" + " " + TABLE_SUBARRY_INFO;
        db.execSQL(statSQL);

        statSQL = " DROP TABLE IF EXISTS" + " " + TABLE_INVERTER_INFO;
        db.execSQL(statSQL);

        statSQL = " DROP TABLE IF EXISTS" + " " + TABLE_DAU_INFO;
        db.execSQL(statSQL);

        onCreate(db);
    }
    
    /**
     * 保存StationInfo信息至数据库
     * @param database 数据库句柄
     * @param stationInfo StationInfo信息
     * @throws Exception
     */
    static void saveStationInfo(SQLiteDatabase database, AssetStationInfo stationInfo) throws Exception
    {
        // Only the per-subarray inverter and DAU loops run inside transactions. If saving fails
        // partway, the station and area rows written before the failure stay.
        ContentValues values = new ContentValues();
        
        values.put("updataTime", stationInfo.getUpdataTime());
        values.put("stationName", stationInfo.mStationName);

        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so a failed
        // row does not stop the cascade into the areas.
        database.insert(TABLE_STATION_INFO, null, values);
        
        saveAreaInfo(database, stationInfo);
    }
    
    /**
     * AddtoUnReportedDB
     * 
     * @param assetDeviceData : device info need to be added
     */
    synchronized void insertAssetToUnReportedDB(AssetDeviceData assetDeviceData) {
        // getWritableDatabase hands back the helper's cached connection, and this method closes it
        // at the end. Holding the helper's lock keeps one synchronized call from closing that
        // connection while another is still using it.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("devId", assetDeviceData.getDevId());
        values.put("esnCode", assetDeviceData.getEsnCode());
        values.put("latitude", assetDeviceData.getLatitude());
        values.put("longitude", assetDeviceData.getLongitude());
        // Delete-then-insert acts as an upsert. For example, inserting device 7 twice with new
        // coordinates leaves a single row for 7 holding the latest latitude and longitude.
        db.delete(TABLE_UNREPORTED_ASSET, "devId" + " = ?", new String[] { String.valueOf(assetDeviceData.getDevId()) });
        db.insert(TABLE_UNREPORTED_ASSET, null, values);
        db.close();
    }
    /**
     * queryDeviceIdsFromUnReportedDB
     * 
     * @return ids of all unreported devices
     */
    synchronized LinkedList<Long> queryDeviceIdsFromUnReportedDB()
    {
        SQLiteDatabase dbR = this.getReadableDatabase();
        LinkedList<Long> list = new LinkedList<Long>();
        // A null selection returns every row. There is no orderBy, so the list follows whatever
        // order SQLite returns.
        Cursor cursor = dbR.query(TABLE_UNREPORTED_ASSET, new String[] { "devId" }, null, null, null, null, null);
        while(cursor.moveToNext())
        {
            long devId = cursor.getLong(cursor.getColumnIndex("devId"));
            list.add(devId);
        }
        cursor.close();
        dbR.close();
        return list;
    }
    /**
     * queryDeviceFromUnReportedDB
     * 
     * @param deviceId : device id
     * @return AssetDeviceData
     */
    synchronized AssetDeviceData queryAssetFromUnReportedDB(long deviceId){
        SQLiteDatabase dbR = this.getReadableDatabase();
        AssetDeviceData assetDeviceData = null;
        String conditions = "devId = ?";
        Cursor cursor = dbR.query(TABLE_UNREPORTED_ASSET, new String[] { "devId",
                "esnCode", "latitude", "longitude" },
                conditions, new String[] { String.valueOf(deviceId) }, null, null, null);
        // With two or more rows for the id, the method logs an error and returns null, exactly as
        // it does when no row matches.
        if(cursor.getCount()>1){
            Log.e(TAG, "There are more than one device in id:"+deviceId);
        }else
        if(cursor.moveToFirst())
        {
            /** ID */
            long devId = cursor.getLong(cursor.getColumnIndex("devId"));
            /** 设备ESNCode */
            String esnCode = cursor.getString(cursor.getColumnIndex("esnCode"));
            /** 设备经度 */
            double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            /** 设备纬度 */
            double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            // The AssetDeviceData constructor takes longitude before latitude, the reverse of the
            // table's column order.
            assetDeviceData = new AssetDeviceData(devId, esnCode, longitude, latitude);
        }
        cursor.close();
        dbR.close();
        return assetDeviceData;
    }
    /**
     * Delete device
     * 
     * @param deviceId
     */
    synchronized void deleteDeviceFromUnReportedDB(long deviceId)
    {
        SQLiteDatabase db = getWritableDatabase();
        String conditions = "devId = ?";
        // delete returns how many rows it removed. Every row with this id is deleted, and a count
        // above one only adds a log line.
        int idNum = db.delete(TABLE_UNREPORTED_ASSET, conditions, new String[] { String.valueOf(deviceId) });
        if (idNum > 1)
        {
           Log.e(TAG, "There are more than one device were deleted !");
        }
        db.close();
        return;
    }
    
    /**
     * Delete all devices
     */
    synchronized void deleteAllDeviceFromUnReportedDB()
    {
        SQLiteDatabase db = getWritableDatabase();
        String conditions = null;
        // A null where clause makes SQLiteDatabase.delete remove every row in the table.
        db.delete(TABLE_UNREPORTED_ASSET, conditions, null);
        db.close();
        return;
    }
    /**
     * 保存AreaInfo信息至数据库
     * @param database 数据库句柄
     * @param stationInfo StationInfo信息
     * @throws Exception
     */
    static void saveAreaInfo(SQLiteDatabase database, AssetStationInfo stationInfo) throws Exception
    {
        // getAreaInfos must return a non-null array, because the for-each would throw on null. An
        // empty array saves no areas and no children.
        AssetAreaInfo[] areaInfos = stationInfo.getAreaInfos();
        ContentValues values = new ContentValues();
        for (AssetAreaInfo areaInfo : areaInfos)
        {
            // One ContentValues object is reused for every area, so it is cleared before each row
            // is filled.
            values.clear();
            // This constant stationId is the value loadAreaInfo filters on when it reads areas
            // back.
            values.put("stationId", 1);
            values.put("updataTime", areaInfo.getUpdataTime());
            values.put("areaId", areaInfo.getAreaId());
            values.put("areaName", areaInfo.getAreaName());
            values.put("installedSubarrayNum", areaInfo.getInstalledSubarrayNum());
            values.put("planSubarryNum", areaInfo.getPlanSubarryNum());
            database.insert(TABLE_AREA_INFO, null, values);
            
            // Each area's subarrays are saved straight after the area row, so the tables fill
            // depth-first.
            saveSubarryInfo(database, areaInfo);
        }
    }
    
    /**
     * 保存SubarryInfo信息至数据库
     * @param database 数据库句柄
     * @param areaInfo AreaInfo信息
     * @throws Exception
     */
    static void saveSubarryInfo(SQLiteDatabase database, AssetAreaInfo areaInfo) throws Exception
    {
        // values is not cleared between subarrays, but every key is rewritten on each pass, so
        // nothing carries over from the previous row.
        AssetSubarryInfo[] subarryInfos = areaInfo.getSubarryInfos();
        ContentValues values = new ContentValues();
        for (AssetSubarryInfo subarryInfo : subarryInfos)
        {
            values.put("areaId", areaInfo.getAreaId());
            values.put("updataTime", subarryInfo.getUpdataTime());
            values.put("subarrayId", subarryInfo.getSubarryId());
            values.put("subarrayName", subarryInfo.getSubarryName());
            values.put("installedInverterNum", subarryInfo.getInstalledInverterNum());
            values.put("installedDauNum", subarryInfo.getInstalledDauNum());
            values.put("planInverterNum", subarryInfo.getPlanInverterNum());
            values.put("planDauNum", subarryInfo.getPlanDauNum());
            database.insert(TABLE_SUBARRY_INFO, null, values);
            
            // The child tables are keyed by area and subarray together, so the area id is passed
            // down along with the subarray.
            saveInverterInfo(database, subarryInfo, areaInfo.getAreaId());
            saveDauInfo(database, subarryInfo, areaInfo.getAreaId());
        }
    }
    
    /**
     * 保存InverterInfo信息至数据库
     * @param database 数据库句柄
     * @param subarryInfo 子方阵信息
     * @throws Exception
     */
    static void saveInverterInfo(SQLiteDatabase database, AssetSubarryInfo subarryInfo, long areaId) throws Exception
    {
        AssetInverterInfo[] inverterInfos = subarryInfo.getInverterInfos();
        ContentValues values = new ContentValues();
        // Each subarray's inverter rows are committed as one batch. An exception during the loop
        // skips setTransactionSuccessful, and endTransaction in the finally block then rolls the
        // batch back.
        database.beginTransaction();
        try
        {
        for (AssetInverterInfo inverterInfo : inverterInfos)
        {
            values.put("areaId", areaId);
            values.put("subarrayId", subarryInfo.getSubarryId());
            values.put("inverterId", inverterInfo.getInverterId());
            values.put("inverterName", inverterInfo.getInverterName());
            values.put("inverterEsn", inverterInfo.getInverterEsn());
            values.put("inverterType", inverterInfo.getInverterType());
            
            database.insert(TABLE_INVERTER_INFO, null, values);
        }
        // This is reached only if every insert returned without throwing. An insert that merely
        // returns -1 still lets the batch commit.
        database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }
    }
    
    /**
     * 保存DauInfo信息至数据库
     * @param database 数据库句柄
     * @param subarryInfo 子方阵信息
     * @throws Exception
     */
    static void saveDauInfo(SQLiteDatabase database, AssetSubarryInfo subarryInfo, long areaId) throws Exception
    {
        // Works the same way as saveInverterInfo: one transaction per subarray's DAU rows, rolled
        // back if the loop throws.
        AssetDauInfo[] dauInfos = subarryInfo.getDauInfos();
        ContentValues values = new ContentValues();
        database.beginTransaction();
        try
        {
        for (AssetDauInfo dauInfo : dauInfos)
        {
            values.put("areaId", areaId);
            values.put("subarrayId", subarryInfo.getSubarryId());
            values.put("dauId", dauInfo.getDauId());
            values.put("dauName", dauInfo.getDauName());
            values.put("dauEsn", dauInfo.getDauEsn());
            
            database.insert(TABLE_DAU_INFO, null, values);
        }
        database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
        }
    }
    
    /**
     * 获取StationInfo信息
     * @param database 数据库句柄
     * @return StationInfo信息
     * @throws Exception
     */
    static AssetStationInfo loadStationInfo(SQLiteDatabase database) throws Exception
    {
        // Only the first station row is used. An empty table makes the method return null without
        // loading any areas.
        Cursor cursor = database.query(TABLE_STATION_INFO, new String[]{"updataTime",
                "stationName"}, null, null, null, null, null);
        if (cursor == null)
        {
            Log.d(TAG, "loadAreaInfo fail, null cursor !");
            return null;
        }
        AssetStationInfo stationInfo = null;
        if (cursor.moveToFirst())
        {
            // The station id does not come from the table; it is read from LocalData at load time.
            AssetStationInfo aStationInfo = new AssetStationInfo(
                    cursor.getLong(cursor.getColumnIndex("updataTime")),
                    cursor.getString(cursor.getColumnIndex("stationName")), LocalData.getInstance().getStationId());
            stationInfo = aStationInfo;
            // Fills in the areas while the station cursor is still open, so the child queries run
            // with this cursor held.
            loadAreaInfo(database, stationInfo);
        }
        cursor.close();

        return stationInfo;
    }
    
    /**
     * 获取AreaInfo信息
     * @param database 数据库句柄
     * @param stationInfo StationInfo信息
     * @throws Exception
     */
    static void loadAreaInfo(SQLiteDatabase database, AssetStationInfo stationInfo) throws Exception
    {
        // Filters on the same constant 1 that saveAreaInfo writes into stationId.
        Cursor cursor = database.query(TABLE_AREA_INFO, new String[]{"updataTime",
                "areaId", "areaName", "installedSubarrayNum",
                "planSubarryNum"}, "stationId = ?", new String[]{String.valueOf(1)},
                null, null, null);
        if (cursor == null)
        {
            Log.d(TAG, "loadAreaInfo fail, null cursor !");
            return;
        }

        // The array is sized from the row count, and moveToNext starts before the first row. With
        // 3 matching rows, the areas land at indices 0, 1 and 2. With no rows, the station gets an
        // empty array rather than null.
        AssetAreaInfo[] areaInfos = new AssetAreaInfo[cursor.getCount()];
        int index = 0;
        Log.d(TAG, "AreaInfo size:" + areaInfos.length);
        while (cursor.moveToNext())
        {
            AssetAreaInfo aAssetAreaInfo = new AssetAreaInfo(
                    cursor.getLong(cursor.getColumnIndex("updataTime")),
                    cursor.getString(cursor.getColumnIndex("areaName")),
                    cursor.getLong(cursor.getColumnIndex("areaId")),
                    cursor.getInt(cursor.getColumnIndex("installedSubarrayNum")),
                    cursor.getInt(cursor.getColumnIndex("planSubarryNum")));
            areaInfos[index] = aAssetAreaInfo;
            
            // Each area's subarrays, and below them their inverters and DAUs, are loaded before
            // the cursor moves to the next area.
            loadSubarryInfo(database, areaInfos[index]);
            index++;
        }
        cursor.close();
        stationInfo.setAreaInfos(areaInfos);
    }
    
    /**
     * 获取SubarryInfo信息
     * @param database 数据库句柄
     * @param assetAreaInfo AreaInfo信息
     * @throws Exception
     */
    static void loadSubarryInfo(SQLiteDatabase database, AssetAreaInfo assetAreaInfo) throws Exception
    {
        // Subarrays are matched on areaId alone, mirroring how saveSubarryInfo wrote them.
        Cursor cursor = database.query(TABLE_SUBARRY_INFO, new String[]{"updataTime", "subarrayName",
                "subarrayId", "installedInverterNum",
                "planInverterNum", "installedDauNum",
                "planDauNum"}, "areaId = ?", new String[]{String.valueOf(assetAreaInfo.getAreaId())},
                null, null, null);
        if (cursor == null)
        {
            Log.d(TAG, "loadAreaInfo fail, null cursor !");
            return;
        }

        AssetSubarryInfo[] subarryInfos = new AssetSubarryInfo[cursor.getCount()];
        int index = 0;
        Log.d(TAG, "AssetSubarryInfo size:" + subarryInfos.length);
        while (cursor.moveToNext())
        {
            // The AssetSubarryInfo constructor takes the plan inverter count before the installed
            // DAU count, which differs from the query's column list. Columns are read by name, so
            // only this argument order matters.
            AssetSubarryInfo aSubarryInfo = new AssetSubarryInfo(
                    cursor.getLong(cursor.getColumnIndex("updataTime")),
                    cursor.getString(cursor.getColumnIndex("subarrayName")),
                    cursor.getLong(cursor.getColumnIndex("subarrayId")),
                    cursor.getInt(cursor.getColumnIndex("installedInverterNum")),
                    cursor.getInt(cursor.getColumnIndex("planInverterNum")),
                    cursor.getInt(cursor.getColumnIndex("installedDauNum")),
                    cursor.getInt(cursor.getColumnIndex("planDauNum")));
            subarryInfos[index] = aSubarryInfo;
            // Passes the area id down because inverter and DAU rows are filtered by subarray and
            // area together.
            loadInverterInfo(database, subarryInfos[index], assetAreaInfo.getAreaId());
            loadDauInfo(database, subarryInfos[index], assetAreaInfo.getAreaId());
            index++;
        }
        cursor.close();
        assetAreaInfo.setSubarryInfos(subarryInfos);
    }
    
    /**
     * 获取InverterInfo信息
     * @param database 数据库句柄
     * @param subarryInfo 子方阵信息
     * @throws Exception
     */
    static void loadInverterInfo(SQLiteDatabase database, AssetSubarryInfo subarryInfo, long areaId) throws Exception
    {
        // Matching on both subarrayId and areaId returns only the rows saved under this exact
        // subarray of this area.
        Cursor cursor = database.query(TABLE_INVERTER_INFO, new String[]{"inverterName",
                "inverterId", "inverterEsn", "inverterType"},
                "subarrayId = ? and areaId = ?", new String[]{String.valueOf(subarryInfo.getSubarryId()), String.valueOf(areaId)},
                null, null, null);
        if (cursor == null)
        {
            Log.d(TAG, "loadInverterInfo fail, null cursor !");
            return;
        }
        AssetInverterInfo[] inverterInfos = new AssetInverterInfo[cursor.getCount()];
        int index = 0;
        Log.d(TAG, "AssetInverterInfo size:" + inverterInfos.length);
        while (cursor.moveToNext())
        {
            AssetInverterInfo aInverterInfo = new AssetInverterInfo(
                    cursor.getString(cursor.getColumnIndex("inverterName")),
                    cursor.getLong(cursor.getColumnIndex("inverterId")),
                    cursor.getString(cursor.getColumnIndex("inverterEsn")),
                    cursor.getInt(cursor.getColumnIndex("inverterType")));
            inverterInfos[index] = aInverterInfo;
            index++;
        }
        cursor.close();
        subarryInfo.setInverterInfos(inverterInfos);
    }

    /**
     * 获取DauInfo信息
     * @param database 数据库句柄
     * @param subarryInfo 子方阵信息
     * @throws Exception
     */
    static void loadDauInfo(SQLiteDatabase database, AssetSubarryInfo subarryInfo, long areaId) throws Exception
    {
        // Reads DAU rows with the same two-column filter used for inverters.
        Cursor cursor = database.query(TABLE_DAU_INFO, new String[]{"dauName", "dauId", "dauEsn"},
                "subarrayId = ? and areaId = ?", new String[]{String.valueOf(subarryInfo.getSubarryId()), String.valueOf(areaId)},
                null, null, null);
        if (cursor == null)
        {
            Log.d(TAG, "loadDauInfo fail, null cursor !");
            return;
        }

        AssetDauInfo[] dauInfos = new AssetDauInfo[cursor.getCount()];
        int index = 0;
        Log.d(TAG, "AssetDauInfo size:" + dauInfos.length);
        while (cursor.moveToNext())
        {
            AssetDauInfo aDauInfo = new AssetDauInfo(
                    cursor.getString(cursor.getColumnIndex("dauName")),
                    cursor.getLong(cursor.getColumnIndex("dauId")),
                    cursor.getString(cursor.getColumnIndex("dauEsn")));
            dauInfos[index] = aDauInfo;
            index++;
        }
        cursor.close();
        // Sets an empty array when nothing matches, so callers get an empty list of DAUs rather
        // than null.
        subarryInfo.setDauInfos(dauInfos);
    }
}

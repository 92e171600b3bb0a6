/*
 * Keeps a local SQLite copy of a station's asset tree plus two IP mapping tables and serves them
 * to the rest of the package. The static save methods walk a station object downward, writing one
 * row per node: station, areas, subarrays, then inverters with their combiner boxes, DAUs and
 * transformers. Each child row carries the parent ids it needs, and all rows of that station are
 * deleted first. The static load methods repeat the walk by querying each child table with those
 * parent ids and setting the arrays back on the parent objects; they use the caller's database,
 * and several close it before returning. The synchronized instance methods open and close their
 * own database per call and handle the unreported-device table and the maintenance, product and
 * group IP lookups.
 */
package com.altania.wapp.business.asset.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altania.wapp.business.asset.assetreport.AssetDeviceData;
import com.altania.wapp.platform.logmgr.Log;

import java.util.LinkedList;

/**
 * 资产信息数据库
 */
public class AssetSQLiteHelper extends SQLiteOpenHelper
{
    public static final String TAG = "AssetSQLiteHelper";

    /**
     * Version passed by the two-argument constructor; SQLiteOpenHelper calls onUpgrade when a
     * stored file has a lower version, and that path drops every table, so raising this number
     * discards all saved asset and IP rows.
     */
    public static final int DATABASE_VER = 3;

    public static final String TABLE_STATION_INFO = "stationInfoTable";

    public static final String TABLE_AREA_INFO = "areaInfoTable";

    public static final String TABLE_SUBARRY_INFO = "subarryInfoTable";

    public static final String TABLE_INVERTER_INFO = "inverterInfoTable";

    public static final String TABLE_DAU_INFO = "dauInfoTable";

    public static final String TABLE_COMBINE_INFO = "combineBoxTable";

    public static final String TABLE_TRANS_INFO = "transformTable";

    /** 未上报的资产设备信息表 */
    public static final String TABLE_UNREPORTED_ASSET = "unReporedAsset";

    public static final String TABLE_GROUP_IP = "groupIpTable";
    
    public static final String TABLE_PRODUCT_IP = "productIpTable";

    /**
     * Column used as the filter in every station-scoped query and delete; all ten tables created
     * in onCreate carry a column of this name.
     */
    public static final String KEY_STATION_ID = "stationId";

    public static final String GROUP_IP = "groupIp";

    public static final String MAINTENCE_IP = "maintenceIp";

    public static final String PRODUCT_IP = "productIp";

    /**
     * Same column name as KEY_STATION_ID, so either constant addresses the stationId column of the
     * IP tables.
     */
    public static final String STATION_ID_IP = "stationId";

    /**
     * constructor
     * 
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public AssetSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        // Opening is lazy in SQLiteOpenHelper: the named file is only created or upgraded when
        // getReadableDatabase or getWritableDatabase is first called.
        super(context, name, factory, version);
    }

    /**
     * constructor
     * 
     * @param context
     * @param name
     */
    public AssetSQLiteHelper(Context context, String name)
    {
        // Delegates with DATABASE_VER, so helpers built this way upgrade any older file on first
        // open.
        this(context, name, DATABASE_VER);
    }

    /**
     * constructor
     * 
     * @param context
     * @param name
     * @param version
     */
    public AssetSQLiteHelper(Context context, String name, int version)
    {
        // A null cursor factory makes the platform use its default cursor type for every query
        // below.
        this(context, name, null, version);
    }

    /**
     * Creates all ten tables with IF NOT EXISTS, which lets onUpgrade and forceUpgrade reuse this
     * method right after dropping them. No table declares a key or unique constraint, so one row
     * per id comes only from the delete-before-insert steps in the write methods.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Declared types such as long are not SQLite storage classes; under SQLite's affinity
        // rules long gets NUMERIC affinity, so ids and timestamps written as Java longs are still
        // stored as integers.
        String createAssetStation = "CREATE TABLE IF NOT EXISTS " + TABLE_STATION_INFO
                                    + "(updataTime long,stationName text,stationId text)";

        String createAssetArea = "CREATE TABLE IF NOT EXISTS " + TABLE_AREA_INFO
                                 + "(stationId text,updataTime long,areaId long,areaName text,"
                                 + "installedSubarrayNum integer,planSubarryNum integer)";

        // Each subarray row carries its areaId and stationId so loadSubarryInfo can fetch exactly
        // the children of one area.
        String createAssetSubarray = "CREATE TABLE IF NOT EXISTS " + TABLE_SUBARRY_INFO
                                     + "(areaId long,stationId text,updataTime long,subarrayId long,"
                                     + "subarrayName text," + "installedInverterNum integer,installedDauNum integer,"
                                     + "planInverterNum integer,planDauNum integer)";

        // Inverter rows carry stationId, areaId and subarrayId; loadInverterInfo matches all
        // three, so a row saved under other parent ids is never returned for this subarray.
        String createAssetInverter = "CREATE TABLE IF NOT EXISTS " + TABLE_INVERTER_INFO
                                     + "(areaId long,stationId text,subarrayId long,"
                                     + "inverterId long,inverterName text,inverterEsn text,"
                                     + "inverterType integer)";

        String createAssetDau = "CREATE TABLE IF NOT EXISTS " + TABLE_DAU_INFO
                                + "(areaId long,stationId text,subarrayId long,dauId long,dauName text,dauEsn text)";

        // 创建未上报设备的表
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_UNREPORTED_ASSET
                     + "(devId long,stationId text,esnCode text,latitude real,longitude real)";

        // Creation order has no effect because no table references another.
        db.execSQL(createAssetStation);
        db.execSQL(createAssetArea);
        db.execSQL(createAssetSubarray);
        db.execSQL(createAssetInverter);
        db.execSQL(createAssetDau);
        // The unreported table is kept at one row per devId by insertAssetToUnReportedDB, which
        // deletes any row with the same devId before inserting.
        db.execSQL(sql);
        String transformTable = "create table if not exists " + TABLE_TRANS_INFO + " (areaId long,stationId text,"
                                + "subarrayId long,transformerId long," + "transformerName text)";

        // Combiner-box rows carry four parent ids, including inverterId, because
        // loadCombineBoxInfo filters on all four.
        String combineBox = "create table if not exists " + TABLE_COMBINE_INFO
                            + " (areaId long,stationId text," + "subarrayId long,inverterId long,"
                            + "combinerBoxId long,combinerBoxName text)";

        // Group IP rows map a groupIp, productIp and stationId triple to a maintenance IP;
        // insertMainIpForCenter keeps one row per triple.
        String groupIp = "create table if not exists " + TABLE_GROUP_IP
                         + " (groupIp text,productIp text,stationId text,maintenceIp text)";

        // Product IP rows pair a productIp with a maintenceIp per station and are read in both
        // directions by getMaintenceIp and getProductIp.
        String productIp = "create table if not exists " + TABLE_PRODUCT_IP
                        + " (productIp text,stationId text,maintenceIp text)";
        db.execSQL(transformTable);
        db.execSQL(combineBox);
        db.execSQL(groupIp);
        db.execSQL(productIp);
    }

    /**
     * Ignores oldVersion and newVersion: any version change drops all ten tables and rebuilds them
     * empty through onCreate, so no rows survive an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        String dropAssetStation = " DROP TABLE IF EXISTS " + TABLE_STATION_INFO;
        String dropAssetArea = " DROP TABLE IF EXISTS " + TABLE_AREA_INFO;
        String dropAssetSubarray = " DROP TABLE IF EXISTS " + TABLE_SUBARRY_INFO;
        String dropAssetInverter = " DROP TABLE IF EXISTS " + TABLE_INVERTER_INFO;
        String dropAssetDau = " DROP TABLE IF EXISTS " + TABLE_DAU_INFO;
        String dropTransform = " DROP TABLE IF EXISTS  " + TABLE_TRANS_INFO;
        String dropCombineBox = " DROP TABLE IF EXISTS  " + TABLE_COMBINE_INFO;

        // 删除未上报设备的表
        String unReporedAsset = " DROP TABLE IF EXISTS " + TABLE_UNREPORTED_ASSET;

        String productIpTable = " DROP TABLE IF EXISTS " + TABLE_PRODUCT_IP;

        String groupIPTable = " DROP TABLE IF EXISTS " + TABLE_GROUP_IP;

        // Drop order has no effect for the same reason as creation order: no table references
        // another.
        db.execSQL(dropAssetStation);
        db.execSQL(dropAssetArea);
        db.execSQL(dropAssetSubarray);
        db.execSQL(dropAssetInverter);
        db.execSQL(dropAssetDau);
        db.execSQL(dropTransform);
        db.execSQL(dropCombineBox);
        db.execSQL(unReporedAsset);
        db.execSQL(productIpTable);
        db.execSQL(groupIPTable);
        // Recreation must follow the drops; without it the open database would have no tables and
        // the next insert or query would fail.
        onCreate(db);
    }

    /**
     * forceUpgrade
     */
    public void forceUpgrade(SQLiteDatabase db)
    {
        // Runs the same drop-and-recreate as onUpgrade on a database the caller already holds,
        // without changing the stored version number.
        String dropAssetStation = " DROP TABLE IF EXISTS " + TABLE_STATION_INFO;
        String dropAssetArea = " DROP TABLE IF EXISTS " + TABLE_AREA_INFO;
        String dropAssetSubarray = " DROP TABLE IF EXISTS " + TABLE_SUBARRY_INFO;
        String dropAssetInverter = " DROP TABLE IF EXISTS " + TABLE_INVERTER_INFO;
        String dropAssetDau = " DROP TABLE IF EXISTS " + TABLE_DAU_INFO;
        String dropTransInfo = " DROP TABLE IF EXISTS " + TABLE_TRANS_INFO;
        String dropCombinInfo = " DROP TABLE IF EXISTS " + TABLE_COMBINE_INFO;
        String dropUnReporedAsset = " DROP TABLE IF EXISTS " + TABLE_UNREPORTED_ASSET;
        String dropProductIpTable = "drop table if exists " + TABLE_PRODUCT_IP;
        String dropGroupIPTable = "drop table if exists " + TABLE_GROUP_IP;

        db.execSQL(dropAssetStation);
        db.execSQL(dropAssetArea);
        db.execSQL(dropAssetSubarray);
        db.execSQL(dropAssetInverter);
        db.execSQL(dropAssetDau);
        db.execSQL(dropTransInfo);
        db.execSQL(dropCombinInfo);
        db.execSQL(dropUnReporedAsset);
        db.execSQL(dropProductIpTable);
        db.execSQL(dropGroupIPTable);
        onCreate(db);
    }

    /**
     * 保存电站信息
     * 
     * @param assetInfo AssetStationInfo
     * @throws Exception Exception
     */
    static void saveStationInfo(SQLiteDatabase db, AssetStationInfo assetInfo)
        throws Exception
    {
        // The station row is built first, but the insert waits until deleteStationAllInfo has
        // cleared every old row of this station, so a save replaces the whole tree instead of
        // adding to it; saving station S twice leaves one station row for S, not two.
        ContentValues cv = new ContentValues();
        cv.put("updataTime", assetInfo.getUpdataTime());
        cv.put("stationName", assetInfo.mStationName);
        cv.put(KEY_STATION_ID, assetInfo.mStationId);

        // This delete also removes the station's unreported devices and group IP rows, since
        // deleteStationAllInfo covers those tables too; product IP rows are kept.
        deleteStationAllInfo(db, assetInfo.mStationId);
        db.insert(TABLE_STATION_INFO, null, cv);

        // Areas are written after the station row, and each area save cascades down to subarrays,
        // inverters, combiner boxes, DAUs and transformers.
        saveAreaInfo(db, assetInfo);
    }

    /**
     * insertAssetToUnReportedDB
     * 
     * @param dev AssetDeviceData
     * @param stationId String
     */
    synchronized void insertAssetToUnReportedDB(AssetDeviceData dev, String stationId)
    {
        // Opens its own writable database and closes it at the end; synchronized keeps two callers
        // on this instance from interleaving that open and close.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(KEY_STATION_ID, stationId);
        cv.put("devId", dev.getDevId());
        cv.put("esnCode", dev.getEsnCode());
        cv.put("latitude", dev.getLatitude());
        cv.put("longitude", dev.getLongitude());

        // 去重
        db.delete(TABLE_UNREPORTED_ASSET, "devId = ?", new String[] {String.valueOf(dev.getDevId())});

        // The delete just before removes any earlier row with this devId whatever its station, so
        // this insert leaves exactly one row per device; adding device 7 again with new
        // coordinates replaces its old row.
        db.insert(TABLE_UNREPORTED_ASSET, null, cv);

        // Closing here means the next synchronized call reopens the file through the helper.
        db.close();
    }

    /**
     * queryDeviceIdsFromUnReportedDB
     * 
     * @param stationId String
     * @return LinkedList<Long>
     */
    synchronized LinkedList<Long> queryDeviceIdsFromUnReportedDB(String stationId)
    {
        // Returns every devId stored for the station in cursor order; an unknown station yields an
        // empty list, never null.
        SQLiteDatabase db = this.getReadableDatabase();

        LinkedList<Long> devIds = new LinkedList<Long>();
        // Only the devId column is selected, since the caller fetches full records one by one
        // through queryAssetFromUnReportedDB.
        Cursor cursor = db.query(TABLE_UNREPORTED_ASSET, new String[] {"devId"}, KEY_STATION_ID + " = ?", new String[] {stationId}, null, null, null);
        while (cursor.moveToNext())
        {
            devIds.add(cursor.getLong(cursor.getColumnIndex("devId")));
        }
        cursor.close();
        db.close();

        return devIds;
    }

    /**
     * queryAssetFromUnReportedDB
     * 
     * @param devId long
     * @return AssetDeviceData
     */
    synchronized AssetDeviceData queryAssetFromUnReportedDB(long devId)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "devId = ?";
        String args[] = {String.valueOf(devId)};
        String[] columns = {"devId", "esnCode", "latitude", "longitude"};
        AssetDeviceData assetData = null;
        Cursor cursor = db.query(TABLE_UNREPORTED_ASSET, columns, where, args, null, null, null);
        // More than one matching row is treated as an error: it is logged and null is returned
        // rather than picking one; with zero rows moveToFirst fails and null is returned as well.
        if (cursor.getCount() > 1)
        {
            Log.e(TAG, "There are more than one device in id:" + devId);
        }
        else
        {
            if (cursor.moveToFirst())
            {
                long deviceId = cursor.getLong(cursor.getColumnIndex("devId"));
                String esnCode = cursor.getString(cursor.getColumnIndex("esnCode"));
                double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                // The constructor takes longitude before latitude, the reverse of the column order
                // in the table, and the reads above are named to match that argument order.
                assetData = new AssetDeviceData(deviceId, esnCode, longitude, latitude);
            }
        }
        cursor.close();
        db.close();
        return assetData;
    }

    /**
     * deleteDeviceFromUnReportedDB
     * 
     * @param devId long
     */
    synchronized void deleteDeviceFromUnReportedDB(long devId)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        String where = "devId = ?";
        String[] args = {String.valueOf(devId)};
        // delete returns the number of removed rows; a count above one is only logged, and all
        // matching rows are still gone.
        if (db.delete(TABLE_UNREPORTED_ASSET, where, args) > 1)
        {
            Log.e(TAG, "There are more than one device were deleted !");
        }

        db.close();
    }

    /**
     * deleteAllDeviceFromUnReportedDB
     */
    synchronized void deleteAllDeviceFromUnReportedDB()
    {
        // Null where clause and arguments delete every row of the unreported table, across all
        // stations.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_UNREPORTED_ASSET, null, null);

        db.close();
    }

    /**
     * 保存区域信息列表到表
     * 
     * @param assetInfo AssetStationInfo
     * @throws Exception Exception
     */
    static void saveAreaInfo(SQLiteDatabase db, AssetStationInfo assetInfo)
        throws Exception
    {
        // One ContentValues is reused across areas; clear() at the top of each pass keeps values
        // of the previous area out of the next insert.
        ContentValues cv = new ContentValues();

        AssetAreaInfo[] assetAreaInfos = assetInfo.getAreaInfos();
        for (AssetAreaInfo areaInfo : assetAreaInfos)
        {
            cv.clear();
            cv.put(KEY_STATION_ID, assetInfo.mStationId);
            cv.put("updataTime", areaInfo.getUpdataTime());
            cv.put("areaId", areaInfo.getAreaId());
            cv.put("areaName", areaInfo.getAreaName());
            cv.put("installedSubarrayNum", areaInfo.getInstalledSubarrayNum());
            cv.put("planSubarryNum", areaInfo.getPlanSubarryNum());
            db.insert(TABLE_AREA_INFO, null, cv);

            // Children are saved right after their area row, depth-first, with the station id
            // passed down so each child row can carry it.
            saveSubarryInfo(db, areaInfo, assetInfo.mStationId);
        }
    }

    /**
     * saveSubarryInfo
     * 
     * @param areaInfo AssetAreaInfo
     * @throws Exception Exception
     */
    static void saveSubarryInfo(SQLiteDatabase db, AssetAreaInfo areaInfo, String stationId)
        throws Exception
    {
        ContentValues cv = new ContentValues();
        // The reused ContentValues is not cleared here, but every pass puts the same nine keys, so
        // each insert sees only the current subarray's values.
        for (AssetSubarryInfo subarryInfo : areaInfo.getSubarryInfos())
        {
            cv.put(KEY_STATION_ID, stationId);
            cv.put("areaId", areaInfo.getAreaId());
            cv.put("updataTime", subarryInfo.getUpdataTime());
            cv.put("subarrayId", subarryInfo.getSubarryId());
            cv.put("subarrayName", subarryInfo.getSubarryName());
            cv.put("installedInverterNum", subarryInfo.getInstalledInverterNum());
            cv.put("installedDauNum", subarryInfo.getInstalledDauNum());
            cv.put("planInverterNum", subarryInfo.getPlanInverterNum());
            cv.put("planDauNum", subarryInfo.getPlanDauNum());
            db.insert(TABLE_SUBARRY_INFO, null, cv);

            // For each subarray, inverters with their combiner boxes, then DAUs, then transformers
            // are saved, each given the area id and station id from this level.
            saveInverterInfo(db, subarryInfo, areaInfo.getAreaId(), stationId);
            saveDauInfo(db, subarryInfo, areaInfo.getAreaId(), stationId);
            saveTransInfo(db, subarryInfo, areaInfo.getAreaId(), stationId);
        }
    }

    /**
     * 保存逆变器信息
     * 
     * @param subarryInfo AssetSubarryInfo
     * @throws Exception Exception
     */
    static void saveInverterInfo(SQLiteDatabase db, AssetSubarryInfo subarryInfo, long areaId, String stationId)
        throws Exception
    {
        ContentValues cv = new ContentValues();
        // As in saveSubarryInfo, every pass overwrites the same seven keys, so the uncleared
        // ContentValues carries nothing stale into the next insert.
        for (AssetInverterInfo inverterInfo : subarryInfo.getInverterInfos())
        {
            cv.put(KEY_STATION_ID, stationId);
            cv.put("areaId", areaId);
            cv.put("subarrayId", subarryInfo.getSubarryId());
            cv.put("inverterId", inverterInfo.getInverterId());
            cv.put("inverterName", inverterInfo.getInverterName());
            cv.put("inverterEsn", inverterInfo.getInverterEsn());
            cv.put("inverterType", inverterInfo.getInverterType());
            db.insert(TABLE_INVERTER_INFO, null, cv);

            // Combiner boxes need the inverter id as well as the subarray, area and station ids,
            // matching the four-column filter in loadCombineBoxInfo.
            saveCombineBoxInfo(db, inverterInfo, areaId, subarryInfo.getSubarryId(), stationId);
        }
    }

    /**
     * Inserts one combiner-box row per entry between beginTransaction and a commit marked after
     * the loop, so all rows of one inverter are written together; an empty array begins and
     * commits an empty transaction.
     */
    static void saveCombineBoxInfo(SQLiteDatabase db, AssetInverterInfo inverterInfo, long areaId,
        long subarrayId, String stationId)
    {
        ContentValues cv = new ContentValues();
        AssetCombineInfo[] combinerInfos = inverterInfo.getCombineInfos();
        db.beginTransaction();
        for (AssetCombineInfo combineInfo : combinerInfos)
        {
            cv.put(KEY_STATION_ID, stationId);
            cv.put("areaId", areaId);
            cv.put("subarrayId", subarrayId);
            cv.put("inverterId", inverterInfo.getInverterId());
            cv.put("combinerBoxId", combineInfo.getCombinerBoxID());
            cv.put("combinerBoxName", combineInfo.getCombinerBoxName());
            db.insert(TABLE_COMBINE_INFO, null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 保存DAU信息
     * 
     * @param subarryInfo AssetSubarryInfo
     * @throws Exception Exception
     */
    static void saveDauInfo(SQLiteDatabase db, AssetSubarryInfo subarryInfo, long areaId, String stationId)
        throws Exception
    {
        ContentValues cv = new ContentValues();
        AssetDauInfo[] dauInfos = subarryInfo.getDauInfos();
        // Same transaction pattern as the combiner boxes: all DAU rows of one subarray are
        // inserted, then committed together.
        db.beginTransaction();
        for (AssetDauInfo dauInfo : dauInfos)
        {
            cv.put(KEY_STATION_ID, stationId);
            cv.put("areaId", areaId);
            cv.put("subarrayId", subarryInfo.getSubarryId());
            cv.put("dauId", dauInfo.getDauId());
            cv.put("dauName", dauInfo.getDauName());
            cv.put("dauEsn", dauInfo.getDauEsn());
            db.insert(TABLE_DAU_INFO, null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Writes the transformer rows of one subarray in one transaction, like saveDauInfo; unlike
     * most save methods it declares no checked exception.
     */
    static void saveTransInfo(SQLiteDatabase db, AssetSubarryInfo subarryInfo, long areaId, String stationId)
    {
        ContentValues cv = new ContentValues();
        AssetTransFormInfo[] transInfos = subarryInfo.getTransFormInfos();
        db.beginTransaction();
        for (AssetTransFormInfo transFormInfo : transInfos)
        {
            cv.put(KEY_STATION_ID, stationId);
            cv.put("areaId", areaId);
            cv.put("subarrayId", subarryInfo.getSubarryId());
            cv.put("transformerId", transFormInfo.getTransformerID());
            cv.put("transformerName", transFormInfo.getTransformerName());
            db.insert(TABLE_TRANS_INFO, null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * loadStationInfo
     * 
     * @return AssetStationInfo
     * @throws Exception Exception
     */
    static AssetStationInfo loadStationInfo(SQLiteDatabase db, String stationId)
        throws Exception
    {
        // Returns null when no station row matches; otherwise builds the station and fills its
        // whole tree before returning.
        AssetStationInfo stationInfo = null;
        Cursor cursor = db.query(TABLE_STATION_INFO, new String[] {"updataTime", "stationName"}, KEY_STATION_ID
                                                                                                 + " = ?",
            new String[] {stationId}, null, null, null);

        // A null cursor returns the still-null result at once.
        if (null == cursor)
        {
            Log.d(TAG, "loadAreaInfo fail, null cursor !");
            return stationInfo;
        }

        // Only the first matching row is used; the save path keeps one station row per id through
        // deleteStationAllInfo.
        if (cursor.moveToFirst())
        {
            stationInfo =
                new AssetStationInfo(cursor.getLong(cursor.getColumnIndex("updataTime")),
                    cursor.getString(cursor.getColumnIndex("stationName")), stationId);

            // The nested loads run while this cursor is still open and all finish before db.close
            // below, since they share the same handle.
            loadAreaInfo(db, stationInfo);
        }

        cursor.close();
        // Closes the database the caller passed in, so that handle cannot be reused after this
        // call.
        db.close();

        return stationInfo;
    }

    /**
     * 获取所有的区域信息
     * 
     * @param stationInfo AssetStationInfo
     * @throws Exception Exception
     */
    static void loadAreaInfo(SQLiteDatabase db, AssetStationInfo stationInfo)
        throws Exception
    {
        AssetAreaInfo[] areaInfos = {};
        Cursor cursor = db.query(TABLE_AREA_INFO, new String[] {"updataTime", "areaId", "areaName",
            "installedSubarrayNum", "planSubarryNum"}, KEY_STATION_ID + " = ?", new String[] {stationInfo.mStationId},
            null, null, null);

        if (null == cursor)
        {
            Log.d(TAG, "loadAreaInfo fail, null cursor !");
            return;
        }

        // The array is sized from getCount before iterating, so index i fills it exactly; zero
        // rows give an empty, non-null array.
        areaInfos = new AssetAreaInfo[cursor.getCount()];
        int i = 0;
        Log.d(TAG, "AreaInfo size:" + cursor.getCount());
        while (cursor.moveToNext())
        {
            areaInfos[i] =
                new AssetAreaInfo(cursor.getLong(cursor.getColumnIndex("updataTime")),
                    cursor.getString(cursor.getColumnIndex("areaName")), cursor.getLong(cursor
                        .getColumnIndex("areaId")), cursor.getInt(cursor.getColumnIndex("installedSubarrayNum")),
                    cursor.getInt(cursor.getColumnIndex("planSubarryNum")));

            // Each area's subarrays are loaded at once, making the load depth-first like the save.
            loadSubarryInfo(db, areaInfos[i], stationInfo.mStationId);

            i++;
        }
        cursor.close();

        // The array replaces whatever areas the station object held, even when it is empty.
        stationInfo.setAreaInfos(areaInfos);
    }

    /**
     * loadSubarryInfo
     * 
     * @param areaInfo AssetAreaInfo
     * @throws Exception Exception
     */
    static void loadSubarryInfo(SQLiteDatabase db, AssetAreaInfo areaInfo, String stationId)
        throws Exception
    {
        AssetSubarryInfo[] subarryInfos = {};
        Cursor cursor =
            db.query(TABLE_SUBARRY_INFO, new String[] {"updataTime", "subarrayName", "subarrayId",
                "installedInverterNum", "planInverterNum", "installedDauNum", "planDauNum"}, "areaId = ? and stationId = ?",
                new String[] {String.valueOf(areaInfo.getAreaId()), stationId}, null,
                null, null);

        if (null == cursor)
        {
            Log.d(TAG, "loadAreaInfo fail, null cursor !");
            return;
        }

        // Sized from the row count like the area array; an area with no subarray rows gets an
        // empty array.
        subarryInfos = new AssetSubarryInfo[cursor.getCount()];
        int i = 0;
        Log.d(TAG, "AssetSubarryInfo size:" + cursor.getCount());
        while (cursor.moveToNext())
        {
            // The constructor takes installed then planned inverters, then installed then planned
            // DAUs, which differs from the table's column order.
            subarryInfos[i] =
                new AssetSubarryInfo(cursor.getLong(cursor.getColumnIndex("updataTime")),
                    cursor.getString(cursor.getColumnIndex("subarrayName")), cursor.getLong(cursor
                        .getColumnIndex("subarrayId")), cursor.getInt(cursor.getColumnIndex("installedInverterNum")),
                    cursor.getInt(cursor.getColumnIndex("planInverterNum")), cursor.getInt(cursor
                        .getColumnIndex("installedDauNum")), cursor.getInt(cursor.getColumnIndex("planDauNum")));

            // Each subarray's inverters, DAUs and transformers are loaded with the same area and
            // station ids used to save them.
            loadInverterInfo(db, subarryInfos[i], areaInfo.getAreaId(), stationId);
            loadDauInfo(db, subarryInfos[i], areaInfo.getAreaId(), stationId);
            loadTransInfo(db, subarryInfos[i], areaInfo.getAreaId(), stationId);
            i++;
        }
        cursor.close();
        areaInfo.setSubarryInfos(subarryInfos);
    }

    /**
     * loadInverterInfo
     * 
     * @param subarryInfo AssetSubarryInfo
     * @throws Exception Exception
     */
    static void loadInverterInfo(SQLiteDatabase db, AssetSubarryInfo subarryInfo, long areaId, String stationId)
        throws Exception
    {
        AssetInverterInfo[] inverterInfos = {};
        Cursor cursor =
            db.query(TABLE_INVERTER_INFO, new String[] {"inverterName", "inverterId", "inverterEsn",
                "inverterType"}, "subarrayId = ? and areaId = ? and stationId = ?", new String[] {
                String.valueOf(subarryInfo.getSubarryId()), String.valueOf(areaId), stationId},
                null, null, null);

        if (null == cursor)
        {
            Log.d(TAG, "loadInverterInfo fail, null cursor !");
            return;
        }

        // Sized from the row count; the filter on three parent ids keeps inverters of other
        // subarrays out of this array.
        inverterInfos = new AssetInverterInfo[cursor.getCount()];
        Log.d(TAG, "AssetInverterInfo size:" + cursor.getCount());
        int i = 0;
        while (cursor.moveToNext())
        {
            inverterInfos[i] = new AssetInverterInfo(cursor.getString(cursor.getColumnIndex("inverterName")),
                cursor.getLong(cursor.getColumnIndex("inverterId")), cursor.getString(cursor
                    .getColumnIndex("inverterEsn")), cursor.getInt(cursor.getColumnIndex("inverterType")));
            // loadCombineBoxInfo takes subarrayId before areaId, the reverse of
            // saveCombineBoxInfo's order, and this call passes them in that order.
            loadCombineBoxInfo(db, inverterInfos[i], subarryInfo.getSubarryId(), areaId, stationId);

            i++;
        }
        cursor.close();
        subarryInfo.setInverterInfos(inverterInfos);
    }

    /**
     * Reads the combiner boxes of one inverter: the numeric ids are concatenated into the SQL text
     * while stationId is bound as a parameter, and an array sized from the row count is set on the
     * inverter, empty when none match.
     */
    static void loadCombineBoxInfo(SQLiteDatabase db, AssetInverterInfo inverterInfo, long subarrayId, long areaId,
        String stationId)
    {
        int i = 0;
        AssetCombineInfo[] infos = {};
        Cursor cursor =
            db.rawQuery("select combinerBoxId,combinerBoxName from combineBoxTable where areaId=" + areaId
                        + " and subarrayId=" + subarrayId + " and inverterId=" + inverterInfo.getInverterId()
                        + " and stationId=?", new String[] {String.valueOf(stationId)});

        if (cursor == null)
        {
            Log.d(TAG, "loadCombineBoxInfo fail, null cursor !");
            return;
        }

        infos = new AssetCombineInfo[cursor.getCount()];
        while (cursor.moveToNext())
        {
            infos[i] =
                new AssetCombineInfo(cursor.getLong(cursor.getColumnIndex("combinerBoxId")), cursor.getString(cursor
                    .getColumnIndex("combinerBoxName")));

            i++;
        }
        cursor.close();
        inverterInfo.setCombineInfos(infos);
    }

    /**
     * loadDauInfo
     * 
     * @param subarryInfo AssetSubarryInfo
     * @throws Exception Exception
     */
    static void loadDauInfo(SQLiteDatabase db, AssetSubarryInfo subarryInfo, long areaId, String stationId)
        throws Exception
    {
        AssetDauInfo[] dauInfos = {};
        Cursor cursor =
            db.query(TABLE_DAU_INFO, new String[] {"dauName", "dauId", "dauEsn"}, "subarrayId = ? and areaId = ? and stationId = ?",
                new String[] {String.valueOf(subarryInfo.getSubarryId()), String.valueOf(areaId), stationId},
                null, null, null);

        if (null == cursor)
        {
            Log.d(TAG, "loadDauInfo fail, null cursor !");
            return;
        }

        // Sized from the row count; DAUs have no children, so no nested load runs inside the loop.
        dauInfos = new AssetDauInfo[cursor.getCount()];
        Log.d(TAG, "AssetDauInfo size:" + cursor.getCount());
        int i = 0;
        while (cursor.moveToNext())
        {
            dauInfos[i] =
                new AssetDauInfo(cursor.getString(cursor.getColumnIndex("dauName")), cursor.getLong(cursor
                    .getColumnIndex("dauId")), cursor.getString(cursor.getColumnIndex("dauEsn")));
            i++;
        }
        cursor.close();

        subarryInfo.setDauInfos(dauInfos);
    }

    /**
     * Reads the transformers of one subarray by areaId, subarrayId and stationId and sets them on
     * the subarray, building the SQL like loadCombineBoxInfo with concatenated ids and a bound
     * stationId.
     */
    static void loadTransInfo(SQLiteDatabase db, AssetSubarryInfo subarryInfo, long areaId, String stationId)
    {
        int i = 0;
        AssetTransFormInfo[] infos = {};
        Cursor cursor =
            db.rawQuery("select transformerId,transformerName from transformTable where areaId=" + areaId
                        + " and subarrayId=" + subarryInfo.getSubarryId() + " and stationId=?",
                new String[] {String.valueOf(stationId)});

        if (cursor == null)
        {
            Log.d(TAG, "loadTransInfo fail, null cursor !");
            return;
        }

        infos = new AssetTransFormInfo[cursor.getCount()];
        while (cursor.moveToNext())
        {
            infos[i] =
                new AssetTransFormInfo(cursor.getLong(cursor.getColumnIndex("transformerId")), cursor.getString(cursor
                    .getColumnIndex("transformerName")));
            i++;
        }
        cursor.close();
        subarryInfo.setTransFormInfos(infos);
    }

    /**
     * getAreaIdByName
     * 
     * @param name String
     * @return long
     */
    static long getAreaIdByName(SQLiteDatabase db, String name)
    {
        // Long.MIN_VALUE is the not-found result. Names are matched across all stations, and when
        // several rows share a name the loop keeps overwriting, so the areaId of the last row the
        // cursor returns wins.
        long areaId = Long.MIN_VALUE;
        Cursor cursor =
            db.query(TABLE_AREA_INFO, new String[] {"areaId", "areaName"}, "areaName = ?", new String[] {name},
                null, null, null);

        if (null == cursor)
        {
            Log.d(TAG, "loadInverterInfo fail, null cursor !");
            return areaId;
        }

        Log.d(TAG, "AssetInverterInfo size:" + cursor.getCount());
        while (cursor.moveToNext())
        {
            areaId = cursor.getLong(cursor.getColumnIndex("areaId"));
        }
        cursor.close();
        // Closes the caller's database before returning, like the other query helpers.
        db.close();

        return areaId;
    }

    /**
     * Deletes every row of the station from nine tables; the product IP table is not touched, so
     * its mappings outlive a resave. db stays open, which saveStationInfo needs for the inserts
     * that follow.
     */
    static void deleteStationAllInfo(SQLiteDatabase db, String stationId)
    {
        String[] args = { stationId };
        db.delete(TABLE_STATION_INFO, KEY_STATION_ID + " = ?", args);
        db.delete(TABLE_AREA_INFO, KEY_STATION_ID + " = ?", args);
        db.delete(TABLE_COMBINE_INFO, KEY_STATION_ID + " = ?", args);
        db.delete(TABLE_DAU_INFO, KEY_STATION_ID + " = ?", args);
        db.delete(TABLE_INVERTER_INFO, KEY_STATION_ID + " = ?", args);
        db.delete(TABLE_SUBARRY_INFO, KEY_STATION_ID + " = ?", args);
        db.delete(TABLE_TRANS_INFO, KEY_STATION_ID + " = ?", args);
        db.delete(TABLE_UNREPORTED_ASSET, KEY_STATION_ID + " = ?", args);
        db.delete(TABLE_GROUP_IP, KEY_STATION_ID + " = ?", args);
    }

    /**
     * queryUpdateTime
     * 
     * @return update time of the station
     * @throws Exception Exception
     */
    static long queryUpdateTime(SQLiteDatabase db, String stationId)
        throws Exception
    {
        // All columns are selected but only updataTime is read.
        Cursor cursor = db.query(TABLE_STATION_INFO, null, KEY_STATION_ID + " = ?", new String[] {stationId},
            null, null, null);

        if (null == cursor)
        {
            Log.d(TAG, "queryUpdateTime fail, null cursor !");
            return Long.MIN_VALUE;
        }
        // Long.MIN_VALUE is returned when no row matches, a value below every stored time.
        long updateTime = Long.MIN_VALUE;
        if (cursor.moveToFirst())
        {
            updateTime = cursor.getLong(cursor.getColumnIndex("updataTime"));
            Log.d(TAG, "updatetime in database is:" + updateTime);
        }

        cursor.close();
        db.close();

        return updateTime;
    }

    /**
     * True when at least one station row has this id; like the other helpers it closes the
     * database it was given.
     */
    static boolean queryHasStation(SQLiteDatabase db, String stationId)
    {
        Cursor cursor = db.query(TABLE_STATION_INFO, null, KEY_STATION_ID + " = ?", new String[] {stationId},
            null, null, null);
        boolean result = cursor.moveToNext();
        cursor.close();
        db.close();
        return result;
    }
    
    /**
     * getMaintenceIp
     * @param groupIp String
     * @param productIp String
     * @param stationId String
     * @return String
     */
    public synchronized String getMaintenceIp(String groupIp, String productIp, String stationId)
    {
        // Returns the maintenance IP of the first matching group row, or an empty string when none
        // match. String.valueOf turns a null argument into the text null, so a null IP is matched
        // as that literal text rather than as SQL NULL.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select maintenceIp from " + TABLE_GROUP_IP
            + " where groupIp=? and productIp=? and stationId=?",
            new String[] {String.valueOf(groupIp), String.valueOf(productIp), String.valueOf(stationId)});
        String maintenceIp = "";
        if (cursor.moveToNext())
        {
            maintenceIp = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return maintenceIp;
    }
    
    /**
     * getMaintenceIp
     * @param productIp String
     * @param stationId String
     * @return String
     */
    public synchronized String getMaintenceIp(String productIp, String stationId)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Looks up the product table by productIp and station; with several rows for one product,
        // the first one the cursor yields is returned.
        Cursor cursor = db.rawQuery("select maintenceIp from " + TABLE_PRODUCT_IP
            + " where productIp=? and stationId=?",
            new String[] {String.valueOf(productIp), String.valueOf(stationId)});
        String maintenceIp = "";
        if (cursor.moveToNext())
        {
            maintenceIp = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return maintenceIp;
    }
    
    /**
     * getProductIp
     * @param maintencIp String
     * @param stationId String
     * @return String
     */
    public synchronized String getProductIp(String maintencIp, String stationId)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Reverse of the two-argument getMaintenceIp: finds the product IP mapped to a maintenance
        // IP within the station, or an empty string when none matches.
        Cursor cursor = db.rawQuery("select productIp from " + TABLE_PRODUCT_IP
            + " where maintenceIp=? and stationId=?",
            new String[] {String.valueOf(maintencIp), String.valueOf(stationId)});
        String productIp = "";
        if (cursor.moveToNext())
        {
            productIp = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return productIp;
    }
    
    /**
     * insertMainIpForCenter
     * @param groupIp String
     * @param productIp String
     * @param mainIp String
     * @param stationId String
     */
    public synchronized void insertMainIpForCenter(String groupIp, String productIp, String mainIp, String stationId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String insertSql = "insert into " + TABLE_GROUP_IP + " (groupIp, productIp, " + KEY_STATION_ID
            + ", maintenceIp) values (?, ?, ?, ?)";
        // Delete then insert on the same triple keeps one row per group IP, product IP and
        // station, so a second call with a new mainIp replaces the mapping.
        db.execSQL("delete from " + TABLE_GROUP_IP + " where groupIp=? and productIp=? and stationId=?",
            new Object[] {String.valueOf(groupIp), String.valueOf(productIp), String.valueOf(stationId)});
        db.execSQL(insertSql, new Object[] {String.valueOf(groupIp), String.valueOf(productIp),
            String.valueOf(stationId), String.valueOf(mainIp)});
        db.close();
    }
    
    /**
     * insertMainIp
     * @param productIp String
     * @param mainIp String
     * @param stationId String
     */
    public synchronized void insertMainIp(String productIp, String mainIp, String stationId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String insertSql = "insert into " + TABLE_PRODUCT_IP + " (productIp, maintenceIp, " + KEY_STATION_ID
            + ") values (?, ?, ?)";
        // The delete matches productIp, maintenceIp and stationId together, so it only removes an
        // identical row; calling again with a different mainIp for the same product adds a second
        // row, and the lookups then return whichever row the cursor yields first.
        db.execSQL("delete from " + TABLE_PRODUCT_IP + " where productIp=? and maintenceIp=? and stationId=?",
            new Object[] {String.valueOf(productIp), String.valueOf(mainIp), String.valueOf(stationId)});
        db.execSQL(insertSql, new Object[] {String.valueOf(productIp), String.valueOf(mainIp),
            String.valueOf(stationId)});
        db.close();
    }
    
    /**
     * deleteMainIp
     * @param productIp String
     * @param stationId String
     */
    public synchronized void deleteMainIp(String productIp, String stationId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every mapping of this product in the station, whatever its maintenance IP.
        String sql = "delete from " + TABLE_PRODUCT_IP
                + " where productIp=? and " + KEY_STATION_ID + "=?";
        db.execSQL(sql, new Object[] {String.valueOf(productIp), String.valueOf(stationId)});
        db.close();
    }
}

/*
 * Keeps login history, server addresses and a per-account station list in one SQLite file through
 * SQLiteOpenHelper, which calls onCreate to build the schema on a new file and onUpgrade when
 * DB_VERSION rises. Every public method is synchronized on the helper, so calls from different
 * threads run one at a time. Writes delete any row with the same key (user name, server address,
 * or station id within one user and server) before inserting, so a repeat save refreshes that
 * key's row. A station insert then calls deleteOldRecord on the same open database to trim that
 * account's history for that server to its limit. AppDatabaseImpl wraps these methods behind
 * IAppDatabase.
 */
package com.altania.wapp.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.altania.wapp.platform.logmgr.Log;

import java.util.LinkedList;

/**
 * <创建数据库操作类><br>
 */
public class AppDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * 表名
     */
    public static final String TABLE_USER_INFO = "userInfoTable";
    public static final String TABLE_SERVER_INFO = "ServerInfoTable";
    public static final String TABLE_STATION_INFO = "stationInfoTable";
    public static final String TABLE_TAPP_INFO = "tappTable";
    
    public static final String TAG = "AppDatabaseHelper";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a new file gets
     * onCreate, and an older file gets onUpgrade on the next open.
     */
    private static final int DB_VERSION = 4;
    
    /**
     * 每个帐号连接服务器成功后，对应设备条目最多记录10条
     */
    private static final int TABLE_STATION_INFO_MAX_RECORD = 10;
    
    public AppDatabaseHelper(Context context, String name)
    {
        // Uses the default cursor factory and the current DB_VERSION, so the schema steps below
        // follow this constant.
        this(context, name, null, DB_VERSION);
    }
    
    public AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }
    
    /**
     * <创建数据库表> 创建用户、服务器、设备及tapp表
     * 
     * @param db 数据库
     */
    @Override
    public synchronized void onCreate(SQLiteDatabase db) throws SQLException
    {
        try
        {
            // SQLite gives the long columns numeric affinity and the text columns text affinity;
            // IF NOT EXISTS lets this run on a file that already has the table.
            String CRE_UserTable = "CREATE TABLE IF NOT EXISTS " + TABLE_USER_INFO
                    + "(UpdateTime long,UserName text,UserPW text)";
            db.execSQL(CRE_UserTable);
            
            String CRE_ServerTable = "CREATE TABLE IF NOT EXISTS " + TABLE_SERVER_INFO
                    + "(UpdateTime long,ServerIpAddr text,StationName text)";
            db.execSQL(CRE_ServerTable);
            
            String CRE_StationTable = "CREATE TABLE IF NOT EXISTS " + TABLE_STATION_INFO
                    + "(UserName text,UserIP text,RecordTime long,StationID text,StationInstall long,StationName text,StationStatus text)";
            db.execSQL(CRE_StationTable);
            
            // Column names here start in lower case, unlike the three tables above; SQLite matches
            // column names without regard to case.
            String CRE_TappTable = "create table if not exists "
                    + TABLE_TAPP_INFO
                    + "(userName text,tappName text,tappPsw text,tappIp text,tappMonitorStatus int,tappBackStatus int"
                    + ",tappServerNum text,tappLogin int," + "tappTime long)";
            db.execSQL(CRE_TappTable);
        }
        catch (SQLException e)
        {
            // The exception is rethrown unchanged: SQLiteOpenHelper runs onCreate in a
            // transaction, so a failure rolls back and no version is stored.
            throw e;
        }
    }
    
    /**
     * <升级数据库>
     * 
     * @param db 数据库
     * @param oldVersion 旧版本号
     * @param newVersion 新版本号
     */
    @Override
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws SQLException
    {
        // oldVersion and newVersion are not read; the only step is the UserPW check, so every
        // version jump runs the same code and the other tables are left as they are.
        try
        {
            // 给UserName表添加密码字段
            Cursor cursor = db.rawQuery("select * from " + TABLE_USER_INFO + " limit 0", null);
            // limit 0 returns no rows, but the cursor still carries the column names, so
            // getColumnIndex returns -1 only when UserPW is missing.
            boolean hasPwColumn = cursor.getColumnIndex("UserPW") >= 0;
            cursor.close();
            if (!hasPwColumn)
            {
                // Rows that already exist get NULL in the new column, and later reads return null
                // for their password.
                db.execSQL("alter table " + TABLE_USER_INFO + " add column UserPW text");
            }
        }
        catch (SQLException e)
        {
            throw e;
        }
    }
    
    /**
     * <插入一个带UserName的新记录条目>
     * 
     * @param item 用户信息
     * @throws Exception
     */
    public synchronized void insertUserInfoItem(UserInfoItem item) throws Exception
    {
        // 新添加的用户信息为空
        if (item == null)
        {
            return;
        }
        
        // 新添加的用户信息中用户名为null
        if (item.getUserName() == null)
        {
            return;
        }
        
        // 新添加的用户信息中用户名为空字符串
        if (item.getUserName().equals(""))
        {
            return;
        }
        
        // A null item, a null name or an empty name returns above without opening the database.
        // Deleting by UserName before inserting keeps one row per name, so saving the same name
        // again replaces its time and password.
        SQLiteDatabase db = getWritableDatabase();
        // 如果已经存在，就先删除已经存在的旧条目
        db.delete(TABLE_USER_INFO,
                UserInfoItem.KEY_USER_NAME + " = ?",
                new String[] {item.getUserName()});
        
        // 插入新的记录条目
        ContentValues values = new ContentValues();
        values.put(UserInfoItem.KEY_UPDATE_TIME, item.getUpdateTime());
        values.put(UserInfoItem.KEY_USER_NAME, item.getUserName());
        // UserInfoItem defaults its password to "", so an item built without one stores an empty
        // string, not NULL.
        values.put(UserInfoItem.KEY_USER_PW, item.getUserPw());
        db.insert(TABLE_USER_INFO, null, values);
        // The next call reopens the database through getWritableDatabase or getReadableDatabase.
        db.close();
    }

    /**
     * <查找某个用户名>
     * @param userName 用户名
     * @return 用户信息，不存在时为null
     */
    public synchronized UserInfoItem queryUserinfoItemByName(String userName){
        UserInfoItem item = null;
        // TextUtils.isEmpty covers both null and "", so either returns null before any query runs.
        if(TextUtils.isEmpty(userName)){
            return null;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_USER_INFO + " where " + UserInfoItem.KEY_USER_NAME
                + "=?", new String[]{
            userName
            });
        
        // Only the first matching row is read; when nothing matches, item stays null and null is
        // returned.
        if(cursor.moveToNext()){
            item = new UserInfoItem();
            item.setUserName(cursor.getString(cursor.getColumnIndex(UserInfoItem.KEY_USER_NAME)));
            item.setUserPw(cursor.getString(cursor.getColumnIndex(UserInfoItem.KEY_USER_PW)));
            item.setUpdateTime(cursor.getLong(cursor.getColumnIndex(UserInfoItem.KEY_UPDATE_TIME)));
        }
        cursor.close();
        return item;
    }
    
    /**
     * <删除某个用户名>
     * @param userName 用户名
     */
    public synchronized void deleteUserinfoByName(String userName){
        // A null or empty name does nothing; otherwise every row with exactly that UserName is
        // removed.
        if(TextUtils.isEmpty(userName)){
            return;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(TABLE_USER_INFO, UserInfoItem.KEY_USER_NAME
                + "=?",new String[] {userName});
    
        db.close();
    }
    
    /**
     * <按条目更新时间，从近到远，排序查询当前列表>
     * 
     * @param itemList 用于返回结果的列表
     * @throws Exception
     */
    public synchronized void querySortedUserInfoItems(LinkedList<UserInfoItem> itemList) throws Exception
    {
        // 待返回的列表为空
        if (itemList == null)
        {
            return;
        }
        
        // Rows arrive newest UpdateTime first and are appended; the list is not cleared, so
        // earlier contents stay in front.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_USER_INFO, null, null, null, null, null, UserInfoItem.KEY_UPDATE_TIME + " DESC");
        
        while (cursor.moveToNext())
        {
            // The two-argument constructor leaves the password as "", and the value read next
            // overwrites it, with null for rows written before UserPW existed.
            UserInfoItem item = new UserInfoItem(cursor.getLong(cursor.getColumnIndex(UserInfoItem.KEY_UPDATE_TIME)),
                    cursor.getString(cursor.getColumnIndex(UserInfoItem.KEY_USER_NAME)));
            
            item.setUserPw(cursor.getString(cursor.getColumnIndex(UserInfoItem.KEY_USER_PW)));
            itemList.add(item);
        }
        
        cursor.close();
        db.close();
    }
    
    /**
     * 
     * @param db
     *            流程： 1、查询该帐号在该服务器下的所有记录 2、将所有查询记录按时间从远到近排序 3、检查是否超出TABLE_STATION_INFO_MAX_RECORD
     *            4、如果超过则删除最早的网关记录
     * @param userName
     *            帐号
     * @param IP
     *            当前连接的服务器IP
     */
    public synchronized void deleteOldRecord(SQLiteDatabase db, String userName, String IP)
    {
        // Works on the caller's open database and does not close it, because insertStationInfoItem
        // closes it after this returns. Ascending RecordTime puts the oldest row first.
        Cursor cursor = db.query(TABLE_STATION_INFO,
                null,
                "UserName = ?  and UserIP = ?",
                new String[] {userName, IP},
                null,
                null,
                "RecordTime ASC");
        if (null == cursor)
        {
            return;
        }
        // 如果对应条目超出了最大值，需要删除最早的那个
        if (cursor.getCount() > TABLE_STATION_INFO_MAX_RECORD)
        {
            // Example: an eleventh row for one user and server gives getCount 11 > 10, so rows
            // carrying the first row's RecordTime are deleted and 10 remain; if several rows share
            // that time, all of them go.
            int recordIndex = cursor.getColumnIndex("RecordTime");
            // 获取第一条信息的时间
            String timeStr = cursor.moveToFirst() ? cursor.getString(recordIndex) : null;
            // The time is bound as text; because RecordTime has numeric affinity, SQLite turns the
            // text back into a number before comparing.
            db.delete(TABLE_STATION_INFO, "RecordTime = ? and UserName = ? and UserIP = ?", new String[] {timeStr, userName, IP});
        }
        else
        {
            Log.i("codeccfool", "没有超过TABLE_STATION_INFO_MAX_RECORD");
        }
        cursor.close();
    }
    
    /**
     * <添加一条新的Server IP记录>
     * 
     * @param item 服务器信息
     * @throws Exception
     */
    public synchronized void insertServerInfoItem(ServerInfoItem item) throws Exception
    {
        // 新添加的ServerIP信息为空
        if (item == null)
        {
            return;
        }
        
        // 新添加的ServerIP信息中ip为null
        if (item.getServerIpAddr() == null)
        {
            return;
        }
        
        // 新添加的ServerIP信息中ip为空字符串
        if (item.getServerIpAddr().equals(""))
        {
            return;
        }
        
        // 如果没有站名，则自动用IP地址作为站名
        if (item.getStationName() == null || item.getStationName().equals(""))
        {
            // Example: an address A saved with no station name is stored with station name A; the
            // caller's item object is changed as well.
            item.setStationName(item.getServerIpAddr());
        }
        
        // Rows are keyed by ServerIpAddr: the delete below leaves one row per address, holding the
        // newest time and name.
        SQLiteDatabase db = getWritableDatabase();
        
        // 如果已经存在，就先删除已经存在的旧条目
        db.delete(TABLE_SERVER_INFO, ServerInfoItem.KEY_SERVER_IPADDR + " = ?", new String[] {item.getServerIpAddr()});
        
        // 插入新的记录条目
        ContentValues values = new ContentValues();
        values.put(ServerInfoItem.KEY_UPDATE_TIME, item.getUpdateTime());
        values.put(ServerInfoItem.KEY_SERVER_IPADDR, item.getServerIpAddr());
        values.put(ServerInfoItem.KEY_STATION_NAME, item.getStationName());
        
        db.insert(TABLE_SERVER_INFO, null, values);
        db.close();
    }
    
    /**
     * <按条目更新时间，从近到远，排序查询当前列表>
     * 
     * @param itemList 用于返回结果的列表
     * @throws Exception
     */
    public synchronized void querySortedServerInfoItem(LinkedList<ServerInfoItem> itemList) throws Exception
    {
        // 待返回的列表为空
        if (itemList == null)
        {
            return;
        }
        
        SQLiteDatabase db = getReadableDatabase();
        // Newest UpdateTime first; each row becomes a ServerInfoItem appended to the given list.
        Cursor cursor = db.query(TABLE_SERVER_INFO, null, null, null, null, null, ServerInfoItem.KEY_UPDATE_TIME + " DESC");
        
        while (cursor.moveToNext())
        {
            ServerInfoItem value = new ServerInfoItem(
                    cursor.getLong(cursor.getColumnIndex(ServerInfoItem.KEY_UPDATE_TIME)), cursor.getString(cursor.getColumnIndex(ServerInfoItem.KEY_SERVER_IPADDR)), cursor.getString(cursor.getColumnIndex(ServerInfoItem.KEY_STATION_NAME)));
            itemList.add(value);
        }
        cursor.close();
        db.close();
    }
    
    /**
     * <删除某条ServerIP信息>
     * 
     * @throws Exception
     */
    public synchronized void deleteServerInfoItem(ServerInfoItem item) throws Exception
    {
        // Address, time and name must all match; the time is passed as its decimal string and
        // compared numerically. The getters run before the delete, so a null item throws
        // NullPointerException.
        SQLiteDatabase db = getWritableDatabase();
        // 删除IP、更新时间和站名都相同的条目
        db.delete(TABLE_SERVER_INFO, ServerInfoItem.KEY_SERVER_IPADDR + " = ? and " + ServerInfoItem.KEY_UPDATE_TIME
                + " = ? and " + ServerInfoItem.KEY_STATION_NAME + " = ?", new String[] {item.getServerIpAddr(), String.valueOf(item.getUpdateTime()), item.getStationName()});
        
        db.close();
    }
    
    /**
     * <删除所有ServerIP信息>
     * 
     * @throws Exception
     */
    public synchronized void deleteAllServerInfoItem() throws Exception
    {
        // A null where clause removes every row but keeps the table.
        SQLiteDatabase db = getWritableDatabase();
        // 删除表中所有条目
        db.delete(TABLE_SERVER_INFO, null, null);
        
        db.close();
    }
    
    /**
     * <删除所有用户信息>
     * 
     * @throws Exception
     */
    public synchronized void deleteAllUserInfoItem() throws Exception
    {
        SQLiteDatabase db = getWritableDatabase();
        // 删除表中所有条目
        db.delete(TABLE_USER_INFO, null, null);
        
        db.close();
    }
    
    /**
     * <删除TABLE_STATION_INFO中所有对应网关id和用户的记录>
     * 
     * @param ID 网关id
     * @param userName 帐号
     * @param IP 服务器IP
     * @throws Exception
     */
    public synchronized void deleteStationInfoItem(String ID, String userName, String IP) throws Exception
    {
        // Removes every row for this station id within one user and server; rows for other users
        // or servers stay.
        SQLiteDatabase db = getWritableDatabase();
        // 删除网关id和用户相同的所有记录
        db.delete(TABLE_STATION_INFO,
                "StationID = ? and UserName = ? and UserIP = ?",
                new String[] {ID, userName, IP});
        
        db.close();
    }
    
    /**
     * 流程： 1、规定一个用户最多只能保存TABLE_STATION_INFO_MAX_RECORD个历史网关 2、每次插入前删除所有已有的id和待插记录相同的项
     * 3、插入记录 4、检查是否超过TABLE_STATION_INFO_MAX_RECORD 5、如果超出则删除所有同用户记录里最早的那个 <插入一个带ID的新记录条目>
     * 
     * @param item 设备信息
     * @param userName 帐号
     * @param IP 服务器IP
     * @throws Exception
     */
    public synchronized void insertStationInfoItem(StationInfoItem item, String userName, String IP) throws Exception
    {
        // 新添加的设备信息为空
        if (item == null)
        {
            return;
        }
        
        // 新添加的设备信息中id为null
        if (item.getStationID() == null)
        {
            return;
        }
        // 新添加的设备信息中id为空字符串
        if (item.getStationID().equals(""))
        {
            return;
        }
        // 帐号或IP为null时不写入历史记录列表
        if (null == userName)
        {
            return;
        }
        if (null == IP)
        {
            return;
        }
        
        // Only a null userName or IP is refused above; empty strings are accepted and stored as a
        // separate history.
        SQLiteDatabase db = getWritableDatabase();
        
        // 如果已经存在，就先删除已经存在的旧条目
        db.delete(TABLE_STATION_INFO,
                "StationID = ? and UserName = ? and UserIP = ?",
                new String[] {item.getStationID(), userName, IP});
        
        // 插入新的记录条目
        ContentValues values = new ContentValues();
        values.put("RecordTime", item.getRecordTime());
        values.put("StationID", item.getStationID());
        values.put("StationInstall", item.getStationInstall());
        values.put("StationName", item.getStationName());
        values.put("StationStatus", item.getStationStatus());
        values.put("UserName", userName);
        values.put("UserIP", IP);
        // The trim runs after the insert on the same connection, so the new row is counted; if its
        // RecordTime is the oldest of eleven, the new row itself is the one deleted.
        db.insert(TABLE_STATION_INFO, null, values);
        
        // 删除最早的一条记录
        deleteOldRecord(db, userName, IP);
        // Closed only after deleteOldRecord, which needs the connection still open.
        db.close();
    }
    
    /**
     * <按记录时间，从近到远，排序查询当前列表>
     *
     * @param itemList 用于返回结果的列表
     * @param userName 帐号
     * @param IP 服务器IP
     * @throws Exception
     */
    public synchronized void querySortedStationInfoItems(LinkedList<StationInfoItem> itemList,
	String userName,
	String IP) throws Exception
    {
        // 待返回的列表为空
        if (itemList == null)
        {
            return;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        
        // 查询某个指定帐号的所有历史记录
        Cursor cursor = db.query(TABLE_STATION_INFO, null, "UserName = ? and "
                + "UserIP = ?", new String[] {userName, IP}, null, null,
                "RecordTime DESC");
        
        // Newest RecordTime first, filtered to one user and server; StationInstall is read with
        // getDouble, and SQLite converts the stored number.
        while (cursor.moveToNext())
        {
            StationInfoItem item = new StationInfoItem(
                    cursor.getString(cursor.getColumnIndex("UserName")), 
                    cursor.getString(cursor.getColumnIndex("UserIP")), 
                    cursor.getString(cursor.getColumnIndex("StationID")), 
                    cursor.getString(cursor.getColumnIndex("StationName")), 
                    cursor.getDouble(cursor.getColumnIndex("StationInstall")), 
                    cursor.getString(cursor.getColumnIndex("StationStatus")), 
                    cursor.getLong(cursor.getColumnIndex("RecordTime")));
            itemList.add(item);
        }
        cursor.close();
        db.close();
    }
}

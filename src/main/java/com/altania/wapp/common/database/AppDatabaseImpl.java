/*
 * Exposes AppDatabaseHelper as one process-wide IAppDatabase, built on the first getInstance call.
 * Each method forwards to the matching synchronized helper method. Most catch any Exception and
 * only log it, so callers get no failure signal, and a result list may hold only the rows added
 * before the error. getUserInfoItemByName and deleteUserInfoByName forward without a try block, so
 * their exceptions reach the caller.
 */
package com.altania.wapp.common.database;

import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.logmgr.Log;

import java.util.LinkedList;

/**
 * <数据库操作实现类>
 * 
 */
public class AppDatabaseImpl implements IAppDatabase
{
    public static final String TAG = "AppDatabaseImpl";
    
    /**
     * 数据库名
     */
    public static final String DATABASE_NAME = "AppDatabase.db";
    
    /**
     * 构造函数中创建并初始化数据库Helper类
     */
    private AppDatabaseImpl()
    {
        // WApplication.getContext() must already return a context on the first getInstance call;
        // SQLiteOpenHelper does not open the file here, only on the first getWritableDatabase or
        // getReadableDatabase.
        mAppDatabaseHelper = new AppDatabaseHelper(WApplication.getContext(), DATABASE_NAME);
    }
    
    private static class DBHolder
    {
        /**
         * The JVM initializes DBHolder once, on its first use in getInstance, so creation waits
         * for that call and needs no explicit locking.
         */
        public static final AppDatabaseImpl INSTANCE = new AppDatabaseImpl();
    }
    
    /**
     * <获取AppDatabaseImpl实例>
     * 
     * @return 单例实例
     */
    public static AppDatabaseImpl getInstance()
    {
        return DBHolder.INSTANCE;
    }
    
    /**
     * 数据库操作实例变量
     */
    private AppDatabaseHelper mAppDatabaseHelper;
    
    /**
     * 修改或添加一条用户信息
     */
    @Override
    public void addUserInfoItem(UserInfoItem itemIn)
    {
        try
        {
            // Exceptions are logged under TAG and dropped; a null item or an item with an empty
            // name returns inside the helper without writing.
            mAppDatabaseHelper.insertUserInfoItem(itemIn);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception", e);
        }
    }
    
    /**
     * <获取所有以前登录的用户信息>
     * 
     * @param itemList 用于返回结果的列表
     */
    @Override
    public void getSortedUserInfoItems(LinkedList<UserInfoItem> itemList)
    {
        try
        {
            // On failure the list keeps whatever rows were appended before the error.
            mAppDatabaseHelper.querySortedUserInfoItems(itemList);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception", e);
        }
    }
    
    /**
     * <添加一条新的ServerIP记录>
     * 
     * @param itemIn 服务器信息
     */
    @Override
    public void addServerInfoItem(ServerInfoItem itemIn)
    {
        try
        {
            mAppDatabaseHelper.insertServerInfoItem(itemIn);
        }
        catch (Exception e)
        {
            Log.e(TAG,"Exception",e);
        }
    }
    
    /**
     * <按条目更新时间，从近到远，排序查询当前列表>
     * 
     * @param itemList 用于返回结果的列表
     */
    @Override
    public void getSortedServerInfoItem(LinkedList<ServerInfoItem> itemList)
    {
        try
        {
            mAppDatabaseHelper.querySortedServerInfoItem(itemList);
        }
        catch (Exception e)
        {
            Log.e(TAG,"Exception",e);
        }
    }
    
    /**
     * <添加一条新的StationInfo记录>
     * 
     * @param item 设备信息
     * @param userName 帐号
     * @param IP 服务器IP
     */
    @Override
    public void addStationInfoItem(StationInfoItem item, String userName, String IP)
    {
        try
        {
            // A null userName or IP makes the helper return without writing, and nothing is
            // logged.
            mAppDatabaseHelper.insertStationInfoItem(item, userName, IP);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception", e);
        }
    }
    
    /**
     * <获取同帐号登录同Server的历史设备信息>
     * 
     * @param itemList 用于返回结果的列表
     * @param userName 帐号
     * @param IP 服务器IP
     */
    @Override
    public void getSortedStationInfoItem(LinkedList<StationInfoItem> itemList, String userName, String IP)
    {
        try
        {
            // Reads back the history that addStationInfoItem stores and trims for this same
            // userName and IP pair.
            mAppDatabaseHelper.querySortedStationInfoItems(itemList, userName, IP);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception", e);
        }
    }
    
    /**
     * <删除某条ServerIP信息>
     * 
     * @param item 服务器信息
     */
    @Override
    public void deleteServerInfoItem(ServerInfoItem item)
    {
        try
        {
            // A null item throws NullPointerException inside the helper, which is caught and
            // logged here.
            mAppDatabaseHelper.deleteServerInfoItem(item);
        }
        catch (Exception e)
        {
            Log.e(TAG,"Exception",e);
        }
    }
    
    /**
     * <获取帐号信息>
     *
     * @param userName 帐号
     * @return 帐号信息，不存在时为null
     */
    @Override
    public UserInfoItem getUserInfoItemByName(String userName)
    {
        // Not wrapped: SQLite exceptions propagate. A null or empty userName returns null without
        // a query.
        UserInfoItem userInfo = mAppDatabaseHelper.queryUserinfoItemByName(userName);

        return userInfo;
    }
    
    /**
     * <根据用户帐号删除用户帐号信息>
     *
     * @param userName 帐号
     */
    @Override
    public void deleteUserInfoByName(String userName)
    {
        // Not wrapped either; a null or empty name does nothing.
        mAppDatabaseHelper.deleteUserinfoByName(userName);
    }
    
    /**
     * <删除所有ServerIP信息>
     */
    public void deleteAllServerInfoItem()
    {
        try
        {
            mAppDatabaseHelper.deleteAllServerInfoItem();
        }
        catch (Exception e)
        {
            Log.e(TAG,"Exception",e);
        }
    }
    
    /**
     * <删除所有用户数据>
     */
    public void deleteAllUserInfoItem()
    {
        try
        {
            mAppDatabaseHelper.deleteAllUserInfoItem();
        }
        catch (Exception e)
        {
            Log.e(TAG,"Exception",e);
        }
    }
    
    /**
     * <删除同用户登录同Server的历史设备信息中和某个ID一样的内容>
     * 
     * @param ID
     *            网关id
     * @param userName
     *            用户id
     * @param IP
     *            服务器IP
     */
    public void deleteStationInfoItem(String ID, String userName, String IP)
    {
        try
        {
            mAppDatabaseHelper.deleteStationInfoItem(ID, userName, IP);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception", e);
        }
    }
}

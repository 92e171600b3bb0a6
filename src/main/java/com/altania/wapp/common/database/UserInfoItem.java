/*
 * Holds one remembered login: a user name, a password and the update time that AppDatabaseHelper
 * sorts on, newest first. The KEY_ constants name the userInfoTable columns, and KEY_USER_PW is
 * the column that onUpgrade adds to older files.
 */
package com.altania.wapp.common.database;

/**
 * 用户信息结构定义<br>
 **/
public class UserInfoItem
{
    public static final String TAG = "UserNameItem";
    
    /**
     * <数据库表字段Key>
     */
    public static final String KEY_UPDATE_TIME = "UpdateTime";
    public static final String KEY_USER_NAME = "UserName";
    public static final String KEY_USER_PW = "UserPW";

    /**
     * <更新时序>
     */
    private long mUpdateTime;
    /**
     * <用户名>
     */
    private String mUserName;
    /**
     * <用户密码>
     */
    private String mUserPw = "";

    /**
     * 构造函数
     */
    public UserInfoItem()
    {
    }
    
    /**
     * Leaves the password at "", so an item built this way is saved with an empty password unless
     * setUserPw is called first.
     */
    public UserInfoItem(long updateTime, String userName)
    {
        this.mUpdateTime = updateTime;
        this.mUserName = userName;
    }
    
    public long getUpdateTime() {
        return mUpdateTime;
    }
    
    public String getUserName() {
        return mUserName;
    }
    
    public void setUpdateTime(long m_UpdateTime) {
        this.mUpdateTime = m_UpdateTime;
    }
    
    public void setUserName(String m_UserName) {
        this.mUserName = m_UserName;
    }

    public String getUserPw() {
        return mUserPw;
    }

    public void setUserPw(String userPw) {
        this.mUserPw = userPw;
    }

    /**
     * <获取对象信息>
     *
     * @return 对象信息
     */
    @Override
    public String toString() {
        // Only the time and name appear; the password is left out of this string.
        return "UserNameItem [mUpdateTime=" + mUpdateTime + ", mUserName=" + mUserName + "]";
    }
}

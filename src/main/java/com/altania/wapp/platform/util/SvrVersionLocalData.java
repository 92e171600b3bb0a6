/*
 * Keeps server version strings in a private SharedPreferences file named "svrVersion", reached
 * through a lazily built singleton. Callers store versions under keys of their choosing, plus one
 * fixed "710" key, and clear wipes them all.
 */
package com.altania.wapp.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.altania.wapp.common.WApplication;

public class SvrVersionLocalData
{

    private String svrVersion = "svrVersion";
    /**
     * Preference key, not a version value.
     */
    private String version710 = "710";

    private SharedPreferences mSvrVersionSP;

    /**
     * 构造函数
     *
     */
    private SvrVersionLocalData(Context context)
    {
        mSvrVersionSP = context.getSharedPreferences(svrVersion, Context.MODE_PRIVATE);
    }

    /**
     * 获取单例实例
     *
     */
    public static SvrVersionLocalData getInstance()
    {
        return SvrVersionLocalDataHolder.instance;
    }

    /**
     * 设置SVR 版本
     *
     */
    public void setVersion(String key, String version)
    {
        mSvrVersionSP.edit().putString(key, version).commit();
    }

    /**
     * 获取SVR 版本
     *
     */
    public String getVersion(String key)
    {
        // Returns null for a key that was never set, or after clear.
        return mSvrVersionSP.getString(key, null);
    }

    /**
     * 设置710版本
     *
     */
    public void setVersion710(String version)
    {
        mSvrVersionSP.edit().putString(version710, version).commit();
    }

    /**
     * 获取710版本
     *
     */
    public String getVersion710()
    {
        return mSvrVersionSP.getString(version710, null);
    }

    /**
     * 清除数据
     *
     */
    public void clear()
    {
        // Removes the "710" entry along with every caller-chosen key.
        mSvrVersionSP.edit().clear().commit();
    }


    private static class SvrVersionLocalDataHolder
    {
        /**
         * Created on the first getInstance call with the application context, which must already
         * exist by then.
         */
        public static final SvrVersionLocalData instance = new SvrVersionLocalData(WApplication.getContext());
    }
}

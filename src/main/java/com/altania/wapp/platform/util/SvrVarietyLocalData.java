/*
 * Persists server-related settings in one private SharedPreferences file, reached through a lazily
 * created singleton. Server addresses are stored per AuthRightType, keyed by the enum's
 * toString(), and a non-empty address is read as holding that right. getGroupIP and getCenterIP
 * pick the first address present from a fixed order, and the has*Auth methods combine several
 * rights. Every setter commits synchronously, so a following read sees the new value.
 */
package com.altania.wapp.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.altania.wapp.business.common.CharacterType;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthRightType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SvrVarietyLocalData
{

    /**
     * Preference key for the login state; the stored int is LOGINED or FAIL_LOGIN, and FAIL_LOGIN
     * is also the default when nothing is stored.
     */
    public static final String FLAG_LOGINED = "logined";

    public static final int LOGINED = 1;

    public static final int FAIL_LOGIN = 2;

    public static final String OLDTOKEN = "firstToken";

    public static final String IS_ATESI_VERSION = "is_ATeSi_Version";

    public static final String IS_ATESI_DEFECT = "is_ATeSi_Defect";

    private String isImage = "";

    private String canRequestLicense = "canRequestLicense";

    public String isNewWeatherVersion = "isNewWeatherVersion";

    /**
     * Name of the SharedPreferences file that backs every getter and setter below.
     */
    private String svrVariety = "SvrVariety";

    private String version = "version";

    private SharedPreferences mSvrVarietySP;

    /**
     * 构造函数
     *
     */
    private SvrVarietyLocalData(Context context)
    {
        mSvrVarietySP = context.getSharedPreferences(svrVariety, Context.MODE_PRIVATE);
    }

    /**
     * 获取单例实例
     *
     */
    public static SvrVarietyLocalData getInstance()
    {
        // The holder class is loaded, and the instance built, only on the first call here. JVM
        // class initialisation makes that creation happen once, even across threads.
        return SvrVarietyLocalData.SvrVarietyLocalDataHolder.instance;
    }

    /**
     * 设置是否是图片取数
     *
     */
    public void setIsImage(String flag)
    {
        // Stored under the literal key "isImage"; getIsImage reads the same key and returns null
        // until this has run.
        mSvrVarietySP.edit().putString("isImage", flag).commit();
    }

    /**
     * 获取是否是图片取数
     *
     */
    public String getIsImage()
    {
        return mSvrVarietySP.getString("isImage", null);
    }

    /**
     * 设置当前服务器version
     *
     */
    public void setVersion(String version)
    {
        mSvrVarietySP.edit().putString("version", version).commit();
    }

    /**
     * 获取当前服务器version
     *
     */
    public String getVersion()
    {
        return mSvrVarietySP.getString("version", null);
    }

    /**
     * 设置910当前服务器version
     *
     */
    public void set910Version(String vision)
    {
        mSvrVarietySP.edit().putString("910version", vision).commit();
    }

    /**
     * 获取910当前服务器version
     *
     */
    public String get910Version()
    {
        return mSvrVarietySP.getString("910version", null);
    }

    /**
     * 设置当前服务器Version
     *
     */
    public void setSrvVersion(String srvVersion)
    {
        mSvrVarietySP.edit().putString("serverVersion", srvVersion).commit();
    }

    /**
     * 获取当前服务器Version
     *
     */
    public String getSrvVersion()
    {
        return  mSvrVarietySP.getString("serverVersion", null);
    }

    /**
     * 设置ipList
     *
     */
    public void setData(HashMap<AuthRightType, String> hashMap)
    {
        // Each entry is written and committed on its own, so a failure part-way leaves the earlier
        // entries saved; keys the map does not contain are left untouched.
        Iterator<Map.Entry<AuthRightType, String>> iterator = hashMap.entrySet().iterator();
        Map.Entry<AuthRightType, String> entry;
        while (iterator.hasNext())
        {
            entry = iterator.next();
            // A null value removes the right's key, since putString(key, null) acts as a removal,
            // so getIP returns null for it again.
            mSvrVarietySP.edit().putString(entry.getKey().toString(), entry.getValue()).commit();
        }
    }

    /**
     * 设置某个ipList
     *
     */
    public void setData(AuthRightType rightType, String ipList)
    {
        mSvrVarietySP.edit().putString(rightType.toString(), ipList).commit();
    }

    /**
     * 获取某个ipList
     *
     */
    public String getIP(AuthRightType rightType)
    {
        // Returns null when the right was never stored or was removed; callers treat null, or an
        // empty string, as the right being absent.
        return mSvrVarietySP.getString(rightType.toString(), null);
    }

    /**
     * 获取Group IP
     *
     */
    public String getGroupIP()
    {
        // Takes the first non-null address in the order WAPP_APP_CHD_NEW_VERSION,
        // WAPP_APP_CENTRALIZED_MAN, APP_CENTRALIZED. With only the last two stored it returns the
        // WAPP_APP_CENTRALIZED_MAN address, and an empty string still wins because it is non-null.
        return getIP(AuthRightType.WAPP_APP_CHD_NEW_VERSION) != null ? getIP(AuthRightType.WAPP_APP_CHD_NEW_VERSION)
            : (getIP(AuthRightType.WAPP_APP_CENTRALIZED_MAN) != null ? getIP(AuthRightType.WAPP_APP_CENTRALIZED_MAN)
            : getIP(AuthRightType.APP_CENTRALIZED));
    }

    /**
     * 获取Center IP
     *
     */
    public String getCenterIP()
    {
        // Returns the WAPP_APP_STATION_MAN_INFO address if non-null, otherwise the
        // APP_OPERATION_MAN address, which may itself be null.
        return getIP(AuthRightType.WAPP_APP_STATION_MAN_INFO) != null ? getIP(AuthRightType.WAPP_APP_STATION_MAN_INFO)
            : getIP(AuthRightType.APP_OPERATION_MAN);
    }

    /**
     * 判断是否存在老的运行权限
     *
     */
    public boolean hasOldOptAuth()
    {
        // TextUtils.isEmpty makes a stored empty string count as no right here, unlike the null
        // checks in getGroupIP.
        return !TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_OPERATION_MAN)) || !TextUtils
            .isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_CENTRALIZED_STATION));
    }

    /**
     * 判断是否存在运行权限
     *
     */
    public boolean hasOperationAuth()
    {
        // The new-style rights are consulted only when the WAPP_APP_CHD_NEW_VERSION address is
        // non-empty; otherwise the method falls back to the older station rights below.
        if (!TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_CHD_NEW_VERSION))
            && hasOperationAuthNew())
        {
            return true;
        }
        // Any one non-empty legacy station address, or an old operation right from hasOldOptAuth,
        // is enough to return true.
        return !TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT))
            || !TextUtils
            .isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_STATION_ENVIRONMENT))
            || !TextUtils
            .isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_STATION_PLAN_POWER))
            || !TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_STATION_F_RATE))
            || !TextUtils
            .isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_STATION_POWER_PROFIT))
            || !TextUtils.isEmpty(SvrVarietyLocalData.getInstance()
            .getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY)) || SvrVarietyLocalData.getInstance().hasOldOptAuth();
    }

    /**
     * 判断是否存在新的运行权限
     *
     */
    public boolean hasOperationAuthNew()
    {
        // True when any of the six _NEW station rights is non-empty, and also through
        // hasOldOptAuth, so an old operation right alone satisfies this check.
        return !TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_STATION_DAY_REPORT_NEW))
            || !TextUtils
            .isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_STATION_ENVIRONMENT_NEW))
            || !TextUtils
            .isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_STATION_PLAN_POWER_NEW))
            || !TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_STATION_F_RATE_NEW))
            || !TextUtils
            .isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_STATION_POWER_PROFIT_NEW))
            || !TextUtils.isEmpty(SvrVarietyLocalData.getInstance()
            .getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY_NEW)) || SvrVarietyLocalData.getInstance().hasOldOptAuth();
    }


    /**
     * 清除数据
     *
     */
    public void clearData()
    {
        // Removes every key in this file, including addresses, versions, the login flag and the
        // character type, so each getter returns its default afterwards.
        mSvrVarietySP.edit().clear().commit();
    }


    public void setCharacterType(CharacterType type)
    {
        // Only the numeric code is stored; getCharacterType maps it back through
        // CharacterType.parseInt.
        mSvrVarietySP.edit().putInt("CHARACTERTYPE", type.getChatacterCode()).commit();
    }

    public CharacterType getCharacterType()
    {
        // The default is the INVALID_USER code, turned into a string and back to an int, so an
        // unset value yields whatever parseInt returns for that code.
        String code = CharacterType.INVALID_USER.getChatacterCode() + "";
        return CharacterType.parseInt(mSvrVarietySP.getInt("CHARACTERTYPE", Integer.valueOf(code)));
    }

    public void setXmppIp(String xmppIp)
    {
        mSvrVarietySP.edit().putString("xmppIp", xmppIp).commit();
    }

    public void setLoginFlag(int loginFlag)
    {
        mSvrVarietySP.edit().putInt(FLAG_LOGINED, loginFlag).commit();
    }

    public int getLoginStatus()
    {
        // Returns FAIL_LOGIN when no flag was ever stored, or after clearData.
        return mSvrVarietySP.getInt(FLAG_LOGINED, FAIL_LOGIN);
    }

    public void setFirstLoginToken(String oldToken)
    {
        mSvrVarietySP.edit().putString(OLDTOKEN, oldToken).commit();
    }

    public String getFirstLoginToken()
    {
        // Defaults to an empty string rather than null when no token was saved.
        return mSvrVarietySP.getString(OLDTOKEN, "");
    }

    public void setCanRequestLicense(boolean isCan)
    {
        mSvrVarietySP.edit().putBoolean(canRequestLicense, isCan).commit();
    }

    public boolean getCanRequestLicense()
    {
        boolean isCan = mSvrVarietySP.getBoolean(canRequestLicense, false);
        return isCan;
    }

    public void setIsNewWeatherVersion(boolean isCan)
    {
        mSvrVarietySP.edit().putBoolean(isNewWeatherVersion, isCan).commit();
    }

    public boolean getIsNewWeatherVersion()
    {
        boolean isCan = mSvrVarietySP.getBoolean(isNewWeatherVersion, false);
        return isCan;
    }

    public void setIsATeSiVersion(boolean isATeSi)
    {
        mSvrVarietySP.edit().putBoolean(IS_ATESI_VERSION, isATeSi).commit();
    }

    public boolean isATeSiVersion()
    {
        return false;
    }

    public void setIsATeSiDefect(boolean isATeSi)
    {
        mSvrVarietySP.edit().putBoolean(IS_ATESI_DEFECT, isATeSi).commit();
    }

    public boolean isATeSiDefect()
    {
        // Unlike the other switches, this one defaults to true when nothing has been stored.
        return mSvrVarietySP.getBoolean(IS_ATESI_DEFECT, true);
    }

    private static class SvrVarietyLocalDataHolder
    {
        /**
         * Built with WApplication.getContext(), so that context must be available before the first
         * getInstance call.
         */
        public static final SvrVarietyLocalData instance = new SvrVarietyLocalData(WApplication.getContext());
    }
}

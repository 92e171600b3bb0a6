/*
 * Reads the server's login reply and shares the parts later requests need. parseJson first reads
 * the return code and server version, which are required. A failed login stops there, and only the
 * two credential errors also read the externs text. On success it reads the token and login type
 * and passes both to the AuthMgr singleton. Optional isImage, groupType, patch code, user name and
 * customized version follow, and the patch code is always written to LocalData. fillSimulationData
 * gives a fixed successful reply with the same AuthMgr side effect.
 */
package com.altania.wapp.platform.auth;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类封装登录返回的结果
 */
public class LoginRetMsg extends AuthUserDataBuilder {
    // Simple Log TAG
    public static final String TAG = "LoginRetMsg";

    /**
     * Comes from the numeric retCode key and stays null until parseJson, fillSimulationData or
     * setServerRet sets it.
     */
    ServerRet mRetCode;

    public ServerRet getRetCode() {
        return mRetCode;
    }

    public String getVerion() {
        return mVerion;
    }

    public String getmIsImage() {
        return mIsImage;
    }

    public void setmIsImage(String mIsImage) {
        this.mIsImage = mIsImage;
    }

    public String getSSOToken() {
        return mSSOToken;
    }

    public String getExterns()
    {
        return mExterns;
    }

    public int getGroupType() {
        return mGroupType;
    }

    public String getPatchCode() {
        return patchCode;
    }

    public void setPatchCode(String patchCode) {
        this.patchCode = patchCode;
    }
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCustomizedVersion() {
        return customizedVersion;
    }

    public void setCustomizedVersion(String customizedVersion) {
        this.customizedVersion = customizedVersion;
    }
    /**
     * 服务器返回的patch码
     */
    String patchCode;
    /**
     * Set to true by parseJson only when the patch code test passes. fillSimulationData also sets
     * it, but leaves patchCode itself null.
     */
    public boolean havePatchCode = false;
    /**
     * 服务器对应的版本号，例如eSCS910V100R003C00SPC200
     */
    String mVerion = null;
    String customizedVersion;
    /**
     * 用户名
     */
    String userName;
    /**
     * sso用户身份识别字
     */
    String mSSOToken = null;
    /**
     * 用户权限对应的字符串
     */
    String mLoginType = null;


    /**
     * 登录异常时的具体描述
     */
    String mExterns = null;
    /**
     * 服务器返回的isImage字段，默认为"false"
     */
    String mIsImage = "false";

    public static final String KEY_SRV_VERSION = "version";

    public static final String KEY_CUSTOMIZED_VERSION = "customizedVersion";
    public static final String KEY_RET_CODE = "retCode";

    public static final String KEY_SSOTOKEN = "token";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_LOGIN_TYPE = "loginType";
    public static final String KEY_IS_IMAGE = "isImage";
    public static final String KEY_PATCH_CODE = "patchCode";
    public static final String KEY_EXTERNS = "externs";
    /**
     * 用户所属用户组
     */
    int mGroupType;
    public static final String KEY_GROUP_TYPE = "groupType";

    @Override
    public boolean parseJson(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) {
            Log.e(TAG, " Invalid jsonObj");
            return false;
        }

        // getLong and getString throw JSONException when retCode or version is missing, and
        // parseJson passes that exception to its caller instead of returning false.
        mRetCode = ServerRet.parseString(jsonObj.getLong(KEY_RET_CODE));
        mVerion = jsonObj.getString(KEY_SRV_VERSION);

        // A true result means the body was read, not that login succeeded, so callers must check
        // getRetCode. Only USERNAME_OR_PASSWORD_ERROR and ACCOUNT_LOCKED fill mExterns; any other
        // error code leaves it null.
        if (mRetCode != ServerRet.OK) {
            if (mRetCode == ServerRet.USERNAME_OR_PASSWORD_ERROR
                    || mRetCode == ServerRet.ACCOUNT_LOCKED) {
                mExterns = jsonObj.getString(KEY_EXTERNS);
            }
            return true;
        }

        mSSOToken = jsonObj.getString(KEY_SSOTOKEN);
        mLoginType = jsonObj.getString(KEY_LOGIN_TYPE);
        // isImage and groupType are optional. When they are absent, mIsImage keeps "false",
        // mGroupType keeps 0 and only an info line is logged.
        try {
            mIsImage = jsonObj.getString(KEY_IS_IMAGE);
        }catch (Exception e){
            Log.i(TAG, "no isImage");
        }
        // AuthMgr receives the token and login type only on the OK path; a failed login returns
        // before these calls.
        AuthMgr.getInstance().setSSOToken(mSSOToken);
        AuthMgr.getInstance().setLoginType(mLoginType);
        try {
            mGroupType =  jsonObj.getInt(KEY_GROUP_TYPE);
        }catch (Exception e){
            Log.i(TAG, "no GroupType");
        }

        // The test searches the whole serialized JSON text rather than its keys, so the word
        // appearing anywhere, even inside a value, takes this branch. The userName and
        // customizedVersion tests below work the same way.
        if(jsonObj.toString().contains(KEY_PATCH_CODE)) {
            patchCode = jsonObj.getString(KEY_PATCH_CODE);
            havePatchCode=true;
            LocalData.getInstance().setPatchCode(patchCode);
        }else {
            // Without a patch code, LocalData is given an empty string rather than left untouched,
            // and havePatchCode stays false.
            LocalData.getInstance().setPatchCode("");
        }

        if(jsonObj.toString().contains(KEY_USER_NAME))
            userName=jsonObj.getString(KEY_USER_NAME);

        if (jsonObj.toString().contains(KEY_CUSTOMIZED_VERSION)){
            customizedVersion = jsonObj.getString(KEY_CUSTOMIZED_VERSION);
        }

        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {

        // Fixed success values are filled in without reading requestObj, and the token and login
        // type go to AuthMgr just as for a real OK reply. mIsImage, mGroupType, userName,
        // customizedVersion and patchCode keep their defaults.
        mRetCode = ServerRet.OK;
        mVerion = "eSCS910V100R003C00SPC200";
        mSSOToken = "RV102BCDV";
        mLoginType = "RV040";
        mExterns = "2";
        havePatchCode = true;
        AuthMgr.getInstance().setSSOToken(mSSOToken);
        AuthMgr.getInstance().setLoginType(mLoginType);
        return true;
    }

    @Override
    public String toString() {
        return "LoginRetMsg{" +
                "mVerion='" + mVerion + '\'' +
                ", mSSOToken='" + mSSOToken + '\'' +
                ", mLoginType='" + mLoginType + '\'' +
                ", mExterns='" + mExterns + '\'' +
                ", mIsImage='" + mIsImage + '\'' +
                ", mGroupType=" + mGroupType +
                ", mRetCode=" + mRetCode +
                '}';
    }

    @Override
    public synchronized void setServerRet(ServerRet retCode) {
        // This replaces whatever code parseJson or fillSimulationData stored; only this setter is
        // synchronized.
        this.mRetCode = retCode;
    }
}

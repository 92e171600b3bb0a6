/*
 * Reads the server version reply. retCode and serverVersion are required, and getLong or getString
 * throws to the caller when either is missing. The other keys are optional, and each is read only
 * when present. No branch depends on the return code, so a failure reply is read the same way as
 * an OK one. A major server IP, when present, is also written to LocalData.
 */
package com.altania.wapp.platform.auth;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;

import org.json.JSONObject;

/**
 * 获取服务器版本号
 *
 */
public class SvrVersionRetMsg extends AuthUserDataBuilder {
    // Simple Log TAG
    public static final String TAG = "SvrVersionRetMsg";

    private ServerRet mRetCode;
    /**
     * 服务器版本
     */
    private String mServerVersion = null;

    private String userName;
    /**
     * 服务器版本号
     */
    private String version = null;
    /**
     * 是否是谐信版本
     */
    private boolean ticketIsXiexin;
    /**
     * Stays false unless the reply has an isImage value. getBoolean accepts true or false, or the
     * strings "true" and "false".
     */
    private boolean isImage;
    /**
     * SVR 主ip地址
     */
    private String majorServerIp;
    private static final String KEY_VERSION = "version";
    private static final String KEY_MAJOR_SERVERIP = "majorServerIp";
    private static final String SVR_IVERSION = "serverVersion";
    private static final String TICKET_IS_XIEXIN = "isXieXin";
    private static final String IS_IMAGE = "isImage";
    /**
     * This key is "username" with a lowercase n, unlike the "userName" key read by LoginRetMsg.
     */
    private static final String USER_NAME = "username";

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (jsonObj == null) {
            Log.e(TAG, " Invalid jsonObj");
            return false;
        }
        // Unlike the login reply, parsing goes on after a non-OK code, so serverVersion must still
        // be present.
        mRetCode = ServerRet.parseString(jsonObj.getLong("retCode"));
        mServerVersion = jsonObj.getString(SVR_IVERSION);
        // Optional keys are looked up by exact key name, so "serverVersion" does not satisfy
        // the "version" test; absent booleans stay false and
        // absent strings stay null.
        if(jsonObj.has(TICKET_IS_XIEXIN))
            ticketIsXiexin = jsonObj.getBoolean(TICKET_IS_XIEXIN);
        if(jsonObj.has(IS_IMAGE))
            isImage = jsonObj.getBoolean(IS_IMAGE);
        if(jsonObj.has(KEY_VERSION))
            version = jsonObj.getString(KEY_VERSION);
        if(jsonObj.has(USER_NAME))
            userName = jsonObj.getString(USER_NAME);
        if(jsonObj.has(KEY_MAJOR_SERVERIP))
        {
            majorServerIp = jsonObj.getString(KEY_MAJOR_SERVERIP);
            // LocalData is updated only when the key exists; without it, LocalData keeps whatever
            // it already held.
            LocalData.getInstance().setMaJorServerIp720(majorServerIp);
        }
        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        // Simulation fills the code and both version strings; ticketIsXiexin and isImage stay
        // false, and userName and majorServerIp stay null.
        mRetCode = ServerRet.OK;
        mServerVersion = "IES3.0.0";
        version = "PV710V200R005C00SPC300";
        return true;
    }

    @Override
    public void setServerRet(ServerRet retCode) {
        // This replaces whatever parseJson or fillSimulationData stored.
        mRetCode = retCode;
    }

    public String getServerVersion() {
        return mServerVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.mServerVersion = serverVersion;
    }

    public ServerRet getRetCode() {
        return mRetCode;
    }

    public boolean isTicketIsXiexin() {
        return ticketIsXiexin;
    }

    public void setTicketIsXiexin(boolean ticketIsXiexin) {
        this.ticketIsXiexin = ticketIsXiexin;
    }

    public String getVersion() {
        return version;
    }

    public boolean isImage() {
        return isImage;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        // Shows a null version as "" without changing the field, so getVersion still returns
        // null after toString.
        String shownVersion = version;
        if(shownVersion==null)
            shownVersion="";
        return "SvrVersionRetMsg [mRetCode=" + mRetCode + ", mServerVersion="
                + mServerVersion + ", version = " + shownVersion + "]";
    }
}

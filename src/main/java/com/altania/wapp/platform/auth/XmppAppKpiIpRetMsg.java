/*
 * Parses a response carrying an IP address, port, return code, message and an isOpen flag into
 * fields with getters and setters. Every value comes either from parseJson or from the fixed
 * placeholders in fillSimulationData.
 */
package com.altania.wapp.platform.auth;

import com.altania.wapp.business.common.ServerRet;

import org.json.JSONObject;

public class XmppAppKpiIpRetMsg extends AuthUserDataBuilder {

    public static final String MESSAGE = "message";
    public static final String XMPP710PORT = "appkpiPort";
    public static final String XMPP710IP = "appkpiIP";
    public static final String RETCODE = "retCode";
    public static final String KEY_ISOPEN = "isOpen";

    /**
     * Empty body: the ServerRet passed in is discarded, and the status is kept only as the raw
     * retCode string.
     */
    @Override
    public void setServerRet(ServerRet serverRet) {
    }

    @Override
    public boolean parseJson(JSONObject jsonObject) {
        if (null == jsonObject) {
            return false;
        }

        // All five keys are required. A missing key or wrong type returns false, but fields read
        // before the failure keep their new values; for example, ip and port stay set when retCode
        // is missing.
        try {
            mIp = jsonObject.getString(XMPP710IP);
            // The port is stored as read, with no range check, so 0 or 70000 would be kept
            // unchanged.
            mPort = jsonObject.getLong(XMPP710PORT);
            mRetCode = jsonObject.getString(RETCODE);
            mMessage = jsonObject.getString(MESSAGE);
            isOpen = jsonObject.getString(KEY_ISOPEN);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        // Simulation placeholders: the loopback address, port 5222, retCode "000", message "test"
        // and isOpen "true".
        mIp = "127.0.0.1";
        mPort = 5222;
        mRetCode = "000";
        mMessage = "test";
        isOpen = "true";
        return true;
    }


    public String getIp() {
        return mIp;
    }

    public void setIp(String ip) {
        mIp = ip;
    }

    public long getPort() {
        return mPort;
    }

    public void setPort(long port) {
        mPort = port;
    }

    private String mIp;
    private long mPort;

    public String getRetCode() {
        return mRetCode;
    }

    public void setRetCode(String retCode) {
        mRetCode = retCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    private String mRetCode;
    private String mMessage;
    private String isOpen;// 是否开启710，true开启 false未开


}

package com.altania.wapp.platform.auth;

import android.util.Log;

import com.altania.wapp.business.common.ServerRet;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRegisterRetMsg extends AuthUserDataBuilder{
    /**
     * @brief 定义业务返回字段Key常量.
     *
     */
    public static final String KEY_RETCODE = "retCode";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_TOPICID = "topicId";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_USERNAME = "userName";
    public static final String KEY_PASSWORD = "password";

    // Simple Log TAG
    public static final String TAG = "PushRegisterRetMsg";
    /**
     * Kept as the server's text exactly as sent, e.g. "000", and never converted to ServerRet.
     */
    private String mRetCode;
    private String mMessage;

    private String topicId;
    private String address;
    private String username;
    private String password;
    
    @Override
    public boolean parseJson(JSONObject JsonBuf) {
        if (JsonBuf == null) {
            return false;
        }
        try{
            // The keys are read in order, and the first missing one jumps to the catch. Fields
            // read before it keep their new values, while later ones keep their old values.
            mRetCode = JsonBuf.getString(KEY_RETCODE);
            mMessage = JsonBuf.getString(KEY_MESSAGE);
            topicId = JsonBuf.getString(KEY_TOPICID);
            address = "tcp://"+JsonBuf.getString(KEY_ADDRESS);
            username = JsonBuf.getString(KEY_USERNAME);
            password = JsonBuf.getString(KEY_PASSWORD);

            return true;
        }catch (JSONException e){
            Log.e(TAG, "error",e);
            return false;
        }
    
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        // Simulation sets only the code and message. topicId, address, username and password stay
        // null, so code that uses getAddress after simulation receives null.
        mRetCode = "000";
        mMessage = "OK";
        return true;
    }
    
    @Override
	public void setServerRet(ServerRet retCode) {

	}

    public String getTopicId() {
        return topicId;
    }
    
    public String getAddress() {
        return address;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        return "PushRegisterRetMsg{" +
                "mRetCode='" + mRetCode + '\'' +
                ", mMessage='" + mMessage + '\'' +
                ", topicId='" + topicId + '\'' +
                ", address='" + address + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}

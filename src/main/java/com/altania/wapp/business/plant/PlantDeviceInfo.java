package com.altania.wapp.business.plant;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

/**
 * The reading every device-info reply of the plant has, like PlantDauInfo: update time, the
 * device's id under its own key and the connection state (0 = not connected). The caller's Message
 * travels with the reply so the screen can tell which request it answers.
 */
public abstract class PlantDeviceInfo extends MtrUserDataBuilder {
    public static final String KEY_UPDATE_TIME = "updataTime";
    public static final String KEY_CONNSTATE = "connstate";

    private final String idKey;
    long mUpdataTime;
    long mDeviceId;
    int mConnstate;
    ServerRet mRetCode;
    private Message mUserDefinedMessage;

    protected PlantDeviceInfo(String idKey) {
        this.idKey = idKey;
    }

    @Override
    public boolean parseJson(JSONObject jObj) throws Exception {
        if (null == jObj) {
            return false;
        }
        JSONReader reader = new JSONReader(jObj);
        mUpdataTime = reader.getLong(KEY_UPDATE_TIME);
        mDeviceId = reader.getLong(idKey);
        mConnstate = reader.getInt(KEY_CONNSTATE);
        return true;
    }

    @Override
    public boolean fillSimulationData(Object obj) {
        mUpdataTime = System.currentTimeMillis();
        mDeviceId = 1L;
        mConnstate = 0;
        return true;
    }

    @Override
    public void setServerRet(ServerRet retCode) {
        mRetCode = retCode;
    }

    public ServerRet getRetCode() {
        return mRetCode;
    }

    public long getUpdataTime() {
        return mUpdataTime;
    }

    public long getDeviceId() {
        return mDeviceId;
    }

    public int getConnstate() {
        return mConnstate;
    }

    public void setUserDefinedMessage(Message msg) {
        mUserDefinedMessage = msg;
    }

    public Message getUserDefinedMessage() {
        return mUserDefinedMessage;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{mUpdataTime=" + mUpdataTime + ", " + idKey + "=" + mDeviceId
                + ", mConnstate=" + mConnstate + ", mRetCode=" + mRetCode + '}';
    }
}

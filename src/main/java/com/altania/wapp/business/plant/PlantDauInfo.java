/*
 * Holds one DAU status record (update time, device id and connection state), filled either from a
 * JSON object by parseJson or with fixed sample values by fillSimulationData. The server return
 * code is attached separately through setServerRet, and the getters and toString read back
 * whatever the last fill stored.
 */
package com.altania.wapp.business.plant;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

public class PlantDauInfo extends MtrUserDataBuilder {

    /**
     * The value must match the incoming JSON key exactly, including the spelling "updataTime";
     * renaming the constant is harmless, but changing the string stops that field from being read.
     */
    public static final String KEY_UPDATE_TIME = "updataTime";
    public static final String KEY_DAU_ID = "dauId";
    public static final String KEY_CONNSTATE = "connstate";
    public static final String TAG = "PlantDauInfo";
    
    /**
     * 数据更新时间
     */
    long mUpdataTime;

    /**
     * DAU设备ID
     */
    long mDauId;

    /**
     * 连接状态：主机和应用服务器连接状态 0：未连接，1有效连接 2 无效连接
     */
    int mConnstate;
    ServerRet mRetCode;

    @Override
    public boolean parseJson(JSONObject jObj) throws Exception {
        if (null == jObj) {
            return false;
        }
        JSONReader reader = new JSONReader(jObj);
        mUpdataTime = reader.getLong(KEY_UPDATE_TIME);
        mDauId = reader.getLong(KEY_DAU_ID);
        mConnstate = reader.getInt(KEY_CONNSTATE);
        return true;
    }

    @Override
    public boolean fillSimulationData(Object obdinfo) {
    	
    	mUpdataTime = System.currentTimeMillis();
        mDauId = 1L;
        mConnstate = 0;
        
        return true;
    }

    @Override
    public void setServerRet(ServerRet retCode) {
        mRetCode = retCode;
    }

    public long getUpdataTime() {
        return mUpdataTime;
    }

    public long getDauId() {
        return mDauId;
    }

    public int getConnstate() {
        return mConnstate;
    }

    public ServerRet getRetCode() {
        return mRetCode;
    }

    @Override
    public String toString() {
        return "PlantDauInfo{" +
                "mUpdataTime=" + mUpdataTime +
                ", mDauId=" + mDauId +
                ", mConnstate=" + mConnstate +
                ", mRetCode=" + mRetCode +
                '}';
    }
}

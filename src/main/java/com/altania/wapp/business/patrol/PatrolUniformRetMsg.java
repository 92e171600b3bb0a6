/*
 * Handles a server reply where only the update time is used: parseJson reads updataTime from the
 * root and returns true, or returns false for a null object. The return code comes from
 * setServerRet; fillSimulationData instead sets it to OK, takes the current clock time and returns
 * false.
 */
package com.altania.wapp.business.patrol;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

public class PatrolUniformRetMsg extends MtrUserDataBuilder {

    public static final String KEY_UPDATE_TIME = "updataTime";

    /**
     * Never set by parseJson; only setServerRet or fillSimulationData assign it.
     */
    ServerRet mRetCode;

    long mUpdataTime;

    /**
     * 解析用户Json信息<br>
     *
     * @param jsonObj 解析前的Json串<br>
     * @return true 解析成功, 否则返回false
     * @throws Exception
     */
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (jsonObj == null) {
            return false;
        }
        JSONReader reader = new JSONReader(jsonObj);
        this.mUpdataTime = reader.getLong(KEY_UPDATE_TIME);
        return true;
    }

    @Override
    public boolean fillSimulationData(Object customObj) {
        this.mUpdataTime = System.currentTimeMillis();
        mRetCode = ServerRet.OK;
        return false;
    }

    @Override
    public void setServerRet(ServerRet retCode) {
        this.mRetCode = retCode;
    }

    public long getUpdataTime() {
        return mUpdataTime;
    }

    public ServerRet getRetCode() {
        return mRetCode;
    }
}

/*
 * Base for defect-module replies. It records whether the server reported success and the data's
 * update time. Subclasses call super.parseJson before reading their own keys and stop when it
 * returns false. Simulation data marks a reply OK with the current time.
 */
package com.altania.wapp.business.defect;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.defect.manager.DefectUserDataBuider;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

/**
 * 统一返回消息处理
 */
public abstract class DefectRetMsg extends DefectUserDataBuider {

    public static final String TAG = "DefectRetMsg";

    public static final String KEY_RET_CODE = "retCode";

    public static final String KEY_UPDATA_TIME = "updataTime";

    public static final String KEY_DATA = "data";

    /**
     * 返回码
     */
    ServerRet mRetCode;

    /**
     * 更新时间
     */
    String mUpdataTime;

    public DefectRetMsg() {

    }

    public DefectRetMsg(final ServerRet retCode, final String updataTime) {
        mRetCode = retCode;
        mUpdataTime = updataTime;
    }

    @Override
    public boolean parseJson(final JSONObject jsonObj) throws Exception {
        if (jsonObj == null) {
            return false;
        }
        JSONReader root = new JSONReader(jsonObj);
        String ret = root.getString("success");
        // The constant is compared first, so a null from the reader simply fails the test instead
        // of throwing.
        if ("true".equals(ret)) {
            setServerRet(ServerRet.OK);
        }
        mUpdataTime = root.getString(KEY_UPDATA_TIME);

        // Returns true for any non-null object, even when success was not "true"; check getRetCode
        // to tell the two apart.
        return true;
    }

    @Override
    public boolean fillSimulationData(final Object obj) {
        // Only nullness of obj matters here; its content is never read.
        if (obj == null) {
            return false;
        }
        mRetCode = ServerRet.OK;
        // Stores milliseconds since the epoch as a decimal string.
        mUpdataTime = String.valueOf(System.currentTimeMillis());
        return true;
    }

    public ServerRet getRetCode() {
        return mRetCode;
    }

    public String getUpdataTime() {
        return mUpdataTime;
    }

    public void setUpdataTime(final String updataTime) {
        mUpdataTime = updataTime;
    }

    @Override
    public synchronized void setServerRet(final ServerRet serverRet) {
        mRetCode = serverRet;
    }

    @Override
    public String toString() {
        return "UniformRetMsg [mRetCode=" + mRetCode + ", mUpdataTime=" + mUpdataTime + "]";
    }

}

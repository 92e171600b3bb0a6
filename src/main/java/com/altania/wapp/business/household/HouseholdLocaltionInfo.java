/*
 * Holds the single isSuccess string from a server reply. It extends MtrUserDataBuilder rather than
 * HouseholdRetMsg, so it keeps its own return code, set through setServerRet or setRetCode and
 * never by parseJson.
 */
package com.altania.wapp.business.household;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

/**
 * HouseholdLocaltionInfo
 */
public class HouseholdLocaltionInfo extends MtrUserDataBuilder {
    public static final String KEY_ISSUCCESS = "isSuccess";
    private String isSuccess;
    /**
     * Package-private; written only by setRetCode and setServerRet.
     */
    ServerRet mRetCode;

    /**
     * <p>返回码</p>
     * @return mRetCode
     */
    public ServerRet getRetCode() {
        return mRetCode;
    }

    /**
     * <p>设置返回码</p>
     * @param retCode 返回码
     */
    public void setRetCode(ServerRet retCode) {
        this.mRetCode = retCode;
    }

    /**
     * <p>isSuccess</p>
     * @return isSuccess
     */
    public String getIsSuccess() {
        return isSuccess;
    }

    /**
     * <p>设置isSuccess</p>
     * @param isSuccess isSuccess
     */
    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // A null object returns false and leaves isSuccess unchanged.
        if (jsonObj == null) {
            return false;
        }

        JSONReader localjsonReader = new JSONReader(jsonObj);
        // Read from the top level of the reply, not from a nested data object.
        this.isSuccess = localjsonReader.getString("isSuccess");
        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        // Ignores requestObj, so even a null argument yields "success".
        this.isSuccess = "success";
        return true;
    }

    @Override
    public void setServerRet(ServerRet serverRet) {
        this.mRetCode = serverRet;
    }

}

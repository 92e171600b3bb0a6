/*
 * Abstract base for household reply parsers that holds the server return code and the update time.
 * parseJson reads both from the top level of the reply; subclasses call it first and then read
 * their own fields from the object under KEY_DATA. fillSimulationData fills an OK code and the
 * current time. equals and hashCode use the concrete class and these two fields only.
 */
package com.altania.wapp.business.household;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

/**
 * When parse json to class, must have a construction method without any parameter if define other construction method.
 */

public abstract class HouseholdRetMsg extends HouseholdUserDataBuilder {

    public static final String TAG = "HouseholdRetMsg";

    // json reserved word
    /**
     * <p>reserved word</p>
     */
    public static final String KEY_DATA = "data";

    /**
     * <p>reserved word</p>
     */
    public static final String KEY_RET_CODE = "retCode";

    /**
     * <p>reserved word</p>
     */
    public static final String KEY_UPDATA_TIME = "updataTime";

    /**
     * <p>reserved word</p>
     */
    public static final String KEY_LIST = "list";

    /**
     * <p>reserved word</p>
     */
    public static final String EPTYE = "";

    /**
     * <p>reserved word</p>
     */
    public static final String KEY_INVERTER_ID = "inverterId";

    /**
     * <p>reserved word</p>
     */
    public static final String KEY_SID = "sId";

    /**
     * <p>reserved word</p>
     */
    public static final String KEY_STATIONNAME = "stationName";

    /**
     * Package-private so subclasses such as HouseholdRightInfo can set it directly in their own
     * simulation code.
     */
    ServerRet mRetCode;

    String mUpdataTime;

    /**
     * No-argument constructor needed by HouseholdReqType.createRetMsgObj; subclasses' implicit
     * constructors chain to it.
     */
    HouseholdRetMsg() {

    }

    /**
     * <p>get json</p>
     * @param retCode    retCode
     * @param updataTime updataTime
     */
    public HouseholdRetMsg(ServerRet retCode, String updataTime) {
        super();
        this.mRetCode = retCode;
        this.mUpdataTime = updataTime;
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // Null input returns false without touching fields, and subclasses stop parsing when they
        // see that false.
        if (null == jsonObj) {
            return false;
        }

        JSONReader jsonReader = new JSONReader(jsonObj);
        // retCode is read as a number and mapped to a ServerRet through parseString.
        mRetCode = ServerRet.parseString(jsonReader.getLong(KEY_RET_CODE));

        // The update time is kept as the raw string from the reply.
        mUpdataTime = jsonReader.getString(KEY_UPDATA_TIME);

        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        // 传入参数检查
        if (null == requestObj) {
            return false;
        }

        // 正常返回
        this.mRetCode = ServerRet.OK;
        // Simulated update time is the current epoch milliseconds as a decimal string.
        this.mUpdataTime = String.valueOf(System.currentTimeMillis());

        return true;
    }

    /**
     * get ServerRet mRetCode
     * @return mRetCode
     */
    public ServerRet getRetCode() {
        return this.mRetCode;
    }

    /**
     * get string mUpdataTime
     * @return mUpdataTime
     */
    public String getUpdataTime() {
        return mUpdataTime;
    }

    /**
     * set Updata Time
     * @param mUpdataTime mUpdataTime
     */
    public void setUpdataTime(String mUpdataTime) {
        this.mUpdataTime = mUpdataTime;
    }

    @Override
    public synchronized void setServerRet(ServerRet serverRet) {
        this.mRetCode = serverRet;
    }

    @Override
    public String toString() {
        return "UniformRetMsg [mRetCode=" + mRetCode + ", mUpdataTime=" + mUpdataTime + "]";
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, with null counted as 0; with both
        // fields null, result goes 1 to 31 to 31*31 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mRetCode == null) ? 0 : mRetCode.hashCode());
        return prime * result + ((mUpdataTime == null) ? 0 : mUpdataTime.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so two different subclasses never compare equal even with equal
        // fields; subclass fields such as houseHoldRight are not compared.
        if (getClass() != obj.getClass()) {
            return false;
        }
        HouseholdRetMsg other = (HouseholdRetMsg) obj;
        // Return codes are compared by identity, not with equals.
        if (mRetCode != other.mRetCode) {
            return false;
        }
        if (mUpdataTime == null) {
            if (other.mUpdataTime != null) {
                return false;
            }
        } else if (!mUpdataTime.equals(other.mUpdataTime)) {
            return false;
        }
        return true;
    }
}

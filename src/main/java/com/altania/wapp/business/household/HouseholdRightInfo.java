/*
 * Parses a household user's right level from a server reply, or simulates one from a properties
 * asset. parseJson reads the base return code and update time, then the integer houseHoldRight
 * from the data object, which is expected to be one of the three VALUE_ constants.
 * fillSimulationData compares the logged-in user name with two names from
 * platform_conf.properties: the trusteeship name gives VALUE_TRUSTEESHIP and a list of auth
 * entries, the personal name gives VALUE_PERSONAL, and any other name gives VALUE_NO_RIGHT.
 */
package com.altania.wapp.business.household;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthRightEntry;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.JSONReader;
import com.altania.wapp.platform.util.LocalData;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

/**
 * HouseholdRightInfo
 */
public class HouseholdRightInfo extends HouseholdRetMsg {
    /**
     * 无权限
     */
    public static final int VALUE_NO_RIGHT = 0;

    /**
     * 有托管权限
     */
    public static final int VALUE_TRUSTEESHIP = 1;

    /**
     * 有个人权限
     */
    public static final int VALUE_PERSONAL = 2;

    /**
     * json key
     */
    public static final String KEY_HOUSEHOULD_RIGHT = "houseHoldRight";

    /**
     * Defaults to 0, which equals VALUE_NO_RIGHT, until parsing or simulation sets it.
     */
    private int houseHoldRight;

    /**
     * Filled only by the trusteeship branch of fillSimulationData; it stays null after parseJson.
     */
    AuthRightEntry[] mAuthRightList = null;

    /**
     * get houseHoldRight
     * @return houseHoldRight
     */
    public int getHouseHoldRight() {
        return houseHoldRight;
    }

    /**
     * set houseHoldRight
     * @param houseHoldRight houseHoldRight
     */
    public void setHouseHoldRight(int houseHoldRight) {
        this.houseHoldRight = houseHoldRight;
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // 1. parse base class
        if (!super.parseJson(jsonObj)) {
            // A null reply stops here, before the data object is read.
            return false;
        }

        // 2. parse datas
        JSONObject jsonData = jsonObj.getJSONObject(HouseholdRetMsg.KEY_DATA);
        JSONReader jsonReader = new JSONReader(jsonData);
        houseHoldRight = jsonReader.getInt(KEY_HOUSEHOULD_RIGHT);

        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        // Set before the asset is read, so the code stays OK even when loading fails and false is
        // returned.
        this.mRetCode = ServerRet.OK;

        // 登录用户名，用于模拟用户权限
        String loginUserName = LocalData.getInstance().getLoginUserName();

        Properties properties = new Properties();
        InputStream inputStream = null;

        String trusteeshipUserName = null; // 托管用户名
        String personalUserName = null; // 个人用户名

        try {
            // The asset is opened and read on every call; nothing is cached.
            inputStream = WApplication.getContext().getAssets().open("platform_conf.properties");
            properties.load(inputStream);

            // A missing property gives null, so that branch's equals check below is simply false.
            trusteeshipUserName = properties.getProperty("ePMS720_trusteeship_user_name");
            personalUserName = properties.getProperty("ePMS720_personal_user_name");
        } catch (IOException e) {
            Log.e(TAG, "Exception", e);
            // On a read failure houseHoldRight is left as it was; the finally block still runs
            // first.
            return false;
        } finally {
            // Closing in finally releases the stream on both the success and failure paths; an
            // error while closing is only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception", e);
                }
            }
        }

        // Trusteeship is tested first, so if both properties name the same user, that user gets
        // VALUE_TRUSTEESHIP.
        if (loginUserName.equals(trusteeshipUserName)) { // 托管用户
            houseHoldRight = HouseholdRightInfo.VALUE_TRUSTEESHIP;
            // Ten entries are allocated and each is constructed so its fields can be assigned;
            // only the first two get a right type and a server URL.
            mAuthRightList = new AuthRightEntry[10];
            for (int i = 0; i < mAuthRightList.length; i++) {
                mAuthRightList[i] = new AuthRightEntry();
            }

            mAuthRightList[0].mAuthRight = AuthRightType.WAPP_APP_STATION_MAN_INFO;
            mAuthRightList[1].mAuthRight = AuthRightType.WAPP_APP_CENTRALIZED_MAN;

            mAuthRightList[0].mServerUrl = "http://203.0.113.10:8080/";
            mAuthRightList[1].mServerUrl = "http://203.0.113.10:8080/";

        } else if (loginUserName.equals(personalUserName)) { // 个人用户
            houseHoldRight = HouseholdRightInfo.VALUE_PERSONAL;
        } else { // 无权限
            houseHoldRight = HouseholdRightInfo.VALUE_NO_RIGHT;
        }

        return true;
    }

    @Override
    public String toString() {
        // The auth entry list is not included.
        return "HouseholdRightInfo [houseHoldRight=" + houseHoldRight + ", mRetCode=" + mRetCode + ", mUpdataTime="
               + mUpdataTime + "]";
    }

}

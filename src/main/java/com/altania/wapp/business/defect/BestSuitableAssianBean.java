/*
 * Holds a user name and a registration site read from a server reply, after the base parse has
 * recorded success and update time.
 */
package com.altania.wapp.business.defect;

import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

public class BestSuitableAssianBean extends DefectRetMsg {
    private String userName;
    private String registSite;
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // Returns false only when the base parse rejects the reply, for example a null object, and
        // then leaves both fields untouched.
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        // Both keys are read from the top level of the reply object, not from inside a nested
        // "data" entry.
        JSONReader bestSuitableAssian = new JSONReader(jsonObj);
        setUserName(bestSuitableAssian.getString("userName"));
        setRegistSite(bestSuitableAssian.getString("registSite"));
        return true;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRegistSite() {
        return registSite;
    }

    public void setRegistSite(String registSite) {
        this.registSite = registSite;
    }

    public BestSuitableAssianBean() {
    }
}

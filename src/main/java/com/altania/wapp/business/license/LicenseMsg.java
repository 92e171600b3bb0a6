/*
 * Reads two license settings, a boolean flag and an integer type, from the object it is given.
 * Because it extends MtrUserDataBuilder, that object is normally the reply's "data" object. No
 * simulated data is offered.
 */
package com.altania.wapp.business.license;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;

import org.json.JSONObject;

public class LicenseMsg extends MtrUserDataBuilder
{
    private boolean isUseOptionalPackage1;

    /**
     * Stays 0 until a parse succeeds or the setter is called.
     */
    private int licenseType = 0;

    ServerRet mRetCode;

    @Override
    public boolean parseJson(JSONObject json) throws Exception
    {
        if (json == null)
        {
            return false;
        }
        // Both keys are required, since org.json throws if either is missing. If licenseType
        // fails, the flag has already been overwritten.
        isUseOptionalPackage1 = json.getBoolean("isUseOptionalPackage1");
        licenseType = json.getInt("licenseType");
        return true;
    }

    @Override
    public void setServerRet(ServerRet serverRet)
    {
        mRetCode = serverRet;
    }

    public ServerRet getRetCode()
    {
        return mRetCode;
    }

    public boolean isUseOptionalPackage1()
    {
        return isUseOptionalPackage1;
    }

    public int getLicenseType()
    {
        return licenseType;
    }

    public void setUseOptionalPackage1(boolean isUseOptionalPackage1)
    {
        this.isUseOptionalPackage1 = isUseOptionalPackage1;
    }

    public void setLicenseType(int licenseType)
    {
        this.licenseType = licenseType;
    }

    @Override
    public boolean fillSimulationData(Object requestObj)
    {
        // Returning false signals that no simulated license data exists.
        return false;
    }
}

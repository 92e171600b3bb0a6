package com.altania.wapp.business.group;

import com.altania.wapp.business.common.IUserDatabuilder;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.common.UserDataParser;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

/**
 * Base of the group/Xiexin/JYT replies. preParse keeps the whole reply in preJsonObject and hands
 * its "data" object (or the whole reply when "data" is no object) to parseJson, which reads
 * retCode and updataTime; subclasses call super.parseJson and then read the payload.
 */
public abstract class UniformRetMsg implements IUserDatabuilder
{
    public static final String KEY_RET_CODE = "retCode";

    public static final String KEY_UPDATA_TIME = "updataTime";

    protected ServerRet mRetCode;

    protected String mUpdataTime;

    /** The whole reply, as it came from the server. */
    protected JSONObject preJsonObject;

    public UniformRetMsg()
    {
    }

    public UniformRetMsg(ServerRet retCode, String updataTime)
    {
        mRetCode = retCode;
        mUpdataTime = updataTime;
    }

    @Override
    public void preParse(JSONObject json) throws Exception
    {
        preJsonObject = json;
        UserDataParser.parseDataOrWhole(this, json);
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        if (jsonObj == null)
        {
            return false;
        }
        // A missing retCode maps to INVALID_RET.
        JSONReader reader = new JSONReader(jsonObj);
        mRetCode = ServerRet.parseString(reader.getLong(KEY_RET_CODE));
        mUpdataTime = reader.getString(KEY_UPDATA_TIME);
        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj)
    {
        if (requestObj == null)
        {
            return false;
        }
        mRetCode = ServerRet.OK;
        mUpdataTime = String.valueOf(System.currentTimeMillis());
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
}

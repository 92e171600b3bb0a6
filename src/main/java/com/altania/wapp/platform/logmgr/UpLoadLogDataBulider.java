package com.altania.wapp.platform.logmgr;

import com.altania.wapp.business.common.IUserDatabuilder;
import com.altania.wapp.business.common.UserDataParser;

import org.json.JSONObject;

/**
 * Base of the log-upload reply: parseJson gets the reply's "data" object, or the whole reply when
 * "data" is no object.
 */
public abstract class UpLoadLogDataBulider implements IUserDatabuilder
{
    @Override
    public void preParse(JSONObject json) throws Exception
    {
        UserDataParser.parseDataOrWhole(this, json);
    }
}

package com.altania.wapp.business.household;

import com.altania.wapp.business.common.IUserDatabuilder;
import com.altania.wapp.business.common.UserDataParser;

import org.json.JSONObject;

/**
 * Base of the household replies: parseJson gets the reply's "data" object (retCode, updataTime,
 * payload), or the whole reply when "data" is no object.
 */
public abstract class HouseholdUserDataBuilder implements IUserDatabuilder
{
    @Override
    public void preParse(JSONObject json) throws Exception
    {
        UserDataParser.parseDataOrWhole(this, json);
    }
}

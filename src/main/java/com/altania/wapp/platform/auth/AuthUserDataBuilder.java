package com.altania.wapp.platform.auth;

import com.altania.wapp.business.common.IUserDatabuilder;
import com.altania.wapp.business.common.UserDataParser;

import org.json.JSONObject;

/**
 * Base of the login/platform replies. Subclasses read retCode and their fields from the reply's
 * "data" object, or from the whole reply when it has none.
 */
public abstract class AuthUserDataBuilder implements IUserDatabuilder
{
    @Override
    public void preParse(JSONObject json) throws Exception
    {
        UserDataParser.parseDataOrWhole(this, json);
    }
}

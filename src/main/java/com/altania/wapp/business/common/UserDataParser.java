package com.altania.wapp.business.common;

import com.altania.wapp.platform.logmgr.Log;

import org.json.JSONObject;

/**
 * The preParse shared by the reply bases whose subclasses read retCode themselves (AUTH, OPT,
 * household, uniform, log upload): the "data" object goes to parseJson when the reply has one;
 * otherwise (like MtrUserDataBuilder), or when parsing it throws, parseJson gets the whole reply.
 */
public final class UserDataParser
{
    private static final String TAG = "UserDataParser";

    private UserDataParser()
    {
    }

    public static void parseDataOrWhole(IUserDatabuilder builder, JSONObject json)
        throws Exception
    {
        // A null reply is recorded as ILLEGAL_STATE_EXCEPTION, and parseJson is not called.
        if (json == null)
        {
            builder.setServerRet(ServerRet.ILLEGAL_STATE_EXCEPTION);
            return;
        }
        try
        {
            builder.parseJson(json.getJSONObject("data"));
        }
        catch (Exception e)
        {
            Log.d(TAG, "\"data\" is no object or unreadable, parse the whole reply: " + e);
            builder.parseJson(json);
        }
    }
}

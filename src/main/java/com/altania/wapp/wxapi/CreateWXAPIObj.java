package com.altania.wapp.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Makes the WeChat API object the share menu registers the app with.
 */
public class CreateWXAPIObj
{
    public static IWXAPI getWXAPIObj(Context context, String appId, boolean checkSignature)
    {
        return WXAPIFactory.createWXAPI(context, appId, checkSignature);
    }
}

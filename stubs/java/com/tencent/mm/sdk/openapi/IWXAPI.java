// Stand-in for the old WeChat SDK, not the library's code: written from the app's calls.
package com.tencent.mm.sdk.openapi;

/** Link to the WeChat app. */
public interface IWXAPI {

    /** Registers the app id with WeChat; false when WeChat can't take it. */
    boolean registerApp(String appId);
}

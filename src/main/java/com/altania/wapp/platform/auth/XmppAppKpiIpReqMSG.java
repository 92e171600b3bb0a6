/*
 * Adds nothing to UniformReqMsg; only the server URL and its validation apply.
 */
package com.altania.wapp.platform.auth;

public class XmppAppKpiIpReqMSG extends UniformReqMsg {

    public XmppAppKpiIpReqMSG() {

    }

    public XmppAppKpiIpReqMSG(String svrUrl) {
        super(svrUrl);
    }
}

/*
 * Adds nothing to UniformReqMsg; only the server URL and its validation apply.
 */
package com.altania.wapp.platform.auth;

public class XmppIpReqMSG extends UniformReqMsg {

    public XmppIpReqMSG() {

    }

    public XmppIpReqMSG(String svrUrl) {
        super(svrUrl);
    }
}

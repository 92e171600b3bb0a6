/*
 * Runs a full login through AuthMgr against ReplyServer, a JUnit rule that serves a canned HTTP
 * reply and records the request. Each test sets the reply, and where needed the status, before
 * calling login(). login() returns the parsed LoginRetMsg that was posted to the server's handler.
 * The status setting stays in force for later calls, so the second test sets it back to 200
 * itself. The first test also checks the token that LocalData keeps and the JSON body and cookie
 * that went out.
 */
package com.altania.wapp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.testing.ReplyServer;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.LoginReqMsg;
import com.altania.wapp.platform.auth.LoginRetMsg;
import com.altania.wapp.platform.auth.MD5Util;
import com.altania.wapp.platform.util.LocalData;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Login as the app sends it (AuthMgr -> NetRequest -> okhttp) against a local HTTP server: the
 * request body and headers, and the reply handed back to the screen's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest
{
    /**
     * As a rule, a fresh server is created for each test method.
     */
    @Rule
    public final ReplyServer server = new ReplyServer();

    @Test
    public void loginSendsCredentialsAndStoresTheToken() throws Exception
    {
        server.answer("{\"success\":true,\"data\":{\"retCode\":\"000\",\"version\":\"eSCS910V100R003C00SPC200\","
            + "\"token\":\"tok-1\",\"loginType\":\"N\"}}");
        LoginRetMsg ret = login();
        assertEquals(ServerRet.OK, ret.getRetCode());
        assertEquals("tok-1", LocalData.getInstance().getLoginToken());

        ReplyServer.Request request = server.takeRequest();
        assertEquals("POST", request.method);
        assertEquals("/app/login", request.uri);
        JSONObject body = new JSONObject(request.body);
        assertEquals("alice", body.getString("userName"));
        // The body carries MD5Util's digest of the password instead of the typed text; an MD5
        // digest in hex is 32 characters.
        assertEquals(MD5Util.encrypt("Secret#1"), body.getString("password"));
        assertEquals(32, body.getString("password").length());
        // The 1 and "2.0" passed to LoginReqMsg go out as strings.
        assertEquals("1", body.getString("devType"));
        assertEquals("2.0", body.getString("ueVersion"));
        assertTrue(body.getString("externs").length() > 0);
        // The cookie is the failure message, so a mismatch shows what was sent.
        assertTrue(request.cookie, request.cookie.startsWith("loginType="));
    }

    @Test
    public void failedOrUnreadableRepliesReachTheScreenAsIllegalState() throws Exception
    {
        // An HTTP 500 with a well-formed body still counts as failed.
        server.status(500);
        server.answer("{\"success\":true,\"data\":{\"retCode\":\"000\",\"version\":\"v\",\"token\":\"t\",\"loginType\":\"N\"}}");
        assertEquals(ServerRet.ILLEGAL_STATE_EXCEPTION, login().getRetCode());

        server.status(200);
        // A body that isn't JSON cannot be parsed, and it comes out as the same
        // ILLEGAL_STATE_EXCEPTION as the 500.
        server.answer("<html>proxy error</html>");
        assertEquals(ServerRet.ILLEGAL_STATE_EXCEPTION, login().getRetCode());

        // Here HTTP succeeds but retCode 2 maps to ACCOUNT_LOCKED, and externs reaches the screen
        // unchanged.
        server.answer("{\"success\":true,\"data\":{\"retCode\":\"2\",\"version\":\"v\",\"externs\":\"30\"}}");
        LoginRetMsg locked = login();
        assertEquals(ServerRet.ACCOUNT_LOCKED, locked.getRetCode());
        assertEquals("30", locked.getExterns());
    }

    private LoginRetMsg login() throws Exception
    {
        // login returns true once the request is accepted. The result arrives afterwards as the
        // obj of a message on server.handler.
        assertTrue(AuthMgr.getInstance().login(server.handler,
            new LoginReqMsg(server.url(), "alice", "Secret#1", 1, "2.0")));
        return (LoginRetMsg) server.takeReply().obj;
    }
}

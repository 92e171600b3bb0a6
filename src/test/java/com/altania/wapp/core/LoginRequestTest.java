package com.altania.wapp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.LoginReqMsg;
import com.altania.wapp.platform.auth.LoginRetMsg;
import com.altania.wapp.platform.auth.MD5Util;
import com.altania.wapp.platform.util.LocalData;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Login as the app sends it (AuthMgr -> NetRequest -> okhttp) against a local HTTP server: the
 * request body and headers, and the reply handed back to the screen's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest
{
    private HttpServer server;

    private final AtomicReference<String> requestBody = new AtomicReference<String>();

    private final AtomicReference<String> requestCookie = new AtomicReference<String>();

    private volatile int status = 200;

    private volatile String reply;

    private Object received;

    @Before
    public void startServer() throws Exception
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requestBody.set(read(exchange.getRequestBody()));
            requestCookie.set(exchange.getRequestHeaders().getFirst("Cookie"));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody())
            {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void stopServer()
    {
        server.stop(0);
    }

    @Test
    public void loginSendsCredentialsAndStoresTheToken() throws Exception
    {
        reply = "{\"success\":true,\"data\":{\"retCode\":\"000\",\"version\":\"eSCS910V100R003C00SPC200\","
            + "\"token\":\"tok-1\",\"loginType\":\"N\"}}";
        LoginRetMsg ret = login();
        assertEquals(ServerRet.OK, ret.getRetCode());
        assertEquals("tok-1", LocalData.getInstance().getLoginToken());

        JSONObject body = new JSONObject(requestBody.get());
        assertEquals("alice", body.getString("userName"));
        assertEquals(MD5Util.encrypt("Secret#1"), body.getString("password"));
        assertEquals(32, body.getString("password").length());
        assertEquals("1", body.getString("devType"));
        assertEquals("2.0", body.getString("ueVersion"));
        assertTrue(body.getString("externs").length() > 0);
        assertTrue(requestCookie.get(), requestCookie.get().startsWith("loginType="));
    }

    @Test
    public void failedOrUnreadableRepliesReachTheScreenAsIllegalState() throws Exception
    {
        status = 500;
        reply = "{\"success\":true,\"data\":{\"retCode\":\"000\",\"version\":\"v\",\"token\":\"t\",\"loginType\":\"N\"}}";
        assertEquals(ServerRet.ILLEGAL_STATE_EXCEPTION, login().getRetCode());

        status = 200;
        reply = "<html>proxy error</html>";
        assertEquals(ServerRet.ILLEGAL_STATE_EXCEPTION, login().getRetCode());

        reply = "{\"success\":true,\"data\":{\"retCode\":\"2\",\"version\":\"v\",\"externs\":\"30\"}}";
        LoginRetMsg locked = login();
        assertEquals(ServerRet.ACCOUNT_LOCKED, locked.getRetCode());
        assertEquals("30", locked.getExterns());
    }

    private LoginRetMsg login() throws Exception
    {
        received = null;
        Handler handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                received = msg.obj;
            }
        };
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        assertTrue(AuthMgr.getInstance().login(handler, new LoginReqMsg(url, "alice", "Secret#1", 1, "2.0")));
        long end = System.currentTimeMillis() + 10000;
        while (received == null && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no reply reached the handler", received);
        return (LoginRetMsg) received;
    }

    private static String read(InputStream in) throws java.io.IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1)
        {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}

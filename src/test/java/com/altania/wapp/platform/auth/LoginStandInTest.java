package com.altania.wapp.platform.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AuthMgr's login request against the stand-in server at the address the login screen stores,
 * with an account of stubs/server/data (password Solar#2026).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStandInTest {
    @Rule
    public StubServer server = new StubServer();

    private LoginRetMsg received;

    private LoginRetMsg login(String user, String password) throws Exception {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1001) {
                    received = (LoginRetMsg) msg.obj;
                }
            }
        };
        // As LoginActivity.parseUrl makes the base from the stored address.
        String url = "http://" + LocalData.getInstance().getServerAddress() + "/";
        assertTrue(AuthMgr.getInstance().login(handler, new LoginReqMsg(url, user, password, 0, "1.0.0")));
        server.idleUntil(() -> received != null);
        return received;
    }

    @Test
    public void rightPasswordLogsInWithTheServersTokenAndVersion() throws Exception {
        LoginRetMsg ret = login("maint1", "Solar#2026");
        assertEquals(ServerRet.OK, ret.getRetCode());
        assertEquals("eSCS910V200R005C00SPC900", ret.getVerion());
        assertTrue(ret.getSSOToken().length() > 0);
        assertEquals(ret.getSSOToken(), AuthMgr.getInstance().getSSOToken());
        assertEquals("maint1", server.requestsTo("app/login").get(0).user);
    }

    @Test
    public void wrongPasswordGivesTheWrongPasswordCode() throws Exception {
        LoginRetMsg ret = login("maint1", "Solar#2025");
        assertEquals(ServerRet.USERNAME_OR_PASSWORD_ERROR, ret.getRetCode());
        assertEquals("4", ret.getExterns());
    }
}

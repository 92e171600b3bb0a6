package com.altania.wapp.ui.operate;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightEntry;
import com.altania.wapp.platform.auth.AuthRightReqMsg;
import com.altania.wapp.platform.auth.AuthRightRetMsg;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.auth.LoginReqMsg;
import com.altania.wapp.platform.auth.LoginRetMsg;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.support.StubServer;

/**
 * Leaves the state a login leaves for the operate screens: the account signed in at the stand-in
 * (AuthMgr keeps the token) and its rights' addresses stored in SvrVarietyLocalData, each under its
 * right, as LoginActivity.saveAuthRight stores them.
 */
public final class OperateSession {
    private static Object reply;

    private OperateSession() {
    }

    public static void login(StubServer server, String user) throws Exception {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply = msg.obj;
            }
        };
        // As LoginActivity.parseUrl makes the base from the stored address.
        String url = "http://" + LocalData.getInstance().getServerAddress() + "/";
        reply = null;
        assertTrue(AuthMgr.getInstance().login(handler, new LoginReqMsg(url, user, "Solar#2026", 0, "1.0.0")));
        server.idleUntil(() -> reply instanceof LoginRetMsg);
        String token = ((LoginRetMsg) reply).getSSOToken();

        reply = null;
        assertTrue(AuthMgr.getInstance().requestAuthorRight(handler, new AuthRightReqMsg(url, token)));
        server.idleUntil(() -> reply instanceof AuthRightRetMsg);
        for (AuthRightEntry entry : ((AuthRightRetMsg) reply).getAuthRightList()) {
            AuthRightType type = entry.getAuthRight();
            if (type != null && AuthRightType.INVALID != type) {
                SvrVarietyLocalData.getInstance().setData(type, entry.getServerIP());
            }
        }
    }
}

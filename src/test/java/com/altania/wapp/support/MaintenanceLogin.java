package com.altania.wapp.support;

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
import com.altania.wapp.platform.auth.XmppAppKpiIpReqMSG;
import com.altania.wapp.platform.auth.XmppAppKpiIpRetMsg;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.SvrVersionLocalData;

/**
 * What a maintenance user's login leaves behind, made through the app's own requests against the
 * stand-in: app/login (token, user name, the 910 version), app/auth (each right's address stored
 * under its right, as LoginActivity.saveAuthRight stores it), push/getAppkpiIp (the "710"
 * address), the token login there (the 710 version), and the station picked on the station list.
 */
public final class MaintenanceLogin {

    private static Object reply;

    private MaintenanceLogin() {
    }

    public static void logIn(StubServer server, String user, String stationId) throws Exception {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply = msg.obj;
            }
        };
        String url = "http://" + LocalData.getInstance().getServerAddress() + "/";
        reply = null;
        assertTrue(AuthMgr.getInstance().login(handler, new LoginReqMsg(url, user, "Solar#2026", 0, "1.0.0")));
        server.idleUntil(() -> reply instanceof LoginRetMsg);
        LocalData.getInstance().setLoginUserName(user);
        SvrVarietyLocalData.getInstance().set910Version(((LoginRetMsg) reply).getVerion());

        reply = null;
        assertTrue(AuthMgr.getInstance().requestAuthorRight(handler,
                new AuthRightReqMsg(url, AuthMgr.getInstance().getSSOToken())));
        server.idleUntil(() -> reply instanceof AuthRightRetMsg);
        for (AuthRightEntry entry : ((AuthRightRetMsg) reply).getAuthRightList()) {
            AuthRightType type = entry.getAuthRight();
            if (type != null && type != AuthRightType.INVALID) {
                SvrVarietyLocalData.getInstance().setData(type, entry.getServerIP());
            }
        }

        reply = null;
        assertTrue(AuthMgr.getInstance().requestAppKpiIp(handler, new XmppAppKpiIpReqMSG(url)));
        server.idleUntil(() -> reply instanceof XmppAppKpiIpRetMsg);
        XmppAppKpiIpRetMsg kpi = (XmppAppKpiIpRetMsg) reply;
        LocalData.getInstance().setXmppAppKpiIp(kpi.getIp(), String.valueOf(kpi.getPort()));

        // The second login, at the "710" address, tells that server's version.
        reply = null;
        assertTrue(AuthMgr.getInstance().loginWithToken(handler,
                new LoginReqMsg("http://" + kpi.getIp() + ":" + kpi.getPort() + "/", user, "Solar#2026", 0, "1.0.0")));
        server.idleUntil(() -> reply instanceof LoginRetMsg);
        SvrVersionLocalData.getInstance().setVersion710(((LoginRetMsg) reply).getVerion());

        LocalData.getInstance().setStationId(stationId);
    }
}

package com.altania.wapp.ui.maintain.ticketmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.LoginReqMsg;
import com.altania.wapp.platform.auth.LoginRetMsg;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.StubServer;

/**
 * Leaves the state a maintenance login leaves for the ticket screens: the account logged in at the
 * stand-in (token kept by AuthMgr), the user's name and real name, the "710" address handed out by
 * push/getAppkpiIp (this server) and the station chosen in the station list.
 */
public final class TicketLogin {
    private static LoginRetMsg received;

    private TicketLogin() {
    }

    public static void asMaintenanceUser(StubServer server, String user, String stationId) throws Exception {
        received = null;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1001) {
                    received = (LoginRetMsg) msg.obj;
                }
            }
        };
        String url = "http://" + LocalData.getInstance().getServerAddress() + "/";
        assertTrue(AuthMgr.getInstance().login(handler, new LoginReqMsg(url, user, "Solar#2026", 0, "1.0.0")));
        server.idleUntil(() -> received != null);
        assertEquals(ServerRet.OK, received.getRetCode());
        LocalData local = LocalData.getInstance();
        local.setLoginUserName(user);
        local.setUserRealName(received.getUserName());
        String[] kpi = server.address().split(":");
        local.setXmppAppKpiIp(kpi[0], kpi[1]);
        local.setStationId(stationId);
    }
}

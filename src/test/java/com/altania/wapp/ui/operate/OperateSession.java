package com.altania.wapp.ui.operate;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.business.operation.OptMsgHead;
import com.altania.wapp.business.operation.StationInfoList;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightEntry;
import com.altania.wapp.platform.auth.AuthRightReqMsg;
import com.altania.wapp.platform.auth.AuthRightRetMsg;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.auth.LoginReqMsg;
import com.altania.wapp.platform.auth.LoginRetMsg;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.support.StubServer;

import java.util.HashMap;
import java.util.Map;

/**
 * Leaves the state a login leaves for the operate screens: the account signed in at the stand-in
 * (AuthMgr keeps the token, the server's version is stored) and its rights' addresses stored in SvrVarietyLocalData, each under its
 * right, as LoginActivity.saveAuthRight stores them.
 */
public final class OperateSession {
    private static Object reply;

    private OperateSession() {
    }

    /**
     * The operations centre's station list (appKpi/getStationInfoListByUser), asked as
     * NewOverViewActivity asks it; the centre's function pages get it as their extra.
     */
    public static StationInfoList centreStations(StubServer server, String user) throws Exception {
        reply = null;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply = msg.obj;
            }
        };
        LocalData.getInstance().setLoginUserName(user);
        OptMsgHead head = new OptMsgHead(ReqType.STATION_INFO_LIST, StatisticUnit.YEAR,
                Utils.timeMobileToServer(System.currentTimeMillis(), LocalData.getInstance().getTimeZone()));
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", user);
        head.setOptionalParam(params);
        assertTrue(OperationMgr.getInstance().request(handler, SvrVarietyLocalData.getInstance().getCenterIP(), head));
        server.idleUntil(() -> reply instanceof StationInfoList);
        return (StationInfoList) reply;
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
        SvrVarietyLocalData.getInstance().setVersion(((LoginRetMsg) reply).getVerion());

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

package com.altania.wapp.ui.maintain;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.license.LicenseMsg;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.SvrVersionLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.MaintenanceLogin;
import com.altania.wapp.support.StubServer;

import java.util.HashMap;
import java.util.Map;

/**
 * What LoginActivity leaves set before it opens a maintenance home: the login (MaintenanceLogin),
 * the improved station list for a 910 server at or past eSCS910V100R003C00SPC200, and the licence
 * asked of the "710" server (and the message box its version calls for) and stored as LoginActivity's handler stores it (the stand-in refuses,
 * so the status is 0).
 */
final class MaintainSession {

    static final String STATION = "1001";

    private static LicenseMsg licence;

    private static PlantList plants;

    private MaintainSession() {
    }

    /** Logs in and answers the user's station list (getStationInfoListByUser), as LoginActivity asks it. */
    static PlantList logIn(StubServer server, String user) throws Exception {
        MaintenanceLogin.logIn(server, user, STATION);
        plants = null;
        Handler listHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof PlantList) {
                    plants = (PlantList) msg.obj;
                }
            }
        };
        Map<String, String> options = new HashMap<String, String>();
        options.put("userName", LocalData.getInstance().getLoginUserName());
        PlantInfoProviderImpl.getInstance().requestPlantList(listHandler,
                SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN), null, options);
        server.idleUntil(() -> plants != null);
        LocalData.getInstance().setMaintainImproveIn(true);
        // the message box of a 710 server at or past IEMSPV710V100R005C00SPC100 is the new one
        LocalData.getInstance().setShowNewMessageBox(Utils.versionCompareNew(
                SvrVersionLocalData.getInstance().getVersion710(), "IEMSPV710V100R005C00SPC100") >= 0);
        licence = null;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                licence = (LicenseMsg) msg.obj;
            }
        };
        AuthMgr.getInstance().requestLicense(handler, LocalData.getInstance().getXmppAppKpiIp(), new LicenseMsg());
        server.idleUntil(() -> licence != null);
        if (licence.getRetCode() == ServerRet.OK) {
            LocalData.getInstance().setUseOptionalPackage1(licence.isUseOptionalPackage1());
            LocalData.getInstance().setLicenseStatus(licence.getLicenseType());
        } else {
            LocalData.getInstance().setUseOptionalPackage1(false);
            LocalData.getInstance().setLicenseStatus(0);
        }
        return plants;
    }
}

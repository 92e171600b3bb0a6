package com.altania.wapp.ui.maintain.defects;

import com.altania.wapp.support.MaintenanceLogin;
import com.altania.wapp.support.StubServer;

/**
 * The state a maintenance user's login and station choice leave behind, made the way the app makes
 * it: app/login (token), app/auth (the module addresses, stored per right as LoginActivity's
 * saveAuthRight does), push/getAppkpiIp (the "710" address the defect screens use), the user
 * name, and the station picked on the station list.
 */
final class DefectSession {

    static final String STATION = "1001";

    private DefectSession() {
    }

    static void logIn(StubServer server, String user) throws Exception {
        MaintenanceLogin.logIn(server, user, STATION);
    }
}

/*
 * Device profile for a public-network terminal. Each query gets a fixed answer: full rather than
 * maintenance-only use, a landscape camera, no default-URL login, an IP history recorder and no
 * two-ticket support.
 */
package com.altania.wapp.platform.device;

import com.altania.wapp.business.common.DeviceType;

public class PublicTerminal extends WappDevice {
    public PublicTerminal() {
        deviceType = DeviceType.PUBLIC_NET_TERMINAL;
    }

    @Override
    public boolean isOnlySupportMaintenance() {
        return false;
    }

    @Override
    public boolean isCameraLandscape() {
        return true;
    }

    @Override
    public boolean isCameraOrientation90(int orientation) {
        // Only exactly 90 counts; 270 or -90 return false.
        return orientation == 90;
    }

    @Override
    public boolean isLoginWithDefaultUrl() {
        return false;
    }

    @Override
    public boolean hasIPHistoryRecorder() {
        return true;
    }

    @Override
    public boolean isSupportTwoTicket() {
        return false;
    }
}

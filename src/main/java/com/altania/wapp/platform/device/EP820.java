/*
 * Device profile for a private-network terminal. It gives a fixed answer to each capability query:
 * maintenance-only mode, a non-landscape camera, login with the default URL, no IP history
 * recorder and two-ticket support.
 */
package com.altania.wapp.platform.device;

import com.altania.wapp.business.common.DeviceType;

public class EP820 extends WappDevice {
    public EP820() {
        deviceType = DeviceType.PRIVATE_NET_TERMINAL;
    }

    @Override
    public boolean isOnlySupportMaintenance() {
        return true;
    }

    @Override
    public boolean isCameraLandscape() {
        return false;
    }

    @Override
    public boolean isCameraOrientation90(int orientation) {
        // Only exactly 90 counts; 270 or -90 return false.
        return orientation == 90;
    }

    @Override
    public boolean isLoginWithDefaultUrl() {
        return true;
    }

    @Override
    public boolean hasIPHistoryRecorder() {
        return false;
    }

    @Override
    public boolean isSupportTwoTicket() {
        return true;
    }
}

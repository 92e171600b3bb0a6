package com.altania.wapp.ui.maintain.scaninfo.bean;

import java.io.Serializable;

/**
 * Scan results as the patrol screens see them: the devices of a patrolled object
 * (appGis/annexDevlist annexDevs), which a scanned code is matched against by annexDevId.
 */
public class ScanPatrolBean {

    /**
     * One device of a patrolled object. Serializable: it goes to PatrolDeviceActivity in a Bundle.
     */
    public static class Dev implements Serializable {
        private static final long serialVersionUID = 1L;

        /** The device's id, which is also the text of its QR code. */
        private String annexDevId;

        private String annexDevName;

        public String getAnnexDevId() {
            return annexDevId;
        }

        public void setAnnexDevId(String annexDevId) {
            this.annexDevId = annexDevId;
        }

        public String getAnnexDevName() {
            return annexDevName;
        }

        public void setAnnexDevName(String annexDevName) {
            this.annexDevName = annexDevName;
        }
    }
}

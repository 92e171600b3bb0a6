package com.altania.wapp.ui.maintain.patrol;

import com.altania.wapp.business.patrol.entity.PatrolObj;
import com.altania.wapp.ui.maintain.scaninfo.ScanInfoActivity;
import com.altania.wapp.ui.maintain.scaninfo.bean.ScanPatrolBean;

/**
 * A device of a patrolled object, opened from its device list (extra "item", a
 * ScanPatrolBean.Dev) or after scanning a code not in that list (extra "scanCode"); "patrolObj"
 * is the object. Shows the device's ledger within the object's station, as the scan screen does.
 */
public class PatrolDeviceActivity extends ScanInfoActivity {

    private ScanPatrolBean.Dev getDev() {
        return (ScanPatrolBean.Dev) getIntent().getSerializableExtra("item");
    }

    @Override
    protected String getScanCode() {
        ScanPatrolBean.Dev dev = getDev();
        return dev != null ? dev.getAnnexDevId() : getIntent().getStringExtra("scanCode");
    }

    @Override
    protected String getStationId() {
        return ((PatrolObj) getIntent().getSerializableExtra("patrolObj")).getsId();
    }

    @Override
    protected String getTitleText() {
        ScanPatrolBean.Dev dev = getDev();
        return dev != null && dev.getAnnexDevName() != null ? dev.getAnnexDevName() : getScanCode();
    }
}

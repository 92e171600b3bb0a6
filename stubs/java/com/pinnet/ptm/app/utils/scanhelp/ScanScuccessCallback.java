// Stand-in for a scan helper from another code base, not its code: written from its one caller
// (ui/maintain/scaninfo/scanutil/CommonHandler).
package com.pinnet.ptm.app.utils.scanhelp;

/** Hears the text of a code the scan loop read. */
public interface ScanScuccessCallback {

    void onScanScuccess(String result);
}

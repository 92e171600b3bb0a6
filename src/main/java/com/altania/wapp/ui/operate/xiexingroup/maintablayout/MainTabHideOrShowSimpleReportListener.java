package com.altania.wapp.ui.operate.xiexingroup.maintablayout;

/**
 * The tab host hides the simple-report tab (true) or shows it again (false) as the home page
 * moves between domains.
 */
public interface MainTabHideOrShowSimpleReportListener {
    void isHideSimpleReport(boolean isHide);
}

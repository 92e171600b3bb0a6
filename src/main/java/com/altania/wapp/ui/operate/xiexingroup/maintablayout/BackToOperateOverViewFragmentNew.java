package com.altania.wapp.ui.operate.xiexingroup.maintablayout;

/**
 * The home fragment going back to the group's own overview (the top domain) from a sub-domain.
 */
public interface BackToOperateOverViewFragmentNew {
    void backToOverView();
}

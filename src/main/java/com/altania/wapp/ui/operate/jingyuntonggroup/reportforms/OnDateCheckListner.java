package com.altania.wapp.ui.operate.jingyuntonggroup.reportforms;

/**
 * The date chosen in a date window, as the text the window shows.
 */
public interface OnDateCheckListner {
    void onDateChecked(String date);
}

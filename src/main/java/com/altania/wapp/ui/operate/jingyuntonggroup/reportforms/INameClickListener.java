package com.altania.wapp.ui.operate.jingyuntonggroup.reportforms;

/**
 * A name tapped in a report table: the id of its domain or station (sId).
 */
public interface INameClickListener {
    void onNameClick(String id);
}

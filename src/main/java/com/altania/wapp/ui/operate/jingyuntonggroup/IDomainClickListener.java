package com.altania.wapp.ui.operate.jingyuntonggroup;

/**
 * The home activity's side seen by its tab fragments: the domain chosen on the home page, and the
 * title bar they change when the user steps into a domain.
 */
public interface IDomainClickListener {
    String getCurrentDomainId();

    void setBackVisiable(int visibility);

    void setHeadTitle(String title);
}

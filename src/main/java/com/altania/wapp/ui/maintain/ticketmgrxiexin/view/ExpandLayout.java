/*
 * Tracks open or folded in its own flag and mirrors it to visibility. Visibility changes only
 * through initExpand, so a layout hidden in XML stays out of step with the flag, which starts
 * true, until initExpand is called.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical block that is shown open or folded away; toggleExpand switches between the two.
 */
public class ExpandLayout extends LinearLayout {

    private boolean isExpand = true;

    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initExpand(boolean isExpand) {
        this.isExpand = isExpand;
        setVisibility(isExpand ? VISIBLE : GONE);
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void toggleExpand() {
        initExpand(!isExpand);
    }
}

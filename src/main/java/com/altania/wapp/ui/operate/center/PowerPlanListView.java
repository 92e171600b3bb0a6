package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.util.AttributeSet;

import com.altania.wapp.ui.common.FullListView;

/**
 * Table list of a report screen, inside its ScrollView: as tall as all its rows (FullListView).
 */
public class PowerPlanListView extends FullListView {
    public PowerPlanListView(Context context) {
        super(context);
    }

    public PowerPlanListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.util.AttributeSet;

import com.altania.wapp.ui.common.FullListView;

/**
 * Table list of a report screen, inside its ScrollView: as tall as all its rows (FullListView).
 */
public class ProfitListView extends FullListView {
    public ProfitListView(Context context) {
        super(context);
    }

    public ProfitListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

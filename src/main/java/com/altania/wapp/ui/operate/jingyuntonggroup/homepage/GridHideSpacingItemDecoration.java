package com.altania.wapp.ui.operate.jingyuntonggroup.homepage;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of the grid of hidden KPI items: half the space on each side of an item and the whole
 * space below it.
 */
public class GridHideSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;

    public GridHideSpacingItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = mSpace / 2;
        outRect.right = mSpace / 2;
        outRect.bottom = mSpace;
    }
}

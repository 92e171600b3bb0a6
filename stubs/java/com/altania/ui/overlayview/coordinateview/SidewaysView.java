// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// axis layer with horizontal grid lines. Written from the app's callers.
package com.altania.ui.overlayview.coordinateview;

import android.content.Context;
import android.graphics.Canvas;

public class SidewaysView extends BaseCoordinate {

    public SidewaysView(Context context) {
        super(context);
    }

    /** Horizontal lines at a third, two thirds and all of the maximum Y value. */
    @Override
    protected void drawGrid(Canvas canvas) {
        float left = mCoordinate.getCanvasX(0);
        float right = mCoordinate.getCanvasX(mCoordinate.getValidCanvasWidth());
        float bottom = mCoordinate.getCanvasY(0);
        for (int i = 1; i <= 3; i++) {
            float y = bottom - mCoordinate.getValidCanvasHeight() * i / 3f;
            canvas.drawLine(left, y, right, y, mLinePaint);
        }
    }
}

// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// axis layer with a full grid (horizontal lines and one vertical line per slot edge). Written from the app's callers.
package com.altania.ui.overlayview.coordinateview;

import android.content.Context;
import android.graphics.Canvas;

public class GridBaseView extends SidewaysView {

    public GridBaseView(Context context) {
        super(context);
    }

    @Override
    protected void drawGrid(Canvas canvas) {
        super.drawGrid(canvas);
        float step = mCoordinate.getStepX(mPointLength);
        float top = mCoordinate.getCanvasY(0) - mCoordinate.getValidCanvasHeight();
        float bottom = mCoordinate.getCanvasY(0);
        for (int i = 0; i <= mPointLength; i++) {
            float x = mCoordinate.getCanvasX(step * i);
            canvas.drawLine(x, top, x, bottom, mLinePaint);
        }
    }
}

// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// lets the app skip line points and draw each point marker. Written from the app's callers.
package com.altania.ui.overlayview.animationview;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.altania.ui.overlayview.common.CanvasCoordinate;
import com.altania.ui.overlayview.common.ValuePoint;

public interface AnimationLineListener {

    boolean isPointEnable(int position, double value);

    void onDrawPoint(AnimationLine animationLine, Canvas canvas, CanvasCoordinate coordinate,
            ValuePoint point, int position, Paint paint, double value);
}

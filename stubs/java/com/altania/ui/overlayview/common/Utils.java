// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// drawing helpers for chart points and a dp conversion. Written from the app's callers.
package com.altania.ui.overlayview.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;

public class Utils {

    public static float dp2Px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A dot of the given radius at the point's canvas position: outer disc in ringColor, inner disc
     * (radius minus ringWidth) in centerColor. A ringWidth of 0 gives a plain centerColor dot.
     */
    public static void drawRingCircular(Canvas canvas, Paint paint, ValuePoint point, float radius,
            float ringWidth, int ringColor, int centerColor) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(ringColor);
        canvas.drawCircle(point.mCanvasX, point.mCanvasY, radius, paint);
        paint.setColor(centerColor);
        canvas.drawCircle(point.mCanvasX, point.mCanvasY, Math.max(0, radius - ringWidth), paint);
    }

    /**
     * An upward triangle around the point's canvas position, its corners radius away from the
     * centre: outer triangle in ringColor, inner one (radius minus ringWidth) in centerColor.
     */
    public static void drawTriangle(Canvas canvas, CanvasCoordinate coordinate, Path path,
            ValuePoint point, float radius, Paint paint, float ringWidth, int ringColor,
            int centerColor) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(ringColor);
        canvas.drawPath(triangle(path, point, radius), paint);
        paint.setColor(centerColor);
        canvas.drawPath(triangle(path, point, Math.max(0, radius - ringWidth)), paint);
    }

    private static Path triangle(Path path, ValuePoint point, float radius) {
        float halfSide = radius * 0.866f; // cos 30°
        path.reset();
        path.moveTo(point.mCanvasX, point.mCanvasY - radius);
        path.lineTo(point.mCanvasX + halfSide, point.mCanvasY + radius / 2f);
        path.lineTo(point.mCanvasX - halfSide, point.mCanvasY + radius / 2f);
        path.close();
        return path;
    }
}

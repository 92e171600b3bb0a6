/*
 * Part of the plain Google Maps stand-in, written for com.altania.wapp; not the library's code.
 * The view a SupportMapFragment shows: it draws a plain background, each marker's image (or a
 * dot) at its projected point, and the open info window's title, and passes taps to the map.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

class MapCanvas extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap mMap;

    MapCanvas(Context context) {
        super(context);
        mPaint.setTextSize(dp(14));
    }

    void setMap(GoogleMap map) {
        mMap = map;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** The marker's image (or a 16 dp dot) placed by its anchor on its projected point. */
    Rect markerRect(Marker marker, Projection projection) {
        Point p = projection.toScreenLocation(marker.getPosition());
        Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
        int w = bitmap == null ? (int) dp(16) : bitmap.getWidth();
        int h = bitmap == null ? (int) dp(16) : bitmap.getHeight();
        int left = Math.round(p.x - marker.getAnchorU() * w);
        int top = Math.round(p.y - marker.getAnchorV() * h);
        return new Rect(left, top, left + w, top + h);
    }

    /** A box for the marker's title, centred above its image. */
    Rect infoWindowRect(Marker marker, Projection projection) {
        Rect m = markerRect(marker, projection);
        String title = marker.getTitle() == null ? "" : marker.getTitle();
        int w = (int) (mPaint.measureText(title) + dp(16));
        int h = (int) dp(32);
        return new Rect(m.centerX() - w / 2, m.top - h, m.centerX() + w / 2, m.top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(232, 238, 242));
        if (mMap == null) {
            return;
        }
        Projection projection = mMap.getProjection();
        mPaint.setStyle(Paint.Style.FILL);
        for (Marker marker : mMap.markers()) {
            Rect r = markerRect(marker, projection);
            Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, r.left, r.top, null);
            } else {
                mPaint.setColor(Color.rgb(219, 68, 55));
                canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 2f, mPaint);
            }
        }
        Marker shown = mMap.infoWindowMarker();
        if (shown != null) {
            Rect r = infoWindowRect(shown, projection);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(r, mPaint);
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(shown.getTitle() == null ? "" : shown.getTitle(), r.exactCenterX(),
                    r.exactCenterY() + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mMap != null) {
            mMap.onTap((int) event.getX(), (int) event.getY());
        }
        return true;
    }
}

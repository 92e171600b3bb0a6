/*
 * Plain stand-in for the Google Maps Projection, written from the calls com.altania.wapp makes;
 * not the library's own code. Converts between points on the map view and latitude/longitude for
 * the current camera, in Web Mercator with 256 dp world tiles.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;
    private final double mWorldSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
        mWorldSize = worldSize(camera.zoom, density);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = mercatorX(location.longitude) - mercatorX(mCamera.target.longitude);
        if (dx >= 0.5) {
            dx -= 1;
        } else if (dx < -0.5) {
            dx += 1;
        }
        double dy = mercatorY(location.latitude) - mercatorY(mCamera.target.latitude);
        return new Point((int) Math.round(mWidth / 2.0 + dx * mWorldSize),
                (int) Math.round(mHeight / 2.0 + dy * mWorldSize));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = mercatorX(mCamera.target.longitude) + (point.x - mWidth / 2.0) / mWorldSize;
        double y = mercatorY(mCamera.target.latitude) + (point.y - mHeight / 2.0) / mWorldSize;
        return new LatLng(latitudeOf(y), (x - 0.5) * 360);
    }

    /** Width of the whole world in pixels at a zoom level. */
    static double worldSize(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom);
    }

    /** Longitude as a fraction of the world's width, 0 at 180 W. */
    static double mercatorX(double longitude) {
        return longitude / 360 + 0.5;
    }

    /** Latitude as a fraction of the world's height, 0 at the top, growing southward. */
    static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}

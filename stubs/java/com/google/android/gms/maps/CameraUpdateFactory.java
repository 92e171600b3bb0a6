/*
 * Plain stand-in for the Google Maps CameraUpdateFactory, written from the calls com.altania.wapp
 * makes; not the library's own code. Builds the camera changes the app asks for; zoom levels stay
 * between the map's minimum and maximum, and bounds are fitted in Web Mercator.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(latLng, clampZoom(zoom));
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(latLng, current.zoom);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(current.target, clampZoom(zoom));
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(current.target, clampZoom(current.zoom + 1));
            }
        };
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit inside the view less the
     * padding (px) on each side. Before the view has a size the zoom stays as it is.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                double north = Projection.mercatorY(bounds.northeast.latitude);
                double south = Projection.mercatorY(bounds.southwest.latitude);
                LatLng center = new LatLng(Projection.latitudeOf((north + south) / 2),
                        bounds.getCenter().longitude);
                float w = width - 2f * padding;
                float h = height - 2f * padding;
                if (w <= 0 || h <= 0) {
                    return new CameraPosition(center, current.zoom);
                }
                double spanX = ((bounds.northeast.longitude - bounds.southwest.longitude) % 360 + 360) % 360 / 360;
                double spanY = south - north;
                double scale = Math.min(spanX > 0 ? w / spanX : Double.MAX_VALUE,
                        spanY > 0 ? h / spanY : Double.MAX_VALUE);
                double zoom = Math.log(scale / Projection.worldSize(0, density)) / Math.log(2);
                return new CameraPosition(center, clampZoom((float) zoom));
            }
        };
    }

    static float clampZoom(float zoom) {
        return Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, zoom));
    }
}

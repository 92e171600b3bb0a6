/*
 * Plain stand-in for the Google Maps CameraPosition, written from the calls com.altania.wapp
 * makes; not the library's own code. Where the map looks: the centre point and the zoom level
 * (the stand-in map neither tilts nor rotates).
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}

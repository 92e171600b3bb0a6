/*
 * Plain stand-in for the Google Maps CameraUpdate, written from the calls com.altania.wapp makes;
 * not the library's own code. A change of camera, worked out against the current camera and the
 * map view's size when the map applies it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition current, int width, int height, float density);
}

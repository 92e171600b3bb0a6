/*
 * Plain stand-in for the Google Maps OnMapReadyCallback, written from the calls com.altania.wapp
 * makes; not the library's own code. Gets the map once the map fragment's view is up.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

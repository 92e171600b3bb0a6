/*
 * Plain stand-in for the Google Maps BitmapDescriptorFactory, written from the calls
 * com.altania.wapp makes; not the library's own code. Wraps a bitmap as a marker image.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}

/*
 * Plain stand-in for the Google Maps LatLngBounds, written from the calls com.altania.wapp makes;
 * not the library's own code. A latitude/longitude rectangle that may cross the 180th meridian
 * (then west > east), with containment, widening and centre, and a Builder that grows the
 * smallest such rectangle around the points it is given.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && containsLongitude(southwest.longitude, northeast.longitude, point.longitude);
    }

    /** These bounds widened to take in the point, by the shorter way round in longitude. */
    public LatLngBounds including(LatLng point) {
        double south = Math.min(southwest.latitude, point.latitude);
        double north = Math.max(northeast.latitude, point.latitude);
        double west = southwest.longitude;
        double east = northeast.longitude;
        double lng = point.longitude;
        if (!containsLongitude(west, east, lng)) {
            if (degreesEast(lng, west) < degreesEast(east, lng)) {
                west = lng;
            } else {
                east = lng;
            }
        }
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2;
        double west = southwest.longitude;
        double east = northeast.longitude;
        return new LatLng(lat, west + degreesEast(west, east) / 2);
    }

    private static boolean containsLongitude(double west, double east, double lng) {
        return west <= east ? west <= lng && lng <= east : lng >= west || lng <= east;
    }

    /** How far east one must go from the first longitude to reach the second, in [0, 360). */
    private static double degreesEast(double from, double to) {
        return ((to - from) % 360 + 360) % 360;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    public static final class Builder {
        private LatLngBounds mBounds;

        public Builder include(LatLng point) {
            mBounds = mBounds == null ? new LatLngBounds(point, point) : mBounds.including(point);
            return this;
        }

        /** Throws IllegalStateException when no point was included. */
        public LatLngBounds build() {
            if (mBounds == null) {
                throw new IllegalStateException("no included points");
            }
            return mBounds;
        }
    }
}

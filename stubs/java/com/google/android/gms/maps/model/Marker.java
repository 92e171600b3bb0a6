/*
 * Plain stand-in for the Google Maps Marker, written from the calls com.altania.wapp makes; not
 * the library's own code. A marker on a stand-in GoogleMap: it holds what its options gave it,
 * takes the changes the app makes, and tells its map when it changes, is removed or shows its
 * info window.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    /** The map side of a marker. */
    public interface Owner {
        void remove(Marker marker);

        void showInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);

        void refresh();
    }

    private static int sCount;

    private final String mId = "m" + sCount++;
    private final Owner mOwner;
    private final LatLng mPosition;
    private String mTitle;
    private BitmapDescriptor mIcon;
    private float mAnchorU;
    private float mAnchorV;
    private boolean mDraggable;
    private boolean mFlat;

    public Marker(Owner owner, MarkerOptions options) {
        mOwner = owner;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mIcon = options.getIcon();
        mAnchorU = options.getAnchorU();
        mAnchorV = options.getAnchorV();
        mDraggable = options.isDraggable();
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
        mOwner.refresh();
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        mOwner.refresh();
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public void setAnchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        mOwner.refresh();
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }

    public boolean isFlat() {
        return mFlat;
    }

    public void setFlat(boolean flat) {
        mFlat = flat;
    }

    public void showInfoWindow() {
        mOwner.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return mOwner.isInfoWindowShown(this);
    }

    public void remove() {
        mOwner.remove(this);
    }
}

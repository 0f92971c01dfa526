/*
 * Stand-in for com.google.android.gms.maps.model.Marker (Google Maps for Android; the served builds are
 * AndroidX only and do not fit the support-library fragments the app uses). Written from the
 * project's callers: a marker on a map; it can be changed and removed.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final Collection<Marker> mMarkersOfMap;
    private final Runnable mOnChange;
    private final LatLng mPosition;
    private final float mAnchorU;
    private final float mAnchorV;
    private final boolean mVisible;
    private BitmapDescriptor mIcon;
    private String mSnippet;
    private float mZIndex;

    /** Made by the map, which keeps its markers in markersOfMap and redraws on onChange. */
    public Marker(MarkerOptions options, Collection<Marker> markersOfMap, Runnable onChange) {
        mMarkersOfMap = markersOfMap;
        mOnChange = onChange;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
        mAnchorU = options.getAnchorU();
        mAnchorV = options.getAnchorV();
        mVisible = options.isVisible();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        mOnChange.run();
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public float getZIndex() {
        return mZIndex;
    }

    public void setZIndex(float zIndex) {
        mZIndex = zIndex;
        mOnChange.run();
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void remove() {
        mMarkersOfMap.remove(this);
        mOnChange.run();
    }
}

/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps for Android; the served builds are
 * AndroidX only and do not fit the support-library fragments the app uses). Written from the
 * project's callers: the image of a marker, a drawable resource.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /** The drawable resource drawn for the marker. */
    public int getResourceId() {
        return mResourceId;
    }
}

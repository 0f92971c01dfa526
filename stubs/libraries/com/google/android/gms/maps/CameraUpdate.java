/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps for Android; the served builds are
 * AndroidX only and do not fit the support-library fragments the app uses). Written from the
 * project's callers: a camera move, to a position or to fit a box of points.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    final CameraPosition position;
    final LatLngBounds bounds;
    final int width;
    final int height;
    final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int width, int height, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}

/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps for Android; the served builds are
 * AndroidX only and do not fit the support-library fragments the app uses). Written from the
 * project's callers: told once the map of a fragment can be used.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

/*
 * Stand-in for com.google.android.gms.maps.Projection (Google Maps for Android; the served builds are
 * AndroidX only and do not fit the support-library fragments the app uses). Written from the
 * project's callers: turns map points into screen points of the map view and back (Web Mercator, the camera target at the view centre).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;
    private final float mDensity;

    Projection(CameraPosition camera, int width, int height, float density) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
        mDensity = density;
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double mercatorY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double phi = Math.toRadians(lat);
        return (1.0 - Math.log(Math.tan(phi) + 1.0 / Math.cos(phi)) / Math.PI) / 2.0;
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * mercatorY))));
    }

    static double longitudeOf(double mercatorX) {
        return mercatorX * 360.0 - 180.0;
    }

    public Point toScreenLocation(LatLng location) {
        double world = worldSize(mCamera.zoom, mDensity);
        double x = (mercatorX(location.longitude) - mercatorX(mCamera.target.longitude)) * world + mWidth / 2.0;
        double y = (mercatorY(location.latitude) - mercatorY(mCamera.target.latitude)) * world + mHeight / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double world = worldSize(mCamera.zoom, mDensity);
        double mx = mercatorX(mCamera.target.longitude) + (point.x - mWidth / 2.0) / world;
        double my = mercatorY(mCamera.target.latitude) + (point.y - mHeight / 2.0) / world;
        return new LatLng(latitudeOf(my), longitudeOf(mx));
    }
}

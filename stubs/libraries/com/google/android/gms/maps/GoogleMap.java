/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps for Android; the served builds are
 * AndroidX only and do not fit the support-library fragments the app uses). Written from the
 * project's callers: the map of a map view: it keeps its markers and its camera, moves the camera (at once, then reports the move and, after the animation time, the idle camera), and passes taps on markers and on the map to their listeners.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final MapView mMapView;
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private OnCameraIdleListener mOnCameraIdleListener;
    private OnCameraMoveListener mOnCameraMoveListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private Runnable mPendingIdle;
    private CancelableCallback mPendingCallback;

    GoogleMap(MapView mapView) {
        mMapView = mapView;
    }

    List<Marker> getMarkers() {
        return mMarkers;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mCamera, mMapView.getWidth(), mMapView.getHeight(),
                mMapView.getResources().getDisplayMetrics().density);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mMarkers, new Runnable() {
            @Override
            public void run() {
                mMapView.invalidate();
            }
        });
        mMarkers.add(marker);
        mMapView.invalidate();
        return marker;
    }

    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        CameraPosition target = update.position != null ? update.position : fit(update);
        if (mPendingCallback != null) {
            CancelableCallback cancelled = mPendingCallback;
            mPendingCallback = null;
            cancelled.onCancel();
        }
        mPendingCallback = callback;
        // The library rejects a durationMs that is not strictly positive with an
        // IllegalArgumentException; this stub clamps it to 0, so the idle step with onFinish runs
        // on a later main-looper turn.
        moveCamera(target, Math.max(0, durationMs));
    }

    private CameraPosition fit(CameraUpdate update) {
        LatLngBounds bounds = update.bounds;
        float density = mMapView.getResources().getDisplayMetrics().density;
        double west = Projection.mercatorX(bounds.southwest.longitude);
        double east = Projection.mercatorX(bounds.northeast.longitude);
        double north = Projection.mercatorY(bounds.northeast.latitude);
        double south = Projection.mercatorY(bounds.southwest.latitude);
        LatLng center = new LatLng(Projection.latitudeOf((north + south) / 2), Projection.longitudeOf((west + east) / 2));
        double spanX = Math.abs(east - west);
        double spanY = Math.abs(south - north);
        double width = Math.max(1, update.width - 2 * update.padding);
        double height = Math.max(1, update.height - 2 * update.padding);
        float zoom = MAX_ZOOM;
        double base = Projection.worldSize(0, density);
        if (spanX > 0 || spanY > 0) {
            double scaleX = spanX > 0 ? width / (spanX * base) : Double.MAX_VALUE;
            double scaleY = spanY > 0 ? height / (spanY * base) : Double.MAX_VALUE;
            zoom = (float) (Math.log(Math.min(scaleX, scaleY)) / Math.log(2));
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        return new CameraPosition(center, zoom, 0, 0);
    }

    void moveCamera(CameraPosition position, int idleDelayMs) {
        mCamera = position;
        mMapView.invalidate();
        if (mOnCameraMoveListener != null) {
            mOnCameraMoveListener.onCameraMove();
        }
        if (mPendingIdle != null) {
            mHandler.removeCallbacks(mPendingIdle);
        }
        mPendingIdle = new Runnable() {
            @Override
            public void run() {
                mPendingIdle = null;
                CancelableCallback callback = mPendingCallback;
                mPendingCallback = null;
                if (callback != null) {
                    callback.onFinish();
                }
                if (mOnCameraIdleListener != null) {
                    mOnCameraIdleListener.onCameraIdle();
                }
            }
        };
        mHandler.postDelayed(mPendingIdle, idleDelayMs);
    }

    /** A tap at a view point: the top marker there gets it, else the map. */
    void onTap(int x, int y, float touchRadius) {
        Projection projection = getProjection();
        Marker hit = null;
        for (Marker marker : mMarkers) {
            if (!marker.isVisible()) {
                continue;
            }
            android.graphics.Point p = projection.toScreenLocation(marker.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= touchRadius && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        // If the listener returns false or is not set, the library runs its default marker
        // behaviour, moving the camera to the marker and opening its info window; this stub does
        // nothing more.
        if (hit != null && mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(hit)) {
            return;
        }
        if (hit == null && mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(projection.fromScreenLocation(new android.graphics.Point(x, y)));
        }
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        mOnCameraMoveListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }
}

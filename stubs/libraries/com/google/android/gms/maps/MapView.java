/*
 * Stand-in for com.google.android.gms.maps.MapView (Google Maps for Android; the served builds are
 * AndroidX only and do not fit the support-library fragments the app uses). Written from the
 * project's callers: the view that shows a GoogleMap: a plain background with the markers at their screen points; a drag pans the camera, a tap goes to the map.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The library's MapView shows no map until the host forwards onCreate and its other lifecycle
 * calls. This stub draws from construction and has no lifecycle methods.
 */
public class MapView extends FrameLayout {

    private final GoogleMap mMap;
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private CameraPosition mDownCamera;
    private boolean mPanning;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMap = new GoogleMap(this);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarkerPaint.setColor(Color.RED);
        setBackgroundColor(Color.rgb(232, 229, 216));
        setWillNotDraw(false);
    }

    GoogleMap getMap() {
        return mMap;
    }

    void getMapAsync(final OnMapReadyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }

    /** Like the map's drawing surface, it takes all the room it is offered, even when asked to wrap its content. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(fill(widthMeasureSpec), fill(heightMeasureSpec));
    }

    private static int fill(int measureSpec) {
        return MeasureSpec.getMode(measureSpec) == MeasureSpec.AT_MOST
                ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(measureSpec), MeasureSpec.EXACTLY) : measureSpec;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Marker> markers = new ArrayList<Marker>(mMap.getMarkers());
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        Projection projection = mMap.getProjection();
        float radius = 8 * getResources().getDisplayMetrics().density;
        for (Marker marker : markers) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            Drawable icon = null;
            if (marker.getIcon() != null && marker.getIcon().getResourceId() != 0) {
                try {
                    icon = getContext().getResources().getDrawable(marker.getIcon().getResourceId());
                } catch (RuntimeException e) {
                    icon = null;
                }
            }
            if (icon != null && icon.getIntrinsicWidth() > 0 && icon.getIntrinsicHeight() > 0) {
                int w = icon.getIntrinsicWidth();
                int h = icon.getIntrinsicHeight();
                int left = (int) (p.x - w * marker.getAnchorU());
                int top = (int) (p.y - h * marker.getAnchorV());
                icon.setBounds(left, top, left + w, top + h);
                icon.draw(canvas);
            } else {
                // A marker with no usable icon is drawn as an 8dp red dot; the library draws its
                // default pin image instead.
                canvas.drawCircle(p.x, p.y, radius, mMarkerPaint);
            }
        }
    }

    /**
     * Only one-finger drags and taps are handled. The library's default gestures also zoom by
     * pinch and double tap, and rotate and tilt the camera.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDownCamera = mMap.getCameraPosition();
                mPanning = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                if (!mPanning && Math.hypot(dx, dy) > mTouchSlop) {
                    mPanning = true;
                }
                if (mPanning) {
                    Projection start = new Projection(mDownCamera, getWidth(), getHeight(), getResources().getDisplayMetrics().density);
                    LatLng target = start.fromScreenLocation(new Point((int) (getWidth() / 2f - dx), (int) (getHeight() / 2f - dy)));
                    mMap.moveCamera(new CameraPosition(target, mDownCamera.zoom, mDownCamera.tilt, mDownCamera.bearing), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mPanning) {
                    mMap.onTap((int) event.getX(), (int) event.getY(), 24 * getResources().getDisplayMetrics().density);
                    performClick();
                }
                mPanning = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPanning = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

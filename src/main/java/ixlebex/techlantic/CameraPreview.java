package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Surface that shows the live picture of the camera CameraActivity opened. The activity owns the
 * camera (opens and releases it) and hands each new one over with refreshCamera. A tap on the
 * preview focuses the camera on that spot and shows the focus square on the drawing view.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";
    private static final int FOCUS_AREA_HALF_SIZE = 100;
    private static final long FOCUS_SQUARE_DURATION = 1000;

    private final SurfaceHolder mHolder;
    private Camera mCamera;
    private CameraAutoFocusView drawingView;
    private boolean isSurfaceCreated = false;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    public void setDrawingView(CameraAutoFocusView drawingView) {
        this.drawingView = drawingView;
    }

    /**
     * Stops the preview of the camera shown so far (it may already be released) and starts it
     * with the given one; null only stops it.
     */
    public void refreshCamera(Camera camera) {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                // The previous camera was already released by the activity.
            }
        }
        mCamera = camera;
        startPreview();
    }

    private void startPreview() {
        if (mCamera == null || !isSurfaceCreated) {
            return;
        }
        try {
            mCamera.setDisplayOrientation(getDisplayOrientation());
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            // a picture can be taken only while the preview runs
            if (getContext() instanceof CameraActivity) {
                ((CameraActivity) getContext()).setSafeToTakePicture(true);
            }
        } catch (IOException e) {
            Log.e(TAG, "Error starting camera preview", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "Error starting camera preview", e);
        }
    }

    /**
     * Camera sensors are mounted in landscape (90 degrees for back cameras, 270 for front ones,
     * mirrored); both give the same display orientation for each screen rotation.
     */
    private int getDisplayOrientation() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        if (windowManager != null) {
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
            }
        }
        return (90 - degrees + 360) % 360;
    }

    /**
     * True when the camera cannot autofocus (its focus is fixed or at infinity), so a picture can
     * be taken without focusing first.
     */
    public boolean isFocusInfinity() {
        if (mCamera == null) {
            return false;
        }
        try {
            String focusMode = mCamera.getParameters().getFocusMode();
            return Camera.Parameters.FOCUS_MODE_INFINITY.equals(focusMode) || Camera.Parameters.FOCUS_MODE_FIXED.equals(focusMode);
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN || mCamera == null || isFocusInfinity()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0 && getWidth() > 0 && getHeight() > 0) {
                // Camera areas use -1000..1000 on both axes of the sensor's frame, whatever the preview
                // size: the tap is taken back through the preview's scale, display rotation and the
                // front camera's mirror.
                Matrix matrix = new Matrix();
                matrix.setScale(getContext() instanceof CameraActivity && ((CameraActivity) getContext()).isCameraFacingFront() ? -1 : 1, 1);
                matrix.postRotate(getDisplayOrientation());
                matrix.postScale(getWidth() / 2000f, getHeight() / 2000f);
                matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
                matrix.invert(matrix);
                float[] point = {x, y};
                matrix.mapPoints(point);
                int cameraX = (int) point[0];
                int cameraY = (int) point[1];
                Rect focusArea = new Rect(clamp(cameraX - FOCUS_AREA_HALF_SIZE), clamp(cameraY - FOCUS_AREA_HALF_SIZE),
                        clamp(cameraX + FOCUS_AREA_HALF_SIZE), clamp(cameraY + FOCUS_AREA_HALF_SIZE));
                List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                focusAreas.add(new Camera.Area(focusArea, 1000));
                parameters.setFocusAreas(focusAreas);
                mCamera.setParameters(parameters);
            }
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.d(TAG, "Tap to focus " + (success ? "succeeded" : "failed"));
                }
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "Tap to focus failed", e);
        }
        showFocusSquare(x, y);
        return true;
    }

    private void showFocusSquare(float x, float y) {
        if (drawingView == null) {
            return;
        }
        int[] previewLocation = new int[2];
        int[] drawingViewLocation = new int[2];
        getLocationOnScreen(previewLocation);
        drawingView.getLocationOnScreen(drawingViewLocation);
        int centerX = (int) x + previewLocation[0] - drawingViewLocation[0];
        int centerY = (int) y + previewLocation[1] - drawingViewLocation[1];
        drawingView.setHaveTouch(true, new Rect(centerX - FOCUS_AREA_HALF_SIZE, centerY - FOCUS_AREA_HALF_SIZE,
                centerX + FOCUS_AREA_HALF_SIZE, centerY + FOCUS_AREA_HALF_SIZE));
        drawingView.invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                drawingView.setHaveTouch(false, new Rect(0, 0, 0, 0));
                drawingView.invalidate();
            }
        }, FOCUS_SQUARE_DURATION);
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceCreated = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        refreshCamera(mCamera);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceCreated = false;
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                // Already released by the activity.
            }
        }
    }
}

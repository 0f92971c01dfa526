package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent layer over the camera preview that draws the focus square while the camera
 * focuses.
 */
public class CameraAutoFocusView extends View {

    private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean haveTouch = false;
    private Rect touchArea = new Rect();

    public CameraAutoFocusView(Context context) {
        super(context);
        initialize(context);
    }

    public CameraAutoFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        focusPaint.setColor(Color.WHITE);
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        haveTouch = false;
    }

    /**
     * Shows (true) or hides (false) the focus square at the given screen area; the caller then
     * invalidates the view.
     */
    public void setHaveTouch(boolean haveTouch, Rect touchArea) {
        this.haveTouch = haveTouch;
        this.touchArea = touchArea;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (haveTouch && touchArea != null) {
            canvas.drawRect(touchArea.left, touchArea.top, touchArea.right, touchArea.bottom, focusPaint);
        }
    }
}

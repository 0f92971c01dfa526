/*
 * A TextView that can clip itself to rounded corners. On API 21 and later it uses an outline clip;
 * on older versions it uses an inverse path mask that draw erases through. setCornerRadius stores
 * the radius and builds the clip. onSizeChanged rebuilds the mask only below API 21, because the
 * outline provider reads the size each time it is queried. A radius of zero or less on API 21+
 * resets the outline to the plain bounds.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

@SuppressLint("NewApi")
public class CustomTextView extends TextView {
    /**
     * Corner radius in pixels; zero or less disables rounding.
     */
    private int cornerRadius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private static PorterDuffXfermode pdMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    /**
     * Inverse rounded-rect path covering the corner areas; used only below API 21.
     */
    private Path cornersMask;

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Content is drawn into an offscreen layer, and the mask is then drawn with CLEAR to erase
        // the corners before the layer is composited back. A zero width or height skips this.
        if (cornerRadius > 0 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH
                && getWidth() > 0 && getHeight() > 0) {
            final int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            paint.setXfermode(pdMode);

            // The mask is filled, so the full area outside the corners is cleared; the color has
            // no effect under CLEAR.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(10f);
            paint.setColor(Color.RED);

            canvas.drawPath(cornersMask, paint);
            canvas.restoreToCount(sc);
            // Resets the paint to normal mode after the layer is restored.
            paint.setXfermode(null);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the pre-21 mask depends on the size; on API 21+ the outline provider reads the size
        // itself.
        if (cornerRadius > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            initCorners();
        }
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        initCorners();
    }
    private void initCorners() {
        if (cornerRadius > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.setClipToOutline(true);
                ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The oval case is checked first. Example: a 100x100 view with radius 50
                        // becomes a circle, while radius 20 gives a rounded rect. Because of
                        // integer division, a width of 101 with radius 50 also matches when the
                        // height is 101.
                        if (cornerRadius == getWidth() / 2 && getWidth() == getHeight()) {
                            outline.setOval(0, 0, view.getWidth(), view.getHeight());
                        } else if (cornerRadius > 0) {
                            outline.setRoundRect(
                                    0,
                                    0,
                                    view.getWidth(),
                                    view.getHeight(),
                                    cornerRadius);
                        } else {
                            outline.setRect(0, 0, view.getWidth(), view.getHeight());
                        }
                    }
                };
                setOutlineProvider(viewOutlineProvider);
            } else {
                cornersMask = new Path();
                // Built from the current size and rebuilt whenever the size changes.
                cornersMask.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
                // With inverse fill, the CLEAR draw in draw removes only what lies outside the
                // rounded rect.
                cornersMask.setFillType(Path.FillType.INVERSE_WINDING);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A radius of zero or less returns the outline to the rectangular view bounds.
                setOutlineProvider(ViewOutlineProvider.BOUNDS);
            }
        }
    }
}

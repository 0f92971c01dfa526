/*
 * Wraps a ripple layout so its content is clipped to a fixed corner radius or a pill shape, and on
 * API 21 and later can get a rectangular border stroked on top. On API 21 and later the shape
 * comes from an outline provider with clip-to-outline. On older versions, draw() clears an inverse
 * round-rect path inside an offscreen layer, and onSizeChanged rebuilds that path because it
 * depends on the current size. Touch interception walks the child hierarchy under the touch point.
 * The layout takes the gesture unless an enabled, clickable descendant lies there.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.balysv.materialripple.MaterialRippleLayout;

public class CustomMaterialRippleLayout extends MaterialRippleLayout {

    /**
     * Static CLEAR mode shared by all instances: wherever the mask path is drawn with it, pixels
     * in the saved layer become transparent.
     */
    private static PorterDuffXfermode pdMode =
            new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    private int cornerRadius;
    private int extraPadding;
    /**
     * Null means no border; draw() strokes a border only when a width is set, and only on its API
     * 21+ branch.
     */
    private Integer borderWidth = null;
    /**
     * Inverse-filled round rect, so it covers everything outside the rounded shape; only the
     * pre-Lollipop branch of draw() uses it.
     */
    private Path cornersMask = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int maxHeight = 0;
    private int borderColor;
    /**
     * True after setRoundedCorners and false after setCornerRadius; it picks which shape
     * onSizeChanged rebuilds.
     */
    private boolean roundedCorners;

    public CustomMaterialRippleLayout(@NonNull Context context) { super(context); }

    public CustomMaterialRippleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMaterialRippleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The layer-and-mask path runs only for a view with a size on API 20 or lower; on newer
        // versions the outline clip does the shaping.
        if (getWidth() > 0 && getHeight() > 0 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            // Children draw into an offscreen layer, so CLEAR removes only this view's pixels and
            // not what is already on the canvas beneath it.
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                    Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            paint.setXfermode(pdMode);
            canvas.drawPath(cornersMask, paint);
            canvas.restoreToCount(count);
            // Resetting the transfer mode keeps the shared paint from clearing on its next use.
            paint.setXfermode(null);
        } else {
            super.draw(canvas);
            if(borderWidth != null){
                borderPaint.setColor(borderColor);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(borderWidth);

                int w = getWidth(), h = getHeight();

                // A stroke is centred on the rectangle edge, so insetting by half the width keeps
                // it inside the view; a width of 4 in a 100x50 view draws from (2,2) to (98,48).
                canvas.drawRect(borderWidth/2,borderWidth/2, w-(borderWidth/2), h-(borderWidth/2), borderPaint);
            }
        }
    }

    public int getCornerRadius(){
        return cornerRadius;
    }
    /**
     * Choosing a fixed radius leaves pill mode, so onSizeChanged rebuilds the radius mask instead.
     */
    public void setCornerRadius(int cornerRadius){
        this.cornerRadius = cornerRadius;
        roundedCorners = false;
        initCorners();
    }

    /**
     * Used as the left and top inset of the round-rect outline in both outline providers.
     */
    public void setExtraPaddingForElevation(int pad){
        extraPadding = pad;
    }

    /**
     * A positive radius installs an outline on API 21+ or rebuilds the mask below that. Zero or
     * less restores a plain-bounds outline on API 21+, and below that it leaves the existing mask
     * as it is.
     */
    private void initCorners(){
        if (cornerRadius > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setClipToOutline(true);
                setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The provider reads the size each time it is asked, so a square view
                            // whose radius is half its width becomes a circle; for example, 80x80
                            // with radius 40.
                            if(cornerRadius == getWidth()/2 && getWidth() == getHeight()){
                                outline.setOval(0, 0, view.getWidth(), view.getHeight());
                            } else if(cornerRadius > 0){
                                // The rect is inset only on the left and top, and the radius is
                                // widened by 4; a radius of 8 gives outline corners of 12.
                                outline.setRoundRect(extraPadding, extraPadding, view.getWidth(), view.getHeight(), (cornerRadius+4));
                            } else {
                                outline.setRect(0, 0, view.getWidth(), view.getHeight());
                            }
                        }
                    }
                });
            } else {
                // The mask uses the current size and is rebuilt whenever the size changes.
                cornersMask = new Path();
                cornersMask.addRoundRect(
                        new RectF(0,0, getWidth(), getHeight()),
                        cornerRadius, cornerRadius, Path.Direction.CW);
                // Inverse winding makes the path fill the area outside the rounded rect, which is
                // exactly what draw() clears.
                cornersMask.setFillType(Path.FillType.INVERSE_WINDING);
            }
        }else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setOutlineProvider(ViewOutlineProvider.BOUNDS);
                }
            }
    }

    /**
     * Pill shape: the radius is half the height at the time the outline or mask is built.
     */
    public void setRoundedCorners(){
        roundedCorners = true;
        initRoundedCorners();
    }

    private void initRoundedCorners(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            setClipToOutline(true);
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        int width = view.getWidth();
                        int height = view.getHeight();
                        // A height of 48 gives a radius of 24, so both short ends are semicircles.
                        outline.setRoundRect(extraPadding, extraPadding, view.getWidth(), view.getHeight(), (view.getHeight() / 2));
                    }
                }
            });
        }else {
            // As in initCorners, the mask is rebuilt whenever the size changes.
            cornersMask = new Path();
            cornersMask.addRoundRect(
                    new RectF(0, 0, getWidth(), getHeight()),
                    getHeight()/2, getHeight()/2, Path.Direction.CW);
            cornersMask.setFillType(Path.FillType.INVERSE_WINDING);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the pre-Lollipop mask is tied to a fixed size; the outline providers read the size
        // whenever the platform asks for an outline.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (roundedCorners) {
                initRoundedCorners();
            } else if (cornerRadius > 0) {
                initCorners();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        View content = getChildView();
        // Intercepting hands the gesture to this ripple layout; it happens only when nothing
        // clickable sits under the point.
        boolean interceptTouch = !findClickableViewInChild(content, x, y);
        return interceptTouch;
    }

    /**
     * Coordinates are relative to view. In a group, the first child in index order whose hit rect
     * holds the point decides, and the point is shifted into that child's space. A non-group view
     * other than the content view reports its own clickability. A group with no child under the
     * point, or the content view itself, falls back to isFocusableInTouchMode.
     */
    private boolean findClickableViewInChild(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                boolean isClickable;
                Rect childRect = new Rect();
                child.getHitRect(childRect);
                if (childRect.contains(x, y)) {
                    isClickable = child.isEnabled() && (child.isClickable() || child.isLongClickable() || child.isFocusableInTouchMode());
                    // Gives true when the child is clickable and not itself a ripple layout, or
                    // when something clickable lies deeper inside it. A nested ripple layout with
                    // no clickable content under the point therefore yields false, and the outer
                    // layout intercepts.
                    return ((child instanceof CustomMaterialRippleLayout) || (!isClickable)) && !findClickableViewInChild(child, x - childRect.left, y - childRect.top) ? false : true;
                }
            }
        } else if (view != getChildView()) {
            boolean isClickable;
            isClickable = view.isEnabled() && (view.isClickable() || view.isLongClickable() || view.isFocusableInTouchMode());
            return isClickable;
        }
        return view.isFocusableInTouchMode(); // any view with touch handling, whether inside a ripple layout or not, should be marked as focusable
    }
    @Override
    public void setBackground(Drawable background) {
        this.setBackgroundDrawable(background);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Passing null turns the border off again.
     */
    public void setBorderWidth(Integer borderWidth){
        this.borderWidth = borderWidth;
    }

    public Integer getBorderWidth(){
        return  this.borderWidth;
    }

    public void setBorderColor(int borderColor){
        this.borderColor = borderColor;
    }

}

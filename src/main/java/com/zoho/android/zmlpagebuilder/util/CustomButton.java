/*
 * AppCompatButton that can clip itself to rounded corners or a pill shape and can draw a
 * rectangular border. On Lollipop and later, the shape comes from a ViewOutlineProvider with
 * clipping to the outline. On older versions, draw renders into an offscreen layer and clears
 * everything outside a round-rect mask path. The mask depends on the view's size, so onSizeChanged
 * rebuilds it for whichever shape was set last. Border width, border color, max height and extra
 * padding are only stored by their setters and are read later, when drawing or building the
 * outline.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

public class CustomButton extends AppCompatButton
{

    /**
     * Inverse-filled path, so it covers the area outside the rounded rect, which is the part the
     * clear mode erases.
     */
    private Path cornersMask = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * CLEAR mode erases the pixels under whatever is drawn with it.
     */
    private static PorterDuffXfermode pdMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private int cornerRadius;
    /**
     * Moves the outline's left and top edges in by this many pixels; the right and bottom edges
     * stay at the view's edge.
     */
    private int extraPadding;
    private int borderColor;
    /**
     * Null means no border is drawn.
     */
    private Integer borderWidth = null;
    private int maxHeight = 0;
    /**
     * Set to true by setRoundedCorners and to false by setCornerRadius; it decides which mask
     * onSizeChanged rebuilds.
     */
    private boolean roundedCorners;

    public CustomButton(Context context)
    {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {

        // This branch covers views that have not been laid out yet, and versions above
        // KITKAT_WATCH, where clipping comes from the outline.
        if (getWidth() <= 0 || getHeight() <= 0 || Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
        {
            super.draw(canvas);
            if(borderWidth != null)
            {
                borderPaint.setColor(borderColor);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(borderWidth);

                int w = getWidth();
                int h = getHeight();

                // The stroke is centred on the rect, so the rect is inset by half the width to
                // keep the border inside the view. A width of 4 on a 100x40 button gives
                // 2,2,98,38. Integer division means an odd width such as 3 is inset by 1.
                canvas.drawRect(borderWidth/2, borderWidth/2, (w - borderWidth/2), (h - borderWidth/2), borderPaint);
            }
        } else
        {
            // Older versions: drawing into a separate layer lets the clear mode erase only the
            // button's own pixels, not what lies behind it. No border is drawn on this path.
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            paint.setXfermode(pdMode);
            canvas.drawPath(cornersMask, paint);
            canvas.restoreToCount(count);
            // Resets the mode so the shared paint is back in its normal state.
            paint.setXfermode(null);
        }
    }

    public int getCornerRadius()
    {
        return cornerRadius;
    }

    /**
     * Corners are applied when this is called. Before Lollipop the mask is rebuilt from the
     * current size whenever the size changes.
     */
    public void setCornerRadius(int radius)
    {
        cornerRadius = radius;
        roundedCorners = false;
        initCorners();
    }

    public void setExtraPaddingForElevation(int padding)
    {
        this.extraPadding = padding;
    }

    /**
     * A radius above zero sets outline clipping or builds the mask; zero or less sets the outline
     * to the view's bounds.
     */
    private void initCorners()
    {

        if (cornerRadius > 0)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                setClipToOutline(true);
                setOutlineProvider(new ViewOutlineProvider()
                {
                    @Override
                    public void getOutline(View view, Outline outline)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            // A square view whose radius is half its width becomes a circle: an
                            // 80x80 button with radius 40 gets an oval outline.
                            if(cornerRadius == getWidth()/2 && getWidth() == getHeight())
                            {
                                outline.setOval(0, 0, view.getWidth(), view.getHeight());
                            }
                            else
                            {
                                if (cornerRadius > 0)
                                {
                                    // The outline uses the radius plus 4.
                                    outline.setRoundRect(extraPadding, extraPadding, view.getWidth(), view.getHeight(), cornerRadius + 4);
                                } else
                                {
                                    outline.setRect(0, 0, view.getWidth(), view.getHeight());
                                }
                            }
                        }
                    }
                });
            } else
            {
                cornersMask = new Path();
                // The mask uses the size at the time of the call. Before layout that size is zero,
                // and onSizeChanged rebuilds the mask later.
                cornersMask.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius,
                        cornerRadius, Path.Direction.CW);
                cornersMask.setFillType(Path.FillType.INVERSE_WINDING);
            }
        } else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setOutlineProvider(ViewOutlineProvider.BOUNDS);
                }
            }
        }
    }

    /**
     * Pill shape with a radius of half the height. The outline version reads the size at outline
     * time, and the older mask path is rebuilt whenever the size changes.
     */
    public void setRoundedCorners()
    {
        roundedCorners = true;
        initRoundedCorners();
    }

    private void initRoundedCorners()
    {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            setClipToOutline(true);
            setOutlineProvider(new ViewOutlineProvider()
            {
                @Override
                public void getOutline(View view, Outline outline)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        int width = view.getWidth();
                        int height = view.getHeight();

                        // The radius is half the current height, so a button 48 pixels high gets a
                        // radius of 24 and fully round ends.
                        outline.setRoundRect(extraPadding, extraPadding, view.getWidth(), view.getHeight(), view.getHeight()/2);


                    }
                }
            });
        }
        else
        {
            cornersMask = new Path();
            cornersMask.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), getHeight()/2,
                    getHeight()/2, Path.Direction.CW);
            cornersMask.setFillType(Path.FillType.INVERSE_WINDING);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the older mask needs rebuilding here, because the outline provider reads the size
        // each time it is asked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            if (roundedCorners)
            {
                initRoundedCorners();
            } else if (cornerRadius > 0)
            {
                initCorners();
            }
        }
    }

    @Override
    public void setBackground(Drawable background)
    {
        // Sends every background change through setBackgroundDrawable.
        setBackgroundDrawable(background);
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        // Only stores the value; it is not passed on to the TextView's height limit, and
        // getMaxHeight returns this stored value.
        this.maxHeight = maxHeight;
    }

    @Override
    public int getMaxHeight() {
        return maxHeight;
    }

    public void setBorderWidth(Integer borderWidth)
    {
        this.borderWidth = borderWidth;
    }

    public Integer getBorderWidth()
    {
        return this.borderWidth;
    }

    public void setBorderColor(int borderColor)
    {
        this.borderColor = borderColor;
    }
}

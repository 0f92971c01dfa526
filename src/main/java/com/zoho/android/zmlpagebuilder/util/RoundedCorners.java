package com.zoho.android.zmlpagebuilder.util;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * The rounded corners of the page builder's CustomImageView, CustomTextView, CustomFrameLayout,
 * CustomLinearLayout and CustomRelativeLayout, and of the app's CustomImageView, CustomLinearLayout
 * and CustomRelativeLayout. From Lollipop on
 * the corners are clipped through the outline; before it the canvas is clipped to a rounded
 * rectangle while drawing.
 */
public class RoundedCorners
{
    private final View view;
    private int cornerRadius;
    private Path cornersClip = new Path();
    private RectF bounds = new RectF();

    public RoundedCorners(View view)
    {
        this.view = view;
    }

    public void setCornerRadius(int radius)
    {
        this.cornerRadius = radius;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (radius > 0)
            {
                view.setOutlineProvider(new ViewOutlineProvider()
                {
                    @Override
                    public void getOutline(View view, Outline outline)
                    {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                    }
                });
                view.setClipToOutline(true);
            }
            else
            {
                view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                view.setClipToOutline(false);
            }
        }
        view.invalidate();
    }

    public int getCornerRadius()
    {
        return cornerRadius;
    }

    /** Draws through superDraw, clipped where the outline does not clip. */
    void draw(Canvas canvas, Runnable superDraw)
    {
        if (cornerRadius > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && view.getWidth() > 0 && view.getHeight() > 0)
        {
            int count = canvas.save();
            cornersClip.reset();
            bounds.set(0, 0, view.getWidth(), view.getHeight());
            cornersClip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(cornersClip);
            superDraw.run();
            canvas.restoreToCount(count);
        }
        else
        {
            superDraw.run();
        }
    }
}

package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/**
 * RelativeLayout with rounded corners; page sections are built in it, and the full-screen chart
 * dialog holds its chart in one and is told of configuration changes through it.
 */
public class CustomRelativeLayout extends RelativeLayout
{
    private int cornerRadius;
    private Path cornersClip = new Path();
    private RectF bounds = new RectF();

    private CustomLinearLayout.OnConfigurationChangeListener onConfigurationChangeListener;

    public CustomRelativeLayout(Context context)
    {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * From Lollipop on the corners are clipped through the outline; before it the canvas is
     * clipped to a rounded rectangle while drawing.
     */
    public void setCornerRadius(int radius)
    {
        this.cornerRadius = radius;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (radius > 0)
            {
                setOutlineProvider(new ViewOutlineProvider()
                {
                    @Override
                    public void getOutline(View view, Outline outline)
                    {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                    }
                });
                setClipToOutline(true);
            }
            else
            {
                setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                setClipToOutline(false);
            }
        }
        invalidate();
    }

    public void setOnConfigurationChangeListener(CustomLinearLayout.OnConfigurationChangeListener listener)
    {
        this.onConfigurationChangeListener = listener;
    }

    /**
     * Passes the new configuration on, so the content (a full-screen chart) can be sized for it.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (onConfigurationChangeListener != null)
        {
            onConfigurationChangeListener.onConfigurationChange(this, newConfig);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        if (cornerRadius > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && getWidth() > 0 && getHeight() > 0)
        {
            int count = canvas.save();
            cornersClip.reset();
            bounds.set(0, 0, getWidth(), getHeight());
            cornersClip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(cornersClip);
            super.draw(canvas);
            canvas.restoreToCount(count);
        }
        else
        {
            super.draw(canvas);
        }
    }
}

package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout with rounded corners; page sections are built in it, and the full-screen chart
 * dialog holds its chart in one and is told of configuration changes through it.
 */
public class CustomRelativeLayout extends RelativeLayout
{
    private final RoundedCorners corners = new RoundedCorners(this);

    private CustomLinearLayout.OnConfigurationChangeListener onConfigurationChangeListener;

    public CustomRelativeLayout(Context context)
    {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setCornerRadius(int radius)
    {
        corners.setCornerRadius(radius);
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
        corners.draw(canvas, () -> super.draw(canvas));
    }
}

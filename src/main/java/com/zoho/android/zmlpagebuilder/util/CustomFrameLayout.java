package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout with rounded corners; the page builder holds each image in one, and the media
 * downloader reads the radius back to give its retry frame rounded corners too.
 */
public class CustomFrameLayout extends FrameLayout
{
    private final RoundedCorners corners = new RoundedCorners(this);

    public CustomFrameLayout(Context context)
    {
        super(context);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setCornerRadius(int radius)
    {
        corners.setCornerRadius(radius);
    }

    public int getCornerRadius()
    {
        return corners.getCornerRadius();
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        corners.draw(canvas, () -> super.draw(canvas));
    }
}

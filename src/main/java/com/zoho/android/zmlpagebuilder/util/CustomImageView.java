/*
 * Rounded corners are handed to a RoundedCorners helper bound to this view: from Lollipop on the
 * radius becomes a clipping outline, and on older versions draw clips the canvas around the
 * ImageView's own drawing.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with rounded corners, for page images and the invalid-link icon.
 */
public class CustomImageView extends ImageView
{
    private final RoundedCorners corners = new RoundedCorners(this);

    public CustomImageView(Context context)
    {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setCornerRadius(int radius)
    {
        corners.setCornerRadius(radius);
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        corners.draw(canvas, () -> super.draw(canvas));
    }
}

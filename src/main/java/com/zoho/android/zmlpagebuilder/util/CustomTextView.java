/*
 * The radius goes to a RoundedCorners helper bound to this view, which clips through the view
 * outline from Lollipop on; on older versions, draw wraps the TextView's own drawing in a rounded
 * canvas clip.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with rounded corners, for page texts and icon glyphs.
 */
public class CustomTextView extends TextView
{
    private final RoundedCorners corners = new RoundedCorners(this);

    public CustomTextView(Context context)
    {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs)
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

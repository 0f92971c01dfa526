package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout used for page rows, columns, panels and cards: rounded corners, and a border
 * drawn inside its edges, either all round in one color or on single sides each with its own
 * color. The builder widens the padding by the border width, so the border never covers the
 * children.
 */
public class CustomLinearLayout extends LinearLayout
{
    /**
     * Told when the configuration of a page layout changes (e.g. rotation), so views whose size
     * depends on the screen can be sized again.
     */
    public interface OnConfigurationChangeListener
    {
        void onConfigurationChange(View view, Configuration newConfig);
    }

    private final RoundedCorners corners = new RoundedCorners(this);
    private int borderWidth;
    /**
     * A null side color means that side has no border.
     */
    private Integer borderLeftColor;
    private Integer borderTopColor;
    private Integer borderRightColor;
    private Integer borderBottomColor;
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomLinearLayout(Context context)
    {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setCornerRadius(int radius)
    {
        corners.setCornerRadius(radius);
    }

    public void setBorderWidth(int borderWidth)
    {
        this.borderWidth = borderWidth;
        invalidate();
    }

    /**
     * One color for all four sides.
     */
    public void setBorderColor(int borderColor)
    {
        borderLeftColor = borderColor;
        borderTopColor = borderColor;
        borderRightColor = borderColor;
        borderBottomColor = borderColor;
        invalidate();
    }

    public void setBorderLeftColor(int color)
    {
        borderLeftColor = color;
        invalidate();
    }

    public void setBorderTopColor(int color)
    {
        borderTopColor = color;
        invalidate();
    }

    public void setBorderRightColor(int color)
    {
        borderRightColor = color;
        invalidate();
    }

    public void setBorderBottomColor(int color)
    {
        borderBottomColor = color;
        invalidate();
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        corners.draw(canvas, () -> super.draw(canvas));
    }

    /**
     * The borders are drawn after the children, each as a band of borderWidth along its edge.
     */
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (borderWidth <= 0)
        {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        borderPaint.setStyle(Paint.Style.FILL);
        if (borderLeftColor != null)
        {
            borderPaint.setColor(borderLeftColor);
            canvas.drawRect(0, 0, borderWidth, h, borderPaint);
        }
        if (borderTopColor != null)
        {
            borderPaint.setColor(borderTopColor);
            canvas.drawRect(0, 0, w, borderWidth, borderPaint);
        }
        if (borderRightColor != null)
        {
            borderPaint.setColor(borderRightColor);
            canvas.drawRect(w - borderWidth, 0, w, h, borderPaint);
        }
        if (borderBottomColor != null)
        {
            borderPaint.setColor(borderBottomColor);
            canvas.drawRect(0, h - borderWidth, w, h, borderPaint);
        }
    }
}

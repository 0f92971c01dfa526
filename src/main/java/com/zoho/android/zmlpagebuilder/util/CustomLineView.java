/*
 * Measures to the width it is offered and to a height of the thickness plus vertical padding, then
 * strokes one path across the vertical middle of the content area. The setters change the paint or
 * the thickness, and each draw picks the dash pattern and cap anew from the type.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal line of a page: spans the width it is given and is as tall as its thickness. The
 * type "dashed" draws dashes and "dotted" dots; any other type draws a solid line.
 */
public class CustomLineView extends View
{
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path linePath = new Path();
    private int lineSize;
    private String type = "solid";

    public CustomLineView(Context context)
    {
        super(context);
        init(context);
    }

    public CustomLineView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    /**
     * Without markup values the line is 1dp thick and light grey.
     */
    private void init(Context context)
    {
        // One dp rounded to whole pixels and never below 1: density 0.75 gives 1, and density
        // 2.625 gives 3.
        lineSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#d0d0d0"));
    }

    public void setColor(int color)
    {
        linePaint.setColor(color);
        invalidate();
    }

    public void setLineSize(int lineSize)
    {
        this.lineSize = lineSize;
        // The measured height depends on the thickness, so a new layout pass is needed, not just a
        // redraw.
        requestLayout();
        invalidate();
    }

    public void setType(String type)
    {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // A size from an EXACTLY or AT_MOST spec is taken in full, so the line fills its parent;
        // an unspecified width falls back to the suggested minimum width.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthMeasureSpec);
        // Example: thickness 3 with padding 2 and 2 asks for 7, and an AT_MOST spec of 5 gives 5.
        int height = resolveSize(lineSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (lineSize <= 0)
        {
            return;
        }
        linePaint.setStrokeWidth(lineSize);
        if ("dashed".equalsIgnoreCase(type))
        {
            // Dashes are three thicknesses long with gaps of two: thickness 2 gives 6 px dashes
            // and 4 px gaps.
            linePaint.setPathEffect(new DashPathEffect(new float[]{lineSize * 3f, lineSize * 2f}, 0));
            linePaint.setStrokeCap(Paint.Cap.BUTT);
        }
        else if ("dotted".equalsIgnoreCase(type))
        {
            // Round caps on zero-length dashes give round dots one thickness apart.
            linePaint.setPathEffect(new DashPathEffect(new float[]{0.1f, lineSize * 2f}, 0));
            linePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        else
        {
            linePaint.setPathEffect(null);
            linePaint.setStrokeCap(Paint.Cap.BUTT);
        }
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float y = getPaddingTop() + contentHeight / 2f;
        // The first round dot is moved in by half the thickness, which is its cap radius, so it
        // does not stick out past the left padding.
        float startX = getPaddingLeft() + ("dotted".equalsIgnoreCase(type) ? lineSize / 2f : 0);
        float endX = getWidth() - getPaddingRight();
        linePath.reset();
        linePath.moveTo(startX, y);
        linePath.lineTo(endX, y);
        canvas.drawPath(linePath, linePaint);
    }
}

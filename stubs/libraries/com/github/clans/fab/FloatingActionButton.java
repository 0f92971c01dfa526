/*
 * Stand-in for com.github.clans.fab.FloatingActionButton (Clans FloatingActionButton, modified fork
 * whose served build lacks setDefaultBgColor). Written from the project's callers: a round image
 * button in a normal or mini size with a background colour, an elevation and a label that a
 * FloatingActionMenu shows beside it.
 */
package com.github.clans.fab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public static final int SIZE_NORMAL = 0;
    public static final int SIZE_MINI = 1;

    private int mButtonSize = SIZE_NORMAL;
    private String mLabelText;
    private final GradientDrawable mBackground = new GradientDrawable();

    public FloatingActionButton(Context context) {
        super(context);
        mBackground.setShape(GradientDrawable.OVAL);
        mBackground.setColor(Color.DKGRAY);
        setBackgroundDrawable(mBackground);
        setScaleType(ScaleType.CENTER);
    }

    public void setButtonSize(int size) {
        if (size == SIZE_NORMAL || size == SIZE_MINI) {
            mButtonSize = size;
            requestLayout();
        }
    }

    public void setElevationCompat(float elevation) {
        setElevation(elevation);
    }

    public void setLabelText(String text) {
        mLabelText = text;
        setContentDescription(text);
    }

    String getLabelText() {
        return mLabelText;
    }

    /**
     * The button's colour; with samePressedColor false a pressed button turns a shade darker,
     * with true it keeps the colour.
     */
    public void setDefaultBgColor(int color, boolean samePressedColor) {
        int pressed = samePressedColor ? color : darker(color);
        mBackground.setColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                new int[]{pressed, color}));
        invalidate();
    }

    static int darker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    private int diameter() {
        float dp = mButtonSize == SIZE_MINI ? 40 : 56;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = diameter();
        setMeasuredDimension(size, size);
    }
}

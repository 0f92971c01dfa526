/*
 * Renders one text string, drawn in the supplied typeface, as an Android Drawable. The constructor
 * sets up a TextPaint from the typeface, the color and the size ZMLUtil.dp2px returns, then
 * measures the string once to fix its intrinsic size. setPadding adds to that size, and draw
 * centres the string horizontally with its baseline just above the bottom padding of the bounds.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

public class FontIconDrawable extends Drawable {

    private Paint drawablePaint = new TextPaint();
    private String iconCode;
    private int color = Color.BLACK;
    private int alpha = 255;
    private float mTextSize;
    private int mIntrinsicWidth;
    private int mIntrinsicHeight;
    private Context context;

    private int leftPadding = 0;
    private int topPadding = 0;
    private int rightPadding = 0;
    private int bottomPadding = 0;
    private int bottomThreshHoldValue;

    public FontIconDrawable(Context context, String iconCode, int textSize, int color, Typeface font) {
        this.context = context;
        this.iconCode = iconCode;
        mTextSize = ZMLUtil.dp2px(textSize, context);
        // A small pixel gap, from ZMLUtil.dp2px(1), that lifts the baseline off the bottom edge in
        // draw.
        bottomThreshHoldValue = ZMLUtil.dp2px(1, context);
        drawablePaint.setTypeface(font);
        drawablePaint.setStyle(Paint.Style.FILL);
        drawablePaint.setTextAlign(Paint.Align.CENTER);
        drawablePaint.setColor(color);
        drawablePaint.setAntiAlias(true);
        drawablePaint.setTextSize(mTextSize);
        // Adding 0.5 before the int cast rounds to the nearest pixel, so a measured 24.6 gives 25;
        // iconCode must be non-null because its length is read here.
        mIntrinsicWidth = (int) (drawablePaint.measureText(iconCode, 0, iconCode.length()) + 0.5);
        // With a null argument getFontMetricsInt only returns the font's recommended line spacing,
        // which becomes the unpadded intrinsic height.
        mIntrinsicHeight = drawablePaint.getFontMetricsInt(null);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The padding cancels out, leaving mIntrinsicWidth halved by int division before the float
        // cast, so 25 gives 12. With CENTER alignment the string is then centred at bounds.left +
        // leftPadding + 12, whatever the bounds width is.
        float x = (float) bounds.left + leftPadding + ((float) ((getIntrinsicWidth() - leftPadding - rightPadding) / 2));
        // The baseline sits above the bottom padding and the 1dp gap, e.g. bottom 100, padding 4
        // and gap 3 give 93.
        float y = (float) bounds.bottom - bottomPadding - bottomThreshHoldValue;
        canvas.drawText(iconCode, x, y, drawablePaint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        drawablePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawablePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return mIntrinsicHeight + topPadding + bottomPadding;
    }

    @Override
    public int getIntrinsicWidth() {
        return mIntrinsicWidth + leftPadding + rightPadding;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.leftPadding = left;
        this.topPadding = top;
        this.rightPadding = right;
        this.bottomPadding = bottom;
        invalidateSelf();
    }
}

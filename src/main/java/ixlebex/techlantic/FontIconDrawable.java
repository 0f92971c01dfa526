/*
 * Draws a text string in the icon typeface as a drawable. The intrinsic size is measured once at
 * construction from the text width and the font's line spacing, and padding set later is added on
 * top. draw centres the glyphs horizontally inside the padding and puts the baseline one dp above
 * the bottom padding of the bounds.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

public class FontIconDrawable extends Drawable {

	private Paint drawablePaint = new TextPaint();
	private float mTextSize;
	private String iconCode;
	/**
	 * Only the paint's alpha affects drawing; this field just records the last value set.
	 */
	private int alpha = 255;
	/**
	 * Drawing uses the colour passed to the constructor and set on the paint, not this field.
	 */
	private int color;
	private Context context;

	private int mIntrinsicWidth;
	private int mIntrinsicHeight;
	private int leftPadding = 0;
	private int topPadding = 0;
	private int rightPadding = 0;
	private int bottomPadding = 0;
	
	private int bottomThreshHoldValue;

	FontIconDrawable(Context context, String iconCode, int size, int drawableColor) {
		super();
		color = Color.BLACK;

		this.context = context;
		this.iconCode = iconCode;
		// size is in dp; the divide-by-1.0F and int cast leave it unchanged before conversion to
		// pixels.
		this.mTextSize = MobileUtil.dp2px(((int) (size / 1.0F)), context);
		// Lifts the baseline 1 dp above the bottom edge so descenders are not clipped.
		bottomThreshHoldValue = MobileUtil.dp2px(1, context);
		drawablePaint.setTypeface(MobileUtil.getTypefaceManager().getFontIconTypeface(context));
		drawablePaint.setStyle(Paint.Style.FILL);
		drawablePaint.setTextAlign(Paint.Align.CENTER);
		drawablePaint.setColor(drawableColor);
		drawablePaint.setAntiAlias(true);
		drawablePaint.setTextSize(this.mTextSize);

		// Adding 0.5 before truncation rounds the measured width to the nearest pixel.
		mIntrinsicWidth = (int) (drawablePaint.measureText(iconCode, 0, iconCode.length()) + 0.5);

		// getFontMetricsInt(null) returns the font's recommended line spacing, used as the
		// unpadded height.
		mIntrinsicHeight = drawablePaint.getFontMetricsInt(null);
	}

	public void draw(Canvas canvas) {
		// With CENTER alignment the x passed to drawText is the glyph centre; the offset works out
		// to half the unpadded text width, e.g. width 40 with 4 px padding each side gives offset
		// 20 and x = left + 24; integer division drops the half pixel on odd widths.
		Rect bounds = getBounds();
		// center the text horizontally within the unpadded width
		float horizontialOffset = (getIntrinsicWidth() - this.leftPadding - this.rightPadding) / 2;
		canvas.drawText(iconCode, bounds.left + leftPadding + horizontialOffset, bounds.bottom - bottomPadding - bottomThreshHoldValue, drawablePaint);
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
		drawablePaint.setAlpha(alpha);
		invalidateSelf();
	}

	public void setColorFilter(ColorFilter colorFilter) {
		drawablePaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	public int getOpacity() {
		// Always reported as translucent, since text leaves transparent pixels around the glyphs.
		return PixelFormat.TRANSLUCENT;
	}

	public int getIntrinsicHeight() {
		return mIntrinsicHeight + topPadding + bottomPadding;
	}

	public int getIntrinsicWidth() {
		return mIntrinsicWidth + leftPadding + rightPadding;
	}

	/**
	 * The padding values are added to the intrinsic width and height and shift where draw places
	 * the text.
	 */
	public void setPadding(int left, int top, int right, int bottom) {
		this.leftPadding = left;
		this.topPadding = top;
		this.rightPadding = right;
		this.bottomPadding = bottom;

		// we must invalidate as our intrinsic width and height now changed
		invalidateSelf();
	}
}

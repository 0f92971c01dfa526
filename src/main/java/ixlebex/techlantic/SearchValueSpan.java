/*
 * A ReplacementSpan that takes up the measured width of the text it covers and draws that text
 * unchanged with the given paint, so the covered text keeps the same width and placement as plain
 * text. The constructor also records a separator string, its length and a flag for the span.
 */
package ixlebex.techlantic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.style.ReplacementSpan;

public class SearchValueSpan extends ReplacementSpan {
    SpannableStringBuilder seperatorString;
    int seperatorStringLength = 0;
    boolean isNeedToAddSeperator = false;
    RectF rect = new RectF();
    float seperatorStringMeasureValue = 0;
    int oldColor = 0;

    /**
     * sep must be non-null, because its length() is read here; the separator is kept as a
     * SpannableStringBuilder along with its character count.
     */
    public SearchValueSpan(String sep, boolean isNeedToAddSep){
        seperatorString = new SpannableStringBuilder(sep);
        isNeedToAddSeperator = isNeedToAddSep;
        seperatorStringLength = sep.length();
    }

    /**
     * Returns the width the paint gives to characters start to end, rounded to the nearest pixel;
     * fm is left untouched, so line height comes from the surrounding text.
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The save/restore pair keeps any canvas state change from leaking into later drawing; the
        // text is drawn at x on baseline y.
        canvas.save();
        canvas.drawText(text, start, end, x, y, paint);
        canvas.restore();
        
    }
}

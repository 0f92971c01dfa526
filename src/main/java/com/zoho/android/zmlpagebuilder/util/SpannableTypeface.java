package com.zoho.android.zmlpagebuilder.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Span that sets a given Typeface (a page font from TypefaceManager) on its text, instead of
 * looking a family up by name; the font name is kept as the span's family.
 */
public class SpannableTypeface extends TypefaceSpan
{
    private final Typeface typeface;

    public SpannableTypeface(String family, Typeface typeface)
    {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint)
    {
        applyTypeface(paint, typeface);
    }

    /**
     * Bold or italic that another span asked for and the typeface lacks is faked on the paint.
     */
    private static void applyTypeface(Paint paint, Typeface typeface)
    {
        if (typeface == null)
        {
            return;
        }
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0)
        {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0)
        {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}

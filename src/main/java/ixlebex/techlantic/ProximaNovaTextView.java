/*
 * A TextView with the same fontFamily-to-TextStyle lookup as the other ProximaNova views, plus two
 * custom attributes, isFontIcon and isFixedFontSize. In font icon mode the view is forced to a
 * fixed font size, gets the font icon typeface instead of its text style, and has sp sizes set as
 * dp so they ignore the user's font scale. Exceptions thrown by the base focus and touch handling
 * are printed and swallowed. A new touch-down clears any text selection by setting the text again.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

public class ProximaNovaTextView extends TextView {

    private boolean isFixedFontSize = false;
    private TextStyle textStyle = null;
    /**
     * While true, isFixedFontSize is held at true and the icon typeface replaces the style's
     * typeface; textStyle is still kept so leaving icon mode can reapply it.
     */
    private boolean isFontIcon = false;
    /**
     * Divisor for font icon sizes in setTextSize; at 1.0 a size of 24 stays 24.
     */
    public static final float FONT_ICON_SCLAE = 1.0f;

    public ProximaNovaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] themeAttrs = {android.R.attr.fontFamily};
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        try {
            String ff = a.getString(0);
            if (!TextUtils.isEmpty(ff)) {
                for (TextStyleExtractor extractor : MobileUtil.getTypefaceManager().getTextStyleExtractors()) {
                    textStyle = extractor.getTextStyle(ff);
                    if (textStyle != null) {
                        break;
                    }
                }
            }
            // The fontFamily array is recycled once this second array is obtained; the finally block
            // recycles the second one.
            TypedArray fontFamilyArray = a;
            a = context.obtainStyledAttributes(attrs, R.styleable.ProximaNovaTextView);
            fontFamilyArray.recycle();
            // Both custom flags default to false when the attribute is absent from the layout.
            isFontIcon = a.getBoolean(R.styleable.ProximaNovaTextView_isFontIcon, false);
            isFixedFontSize = a.getBoolean(R.styleable.ProximaNovaTextView_isFixedFontSize, false);
        } finally {
            a.recycle();
        }
        if (textStyle == null) {
            textStyle = ProximaNovaTextStyle.NORMAL;
        }
        // Even for an icon, textStyle has already been resolved (NORMAL if nothing matched), which
        // is what setFontIcon(false) will apply later.
        if (isFontIcon) {
            isFixedFontSize = true;
            MobileUtil.getTypefaceManager().applyFontIconTypeface(this);
        } else {
            MobileUtil.getTypefaceManager().applyTypeface(this, textStyle);
        }
    }

    public void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
        MobileUtil.getTypefaceManager().applyTypeface(this, textStyle);
    }

    public void setIsFixedFontSize(boolean isFixedFontSize) {
        this.isFixedFontSize = isFixedFontSize;
        // Passing false has no effect while in font icon mode, so icons always report a fixed font
        // size.
        if (isFontIcon) {
            this.isFixedFontSize = true;
        }
    }

    public boolean getIsFixedFontSize() {
        return this.isFixedFontSize;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public void setFontFamily(String fontFamily) {
        MobileUtil.getTypefaceManager().applyTypeface(this, textStyle, fontFamily);
    }

    public void setFontFamily() {
        MobileUtil.getTypefaceManager().applyTypeface(this, textStyle);
    }

    public boolean isFontIcon() {
        return isFontIcon;
    }

    public void setFontIcon(boolean isFontIcon) {
        // Returning early avoids reapplying a typeface and redrawing when the mode does not
        // change.
        if (this.isFontIcon == isFontIcon) {
            return;
        }
        // Leaving icon mode reapplies textStyle but does not reset isFixedFontSize, which stays
        // true once icon mode has been on.
        this.isFontIcon = isFontIcon;
        if (isFontIcon) {
            this.isFixedFontSize = true;
            MobileUtil.getTypefaceManager().applyFontIconTypeface(this);
        } else {
            MobileUtil.getTypefaceManager().applyTypeface(this, textStyle);
        }
        // Requests a redraw so the new typeface shows at once.
        invalidate();
    }

    @Override
    public void setTextSize(int unit, float size) {
        if (isFontIcon) {
            // font icons are not scaled with the user's font size setting
            if (unit == TypedValue.COMPLEX_UNIT_SP)
                unit = TypedValue.COMPLEX_UNIT_DIP;
            // Only COMPLEX_UNIT_SP is remapped; px and other units pass through and are only
            // divided, e.g. (SP, 24) becomes (DIP, 24) at a scale of 1.0.
            size = size / FONT_ICON_SCLAE;
        }
        super.setTextSize(unit, size);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // If the base focus handling throws, the exception is printed and the focus change
        // completes without it.
        try {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An exception here is printed and the event is reported as not consumed.
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * KeyEvent.ACTION_DOWN and MotionEvent.ACTION_DOWN share the value 0, so the check matches the
     * start of a touch, and it runs before the normal touch handling in super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // resetting the text clears an active selection when a new touch starts
        if(this.getSelectionStart()!=this.getSelectionEnd() && event.getActionMasked() == KeyEvent.ACTION_DOWN)
        {
            // Setting null and then the saved text again drops the selected range while keeping
            // the content.
            CharSequence tempChar = this.getText();
            this.setText(null);
            this.setText(tempChar);
        }
        return super.dispatchTouchEvent(event);
    }
    
}

/*
 * An EditText that chooses its typeface the same way as the other ProximaNova views: the
 * android:fontFamily value is matched by the typeface manager's extractors, and NORMAL is used
 * when none matches. The stored style is what both setFontFamily overloads reapply. The isEditable
 * flag gates touch handling: after setEditable(false), onTouchEvent returns false without passing
 * the event to EditText, and setEditable(true) restores the normal behaviour.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ProximaNovaEditText extends EditText {

	private boolean isFixedFontSize = false;
	private TextStyle textStyle = null;
	/**
	 * Read only by onTouchEvent; it starts true, so the view acts as a plain EditText until
	 * setEditable(false) is called.
	 */
	private boolean isEditable = true;

	public ProximaNovaEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	    int[] themeAttrs = {android.R.attr.fontFamily};
	    TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
	    String ff = a.getString(0);
	    if (!TextUtils.isEmpty(ff)) {
	    	// The first extractor to return a non-null style for the fontFamily string decides the
	    	// style; later extractors are not asked.
	    	for (TextStyleExtractor extractor: MobileUtil.getTypefaceManager().getTextStyleExtractors()) {
	    		textStyle = extractor.getTextStyle(ff);
	    		if (textStyle != null) {
	    			break;
	    		}
	    	}
	    }
	    a.recycle();
		// Covers both a missing fontFamily and a value that no extractor recognises.
		if (textStyle == null) {
			textStyle = ProximaNovaTextStyle.NORMAL;
		}
		MobileUtil.getTypefaceManager().applyTypeface(this, textStyle);
	}

	public void setTextStyle(TextStyle textStyle) {
	    // The field is updated here, so later setFontFamily calls reapply this style.
	    this.textStyle = textStyle;
	    TypefaceManager.getInstance().applyTypeface(this, textStyle);
    }

    public void setIsFixedFontSize(boolean isFixedFontSize) {
		this.isFixedFontSize = isFixedFontSize;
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

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When not editable, the touch is reported as unhandled and EditText's own touch
		// processing is skipped entirely.
		if(isEditable){
			return super.onTouchEvent(event);
		}else{
			return false;
		}
		
	}
	
	
}

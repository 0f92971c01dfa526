/*
 * A Button that reads the layout's android:fontFamily attribute, turns it into a TextStyle through
 * the typeface manager's extractors, and applies that style's typeface, with
 * ProximaNovaTextStyle.NORMAL as the fallback. The stored style is what both setFontFamily
 * overloads reapply, so calling setTextStyle changes their later result. The fixed-font-size flag
 * is only stored and returned here.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

public class ProximaNovaButton extends Button {
	
	private boolean isFixedFontSize = false;
	private TextStyle textStyle = null;
	
	public ProximaNovaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clearing the transformation method keeps the label from being transformed, for example
		// upper-cased by an all-caps setting, so it shows as written.
		this.setTransformationMethod(null);
		int[] themeAttrs = {android.R.attr.fontFamily};
	    TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
	    String ff = a.getString(0);
	    if (!TextUtils.isEmpty(ff)) {
	    	// Extractors are tried in order and the first non-null style wins; a missing or empty
	    	// fontFamily skips the loop and leaves textStyle null.
	    	for (TextStyleExtractor extractor: MobileUtil.getTypefaceManager().getTextStyleExtractors()) {
	    		textStyle = extractor.getTextStyle(ff);
	    		if (textStyle != null) {
	    			break;
	    		}
	    	}
	    }
	    // The TypedArray is recycled before the typeface is applied because nothing reads it after
	    // the fontFamily string.
	    a.recycle();
		if (textStyle == null) {
			textStyle = ProximaNovaTextStyle.NORMAL;
		}
		MobileUtil.getTypefaceManager().applyTypeface(this, textStyle);
	}

	public void setTextStyle(TextStyle textStyle) {
	    // This stores the style and applies it, so getTextStyle and both setFontFamily
	    // overloads use the new style.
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
}

/*
 * Mutable holder of a font family name and bold and italic flags. TypefaceManager reads it to
 * choose a typeface path.
 */
package com.zoho.android.zmlpagebuilder.util;

public class TextStyle {

    private boolean isBold = false;
    private boolean isItalic = false;
    /**
     * "default" is one of the names TypefaceManager.getTypefacePath recognizes, so a style built
     * with the no-arg constructor maps to the regular default typeface.
     */
    private String fontName = "default";

    public TextStyle(){}

    public TextStyle(String fontName, boolean isBold, boolean isItalic ){
        this.fontName = fontName;
        this.isBold = isBold;
        this.isItalic = isItalic;
    }

    public String getFontName() {
        return fontName;
    }

    public boolean isBold() {
        return isBold;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public void setBold(boolean isBold) {
        this.isBold = isBold;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setItalic(boolean isItalic) {
        this.isItalic = isItalic;
    }

}

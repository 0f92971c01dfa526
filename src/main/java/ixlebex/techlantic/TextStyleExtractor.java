/*
 * Finds the first style the subclass supplies whose name exactly matches, or returns null when
 * none match.
 */
package ixlebex.techlantic;

public abstract class TextStyleExtractor {
    public abstract TextStyle[] getTextStyles();

    public TextStyle getTextStyle(String name) {
        for (TextStyle textStyle : getTextStyles()) {
            if (textStyle.getName().equals(name)) return textStyle;
        }
        return null;
    }
}

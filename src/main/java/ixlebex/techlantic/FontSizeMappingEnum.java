/*
 * Maps font levels stored as strings "1" to "9" onto font sizes from 12 to 28 in steps of 2. Two
 * static maps, filled once when the enum loads, serve lookups from stored string to constant and
 * from constant to size. An unknown stored string resolves to FIVE.
 */
package ixlebex.techlantic;

import java.util.HashMap;
import java.util.Map;

/* Enum which maps font levels stored in the application to font sizes
 * and vice versa.
 */

public enum FontSizeMappingEnum {
	ONE("1", 12), TWO("2", 14), THREE("3", 16), FOUR("4", 18), FIVE("5", 20), SIX("6", 22), SEVEN("7", 24), EIGHT("8", 26), NINE("9", 28);

	/**
	 * Level constants: 1 maps to size 12, 3 to 16 and 9 to 28.
	 */
	public static final int SMALL_FONT_LEVEL = 1;
	public static final int DEFAULT_FONT_LEVEL = 3;
	public static final int LARGE_FONT_LEVEL = 9;
	

	/**
	 * Filled in the static block, which runs after every constant has been constructed, so
	 * values() is complete when the maps are built.
	 */
	private static Map<String, FontSizeMappingEnum> fontStringMap = new HashMap<String, FontSizeMappingEnum>();
	private static Map<FontSizeMappingEnum, Integer> fontSizeMap = new HashMap<FontSizeMappingEnum, Integer>();
	static {
		FontSizeMappingEnum[] fontSizeEnums = FontSizeMappingEnum.values();
		for (FontSizeMappingEnum fontSize : fontSizeEnums) {
			fontStringMap.put(fontSize.getFontStringInApp(), fontSize);
			fontSizeMap.put(fontSize, fontSize.getFontSize());
		}
	}

	/*
	 * appStringFontSize - Value stored in application fontSize - Font Size
	 * calculated simply by incrementing font size
	 */
	private String fontStringInApp;
	private int fontSize;

	FontSizeMappingEnum(String appStringFontSize, int fontSize) {
		this.fontStringInApp = appStringFontSize;
		this.fontSize = fontSize;
	}

	public String getFontStringInApp() {
		return fontStringInApp;
	}

	public int getFontSize() {
		return fontSize;
	}

	/**
	 * A string with no mapping, such as "10" or null, falls back to FIVE, whose size is 20.
	 */
	public static FontSizeMappingEnum getFontSizeype(String fontSize) {
		FontSizeMappingEnum fontSizeEnum = fontStringMap.get(fontSize);
		if (fontSizeEnum == null) {
			return FIVE;
		}
		return fontSizeEnum;

	}
	
	public static int getFontSize(FontSizeMappingEnum fontSizeType)
	{
		// The Integer is unboxed, so a null argument finds no entry and throws
		// NullPointerException.
		return fontSizeMap.get(fontSizeType);
	}
	
	public static int getDefaultFontSize()
	{
		// Looks up level "3", giving THREE and a size of 16.
		return fontSizeMap.get(fontStringMap.get("3"));
	}
}

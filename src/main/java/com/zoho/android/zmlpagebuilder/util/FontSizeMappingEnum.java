/*
 * Maps size levels "1" to "10" from markup to a text size and an icon size. The lookup maps are
 * built once when the enum loads, and any unknown level falls back to FIVE.
 */
package com.zoho.android.zmlpagebuilder.util;

import java.util.HashMap;
import java.util.Map;

public enum  FontSizeMappingEnum
{
    ONE("1", 12, 30), TWO("2", 14, 33), THREE("3", 16, 36) , FOUR("4", 18, 42), FIVE("5", 24, 47) , SIX("6", 28, 50) ,  SEVEN("7", 32, 54) , EIGHT("8", 36, 57) , NINE("9", 40, 60), TEN("10", 44, 63);

    private String fontStringInApp;
    private static Map<String, FontSizeMappingEnum> fontStringMap = new HashMap<>();
    private static Map<FontSizeMappingEnum, Integer> fontSizeMap = new HashMap<>();
    private static Map<FontSizeMappingEnum, Integer> iconSizeMap = new HashMap<>();
    private int fontSize;
    private final int iconSize;

    FontSizeMappingEnum(String fontStringFromApp, int fontSize, int iconSize)
    {
        this.fontStringInApp = fontStringFromApp;
        this.fontSize = fontSize;
        this.iconSize = iconSize;
    }

    /**
     * Runs after the constants and the three map fields are created, so it must stay below the map
     * declarations.
     */
    static
    {
        for(FontSizeMappingEnum fsme: FontSizeMappingEnum.values())
        {
            fontStringMap.put(fsme.fontStringInApp, fsme);
            fontSizeMap.put(fsme, fsme.fontSize);
            iconSizeMap.put(fsme, fsme.iconSize);
        }
    }

    public static FontSizeMappingEnum getFontSizeype(String fontString)
    {
        FontSizeMappingEnum type = fontStringMap.get(fontString);
        if(type == null)
        {
            // An unmatched or null string yields FIVE, which means text size 24 and icon size 47.
            type = FIVE;
        }
        return type;
    }

    public static int getFontSize(FontSizeMappingEnum type)
    {
        // A null type makes the map return null, and unboxing that null throws
        // NullPointerException.
        return fontSizeMap.get(type);
    }

    public static int getIconSize(FontSizeMappingEnum type)
    {
        return iconSizeMap.get(type);
    }
}

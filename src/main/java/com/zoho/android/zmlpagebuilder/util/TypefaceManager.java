/*
 * Turns text styles and font paths into Typeface objects and applies them to TextViews through one
 * shared instance. setTypeface first maps a TextStyle to a path key with getTypefacePath.
 * getTypeface then resolves that key, either to a system default style for the DEFAULT_* keys or
 * by loading an asset file. Every result is cached by key, so each key is resolved at most once
 * for the life of the process. applyTypeface skips the style step and takes a key or asset path
 * directly.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;
import android.widget.TextView;

public class TypefaceManager {

    /**
     * Asset-relative paths for Typeface.createFromAsset. The DEFAULT_* values below are not files
     * but keys that the switch in getTypeface maps to system styles.
     */
    public static final String ROBOTO_REGULAR = "Roboto/Roboto-Regular.ttf";
    public static final String ROBOTO_BOLD = "Roboto/Roboto-Bold.ttf";
    public static final String ROBOTO_ITALIC = "Roboto/Roboto-Italic.ttf";
    public static final String ROBOTO_BOLD_ITALIC = "Roboto/Roboto-BoldItalic.ttf";
    public static final String LATO_REGULAR = "lato/Lato-Regular.ttf";
    public static final String LATO_BOLD = "lato/Lato-Bold.ttf";
    public static final String LATO_ITALIC = "lato/Lato-Italic.ttf";
    public static final String LATO_BOLD_ITALIC = "lato/Lato-BoldItalic.ttf";
    public static final String ROBOTOSLAP_BOLD = "RobotoSlab/RobotoSlab-Bold.ttf";
    public static final String ROBOTOSLAP_REGULAR = "RobotoSlab/RobotoSlab-Regular.ttf";
    public static final String DEFAULT_REGULAR = "Default-Regular";
    public static final String DEFAULT_BOLD = "Default-Bold";
    public static final String DEFAULT_ITALIC = "Default-Italic";
    public static final String DEFAULT_BOLD_ITALIC = "Default-BoldItalic";

    /**
     * Cache from path key to resolved typeface. getTypeface fills it, nothing clears it, and it is
     * accessed without synchronization.
     */
    private final SimpleArrayMap<String, Typeface> mTypefaces;

    private static TypefaceManager instance;

    static {
        // Created eagerly when the class loads, so getInstance never returns null.
        instance = new TypefaceManager();
    }

    public static TypefaceManager getInstance() {
        return instance;
    }

    private TypefaceManager() {
        mTypefaces = new SimpleArrayMap<>();
    }

    public void applyTypeface(TextView view, String fontPath) {
        if (fontPath != null && view != null) {
            Context context = view.getContext();
            Typeface typeface = getTypeface(context, fontPath);
            if (typeface != null) {
                view.setTypeface(typeface);
            }
        }
    }

    public Typeface getTypeface(Context context, TextStyle textStyle) {
        return getTypeface(context, getTypefacePath(textStyle));
    }

    /**
     * A cache hit returns at once, and a miss is resolved and then stored. If a font file fails to
     * load, the normal default typeface replaces it and that fallback is cached too, so later
     * calls for the same path do not retry the asset.
     */
    private Typeface getTypeface(Context context, String fontPath) {
        Typeface typeface = mTypefaces.get(fontPath);
        if (typeface != null){
            return typeface;
        }

        switch (fontPath){
            case DEFAULT_REGULAR :
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                break;
            case DEFAULT_BOLD:
                typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                break;
            case DEFAULT_ITALIC:
                typeface = Typeface.defaultFromStyle(Typeface.ITALIC);
                break;
            case DEFAULT_BOLD_ITALIC:
                typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                break;
            default:
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(),
                            fontPath);
                } catch (RuntimeException e) {
                    typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                }
                break;
        }

        mTypefaces.put(fontPath, typeface);
        return typeface;
    }

    public String getTypefacePath(TextStyle textStyle) {

        // Each recognized family name, including "default", maps to a default system variant
        // chosen by its flags; e.g. "lato" with bold and italic gives DEFAULT_BOLD_ITALIC.
        // Matching is case-sensitive, and any other name, such as "Lato", keeps DEFAULT_REGULAR
        // whatever the flags.
        String typefacePath = DEFAULT_REGULAR;

        switch (textStyle.getFontName()){
            case "default" :
            case "Roboto":
            case "lato":
            case "Robotoslab":
                if (textStyle.isBold() && textStyle.isItalic()){
                    typefacePath = DEFAULT_BOLD_ITALIC;
                }
                else if (textStyle.isBold()){
                    typefacePath = DEFAULT_BOLD;
                }
                else if (textStyle.isItalic()){
                    typefacePath = DEFAULT_ITALIC;
                }
                break;
        }
        return typefacePath;
    }

    public void setTypeface(TextView textView, TextStyle textStyle){
        if (textView == null || textStyle == null){
            return;
        }
        Context context = textView.getContext();
        String path = getTypefacePath(textStyle);
        Typeface typeface = getTypeface(context, path);
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }
}

/*
 * Resolves Android Typeface objects for text styles and applies them to TextViews, loading font
 * files from the app's assets and caching them so each file is decoded once per style key.
 * Requests start from XML attributes, an explicit TextStyle, or a TextStyle plus a font family
 * name, and each path narrows down to getTypeface, which picks the family from the current
 * application's font or, failing that, the theme's font style. When MobileUtil.isZohoBoxApp is
 * true the family name chooses among system fonts or one of several bundled families; otherwise
 * the TextStyle's own font file name is loaded directly. All state lives in one eagerly built
 * singleton, plus a small static cache for icon font files.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Singleton holding one cache map per font family, with no locking around any of them.
 */
public class TypefaceManager {

    /**
     * Asset-relative paths passed to Typeface.createFromAsset, so each must match a file under the
     * app's assets directory exactly, including letter case.
     */
    public static final String LATO_LIGHT = "lato/Lato-Light.ttf";
    public static final String LATO_LIGHT_ITALIC = "lato/Lato-LightItalic.ttf";
    public static final String LATO_REGULAR = "lato/Lato-Regular.ttf";
    public static final String LATO_ITALIC = "lato/Lato-Italic.ttf";
    public static final String LATO_SEMI_BOLD = "lato/Lato-Semibold.ttf";
    public static final String LATO_SEMI_BOLD_ITALIC = "lato/Lato-SemiboldItalic.ttf";
    public static final String LATO_BOLD = "lato/Lato-Bold.ttf";
    public static final String LATO_BOLD_ITALIC = "lato/Lato-BoldItalic.ttf";
    public static final String LATO_BLACK = "lato/Lato-Black.ttf";
    public static final String LATO_MEDIUM = "lato/Lato-Medium.ttf";
    public static final String LATO_MEDIUM_ITALIC = "lato/Lato-MediumItalic.ttf";

    /**
     * Declared for reference; getAssetsPath returns the regular path, while the "Proxima Nova"
     * branch of getTypeface loads textStyle.getFontName() instead of these constants.
     */
    public static final String PROXIMANOVA_LIGHT = "proximanova/ProximaNova-Light.otf";
    public static final String PROXIMANOVA_LIGHT_ITALIC = "proximanova/ProximaNova-LightItalic.otf";
    public static final String PROXIMANOVA_NORMAL = "proximanova/ProximaNova-Regular.otf";
    public static final String PROXIMANOVA_ITALIC = "proximanova/ProximaNovaRegularItalic.otf";
    public static final String PROXIMANOVA_SEMI_BOLD = "proximanova/ProximaNova-Semibold.otf";
    public static final String PROXIMANOVA_SEMI_BOLD_ITALIC = "proximanova/ProximaNova-SemiboldItalic.otf";
    public static final String PROXIMANOVA_BOLD = "proximanova/ProximaNova-Bold.otf";
    public static final String PROXIMANOVA_BOLD_ITALIC = "proximanova/ProximaNova-BoldIt.otf";
    public static final String PROXIMANOVA_BLACK = "proximanova/ProximaNova-Black.otf";
    public static final String PROXIMANOVA_EXTRA_BOLD = "proximanova/ProximaNova-Extrabold.otf";

    /**
     * Roboto has no semibold file here, so the SEMI_BOLD styles map to the medium files below.
     */
    public static final String ROBOTO_LIGHT = "Roboto/Roboto-Light.ttf";
    public static final String ROBOTO_LIGHT_ITALIC = "Roboto/Roboto-LightItalic.ttf";
    public static final String ROBOTO_REGULAR = "Roboto/Roboto-Regular.ttf";
    public static final String ROBOTO_ITALIC = "Roboto/Roboto-Italic.ttf";
    public static final String ROBOTO_MEDIUM = "Roboto/Roboto-Medium.ttf";
    public static final String ROBOTO_MEDIUM_ITALIC = "Roboto/Roboto-MediumItalic.ttf";
    public static final String ROBOTO_BOLD = "Roboto/Roboto-Bold.ttf";
    public static final String ROBOTO_BOLD_ITALIC = "Roboto/Roboto-BoldItalic.ttf";
    public static final String ROBOTO_BLACK = "Roboto/Roboto-Black.ttf";

    /**
     * Only four weights exist for this family and none is italic, so getTypeface folds the italic
     * and heavier styles onto these four files.
     */
    public static final String ROBOTOSLAP_LIGHT = "RobotoSlab/RobotoSlab-Light.ttf";
    public static final String ROBOTOSLAP_NORMAL = "RobotoSlab/RobotoSlab-Regular.ttf";
    public static final String ROBOTOSLAP_THIN = "RobotoSlab/RobotoSlab-Thin.ttf";
    public static final String ROBOTOSLAP_BOLD = "RobotoSlab/RobotoSlab-Bold.ttf";

    /**
     * Paths for the "SourceSans Pro" family; EXTRA_BOLD lookups in getTypeface use
     * SOURCESANS_BLACK, not SOURCESANS_EXTRA_BOLD.
     */
    public static final String SOURCESANS_LIGHT = "SourceSansPro/SourceSansPro-Light.ttf";
    public static final String SOURCESANS_LIGHT_ITALIC = "SourceSansPro/SourceSansPro-LightItalic.ttf";
    public static final String SOURCESANS_NORMAL = "SourceSansPro/SourceSansPro-Regular.ttf";
    public static final String SOURCESANS_ITALIC = "SourceSansPro/SourceSansPro-Italic.ttf";
    public static final String SOURCESANS_SEMI_BOLD = "SourceSansPro/SourceSansPro-Semibold.ttf";
    public static final String SOURCESANS_SEMI_BOLD_ITALIC = "SourceSansPro/SourceSansPro-SemiboldItalic.ttf";
    public static final String SOURCESANS_BOLD = "SourceSansPro/SourceSansPro-Bold.ttf";
    public static final String SOURCESANS_BOLD_ITALIC = "SourceSansPro/SourceSansPro-BoldItalic.ttf";
    public static final String SOURCESANS_BLACK = "SourceSansPro/SourceSansPro-Black.ttf";
    public static final String SOURCESANS_EXTRA_BOLD = "SourceSansPro/SourceSansPro-Bold.ttf";

    /**
     * Paths for the "LibreFranklin" family; as with the other families, EXTRA_BOLD lookups load
     * the BLACK file.
     */
    public static final String LIBREFRANKLIN_LIGHT = "LibreFranklin/LibreFranklin-Light.ttf";
    public static final String LIBREFRANKLIN_LIGHT_ITALIC = "LibreFranklin/LibreFranklin-LightItalic.ttf";
    public static final String LIBREFRANKLIN_NORMAL = "LibreFranklin/LibreFranklin-Regular.ttf";
    public static final String LIBREFRANKLIN_ITALIC = "LibreFranklin/LibreFranklin-Italic.ttf";
    public static final String LIBREFRANKLIN_SEMI_BOLD = "LibreFranklin/LibreFranklin-SemiBold.ttf";
    public static final String LIBREFRANKLIN_SEMI_BOLD_ITALIC = "LibreFranklin/LibreFranklin-SemiBoldItalic.ttf";
    public static final String LIBREFRANKLIN_BOLD = "LibreFranklin/LibreFranklin-Bold.ttf";
    public static final String LIBREFRANKLIN_BOLD_ITALIC = "LibreFranklin/LibreFranklin-BoldItalic.ttf";
    public static final String LIBREFRANKLIN_BLACK = "LibreFranklin/LibreFranklin-Black.ttf";
    public static final String LIBREFRANKLIN_EXTRA_BOLD = "LibreFranklin/LibreFranklin-ExtraBold.ttf";

    /**
     * Built when the class loads, so getInstance needs no null check and every caller shares the
     * same caches.
     */
    private static final TypefaceManager INSTANCE = new TypefaceManager();

    public static TypefaceManager getInstance(){
        return INSTANCE;
    }

    /**
     * Returns the live set rather than a copy, so anything a caller adds or removes changes which
     * extractors applyTypeface(TextView, Context, AttributeSet) consults.
     */
    public HashSet<TextStyleExtractor> getTextStyleExtractors() {
        return mTextStyleExtractors;
    }

    /**
     * Static so extractors can be registered without first fetching the instance; HashSet drops
     * one equal to an extractor already present.
     */
    public static void addTextStyleExtractor(TextStyleExtractor textStyleExtractor){
        INSTANCE.mTextStyleExtractors.add(textStyleExtractor);
    }

    /**
     * Cache shared by two paths, the "Proxima Nova" branch and the branch taken when
     * MobileUtil.isZohoBoxApp is false, both of which key by TextStyle and load
     * textStyle.getFontName().
     */
    private final HashMap<TextStyle,Typeface> mTypefaces = new HashMap<TextStyle, Typeface>();
    /**
     * Per-family caches keyed by TextStyle, so lookups depend on TextStyle's equals and hashCode;
     * a stored value stays until the process ends, because nothing here removes entries.
     */
    private final HashMap<TextStyle,Typeface> latoTypefaces = new HashMap<TextStyle, Typeface>();
    private final HashMap<TextStyle,Typeface> robotoTypefaces = new HashMap<TextStyle, Typeface>();
    private final HashMap<TextStyle,Typeface> robotoSlabTypefaces = new HashMap<TextStyle, Typeface>();
    private final HashMap<TextStyle,Typeface> sourceSansProTypefaces = new HashMap<TextStyle, Typeface>();
    private final HashMap<TextStyle,Typeface> libreFranklinTypefaces = new HashMap<TextStyle, Typeface>();
    /**
     * Iterated in HashSet order, which is unspecified, so when two extractors both recognise a
     * font name, which one wins is not fixed.
     */
    private final HashSet<TextStyleExtractor> mTextStyleExtractors = new HashSet<TextStyleExtractor>();

    public static final String FONTICON = "fonticon.ttf";
    /**
     * LruCache counts entries here, so it holds at most four icon font files; loading a fifth
     * distinct file evicts the least recently used one, which is then reloaded from assets on its
     * next request.
     */
    private static LruCache<String, Typeface> fontIconTypeFaceCache = new LruCache<String, Typeface>(4);
    /**
     * Loaded lazily from FONTICON by getFontIconTypeface and then kept for the life of the
     * singleton.
     */
    private Typeface fontIconTypeface;

    /**
     * Private so INSTANCE stays the only instance.
     */
    private TypefaceManager(){

    }

    /**
     * Entry point for views built from XML: reads android:fontFamily from the attribute set and
     * hands the first TextStyle that an extractor recognises to the two-argument overload.
     */
    public void applyTypeface(TextView view, Context context, AttributeSet attributeSet){
        // The single-element attribute array means the requested value sits at index 0 of the
        // returned TypedArray.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,new int[]{android.R.attr.fontFamily});
        String specifiedFont = typedArray.getString(0);
        // An absent or empty fontFamily leaves the view's typeface untouched; no extractor is
        // asked.
        if(!TextUtils.isEmpty(specifiedFont)){
            // Stops at the first extractor that returns a non-null TextStyle; if none does, the
            // view keeps its current typeface.
            for(TextStyleExtractor textStyleExtractor : mTextStyleExtractors){
                TextStyle textStyle = textStyleExtractor.getTextStyle(specifiedFont);
                if(textStyle != null){
                    applyTypeface(view, textStyle);
                    break;
                }
            }
        }
        // Runs on every path, including when no font was specified, so the TypedArray always goes
        // back to the system pool.
        typedArray.recycle();
    }

    /**
     * Chooses the family name: the current application's getFont() takes precedence, and
     * ZCTheme.getFontStyle() applies only when there is no current application.
     */
    public void applyTypeface(TextView view, TextStyle textStyle){
        if(ZOHOCreator.getCurrentApplication() != null){
            applyTypeface(view, textStyle, ZOHOCreator.getCurrentApplication().getFont());
        }else{
            applyTypeface(view, textStyle, ZCTheme.getFontStyle());
        }
    }

    /**
     * Silently does nothing for a null style or when getTypeface yields null, for example an
     * unknown family name on the isZohoBoxApp path, so the view keeps whatever typeface it already
     * had.
     */
    public void applyTypeface(TextView view, TextStyle textStyle, String fontName){
        if(textStyle != null) {
            Typeface typeface = getTypeface(view.getContext(), textStyle, fontName);
            if (typeface != null) {
                view.setTypeface(typeface);
            }
        }
    }

    /**
     * Resolves a TextStyle to a Typeface. On the isZohoBoxApp path, fontFamily selects system
     * fonts ("Default") or a bundled family, and the style is matched by its getName() against the
     * ProximaNovaTextStyle constants, so any TextStyle with an equal name maps the same way. On
     * the other path fontFamily is ignored entirely and textStyle.getFontName() is loaded. Throws
     * IllegalArgumentException for a null style.
     */
    public Typeface getTypeface(Context context, TextStyle textStyle, String fontFamily){
        if(textStyle == null){
            throw new IllegalArgumentException("Param 'textStyle' can't be null.");
        }

        Typeface typeface = null;
        // Everything inside this branch is wrapped in a try, so a missing asset, a null fontFamily
        // or any other exception ends with the default normal typeface instead of propagating.
        if (MobileUtil.isZohoBoxApp(context)) {
            try {
                // Uses system fonts only, builds a fresh result on each call, and never caches; a
                // style name matching none of the checks below leaves typeface null.
                if (fontFamily.equals("Default")) {
                    if (textStyle.getName().equals(ProximaNovaTextStyle.NORMAL.getName())) {
                        typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                    } else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT.getName())) {
                        // The "sans-serif-light" family is requested only from JELLY_BEAN upward;
                        // below that the plain default typeface stands in.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            typeface = Typeface.create("sans-serif-light", 0);
                        } else {
                            typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                        }
                    } else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD.getName())) {
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                    } else if (textStyle.getName().equals(ProximaNovaTextStyle.ITALIC.getName())) {
                        typeface = Typeface.defaultFromStyle(Typeface.ITALIC);
                    } else if (textStyle.getName().equals(ProximaNovaTextStyle.BLACK.getName())) {
                        // "sans-serif-black" is requested only from LOLLIPOP upward; older devices
                        // fall back to the default bold face.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            typeface = Typeface.create("sans-serif-black", 0);
                        } else {
                            typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                        }
                    } else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD_ITALIC.getName())) {
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                    } else if (textStyle.getName().equals(ProximaNovaTextStyle.EXTRA_BOLD.getName())) {
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                    } else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT_ITALIC.getName())) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            typeface = Typeface.create("sans-serif-light", Typeface.ITALIC);
                        } else {
                            typeface = Typeface.defaultFromStyle(Typeface.ITALIC);
                        }
                    } else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD.getName())) {
                        // Three tiers by API level: "sans-serif-medium" from LOLLIPOP,
                        // "sans-serif-condensed" from JELLY_BEAN, and the plain default before
                        // that.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            typeface = Typeface.create("sans-serif-medium", 0);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            typeface = Typeface.create("sans-serif-condensed", 0);
                        } else {
                            typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                        }
                    } else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD_ITALIC.getName())) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            typeface = Typeface.create("sans-serif-medium", Typeface.ITALIC);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            typeface = Typeface.create("sans-serif-condensed", Typeface.ITALIC);
                        } else {
                            typeface = Typeface.defaultFromStyle(Typeface.ITALIC);
                        }
                    }
                } else if (fontFamily.equals("Lato")) {
                    // Cache hit returns at once without touching assets; on a miss the style name
                    // picks a file, for example EXTRA_BOLD loads LATO_BLACK because no extra-bold
                    // Lato path is declared.
                    if (latoTypefaces.containsKey(textStyle)) {
                        typeface = latoTypefaces.get(textStyle);
                    } else {
                        if (textStyle.getName().equals(ProximaNovaTextStyle.NORMAL.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LATO_REGULAR);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LATO_LIGHT);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LATO_BOLD);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LATO_ITALIC);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.BLACK.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LATO_BLACK);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD_ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LATO_BOLD_ITALIC);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.EXTRA_BOLD.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LATO_BLACK);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT_ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LATO_LIGHT_ITALIC);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LATO_SEMI_BOLD);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD_ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LATO_SEMI_BOLD_ITALIC);
                        } else {
                            // Unlike the other bundled families, Lato falls back to the regular
                            // file for an unrecognised style name, so this cache never stores
                            // null.
                            typeface = Typeface.createFromAsset(context.getAssets(), LATO_REGULAR);
                        }
                        // Runs only after createFromAsset succeeds; if loading throws, control
                        // jumps to the catch, nothing is cached, and the next call retries the
                        // load.
                        latoTypefaces.put(textStyle, typeface);
                    }
                } else if (fontFamily.equals("Roboto")) {
                    // Same lookup-then-load pattern as Lato. An unrecognised style name leaves
                    // typeface null, and that null is cached, so later calls with this style also
                    // return null without reloading.
                    if (robotoTypefaces.containsKey(textStyle)) {
                        typeface = robotoTypefaces.get(textStyle);
                    } else {
                        if (textStyle.getName().equals(ProximaNovaTextStyle.NORMAL.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTO_REGULAR);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTO_LIGHT);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTO_BOLD);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTO_ITALIC);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.BLACK.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTO_BLACK);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD_ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTO_BOLD_ITALIC);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.EXTRA_BOLD.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTO_BLACK);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT_ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTO_LIGHT_ITALIC);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD.getName())) {
                            // Example: a style named like ProximaNovaTextStyle.SEMI_BOLD loads
                            // ROBOTO_MEDIUM, and SEMI_BOLD_ITALIC loads ROBOTO_MEDIUM_ITALIC.
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTO_MEDIUM);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD_ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTO_MEDIUM_ITALIC);
                        }
                        robotoTypefaces.put(textStyle, typeface);
                    }
                } else if (fontFamily.equals("Proxima Nova")) {
                    // Loads the file named by the style itself rather than a mapped constant, into
                    // the same mTypefaces cache that the non-isZohoBoxApp path uses.
                    if (mTypefaces.containsKey(textStyle)) {
                        typeface = mTypefaces.get(textStyle);
                    } else {
                        typeface = Typeface.createFromAsset(context.getAssets(), textStyle.getFontName());
                        if (typeface == null) {
                            // Inside the try, so this exception is caught below and replaced by
                            // the default normal typeface.
                            throw new RuntimeException("Can't create Typeface for font '" + textStyle.getFontName() + "'");
                        }
                        mTypefaces.put(textStyle, typeface);
                    }
                } else if (fontFamily.equals("SourceSans Pro")) {
                    // Same pattern as the other bundled families: BLACK and EXTRA_BOLD both load
                    // SOURCESANS_BLACK, and an unmatched name caches null.
                    if (sourceSansProTypefaces.containsKey(textStyle)) {
                        typeface = sourceSansProTypefaces.get(textStyle);
                    } else {
                        if (textStyle.getName().equals(ProximaNovaTextStyle.NORMAL.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), SOURCESANS_NORMAL);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), SOURCESANS_LIGHT);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), SOURCESANS_BOLD);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), SOURCESANS_ITALIC);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.BLACK.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), SOURCESANS_BLACK);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD_ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), SOURCESANS_BOLD_ITALIC);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.EXTRA_BOLD.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), SOURCESANS_BLACK);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT_ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), SOURCESANS_LIGHT_ITALIC);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), SOURCESANS_SEMI_BOLD);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD_ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), SOURCESANS_SEMI_BOLD_ITALIC);
                        }
                        sourceSansProTypefaces.put(textStyle, typeface);
                    }
                } else if (fontFamily.equals("LibreFranklin")) {
                    // Same pattern again; EXTRA_BOLD loads LIBREFRANKLIN_BLACK rather than
                    // LIBREFRANKLIN_EXTRA_BOLD.
                    if (libreFranklinTypefaces.containsKey(textStyle)) {
                        typeface = libreFranklinTypefaces.get(textStyle);
                    } else {
                        if (textStyle.getName().equals(ProximaNovaTextStyle.NORMAL.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LIBREFRANKLIN_NORMAL);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LIBREFRANKLIN_LIGHT);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LIBREFRANKLIN_BOLD);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LIBREFRANKLIN_ITALIC);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.BLACK.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LIBREFRANKLIN_BLACK);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD_ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LIBREFRANKLIN_BOLD_ITALIC);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.EXTRA_BOLD.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LIBREFRANKLIN_BLACK);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT_ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LIBREFRANKLIN_LIGHT_ITALIC);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LIBREFRANKLIN_SEMI_BOLD);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD_ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), LIBREFRANKLIN_SEMI_BOLD_ITALIC);
                        }
                        libreFranklinTypefaces.put(textStyle, typeface);
                    }
                } else if (fontFamily.equals("Roboto Slab")) {
                    // With only light, regular, thin and bold files, italics drop their slant:
                    // ITALIC loads the regular file, LIGHT_ITALIC the light one, and every bold,
                    // black or semibold variant the bold one.
                    if (robotoSlabTypefaces.containsKey(textStyle)) {
                        typeface = robotoSlabTypefaces.get(textStyle);
                    } else {
                        if (textStyle.getName().equals(ProximaNovaTextStyle.NORMAL.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTOSLAP_NORMAL);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTOSLAP_LIGHT);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTOSLAP_BOLD);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTOSLAP_NORMAL);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.BLACK.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTOSLAP_BOLD);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.BOLD_ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTOSLAP_BOLD);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.EXTRA_BOLD.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTOSLAP_BOLD);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.LIGHT_ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTOSLAP_LIGHT);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTOSLAP_BOLD);
                        } else if (textStyle.getName().equals(ProximaNovaTextStyle.SEMI_BOLD_ITALIC.getName())) {
                            typeface = Typeface.createFromAsset(context.getAssets(), ROBOTOSLAP_BOLD);
                        }
                        robotoSlabTypefaces.put(textStyle, typeface);
                    }

                }

            } catch (Exception e) {
                // Replaces any failure on the isZohoBoxApp path; this result is not cached, so the
                // failing load is tried again on the next call.
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
            }
        }else{
            // Path taken when MobileUtil.isZohoBoxApp is false: fontFamily plays no part, and a
            // load failure throws out of this method to the caller.
            if(mTypefaces.containsKey(textStyle)){
                typeface = mTypefaces.get(textStyle);
            }else{
                typeface = Typeface.createFromAsset(context.getAssets(), textStyle.getFontName());
                if(typeface == null){
                    // Thrown with the asset name so a missing or misspelled font file can be
                    // traced to the style that named it.
                    throw new RuntimeException("Can't create Typeface for font '"+textStyle.getFontName()+"'");
                }
                mTypefaces.put(textStyle,typeface);
            }
        }
        // Null only on the isZohoBoxApp path, when the family name is unknown or the style name
        // matches none of the branches of a family without a fallback.
        return typeface;

    }

    /**
     * Convenience overload using the same family choice as applyTypeface(TextView, TextStyle): the
     * current application's font if one exists, else the theme's font style.
     */
    public Typeface getTypeface(Context context, TextStyle textStyle){
        if(ZOHOCreator.getCurrentApplication() != null){
            return (getTypeface(context, textStyle, ZOHOCreator.getCurrentApplication().getFont()));
        }else{
            return (getTypeface(context, textStyle, ZCTheme.getFontStyle()));
        }

    }

    /**
     * Returns an asset path rather than a Typeface. Only ProximaNovaTextStyle.NORMAL gets a
     * family-specific file; every other style, and any unrecognised family name, yields
     * PROXIMANOVA_NORMAL.
     */
    public String getAssetsPath(TextStyle textStyle){
        // Theme value first, then overwritten by the current application's font when there is one,
        // so the application setting wins, as in getTypeface.
        String fontName = ZCTheme.getFontStyle();
        if(ZOHOCreator.getCurrentApplication() != null){
            fontName =  ZOHOCreator.getCurrentApplication().getFont();
        }
        String path = PROXIMANOVA_NORMAL;
        // Compares the style object with equals, not by name as getTypeface does. Example: NORMAL
        // with font "Lato" returns LATO_REGULAR, but BOLD with "Lato" still returns
        // PROXIMANOVA_NORMAL.
        if(textStyle.equals(ProximaNovaTextStyle.NORMAL)){
            if(fontName.equals("Roboto")){
                path = ROBOTO_REGULAR;
            }else if(fontName.equals("Roboto Slab")){
                path = ROBOTOSLAP_NORMAL;
            }else if(fontName.equals("LibreFranklin")){
                path = LIBREFRANKLIN_NORMAL;
            }else if(fontName.equals("SourceSans Pro")){
                path = SOURCESANS_NORMAL;
            }else if(fontName.equals("Lato")){
                path = LATO_REGULAR;
            }else if(fontName.equals("Proxima Nova")){
                path = PROXIMANOVA_NORMAL;
            }
        }else{
            // Repeats the value set at initialisation, so every style other than NORMAL gets
            // PROXIMANOVA_NORMAL whatever the family.
            path = PROXIMANOVA_NORMAL;
        }
        return path;
    }

    /**
     * A null view is ignored; otherwise the view's own context supplies the assets for the icon
     * font.
     */
    public void applyFontIconTypeface(TextView textView) {
        if(textView == null) {
            return;
        }

        Typeface tf = getFontIconTypeface(textView.getContext());
        textView.setTypeface(tf);
    }

    /**
     * Whichever context calls first supplies the assets; later calls reuse that Typeface
     * regardless of the context passed.
     */
    public Typeface getFontIconTypeface(Context context) {
        if(fontIconTypeface == null) {
            fontIconTypeface = Typeface.createFromAsset(context.getAssets(), FONTICON);
        }

        return fontIconTypeface;
    }

    /**
     * Unlike getFontIconTypeface, takes any asset file name and keeps up to four such typefaces in
     * the static LRU cache, keyed by that exact name string.
     */
    public static Typeface getFontIconTypeFaceForTTFFile(Context context, String fileName){
        // A miss, including one caused by eviction, loads the file from assets and stores it; two
        // different spellings of the same path count as separate entries.
        Typeface tf = fontIconTypeFaceCache.get(fileName);
        if(tf == null){
            tf = Typeface.createFromAsset(context.getAssets(), fileName);
            fontIconTypeFaceCache.put(fileName, tf);
        }
        return tf;
    }
}

/*
 * Maps layout attribute names, as written in markup, to enum constants and back, through two
 * lookup tables that the static initializer fills once from values(). The static
 * getTagType(String) resolves a name to its constant and falls back to UNKNOWN. The static
 * getTagType(AttributeListType) returns a constant's name and falls back to an empty string. Both
 * lookups only read the shared maps after class initialization.
 */
package ixlebex.techlantic;

import java.util.HashMap;
import java.util.Map;

public enum AttributeListType {
    /**
     * The fallback constant. Its null name is stored as a null key in the HashMap, so
     * getTagType(null) also yields UNKNOWN, while getTagType(UNKNOWN) returns "" rather than null.
     */
    UNKNOWN(null),
    ID_ATTRIBUTE("id"),
    WIDTH_ATTRIBUTE("layout_width"),
    HEIGHT_ATTRIBUTE("layout_height"),
    TEXT_ATTRIBUTE("text"),
    MIN_HEIGHT_ATTRIBUTE("minHeight"),
    MIN_WIDTH_ATTRIBUTE("minWidth"),
    ORIENTATION_ATTRIBUTE("orientation"),
    MARGIN_ATTRIBUTE("layout_margin"),
    WEIGHT_ATTRIBUTE("layout_weight"),
    PADDING_ATTRIBUTE("padding"),
    TEXT_COLOR_ATTRIBUTE("textColor"),
    BACKGROUND_ATTRIBUTE("background"),
    TEXT_SIZE_ATTRIBUTE("textSize"),
    TEXT_STYLE_ATTRIBUTE("textStyle"),
    LEFT_OF_ATTRIBUTE("layout_toLeftOf"),
    END_OF_ATTRIBUTE("layout_toEndOf"),
    START_OF_ATTRIBUTE("layout_toStartOf"),
    RIGHT_OF_ATTRIBUTE("layout_toRightOf"),
    ABOVE_ATTRIBUTE("layout_above"),
    BELOW_ATTRIBUTE("layout_below"),

    ALIGN_END_ATTRIBUTE("layout_alignEnd"),
    ALIGN_BOTTOM_ATTRIBUTE("layout_alignBottom"),
    ALIGN_LEFT_ATTRIBUTE("layout_alignLeft"),
    ALIGN_RIGHT_ATTRIBUTE("layout_alignRight"),
    ALIGN_START_ATTRIBUTE("layout_alignStart"),
    ALIGN_TOP_ATTRIBUTE("layout_alignTop"),

    PARENT_END_ATTRIBUTE("layout_alignParentEnd"),
    PARENT_START_ATTRIBUTE("layout_alignParentStart"),
    PARENT_RIGHT_ATTRIBUTE("layout_alignParentRight"),
    PARENT_BOTTOM_ATTRIBUTE("layout_alignParentBottom"),
    PARENT_TOP_ATTRIBUTE("layout_alignParentTop"),
    PARENT_LEFT_ATTRIBUTE("layout_alignParentLeft"),

    CENTER_HORIZONTAL_ATTRIBUTE("layout_centerHorizontal"),
    CENTER_VERTICAL_ATTRIBUTE("layout_centerVertical"),
    CENTER_PARENT_ATTRIBUTE("layout_centerInParent"),

    IMG_SRC_ATTRIBUTE("src"),
    DIVIDER_ATTRIBUTE("divider"),
    LAYOUT_GRAVITY_LINLAYOUT_ATTRIBUTE("layout_gravity"),
    TXTVIEW_GRAVITY_ATTRIBUTE("gravity"),
    BORDER_ATTRIBUTE("borderColor"),
    BORDER_WIDTH_ATTRIBUTE("borderWidth"),
    CORNER_RADIUS_ATTRIBUTE("cornerRadius"),
    SHADOW_COLOR_ATTRIBUTE("shadowColor"),

    FUNCTION_NAME_ATTRIBUTE("fn"),
    ACTION_NAME_ATTRIBUTE("action"),
    PARAM_ATTRIBUTE("param"),

    REPORT_LINK_ATTRIBUTE("report"),
    FORM_LINK_ATTRIBUTE("form"),
    PAGE_LINK_ATTRIBUTE("page"),
    RECORD_ID_ATTRIBUTE("recordid"),

    MENU_NAME_ATTRIBUTE("name"),
    FOR_ATTRIBUTE("for"),
    MARGIN_TOP_ATTRIBUTE("layout_marginTop"),
    MARGIN_BTM_ATTRIBUTE("layout_marginBottom"),
    MARGIN_LEFT_ATTRIBUTE("layout_marginLeft"),
    MARGIN_RIGHT_ATTRIBUTE("layout_marginRight"),

    PADDING_TOP_ATTRIBUTE("paddingTop"),
    PADDING_BTM_ATTRIBUTE("paddingBottom"),
    PADDING_LEFT_ATTRIBUTE("paddingLeft"),
    PADDING_RIGHT_ATTRIBUTE("paddingRight"),
    PULL_TO_REFRESH_ATTRIBUTE("pullToRefresh"),

    PREVIEW_IMAGE_ATTRIBUTE("openImage"),

    CONFIRMATION_MES_ATTRIBUTE("confirmationMes"),

    BACK_NAVIGATION_ATTRIBUTE("backNavigation"),

    MAX_WIDTH_ATTRIBUTE("maxWidth"),
    MAX_HEIGHT_ATTRIBUTE("maxHeight"),
    MAX_LINES_ATTRIBUTE("maxLines"),
    SCREEN_TITLE_ATTRIBUTE("screenTitle"),

    ALPHA_ATTRIBUTE("alpha"),
    SHADOW_ATTRIBUTE("shadow"),
    CUSTOMACTIVITY_LINK_ATTRIBUTE("customactivity"),
    ICON_ATTRIBUTE("icon"),

    POSITION_ATTRIBUTE("position"),
    OVERFLOW_ATTRIBUTE("overflow"),

    TYPE_ATTRIBUTE("type"),
    TITLE_ATTRIBUTE("title"),
    TITLE_SIZE_ATTRIBUTE("titleSize"),
    TITLE_COLOR_ATTRIBUTE("titleColor"),

    MANDATORY_ATTRIBUTE("mandatory"),
    DEFAULT_VALUE_ATTRIBUTE("defaultValue"),
    VALUE_ATTRIBUTE("value"),
    CLOSE_PAGES_ATTRIBUTE("closePages"),
    COOKIE_ATTRIBUTE("cookie"),

    BG_COLOR_ATTRIBUTE("bgColor"),
    FG_COLOR_ATTRIBUTE("color"),

    /**
     * "title", "titleColor" and "titleSize" repeat names used by the TITLE_* constants above.
     * Because values() runs in declaration order, the later put wins, so getTagType("title")
     * returns PANEL_TITLE_ATTRIBUTE, not TITLE_ATTRIBUTE.
     */
    PANEL_TITLE_ATTRIBUTE("title"),
    PANEL_TITLE_COLOR_ATTRIBUTE("titleColor"),
    PANEL_TITLE_STYLE_ATTRIBUTE("titleStyle"),
    PANEL_TITLE_SIZE_ATTRIBUTE("titleSize"),
    PANEL_ALIGNMENT_ATTRIBUTE("align");


    /**
     * Name-to-constant table. It must be declared before the static block, because static
     * initializers run in textual order and the loop would otherwise hit a null map.
     */
    private static Map<String, AttributeListType> attrStringTypeMap =
            new HashMap<String, AttributeListType>();
    /**
     * Constant-to-name table, keyed by every constant including UNKNOWN, with no null key.
     */
    private static Map<AttributeListType, String> attrTypeMap =
            new HashMap<AttributeListType, String>();
    private String attributeType;

    static {
        // The maps are filled here rather than in the constructor because an enum constructor
        // cannot reference these non-constant static fields.
        for (AttributeListType type : AttributeListType.values()) {
            attrStringTypeMap.put(type.attributeType, type);
            attrTypeMap.put(type, type.attributeType);
        }
    }

    AttributeListType(String attributeType) {
        this.attributeType = attributeType;
    }

    /**
     * A name missing from the map, such as "layout_foo", returns UNKNOWN instead of null, so
     * callers never need a null check.
     */
    public static AttributeListType getTagType(String attributeName) {
        AttributeListType type = attrStringTypeMap.get(attributeName);
        return (type == null) ? UNKNOWN : type;
    }

    /**
     * A null argument finds no entry and returns "", the same result as for UNKNOWN.
     */
    public static String getTagType(AttributeListType type) {
        String attributeName = attrTypeMap.get(type);
        return (attributeName == null) ? "" : attributeName;
    }

}

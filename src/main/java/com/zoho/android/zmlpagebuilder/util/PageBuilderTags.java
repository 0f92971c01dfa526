/*
 * Two-way mapping between markup element names and tag constants, built into two maps by a static
 * block when the enum loads. Every name here is distinct, so each name maps to exactly one
 * constant. Unknown names resolve to UNKNOWN, and UNKNOWN itself resolves to the empty string.
 */
package com.zoho.android.zmlpagebuilder.util;

import java.util.HashMap;
import java.util.Map;

public enum PageBuilderTags {
    /**
     * Its null name is kept as a null key, so looking up null also returns UNKNOWN.
     */
    UNKNOWN(null),
    ZML_TAG("zml"),
    HEAD_TAG("head"),
    BODY_TAG("body"),
    ROW_TAG("row"),
    COLUMN_TAG("column"),
    PANEL_TAG("panel"),
    PAGE_TAG("page"),
    LAYOUT_TAG("layout"),
    LIST_TAG("list"),
    TEXT_TAG("text"),
    PREFIX_TEXT_TAG("prefix"),
    SUFFIX_TEXT_TAG("suffix"),
    PANEL_VALUES_TAG("values"),
    LAYOUT_GROUP_TAG("group"),
    CHART_TAG("chart"),
    IMAGE_TAG("image"),
    MENUS_TAG("menus"),
    HEADER_MENU_TAG("header"),
    NAVIGATION_MENU_TAG("navigation"),
    ITEM_TAG("item"),
    FOOTER_MENU_TAG("footer"),
    ACTION_TAG("action"),
    DATA_TAG("data"),
    ON_TAP("ontap"),
    ON_LONG_PRESS("onlongpress"),
    ON_LEFT_SWIPE("onleftswipe"),
    ON_RIGHT_SWIPE("onrightswipe"),
    /**
     * Panel rows and columns use the short names "pr" and "pc".
     */
    PANEL_ROW_TAG("pr"),
    PANEL_COLUMN_TAG("pc"),
    RICHTEXT_TAG("richtext"),
    EMBED_TAG("embed"),
    FORM_TAG("form"),
    REPORT_TAG("report"),
    CUSTOM_MODULE_TAG("custom"),
    TABLE_TAG("table"),
    TABLE_HEADER_TAG("th"),
    TAB_VIEW_TAG("tabview"),

    //Tag types related to table View
    TABLE_ROW_TAG("tr"),
    TABLE_COLUMN_TAG("tc"),

    LINE_TAG("line"),
    DSP_TAG("dsp"),
    BUTTON_TAG("button"),
    PROGRESS_TAG("progress"),
    SPACER_TAG("spacer"),
    TASKS_TAG("tasks"),
    // Holds a table's optional header row (th) and its row template (tr).
    TABLE_ROWS_TAG("rows");

    private static Map<String, PageBuilderTags> typeMap = new HashMap<>();
    private static Map<PageBuilderTags, String> layoutTypeMap = new HashMap<>();

    PageBuilderTags(String attribute){
        this.tagType = attribute;
    }
    private String tagType = "";

    static {
        for(PageBuilderTags attribute : PageBuilderTags.values()) {
            typeMap.put(attribute.tagType,attribute);
            layoutTypeMap.put(attribute,attribute.tagType);
        }
    }

    /**
     * Exact, case-sensitive match: "row" gives ROW_TAG, while "Row" gives UNKNOWN.
     */
    public static  PageBuilderTags getTagType(String attr) {
        PageBuilderTags type = typeMap.get(attr);
        if (type == null) {
            type = UNKNOWN;
        }
        return type;
    }

    /**
     * A null argument and UNKNOWN both give "", since neither has a non-null name in the map.
     */
    public static String getTagType(PageBuilderTags attr) {
        String type = layoutTypeMap.get(attr);
        if (type == null) {
            type = "";
        }
        return type;
    }
}

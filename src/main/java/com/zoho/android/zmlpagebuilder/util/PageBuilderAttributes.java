/*
 * Two-way mapping between the attribute names written in page markup and enum constants. A static
 * block fills a name-to-constant map and a constant-to-name map once, when the enum loads. Unknown
 * names resolve to UNKNOWN, and unmapped constants resolve to the empty string. Matching is exact
 * and case-sensitive, so "margintop" does not find MARGIN_TOP_ATTRIBUTE.
 */
package com.zoho.android.zmlpagebuilder.util;

import java.util.HashMap;
import java.util.Map;

public enum  PageBuilderAttributes {
    /**
     * Its null name is stored as a null HashMap key, so getTagType(null) returns UNKNOWN, and its
     * reverse lookup gives "".
     */
    UNKNOWN(null),
    ID_ATTRIBUTE("id"),
    SECTION_SEQUENCE_ATTRIBUTE("seq"),
    VALUE_SECTION_ATTRIBUTE("section"),
    /**
     * Shares "value" with VALUE_ATTRIBUTE. The later constant wins the name-to-constant map, so
     * "value" parses as VALUE_ATTRIBUTE, never as this one.
     */
    SECTION_VALUE_ATTRIBUTE("value"),
    MARGIN_TOP_ATTRIBUTE("marginTop"),
    MARGIN_LEFT_ATTRIBUTE("marginLeft"),
    MARGIN_RIGHT_ATTRIBUTE("marginRight"),
    MARGIN_BOTTOM_ATTRIBUTE("marginBottom"),
    LEFT_OF_ATTRIBUTE("leftOf"),
    RIGHT_OF_ATTRIBUTE("rightOf"),
    BELOW_ATTRIBUTE("below"),
    ABOVE_ATTRIBUTE("above"),
    FG_COLOR_ATTRIBUTE("color"),
    SIZE_ATTRIBUTE("size"),
    WIDTH_ATTRIBUTE("width"),
    HEIGHT_ATTRIBUTE("height"),
    MENU_ACTION_NAME_ATTRIBUTE("name"),
    /**
     * Shares "action" with ACTION_TYPE_ATTRIBUTE, which is declared later, so "action" parses to
     * that constant.
     */
    MENU_ACTION_TYPE_ATTRIBUTE("action"),
    TXT_ALIGN_ATTRIBUTE("textAlign"),
    CORNER_RADIUS_ATTRIBUTE("cornerRadius"),
    BG_COLOR_ATTRIBUTE("bgColor"),
    FIELDS_ATTRIBUTE("fields"),
    VERTICAL_ALIGN_ATTRIBUTE("vAlign"),
    HORIZONTAL_ALIGN_ATTRIBUTE("hAlign"),
    MIN_HEIGHT_ATTRIBUTE("minHeight"),
    PADDING_LEFT_ATTRIBUTE("paddingLeft"),
    PADDING_RIGHT_ATTRIBUTE("paddingRight"),
    PADDING_TOP_ATTRIBUTE("paddingTop"),
    PADDING_BOTTOM_ATTRIBUTE("paddingBottom"),
    BG_IMAGE_ATTRIBUTE("bgImage"),
    VALUE_ATTRIBUTE("value"),
    BOLD_ATTRIBUTE("bold"),
    ITALICS_ATTRIBUTE("italic"),
    TYPE_ATTRIBUTE("type"),
    IMAGE_TYPE_ATTRIBUTE("imageType"),
    PADDING_ATTRIBUTE("padding"),
    MARGIN_ATTRIBUTE("margin"),
    IS_FONT_AWESOME_ATTRIBUTE("isFontAwesome"),
    TITLE_ATTRIBUTE("title"),
    TITLE_BG_ATTRIBUTE("titleBgColor"),
    IS_SOLID("isSolid"),
    TITLE_COLOR_ATTRIBUTE("titleColor"),
    TITLE_SIZE_ATTRIBUTE("titleSize"),
    DEVICE_CONFIG_ATTRIBUTE("deviceConfig"),
    DISPLAY_TYPE("displayType"),
    IS_CARD("isCard"),
    FONT_FAMILY_ATTRIBUTE("fontFamily"),
    LINK_NAME_ATTRIBUTE("linkName"),
    APP_LINK_NAME_ATTRIBUTE("appLinkName"),
    TARGET_ATTRIBUTE("target"),
    /**
     * The markup name is all lower case, "numofcolumns", unlike most entries.
     */
    NUM_OF_COLUMNS("numofcolumns"),
    BORDER_LEFT_ATTRIBUTE("borderLeft"),
    BORDER_RIGHT_ATTRIBUTE("borderRight"),
    BORDER_TOP_ATTRIBUTE("borderTop"),
    BORDER_BOTTOM_ATTRIBUTE("borderBottom"),
    BORDER_ATTRIBUTE("border"),
    BORDER_WIDTH_ATTRIBUTE("borderWidth"),
    DIVIDER_ATTRIBUTE("divider"),
    DIVIDER_WIDTH_ATTRIBUTE("dividerWidth"),
    NUM_OF_LINES_ATTRIBUTE("numOfLines"),
    BTN_TEXT_ATTRIBUTE("text"),
    BTN_TEXT_COLOR_ATTRIBUTE("btnTextColor"),
    BTN_TYPE_ATTRIBUTE("btnType"),
    ACTION_TYPE_ATTRIBUTE("action"),
    ACTION_PARAM_ATTRIBUTE("parameters"),
    FORM_ATTRIBUTE("form"),
    REPORT_ATTRIBUTE("report"),
    PAGE_ATTRIBUTE("page"),
    COMPONENT_LINK_NAME_ATTRIBUTE("componentLinkName"),
    FN_NAME_ATTRIBUTE("functionName"),
    LINK_ATTRIBUTE("url"),
    IS_HEADER_SCROLLABLE_ATTRIBUTE("isHeaderScrollable"),
    BAR_HEIGHT_ATTRIBUTE("barHeight"),
    MAX_PROGRESS_ATTRIBUTE("maxProgress"),
    CURRENT_PROGRESS_ATTRIBUTE("currentProgress"),
    OUTER_COLOR_ATTRIBUTE("outer"),
    INNER_COLOR_ATTRIBUTE("inner"),
    TAB_TEXT_ATTRIBUTE("tabText"),
    LEGEND_POSITION_ATTRIBUTE("legendPos"),
    IS_EXTERNAL_DATA("isExternalData"),

    // Attributes related to openurl
    ZC_HEADER("zc_Header"),
    ZC_SUBMIT_BTNNAME("zc_SubmitVal"),
    ZC_SUCCESS_MSG("zc_SuccMsg"),
    ZC_OPENURL_WINDOW_TYPE("zc_OpenUrlIn"),

    //Attributes of Embed Report screen
    ZC_ADDREC("zc_AddRec"),
    ZC_EDITREC("zc_EditRec"),
    ZC_DELETEREC("zc_DelRec"),
    ZC_DUPLICATEREC("zc_DuplRec"),
    ZC_SEARCH("zc_Search"),
    ZC_PRINT("zc_Print"),
    ZC_EXPORT("zc_Export"),
    ZC_FOOTER("zc_Footer"),
    ZC_NEXT_URL("zc_NextUrl"),

    ZC_QUERY_PARAM("searchString"),
    TITLE_FONT_FAMILY("titleFontFamily"),
    GRAPH_X_TITLE("xtitle"),
    GRAPH_Y_TITLE("ytitle"),
    GRAPH_STACKED_GROUP_COUNT("stackGroup"),

    //Attributes of Page Print
    PAGE_PRINT("print"),
    PAGE_PDF("pdf"),
    IS_ERROR_ATTRIBUTE("error"),
    ERROR_MSG_ATTRIBUTE("errorMsg"),
    ACTION_CONFIG_ATTRIBUTE("config"),
    SHARE_ACTION_CONTENT("content"),

    // Attributes of embeds and of form, report and custom module tags.
    HTML_VALUE_ATTRIBUTE("html"),
    /**
     * Matches the markup name "plgName", not a name derived from the constant.
     */
    ID_TAG("plgName"),
    USER_KEY_QRY_PARAM_ATTRIBUTE("userKey"),
    APP_GROUP_ID_ATTRIBUTE("appGroupId"),
    ENTITY_ID_ATTRIBUTE("entityId"),
    APP_ID_ATTRIBUTE("appId"),
    FOLDER_ID_ATTRIBUTE("folderId"),
    BUILDER_GET_FUNCTION_ATTR("getFunction"),
    BUILDER_NAME_QRY_PARAM_ATTRIBUTE("builderName"),
    BUILDER_IDENTIFIER_ATTRIBUTE("builderIdentifier"),
    REF_FIELD_ID_ATTRIBUTE("refFieldId"),
    RECORD_ID_ATTRIBUTE("recordId"),
    USER_MAIL_ID_ATTRIBUTE("userMailId"),
    ZME_APP_ID_ATTRIBUTE("zmeAppId"),
    ACCESS_TOKEN_ATTRIBUTE("accessToken"),
    TRACKER_MODULE_ATTR("trackerModule");

    /**
     * Name-to-constant index; when two constants share a name, only the one put last by the static
     * block is kept.
     */
    private static Map<String, PageBuilderAttributes> attrStringTypeMap = new HashMap<>();
    /**
     * Constant-to-name index; every constant has an entry, and UNKNOWN's value is null.
     */
    private static Map<PageBuilderAttributes, String> attrTypeMap = new HashMap<>();

    PageBuilderAttributes(String attribute){
        // Runs after the field initialiser below, so the "" default is always replaced, with null
        // in UNKNOWN's case.
        this.attributeType = attribute;
    }

    private String attributeType = "";

    static {
        // Iterates in declaration order, which decides which constant wins a shared name;
        // reordering the constants changes how such names parse.
        for(PageBuilderAttributes attribute : PageBuilderAttributes.values()) {
            attrStringTypeMap.put(attribute.attributeType,attribute);
            attrTypeMap.put(attribute,attribute.attributeType);
        }
    }

    /**
     * For example "marginTop" gives MARGIN_TOP_ATTRIBUTE, while an unlisted name or null gives
     * UNKNOWN.
     */
    public static PageBuilderAttributes getTagType(String attr) {
        PageBuilderAttributes type = attrStringTypeMap.get(attr);
        if (type == null) {
            type = UNKNOWN;
        }
        return type;
    }

    /**
     * Constants that share a name both return it, e.g. SECTION_VALUE_ATTRIBUTE and VALUE_ATTRIBUTE
     * both give "value"; UNKNOWN and a null argument give "".
     */
    public static String getTagType(PageBuilderAttributes attr) {
        String type = attrTypeMap.get(attr);
        if (type == null) {
            type = "";
        }
        return type;
    }
}

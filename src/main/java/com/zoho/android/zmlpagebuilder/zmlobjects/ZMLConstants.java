/*
 * Holds the fixed string values for the ZML page builder, with no state and no methods. The values
 * are sorted into groups: element tag names, action kinds, chart kinds, display, button, image,
 * legend and typeface styles, and attribute keys. Each group is a nested annotation type whose
 * members are implicitly public static final String constants, read as, for example,
 * ZMLConstants.PageTags.FORM_TAG. The annotations themselves have source retention, so only the
 * constants matter at runtime. Because every value is a compile-time constant, Java copies it into
 * each class that uses it, so changing a value needs those classes recompiled.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The outer class declares nothing of its own; every value lives in one of its nested annotation
 * types.
 */
public class ZMLConstants {

    //Objects
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageTags {



        String UNKNOWN_TAG = "";

        /**
         * Tag values are lower-case words, except the two-letter "pr" and "pc". Several of them
         * reappear as attribute keys in PageAttribute ("report", "form", "text"), so a bare string
         * does not show which group it came from.
         */
        String ZML_TAG = "zml";
        String RICHTEXT_TAG = "richtext";
        String REPORT_TAG = "report";
        String FORM_TAG = "form";
        String DSP_TAG = "dsp";
        String IMAGE_TAG = "image";
        String EMBED_TAG = "embed";
        String LAYOUT_TAG = "layout";
        String COLUMN_TAG = "column";
        String LAYOUT_GROUP_TAG = "group";
        String BUTTON_TAG = "button";
        String TEXT_TAG = "text";
        String PANEL_TAG = "panel";
        String PREFIX_TEXT_TAG = "prefix";
        String SUFFIX_TEXT_TAG = "suffix";
        String TASKS_TAG = "tasks";
        String ROW_TAG = "row";
        String CHART_TAG = "chart";
        String PANEL_ROW_TAG = "pr";
        String PANEL_COLUMN_TAG = "pc";
        String PANEL_VALUES_TAG = "values";
        String CUSTOM_MODULE_TAG = "custom";
    }

    /**
     * ActionType values begin with a capital letter, unlike the tag and attribute values. A
     * case-sensitive check such as String.equals treats "link" and "Link" as different, so input
     * must match the case exactly.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {
        String UNKNOWN = "";
        String OPEN_LINK = "Link";
        String OPEN_PAGE = "Page";
        String OPEN_FORM = "Form";
        String OPEN_REPORT = "Report";
        String CUSTOM_FUNCTION = "Function";
    }


    /**
     * Chart values are display phrases, and some contain spaces. The stacked kinds put "Stacked"
     * first, so BAR_STACKED_PERCENTAGE_CHART holds "Stacked Percentage Bar", not the word order of
     * its name.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChartType {
        String BAR_CHART = "Bar";
        String COLUMN_CHART = "Column";
        String AREA_CHART = "Area";
        String LINE_CHART = "Line";
        String PIE_CHART = "Pie";
        String WEB_CHART = "Web";
        String FUNNEL_CHART = "Funnel";
        String SCATTER_CHART = "Scatter";
        String DONUT_CHART = "Donut";
        String SEMI_DONUT_CHART = "Semi Donut";
        String AREA_STACKED_CHART = "Stacked Area";
        String BAR_STACKED_PERCENTAGE_CHART = "Stacked Percentage Bar";
        String WEB_STACKED_CHART = "Stacked Web";
        String COLUMN_STACKED_CHART = "Stacked Column";
        String COLUMN_STACKED_PERCENTAGE_CHART = "Stacked Percentage Column";
        String BAR_STACKED_CHART = "Stacked Bar";
    }

    /**
     * There are two display styles, and the value is the lower-case word after DISPLAY_TYPE_ in
     * each name.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayType {
        String DISPLAY_TYPE_PLAIN = "plain";
        String DISPLAY_TYPE_CARD = "card";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonType {
        /**
         * SQUARE_BTN holds "flat", so the name and the string differ, and a lookup has to use
         * "flat".
         */
        String SQUARE_BTN = "flat";
        String ROUNDED_BTN = "rounded";
        String LINK_BTN = "link";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageType {
        String ICON_IMGTYPE = "icon";
        /**
         * GALLERY_IMGTYPE holds "computer", not a word from its own name.
         */
        String GALLERY_IMGTYPE = "computer";
        String WEBURL_IMGTYPE = "weburl";
    }

    /**
     * ChartLegend repeats the three ImageType strings member for member, so any value that equals
     * a constant in one group also equals the matching constant in the other.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChartLegend {
        String ICON_IMGTYPE = "icon";
        String GALLERY_IMGTYPE = "computer";
        String WEBURL_IMGTYPE = "weburl";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TypefaceStyle {
        /**
         * Case is mixed within this group: "default" and "lato" are lower case, while "Roboto" and
         * "Robotoslab" start with a capital.
         */
        String TYPEFACE_DEFAULT = "default";
        String TYPEFACE_LATO = "lato";
        String TYPEFACE_ROBOTO = "Roboto";
        String TYPEFACE_ROBOTOSLAB = "Robotoslab";
    }

    //Fields
    /**
     * Page attributes
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageAttribute {
        //attributes
        String UNKNOWN_ATTRIBUTE = "";
        /**
         * Most attribute keys are camelCase, such as "marginTop" and "bgColor". A few are all
         * lower case, such as "numofcolumns", "ytitle" and "xtitle", so keys cannot be built from
         * the constant names by a fixed rule.
         */
        String ID_ATTRIBUTE = "id";
        /**
         * Margin and padding each have one combined key plus four side keys (top, bottom, left,
         * right).
         */
        String MARGIN_ATTRIBUTE = "margin";
        String MARGIN_TOP_ATTRIBUTE = "marginTop";
        String MARGIN_BOTTOM_ATTRIBUTE = "marginBottom";
        String MARGIN_LEFT_ATTRIBUTE = "marginLeft";
        String MARGIN_RIGHT_ATTRIBUTE = "marginRight";
        String PADDING_ATTRIBUTE = "padding";
        String PADDING_TOP_ATTRIBUTE = "paddingTop";
        String PADDING_BOTTOM_ATTRIBUTE = "paddingBottom";
        String PADDING_LEFT_ATTRIBUTE = "paddingLeft";
        String PADDING_RIGHT_ATTRIBUTE = "paddingRight";
        String TXT_ALIGN_ATTRIBUTE = "textAlign";
        String SIZE_ATTRIBUTE = "size";
        String BOLD_ATTRIBUTE = "bold";
        String ITALICS_ATTRIBUTE = "italic";
        String FONT_FAMILY_ATTRIBUTE = "fontFamily";
        String IS_FONT_AWESOME_ATTRIBUTE = "isFontAwesome";      //boolean to check if the font-family is fontawesome
        String FG_COLOR_ATTRIBUTE = "color";
        String BG_COLOR_ATTRIBUTE = "bgColor";
        String BG_IMAGE_ATTRIBUTE = "bgImage";
        String APP_LINK_NAME_ATTRIBUTE = "appLinkName";
        String LINK_NAME_ATTRIBUTE = "linkName";        //Report linkName
        String HORIZONTAL_ALIGN_ATTRIBUTE = "hAlign";
        String VERTICAL_ALIGN_ATTRIBUTE = "vAlign";
        String WIDTH_ATTRIBUTE = "width";
        String HEIGHT_ATTRIBUTE = "height";
        String BELOW_ATTRIBUTE = "below";
        String ABOVE_ATTRIBUTE = "above";
        String LEFT_OF_ATTRIBUTE = "leftOf";
        String RIGHT_OF_ATTRIBUTE = "rightOf";
        String IS_ERROR_ATTRIBUTE = "error";
        String ERROR_MSG_ATTRIBUTE = "errorMsg";
        String SECTION_VALUE_ATTRIBUTE = "value";
        String IMAGE_TYPE_ATTRIBUTE = "imageType";
        String DISPLAY_TYPE = "displayType";
        String BTN_TYPE_ATTRIBUTE = "btnType";
        String BTN_TEXT_COLOR_ATTRIBUTE = "btnTextColor";
        /**
         * MENU_ACTION_TYPE_ATTRIBUTE and ACTION_TYPE_ATTRIBUTE both hold "action", and
         * SECTION_VALUE_ATTRIBUTE and VALUE_ATTRIBUTE both hold "value". Either constant of a pair
         * reads the same key, and changing one value splits the pair.
         */
        String MENU_ACTION_TYPE_ATTRIBUTE = "action";
        String MENU_ACTION_NAME_ATTRIBUTE = "name";
        String ACTION_TYPE_ATTRIBUTE = "action";
        String ACTION_PARAM_ATTRIBUTE = "parameters";
        String ACTION_CONFIG_ATTRIBUTE = "config";
        String PAGE_ATTRIBUTE = "page";
        String REPORT_ATTRIBUTE = "report";
        String LINK_ATTRIBUTE = "url";
        String FORM_ATTRIBUTE = "form";
        String TITLE_ATTRIBUTE = "title";
        String FIELDS_ATTRIBUTE = "fields";
        String FN_NAME_ATTRIBUTE = "functionName";
        String VALUE_ATTRIBUTE = "value";
        String TYPE_ATTRIBUTE = "type";
        String MIN_HEIGHT_ATTRIBUTE = "minHeight";
        String TARGET_ATTRIBUTE = "target";
        String IS_HEADER_SCROLLABLE_ATTRIBUTE = "isHeaderScrollable";
        String SECTION_SEQUENCE_ATTRIBUTE = "seq";
        String VALUE_SECTION_ATTRIBUTE = "section";
        String DEVICE_CONFIG_ATTRIBUTE = "deviceConfig";
        /**
         * The value of TITLE_BG_ATTRIBUTE is its own constant name in upper case, unlike the
         * camelCase keys around it, so markup has to spell it exactly that way.
         */
        String TITLE_BG_ATTRIBUTE = "TITLE_BG_ATTRIBUTE";
        String IS_SOLID = "isSolid";
        String IS_CARD = "isCard";
        String BORDER_ATTRIBUTE = "border";                     //border
        String BORDER_WIDTH_ATTRIBUTE = "borderWidth";          //valid only when border property is specified and contains width, color, and style
        String CORNER_RADIUS_ATTRIBUTE = "cornerRadius";
        String BORDER_LEFT_ATTRIBUTE = "borderLeft";            //on left side [border,style,color]
        String BORDER_RIGHT_ATTRIBUTE = "borderRight";          //on right side  [border,style,color]
        String BORDER_TOP_ATTRIBUTE = "borderTop";              //on top  [border,style,color]
        String BORDER_BOTTOM_ATTRIBUTE = "borderBottom";        //on bottom  [border,style,color]
        String NUM_OF_LINES_ATTRIBUTE = "numOfLines";
        /**
         * OUTER_COLOR_ATTRIBUTE, INNER_COLOR_ATTRIBUTE and DIVIDER_ATTRIBUTE use single lower-case
         * words, while the progress and width keys below them are camelCase.
         */
        String OUTER_COLOR_ATTRIBUTE = "outer";                 //outer_br_color 
        String INNER_COLOR_ATTRIBUTE = "inner";                 //inner_br_color 
        String DIVIDER_ATTRIBUTE = "divider";                   //divider_br_color 
        String MAX_PROGRESS_ATTRIBUTE = "maxProgress";          //max_progress 
        String CURRENT_PROGRESS_ATTRIBUTE = "currentProgress";  //current_progress 
        String BAR_HEIGHT_ATTRIBUTE = "barHeight";              //barHeight 
        String DIVIDER_WIDTH_ATTRIBUTE = "dividerWidth";        //dividerWidth 
        String TAB_TEXT_ATTRIBUTE = "tabText";
        String COMPONENT_LINK_NAME_ATTRIBUTE = "componentLinkName";
        String IS_EXTERNAL_DATA = "isExternalData";
        String TITLE_COLOR_ATTRIBUTE = "titleColor";
        String GRAPH_Y_TITLE = "ytitle";
        String GRAPH_X_TITLE = "xtitle";
        String LEGEND_POSITION_ATTRIBUTE = "legendPos";
        String GRAPH_STACKED_GROUP_COUNT = "stackGroup";
        String NUM_OF_COLUMNS = "numofcolumns";

        /**
         * BTN_TEXT_ATTRIBUTE holds "text", the same string as PageTags.TEXT_TAG.
         */
        String BTN_TEXT_ATTRIBUTE = "text";

        String TITLE_SIZE_ATTRIBUTE = "titleSize";
        String TITLE_FONT_FAMILY = "titleFontFamily";
        /**
         * PAGE_PDF and PAGE_PRINT are plain lower-case words, with no prefix.
         */
        String PAGE_PDF = "pdf";
        String PAGE_PRINT = "print";


        /**
         * These keys carry the "zc_" prefix except ZC_QUERY_PARAM, whose value is "searchString".
         */
        String ZC_HEADER = "zc_Header";
        String ZC_OPENURL_WINDOW_TYPE = "zc_OpenUrlIn";
        String ZC_NEXT_URL = "zc_NextUrl";
        String ZC_QUERY_PARAM = "searchString";
        String ZC_SUBMIT_BTNNAME = "zc_SubmitVal";
        String ZC_SUCCESS_MSG = "zc_SuccMsg";

        //Default Toolbar Button
        String ZC_ADDREC = "zc_AddRec";
        /**
         * The toolbar keys shorten their names: ZC_DUPLICATEREC is "zc_DuplRec" and ZC_DELETEREC
         * is "zc_DelRec", while ZC_PRINT, ZC_EXPORT and ZC_SEARCH keep the full word.
         */
        String ZC_EDITREC = "zc_EditRec";
        String ZC_DUPLICATEREC = "zc_DuplRec";
        String ZC_DELETEREC = "zc_DelRec";
        String ZC_PRINT = "zc_Print";
        String ZC_EXPORT = "zc_Export";
        String ZC_SEARCH = "zc_Search";
    }
}

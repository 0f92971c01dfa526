/*
 * String values that page markup attributes are matched against. They cover button styles,
 * open-url window targets, content sizing modes, typeface names, display types, component kinds
 * and chart type names.
 */
package com.zoho.android.zmlpagebuilder.util;

public class PageConstants
{
    /**
     * As compile-time constants, these literals are copied into the classes that use them, so
     * changing one means rebuilding those classes.
     */
    public static final String ROUNDED_BTN = "rounded";
    /**
     * The value is "flat", whatever the constant is called.
     */
    public static final String SQUARE_BTN = "flat";
    public static final String LINK_BTN = "link";
    public static final String OPEN_URL_SAME_WINDOW = "same-window";
    public static final String OPEN_URL_NEW_WINDOW = "new-window";
    public static final String OPEN_URL_POPUP_WINDOW = "popup";
    public static final String CONTENT_TYPE_FILL = "fill";
    public static final String CONTENT_TYPE_FIT = "fit";
    public static final String CONTENT_TYPE_AUTO = "auto";
    public static final String CONTENT_TYPE_PERCENT = "percent";

    /**
     * Case differs between values, "lato" against "Roboto", so an equals test matches only markup
     * spelled exactly so.
     */
    public  static final String TYPEFACE_LATO = "lato";
    public static final String TYPEFACE_ROBOTO = "Roboto";
    public static final String TYPEFACE_ROBOTOSLAB = "Robotoslab";
    public static final String TYPEFACE_DEFAULT = "default";

    public static final String RECORD_SUMMARY = "record_summary";
    public static final String REPORT = "report";
    public static final String DISPLAY_TYPE_PLAIN = "plain";
    public static final String DISPLAY_TYPE_CARD = "card";

    public static final String FORM = "form";
    public static final String PAGE = "page";

    /**
     * ZC_REPORT, ZC_PAGE and ZC_FORM equal REPORT, PAGE and FORM above, so an equals test against
     * either constant of a pair matches the same value.
     */
    public static final String ZC_REPORT = "report";
    public static final String ZC_PAGE = "page";
    public static final String ZC_FORM = "form";

    /* Chart types */
    public static final String BAR_CHART = "Bar";
    /**
     * Chart names are whole phrases with spaces and capitals, e.g. "Stacked Percentage Bar", not
     * single tokens.
     */
    public static final String BAR_STACKED_CHART = "Stacked Bar";
    public static final String BAR_STACKED_PERCENTAGE_CHART = "Stacked Percentage Bar";

    public static final String COLUMN_CHART = "Column";
    public static final String COLUMN_STACKED_CHART = "Stacked Column";
    public static final String COLUMN_STACKED_PERCENTAGE_CHART = "Stacked Percentage Column";

    public static final String PIE_CHART = "Pie";
    public static final String DONUT_CHART = "Donut";
    public static final String SCATTER_CHART = "Scatter";

    public static final String LINE_CHART = "Line";
    public static final String AREA_CHART = "Area";
    public static final String AREA_STACKED_CHART = "Stacked Area";

    public static final String FUNNEL_CHART = "Funnel";
    public static final String WEB_CHART = "Web";
    public static final String WEB_STACKED_CHART = "Stacked Web";
    public static final String SEMI_DONUT_CHART = "Semi Donut";
}

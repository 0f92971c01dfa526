/*
 * Base model for every page component. It stores a type code, an id, four relative placement
 * strings, sizes as strings, margins and paddings as per-side rectangles plus single padding and
 * margin ints, colours, a background image value, alignment, an optional action, external-data
 * settings and an error state. Subclasses call one of its two constructors, which set the same
 * defaults except that the no-argument one fixes the type at -1. Layout values are stored as
 * given, and nothing here parses or validates them. The constants name the type codes 1 to 10
 * passed as compType.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * This class contains all the properties of all the components present in the ZMLBuilderTool
 */
public class ZCPageComponent {
    /**
     * Type codes for compType; -1, set by the no-argument constructor, matches none of them.
     */
    public static final int TEXT = 1;
    public static final int IMAGE = 2;
    public static final int GROUP = 3;
    public static final int ROW = 4;
    public static final int COLUMN = 5;
    public static final int GRAPH = 6;
    public static final int LINE = 7;
    public static final int BUTTON = 8;
    public static final int PROGRESS = 9;
    public static final int SPACER = 10;
    private String componentID;
    /**
     * Relative placement strings, empty by default and stored without checks.
     */
    private String rightOf;
    private String leftOf;
    private String below;
    private String above;
    /**
     * Used as four independent side values, not as a geometric rectangle; this class reads and
     * writes it one side at a time through the margin accessors and setMargins.
     */
    Rect margins;
    private int compType;
    private String width;
    private String height;
    private String minHeight;
    private String cornerRadius;
    private String bgColor;
    private String fieldValues;
    /**
     * Per-side paddings, kept apart from the single padding int; setting one never changes the
     * other.
     */
    Rect paddings;
    private Bitmap bgImage;
    private String bgImageValue;
    private String vAlignment;
    private String hAlignment;
    private int padding;
    private int margin;
    private ZCPageAction pageAction;
    /**
     * The flag and the type string are set independently, so the flag can be true while the type
     * is still null.
     */
    private boolean isExternalDataType;
    private String externalDataType;

    private boolean isErrorOccurred;
    private String errorMsg;

    public ZCPageComponent() {
        this.componentID = "";
        this.width = "";
        this.height = "";
        this.minHeight = "";
        this.rightOf = "";
        this.leftOf = "";
        this.below = "";
        this.above = "";
        // Each component gets its own Rect, so the per-side setters on one component never affect
        // another.
        this.margins = new Rect(0, 0, 0, 0);
        this.cornerRadius = "";
        this.bgColor = "";
        // Fixed at -1 here, and with no setter it stays so for components built with this
        // constructor.
        this.compType = -1;
        this.fieldValues = "";
        this.paddings = new Rect(0, 0, 0, 0);
        this.bgImage = null;
        this.bgImageValue = "";
        this.vAlignment = "middle";
        // Alignment defaults are "middle" vertically and "center" horizontally, kept as strings
        // and not checked against any set of values.
        this.hAlignment = "center";
        this.padding = 0;
        this.margin = 0;
        this.pageAction = null;
        this.isExternalDataType = false;
        this.externalDataType = null;

        this.isErrorOccurred = false;
        this.errorMsg = "";

    }

    /**
     * Same defaults as the no-argument constructor; compType is assigned last and has no setter,
     * so it can only be chosen here.
     */
    public ZCPageComponent(int compType) {
        this.componentID = "";
        this.width = "";
        this.height = "";
        this.minHeight = "";
        this.rightOf = "";
        this.leftOf = "";
        this.below = "";
        this.above = "";
        this.margins = new Rect(0, 0, 0, 0);
        this.cornerRadius = "";
        this.bgColor = "";
        this.fieldValues = "";
        this.paddings = new Rect(0, 0, 0, 0);
        this.bgImage = null;
        this.bgImageValue = "";
        this.vAlignment = "middle";
        this.hAlignment = "center";
        this.padding = 0;
        this.margin = 0;
        this.pageAction = null;
        this.isExternalDataType = false;
        this.externalDataType = null;

        this.isErrorOccurred = false;
        this.errorMsg = "";

        this.compType = compType;
    }

    @Override
    public String toString() {
        return "componentID: " + componentID + ";position: " + vAlignment + " " + hAlignment + ";compType: " + compType;
    }

    public String getComponentID() {
        return componentID;
    }

    public void setComponentID(String componentID) {
        this.componentID = componentID;
    }

    public String getRightOf() {
        return rightOf;
    }

    public void setRightOf(String rightOf) {
        this.rightOf = rightOf;
    }

    public String getLeftOf() {
        return leftOf;
    }

    public void setLeftOf(String leftOf) {
        this.leftOf = leftOf;
    }

    public String getBelow() {
        return below;
    }

    public void setBelow(String below) {
        this.below = below;
    }

    public String getAbove() {
        return above;
    }

    public void setAbove(String above) {
        this.above = above;
    }

    /**
     * Each margin accessor reads or writes one side of margins; setMargins below sets all four at
     * once.
     */
    public int getMarginTop() {
        return this.margins.top;
    }

    public void setMarginTop(int marginTop) {
        this.margins.top = marginTop;
    }

    public int getMarginLeft() {
        return this.margins.left;
    }

    public void setMarginLeft(int marginLeft) {
        this.margins.left = marginLeft;
    }

    public int getMarginRight() {
        return this.margins.right;
    }

    public void setMarginRight(int marginRight) {
        this.margins.right = marginRight;
    }

    public int getMarginBelow() {
        return margins.bottom;
    }

    public void setMarginBelow(int below) {
        margins.bottom = below;
    }

    public int getCompType() {
        return compType;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(String cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getFieldValues() {
        return fieldValues;
    }

    public void setFieldValues(String fieldValues) {
        this.fieldValues = fieldValues;
    }

    public String getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(String minHeight) {
        this.minHeight = minHeight;
    }

    /**
     * Each padding setter writes one side of paddings; setPaddings takes the sides in the same
     * left, top, right, bottom order as setMargins.
     */
    public void setPaddingLeft(int paddingLeft) {
        this.paddings.left = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddings.right = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddings.top = paddingTop;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddings.bottom = paddingBottom;
    }

    public int getPaddingLeft() {
        return this.paddings.left;
    }

    public int getPaddingRight() {
        return this.paddings.right;
    }

    public int getPaddingTop() {
        return this.paddings.top;
    }

    public int getPaddingBottom() {
        return this.paddings.bottom;
    }


    public String getVAlignment() {
        return this.vAlignment;
    }

    public void setVAlignment(String vertAlign) {
        this.vAlignment = vertAlign;
    }

    public String getHAlignment() {
        return this.hAlignment;
    }

    public void setHAlignment(String horizontalAlign) {
        this.hAlignment = horizontalAlign;
    }

    /**
     * padding and margin are single ints stored apart from the per-side rectangles, so setting
     * them leaves getPaddingLeft and the other side getters unchanged.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getPadding() {
        return this.padding;
    }

    public void setMargin(int margn) {
        this.margin = margn;
    }

    public int getMargin() {
        return this.margin;
    }

    public String getBgImageValue() {
        return bgImageValue;
    }

    public void setBgImageValue(String bgImageValue) {
        this.bgImageValue = bgImageValue;
    }

    public ZCPageAction getPageAction() {
        return pageAction;
    }

    public void setPageAction(ZCPageAction pageAction) {
        this.pageAction = pageAction;
    }

    /**
     * Arguments go in left, top, right, bottom order, unlike the top-first order of the single
     * margin accessors above.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        this.margins.left = left;
        this.margins.top = top;
        this.margins.right = right;
        this.margins.bottom = bottom;
    }

    public void setPaddings(int left, int top, int right, int bottom) {
        this.paddings.left = left;
        this.paddings.top = top;
        this.paddings.right = right;
        this.paddings.bottom = bottom;
    }

    public void setIsExternalDataType(boolean isExternalDataType) {
        this.isExternalDataType = isExternalDataType;
    }

    public void setExternalDataType(String type) {
        this.externalDataType = type;
    }

    public boolean isExternalDataType() {
        return this.isExternalDataType;
    }

    public String getExternalDataType() {
        return this.externalDataType;
    }

    /**
     * The error flag and the message are independent, so setting a message does not raise the
     * flag.
     */
    public void setErrorOccurred(boolean isErrorOccurred) {
        this.isErrorOccurred = isErrorOccurred;
    }

    public boolean isErrorOccurred() {
        return this.isErrorOccurred;
    }

    /**
     * A null message is ignored and the previous one, empty by default, is kept, so getErrorMsg
     * never returns null.
     */
    public void setErrorMsg(String data) {
        if (data == null) {
            return;
        }
        this.errorMsg = data;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }
}

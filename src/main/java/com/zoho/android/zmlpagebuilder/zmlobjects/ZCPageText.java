/*
 * A text component made of a main value with an optional prefix and suffix, each having its own
 * size, color and style. Sizes, colors, alignment and line count are strings that start empty, and
 * the value is typed Object, so callers decide how to turn it into text. The constructor gives
 * each of the three parts its own new TextStyle, so the styles start non-null and changing one
 * does not affect the others until a setter swaps one in.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import com.zoho.android.zmlpagebuilder.util.TextStyle;

public class ZCPageText extends ZCPageComponent
{
    private String txtSize = "";

    private String txtColor = "";

    private String txtAlignment = "";

    private TextStyle textStyle;

    /**
     * Line count is a string, so turning it into a number is left to the reader.
     */
    private String numOfLines = "";

    /**
     * Held as Object with no default, so it is null until setValue is called.
     */
    private Object value;

    private String textAlign;

    /**
     * The prefix and suffix fields mirror the main text settings and start empty.
     */
    private String prefixValue = "";

    private String prefixSize = "";

    private String prefixColor = "";

    private TextStyle prefixTextStyle;

    private String suffixValue = "";

    private String suffixSize = "";

    private String suffixColor = "";

    private TextStyle suffixTextStyle;

    /**
     * Passes the ID to the base component before creating the three separate styles.
     */
    public ZCPageText(int componentID)
    {
        super(componentID);

        this.textStyle = new TextStyle();
        this.prefixTextStyle = new TextStyle();
        this.suffixTextStyle = new TextStyle();
    }

    /**
     * Returns the base component's text only; none of the text fields declared here appear.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getTxtSize()
    {
        return txtSize;
    }

    public void setTxtSize(String txtSize)
    {
        this.txtSize = txtSize;
    }

    public String getTxtColor() {
        return txtColor;
    }

    public void setTxtColor(String txtColor) {
        this.txtColor = txtColor;
    }

    public String getTxtAlignment() {
        return txtAlignment;
    }

    public void setTxtAlignment(String txtAlignment) {
        this.txtAlignment = txtAlignment;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    public Object getValue()
    {
        return this.value;
    }

    public String getNumOfLines() {
        return numOfLines;
    }

    public void setNumOfLines(String numOfLines) {
        this.numOfLines = numOfLines;
    }

    public String getPrefixValue() {
        return prefixValue;
    }

    public void setPrefixValue(String prefixValue) {
        this.prefixValue = prefixValue;
    }

    public String getPrefixSize() {
        return prefixSize;
    }

    public void setPrefixSize(String prefixSize) {
        this.prefixSize = prefixSize;
    }

    public String getPrefixColor() {
        return prefixColor;
    }

    public void setPrefixColor(String prefixColor) {
        this.prefixColor = prefixColor;
    }

    public String getSuffixValue() {
        return suffixValue;
    }

    public void setSuffixValue(String suffixValue) {
        this.suffixValue = suffixValue;
    }

    public String getSuffixSize() {
        return suffixSize;
    }

    public void setSuffixSize(String suffixSize) {
        this.suffixSize = suffixSize;
    }

    public String getSuffixColor() {
        return suffixColor;
    }

    public void setSuffixColor(String suffixColor) {
        this.suffixColor = suffixColor;
    }

    /**
     * Stores the given style object itself; passing null removes the default made by the
     * constructor, and passing one style object to several of these setters ties those parts
     * together.
     */
    public void setTextStyle(TextStyle style)
    {
        this.textStyle = style;
    }

    public TextStyle getTextStyle()
    {
        return this.textStyle;
    }

    public void setPrefixTextStyle(TextStyle style)
    {
        this.prefixTextStyle = style;
    }

    public TextStyle getPrefixTextStyle()
    {
        return this.prefixTextStyle;
    }

    public void setSuffixTextStyle(TextStyle style)
    {
        this.suffixTextStyle = style;
    }

    public TextStyle getSuffixTextStyle()
    {
        return this.suffixTextStyle;
    }
}

/*
 * Button component that adds label text, text size and colour as strings, a button style and a
 * TextStyle to the shared layout fields of ZCPageComponent. The constructor passes its compType
 * straight to the base class, so the caller picks the type code, for example BUTTON, which is 8.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import com.zoho.android.zmlpagebuilder.util.TextStyle;

/**
 * This class contains the details of ZMLButton component
 */

public class ZCPageButton extends ZCPageComponent {
    private String btnTxtSize;
    private String btnTxtColor;
    private String btnTxt;
    /**
     * Defaults to "flat"; setBtnType stores any other style string as given, without checks.
     */
    private String btnType;
    private TextStyle textStyle;

    public ZCPageButton(int compType) {
        super(compType);
        this.btnTxtSize = "";
        this.btnTxtColor = "";
        this.btnTxt = "";
        this.btnType = "flat";
        this.textStyle = new TextStyle();
    }

    /**
     * Reports only the base component fields; none of the button's own fields appear.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getBtnTxtSize() {
        return btnTxtSize;
    }

    public void setBtnTxtSize(String size) {
        this.btnTxtSize = size;
    }

    public String getBtnTxtColor() {
        return btnTxtColor;
    }

    public void setBtnTxtColor(String color) {
        this.btnTxtColor = color;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public void setBtnTxt(String text) {
        this.btnTxt = text;
    }

    public String getBtnType() {
        return btnType;
    }

    public void setBtnType(String btnType) {
        this.btnType = btnType;
    }

    public void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
    }

    public TextStyle getTextStyle() {
        return this.textStyle;
    }
}

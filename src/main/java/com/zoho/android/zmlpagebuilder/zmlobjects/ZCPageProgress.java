/*
 * A progress bar component: bar height, inner and outer colors, maximum and current progress, and
 * bar type, all stored as strings. Because the values stay as text, nothing here parses them or
 * checks that the current progress lies within the maximum.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

public class ZCPageProgress extends ZCPageComponent
{
    private String barHeight = "";

    private String innerColor = "";

    private String outerColor = "";

    private String maxProgress = "";

    private String currentProgress = "";

    /**
     * The only field with a non-empty default, so an unset bar type reads as straight.
     */
    private String barType = "straight";

    /**
     * Passes the sequence number to the base component unchanged.
     */
    public ZCPageProgress(int sequenceNum) {
        super(sequenceNum);
    }

    public String getBarHeight() {
        return barHeight;
    }

    public void setBarHeight(String barHeight) {
        this.barHeight = barHeight;
    }

    public String getInnerColor() {
        return innerColor;
    }

    public void setInnerColor(String innerColor) {
        this.innerColor = innerColor;
    }

    public String getOuterColor() {
        return outerColor;
    }

    public void setOuterColor(String outerColor) {
        this.outerColor = outerColor;
    }

    public String getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(String maxProgress) {
        this.maxProgress = maxProgress;
    }

    public String getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(String currentProgress) {
        this.currentProgress = currentProgress;
    }

    public String getBarType() {
        return barType;
    }

    public void setBarType(String barType) {
        this.barType = barType;
    }
}

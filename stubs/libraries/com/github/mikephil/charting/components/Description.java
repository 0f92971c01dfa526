/*
 * Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: the text drawn in the chart corner.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String mText = "Description Label";

    public Description() {
        super();
    }

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}

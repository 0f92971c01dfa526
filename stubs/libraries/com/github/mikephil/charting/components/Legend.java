/*
 * Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: the legend: alignment, orientation, how much of the chart it may take, and the size it needs once computed; (fork) a padding and a scroll offset for a long vertical legend.
 */
package com.github.mikephil.charting.components;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class Legend extends ComponentBase {

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    public enum LegendVerticalAlignment {
        TOP, CENTER, BOTTOM
    }

    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }

    /** One entry: a colour square and its label. */
    public static final class LegendEntry {
        public final String label;
        public final int color;

        public LegendEntry(String label, int color) {
            this.label = label;
            this.color = color;
        }
    }

    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private float mMaxSizePercent = 0.95f;
    private float mScrollY;
    private final Rect mPadding = new Rect();
    private final List<LegendEntry> mEntries = new ArrayList<LegendEntry>();

    /** Set by the legend renderer when it computes the legend. */
    public float mNeededWidth;
    public float mNeededHeight;

    public Legend() {
        super();
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return mHorizontalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        mHorizontalAlignment = value;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return mVerticalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        mVerticalAlignment = value;
    }

    public LegendOrientation getOrientation() {
        return mOrientation;
    }

    public void setOrientation(LegendOrientation value) {
        mOrientation = value;
    }

    /** The share (0..1) of the chart's width or height the legend may take. */
    public float getMaxSizePercent() {
        return mMaxSizePercent;
    }

    public void setMaxSizePercent(float maxSize) {
        mMaxSizePercent = maxSize;
    }

    /** How far a vertical legend that does not fit is scrolled (fork). */
    public void setLegendScrollY(float scrollY) {
        mScrollY = scrollY;
    }

    public float getLegendScrollY() {
        return mScrollY;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding.set(left, top, right, bottom);
    }

    public Rect getPadding() {
        return mPadding;
    }

    public List<LegendEntry> getEntries() {
        return mEntries;
    }

    public void setEntries(List<LegendEntry> entries) {
        mEntries.clear();
        mEntries.addAll(entries);
    }
}

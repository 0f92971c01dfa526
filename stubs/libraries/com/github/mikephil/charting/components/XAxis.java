/*
 * Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: the x axis: its position, label rotation and (fork) label width limit and title paddings.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private float mLabelRotationAngle;
    private float mMaxLabelWidth = Float.MAX_VALUE;
    private int mTitleTopPadding;
    private int mTitleBottomPadding;

    public XAxis() {
        super();
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setLabelRotationAngle(float angle) {
        mLabelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }

    /** Labels wider than this (dp) are cut short with an ellipsis (fork). */
    public void setMaxLabelWidthInDp(int widthDp) {
        mMaxLabelWidth = Utils.convertDpToPixel(widthDp);
    }

    public float getMaxLabelWidth() {
        return mMaxLabelWidth;
    }

    public void setTitleTopPadding(int padding) {
        mTitleTopPadding = padding;
    }

    public void setTitleBottomPadding(int padding) {
        mTitleBottomPadding = padding;
    }

    public int getTitleTopPadding() {
        return mTitleTopPadding;
    }

    public int getTitleBottomPadding() {
        return mTitleBottomPadding;
    }
}

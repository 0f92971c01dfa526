/*
 * Stand-in for com.github.mikephil.charting.components.YAxis (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: a value axis on the left or right, with space below the data and (fork) title paddings.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }

    private float mSpacePercentBottom = 10f;
    private float mSpacePercentTop = 10f;
    private int mTitleLeftPadding;
    private int mTitleRightPadding;

    public YAxis() {
        super();
    }

    /** Space below the lowest value, in percent of the range. */
    public void setSpaceBottom(float percent) {
        mSpacePercentBottom = percent;
    }

    public void setTitleLeftPadding(int padding) {
        mTitleLeftPadding = padding;
    }

    public void setTitleRightPadding(int padding) {
        mTitleRightPadding = padding;
    }

    public int getTitleLeftPadding() {
        return mTitleLeftPadding;
    }

    public int getTitleRightPadding() {
        return mTitleRightPadding;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = dataMin;
        float max = dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            max = max + 1f;
            min = min - 1f;
            range = Math.abs(max - min);
        }
        float bottomSpace = range / 100f * mSpacePercentBottom;
        float topSpace = range / 100f * mSpacePercentTop;
        super.calculate(min - bottomSpace, max + topSpace);
    }
}

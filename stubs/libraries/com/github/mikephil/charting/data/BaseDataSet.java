/*
 * Stand-in for com.github.mikephil.charting.data.BaseDataSet (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: what every data set has: label, colours, value text and visibility.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Label, colours, value text settings and visibility shared by every data set.
 */
public abstract class BaseDataSet<T extends Entry> implements IDataSet<T> {

    protected List<Integer> mColors = new ArrayList<Integer>();
    private String mLabel = "DataSet";
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    protected boolean mDrawValues = true;
    protected boolean mVisible = true;
    protected int mValueTextColor = Color.BLACK;
    protected float mValueTextSize = Utils.convertDpToPixel(10f);

    public BaseDataSet(String label) {
        mColors.add(Color.rgb(140, 234, 255));
        mLabel = label;
    }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        // Copies the list, where MPAndroidChart keeps the caller's list.
        mColors = new ArrayList<Integer>(colors);
    }

    @Override
    public int getColor() {
        // Gives gray when no colour is set, where MPAndroidChart throws.
        return mColors.isEmpty() ? Color.GRAY : mColors.get(0);
    }

    @Override
    public int getColor(int index) {
        // A negative index wraps by its absolute value and an empty list gives gray;
        // MPAndroidChart's index % size throws in both cases.
        return mColors.isEmpty() ? Color.GRAY : mColors.get(Math.abs(index) % mColors.size());
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /** Value text size in dp. */
    public void setValueTextSize(float size) {
        mValueTextSize = Utils.convertDpToPixel(size);
    }

    @Override
    public float getValueTextSize() {
        return mValueTextSize;
    }

    @Override
    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    @Override
    public int getValueTextColor() {
        return mValueTextColor;
    }
}

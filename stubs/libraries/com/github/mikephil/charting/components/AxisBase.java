/*
 * Stand-in for com.github.mikephil.charting.components.AxisBase (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: what the x and y axes share: range (from the data or set), label count, granularity, centred labels, lines, grid, label formatter and (fork) a title.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

public abstract class AxisBase extends ComponentBase {

    protected IAxisValueFormatter mAxisValueFormatter;
    protected int mLabelCount = 6;
    protected float mGranularity = 1f;
    protected boolean mGranularityEnabled;
    protected boolean mCenterAxisLabels;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawLabels = true;
    protected boolean mCustomAxisMin;
    protected boolean mCustomAxisMax;
    public float mAxisMinimum;
    public float mAxisMaximum;
    public float mAxisRange;
    /** The values at which labels are drawn, set by computeAxisValues. */
    public float[] mEntries = new float[0];
    protected String mAxisTitle;
    protected float mTitleTextSize = Utils.convertDpToPixel(12f);

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public void setLabelCount(int count) {
        mLabelCount = Math.max(2, Math.min(count, 100));
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    /** The title drawn along the axis (fork). */
    public void setAxisTitle(String title) {
        mAxisTitle = title;
    }

    /** Title text size in pixels (fork). */
    public void setTitleTextSize(int size) {
        mTitleTextSize = size;
    }

    public String getAxisTitle() {
        return mAxisTitle;
    }

    public boolean hasAxisTitle() {
        return mAxisTitle != null && mAxisTitle.length() > 0;
    }

    public float getTitleTextSize() {
        return mTitleTextSize;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    /** Range from the data, unless a minimum or maximum was set. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (Math.abs(max - min) == 0f) {
            max = max + 1f;
            if (!mCustomAxisMin) {
                min = min - 1f;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
        computeAxisValues();
    }

    /** Label values: evenly spaced, at least the granularity apart, between the group centres when centred. */
    protected void computeAxisValues() {
        int count = mLabelCount;
        double range = mAxisRange;
        if (count <= 0 || range <= 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            mEntries = new float[0];
            return;
        }
        double interval = range / Math.max(1, count - 1);
        if (mGranularityEnabled && interval < mGranularity) {
            interval = mGranularity;
        }
        if (!mGranularityEnabled) {
            // A round step (1, 2 or 5 times a power of ten).
            double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
            double normalized = interval / magnitude;
            double step = normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10;
            interval = step * magnitude;
        }
        double first = Math.ceil(mAxisMinimum / interval) * interval;
        if (mCenterAxisLabels) {
            first = mAxisMinimum;
        }
        java.util.List<Float> values = new java.util.ArrayList<Float>();
        for (double v = first; v <= mAxisMaximum + interval * 1e-6 && values.size() < 200; v += interval) {
            double value = mCenterAxisLabels ? v + interval / 2 : v;
            if (mCenterAxisLabels && value > mAxisMaximum) {
                break;
            }
            values.add((float) value);
        }
        mEntries = new float[values.size()];
        for (int i = 0; i < mEntries.length; i++) {
            mEntries[i] = values.get(i);
        }
    }

    /** The label text at an axis value. */
    public String getFormattedLabel(float value) {
        if (mAxisValueFormatter != null) {
            String label = mAxisValueFormatter.getFormattedValue(value, this);
            return label == null ? "" : label;
        }
        return Utils.formatNumber(value, Math.abs(value - Math.round(value)) < 1e-4 ? 0 : 1, false);
    }
}

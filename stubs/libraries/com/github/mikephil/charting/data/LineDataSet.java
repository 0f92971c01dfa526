/*
 * Stand-in for com.github.mikephil.charting.data.LineDataSet (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: a line: its points, colour, circle colour and fill; (fork) whether it belongs to a stacked chart.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends LineRadarDataSet<Entry> implements ILineDataSet {

    private int mCircleColor = Color.rgb(140, 234, 255);
    private final boolean mStacked;

    public LineDataSet(List<Entry> values, String label, boolean stacked) {
        super(values, label);
        mStacked = stacked;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    @Override
    public int getCircleColor() {
        return mCircleColor;
    }

    /** Values of a stacked chart are running totals; the circles are then left out. */
    public boolean isStacked() {
        return mStacked;
    }
}

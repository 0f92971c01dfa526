/*
 * Stand-in for com.github.mikephil.charting.charts.HorizontalBarChart (MPAndroidChart v3.0.x API; not
 * served by Maven Central). Written from the project's callers: a bar chart turned on its side, the
 * x axis (categories) down the left and the values across, the right axis at the bottom.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }
}

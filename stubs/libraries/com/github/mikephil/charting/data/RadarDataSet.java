/*
 * Stand-in for com.github.mikephil.charting.data.RadarDataSet (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: a web data set; (fork) whether it belongs to a stacked web chart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet extends LineRadarDataSet<RadarEntry> implements IRadarDataSet {

    private boolean mStackedChart;

    public RadarDataSet(List<RadarEntry> values, String label) {
        super(values, label);
    }

    public void setStackedChart(boolean stacked) {
        mStackedChart = stacked;
    }
}

/*
 * Stand-in for com.github.mikephil.charting.interfaces.datasets.IScatterDataSet (MPAndroidChart v3.0.x API with the fork's additions;
 * not served by Maven Central). Written from the project's callers: a scatter data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IScatterDataSet extends IDataSet<Entry> {

    com.github.mikephil.charting.charts.ScatterChart.ScatterShape getScatterShape();

    float getScatterShapeSize();
}
